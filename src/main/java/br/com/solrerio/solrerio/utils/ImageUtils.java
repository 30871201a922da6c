/*
 * Launches a camera or gallery pick from either an Activity or an InformacoesPessoaisFragment,
 * then turns the returned result into an Image. Callers build the helper with one host, call
 * callIntentImgCam or callIntentImgSDCard, and later pass the onActivityResult arguments to
 * getImage; the request codes IMG_CAM and IMG_SDCARD link the two halves. The camera writes to
 * img.png at the external storage root, and getImage reads that same file back. Gallery results
 * are resolved to a file path through a MediaStore query, sent through getFromKitKat on SDKs above
 * KitKat. In every branch the file is decoded, recompressed to JPEG at quality 50, and decoded at
 * half size if an OutOfMemoryError occurs.
 */
package br.com.solrerio.solrerio.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import br.com.solrerio.solrerio.fragments.InformacoesPessoaisFragment;
import br.com.solrerio.solrerio.library.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Only one of activity and fragment is set, depending on the constructor used; every method tests
 * activity first and otherwise uses fragment, so the fragment must be non-null whenever activity
 * is null.
 */
public class ImageUtils {
	
	/**
	 * Constantes
	 */
	public static final int IMG_CAM = 1;
	/**
	 * getImage compares requestCode against this value, so it must stay distinct from IMG_CAM (2
	 * versus 1).
	 */
	private static final int IMG_SDCARD = 2;
	
	/**
	 * Atributos
	 */
	
	private Activity activity;
	private InformacoesPessoaisFragment fragment;
	/**
	 * Written only by getFromKitKat and returned from it; if both of its queries throw, the value
	 * left by the previous call is returned, which is null on the first call.
	 */
	private Cursor retorno;	
	
	 
	/**
	 * Construtores
	 */
	
	public ImageUtils(Activity activity) {
		super();
		this.activity = activity;
	}
	public ImageUtils(InformacoesPessoaisFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	public void callIntentImgCam(View view){			
		// getImage rebuilds this same path to read the photo, so the file name must match in all
		// three places.
		File file = new File(Environment.getExternalStorageDirectory(), "img.png");		
		Intent cam = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );		
		cam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		cam.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// When the fragment starts the intent, the result is delivered to the fragment's
		// onActivityResult rather than the activity's.
		if(activity != null){
			activity.startActivityForResult(cam, IMG_CAM);	
		}else{
			fragment.startActivityForResult(cam, IMG_CAM);
		}				
	}
	
	public void callIntentImgSDCard(View view){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// The wildcard subtype lets the picker offer any image format but nothing else.
		intent.setType("image/*");
		if(activity != null){
			activity.startActivityForResult(intent, IMG_SDCARD);
		}else{
			fragment.startActivityForResult(intent, IMG_SDCARD);
		}
	}
	
