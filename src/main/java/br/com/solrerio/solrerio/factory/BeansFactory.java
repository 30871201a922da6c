/*
 * Builds an empty bean for a requested bean class without reflection. getObject compares the
 * class's fully qualified name against a fixed chain of forty bean classes, constructs the match
 * with its no-argument constructor and returns it cast to the requested type. Nothing is cached,
 * so each call yields a fresh object. A class outside the chain yields null.
 */
package br.com.solrerio.solrerio.factory;

import br.com.solrerio.solrerio.beans.AcaoLocalizador;
import br.com.solrerio.solrerio.beans.Agenda;
import br.com.solrerio.solrerio.beans.Categoria;
import br.com.solrerio.solrerio.beans.CidadeLocalizador;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.EstabelecimentoComanda;
import br.com.solrerio.solrerio.beans.EstabelecimentoEstatistica;
import br.com.solrerio.solrerio.beans.EstabelecimentoOpcional;
import br.com.solrerio.solrerio.beans.EstabelecimentoReserva;
import br.com.solrerio.solrerio.beans.EstabelecimentoReservaFuncionario;
import br.com.solrerio.solrerio.beans.Foto;
import br.com.solrerio.solrerio.beans.Grupo;
import br.com.solrerio.solrerio.beans.ListaCompra;
import br.com.solrerio.solrerio.beans.ListaCompraProduto;
import br.com.solrerio.solrerio.beans.Mensagem;
import br.com.solrerio.solrerio.beans.ModeloListaCompra;
import br.com.solrerio.solrerio.beans.ModeloProduto;
import br.com.solrerio.solrerio.beans.Notas;
import br.com.solrerio.solrerio.beans.Opcional;
import br.com.solrerio.solrerio.beans.Pedido;
import br.com.solrerio.solrerio.beans.PedidoLancamento;
import br.com.solrerio.solrerio.beans.PedidoSaldo;
import br.com.solrerio.solrerio.beans.Pergunta;
import br.com.solrerio.solrerio.beans.Plano;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.ProdutoAvisado;
import br.com.solrerio.solrerio.beans.ProdutoComanda;
import br.com.solrerio.solrerio.beans.ProdutosCompartilhados;
import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.beans.PromocaoAvisada;
import br.com.solrerio.solrerio.beans.ReservaAvisada;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioDados;
import br.com.solrerio.solrerio.beans.UsuarioEndereco;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.beans.UsuarioMensagem;
import br.com.solrerio.solrerio.beans.UsuarioSeguindo;
import br.com.solrerio.solrerio.beans.UsuarioSocial;
import br.com.solrerio.solrerio.beans.Visita;

import java.io.Serializable;

/**
 * Has only a static method, so it is used without creating an instance.
 */
