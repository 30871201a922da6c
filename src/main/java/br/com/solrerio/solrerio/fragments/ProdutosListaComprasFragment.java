/*
 * Lets the user build the product list of a shopping list. The list arrives in the fragment
 * arguments under a key and is shown through ListaProdutosListaComprasAdapter. The user can add,
 * edit, remove, filter and tap to raise a product's quantity, and can import products from a
 * template. Adding and editing share one dialog, steered by the fields listaCompraProduto and
 * posicaoSelecionada: the new-product button resets them to null and -1, and a long click sets
 * them to the pressed row before the Edit/Remove menu. Finishing writes the adapter's items into
 * the activity's intent under the same key, then pops the back stack.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaProdutosListaComprasAdapter;
import br.com.solrerio.solrerio.adapters.ListaProdutosModeloAdapter;
import br.com.solrerio.solrerio.beans.ListaCompra;
import br.com.solrerio.solrerio.beans.ListaCompraProduto;
import br.com.solrerio.solrerio.beans.ModeloListaCompra;
import br.com.solrerio.solrerio.beans.ModeloProduto;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.dao.ModeloProdutoDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own row click and long-click listener and as the listener for the Edit/Remove menu,
 * so those three callbacks share the selection fields below.
 */
public class ProdutosListaComprasFragment extends Fragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private View v;
    private Button btNovoProduto;
    private Button btProdutoDoModelo;
    private Button btFinalizarListaProdutos;
    private ListView lvListaProdutos;
    private EditText etFiltro;
    private ImageView imFiltro;
    private AlertDialog dialogEditarProduto;
    private LayoutInflater inflater;
    /**
     * -1 while the edit dialog is creating a new product; otherwise the row index of the
     * long-clicked item, which the save handler passes to the adapter's addObject.
     */
    private int posicaoSelecionada = -1;
    /**
     * Product chosen by the last long click, used to pre-fill the edit dialog and as the item to
     * remove; null when adding a new product.
     */
    private ListaCompraProduto listaCompraProduto;
    private AlertDialog dialogListaProdutosModelo;
    private ModeloListaCompra modeloListaCompra;
    private ListaCompra listaCompra;
    private Usuario usuario;
    private List<ListaCompraProduto> listaProdutosListaCompras;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        // With a null root the inflater ignores the layout's own root layout_* attributes, so the
        // next two lines set MATCH_PARENT explicitly.
        v = inflater.inflate(R.layout.produtos_lista_compras_fragment, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);

        // The user comes from the host activity's intent extras, not from this fragment's
        // arguments.
        Bundle b = getActivity().getIntent().getExtras();

        if (b != null) {

            if (b.containsKey("00000003")) {
                usuario = (Usuario) b.getSerializable("00000003");
            }
        }

        Bundle arguments = this.getArguments();

        if (arguments != null) {

            if (arguments.containsKey("00000009")) {
                listaCompra = (ListaCompra) arguments.getSerializable("00000009");
            }

            if (arguments.containsKey("00000010")) {
                // If the cast fails, modeloListaCompra stays null and the template dialog later
                // opens with an empty list.
                try {
                    modeloListaCompra = (ModeloListaCompra) arguments.getSerializable("00000010");
                } catch (Exception e) {
                }
            }
        }

        btNovoProduto = (Button) v.findViewById(R.id.listaCompras_btNovoProduto);
        btProdutoDoModelo = (Button) v.findViewById(R.id.listaCompras_btAdicionarDoModelo);
        btFinalizarListaProdutos = (Button) v.findViewById(R.id.listaCompras_btFinalizarListaProdutos);
        lvListaProdutos = (ListView) v.findViewById(R.id.listaCompras_lvProdutosListaCompra);
        etFiltro = (EditText) v.findViewById(R.id.filtro_etFiltro);
        imFiltro = (ImageView) v.findViewById(R.id.filtro_imfiltrar);
        lvListaProdutos.setOnItemClickListener(this);
        lvListaProdutos.setOnItemLongClickListener(this);

        etFiltro.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Reacts both to a hardware Enter key (event is non-null) and to the keyboard's
                // Done action, where event may be null.
                if (((event != null) && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    ((ListaProdutosListaComprasAdapter) lvListaProdutos.getAdapter()).filtrar(etFiltro.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        imFiltro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListaProdutosListaComprasAdapter) lvListaProdutos.getAdapter()).filtrar(etFiltro.getText().toString());
            }
        });

        // getArguments() can be null here, and the intent may have no extras; the adapter is set
        // either way, since the filter, save and finish handlers cast it.
        try {

            if (this.getArguments() != null && this.getArguments().containsKey("00000011")) {
                // If the key is absent, listaProdutosListaCompras stays null and the adapter is
                // built over a null list.
                listaProdutosListaCompras = this.getArguments().getParcelableArrayList("00000011");
                // Clears any list that an earlier finish left in the activity intent under this
                // key, because the finish handler writes its result there.
                getActivity().getIntent().removeExtra("00000011");
            }

            lvListaProdutos.setAdapter(new ListaProdutosListaComprasAdapter(listaProdutosListaCompras, getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        btNovoProduto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing the selection makes the dialog open with empty fields, and saving
                // passes -1 to addObject.
                listaCompraProduto = null;
                posicaoSelecionada = -1;
                showDialogEditarProduto();
            }
        });

        btProdutoDoModelo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogListaProdutos();
            }
        });

        btFinalizarListaProdutos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The cast only succeeds if getItensLista returns an ArrayList of Parcelable items
                // at runtime; otherwise a ClassCastException is thrown here.
                getActivity().getIntent().putParcelableArrayListExtra("00000011", (ArrayList<? extends Parcelable>) ((ListaProdutosListaComprasAdapter) lvListaProdutos.getAdapter()).getItensLista());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return v;
    }

    @Override
    public void onResume() {

        IFooterFragment footer = (IFooterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);

        if (footer != null) {
            // Hides all three footer elements while this screen is shown.
            footer.setElementsVisibility(false, false, false);
        }

        ((Main) getActivity()).setCustomTitle("Produtos da Lista");

        super.onResume();
    }

    /**
     * Builds a dialog listing the products of the current template. Tapping a row raises its
     * quantity in ListaProdutosModeloAdapter, and confirming merges the adapter's products into
     * the main list through mesclarListas.
     */
    private void showDialogListaProdutos() {

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        View v = inflater.inflate(R.layout.dialog_lista_produtos_modelo_lista_compras, null);
        final ListView lvLista = (ListView) v.findViewById(R.id.listaProdutosModeloListaCompras_lvListaProdutosModelo);
        final EditText etFiltro = (EditText) v.findViewById(R.id.filtro_etFiltro);
        final ImageView imFiltro = (ImageView) v.findViewById(R.id.filtro_imfiltrar);
        Button btCancelarConfiguracaoLista = (Button) v.findViewById(R.id.listaProdutosModeloListaCompras_btCancelar);
        Button btSalvarConfiguracaoLista = (Button) v.findViewById(R.id.listaProdutosModeloListaCompras_btConfirmar);

        List<ModeloProduto> listaModelosProdutos = new ArrayList<ModeloProduto>();

        // Products are loaded only when a template with a positive id was passed; otherwise the
        // dialog shows an empty list.
        if (modeloListaCompra != null && modeloListaCompra.getIdModeloListaCompras() > 0) {

            try {

                ModeloProdutoDao modeloProdutoDao = new ModeloProdutoDao(getActivity());
                // listar takes parallel arrays of column, operator and value; here it selects rows
                // where id_modelo_lista_compras equals the template id.
                listaModelosProdutos = modeloProdutoDao.listar(new String[]{"id_modelo_lista_compras"}, new String[]{"="}, new String[]{String.valueOf(modeloListaCompra.getIdModeloListaCompras())});
            } catch (Exception e) {
            }
        }

        lvLista.setAdapter(new ListaProdutosModeloAdapter(listaModelosProdutos, getActivity()));

        lvLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ListaProdutosModeloAdapter) lvLista.getAdapter()).addQuantidade(position);
            }
        });

        etFiltro.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (((event != null) && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    ((ListaProdutosModeloAdapter) lvLista.getAdapter()).filtrar(etFiltro.getText().toString());
                }
                return false;
            }
        });

        imFiltro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListaProdutosModeloAdapter) lvLista.getAdapter()).filtrar(etFiltro.getText().toString());
            }
        });

        btCancelarConfiguracaoLista.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogListaProdutosModelo.dismiss();
            }
        });

        btSalvarConfiguracaoLista.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mesclarListas(((ListaProdutosModeloAdapter) lvLista.getAdapter()).getListaProdutos());
                dialogListaProdutosModelo.dismiss();
            }
        });

        b.setView(v);
        // The dialog is kept in a field because the cancel and save listeners, created before it
        // exists, read it only when clicked, after this assignment.
        dialogListaProdutosModelo = b.create();
        dialogListaProdutosModelo.show();
    }

    /**
     * Shows the add/edit dialog. When listaCompraProduto is set its name and quantity are
     * pre-filled; saving validates the fields and passes the result to the adapter at
     * posicaoSelecionada.
     */
    private void showDialogEditarProduto() {

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        View v = inflater.inflate(R.layout.dialog_editar_produto_lista_compras, null);
        final EditText etNomeProduto = (EditText) v.findViewById(R.id.listaCompras_etNomeProduto);
        final EditText etQuantidadeProduto = (EditText) v.findViewById(R.id.listaCompras_etQuantidadeProduto);
        Button btSalvarProduto = (Button) v.findViewById(R.id.listaCompras_btSalvarCadastroProduto);
        Button btCancelarProduto = (Button) v.findViewById(R.id.listaCompras_btCancelarCadastroProduto);

        if (listaCompraProduto != null) {

            etNomeProduto.setText(listaCompraProduto.getProduto());
            etQuantidadeProduto.setText(String.valueOf(listaCompraProduto.getQuantidade()));
        }

        btCancelarProduto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogEditarProduto.dismiss();
            }
        });

        btSalvarProduto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // A fresh object, shadowing the field, so the product being edited is not
                    // modified; the adapter receives this new one.
                    ListaCompraProduto listaCompraProduto = new ListaCompraProduto();

                    // An empty name shows a toast and returns, leaving the dialog open for
                    // correction.
                    if (etNomeProduto.getText().toString().length() > 0) {
                        listaCompraProduto.setProduto(etNomeProduto.getText().toString());
                    } else {
                        MessageUtil.showToast("É necessário informar o nome do produto.", getActivity());
                        return;
                    }

                    double qtd;

                    try {
                        // Input such as "abc" or an empty field throws NumberFormatException,
                        // which is replaced by a user-facing message.
                        qtd = Double.parseDouble(etQuantidadeProduto.getText().toString());
                    } catch (Exception e) {
                        throw new Exception("Valor inválido para o campo quantidade.");
                    }

                    // Zero, negative values and "NaN" fail this test and are rejected; for example
                    // "2.5" passes and is stored as 2.5.
                    if (qtd > 0) {
                        listaCompraProduto.setQuantidade(qtd);
                    } else {
                        throw new Exception(" A quantidade deve ser maior que zero.");
                    }

                    ((ListaProdutosListaComprasAdapter) lvListaProdutos.getAdapter()).addObject(listaCompraProduto, posicaoSelecionada);
                    dialogEditarProduto.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showToast(e.getMessage(), getActivity());
                }
            }
        });

        b.setView(v);
        dialogEditarProduto = b.create();
        dialogEditarProduto.show();
    }

    /**
     * Records the pressed product and its position, then offers Edit and Remove with this fragment
     * as the menu listener.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        listaCompraProduto = (ListaCompraProduto) ((ListaProdutosListaComprasAdapter) lvListaProdutos.getAdapter()).getItem(position);
        posicaoSelecionada = position;

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setItems(new String[]{"Editar Produto", "Remover Produto"}, this);
        b.setTitle(listaCompraProduto.getProduto());

        b.create().show();

        // Returning true consumes the long press, so onItemClick does not also fire and raise the
        // quantity.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ListaProdutosListaComprasAdapter) lvListaProdutos.getAdapter()).addQuantidade(position);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which is the index into the menu items set in onItemLongClick: 0 is "Editar Produto", 1
        // is "Remover Produto".
        switch (which) {
            case 0:
                // Edits the product recorded by the long click, reusing posicaoSelecionada as the
                // target position.
                showDialogEditarProduto();
                break;
            case 1:
                removerProduto();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the product chosen by the long click, matched by object rather than position, and
     * then clears the selection.
     */
    private void removerProduto() {

        ((ListaProdutosListaComprasAdapter) lvListaProdutos.getAdapter()).removeProduto(listaCompraProduto);
        listaCompraProduto = null;
    }

    /**
     * Adds the given products to the existing adapter, or creates an adapter from them when none
     * is set, for example when setup in onCreateView threw before setAdapter.
     */
    public void mesclarListas(List<ListaCompraProduto> listaCompraProdutoParaMesclar) {

        if (lvListaProdutos.getAdapter() != null) {
            ((ListaProdutosListaComprasAdapter) lvListaProdutos.getAdapter()).addListItens(listaCompraProdutoParaMesclar);
        } else {
            lvListaProdutos.setAdapter(new ListaProdutosListaComprasAdapter(listaCompraProdutoParaMesclar, getActivity()));
        }
    }
}
