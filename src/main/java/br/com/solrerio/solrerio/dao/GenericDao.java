/*
 * Maps Serializable bean objects to and from SQLite rows by reflection. Reads run a raw query and
 * copy each row into a bean made by BeansFactory, calling setters whose names and column names
 * come from the bean's field names; writes go the other way, calling getters to fill a
 * ContentValues. One cached database handle is shared by every call on an instance, so setHelper
 * must run before any query. The helpers build WHERE text with '?' placeholders that the caller
 * fills with parameter arrays.
 */
package br.com.solrerio.solrerio.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.solrerio.solrerio.factory.BeansFactory;
import br.com.solrerio.solrerio.library.Data;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public abstract class GenericDao {

    private SQLiteDatabase db;
    private DatabaseHelper helper;

    public void setHelper(Context context)
    {
        this.helper = new DatabaseHelper(context);
    }

    public void setHelper(DatabaseHelper helper)
    {
        this.helper = helper;
    }

    public DatabaseHelper getHelper()
    {
        return helper;
    }

    /**
     * Reuses the cached handle only when it is read-only; otherwise asks the helper again and
     * replaces the cached handle.
     */
    public SQLiteDatabase getDataBaseToRead()
    {
        if(db != null && db.isReadOnly())
        {
            return db;
        }
        db = helper.getReadableDatabase();
        return db;
    }

    public SQLiteDatabase getDataBaseToWrite()
    {
        if(db != null && !db.isReadOnly())
        {
            return db;
        }
        db = helper.getWritableDatabase();
        return db;
    }

    /**
     * Returns whatever handle is cached, read-only or not, and opens a writable one only when none
     * exists yet.
     */
    public SQLiteDatabase getDataBase()
    {
        if(db != null)
        {
            return db;
        }
        return  getDataBaseToWrite();
    }

    /**
     * Call order is beginTransaction, then commitTransaction to mark success, then
     * finalizeTransaction; ending without the mark rolls the work back. The two later methods use
     * the cached handle directly, so they need this call first.
     */
    public void beginTransaction()
    {
        getDataBase().beginTransaction();
    }

    public void commitTransaction()
    {
        db.setTransactionSuccessful();
    }

    public void finalizeTransaction()
    {
        db.endTransaction();
    }
    
    public Cursor executeQuery(String query, String[] params)
    {
        return getDataBaseToRead().rawQuery(query,params);
    }
    
    /**
     * Makes one new bean per row and fills it from the cursor. Any failure is rethrown as a plain
     * Exception carrying only the message.
     */
    public <T extends Serializable> List<T> executeSelect(Class<T> classToCast, String query, String[] params) throws Exception
    {
        List<T> lista = new ArrayList<>();
		try
        {
			Cursor cursor = executeQuery(query,params);
			if(cursor.getCount()>0)
            {
				cursor.moveToFirst();
				for(int i = 0;i<cursor.getCount();i++)
                {
					T object = BeansFactory.getObject(classToCast);
					object = (T) invokeSetElement(cursor,object);
					lista.add(object);
					cursor.moveToNext();
				}
			}
			cursor.close();
			return lista;
        }catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
    }

    /**
     * With no rows this returns a fresh, unfilled bean rather than null. With several rows the
     * same bean is overwritten each time, so the last row's values remain.
     */
    public <T extends Serializable> T getObject(Class<T> classToCast, String query, String[] params) throws Exception
    {
        Cursor cursor = executeQuery(query,params);
        T object = BeansFactory.getObject(classToCast);
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            for(int i = 0;i<cursor.getCount();i++)
            {
                object = (T) invokeSetElement(cursor,object);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return  object;
    }
    
    public int executeUpdate(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        return getDataBaseToWrite().update(table, values, whereClause, whereArgs);
    }
    
    /**
     * Exceptions are swallowed here and give 0, while SQLiteDatabase.insert itself returns -1 on
     * failure, which is why callers treat any value <= 0 as failure.
     */
    public long executeInsert(String table, String nullColuns, ContentValues values)
    {
    	long insert = 0;
		try
        {
			insert = getDataBaseToWrite().insert(table, nullColuns, values);
		}catch(Exception e)
        {
			e.printStackTrace();
		}
    	return insert;
    }
    
    public long executeDelete(String table, String whereClause, String[] whereArgs)
    {
    	return getDataBaseToWrite().delete(table, whereClause, whereArgs); 
    }
    
    public void close()
    {
    }

    /**
     * Builds column values from every declared field that passes the modifier test, reading each
     * through its "get" method. Booleans become "1" or "0", Data values become "yyyy-MM-dd
     * HH:mm:ss" text, and a null getter result becomes an empty string.
     */
    public ContentValues setContentValues(Object object) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        ContentValues contentValues = new ContentValues();
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields)
        {
            // These compare the whole modifier mask, not single bits. For example, a field that is
            // private static final matches none of them and is still read.
            if(field.getModifiers() != Modifier.FINAL && field.getModifiers() != Modifier.STATIC && field.getModifiers() != Modifier.PROTECTED && field.getModifiers() != (Modifier.STATIC | Modifier.PROTECTED) && !field.getName().equals("CREATOR"))
            {
                String metodo = "get" + (field.getName().substring(0, 1)).toUpperCase() + field.getName().substring(1);
                if (!metodo.equals("setCREATOR"))
                {
                    String value = invokeMethodReturningString(object, metodo);
                    // The id column is written only when it parses to a number above zero, so an
                    // id of 0 or a non-numeric id is left out of the values.
                    if (field.getName().equals("id"))
                    {
                        try
                        {
                            if (Integer.valueOf(value) > 0) contentValues.put(atributeToDataBaseField(field.getName()), value);
                        } catch (Exception e) {}
                    } else if (value != null) contentValues.put(atributeToDataBaseField(field.getName()), value);
                }
            }
        }
        return contentValues;
    }

    private Object invokeMethod(Object object, String method) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        return object.getClass().getMethod(method).invoke(object);
    }

    private String invokeMethodReturningString(Object object, String method) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        Class type = object.getClass().getMethod(method).getReturnType();
        String value = "";
        Object returnedValue = invokeMethod(object, method);
        if (returnedValue != null)
        {
            if (type == Data.class) value = ((Data) returnedValue).formatar("yyyy-MM-dd HH:mm:ss");
            else if (type == boolean.class || type == Boolean.class) value = String.valueOf(((Boolean) returnedValue) == true ? 1 : 0);
            else value = String.valueOf(returnedValue);
        }
        return value;
    }

    /**
     * Turns a camel-case attribute into a column name by putting "_" before each char from 40 to
     * 90 and lowercasing it; that range holds upper-case letters and digits. For example
     * "idEstabelecimento" gives "id_estabelecimento" and "valor2" gives "valor_2".
     */
    private String atributeToDataBaseField(String atribute)
    {
        char c;
        int ascii;
        String dataBaseField = "";
        for (int i = 0; i < atribute.length(); i++) {
            c = atribute.charAt(i);
            ascii = c;
            if (ascii >= 40 && ascii <= 90)
                dataBaseField += "_" + String.valueOf(c).toLowerCase();
            else
                dataBaseField += c;
        }
        // A bare "id" attribute maps to the "_id" column.
        if("id".equals(dataBaseField))
        {
            dataBaseField = "_" + dataBaseField;
        }
        return dataBaseField;
    }
    
    private Object invokeSetElement(Cursor cursor, Object object) throws Exception
    {
    	Field[] fields = object.getClass().getDeclaredFields();
    	for (Field field : fields)
        {
    		// Unlike the write path, static and protected fields on their own are not skipped
    		// here, so their setters are called too.
    		if(field.getModifiers() != Modifier.FINAL && field.getModifiers() != (Modifier.STATIC | Modifier.PROTECTED) && !field.getName().equals("CREATOR"))
            {
				String metodo = "set" + (field.getName().substring(0, 1)).toUpperCase() + field.getName().substring(1);
		    	String databaseAtribute = atributeToDataBaseField(field.getName());
		    	if(!metodo.equals("setCREATOR"))
		    		object = invokeSet(cursor,object,metodo,databaseAtribute);				
			}
				
		}
		return object;
	}
     
    /**
     * The value type is taken from the matching getter's return type, and the column index comes
     * from the name built by atributeToDataBaseField. A type not listed below leaves the value
     * null before the setter is invoked.
     */
    private Object invokeSet(Cursor cursor, Object object, String method, String field) throws Exception
    {
        Class type = null;
        Object valor = null;
		try
        {
			// Replaces the leading "s" of the setter name with "g", so "setNome" becomes
			// "getNome".
			type = object.getClass().getMethod("g"+method.substring(1)).getReturnType();
			int index = cursor.getColumnIndex(field);
            if (type == Data.class)
            {
                // Uma data nula na coluna chega ao setter como null
                if(cursor.getString(index) != null)
                {
                    Data value = new Data();
                    valor = value;
                    value.setDate(cursor.getString(index), "yyyy-MM-dd HH:mm:ss");
                }
            }
            else if (type == int.class) valor = cursor.getInt(index);
			else if (type == Integer.class) valor = cursor.getInt(index);
            else if (type == String.class) valor = cursor.getString(index);
            else if (type == double.class) valor = cursor.getDouble(index);
            else if (type == Double.class) valor = cursor.getDouble(index);
            else if (type == BigInteger.class)
            {
				// BigInteger is parsed from the column's text form.
				valor = new BigInteger(cursor.getString(index));
		    }else if (type == BigDecimal.class)
		    {
				// Read from the stored text, so 0.1 stays exactly 0.1.
				valor = new BigDecimal(cursor.getString(index));
		    }else if (type == Boolean.class) valor = cursor.getInt(index) > 0;
		    else if (type == boolean.class) valor = cursor.getInt(index) > 0;
			else if (type == long.class) valor = cursor.getLong(index);
		}catch(Exception e)
        {
			e.printStackTrace();
		}
		
		// Runs even when reading the column failed, since the exception above is only printed.
		object.getClass().getMethod(method, type).invoke(object, valor);	
    	return  object; 
    }

    /**
     * Each field adds "field op ?" and fields after the first are joined with " and ". For fields
     * {"a","b"} and operators {"=",">"} the result is " where a = ?  and b > ? ", so params must
     * supply one value per field in the same order. If either array is null the result is empty,
     * and an empty fields array gives a bare " where ".
     */
    public String setWhereClause(String[] fieldsToFilter, String[] operatorsToFilter)
    {
        String whereClause = "";
        if(fieldsToFilter != null && operatorsToFilter != null)
        {
            whereClause = " where ";
            for (int i = 0; i < fieldsToFilter.length; i++)
            {
                whereClause += (i>0 ? " and " : "") + fieldsToFilter[i] + " " + operatorsToFilter[i] + " ? ";
            }
        }
        return whereClause;
    }

    /**
     * useOr[i] picks the joiner placed before field i, so useOr[0] has no effect. No parentheses
     * are added, so SQL gives AND precedence over OR: useOr {false,false,true} over a,b,c reads as
     * (a AND b) OR c.
     */
    public String setWhereClauseWithOr(String[] fieldsToFilter, String[] operatorsToFilter, Boolean[] useOr)
    {
        String whereClause = "";
        if(fieldsToFilter != null && operatorsToFilter != null)
        {
            whereClause = " where ";
            for (int i = 0; i < fieldsToFilter.length; i++)
            {
                if(useOr[i])
                {
                    whereClause += (i > 0 ? " OR " : "") + fieldsToFilter[i] + " " + operatorsToFilter[i] + " ? ";
                }else{
                    whereClause += (i > 0 ? " and " : "") + fieldsToFilter[i] + " " + operatorsToFilter[i] + " ? ";
                }
            }
        }
        return whereClause;
    }

    /**
     * An empty table makes max(_id) NULL, which getInt reads as 0, so the result is 1; a table
     * whose highest _id is 7 gives 8.
     */
    public int getNextValue(String TABLE)
    {
        int nextValue = 0;
        Cursor cursor = executeQuery("SELECT max(_id) as id from " + TABLE +";", null);
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            nextValue = cursor.getInt(0);
        }
        nextValue += 1;
        return nextValue;
    }

    /**
     * Verifica se o elemento com o id passado ja esta no banco de dados
     * @param whereClause
     * @param id O id a ser verificado
     * @return Verdadeiro ou Falso se o elemento ja existe
     * @throws Exception
     */
    public boolean isAtDataBase(String whereClause, int id, String TABLE) throws Exception
    {
        // The id is bound as text into the single '?' that whereClause must hold; any matching row
        // gives true.
        Cursor cursor = executeQuery("SELECT * FROM " + TABLE + " WHERE "+ whereClause +";", new String[]{String.valueOf(id)});
        return cursor.getCount()>0;
    }

    /**
     * Verifica se o elemento com o id passado ja esta no banco de dados
     * @param whereClause
     * @param params Valor do id a ser verificado
     * @return Verdadeiro ou Falso se o elemento ja existe
     * @throws Exception
     */
    public boolean isAtDataBase(String whereClause, String[] params, String TABLE) throws Exception
    {
        // params must give one value per '?' in whereClause.
        Cursor cursor = executeQuery("SELECT * FROM " + TABLE + " WHERE "+ whereClause +";",params);
        return cursor.getCount()>0;
    }

}
