/*
 * Maps JSON objects to bean instances and back through reflection on the bean's declared fields
 * and their getter/setter pairs, and reads an HTTP response body into a string. getObjectFromJson
 * gets a bean from BeansFactory, then for each field except CREATOR calls invokeSet, which uses
 * the getter's return type to choose how to read the JSON value and then calls the matching
 * setter; the list methods loop over an array with it. The reverse path goes through
 * invokeMethodReturningString, which formats Data values with the same "yyyy-MM-dd HH:mm:ss"
 * pattern that invokeSet parses, so dates survive a round trip. A field may also match a JSON key
 * in underscore form, e.g. idUsuario against id_usuario.
 */
package br.com.solrerio.solrerio.library;

import br.com.solrerio.solrerio.factory.BeansFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Reads the whole entity line by line and rejoins the lines with the platform line separator,
     * so the result ends with a separator whenever any line was read; any failure is printed and
     * rethrown as a plain Exception carrying only the message.
     */
    public static String readBuffer(HttpResponse response) throws Exception {

        String content = "";
        String NL = System.getProperty("line.separator");
        BufferedReader rd = null;

        try {
            rd = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));

            content = "";

            StringBuffer buffer = new StringBuffer("");
            String str = "";

            while ((str = rd.readLine()) != null) {
                buffer.append(str + NL);
            }

            // The finally block closes the reader again; closing an already closed BufferedReader
            // has no effect, so both closes run on the normal path.
            rd.close();
            content = buffer.toString();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            try {
                if (rd != null) {
                    rd.close();
                }
            } catch (IOException e) {
                System.out.println(e.getMessage());
                throw new Exception(e.getMessage());
            }
        }

        return content;
    }

    /**
     * Each setter name is "set" plus the field name with its first letter capitalised, e.g. field
     * nome gives setNome; the matching getter must also exist, because invokeSet reads its return
     * type to decide how to convert the JSON value.
     */
    public static <T extends Serializable> T getObjectFromJson(Class<T> classToCast, JSONObject jsonObject) throws Exception {

        HttpUtils httpUtils = new HttpUtils();
        T objBean = BeansFactory.getObject(classToCast);

        Field[] filds = objBean.getClass().getDeclaredFields();

        for (Field fld : filds) {

            // CREATOR, the name Android's Parcelable uses for its static factory field, is skipped
            // here as in setJsonFromObject.
            if (!fld.getName().equals("CREATOR")){

                String nomeMetodo = "set" + fld.getName().substring(0, 1).toUpperCase() + fld.getName().substring(1);
                httpUtils.invokeSet(jsonObject, objBean, nomeMetodo, fld.getName());

            }

        }

        return objBean;

    }

    /**
     * Every element of jArray must be a JSON object; otherwise getJSONObject throws and the whole
     * call fails without returning a partial list.
     */
    public static <T extends Serializable> List<T> getListFromJson(Class<T> classToCast, JSONArray jArray) throws Exception {

        List<T> lista = new ArrayList<T>();
        JSONObject jObject = null;

        for (int i = 0; i < jArray.length(); i++) {

            jObject = jArray.getJSONObject(i);
            lista.add(getObjectFromJson(classToCast, jObject));

        }

        return lista;
    }

    /**
     * Turns each declared field but CREATOR into a JSON entry holding its getter's result as a
     * string. A null value becomes an empty string, so numbers and booleans are sent as text.
     */
    public static JSONObject setJsonFromObject(Class classToCast, Object objReg) throws Exception {

        JSONObject joObject = new JSONObject();

        HttpUtils httpUtils = new HttpUtils();
        Field[] flds = objReg.getClass().getDeclaredFields();

        for (Field fld : flds) {

            if (fld.getName().equals("CREATOR")) continue;
            String metGet = "get" + fld.getName().substring(0, 1).toUpperCase() + fld.getName().substring(1);
            String strValor = httpUtils.invokeMethodReturningString(objReg, metGet);

            joObject.put(fld.getName(), strValor);

        }

        return joObject;
    }

    /**
     * Each element's runtime class decides which fields are written, so a list holding mixed types
     * gives objects of different shapes.
     */
    public static JSONArray setJSOnArrayFromList(Class classToCast, List lst) throws Exception {

        JSONArray ja = new JSONArray();

        for (Object objBean : lst) {
            ja.put(setJsonFromObject(classToCast, objBean));
        }

        return ja;
    }

    /**
     * Works like getListFromJson, except that a null array gives an empty list and the element
     * type is Serializable.
     */
    public static List<Serializable> setArrayListFromJSONArray(Class classToCast, JSONArray ja) throws Exception {

        List<Serializable> listReturn = new ArrayList<Serializable>();
        JSONObject jObject = null;

        if(ja != null) {

            for(int i = 0; i < ja.length(); i++) {
                jObject = ja.getJSONObject(i);
                listReturn.add(getObjectFromJson(classToCast, jObject));
            }

        }

        return listReturn;
    }

    /**
     * The getter's declared return type, not the runtime value, decides the format: Data becomes a
     * "yyyy-MM-dd HH:mm:ss" string, any other type goes through String.valueOf, and a null result
     * becomes an empty string.
     */
    private String invokeMethodReturningString(Object objBean, String metGet) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        Class cDataOuValor = objBean.getClass().getMethod(metGet).getReturnType();
        String strValor = "";
        Object objReturn = invokeMethod(objBean, metGet);

        if(objReturn != null) {

            if(cDataOuValor == Data.class) {
                Data dt = (Data) objReturn;
                strValor = dt.formatar("yyyy-MM-dd HH:mm:ss");
            } else {
                strValor = String.valueOf(objReturn);
            }

        }

        return strValor;
    }

    private Object invokeMethod(Object objBean, String metodo) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        return objBean.getClass().getMethod(metodo).invoke(objBean);
    }

    /**
     * Returns the bean it was given; conversion errors are rethrown, but a failure in the final
     * setter call is ignored, so the field then keeps its old value.
     */
    private Object invokeSet(JSONObject joObject, Serializable objBean, String nomeMetodo, String nomeAtributo) throws Exception {
        Object objValor = null;
        Class cDataOuValor;

        try {

            // The getter name comes from replacing the leading "s" of the setter name, e.g.
            // setNome becomes getNome; its return type is both the conversion target and the
            // setter's parameter type.
            cDataOuValor = objBean.getClass().getMethod("g" + nomeMetodo.substring(1)).getReturnType();
            // When the field name is not a key, the underscore form is tried, e.g. idUsuario falls
            // back to id_usuario. If neither key exists, objValor stays null and the setter is
            // still invoked with null; for a primitive parameter that call fails and is ignored.
            if( !joObject.has(nomeAtributo) ) nomeAtributo = atributeToDataBaseField(nomeAtributo);

            if( joObject.has(nomeAtributo) ) {

                if (cDataOuValor == Data.class) {

                    // The literal text "null" is treated as no date, so the setter receives null.
                    if(joObject.getString(nomeAtributo) != null && !joObject.getString(nomeAtributo).equals("null")) {
                        Data dt = new Data();
                        dt.setDate(joObject.getString(nomeAtributo), "yyyy-MM-dd HH:mm:ss");
                        objValor = dt;
                    }

                } else if (cDataOuValor == int.class) {

                    if(joObject.getString(nomeAtributo) != null){
                        // For int, the text "null" maps to 0 rather than leaving the field
                        // unchanged; getInt also accepts numeric strings such as "12".
                        objValor = (!joObject.getString(nomeAtributo).equals("null") ? joObject.getInt(nomeAtributo) : 0);
                    }else{
                        objValor = 0;
                    }

                } else if (cDataOuValor == Integer.class) {

                    objValor = (joObject.getString(nomeAtributo) != null && !joObject.getString(nomeAtributo).equals("null") ? joObject.getInt(nomeAtributo) : null);

                } else if (cDataOuValor == String.class && !joObject.getString(nomeAtributo).equals("null")) {

                    objValor = joObject.getString(nomeAtributo);

                } else if (cDataOuValor == double.class ) {

                    // For double, a failed getDouble is retried with commas turned into dots, e.g.
                    // "3,5" becomes 3.5; if that also fails, objValor stays null and the setter
                    // call fails silently.
                    try {
                        objValor = joObject.getDouble(nomeAtributo);
                    }catch (Exception e){
                        try {
                            objValor = Double.valueOf(joObject.getString(nomeAtributo).replace(",", "."));
                        }catch (Exception ee){}
                    }

                } else if (cDataOuValor == Double.class ) {

                    objValor = (!joObject.getString(nomeAtributo).equals("null") ? joObject.getDouble(nomeAtributo) : null);

                } else if (cDataOuValor == BigInteger.class ) {

                    objValor = (!joObject.getString(nomeAtributo).equals("null") ? new BigInteger(joObject.getString(nomeAtributo)) : null);

                } else if (cDataOuValor == BigDecimal.class ) {

                    objValor = (!joObject.getString(nomeAtributo).equals("null") ? new BigDecimal(joObject.getString(nomeAtributo)) : null);

                } else if (cDataOuValor == Boolean.class || cDataOuValor == boolean.class ) {

                    // Booleans are first read as integers, and any value above 0 means true (e.g.
                    // "1" is true, "0" and "-1" are false); non-numeric text such as "true" falls
                    // back to getBoolean.
                    try {
                        String strValor = joObject.getString(nomeAtributo);
                        int intValor = Integer.valueOf(strValor);
                        objValor = intValor > 0 ? true : false;
                    } catch (Exception e) {
                        objValor = joObject.getBoolean(nomeAtributo);
                    }

                } else if (cDataOuValor == boolean.class ) {

                    objValor = joObject.getBoolean(nomeAtributo);

                } else if (cDataOuValor == long.class ) {

                    // Return types matched by no branch keep objValor null.
                    objValor = joObject.getLong(nomeAtributo);

                }

            }

        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }

        try {
            objBean.getClass().getMethod(nomeMetodo, cDataOuValor).invoke(objBean, objValor);
        } catch (Exception e) {
        }

        return objBean;
    }

    /**
     * Builds the underscore column form of a field name: each character with a code from 40 to 90
     * becomes an underscore followed by its lower-case form, e.g. dataCadastro gives
     * data_cadastro. A result of exactly "id" becomes "_id", so a field named id is also matched
     * against the key _id.
     */
    private String atributeToDataBaseField(String atributo) {

        String campoBanco = "";
        for(int i = 0; i < atributo.length(); i++){
            char c = atributo.charAt(i);
            int asciiC = c;
            if(asciiC >= 40 && asciiC <= 90){
                campoBanco += "_"+String.valueOf(c).toLowerCase();
            }else{
                campoBanco += c;
            }
        }
        if("id".equals(campoBanco)){
            campoBanco = "_" + campoBanco;
        }
        return campoBanco;

    }

}
