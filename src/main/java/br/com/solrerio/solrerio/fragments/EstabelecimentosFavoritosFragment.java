/*
 * Shows the establishments the user follows, filtered by one of the user's addresses chosen in a
 * spinner. onCreateView takes the user from the activity's intent, fills the spinner from the
 * local address table or asks ControllerEnderecos for the addresses, and asks
 * ControllerEstabelecimentos to refresh and list the followed establishments. The controllers
 * receive this fragment; setList, setListaEnderecos and setEstabelecimento are the public methods
 * that take their results. setHashMap keeps the full follow list in listaUsuarioSeguindo and
 * rebuilds the visible list whenever the list or the selected address changes. The click handler
 * uses listaEstabelecimentos, which setHashMap fills, so list positions line up with it.
 */
package br.com.solrerio.solrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaEstabelecimentosSeguidosAdapter;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioSeguindo;
import br.com.solrerio.solrerio.controllers.ControllerEnderecos;
import br.com.solrerio.solrerio.controllers.ControllerEstabelecimentos;
import br.com.solrerio.solrerio.dao.EnderecoDao;
import br.com.solrerio.solrerio.dao.EstabelecimentoDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstabelecimentosFavoritosFragment extends Fragment{

	private ListView lvEstabelecimentos;
    private Spinner spListaEnderecos;
	private Usuario usuario;
	private List<Endereco> listaEnderecos;
	private Estabelecimento estabelecimento;
	private List<UsuarioSeguindo> listaUsuarioSeguindo;
	private List<UsuarioSeguindo> listaUsuarioSeguindoOnList;
	private List<Estabelecimento> listaEstabelecimentos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.estabelecimento_seguidos_fragment, null);
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    	v.setLayoutParams(params);
    	((Main) getActivity()).setCustomTitle("Estabelecimentos Seguidos");
    	lvEstabelecimentos = (ListView) v.findViewById(R.id.estabelecimentosSeguidos_lvEstabelecimentos);
        spListaEnderecos = (Spinner)v.findViewById(R.id.estabelecimentosSeguidos_spEnderecos);

    	// Every request below uses the user read here; if the extra is absent, usuario stays null
    	// and the address lookup fails inside the try, ending in a toast.
    	Bundle b = getActivity().getIntent().getExtras();
        if (b != null && b.containsKey("00000003")) {
        	usuario = (Usuario) b.getSerializable("00000003");
        }

        spListaEnderecos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-filters the follow list already held, with no new request, so switching
                // address just rebuilds the list; it is skipped while the spinner is empty or
                // before setList has delivered any follows.
                if(spListaEnderecos.getCount() > 0 && listaUsuarioSeguindo != null)
                    setHashMap(listaUsuarioSeguindo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });

        try{
            EnderecoDao enderecoDao = new EnderecoDao(getActivity());
            listaEnderecos = enderecoDao.listar(new String[]{"id_usuario"}, new String[]{"="}, new String[]{String.valueOf(usuario.getIdUsuario())});
            // An empty local address table triggers a fetch through the controller; otherwise the
            // spinner is filled straight from the local rows.
            if(listaEnderecos.size()==0) {
                ControllerEnderecos controllerEnderecos = new ControllerEnderecos();
                controllerEnderecos.listMeusEnderecos(usuario, this);
            }else{
                setHashMapEnderecos(listaEnderecos);
            }
        }catch(Exception e){
            e.printStackTrace();
            MessageUtil.showToast(e.getMessage(), getActivity());
        }

        ControllerEstabelecimentos controllerEstabelecimentos = new ControllerEstabelecimentos();
        controllerEstabelecimentos.atualizaEstabelecimentosSeguidos(usuario, this);

    	// Disables the spinner until the follow list has been turned into the visible list.
    	listEstabelecimentos();
        lvEstabelecimentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {

    			// Still null until setHashMap first runs. After that, position indexes the
    			// filtered list that the adapter was built from, so it picks the tapped
    			// establishment.
    			if (listaEstabelecimentos != null) {
    				ControllerEstabelecimentos controllerEstabelecimentos =
    						new ControllerEstabelecimentos();
                    controllerEstabelecimentos.listEstabelecimento(listaEstabelecimentos.get(position).getIdEstabelecimento(),
                            EstabelecimentosFavoritosFragment.this, null);
    			}
    		}
    	});

    	return v;
	}

    /**
     * Builds one single-key map per address, in list order, so spinner position N is
     * listaEnderecos.get(N); setHashMap relies on that match.
     */
    private void setHashMapEnderecos(List<Endereco> lista){
    	List<Map<String, Object>> list = new ArrayList<>();
        String[] de;
        int[] para;
    	for(Endereco endereco:lista){
            Map<String, Object> item = new HashMap<>();
            item.put("nome", endereco.getLocalEndereco());
            list.add(item);
        }
        para = new int[]{ R.id.simpleSpinner_tvNome};
        de = new String[]{"nome"};
        spListaEnderecos.setAdapter(new SimpleAdapter(getActivity(), list, R.layout.layout_spinner, de, para));

    }

    @Override
    public void onResume() {
        IFooterFragment footer = (IFooterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);
        if (footer != null)
            footer.setElementsVisibility(false, false, false);

        ((Main)getActivity()).setCustomTitle("Estabelecimentos Seguidos");
        super.onResume();
    }

    /**
     * The spinner stays disabled while the request is pending and is re-enabled here only on
     * failure; otherwise setHashMap re-enables it.
     */
    private void listEstabelecimentos(){
    	spListaEnderecos.setEnabled(false);
    	try {
    		ControllerEstabelecimentos c = new ControllerEstabelecimentos();
    		c.listEstabelecimentosSeguidos(usuario, this);
    	}catch(Exception e) {
    		spListaEnderecos.setEnabled(true);
    		e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
    	}
    }

    /**
     * The full list is kept so later spinner changes can re-filter it without asking the
     * controller again.
     */
    public void setList (List<UsuarioSeguindo> lista) {
		listaUsuarioSeguindo = lista;
    	setHashMap(lista);
    }

    public void setListaEnderecos(List<Endereco> listaEnderecos) {
        this.listaEnderecos = listaEnderecos;
        setHashMapEnderecos(listaEnderecos);
    }

    /**
     * Rebuilds the visible list for the selected address. The two field lists are reused and
     * cleared, not replaced, and the adapter is recreated from listaEstabelecimentos each time.
     */
    private void setHashMap(List<UsuarioSeguindo> lista){
    	try {
            EstabelecimentoDao estabelecimentoDao = new EstabelecimentoDao(getActivity());
    		if(listaEstabelecimentos == null)
    			listaEstabelecimentos = new ArrayList<>();
    		else
    			listaEstabelecimentos.clear();

            if(listaUsuarioSeguindoOnList == null)
                listaUsuarioSeguindoOnList = new ArrayList<>();
            else
                listaUsuarioSeguindoOnList.clear();

            // Example: addresses with ids 5 and 9, second selected, so pos is 1; follows whose
            // address id is 9 are kept and those with 5 are dropped.
            int pos = spListaEnderecos.getSelectedItemPosition();

            // With no addresses nothing is matched, and an empty adapter is still set below,
            // clearing the list.
            if(listaEnderecos.size() > 0) {
                for(UsuarioSeguindo usuarioSeguindo:lista){
                    if(usuarioSeguindo.getIdUsuarioEndereco() == listaEnderecos.get(pos).getIdUsuarioEndereco()) {
                        listaUsuarioSeguindoOnList.add(usuarioSeguindo);
                        // Each kept follow is resolved to its establishment by id through the
                        // local DAO, one lookup per item.
                        listaEstabelecimentos.add(estabelecimentoDao.get(usuarioSeguindo.getIdEstabelecimento()));
                    }
                }
            }

    		ListaEstabelecimentosSeguidosAdapter adapter = new ListaEstabelecimentosSeguidosAdapter(listaEstabelecimentos, getActivity());
    		lvEstabelecimentos.setAdapter(adapter);
    	}catch(Exception e) {
    		spListaEnderecos.setEnabled(true);
    		e.printStackTrace();
			MessageUtil.showToast(e.getMessage(), getActivity());
    	}
    	// Runs after both the success path and the catch, so the spinner is always usable again
    	// once filtering ends.
    	spListaEnderecos.setEnabled(true);
    }

    /**
     * Only the first element is used; an empty list throws here. The detail fragment replaces the
     * main frame, and the named back-stack entry lets Back return to this list.
     */
    public void setEstabelecimento(List<Estabelecimento> lista) {
    	estabelecimento = lista.get(0);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment f = new EstabelecimentoDetalhesFragment();
        Bundle b = new Bundle();
        b.putSerializable("00000002", estabelecimento);
        f.setArguments(b);
        ft.replace(R.id.flMainFrame, f);
        ft.addToBackStack("estabelecimentosSeguidos");
        ft.commit();
    }
}
