/*
 * Lists the user's friends in a RecyclerView and lets each one be removed after a confirmation
 * dialog. Loading starts when the page becomes visible: setUserVisibleHint reads the user from the
 * activity's intent extras, and carregaAmigos fetches the list on a background thread. Each JSON
 * object becomes a map with "id", "nome" and "foto" keys, and a new AdapterAmigos is installed on
 * the UI thread. The adapter binds each row's name and photo, and its delete button opens a dialog
 * whose "yes" button calls excluirAmigos. That call posts both ids and, on "sucesso", removes the
 * row at the bound position. Both requests share the loader, connectivity check and
 * exception-to-toast handling.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.adapters.RecyclerViewHolders;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.TopLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragSocialAmigos extends Fragment {

    private RecyclerView lvAmigos;
    /**
     * Holds the friend rows. It is replaced wholesale on every load and is the same list object
     * the current adapter holds.
     */
    private ArrayList<HashMap<String, String>> mList;
    private AdapterAmigos adapterAmigos;
    private Usuario usuario;

    JSONArray dadosConvite = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_social_amigos, null);

        lvAmigos = (RecyclerView) view.findViewById(R.id.recycler_view);
        lvAmigos.setLayoutManager(new LinearLayoutManager(getActivity()));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        // A pager may mark the page visible before it is attached: it loads now
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the call while the fragment is detached; onCreateView repeats it once attached.
        // Every change to visible triggers a new fetch, so returning to the page reloads the list.
        if (isVisibleToUser && getActivity() != null) {
            Bundle b = getActivity().getIntent().getExtras();
            if (b != null) {
                if (b.containsKey("00000003")) {
                    usuario = (Usuario) b.getSerializable("00000003");
                }
            }

            // The user is re-read from the extras on each call, then passed in so the worker
            // thread uses this value.
            carregaAmigos(usuario);
        }
    }

    private void carregaAmigos(final Usuario usuario) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Rows are collected in a local list and handed to mList only on the UI thread, so
                // the adapter never sees a partly built list.
                final ArrayList<HashMap<String, String>> lista = new ArrayList<>();
                try {
                    DetectaConexao d = new DetectaConexao(getActivity());
                    TopLoaderUtils.showHide(getActivity(), getView(), true, "Carregando Amigos...");

                    if (d.existeConexao()) {

                        String url = "https://webserv.sample-host.example/wGetAmigos.php";

                        HttpConnection httpConnection = new HttpConnection(url);
                        httpConnection.addParam("id_usuario", usuario.getIdUsuario());


                        String json = httpConnection.sendPostRequest();
                        System.out.println(json);

                        JSONArray ja = new JSONArray(json);

                        if (ja.length() > 0) {
                            JSONObject jo;
                            for (int i = 0; i < ja.length(); i++) {
                                jo = ja.getJSONObject(i);

                                // An "erro" element shows its toast but the loop goes on, so other
                                // elements still become rows. For example, [{"erro":"x"}] gives a
                                // toast and an empty list.
                                if (jo.has("erro")) {
                                    MessageUtil.showToast(jo.getString("erro"),
                                            getActivity());
                                } else {

                                    // getString throws if any of these three keys is missing. That
                                    // ends the loop and skips the adapter step, so rows gathered
                                    // so far are dropped and the previous list stays on screen.
                                    String idAmigo = jo.getString("id_amigo");
                                    String nome = jo.getString("nome");
                                    String foto = jo.getString("foto_perfil");
                                    Log.i("Script", "ID: " + idAmigo);
                                    Log.i("Script", "Nome: " + nome);
                                    Log.i("Script", "Foto: " + foto);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", idAmigo);
                                    map.put("nome", nome);
                                    map.put("foto", foto);
                                    lista.add(map);
                                }
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each load creates a new adapter instead of updating the old
                                    // one. For that reason, excluirAmigos captures the adapter
                                    // instance it started with.
                                    mList = lista;
                                    adapterAmigos = new AdapterAmigos(getActivity(), mList);
                                    lvAmigos.setAdapter(adapterAmigos);
                                }
                            });

                        } else {
                            // An empty array counts as a failure, not an empty friend list, so a
                            // user with no friends sees this error toast.
                            TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                            throw new Exception("Houve um erro ao processar a requisição.");
                        }

                    } else {
                        TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                        throw new Exception("E necessário estar conectado à internet para " +
                                "executar essa ação.");
                    }

                    // Reached after the loop finishes, even when some elements carried "erro".
                    TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                    MessageUtil.showToast(e.getMessage(), getActivity());
                }

            }
        }).start();
    }

    private void excluirAmigos(final int idUsuario, final int id, final int position) {
        // Captures the adapter current when deletion starts, so the removal targets that adapter's
        // list even if a reload replaces adapterAmigos first.
        final AdapterAmigos adapter = adapterAmigos;
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    DetectaConexao d = new DetectaConexao(getActivity());
                    TopLoaderUtils.showHide(getActivity(), getView(), true, "Excluindo amigo...");

                    if (d.existeConexao()) {

                        String url = "https://webserv.sample-host.example/wExcluirAmigo.php";

                        HttpConnection httpConnection = new HttpConnection(url);
                        // Both ids are sent as ints; the friend id was parsed from the row's "id"
                        // string by the caller.
                        httpConnection.addParam("id_usuario", idUsuario);
                        httpConnection.addParam("id_amigo", id);


                        String json = httpConnection.sendPostRequest();
                        System.out.println(json);

                        JSONArray ja = new JSONArray(json);

                        if (ja.length() > 0) {
                            JSONObject jo = ja.getJSONObject(0);
                            // Here "sucesso" is checked before "erro", the reverse of the
                            // invitation screen; an object with neither key shows nothing.
                            if (jo.has("sucesso")) {
                                TopLoaderUtils.showHide(getActivity(), getView(), false, "Aguarde......");
                                MessageUtil.showToast(jo.getString("sucesso"), getActivity());

                                // Update UI
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Removes by the position captured at bind time.
                                        // notifyDataSetChanged rebinds every row, so the remaining
                                        // rows pick up their new positions for later clicks.
                                        adapter.mList.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } else if (jo.has("erro")) {
                                MessageUtil.showToast(jo.getString("erro"), getActivity());
                            }

                        } else {
                            TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                            throw new Exception("Houve um erro ao processar a requisição.");
                        }

                    } else {
                        TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                        throw new Exception("E necessário estar conectado à internet para " +
                                "executar essa ação.");
                    }

                    TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                    MessageUtil.showToast(e.getMessage(), getActivity());
                }
            }
        }).start();

    }


    public class AdapterAmigos extends RecyclerView.Adapter<RecyclerViewHolders> {
        /**
         * Package-visible so excluirAmigos can remove from it; it is the fragment's mList object,
         * passed in by reference.
         */
        ArrayList<HashMap<String, String>> mList;
        private Context context;


        public AdapterAmigos(Context context, ArrayList<HashMap<String, String>> mList) {
            this.mList = mList;
            this.context = context;

        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_list_social_amigo, parent, false);
            return new RecyclerViewHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, final int position) {

            // String.valueOf turns a missing name into the text "null" instead of throwing.
            holder.nome.setText(String.valueOf(mList.get(position).get("nome")));

            try {
                DownloadImagemUtil downloader = new DownloadImagemUtil(context, 50);
                // The stored "foto" path is appended to a fixed host prefix. Any exception during
                // setup is only logged, so the row still shows its name.
                downloader.download(context, "http://sample-host.example" + mList.get(position).get
                                ("foto"),
                        holder.usuarioImg, holder.progress);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set again on every bind because holders are recycled. The listener closes over this
            // bind's position, not over a stored item.
            holder.excluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setMessage(String.format("Deseja realmente remover %s da sua " +
                                    "lista de amigos?", mList.get(position).get("nome")))
                            .setPositiveButton(getString(R.string.sim), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The row's id string is parsed here; a non-numeric id
                                            // throws NumberFormatException from this click handler
                                            // before any request starts.
                                            excluirAmigos(usuario.getIdUsuario(), Integer.parseInt
                                                            (mList.get(position).get("id")),
                                                    position);
                                            Log.i("Script", "Clique no Convite: " + mList.get
                                                    (position).get("id"));
                                        }
                                    })
                            .setNegativeButton(getString(R.string.nao), null);

                    // The negative button has a null listener, so "no" only dismisses the dialog.
                    builder.show();

                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size, so rows removed through excluirAmigos drop out after
            // the notify call.
            return this.mList.size();
        }

    }
}
