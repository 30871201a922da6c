/*
 * Exercises the bean mapping shared by the DAOs and HttpUtils, under Robolectric so Android
 * storage runs in the JVM. One test saves, reads, updates and filters Estabelecimento rows through
 * EstabelecimentoDao. The other two turn server JSON into Promocao and Produto beans and turn a
 * ListaCompraProduto bean back into JSON. The final count of two rows assumes the table starts
 * empty and holds only what this test saves.
 */
package br.com.solrerio.solrerio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.ListaCompraProduto;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.library.Data;
import br.com.solrerio.solrerio.library.HttpUtils;

import java.util.List;

/**
 * GenericDao and HttpUtils mapping of the beans onto the local tables and the server's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericDaoTest {

    /**
     * The Robolectric application, handed to every DAO built in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A second salvar on an id already stored acts as an update. The listing later finds one row
     * with the new name and two rows in all, not three.
     */
    @Test
    public void estabelecimentoSalvoLidoAtualizadoEListado() throws Exception {
        EstabelecimentoDao dao = new EstabelecimentoDao(context);
        Estabelecimento e = new Estabelecimento();
        e.setIdEstabelecimento(7);
        e.setEstabelecimento("Bar do Zé");
        e.setCidade("Rio de Janeiro");
        e.setLatitude(-22.9f);
        e.setNotaGeral(4);
        e.setTp_layout("2");
        // A promotion is attached before saving, but the read-back bean has none: the nested
        // object is not stored with the establishment.
        e.setPromocao(new Promocao());
        assertTrue(dao.salvar(e));

        Estabelecimento lido = dao.get(7);
        assertEquals("Bar do Zé", lido.getEstabelecimento());
        // -22.9f widened to double is about -22.8999996, so an exact comparison would fail; the
        // 0.001 tolerance absorbs it.
        assertEquals(-22.9, lido.getLatitude(), 0.001);
        assertEquals("2", lido.getTp_layout());
        assertNull(lido.getPromocao());

        lido.setEstabelecimento("Bar do Zé II");
        assertTrue(dao.salvar(lido));
        Estabelecimento outro = new Estabelecimento();
        outro.setIdEstabelecimento(8);
        outro.setCidade("Niterói");
        assertTrue(dao.salvar(outro));

        // listar takes three parallel arrays of column, operator and value; here that is one
        // condition, cidade equal to the given city.
        List<Estabelecimento> doRio = dao.listar(new String[]{"cidade"}, new String[]{"="}, new String[]{"Rio de Janeiro"});
        assertEquals(1, doRio.size());
        assertEquals("Bar do Zé II", doRio.get(0).getEstabelecimento());
        // Null arrays mean no filter, so every stored row comes back.
        assertEquals(2, dao.listar(null, null, null).size());
    }

    /**
     * The first JSON object carries snake_case keys, numbers sent as strings ("1", "8") and a JSON
     * null. The second uses the camelCase key idPromocao. Both forms must land in the same fields.
     */
    @Test
    public void jsonDoServidorViraBeans() throws Exception {
        JSONArray ja = new JSONArray("[{\"id_promocao\":\"1\",\"id_estabelecimento\":7,\"is_ativa\":1,\"promocao\":\"Chopp em dobro\","
                + "\"data_fim\":\"2026-12-31 23:59:59\",\"nota_geral\":\"8\",\"img_promocao\":null},{\"idPromocao\":2}]");
        List<Promocao> promocoes = HttpUtils.getListFromJson(Promocao.class, ja);
        assertEquals(2, promocoes.size());
        Promocao p = promocoes.get(0);
        assertEquals(1, p.getIdPromocao());
        assertEquals(8, p.getNotaGeral());
        assertNull(p.getImgPromocao());
        // data_fim becomes a Data, and formatting it with FORMATO_ISO_LONGO gives back the exact
        // server text.
        assertEquals("2026-12-31 23:59:59", p.getDataFim().formatar(Data.FORMATO_ISO_LONGO));
        assertEquals(2, promocoes.get(1).getIdPromocao());

        // The value "3,50" uses a comma as decimal separator and must still parse to 3.5.
        Produto produto = HttpUtils.getObjectFromJson(Produto.class, new JSONObject("{\"id_produto\":3,\"valor\":\"3,50\"}"));
        assertEquals(3.5, produto.getValor(), 0.0001);
    }

    /**
     * The bean's fields become JSON values as text, so the double 2.5 is read back as "2.5". The
     * Parcelable CREATOR field must not appear as a key.
     */
    @Test
    public void beanParcelableViraJson() throws Exception {
        ListaCompraProduto item = new ListaCompraProduto();
        item.setProduto("Arroz");
        item.setQuantidade(2.5);
        JSONObject jo = HttpUtils.setJsonFromObject(ListaCompraProduto.class, item);
        assertEquals("Arroz", jo.getString("produto"));
        assertEquals("2.5", jo.getString("quantidade"));
        assertFalse(jo.has("CREATOR"));
    }
}
