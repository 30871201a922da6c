/*
 * Form for creating or editing a shopping list: its name, an optional template chosen in a
 * spinner, and a count of its products. The user comes from the activity's intent extras and an
 * existing list from the fragment arguments; for a list with a positive id its products are loaded
 * from the local DAO. The products button opens ProdutosListaComprasFragment with the list, the
 * chosen template and the current products, and when this fragment resumes, onResume takes a
 * product list left in the activity intent and then removes that extra. Saving copies the form
 * into the ListaCompra, shows a progress dialog and hands list and products to
 * ControllerListaCompras; retornoSalvar closes the dialog and leaves the screen.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.ListaCompra;
import br.com.solrerio.solrerio.beans.ListaCompraProduto;
import br.com.solrerio.solrerio.beans.ModeloListaCompra;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.controllers.ControllerListaCompras;
import br.com.solrerio.solrerio.dao.ListaCompraProdutoDao;
import br.com.solrerio.solrerio.dao.ModeloListaCompraDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Formulario para cadastrar uma lista de compras
 */

public class CadastroListaCompraFragment extends Fragment
{
	private View v;
	private LinearLayout btAbrirListaProdutos; //Abrir uma nova lista ou atualizar
	private TextView tvQuantidadeProdutosLista; //mostra quantos produtos a lista contem
	private EditText etNomeListaCompras; //mostra o nome da lista que está sendo visualizada/salva
	private Spinner spModeloListaCompras; //lista dos modelos de lista cadastrados
	private Button btCancelar, btSalvar;
	private Usuario usuario;
	/**
	 * Spinner position p above 0 maps to index p - 1 here, because position 0 is the "Sem Modelo"
	 * entry.
	 */
	private List<ModeloListaCompra> listaModelosListasCompras;
	/**
	 * Stays null for a new list until products are returned through the activity intent; the count
	 * shown then reads 0.
	 */
	private List<ListaCompraProduto> listaCompraProduto;
	private ListaCompra listaCompra;
	private  ProgressDialog progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.v = inflater.inflate(R.layout.cadastro_lista_compra_fragment,null);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		this.v.setLayoutParams(params);
		

		// The user is read from the activity's intent extras, while the list comes from this
		// fragment's own arguments.
		Bundle b = this.getActivity().getIntent().getExtras();

	
		if((b != null) &&b.containsKey("00000003"))
		{
			this.usuario = (Usuario)b.getSerializable("00000003");
		}
		
		Bundle arguments = this.getArguments();
		
		if(arguments != null)
		{
			if(arguments.containsKey("00000009"))
			{
				this.listaCompra = (ListaCompra) arguments.getSerializable("00000009");
			}
		}
		
		if(this.listaCompra != null)
		{
			((Main)this.getActivity()).setCustomTitle(this.listaCompra.getListaCompras());
		}
		else
		{
			((Main)this.getActivity()).setCustomTitle("Nova lista de compras");
		}
			
		this.btAbrirListaProdutos =  (LinearLayout) this.v.findViewById(R.id.listaCompras_btAbrirListaProdutos);
		this.tvQuantidadeProdutosLista = (TextView) this.v.findViewById(R.id.listaCompras_tvQuantidadeProdutosLista);
		this.etNomeListaCompras = (EditText) this.v.findViewById(R.id.listaCompras_etNomeLista);
		this.spModeloListaCompras = (Spinner) this.v.findViewById(R.id.listaCompras_spModeloLista);
		this.btCancelar = (Button) this.v.findViewById(R.id.listaCompras_btCancelarCadastro);
		this.btSalvar = (Button) this.v.findViewById(R.id.listaCompras_btSalvarCadastro);
		
		try
		{
			if(this.listaCompra != null)
			{
				// Products are read from the local store only for a list that already has an id; a
				// list with id 7, for example, is queried with id_lista_compras = "7".
				if(this.listaCompra.getIdListaCompras() > 0)
				{
					ListaCompraProdutoDao listaCompraProdutoDao = new ListaCompraProdutoDao(this.getActivity());
					
					this.listaCompraProduto = listaCompraProdutoDao.listar(new String[]{"id_lista_compras"}, new String[]{"="}, new String[]{String.valueOf(this.listaCompra.getIdListaCompras())});
				}
			}
			
			ModeloListaCompraDao m = new ModeloListaCompraDao(getActivity());
			this.listaModelosListasCompras = m.listar(null, null, null);
			
			int[] to = new int[] {R.id.simpleSpinner_tvNome};
			String[] from = new String[] {"nome"};
			
			// Each spinner row is a map whose "nome" value SimpleAdapter puts into
			// simpleSpinner_tvNome; the placeholder row goes first so template rows start at
			// position 1.
			List <Map<String, Object>> listaMaps  = new ArrayList<Map<String, Object>>();
			//criando um item da lista
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("nome", "Sem Modelo");
			listaMaps.add(item);
			
			for (ModeloListaCompra modeloListaCompra : this.listaModelosListasCompras)
			{
				//criando um item da lista
				item = new HashMap<String, Object>();
				item.put("nome", modeloListaCompra.getModelo());
				listaMaps.add(item);
			}
			
			SimpleAdapter adapter = new SimpleAdapter(getActivity(), listaMaps,  R.layout.layout_spinner, from, to);
			this.spModeloListaCompras.setAdapter(adapter);
			
		}
		catch(Exception e)
		{
			// A failure is only printed; fields assigned before the exception keep their values
			// and the spinner may be left without an adapter.
			e.printStackTrace();
		}
		
