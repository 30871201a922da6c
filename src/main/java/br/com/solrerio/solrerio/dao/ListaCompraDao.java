/*
 * Reads and writes shopping lists and reports which stores stock the items on a user's lists. The
 * list, get, save and delete methods each run one statement through the inherited GenericDao
 * helpers and then call close(). The report queries join each list item to every product whose
 * name contains the item's name, ignoring case. The two grouping methods fold the resulting rows
 * into one map per establishment, holding the establishment and its matched products. These report
 * methods close only their cursor.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;
import android.database.Cursor;

import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.ListaCompra;
import br.com.solrerio.solrerio.beans.Produto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListaCompraDao extends GenericDao {
    public static final String TABLE = "listas_compras";

    public ListaCompraDao(Context context) {
        setHelper(context);
    }

    public ListaCompraDao(DatabaseHelper helper) {
        setHelper(helper);
    }

    /**
     * fieldsToFilter and operatorsToFilter are passed together to setWhereClause, so their
     * positions must line up, and params holds the values bound to the clause's placeholders.
     */
    public List<ListaCompra> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception {
        Class type = ListaCompra.class;
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
        List<ListaCompra> lista = executeSelect(type, "SELECT * FROM " + TABLE + " " + where + ";", params);
        close();
        return lista;
    }

    public ListaCompra get(int id) throws Exception {
        Class type = ListaCompra.class;
        // Looks up by the primary key column id_lista_compras, binding the id as a string.
        ListaCompra listaCompra = (ListaCompra) getObject(type, "SELECT * FROM " + TABLE + " WHERE id_lista_compras = ?;", new String[]{String.valueOf(id)});
        close();
        return listaCompra;
    }

    public boolean salvar(ListaCompra object) throws Exception {
        boolean ret = true;
        long registrosAfetados;

        // The existence check picks the path: an id that already has a row is rewritten with the
        // object's content values, and any other id inserts a new row built from the same values.
        if (isAtDataBase("id_lista_compras = ?", object.getIdListaCompras(), TABLE)) {
            registrosAfetados = executeUpdate(TABLE, setContentValues(object), "id_lista_compras = ?", new String[]{String.valueOf(object.getIdListaCompras())});
        } else {
            registrosAfetados = executeInsert(TABLE, null, setContentValues(object));
        }
        close();
        // ret starts true and turns false only when the call reports zero or fewer affected rows,
        // so a result of 0 gives false and 1 gives true.
        ret = registrosAfetados <= 0 ? false : ret;
        return ret;
    }

    public boolean excluir(int id) throws Exception {
        long registrosAfetados = executeDelete(TABLE, "id_lista_compras = ?", new String[]{String.valueOf(id)});
        close();
        // True only when at least one row with this id was deleted, so an unknown id gives false.
        return registrosAfetados > 0 ? true : false;
    }

    /**
     * For one user's lists, counts how many distinct list items match any product, how many
     * product rows those matches produce, and how many distinct establishments sell them. Only
     * bairro and idUsuario are bound.
     */
    public Map<String, Integer> getNumResultsListaProdutosEmEstabelecimentosProximos(String bairro, String cidade, String estado, int idUsuario) {
        Map<String, Integer> item = new HashMap<>();

        // Example: the items are "arroz" and "leite". "arroz" matches "Arroz Branco" at store 1
        // and "Arroz Integral" at store 2, and "leite" matches nothing, giving produtos_lista 1,
        // produtos 2 and estabelecimentos 2. p.id_produto is counted without distinct, so a
        // product matched by two list items counts twice.
        String query = "SELECT count(distinct(lp.id_lista_compras_produto)) as produtos_lista, " +
                "count(p.id_produto) as produtos, " +
                "count(distinct(e.id_estabelecimento)) as estabelecimentos " +
                "FROM listas_compras l " +
                " INNER JOIN listas_compras_produtos lp ON (l.id_lista_compras = lp.id_lista_compras)" +
                " INNER JOIN produtos p ON (UPPER(p.produto) like '%' || UPPER(lp.produto) || '%')" +
                " INNER JOIN estabelecimentos e ON (e.id_estabelecimento = p.id_estabelecimento)" +
                " WHERE UPPER(e.bairro) LIKE '%' || ? || '%' AND l.id_usuario = ?;";
        Cursor c = executeQuery(query, new String[]{String.valueOf(bairro), String.valueOf(idUsuario)});
        // The aggregate has no GROUP BY, so the cursor yields exactly one row, with zeros when
        // nothing matches. The loop body therefore runs once and fills all three map keys.
        while (c.moveToNext()) {

            item.put("produtosDaLista", c.getInt(c.getColumnIndex("produtos_lista")));
            item.put("produtosEncontrados", c.getInt(c.getColumnIndex("produtos")));
            item.put("estabelecimentos", c.getInt(c.getColumnIndex("estabelecimentos")));
        }

        c.close();
        return item;
    }

    /**
     * Groups every product matched by the user's list items under the establishment that sells it.
     * Returns one map per establishment, with keys "estabelecimento" and "produtos", in the order
     * each establishment first appears in the cursor.
     */
    public List<Map<String, Object>> getListaEstabelecimentosDaListaNaRegiao(String bairro, int idUsuario) throws Exception {
        List<Map<String, Object>> lista = new ArrayList<>();
        // DISTINCT collapses the identical rows a product produces when it matches more than one
        // list item. For example, "Arroz Integral" matched by both "arroz" and "integral" appears
        // once.
        String query = "SELECT DISTINCT " +
                "p.produto, " +
                "p.id_produto, " +
                "e.id_estabelecimento, " +
                "e.estabelecimento, " +
                "p.valor, " +
                "e.cidade, " +
                "e.bairro, " +
                "e.numero, " +
                "e.complemento, " +
                "e.estado,  " +
                "e.cep, " +
                "e.img as logo_estabelecimento, " +
                "p.img as logo_produto, " +
                "e.endereco " +
                "FROM listas_compras l " +
                " INNER JOIN listas_compras_produtos lp ON (l.id_lista_compras = lp.id_lista_compras)" +
                " INNER JOIN produtos p ON (UPPER(p.produto) like '%' || UPPER(lp.produto) || '%')" +
                " INNER JOIN estabelecimentos e ON (e.id_estabelecimento = p.id_estabelecimento)" +
                " WHERE l.id_usuario = ?;";
        Cursor c = executeQuery(query, new String[]{String.valueOf(idUsuario)});

        Map<String, Object> item;
        // listaEstabelecimento runs parallel to lista: both gain an entry in the same step, so
        // index i in one always refers to the same establishment as index i in the other, which
        // the lookup below relies on.
        List<Estabelecimento> listaEstabelecimento = new ArrayList<>();
        while (c.moveToNext()) {
            List<Produto> listaProdutos;
            // A probe carrying only the row's id. Whether contains and indexOf find an existing
            // entry depends on how Estabelecimento equality compares this probe with the fully
            // filled entries. Each lookup scans the whole list.
            Estabelecimento estabelecimento = new Estabelecimento();
            estabelecimento.setIdEstabelecimento(c.getInt(c.getColumnIndex("id_estabelecimento")));

            if (listaEstabelecimento.contains(estabelecimento)) {
                int position = listaEstabelecimento.indexOf(estabelecimento);
                item = lista.get(position);
                estabelecimento = listaEstabelecimento.get(position);
            } else {
                // Address, name and logo are read only the first time an establishment is seen;
                // later rows for it reuse the stored object and map.
                item = new HashMap<>();
                estabelecimento.setBairro(c.getString(c.getColumnIndex("bairro")));
                estabelecimento.setCep(c.getString(c.getColumnIndex("cep")));
                estabelecimento.setCidade(c.getString(c.getColumnIndex("cidade")));
                estabelecimento.setComplemento(c.getString(c.getColumnIndex("complemento")));
                estabelecimento.setEndereco(c.getString(c.getColumnIndex("endereco")));
                estabelecimento.setEstabelecimento(c.getString(c.getColumnIndex("estabelecimento")));
                estabelecimento.setEstado(c.getString(c.getColumnIndex("estado")));
                estabelecimento.setImg(c.getString(c.getColumnIndex("logo_estabelecimento")));
                estabelecimento.setNumero(c.getString(c.getColumnIndex("numero")));
                listaEstabelecimento.add(estabelecimento);

                item.put("estabelecimento", estabelecimento);
                lista.add(item);
            }
            // The first product of an establishment creates its list. Later rows get the same list
            // back from the map, so the put below matters only the first time.
            if (item.containsKey("produtos")) {
                listaProdutos = (List<Produto>) item.get("produtos");
            } else {
                listaProdutos = new ArrayList<>();
            }

            Produto produto = new Produto();
            produto.setIdProduto(c.getInt(c.getColumnIndex("id_produto")));
            produto.setIdEstabelecimento(c.getInt(c.getColumnIndex("id_estabelecimento")));
            produto.setProduto(c.getString(c.getColumnIndex("produto")));
            produto.setImg(c.getString(c.getColumnIndex("logo_produto")));
            produto.setValor(c.getDouble(c.getColumnIndex("valor")));

            listaProdutos.add(produto);
            item.put("produtos", listaProdutos);
        }

        c.close();
        return lista;
    }

    /**
     * Same grouping as the other overload, but it selects the given product ids directly instead
     * of matching list items, and it also copies the establishment logo onto each product.
     */
    public List<Map<String, Object>> getListaEstabelecimentosDaListaNaRegiao(List<Integer> idsProdutos) throws Exception {
        List<Map<String, Object>> lista = new ArrayList<>();
        String in = "";
        int i = 0;
        // Builds the comma-separated IN list; ids [3, 7, 9] give "3, 7, 9". The counter i
        // suppresses the separator before the first id.
        for (Integer id : idsProdutos) {
            in += ((i > 0) ? ", " : "") + String.valueOf(id);
            i++;
        }
        String query = "SELECT " +
                "p.produto, " +
                " p.id_produto, " +
                " e.id_estabelecimento, " +
                " e.estabelecimento, " +
                " p.valor, " +
                " e.cidade, " +
                " e.bairro, " +
                " e.numero, " +
                " e.complemento, " +
                " e.estado,  " +
                " e.cep, " +
                " e.img as logo_estabelecimento, " +
                " p.img as logo_produto, " +
                " e.endereco " +
                " FROM produtos p INNER JOIN estabelecimentos e ON (e.id_estabelecimento = p.id_estabelecimento) " +
                " WHERE p.id_produto IN (" + in + ");";
        // The ids are written into the SQL text itself, so no arguments are bound.
        Cursor c = executeQuery(query, null);

        Map<String, Object> item;
        List<Estabelecimento> listaEstabelecimento = new ArrayList<>();
        while (c.moveToNext()) {
            List<Produto> listaProdutos;
            Estabelecimento estabelecimento = new Estabelecimento();
            estabelecimento.setIdEstabelecimento(c.getInt(c.getColumnIndex("id_estabelecimento")));

            if (listaEstabelecimento.contains(estabelecimento)) {
                int position = listaEstabelecimento.indexOf(estabelecimento);
                item = lista.get(position);
                estabelecimento = listaEstabelecimento.get(position);
            } else {
                item = new HashMap<>();
                estabelecimento.setBairro(c.getString(c.getColumnIndex("bairro")));
                estabelecimento.setCep(c.getString(c.getColumnIndex("cep")));
                estabelecimento.setCidade(c.getString(c.getColumnIndex("cidade")));
                estabelecimento.setComplemento(c.getString(c.getColumnIndex("complemento")));
                estabelecimento.setEndereco(c.getString(c.getColumnIndex("endereco")));
                estabelecimento.setEstabelecimento(c.getString(c.getColumnIndex("estabelecimento")));
                estabelecimento.setEstado(c.getString(c.getColumnIndex("estado")));
                estabelecimento.setImg(c.getString(c.getColumnIndex("logo_estabelecimento")));
                estabelecimento.setNumero(c.getString(c.getColumnIndex("numero")));
                listaEstabelecimento.add(estabelecimento);

                item.put("estabelecimento", estabelecimento);
                lista.add(item);
            }
            if (item.containsKey("produtos")) {
                listaProdutos = (List<Produto>) item.get("produtos");
            } else {
                listaProdutos = new ArrayList<>();
            }

            Produto produto = new Produto();
            produto.setIdProduto(c.getInt(c.getColumnIndex("id_produto")));
            produto.setIdEstabelecimento(c.getInt(c.getColumnIndex("id_estabelecimento")));
            produto.setProduto(c.getString(c.getColumnIndex("produto")));
            produto.setImg(c.getString(c.getColumnIndex("logo_produto")));
            // Unlike the list-based overload, each product here also carries its establishment's
            // logo.
            produto.setImgEstabelecimento(c.getString(c.getColumnIndex("logo_estabelecimento")));
            produto.setValor(c.getDouble(c.getColumnIndex("valor")));

            listaProdutos.add(produto);
            item.put("produtos", listaProdutos);
        }

        c.close();
        return lista;
    }
}
