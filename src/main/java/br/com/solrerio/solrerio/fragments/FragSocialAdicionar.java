/*
 * Shows a two-field form for a friend's name and mobile number, and sends an invitation on behalf
 * of the user passed in the hosting activity's intent. When the view is created, the user is read
 * from the intent extras and the phone field is masked. The save button then starts a background
 * thread that checks connectivity, posts the user id and both field values, and reads the first
 * object of the returned JSON array. An "erro" key shows its text as a toast, while "sucesso"
 * shows a toast and clears the fields on the UI thread. An empty array or no connection throws an
 * exception whose message becomes the toast, and the loader is hidden on each of these paths.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.DetectaConexao;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.library.PhoneMask;
import br.com.solrerio.solrerio.library.TopLoaderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragSocialAdicionar extends Fragment {

    private Button btSalvar;
    private EditText etNome;
    private EditText etCelular;
    /**
     * Read in onCreateView from the extras under the key checked there. It stays null when that
     * key is absent, and its id is sent with every invitation.
     */
    private Usuario usuario;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // Inflated with no parent, so explicit MATCH_PARENT params are set below to make the view
        // fill its container.
        View view = inflater.inflate(R.layout.frag_social_adicionar, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        // Reads the hosting activity's intent extras, not fragment arguments, so every fragment in
        // that activity sees the same user.
        Bundle b = getActivity().getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("00000003")) {
                usuario = (Usuario) b.getSerializable("00000003");

            }
        }

        etNome = (EditText) view.findViewById(R.id.etNome);
        etCelular = (EditText) view.findViewById(R.id.etCelular);
        btSalvar = (Button) view.findViewById(R.id.btSalvar);

        // The mask is attached before the listener, so the number is formatted while the user
        // types and is posted in its masked form.
        PhoneMask.mask(etCelular);

        addListerner();
        return view;
    }

    private void addListerner() {
        btSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // convidaAmigo returns as soon as its thread starts, so the keyboard is hidden
                // while the request is still in flight.
                convidaAmigo(usuario);
                //Hide Teclado
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onResume() {
        // Both fields are emptied on every resume, so text typed before the fragment left the
        // screen is not kept.
        etCelular.setText("");
        etNome.setText("");
        super.onResume();
    }

    private void convidaAmigo(final Usuario usuario) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DetectaConexao d = new DetectaConexao(getActivity());

                    // The loader is shown before the connectivity check, so both the offline and
                    // online branches must hide it.
                    TopLoaderUtils.showHide(getActivity(), getView(), true, "Enviando Convite... " +
                            "Aguarde...");

                    if (d.existeConexao()) {

                        String url = "https://webserv.sample-host.example/wConvidarAmigo.php";

                        HttpConnection httpConnection = new HttpConnection(url);
                        httpConnection.addParam("id_usuario", usuario.getIdUsuario());
                        // Field text is read on the worker thread when the request is built, not
                        // at click time.
                        httpConnection.addParam("celular_amigo", etCelular.getText().toString());
                        httpConnection.addParam("nome_amigo", etNome.getText().toString());

                        String json = httpConnection.sendPostRequest();
                        System.out.println(json);

                        // The body must be a JSON array; any other body makes this constructor
                        // throw JSONException, which the catch below turns into a toast.
                        JSONArray ja = new JSONArray(json);

                        if (ja.length() > 0) {
                            JSONObject jo = ja.getJSONObject(0);
                            // Only the first element is checked, and "erro" wins when both keys
                            // exist. An object with neither key shows no message, and only the
                            // loader is hidden, at the end of the try.
                            if (jo.has("erro")) {
                                MessageUtil.showToast(jo.getString("erro"),
                                        getActivity());
                            } else if (jo.has("sucesso")) {
                                TopLoaderUtils.showHide(getActivity(), getView(), false,
                                        "Convite Enviado");
                                MessageUtil.showToast(jo.getString("sucesso"),
                                        getActivity());

                                // Clearing the fields is posted to the UI thread because EditText
                                // must be changed there.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragSocialAdicionar.this.etNome.setText("");
                                        FragSocialAdicionar.this.etCelular.setText("");
                                    }
                                });

                            }
                        } else {
                            TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                            // Jumps to the catch, which hides the loader again and shows this
                            // message as a toast.
                            throw new Exception("Houve um erro ao processar a requisição.");
                        }

                    } else {
                        TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                        throw new Exception("E necessário estar conectado à internet para " +
                                "executar essa ação.");
                    }

                    // Reached only when the array had at least one element, whichever key it
                    // carried.
                    TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    TopLoaderUtils.showHide(getActivity(), getView(), false, null);
                    MessageUtil.showToast(e.getMessage(), getActivity());
                }

            }
        }).start();

    }
}