		//definindo as acoes
		this.btCancelar.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//descarta a lista e volta para a tela anterior
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		this.btAbrirListaProdutos.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				 Fragment f = new ProdutosListaComprasFragment();
				 
				 Bundle arguments = new Bundle();
				 
				 //se o parametro for nulo carrega uma nova lista, se nao, carrega a mesma lista
				 arguments.putSerializable("00000009", listaCompra);
				 
				 // Position 0 means no template and sends null; position 2, for example, sends
				 // listaModelosListasCompras.get(1).
				 int sel = spModeloListaCompras.getSelectedItemPosition();
				 
				 arguments.putSerializable("00000010", sel > 0 ? listaModelosListasCompras.get(sel - 1) : null);
				 
				 if(listaCompraProduto != null)
				 {
					 // The cast assumes the list is an ArrayList of Parcelable items, as
					 // putParcelableArrayList requires.
					 arguments.putParcelableArrayList("00000011", (ArrayList<? extends Parcelable>) listaCompraProduto);
				 }
				 
				 f.setArguments(arguments);
				 
				 FragmentManager fm = getActivity().getSupportFragmentManager();
				 
				 FragmentTransaction ft = fm.beginTransaction();
				 
				 // The products screen replaces this one in flMainFrame and is put on the back
				 // stack, so going back re-runs this fragment's onResume.
				 ft.replace(R.id.flMainFrame, f);
				 
				 ft.addToBackStack("cadastroListaCompras");
				 
				 ft.commit();
				 
			}
		});
		
		//clicar para salvar os dados
		this.btSalvar.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//salva os dados atualizados
				salvar();
			}
		});
		
		this.setDadosOnView();
		
		return this.v;
	}
	
	/**
	 * Copies an existing list into the form: the name, and the template found by building an
	 * instance that holds only the id and looking it up with indexOf, so the match depends on
	 * ModeloListaCompra.equals. The + 1 skips the placeholder, and an id not in the list gives
	 * indexOf -1, which selects position 0, "Sem Modelo".
	 */
	private void setDadosOnView() 
	{
		if(this.listaCompra != null)
		{
			this.etNomeListaCompras.setText(this.listaCompra.getListaCompras());
			
			if(this.listaCompra.getIdModeloListaCompras() > 0)
			{
				ModeloListaCompra m = new ModeloListaCompra();
				
				m.setIdModeloListaCompras(this.listaCompra.getIdModeloListaCompras());
				
				this.spModeloListaCompras.setSelection(this.listaModelosListasCompras.indexOf(m) + 1);
			}
			
		}
	}

	public void onResume()
	{
		// Footer elements are hidden while this form is shown, and the title is set again on each
		// resume.
		IFooterFragment footer =  (IFooterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);
		
		if(footer != null)
		{
			footer.setElementsVisibility(false, false, false);
		}
	
		((Main)this.getActivity()).setCustomTitle(this.listaCompra != null ? this.listaCompra.getListaCompras() : "Nova lista de compras");

		//se o cara selecionou a lista de produtos preciso recuperar 
		try
		{
			// Products chosen on the products screen arrive through the activity intent, not
			// through arguments; removing the extra afterwards keeps a later resume from applying
			// the same list again.
			List<ListaCompraProduto> lista = this.getActivity().getIntent().getParcelableArrayListExtra("00000011");
			
			if(lista != null)
			{
				this.listaCompraProduto = lista;
			}
			
			this.getActivity().getIntent().removeExtra("00000011");
		}
		catch(Exception e)
		{
			System.out.println("Nao tem produtos na lista");
		}
		
		// The count reflects the latest product list, 0 when there is none.
		this.tvQuantidadeProdutosLista.setText("A lista contém " + (this.listaCompraProduto != null ? this.listaCompraProduto.size() : 0) + " produto(s). Para alterar os produtos clique no botão abaixo.");
		
		super.onResume();
	}
	
	/**
	 * Fills the list from the form, creating it when new: template id 0 when no template is
	 * chosen, the user's id, and the typed name. The name is checked last, so an empty name throws
	 * after the object has already been changed, and salvar shows the message as a toast.
	 */
	private void setDadosOnObject() throws Exception 
	{
		if(this.listaCompra == null)
		{
			this.listaCompra = new ListaCompra();
		}
		
		int modeloSelecionado = this.spModeloListaCompras.getSelectedItemPosition();

		this.listaCompra.setIdModeloListaCompras(modeloSelecionado > 0 ? this.listaModelosListasCompras.get(modeloSelecionado-1).getIdModeloListaCompras() : 0);
		
		this.listaCompra.setIdUsuario(usuario.getIdUsuario());
		this.listaCompra.setListaCompras(this.etNomeListaCompras.getText().toString());
		
		if(!(this.listaCompra.getListaCompras().length() > 0))
		{
			throw new Exception("É necessário informar um nome para lista de compras");
		}
	}
	
	private void salvar()
	{
		try
		{
			this.setDadosOnObject();
			
			ControllerListaCompras c = new ControllerListaCompras();
			
			// The dialog opens only after validation passed and is closed in retornoSalvar.
			this.progress = ProgressDialog.show(this.getActivity(), "Salvando lista", "Por favor aguarde, enviando dados para o servidor...");
			
			c.salvarListaCompras(this.listaCompra, this.listaCompraProduto, this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), this.getActivity());
		}
	}

	/**
	 * Closes the save dialog if it is showing and pops the back stack to return to the previous
	 * screen.
	 */
	public void retornoSalvar()
	{
		if((this.progress != null) && this.progress.isShowing())
		{
			this.progress.dismiss();
		}
		
		this.getActivity().getSupportFragmentManager().popBackStack();
	}
}