	/**
	 * Returns null when resultCode is not RESULT_OK, when the request code matches neither
	 * constant, or when a gallery result carries no data. The activity and fragment halves differ
	 * only in where the ContentResolver comes from, in the activity half's error handling and in
	 * logging.
	 */
	public Image getImage(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
    	Image img = null;
    	if(activity != null){
    		 if (data != null && requestCode == IMG_SDCARD
    	                && resultCode == Activity.RESULT_OK) {
    	        	try {
    	        		 Uri selectedImage = data.getData();
    	                 String[] filePathColumn = {MediaStore.Images.Media.DATA};
    	               
    	                 Cursor cursor;
    	                 
    	                 // The comparison is strict, so a device running KitKat itself takes the
    	                 // direct query in the else branch.
    	                 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
    	                	 cursor = getFromKitKat(selectedImage, filePathColumn);
    	                 }else {
    	            	    cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
    	                 }
    	                 // The return value of moveToFirst is ignored, so the code assumes the
    	                 // query returned at least one row.
    	                 cursor.moveToFirst();
    	                 int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    	                 String picturePath;
    	                 // The finally block closes the cursor even when getString throws, before
    	                 // the path is used.
    	                 try { picturePath = cursor.getString(columnIndex); } finally { cursor.close(); }
    	        		 File f = new File(picturePath);
    	
    	                 if (f != null) {
    	                	 Bitmap bitmap = null;
    	                	 try {
    	                		bitmap = BitmapFactory.decodeFile(f.getPath());
    	                		
    	                		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	                		// Round-tripping through a quality-50 JPEG keeps the pixel
    	                		// dimensions but stores the compression artifacts in the bitmap
    	                		// that is finally kept.
    	                		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
    	                		bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    	                		Log.e("width: ", String.valueOf(bitmap.getWidth()));
    	                		Log.e("heigth: ", String.valueOf(bitmap.getHeight()));
    	                	 } catch (OutOfMemoryError e) {
    	 						try {
    	     						BitmapFactory.Options options = new BitmapFactory.Options();
    	     						// A sample size of 2 keeps every other pixel in each
    	     						// direction, so a 4000x3000 photo decodes as 2000x1500 with a
    	     						// quarter of the memory.
    	     						options.inSampleSize = 2;
    	     						bitmap = BitmapFactory.decodeFile(f.getPath(), options);
    	     					} catch (Exception exp) {
    	     						exp.printStackTrace();
    	     					}
    	 					}
    	                	 // The Image receives the 300x300 request with the file, the decoded
    	                	 // bitmap, the file path and a MIME type taken from that path.
    	                	 img = new Image();    	                	 
    	                	 img.setResizedBitmap(f, 300, 300);
    	                	 img.setBitmap(bitmap);
    	                	 img.setUrl(f.getPath());
    	                	 img.setMimeFromImgPath(f.getPath());
    	                 }
    	
    	        	} catch (Exception e) {
    	            	e.printStackTrace();
    	        		// Any failure on the activity gallery path, including a null cursor, is
    	        		// logged and rethrown as a NullPointerException with a message; the
    	        		// fragment half lets exceptions propagate unchanged.
    	        		throw new NullPointerException("Erro ao carregar imagem");
    	            }
    	        }else if (requestCode == IMG_CAM
    	                    && resultCode == Activity.RESULT_OK) {
    	        	
    	                // Reads the file the camera intent was told to write; no intent data is
    	                // needed, so this branch does not check data for null.
    	                File f = new File(Environment.getExternalStorageDirectory(), "img.png");
    	                if (f != null) {
    	                	Bitmap bitmap = null;
    	    				try {
    	    					bitmap = BitmapFactory.decodeFile(f.getPath());
    	    					
    	    					ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	    	            	bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
    	    	            	bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    	    				}catch (OutOfMemoryError e) {
    	    	 				try {
    	    	     				BitmapFactory.Options options = new BitmapFactory.Options();
    	    	     				options.inSampleSize = 2;
    	    	     				bitmap = BitmapFactory.decodeFile(f.getPath(), options);
    	    	     			} catch (Exception exp) {
    	    	     				exp.printStackTrace();
    	    	     			}
    	    	    		}
    	    					
    	    				img = new Image();
    	    				img.setResizedBitmap(f, 300, 300);
    	    				img.setUrl(f.getPath());
    	    				img.setBitmap(bitmap);
    	    				img.setMimeFromImgPath(f.getPath());
    				}
    	       }
    	}else{
    		// The fragment half reaches the ContentResolver through fragment.getActivity(), so the
    		// fragment must still be attached when the result arrives.
    		if (data != null && requestCode == IMG_SDCARD
                    && resultCode == Activity.RESULT_OK) {
            		 Uri selectedImage = data.getData();
                     String[] filePathColumn = {MediaStore.Images.Media.DATA};
                   
                     Cursor cursor;
                     
                     if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
                    	 cursor = getFromKitKat(selectedImage, filePathColumn);
                     }else {
                	    cursor = fragment.getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                     }
                     cursor.moveToFirst();
                     int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                     String picturePath;
                     try { picturePath = cursor.getString(columnIndex); } finally { cursor.close(); }
            		 File f = new File(picturePath);
    	
                     if (f != null) {
                    	 Bitmap bitmap = null;
                    	 try {
                    		bitmap = BitmapFactory.decodeFile(f.getPath());
                    		
                    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    		bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                    		Log.e("width: ", String.valueOf(bitmap.getWidth()));
                    		Log.e("heigth: ", String.valueOf(bitmap.getHeight()));
                    	 } catch (OutOfMemoryError e) {
     						try {
         						BitmapFactory.Options options = new BitmapFactory.Options();
         						options.inSampleSize = 2;
         						bitmap = BitmapFactory.decodeFile(f.getPath(), options);
         					} catch (Exception exp) {
         						exp.printStackTrace();
         					}
     					}
                    	                    	                    	 
                    	 img = new Image();
                    	 img.setResizedBitmap(f, 300, 300);                    	 
                    	 img.setUrl(f.getPath());
                    	 img.setBitmap(bitmap);
                    	 img.setMimeFromImgPath(f.getPath());
                     }
            }else if (requestCode == IMG_CAM
                        && resultCode == Activity.RESULT_OK) {
            	
                    File f = new File(Environment.getExternalStorageDirectory(), "img.png");
                    if (f != null) {
                    	Bitmap bitmap = null;
        				try {
        					bitmap = BitmapFactory.decodeFile(f.getPath());
        					
        					ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	            	bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        	            	bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        	            	Log.e("width: ", String.valueOf(bitmap.getWidth()));
                        	Log.e("heigth: ", String.valueOf(bitmap.getHeight()));
        				}catch (OutOfMemoryError e) {
        	 				try {
        	     				BitmapFactory.Options options = new BitmapFactory.Options();
        	     				options.inSampleSize = 2;
        	     				bitmap = BitmapFactory.decodeFile(f.getPath(), options);
        	     			} catch (Exception exp) {
        	     				exp.printStackTrace();
        	     			}
        	    		}
        					
        				img = new Image();
        				img.setResizedBitmap(f, 300, 300);
        				img.setUrl(f.getPath());
        				img.setBitmap(bitmap);
        				img.setMimeFromImgPath(f.getPath());
        		}
          }
    	}    
        return img;
	}
	
	/**
	 * Compares only the URI authority; because equals is called on the literal, a null authority
	 * yields false instead of throwing.
	 */
	public static boolean isMediaDocument  (Uri uri) {
	    return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private Cursor getFromKitKat(Uri uriDaFoto, String[] filePathColumn) {
	    try {
	        // A media document ID such as "image:42" is split at the colon and its second part,
	        // "42", becomes the _ID selection argument; an ID without a colon throws on index 1
	        // and falls through to the catch.
	        String wholeID = DocumentsContract.getDocumentId(uriDaFoto);
	        // Split at colon, use second item in the array
	        String id = wholeID.split(":")[1];
	        // The id is bound to the "?" placeholder through the selection arguments rather than
	        // concatenated into the selection.
	        String sel = MediaStore.Images.Media._ID + "=?";
	        if(activity != null){
	        	retorno = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, sel, new String[]{id}, null);
	        }else{
	        	retorno = fragment.getActivity().getContentResolver()
		                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn,
		                        sel, new String[]{id}, null);
	        }
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	        // Fallback for URIs that are not media documents: queries the original URI directly
	        // for the same data column.
	        try {
	        	if(activity != null){
	        		retorno = activity.getContentResolver().query(uriDaFoto, filePathColumn, null, null, null);
	        	}else{
	        		retorno = fragment.getActivity().getContentResolver().query(uriDaFoto, filePathColumn, null, null, null);
	        	}	            
	        } catch (Exception e2) {
	            e2.printStackTrace();
	        }
	    }
	 
	    // May be null, and getImage calls moveToFirst on the result without checking.
	    return retorno;
	}
}
