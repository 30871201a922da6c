/*
 * Runs the app's screens around one shared frame. On a fresh start, onCreate puts LoginFragment in
 * flMainFrame, or MenuSolreRioFragment when a stored logged-in user with a positive id exists, and
 * puts FooterFragment in flFooter. It then opens the product search if a product notification
 * launched it. The logged-in Usuario is carried as an extra on the activity's own Intent: startup
 * and setLogadoFromRegistro set it, sair removes it, and configureSidebar picks the menu items by
 * whether it is there. The activity also starts the sync service, and starts the location service
 * once fine location is granted.
 */
package br.com.solrerio.solrerio.activities;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.Usuario;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.controllers.ControllerUsuarios;
import br.com.solrerio.solrerio.dao.UsuarioDadosDao;
import br.com.solrerio.solrerio.dao.UsuarioDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.fragments.BuscaProdutosFragment;
import br.com.solrerio.solrerio.fragments.ConfiguracoesFragment;
import br.com.solrerio.solrerio.fragments.FooterFragment;
import br.com.solrerio.solrerio.fragments.InformacoesPessoaisFragment;
import br.com.solrerio.solrerio.fragments.ListaComprasFragment;
import br.com.solrerio.solrerio.fragments.ListaConcursosFragment;
import br.com.solrerio.solrerio.fragments.LoginFragment;
import br.com.solrerio.solrerio.fragments.MenuSolreRioFragment;
import br.com.solrerio.solrerio.fragments.MeusEnderecosFragment;
import br.com.solrerio.solrerio.fragments.ProdutosCompratilhamentoFragment;
import br.com.solrerio.solrerio.fragments.SACFragment;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;
import br.com.solrerio.solrerio.services.ServicoLocalizacaoProdutos;
import br.com.solrerio.solrerio.services.SincronizacaoAutomatica;

/**
 * Activity principal: troca os fragments em flMainFrame, mantém o rodapé em flFooter, o título
 * e o menu lateral, que muda conforme o usuário esteja logado ou não.
 */
public class Main extends FragmentActivity {

    private TextView tvTitulo;
    private LinearLayout llMenuLateral;
    private ImageView imPerfil;
    private ListView lvMenu;
    /**
     * itensMenu and telasMenu are parallel lists, filled only through adicionaItemMenu, so index i
     * of itensMenu labels the fragment class at index i of telasMenu. A null class marks the
     * logout row.
     */
    private final List<String> itensMenu = new ArrayList<String>();
    private final List<Class<? extends Fragment>> telasMenu = new ArrayList<Class<? extends Fragment>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvTitulo = (TextView) findViewById(R.id.main_tvTitulo);
        llMenuLateral = (LinearLayout) findViewById(R.id.main_llMenuLateral);
        imPerfil = (ImageView) findViewById(R.id.main_imPerfil);
        lvMenu = (ListView) findViewById(R.id.main_lvMenu);

