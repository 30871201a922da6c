/*
 * Checks that ProdutoDao keeps product groups in a table of their own. Saving, reading, listing
 * and deleting a group leaves the product with the same number untouched.
 */
package br.com.solrerio.solrerio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.solrerio.solrerio.beans.Grupo;
import br.com.solrerio.solrerio.beans.Produto;

/** The groups of an establishment's products, kept in their own table beside produtos. */
@RunWith(RobolectricTestRunner.class)
public class ProdutoDaoTest {

    /**
     * The group's id_ordem is 3, the same as the product id, so deleting group 3 also shows that
     * product 3 survives. Saving the group twice updates it, leaving one row in the list.
     */
    @Test
    public void grupoSalvoLidoEExcluidoNaTabelaDeGrupos() throws Exception {
        ProdutoDao dao = new ProdutoDao(RuntimeEnvironment.getApplication());
        Produto p = new Produto();
        p.setIdProduto(3);
        p.setIdEstabelecimento(7);
        p.setProduto("Café");
        assertTrue(dao.salvar(p));
        Grupo g = new Grupo();
        g.setId_ordem(3);
        g.setId_estabelecimento(7);
        g.setGrupo("Bebidas");
        assertTrue(dao.salvarGrupo(g));
        g.setGrupo("Bebidas quentes");
        assertTrue(dao.salvarGrupo(g));

        assertEquals("Bebidas quentes", dao.getGrupo(3).getGrupo());
        assertEquals(1, dao.listarGrupos(null, null, null).size());
        assertTrue(dao.excluirGrupo(3));
        // After deletion getGrupo still returns a bean, only with a null name, so callers get no
        // null.
        assertNull(dao.getGrupo(3).getGrupo());
        assertEquals("Café", dao.get(3).getProduto());
    }
}