public class BeansFactory {
    /**
     * Names are compared with String.equals rather than by Class identity, so the match is on the
     * exact fully qualified name: a subclass of a listed bean has a different name and falls
     * through to null. The unchecked cast at the end cannot fail on a match, because each branch
     * builds exactly the class whose name it tested. For example, Visita.class reaches the Visita
     * branch and returns a new Visita typed as Visita.
     */
    @SuppressWarnings(value = "unchecked")
    public static <T extends Serializable> T getObject(Class<T> classToCast) throws ClassNotFoundException {
        // Starts as null and stays null when no branch matches, which is how an unlisted class is
        // reported. Callers must check for null before using the result.
        Serializable object = null;

        // Each of the forty names appears once in the chain, so at most one branch runs and the
        // order of the tests does not change the result. A new bean type needs its own branch
        // here, or it comes back as null.
        if (classToCast.getName().equals(Usuario.class.getName())) {
            // The local variable is declared as Serializable, so each bean built in this chain
            // must implement Serializable for its assignment to compile, which matches the bound
            // on T.
            object = new Usuario();
        } else if (classToCast.getName().equals(Estabelecimento.class.getName())) {
            object = new Estabelecimento();
        } else if (classToCast.getName().equals(EstabelecimentoEstatistica.class.getName())) {
            object = new EstabelecimentoEstatistica();
        } else if (classToCast.getName().equals(EstabelecimentoOpcional.class.getName())) {
            object = new EstabelecimentoOpcional();
        } else if (classToCast.getName().equals(EstabelecimentoReserva.class.getName())) {
            object = new EstabelecimentoReserva();
        } else if (classToCast.getName().equals(Opcional.class.getName())) {
            object = new Opcional();
        } else if (classToCast.getName().equals(Plano.class.getName())) {
            object = new Plano();
        } else if (classToCast.getName().equals(UsuarioEndereco.class.getName())) {
            object = new UsuarioEndereco();
        } else if (classToCast.getName().equals(UsuarioDados.class.getName())) {
            object = new UsuarioDados();
        } else if (classToCast.getName().equals(UsuarioSocial.class.getName())) {
            object = new UsuarioSocial();
        } else if (classToCast.getName().equals(Promocao.class.getName())) {
            object = new Promocao();
        } else if (classToCast.getName().equals(UsuarioSeguindo.class.getName())) {
            object = new UsuarioSeguindo();
        } else if (classToCast.getName().equals(Endereco.class.getName())) {
            object = new Endereco();
        } else if (classToCast.getName().equals(UsuarioLogado.class.getName())) {
            object = new UsuarioLogado();
        } else if (classToCast.getName().equals(Visita.class.getName())) {
            // Each branch only constructs the object and sets no fields, so the bean holds
            // whatever its no-argument constructor leaves.
            object = new Visita();
        } else if (classToCast.getName().equals(Agenda.class.getName())) {
            object = new Agenda();
        } else if (classToCast.getName().equals(Produto.class.getName())) {
            object = new Produto();
        } else if (classToCast.getName().equals(ModeloListaCompra.class.getName())) {
            object = new ModeloListaCompra();
        } else if (classToCast.getName().equals(ModeloProduto.class.getName())) {
            object = new ModeloProduto();
        } else if (classToCast.getName().equals(ListaCompra.class.getName())) {
            object = new ListaCompra();
        } else if (classToCast.getName().equals(ListaCompraProduto.class.getName())) {
            object = new ListaCompraProduto();
        } else if (classToCast.getName().equals(CidadeLocalizador.class.getName())) {
            object = new CidadeLocalizador();
        } else if (classToCast.getName().equals(PromocaoAvisada.class.getName())) {
            object = new PromocaoAvisada();
        } else if (classToCast.getName().equals(ProdutoAvisado.class.getName())) {
            object = new ProdutoAvisado();
        } else if (classToCast.getName().equals(Categoria.class.getName())) {
            object = new Categoria();
        } else if (classToCast.getName().equals(Pergunta.class.getName())) {
            object = new Pergunta();
        } else if (classToCast.getName().equals(Notas.class.getName())) {
            object = new Notas();
        } else if (classToCast.getName().equals(EstabelecimentoComanda.class.getName())) {
            object = new EstabelecimentoComanda();
        } else if (classToCast.getName().equals(Pedido.class.getName())) {
            object = new Pedido();
        } else if (classToCast.getName().equals(PedidoSaldo.class.getName())) {
            object = new PedidoSaldo();
        } else if (classToCast.getName().equals(PedidoLancamento.class.getName())) {
            object = new PedidoLancamento();
        } else if (classToCast.getName().equals(Mensagem.class.getName())) {
            object = new Mensagem();
        } else if (classToCast.getName().equals(UsuarioMensagem.class.getName())) {
            object = new UsuarioMensagem();
        } else if (classToCast.getName().equals(Foto.class.getName())) {
            object = new Foto();
        } else if (classToCast.getName().equals(ProdutosCompartilhados.class.getName())) {
            object = new ProdutosCompartilhados();
        } else if (classToCast.getName().equals(ProdutoComanda.class.getName())) {
            object = new ProdutoComanda();
        } else if (classToCast.getName().equals(EstabelecimentoReservaFuncionario.class.getName())) {
            object = new EstabelecimentoReservaFuncionario();
        } else if (classToCast.getName().equals(Grupo.class.getName())) {
            object = new Grupo();
        } else if (classToCast.getName().equals(AcaoLocalizador.class.getName())) {
            object = new AcaoLocalizador();
        } else if (classToCast.getName().equals(ReservaAvisada.class.getName())) {
            // Last branch of the chain. After it, object is still null for any unlisted name.
            object = new ReservaAvisada();
        }

        // Casting null to T is allowed and throws no ClassCastException, so an unknown class
        // reaches the caller as a null result rather than as an exception.
        return (T) object;
    }
}
