/*
 * Drives the login screen. onCreateView wires the buttons and masks the phone field, and if Google
 * Play Services is usable it starts an AsyncTask that registers with GCM and keeps the id in
 * deviceId. logar strips the mask characters from the phone number and sends it, with the trimmed
 * password and deviceId, to ControllerUsuarios along with this fragment. loginEfetuado, the public
 * entry that completes a login, records the user locally, starts background syncs, stores the user
 * in the activity intent and swaps in the main menu. A separate dialog collects a phone number for
 * password recovery.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.controllers.ControllerUsuarios;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.library.PhoneMask;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaAgendas;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaEstabelecimentosSeguidos;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaListaCompras;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaProdutos;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaMeusEnderecos;
import br.com.solrerio.solrerio.services.SincronizacaoAutomaticaPromocoesThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class LoginFragment extends Fragment {

    private EditText etCelular;
    private EditText etSenha;
    private TextView tvMensagemRetorno;
    private Button btEntrar;
    private Button btRegistrar;
    private Button btRecuperar;

    private GoogleCloudMessaging gcm;
    /**
     * Written on the background thread by geraChaveGCM; when registration has not finished, has
     * failed or was skipped, logar sends null.
     */
    private String deviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.login_fragment, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        v.setLayoutParams(params);

        etCelular = (EditText)v.findViewById(R.id.login_etCelular);
        etSenha = (EditText)v.findViewById(R.id.login_etSenha);
        tvMensagemRetorno = (TextView)v.findViewById(R.id.login_tvMensagemRetorno);
        btEntrar = (Button) v.findViewById(R.id.login_btEntrar);
        btRecuperar = (Button) v.findViewById(R.id.login_btRecuperar);
        btRegistrar = (Button) v.findViewById(R.id.login_btRegistrar);

        // logar later strips parentheses, hyphens and spaces from this field, so those characters
        // are not sent.
        PhoneMask.mask(etCelular);

        btEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logar();
            }
        });

        btRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment f = new RegistrarFragment();

                // Registration replaces the main frame and goes on the back stack, so back returns
                // to login.
                ft.replace(R.id.flMainFrame, f);
                ft.addToBackStack("registrar");
                ft.commit();

            }
        });

        // When this returns false no registration starts and deviceId stays null.
        if (checkPlayServices()) {
            // Se possui o Google Play Services...
            new geraChaveGCM().execute();
        }

        btRecuperar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exibeTelaRecuperarSenha();

            }
        });

        // The keyboard's action key is labelled Login, and with the listener below it submits like
        // the Entrar button.
        etSenha.setImeActionLabel("Login", EditorInfo.IME_ACTION_GO);
        etSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The GO action, IME_NULL (sent for a hardware Enter key) and the field's own id
                // all log in; any other action returns false and keeps the default handling.
                if (id == R.id.login_etSenha || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_GO) {
                    logar();
                    return true;
                }
                return false;
            }
        });

        return v;

    }

    private void exibeTelaRecuperarSenha () {

        /**
         * TELA DE RECUPERAR SENHA
         */
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View view = layoutInflater.inflate(R.layout.component_login_recuperar_senha, null);

        final EditText celular = (EditText) view.findViewById(R.id.edt_celular);
        Button btnRecuperarSenha = (Button) view.findViewById(R.id.enviar_button);

        PhoneMask.mask(celular);

        //Adicionar o ScrollView(Android Nativo) ao layout
        final ScrollView scrollView = new ScrollView(getActivity());
        // Wrapping the form in a ScrollView lets it scroll when it does not fit inside the dialog.
        scrollView.addView(view);

        //Builder do AlertDialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(scrollView);
        alertDialog.setTitle("Recuperar senha");

        //Criar AlertDialog.
        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        // The listener is attached after show and captures this dialog, so a valid submit can
        // dismiss it.
        btnRecuperarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field keeps the dialog open and shows a toast; the text is sent with
                // its mask characters, unlike logar, which strips them.
                if(!celular.getText().toString().isEmpty()) {
                    recuperarSenha(celular.getText().toString());
                    dialog.dismiss();
                }
                else {
                    Toast.makeText(getActivity(), "Informe o celular", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    private void recuperarSenha(String celular){

        try {
            ControllerUsuarios controllerUsuarios = new ControllerUsuarios();
            // Any exception thrown while starting the request is shown in tvMensagemRetorno.
            controllerUsuarios.recuperarSenha(celular, this);
        }
        catch (Exception e) {
            e.printStackTrace();
            setMensagemRetorno(e.getMessage());
        }

    }

    @Override
    public void onResume () {

         IFooterFragment footer = ((IFooterFragment) getActivity(). getSupportFragmentManager()
                .findFragmentById(R.id.flFooter));
        if (footer != null) {
            footer.setElementsVisibility(false, false, false);
        }


        // Clears the password each time the screen resumes, for example on returning from
        // registration.
        etSenha.setText("");
        ((Main)getActivity()).setCustomTitle("Login");
        super.onResume();
    }

    private void logar () {

        try {

            ControllerUsuarios c = new ControllerUsuarios();
            // Example: "(11) 1234-5678" loses "(", ")", "-" and " " in turn and becomes
            // "1112345678"; the password is only trimmed.
            c.login(etCelular.getText().toString().replace("(", "")
                            .replace(")", "").replace("-", "").replace(" ", ""),
                            etSenha.getText().toString().trim(), deviceId, this);

        }
        catch (Exception e) {
            e.printStackTrace();
            // Failures while starting the request are shown to the user in the message TextView.
            setMensagemRetorno(e.getMessage());
        }

    }

    /**
     * Saves a logged-in row holding only the user id, starts six syncs without waiting for any of
     * them, and then updates the activity. If one sync constructor throws, the ones after it are
     * skipped, but the profile image, the intent extra and the navigation below still run.
     */
    public void loginEfetuado (Usuario usuario, String urlFoto) {


        try {

            // Define o usuário como logado.
            UsuarioLogadoDao usuarioLogadoDao = new UsuarioLogadoDao(getActivity());

            UsuarioLogado usuarioLogado = new UsuarioLogado();
            usuarioLogado.setIdUsuario(usuario.getIdUsuario());

            usuarioLogadoDao.salvar(usuarioLogado);

            /* Carrega as promoções do usuário */
            SincronizacaoAutomaticaPromocoesThread sincPromocoes = new SincronizacaoAutomaticaPromocoesThread(getActivity(), usuario);
            sincPromocoes.start();

            /* Faz a sincronização automática dos estabelecimentos seguidos pelo usuário */
            SincronizacaoAutomaticaEstabelecimentosSeguidos estSeguidos = new SincronizacaoAutomaticaEstabelecimentosSeguidos(getActivity(), usuario);
            estSeguidos.start();

            /* Faz a sincronização automática dos endereços do usuário */
            SincronizacaoAutomaticaMeusEnderecos meusEnderecos = new SincronizacaoAutomaticaMeusEnderecos(getActivity(), usuario);
            meusEnderecos.start();

            /* Faz a sincronização automática das agendas do usuário */
            SincronizacaoAutomaticaAgendas ag = new SincronizacaoAutomaticaAgendas(getActivity(), usuario);
            ag.start();

            /* Faz a sincronização automática das listas de compras */
            SincronizacaoAutomaticaListaCompras sListas = new SincronizacaoAutomaticaListaCompras(getActivity(), usuario);
            sListas.start();

            /* Faz a sincronização automática dos produtos */
            new SincronizacaoAutomaticaProdutos(getActivity(), usuario).start();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        ((Main)getActivity()).setImagemPerfil(urlFoto);

        // Stored under the key ListaComprasFragment reads from the activity intent, so the user
        // stays reachable across fragment replacements.
        getActivity().getIntent().putExtra("00000003", usuario);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment f = new MenuSolreRioFragment();

        ft.replace(R.id.flMainFrame, f);
        // This replacement is not added to the back stack, so back does not undo it.
        ft.commit();

        ((Main)getActivity()).configureSidebar();

    }

    public void setMensagemRetorno (String mensagem) {
        // Shows the given text; when an exception has no message this is null, which leaves the
        // view empty.
        tvMensagemRetorno.setText(mensagem);
    }

    /**
     * Returns false when Play Services is not usable, so registration is not attempted; for a
     * recoverable error the error dialog is shown so the user can fix it.
     */
    protected Boolean checkPlayServices() {
        /* Verifica se o Google Play Services está disponível; se o erro for recuperável, exibe o diálogo de erro */
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Only the dialog is shown; false is still returned, so registration is skipped
                // for this creation of the view.
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 9000).show();
                return false;
            } else {
                return false;
            }
        }
        return true;
    }



    /**
     * Runs GCM registration off the main thread, because register blocks on the network; a failure
     * is printed and leaves deviceId unchanged.
     */
    class geraChaveGCM extends AsyncTask <Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {

            gcm = GoogleCloudMessaging.getInstance(getActivity());

            try {

                // The returned registration id is what logar later sends along with the
                // credentials.
                deviceId = gcm.register("YOUR_GCM_SENDER_ID");
                Log.e("geraChaveGCM: ", "Chave GCM gerada");

            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

}
