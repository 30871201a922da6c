/*
 * Lists the current user's saved addresses and lets them add, edit or delete one. The user is read
 * from the host activity's intent, and listaEnderecos asks ControllerEnderecos for that user's
 * addresses, passing this fragment so results come back through setLista, which stores the list
 * and rebuilds the adapter. A tap stores the chosen address in a field and opens an actions
 * dialog. Edit opens the address form with that address as an argument. Delete asks for
 * confirmation, shows a progress dialog and hands the address to the controller, which reports
 * back through removeEndereco or setProgressInvisible.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaMeusEnderecosAdapter;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.controllers.ControllerEnderecos;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.List;

public class MeusEnderecosFragment extends Fragment implements OnItemClickListener {

	private Button btNovo;
	private ListView lvEnderecos;
	/**
	 * Same list the adapter shows; null until setLista runs, and until then onItemClick ignores
	 * taps.
	 */
	private List<Endereco> listaEnderecos;
	/**
	 * Shown when a delete is confirmed and dismissed by setProgressInvisible, which removeEndereco
	 * also calls.
	 */
	private ProgressDialog progress;
	/**
	 * Stays null when the intent extras lack the key, and is passed to the controller in either
	 * case.
	 */
	private Usuario usuario;
	/**
	 * Held as fields because the buttons inside each dialog's custom view are wired before
	 * create() and must dismiss the dialog that holds them.
	 */
	private AlertDialog dialogActions, dialogDelete;
	/**
	 * Address chosen by the last tap; the edit and delete handlers both act on it after the
	 * actions dialog closes.
	 */
	private Endereco endereco;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.meus_enderecos_fragment, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);

		lvEnderecos = (ListView) v.findViewById(R.id.meusEnderecos_lvEnderecos);
		btNovo = (Button) v.findViewById(R.id.meusEnderecos_btNovo);
		// On first creation the list is still null here; setHashMap replaces this adapter once the
		// controller delivers data.
		lvEnderecos
				.setAdapter(new ListaMeusEnderecosAdapter(listaEnderecos, getActivity()));
		lvEnderecos.setOnItemClickListener(this);

		// Taken from the activity's intent, not from fragment arguments, so whatever starts the
		// host activity must put the user under this key.
		Bundle b = getActivity().getIntent().getExtras();

		if (b != null && b.containsKey("00000003")) {
			usuario = (Usuario) b.getSerializable("00000003");
		}

		// Must run after usuario is read, because the request is made for that user.
		listaEnderecos();

		btNovo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// Opened with no arguments, unlike the edit path, so the form starts empty.
				Fragment f = new CadastroMeuEnderecoFragment();
				ft.replace(R.id.flMainFrame, f);
				ft.addToBackStack("listaMeusEnderecos");
				ft.commit();
			}
		});
		return v;
	}

	private void listaEnderecos() {

		try {
			ControllerEnderecos c = new ControllerEnderecos();
			// Exceptions thrown during this call are logged and shown as a toast; results arrive
			// through setLista.
			c.listMeusEnderecos(usuario, MeusEnderecosFragment.this);

		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
		}
	}

	public void setLista(List<Endereco> lista) {
		this.listaEnderecos = lista;
		setHashMap(lista);
	}

	/**
	 * Replaces the ListView adapter with a new one built from the given list instead of notifying
	 * the existing adapter; any exception is logged and shown as a toast.
	 */
	private void setHashMap(List<Endereco> lista) {
		try {
			lvEnderecos.setAdapter(new ListaMeusEnderecosAdapter(
					lista, getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (listaEnderecos != null) {
			// position indexes listaEnderecos directly, so the adapter must show items in this
			// list's order; for example, tapping the third row selects element 2.
			endereco = listaEnderecos.get(position);
			showActionsDialog();
		}
	}

	private void showActionsDialog() {
		Builder b = new Builder(getActivity());

		LayoutInflater lf = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View v = lf.inflate(R.layout.dialog_acoes_menu_meus_enderecos, null);

		b.setView(v);
		
		Button btEditar = (Button) v.findViewById(R.id.dialogAcoesMeusEnderecos_btEditar);
		Button btExcluir = (Button) v.findViewById(R.id.dialogAcoesMeusEnderecos_btExcluir);
		
		btEditar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment f = new CadastroMeuEnderecoFragment();
				Bundle b = new Bundle();
				// The selected address goes in as a serializable argument so the form can fill
				// itself with it; Back then returns to this list.
				b.putSerializable("00000005", endereco);
				f.setArguments(b);
				ft.replace(R.id.flMainFrame, f);
				ft.addToBackStack("meusEnderecos");
				ft.commit();
				dialogActions.dismiss();
			}
		});
		
		btExcluir.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the confirmation dialog and then closes the actions dialog. Each is a
				// separate AlertDialog.
				showDeleteDialog();
				dialogActions.dismiss();
			}
		});
		
		dialogActions = b.create();
		dialogActions.show();
	}
	
	private void showDeleteDialog() {
		Builder b = new Builder(getActivity());

		LayoutInflater lf = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View v = lf.inflate(R.layout.dialog_confirmacao_exclusao, null);

		b.setView(v);
		
		Button btConfirmar = (Button) v.findViewById(R.id.dialogConfirmacaoExclusao_btConfirmar);
		Button btCancelar = (Button) v.findViewById(R.id.dialogConfirmacaoExclusao_btCancelar);
		
		btConfirmar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stays visible until the controller calls removeEndereco or setProgressInvisible.
				progress = ProgressDialog.show(getActivity(), "Excluir endereço.", "Por favor aguarde, a requisição está sendo processada.");
				dialogDelete.dismiss();
				
				ControllerEnderecos c = new ControllerEnderecos();
				c.excluirEndereco(endereco, MeusEnderecosFragment.this);
			}
		});
		
		btCancelar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogDelete.dismiss();
			}
		});
		
		dialogDelete = b.create();
		dialogDelete.show();
	}
	
	/**
	 * List.remove matches by equals and drops only the first equal element; with no match the list
	 * is unchanged but is still redrawn. If an exception occurs, such as a null list, a toast is
	 * shown and the progress dialog is left open.
	 */
	public void removeEndereco(Endereco endereco) {
		try {
			listaEnderecos.remove(endereco);
			setHashMap(listaEnderecos);
			setProgressInvisible();
		} catch (Exception e) {
			MessageUtil.showToast(e.getMessage(), getActivity());
		}
	}
	
	/**
	 * Guarded so it can be called whether or not a progress dialog was ever shown.
	 */
	public void setProgressInvisible() {
		if (progress != null && progress.isShowing())
			progress.dismiss();
	}

	/**
	 * The title is set through the host cast to Main, so this fragment only works inside that
	 * activity.
	 */
	@Override
	public void onResume() {
		((Main) getActivity()).setCustomTitle("My Locals");
		super.onResume();
	}
}
