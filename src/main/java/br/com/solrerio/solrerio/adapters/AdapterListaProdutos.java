/*
 * Shows Produto items as rows with a name, a formatted price and a thumbnail, and passes taps back
 * to a PedidosFragment. Tapping a row records its position in the adapter and hands that product
 * to pedidosFragment.addProduto. Tapping the thumbnail opens a dialog with a larger image loaded
 * from the same host instead. Prices use Brazilian real currency format and go into one of two
 * text fields, chosen by the length of the raw value's text.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.fragments.PedidosFragment;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterListaProdutos extends RecyclerView.Adapter<AdapterListaProdutos.RecyclerViewHolders> {
    /**
     * Position of the last row tapped, written by the row click listener and read through
     * getPosition; it stays 0 until a row is tapped.
     */
    private int position;
    private Context context;
    private List<Produto> produtos;
    private final PedidosFragment pedidosFragment;


    public AdapterListaProdutos(Context ctx, ArrayList<Produto> list, PedidosFragment pedidosFragment) {
        this.produtos = list;
        this.context = ctx;
        this.pedidosFragment = pedidosFragment;
    }

    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_adapter_produtos, parent, false);
        return new RecyclerViewHolders(layoutView);
    }


    public void onBindViewHolder(RecyclerViewHolders holder, final int position) {
        // A pt-BR currency format, so a value such as 1234.5 is shown with the R$ symbol, a dot
        // for thousands and a comma for decimals.
        NumberFormat nf = DecimalFormat.getCurrencyInstance(new Locale("pt", "BR"));

        holder.prodName.setText(produtos.get(position).getProduto());
        // Lets a long product name scroll inside its TextView.
        holder.prodName.setMovementMethod(new ScrollingMovementMethod());

        // The length of the value's plain text picks the field: a value whose text is "123.45"
        // (six characters) goes to prodEstoque2, while "12.5" (four) goes to prodEstoque. In
        // either branch a value of zero hides the chosen field, so the row shows no price.
        if((String.valueOf(produtos.get(position).getValor())).length()>5) {
            holder.prodEstoque2.setVisibility(View.VISIBLE);
            holder.prodEstoque.setVisibility(View.GONE);
            if(produtos.get(position).getValor() == 0) {
                holder.prodEstoque2.setVisibility(View.GONE);
            }else{
                holder.prodEstoque2.setText(String.valueOf(nf.format(produtos.get(position).getValor())));
            }
        }else{
            holder.prodEstoque2.setVisibility(View.GONE);
            holder.prodEstoque.setVisibility(View.VISIBLE);
            if(produtos.get(position).getValor() == 0) {
                holder.prodEstoque.setVisibility(View.GONE);
            }
            // Unlike the long branch, the formatted text is set here even for zero, while the
            // field stays hidden.
            holder.prodEstoque.setText(String.valueOf(nf.format(produtos.get(position).getValor())));
        }

        try {
            DownloadImagemUtil downloader = new DownloadImagemUtil(context, 50);
            // The row holder has no progress view, so a new ProgressBar that is not attached to
            // any layout is passed to the download helper.
            downloader.download(context, "http://images.example" + produtos.get(position).getImg(), holder.prodPhoto, new ProgressBar(context));
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both setPosition and the product handed to the fragment use the position
                // captured at bind time; with no fragment, a tap only records the position.
                AdapterListaProdutos.this.setPosition(position);
                Log.e("posicao 3: ", String.valueOf(position));
                if(pedidosFragment != null){
                    pedidosFragment.addProduto(produtos.get(position));
                }
            }
        });

        holder.prodPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail has its own listener, so tapping it opens the enlarged image
                // instead of adding the product.
                showViewimagem(produtos.get(position));
            }
        });
    }



    public int getItemCount() {
        return this.produtos.size();
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder {
        public TextView prodName, prodEstoque, prodEstoque2;
        public ImageView prodPhoto;
        public ImageButton prodDelete;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            prodName = (TextView) itemView.findViewById(R.id.prod_name);
            prodPhoto = (ImageView) itemView.findViewById(R.id.prod_photo);
            prodEstoque = (TextView) itemView.findViewById(R.id.prod_estoque);
            prodEstoque2 = (TextView) itemView.findViewById(R.id.prod_estoque2);
        }
    }

    /**
     * Inflates component_imagem_produto, wraps it in a ScrollView so that an image taller than the
     * dialog can scroll, and shows it in an AlertDialog. The download starts before the dialog is
     * shown, and its progress bar sits in the same inflated view. If getImg returns null or the
     * download throws, the error is printed and the dialog still opens without the image.
     */
    private void showViewimagem(Produto produto) {
        View v = LayoutInflater.from(context).inflate(R.layout.component_imagem_produto, null);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(v);

        ImageView img = ((ImageView) v.findViewById(R.id.img));
        ProgressBar progress = ((ProgressBar) v.findViewById(R.id.img_progress));

        try {
            // Swap the thumbnail path for the large image
            String urlImagemTratada = produto.getImg().replace("/mini/", "/grd/");
            DownloadImagemUtil downloader = new DownloadImagemUtil(context, 500);
            downloader.download(context, "http://images.example" + urlImagemTratada, img, progress);

        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(scrollView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



}
