/*
 * Shows a form for an address tied to a place, fills parts of it from a postal-code (CEP) lookup,
 * and saves it with the logged-in user's id. A CEP lookup runs through ControllerEnderecos, which
 * reports back by calling setEnderecoCep to fill street, district and city. Leaving the number
 * field starts a geocoding request whose answer arrives in setLatLong and overwrites the
 * coordinates held in estabelecimento. The save button runs validaCampos, which shows the progress
 * dialog, builds an Endereco from the fields and those coordinates, and hands it to salvaEndereco.
 * The progress dialog is dismissed only through the public setProgress(false).
 */
package br.com.solrerio.solrerio.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.controllers.ControllerEnderecos;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.library.Mask;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.Locale;

public class CadastroEnderecosFragment extends Fragment
{
    private LayoutInflater    inflater;
    /**
     * Root view kept between onCreateView calls so a view from an earlier call can be detached
     * before a new one is inflated.
     */
    private View              v;
    private ProgressDialog    progress;
    private EditText          edtCep, edtEndereco, edtBairro,edtCidade, edtNumero,edtComplemento;
    private Spinner           spnEstado;
    private Button            btnGravar;
    private ImageButton       btnBuscarCep;
    /**
     * Built anew on every successful validation; only salvaEndereco reads it.
     */
    private Endereco          enderecoSalvar;
    /**
     * Source of the saved latitude and longitude: first the values copied from the arguments, then
     * whatever setLatLong last wrote.
     */
    private Estabelecimento   estabelecimento;
    private UsuarioLogadoDao  daoUsuarioLogado;
    private UsuarioLogado     usuarioLogado;
    /**
     * Display text of the chosen state, updated by the spinner listener; it stays null until the
     * spinner reports a selection.
     */
    private String            strEstado;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;

        // If the fragment's view is being rebuilt while the old root is still attached, remove it
        // from its parent before inflating a replacement.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        }

        // Inflated without a parent, so the XML root's layout parameters are not applied; the
        // MATCH_PARENT params below stand in for them.
        v = inflater.inflate(R.layout.cadastro_endereco_fragment, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        v.setLayoutParams(params);

        //Bundle contendo o estabelecimento escolhido
        Bundle b = this.getArguments();

        // Only the latitude and longitude are taken from the argument; every other property of the
        // new Estabelecimento keeps its default.
        if((b != null) && b.containsKey("00000002")){
            // A copy of the place's coordinates, so the geocoding below does not move the place
            // that the details screen still holds.
            Estabelecimento lugar = (Estabelecimento) b.getSerializable("00000002");
            this.estabelecimento = new Estabelecimento();
            this.estabelecimento.setLatitude(lugar.getLatitude());
            this.estabelecimento.setLongitude(lugar.getLongitude());
        }

        edtCep      = (EditText) v.findViewById(R.id.edt_end_cep);
        edtEndereco = (EditText) v.findViewById(R.id.edt_end_endereco);
        edtNumero   = (EditText) v.findViewById(R.id.edt_end_numero);
        edtComplemento = (EditText) v.findViewById(R.id.edt_end_complemento);
        edtBairro   = (EditText) v.findViewById(R.id.edt_end_bairro);
        edtCidade   = (EditText) v.findViewById(R.id.edt_end_cidade);
        spnEstado   = (Spinner) v.findViewById(R.id.spn_end_estado);
        btnGravar   = (Button) v.findViewById(R.id.btn_end_gravar);
        btnBuscarCep = (ImageButton) v.findViewById(R.id.button_search);

        // Default instance stays in place if the DAO read throws, since the exception is only
        // printed.
        usuarioLogado = new UsuarioLogado();
        daoUsuarioLogado = new UsuarioLogadoDao(getContext());

        try{
            usuarioLogado = daoUsuarioLogado.get();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The mask makes a complete CEP exactly 9 characters, 8 digits plus the hyphen (for
        // example "12345-678"), which is why every lookup below checks length 9.
        edtCep.addTextChangedListener(Mask.insert("#####-###", edtCep));

        edtCep.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                boolean retorno = false;
                // Only the search key is consumed; it returns true even when the CEP is
                // incomplete, and any other action returns false so the keyboard handles it as
                // usual.
                switch (actionId){
                    case EditorInfo.IME_ACTION_SEARCH:
                        if(edtCep.getText().toString().length()==9){

                            ControllerEnderecos controllerEnderecos = new ControllerEnderecos();

                            controllerEnderecos.buscaEnderecoCep(edtCep.getText().toString(),CadastroEnderecosFragment.this);

                        }
                        retorno = true;
                }
                return  retorno;
            }
        });