        // The menu button only toggles the side panel; choosing an item hides it again before
        // navigating.
        findViewById(R.id.main_btMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenuLateral.setVisibility(llMenuLateral.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                llMenuLateral.setVisibility(View.GONE);
                // The row position indexes straight into telasMenu, because the adapter is built
                // from itensMenu in the same order.
                abrirItemMenu(position);
            }
        });

        exibeActionBar(false, false);

        // Only on a fresh start: after recreation the FragmentManager restores its own fragments,
        // and replacing them here would throw that state away.
        if (savedInstanceState == null) {
            Fragment primeira = new LoginFragment();
            // primeira is reassigned only as the block's last step, so an exception in any earlier
            // lookup is printed and LoginFragment stays as the first screen.
            try {
                UsuarioLogado ul = new UsuarioLogadoDao(this).get();
                if (ul != null && ul.getIdUsuario() > 0) {
                    Usuario u = new UsuarioDao(this).getUsuarioLogado();
                    // Putting the user on the Intent is what makes configureSidebar, called later
                    // in this method, build the logged-in menu.
                    getIntent().putExtra("00000003", u);
                    setImagemPerfil(new UsuarioDadosDao(this).get(ul.getIdUsuario()).getFotoPerfil());
                    primeira = new MenuSolreRioFragment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flMainFrame, primeira)
                    .replace(R.id.flFooter, new FooterFragment())
                    .commit();

            // Committed after the first screen, so the search replaces it and Back returns to it.
            abrirNotificacao(getIntent());
        }

        // Runs on every creation, since the menu ListView is a new view each time.
        configureSidebar();

        // The sync service starts on every creation; the location service waits until fine
        // location is granted.
        startService(new Intent(this, SincronizacaoAutomatica.class));
        // The product alert needs the location, asked for as the camera is.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            startService(new Intent(this, ServicoLocalizacaoProdutos.class));
        else
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 5);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is read again instead of reading grantResults, so any permission result
        // starts the location service as soon as fine location is held, whatever the request code.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            startService(new Intent(this, ServicoLocalizacaoProdutos.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a notification reach an instance that is already running; getIntent() still returns
        // the old Intent, so the user extra is kept.
        abrirNotificacao(intent);
    }

    /**
     * A notificação de produtos encontrados abre a busca com os produtos da lista na região.
     */
    private void abrirNotificacao(Intent intent) {
        // Intents without the product flag, including the normal launch Intent, change nothing.
        if (intent == null || !intent.hasExtra("abrir_lista_produtos"))
            return;
        Bundle args = new Bundle();
        // Only the id list is passed on, under the same key, so the search fragment sees none of
        // the notification's other extras.
        args.putIntegerArrayList("00000013", intent.getIntegerArrayListExtra("00000013"));
        Fragment f = new BuscaProdutosFragment();
        f.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.flMainFrame, f);
        ft.addToBackStack("menuPrincial");
        ft.commit();
    }

    public void setCustomTitle(String titulo) {
        tvTitulo.setText(titulo);
    }

    /**
     * Shows or hides the platform action bar, and returns early when the theme gives none.
     */
    public void exibeActionBar(boolean exibir, boolean animar) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null)
            return;
        if (exibir)
            actionBar.show();
        else
            actionBar.hide();
    }

    /**
     * A null or empty path shows the launcher icon. Otherwise the path is appended to the image
     * host and downloaded into imPerfil, with no progress bar.
     */
    public void setImagemPerfil(String foto) {
        if (foto == null || foto.isEmpty()) {
            imPerfil.setImageResource(R.drawable.ic_launcher);
            return;
        }
        new DownloadImagemUtil(this).download(this, "http://app-host.example" + foto, imPerfil, null);
    }

    /**
     * Called after registration. It repeats the steps the startup login takes, so the side menu
     * switches to the logged-in items without restarting the activity.
     */
    public void setLogadoFromRegistro(Usuario usuario, String foto) {
        getIntent().putExtra("00000003", usuario);
        setImagemPerfil(foto);
        configureSidebar();
    }

    /**
     * Monta o menu lateral: deslogado, só o login; logado, as telas abertas só por ele e "Sair".
     */
    public void configureSidebar() {
        // Both lists are cleared together so they stay aligned; each call rebuilds the menu from
        // nothing.
        itensMenu.clear();
        telasMenu.clear();

        if (getIntent().hasExtra("00000003")) {
            adicionaItemMenu("Informações pessoais", InformacoesPessoaisFragment.class);
            adicionaItemMenu("Configurações", ConfiguracoesFragment.class);
            adicionaItemMenu("My Locals", MeusEnderecosFragment.class);
            adicionaItemMenu("Listas de Compras", ListaComprasFragment.class);
            adicionaItemMenu("Busca de produtos", BuscaProdutosFragment.class);
            adicionaItemMenu("Produtos compartilhados", ProdutosCompratilhamentoFragment.class);
            adicionaItemMenu("SAC", SACFragment.class);
            adicionaItemMenu("Concursos", ListaConcursosFragment.class);
            adicionaItemMenu("Sair", null);
        } else {
            adicionaItemMenu("Login", LoginFragment.class);
        }

        // A new adapter is set each time because the rows are rebuilt from itensMenu.
        lvMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itensMenu));
    }

    private void adicionaItemMenu(String titulo, Class<? extends Fragment> tela) {
        itensMenu.add(titulo);
        telasMenu.add(tela);
    }

    private void abrirItemMenu(int posicao) {
        Class<? extends Fragment> tela = telasMenu.get(posicao);
        if (tela == null) {
            sair();
            return;
        }
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // newInstance needs a public no-argument constructor on the fragment. If it fails, the
            // error is only printed and the current screen stays.
            ft.replace(R.id.flMainFrame, tela.newInstance());
            ft.addToBackStack("menuLateral");
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logout runs in this order. Dropping the extra makes the menu rebuild logged out. Deleting
     * the stored login makes the next start open LoginFragment. The logoff call gets the user's
     * id. An exception in the middle is printed, and the screen reset below still runs.
     */
    private void sair() {
        Usuario usuario = (Usuario) getIntent().getSerializableExtra("00000003");
        getIntent().removeExtra("00000003");
        try {
            new UsuarioLogadoDao(this).excluir();
            new ControllerUsuarios().logoff(usuario.getIdUsuario(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentManager fm = getSupportFragmentManager();
        // Every back stack entry is popped synchronously before the replace, so Back cannot return
        // to a logged-in screen.
        while (fm.getBackStackEntryCount() > 0)
            fm.popBackStackImmediate();
        fm.beginTransaction().replace(R.id.flMainFrame, new LoginFragment()).commit();
        setImagemPerfil(null);
        configureSidebar();
    }
}
