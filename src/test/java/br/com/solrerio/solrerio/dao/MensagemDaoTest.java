/*
 * Checks that MensagemDao stores sender records per pair of id and type, and that an empty message
 * store gives an empty last date.
 */
package br.com.solrerio.solrerio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.solrerio.solrerio.beans.UsuarioMensagem;

/** The sender data of the conversations (usuarios_mensagem), keyed by id_user and tipo together. */
@RunWith(RobolectricTestRunner.class)
public class MensagemDaoTest {

    /**
     * Builds a sender record with only the id, type and name set.
     */
    private static UsuarioMensagem dados(int id, int tipo, String nome) {
        UsuarioMensagem d = new UsuarioMensagem();
        d.setIdUser(id);
        d.setTipo(tipo);
        d.setNome(nome);
        return d;
    }

    /**
     * The pair (2,2) shares its id with (2,1) and its type with (5,2), yet is saved as a new
     * record. Saving (2,1) again replaces that pair's name.
     */
    @Test
    public void guardaRemetenteNovoMesmoComIdETipoJaUsadosEmOutrasLinhas() throws Exception {
        MensagemDao dao = new MensagemDao(RuntimeEnvironment.getApplication());
        dao.salvarUserDados(dados(2, 1, "Bruno Lima"));
        dao.salvarUserDados(dados(5, 2, "Bar do Zé"));
        assertTrue(dao.salvarUserDados(dados(2, 2, "Padaria Dois")));
        assertEquals("Padaria Dois", dao.getUserDados(2, 2).getNome());
        assertEquals("Bruno Lima", dao.getUserDados(2, 1).getNome());

        assertTrue(dao.salvarUserDados(dados(2, 1, "Bruno L.")));
        assertEquals("Bruno L.", dao.getUserDados(2, 1).getNome());
    }

    /**
     * With no message stored, getLastData returns an empty string rather than null.
     */
    @Test
    public void semMensagemComDataAUltimaDataEVazia() throws Exception {
        assertEquals("", new MensagemDao(RuntimeEnvironment.getApplication()).getLastData());
    }
}