        edtCep.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the CEP field with a complete value also triggers the lookup, so a value
                // confirmed with the search key and then left is looked up twice.
                if(!hasFocus) {
                    if (edtCep.getText().toString().length() == 9) {

                        ControllerEnderecos controllerEnderecos = new ControllerEnderecos();

                        controllerEnderecos.buscaEnderecoCep(edtCep.getText().toString(),CadastroEnderecosFragment.this);
                    }
                }
            }
        });


        btnBuscarCep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edtCep.getText().toString().length()==9){

                    ControllerEnderecos controllerEnderecos = new ControllerEnderecos();

                    controllerEnderecos.buscaEnderecoCep(edtCep.getText().toString(),CadastroEnderecosFragment.this);
                    // If the CEP field held focus, moving focus here also fires its focus
                    // listener, which issues the same lookup again.
                    edtEndereco.requestFocus();
                }
            }
        });

        edtNumero.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Geocoding runs only once a street is present; spaces in street and city become
                // "%20" (for example "Rua das Flores" becomes "Rua%20das%20Flores"), while the
                // number goes through unchanged and the city may be empty.
                if(!hasFocus){
                    if(!edtEndereco.getText().toString().isEmpty()) {
                        String end = edtEndereco.getText().toString().replace(" ", "%20");
                        String cid = edtCidade.getText().toString().replace(" ", "%20");

                        ControllerEnderecos controllerEnderecos = new ControllerEnderecos();

                        controllerEnderecos.buscaLatitudeLongitude(end, edtNumero.getText().toString(), cid, CadastroEnderecosFragment.this);
                    }
                }
            }
        });

        btnGravar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validaCampos();
            }
        });

        // Indexed by spinner position, so this array must list the states in the same order as the
        // spinner's entries.
        final String [] lstEstados = getResources().getStringArray(R.array.arr_estados_desc);

        spnEstado.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 strEstado = lstEstados[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }

    /**
     * Checks the required fields in a fixed order and stops at the first empty one, which gets the
     * error and the focus, so one tap reports one problem; complement is optional and spinner
     * position 0 counts as no state chosen.
     */
    private void validaCampos(){

        if(edtCep.getText().toString().isEmpty()){
            edtCep.setError(getString(R.string.error_campo_obrigatorio));
            edtCep.requestFocus();
        }else if(edtEndereco.getText().toString().isEmpty()){
            edtEndereco.setError(getString(R.string.error_campo_obrigatorio));
            edtEndereco.requestFocus();
        }else if(edtNumero.getText().toString().isEmpty()){
            edtNumero.setError(getString(R.string.error_campo_obrigatorio));
            edtNumero.requestFocus();
        }else if(edtBairro.getText().toString().isEmpty()){
            edtBairro.setError(getString(R.string.error_campo_obrigatorio));
            edtBairro.requestFocus();
        }else if(edtCidade.getText().toString().isEmpty()){
            edtCidade.setError(getString(R.string.error_campo_obrigatorio));
            edtCidade.requestFocus();
        }else if(spnEstado.getSelectedItemPosition() == 0) {
            MessageUtil.showToast("Selecione um estado.", this.getActivity());
        }else{

            // The dialog is opened before the request is built and sent; nothing in this method
            // closes it.
            setProgress(true);

            enderecoSalvar = new Endereco();
            enderecoSalvar.setCep(edtCep.getText().toString());
            enderecoSalvar.setEndereco(edtEndereco.getText().toString());
            enderecoSalvar.setNumero(edtNumero.getText().toString());
            enderecoSalvar.setBairro(edtBairro.getText().toString());
            enderecoSalvar.setCidade(edtCidade.getText().toString());
            enderecoSalvar.setComplemento(edtComplemento.getText().toString());
            // Country is the device locale's region code, for example "BR" for a pt_BR locale, not
            // a value entered in the form.
            enderecoSalvar.setPais(Locale.getDefault().getCountry());
            enderecoSalvar.setEstado(strEstado);
            // Coordinates are stored as text, built with String.valueOf from the values in
            // estabelecimento.
            enderecoSalvar.setLatitude(String.valueOf(estabelecimento.getLatitude()));
            enderecoSalvar.setLongitude(String.valueOf(estabelecimento.getLongitude()));

            salvaEndereco();
        }
    }

    private void salvaEndereco(){
        ControllerEnderecos controllerEnderecos = new ControllerEnderecos();
        // Sends the address together with the id of the user read from UsuarioLogadoDao in
        // onCreateView.
        controllerEnderecos.salvarEnderecoPedido(usuarioLogado.getIdUsuario(),enderecoSalvar, this);
    }

    /**
     * true opens a new dialog and keeps it in progress; false dismisses it only if it is showing;
     * any exception, such as one raised without an attached activity, is printed and ignored.
     */
    public void setProgress(boolean ativo) {

        try{

            if(ativo) {
                progress = ProgressDialog.show(this.getActivity(), "Salvando dados",  "Por favor aguarde, a requisição está sendo processada.");
            } else {
                if(progress!= null && progress.isShowing()){
                    progress.dismiss();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Fills street, district and city from a CEP lookup result; the state is only logged and the
     * spinner selection is left unchanged.
     */
    public void setEnderecoCep(String bairro, String cidade, String endereco, String estado){

            edtBairro.setText(bairro);
            edtCidade.setText(cidade);
            edtEndereco.setText(endereco);

            Log.d("Estado", estado);

    }

    /**
     * Replaces the coordinates that the next save will use.
     */
    public void setLatLong(float latitude, float longitude){

            estabelecimento.setLatitude(latitude);
            Log.e("Latitude: ",""+estabelecimento.getLatitude());
            estabelecimento.setLongitude(longitude);
            Log.e("Longitude: ",""+estabelecimento.getLongitude());


    }

}
