/*
 * Shows the details of an establishment that arrives serialized in the fragment arguments, and
 * runs several user flows from that screen: rating after a location check, listing ratings,
 * promotions, products, addresses and orders. onCreateView reads the arguments, fills the views
 * and chooses between the occupancy icon row and the rating bar. Controllers receive this
 * fragment, and its callbacks (setLista, setListaProdutos, setNotas, setList, setDeletarEndereco)
 * turn their replies into dialogs or navigation. Rating runs avaliarEstabelecimento, then
 * verificaServicoLocalizacao, then a GoogleApiClient connect, onConnected, startLocationUpdates,
 * onLocationChanged and finally getDistance, which either refuses or opens AvaliacaoFragment.
 * Fields such as progress, dialogEnderecos and the adapters are shared between these steps, so the
 * step that sets one must run before the callback that reads it.
 */
package br.com.solrerio.solrerio.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.adapters.ListaAvaliacaoRespostasAdapter;
import br.com.solrerio.solrerio.adapters.ListaEnderecosAdapter;
import br.com.solrerio.solrerio.adapters.ListaPedidosAdapter;
import br.com.solrerio.solrerio.adapters.ListaPromocoesAdapter;
import br.com.solrerio.solrerio.adapters.SublistaBuscaProdutosAdapter;
import br.com.solrerio.solrerio.beans.Endereco;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.Notas;
import br.com.solrerio.solrerio.beans.Pedido;
import br.com.solrerio.solrerio.beans.PedidoSaldo;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.beans.Promocao;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.controllers.ControllerEnderecos;
import br.com.solrerio.solrerio.controllers.ControllerEstabelecimentos;
import br.com.solrerio.solrerio.controllers.ControllerProdutos;
import br.com.solrerio.solrerio.controllers.ControllerPromocoes;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.interfaces.IReceberListaProdutos;
import br.com.solrerio.solrerio.interfaces.ISocialBarFragment;
import br.com.solrerio.solrerio.library.DownloadImagemUtil;
import br.com.solrerio.solrerio.library.MessageUtil;
import br.com.solrerio.solrerio.utils.AdMobsUtil;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EstabelecimentoDetalhesFragment extends Fragment implements ISocialBarFragment,IReceberListaProdutos,GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener, AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener {

    /**
     * Kept from onCreateView so the dialog builders can inflate their list layouts later, outside
     * any view callback.
     */
    private LayoutInflater inflater;
    /**
     * Built in onCreateView but connected only by avaliarEstabelecimento. It is disconnected by
     * getDistance once a decision is reached, or by onStop.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Holds this fragment so requestLocationUpdates delivers each fix to onLocationChanged.
     */
    private LocationListener locationListener;
    /**
     * Set by verificaServicoLocalizacao: true when the GPS or network provider is enabled, or once
     * the user taps the settings button in its dialog.
     */
    private boolean isServiceLocation = false;
    /**
     * Intervals in milliseconds for startLocationUpdates: fixes are requested about every 10 s and
     * accepted as often as every 2 s.
     */
    private long UPDATE_INTERVAL = 10000;
    private long FASTEST_INTERVAL = 2000;

    private TextView tvNomeEmpresa, tvNota, tvEndereco, tvTelefone, tvTexto, tvVagasOcupacao;
    private TextView tvSite, tvFacebook, tvTwitter;
    private RatingBar rtRatingBar;

    private View v;
    private ViewGroup parent;
    private LinearLayout llSiteContainner, llFacebookContainner, llTwitterContainner, layoutIcones;
    private ListView lViewPromocoes;
    /**
     * Backs lViewPromocoes. It starts with at most the one promotion carried by the establishment,
     * and setList replaces its contents in place.
     */
    private ArrayList<Promocao> promocoes;
    private ImageView imImagem;
    private ProgressBar pgImagem;
    /**
     * Shared progress dialog. avaliarEstabelecimento opens it while waiting for a location and
     * abrirListaProdutos opens it while products load; getDistance and setListaProdutos dismiss
     * it.
     */
    private ProgressDialog progress;
    private Fragment socialBar;
    private Promocao promocao;
    private ArrayList<Endereco> enderecos;

    private ListaPromocoesAdapter adapterListPromocoes;
    private ListaEnderecosAdapter adapterListaEnderecos;
    private ListaPedidosAdapter adapterListaPedidos;
    private SublistaBuscaProdutosAdapter adapterListaProdutos;
    private UsuarioLogado usuarioLogado;
    /**
     * Kept in a field so its own button listener can dismiss it.
     */
    private AlertDialog dialogLocator;
    private AlertDialog alertDialog;
    private AlertDialog dialogEnderecos;
    private AlertDialog dialogPedidos;
    private Estabelecimento estabelecimento;
    private List<Produto> listaProdutos;
    /**
     * Last computed distance in metres. If distance throws, the previous value stays and is
     * compared again.
     */
    private double distancia = 0d;
    /**
     * Sent under "endereco" when an order row is opened; this class does not reassign it.
     */
    private Endereco enderecoSelecionado = new Endereco();
    /**
     * Remembered when a delete is confirmed so setDeletarEndereco can remove that same object
     * after the controller reports success.
     */
    private Endereco enderecoDeletado;
    private ArrayList<Pedido> pedidos;
    /**
     * Read here only and starts at 0. onItemClick and onItemLongClick compare a row's view id with
     * it to tell order rows from address rows.
     */
    public static int idViewPedido = 0;
    private ProgressDialog progressLoad;
    private ArrayList<PedidoSaldo> saldos;
    private ImageView imVaga1,imVaga2,imVaga3,imVaga4,imVaga5,imVaga6,imVaga7,imVaga8,imVaga9,imVaga10;
    /**
     * Turns true once setList receives a non-empty list, which stops onScroll from requesting
     * promotions again.
     */
    private boolean finalLista = false;


    /**
     * Builds the screen from the "00000002" argument. Display, visit recording and the ad all
     * depend on estabelecimento, so that argument must be present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        // When the fragment comes back from the back stack, the old view may still sit in its
        // former parent. It is detached here, and parent is then used only for the layout
        // parameters of a new inflation, because attachToRoot is false.
        if (v != null) {
            parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        }

        v = inflater.inflate(R.layout.detalhes_empresa_fragment, parent, false);
        // MATCH_PARENT is set explicitly so the new view fills its container whatever parent was
        // found.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);

        Bundle b = getArguments();

        // The establishment is read under "00000002", the same key every bundle built in this
        // class uses. The promotion list gets at most one entry here.
        if (b != null && b.containsKey("00000002")) {
            estabelecimento = (Estabelecimento) b.getSerializable("00000002");
            if(estabelecimento != null) promocao = estabelecimento.getPromocao();
            promocoes = new ArrayList<>();
            if(promocao != null) promocoes.add(promocao);
        }

        /** carrega a view*/
        imImagem = (ImageView) v.findViewById(R.id.detalhesEmpresa_image);
        pgImagem = (ProgressBar) v.findViewById(R.id.detalhesEmpresa_progress);
        tvNomeEmpresa = (TextView) v.findViewById(R.id.detalhesEmpresa_tvNomeEmpresa);
        tvNota = (TextView) v.findViewById(R.id.detalhesEmpresa_tvNota);
        tvEndereco = (TextView) v.findViewById(R.id.detalhesEmpresa_tvEndereco);
        tvTelefone = (TextView) v.findViewById(R.id.detalhesEmpresa_tvTelefone);
        tvTexto = (TextView) v.findViewById(R.id.detalhesEmpresa_tvTexto);
        rtRatingBar = (RatingBar) v.findViewById(R.id.detalhesEmpresa_rating);
        tvSite = (TextView) v.findViewById(R.id.detalhesEmpresa_tvSite);
        tvFacebook = (TextView) v.findViewById(R.id.detalhesEmpresa_tvFacebook);
        tvTwitter = (TextView) v.findViewById(R.id.detalhesEmpresa_tvTwitter);
        llSiteContainner = (LinearLayout) v.findViewById(R.id.detalhesEmpresa_llSiteContainner);
        llFacebookContainner = (LinearLayout) v.findViewById(R.id.detalhesEmpresa_llFacebookContainner);
        llTwitterContainner = (LinearLayout) v.findViewById(R.id.detalhesEmpresa_llTwitterContainner);
        lViewPromocoes = (ListView) v.findViewById(R.id.lv_promocao);
        LinearLayout llAvaliaco = (LinearLayout) v.findViewById(R.id.ll_avaliacao);
        imVaga1 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas1);
        imVaga2 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas2);
        imVaga3 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas3);
        imVaga4 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas4);
        imVaga5 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas5);
        imVaga6 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas6);
        imVaga7 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas7);
        imVaga8 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas8);
        imVaga9 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas9);
        imVaga10 = (ImageView)v.findViewById(R.id.diasDisponiveisReserva_imVagas10);
        layoutIcones = (LinearLayout) v.findViewById(R.id.layout_icones);
        tvVagasOcupacao = (TextView) v.findViewById(R.id.ocupacao_tvVagas);
        AdView adView = (AdView) v.findViewById(R.id.adView);



        // The bar only displays the overall rating; the user rates through AvaliacaoFragment
        // instead.
        rtRatingBar.setEnabled(false);


        // The promotion list becomes visible only when the establishment carried a promotion;
        // otherwise it keeps the layout's visibility.
        if(promocoes.size() > 0){
            lViewPromocoes.setVisibility(View.VISIBLE);
            adapterListPromocoes = new ListaPromocoesAdapter(promocoes, getActivity());
            lViewPromocoes.setAdapter(adapterListPromocoes);
        }


        // Installed even when the list is empty; onScroll only fetches when totalItemCount is
        // above zero.
        lViewPromocoes.setOnScrollListener(this);


        /** mostra a mensagem de alerta do estabelecimento, com titulo em vermelho **/
        if (estabelecimento.getMensagemAlerta() != null && !estabelecimento.getMensagemAlerta().isEmpty()) {
            AlertDialog alerta = new AlertDialog.Builder(getActivity())
                    .setTitle("Alerta")
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(estabelecimento.getMensagemAlerta())
                    .setPositiveButton(getString(R.string.ok), null)
                    .show();

            // The title and divider belong to the platform dialog layout, so their ids are looked
            // up by name after show() has created the views.
            Dialog d = alerta;
            int dividerId = d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = d.findViewById(dividerId);
            // Dialog layouts without a title divider (e.g. Material) leave only the title to colour.
            if (divider != null)
                divider.setBackgroundColor(getResources().getColor(R.color.red));

            int textViewId = d.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = (TextView) d.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(R.color.red));
        }


        // Needs only estabelecimento, so it can run before the logged-in user is loaded.
        setDadosOnView();



        // Starts with a blank user. If the DAO throws, that blank object stays; if the DAO returns
        // null, the null checks below treat it as logged out.
        usuarioLogado = new UsuarioLogado();
        UsuarioLogadoDao usuarioLogadoDao = new UsuarioLogadoDao(getContext());
        try {
            usuarioLogado = usuarioLogadoDao.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The occupancy row replaces the rating bar only for a logged-in user (id above 0) when
        // the occupancy string is non-empty. Everyone else sees the overall rating.
        if (estabelecimento.getOcupacao() != null && !estabelecimento.getOcupacao().isEmpty() && usuarioLogado != null &&
                usuarioLogado.getIdUsuario() > 0) {
            carregaViewOcupacao();
            rtRatingBar.setVisibility(View.GONE);
            layoutIcones.setVisibility(View.VISIBLE);
            tvVagasOcupacao.setVisibility(View.VISIBLE);

        } else {
            rtRatingBar.setVisibility(View.VISIBLE);
            rtRatingBar.setRating(estabelecimento.getNotaGeral());
            layoutIcones.setVisibility(View.GONE);
            tvVagasOcupacao.setVisibility(View.GONE);
        }


        // Tapping the image starts the location-checked rating flow, and tapping the rating area
        // lists existing ratings. Both require a logged-in user.
        imImagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avaliarEstabelecimento();
            }
        });

        llAvaliaco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listaAvaliacaoResults();
            }
        });


        // Only built here. Connecting waits until the user asks to rate, so location is requested
        // only then.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        locationListener = this;

        // The ad is added only when getIs_propaganda equals 1; otherwise the ad view is hidden.
        if (estabelecimento.getIs_propaganda() == 1) {
            AdMobsUtil.addAdView(getActivity(), v);
        } else {
            adView.setVisibility(View.GONE);
        }


        // Records a visit each time onCreateView runs, using user id 0 when no user was loaded.
        ControllerEstabelecimentos controllerEstabelecimentos = new ControllerEstabelecimentos();
        controllerEstabelecimentos.estabelecimentoUpdateVisita(estabelecimento.getIdEstabelecimento(), getActivity(), (usuarioLogado != null ? usuarioLogado.getIdUsuario() : 0));
        return v;
    }

    /**
     * The social bar is a child fragment. On recreation the child manager already holds it, so
     * findFragmentById prevents adding a second copy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        socialBar = fm.findFragmentById(R.id.frSocialBar);

        if (socialBar == null) {
            socialBar = new SocialBarFragment();
            fm.beginTransaction().replace(R.id.frSocialBar, socialBar).commit();
        }
    }


    /**
     * Fills the static views from estabelecimento. The site, Facebook and Twitter rows are hidden
     * when their value is null or empty.
     */
    private void setDadosOnView() {

        /** popula os dados do estabelecimento nas views */
        DownloadImagemUtil downloader = new DownloadImagemUtil(getActivity());
        // The image path from getImg is appended to a fixed host, and the progress bar is handed
        // over for the download to manage.
        downloader.download(getActivity(), "http://www.portal.example" + estabelecimento.getImg(), imImagem, pgImagem);

        tvNomeEmpresa.setText(estabelecimento.getEstabelecimento());
        // Shows the raw getNotaGeral value, unformatted.
        tvNota.setText("Nota: " + estabelecimento.getNotaGeral());
        tvEndereco.setText(estabelecimento.getEnderecoCompleto());
        tvTelefone.setText(estabelecimento.getTelefone());
        tvTexto.setText(estabelecimento.getDescricao());

        if (estabelecimento.getSite() != null && estabelecimento.getSite().length() > 0) {
            tvSite.setText(estabelecimento.getSite());
        } else {
            llSiteContainner.setVisibility(View.GONE);
        }

        if (estabelecimento.getFacebook() != null && estabelecimento.getFacebook().length() > 0) {
            tvFacebook.setText(estabelecimento.getFacebook());
        } else {
            llFacebookContainner.setVisibility(View.GONE);
        }

        if (estabelecimento.getTwitter() != null && estabelecimento.getTwitter().length() > 0) {
            tvTwitter.setText(estabelecimento.getTwitter());
        } else {
            llTwitterContainner.setVisibility(View.GONE);
        }
    }

    /**
     * The menu appears only because onResume calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_avaliacao, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;

        // Opens AvaliacaoFragment without the location check used by avaliarEstabelecimento.
        if (item.getItemId() == R.id.action_avaliar) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment f = new AvaliacaoFragment();
            // Passes this fragment's own arguments along, so AvaliacaoFragment receives the same
            // bundle this screen got.
            f.setArguments(getArguments());
            ft.replace(R.id.flMainFrame, f);
            ft.addToBackStack("menuPrincial");
            ft.commit();
        } else {
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }

    /**
     * Each resume hides the footer elements, sets the title and shows the action bar. The casts
     * require the host activity to be Main.
     */
    @Override
    public void onResume() {
        IFooterFragment footer = (IFooterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);
        if (footer != null) footer.setElementsVisibility(false, false, false);

        ((Main) getActivity()).setCustomTitle("Estabelecimento");
        ((Main) getActivity()).exibeActionBar(true, false);

        // Called on every resume so the rating menu returns after onStop hides the action bar.
        setHasOptionsMenu(true);
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("onItemClick:", String.valueOf(view.getId()));
        Log.d("onItemClick2:", String.valueOf(id));
        Log.d("onItemClick3:", String.valueOf(idViewPedido));

        // Both the order dialog and the address dialog use this fragment as their item listener. A
        // row whose view id equals the static idViewPedido counts as an order, and any other row
        // counts as an address.
        if (view.getId() == idViewPedido) {

            ((Pedido) adapterListaPedidos.getItem(position)).getStatusPedido();
            // The order dialog is closed before navigating, so it does not stay over the next
            // screen.
            dialogPedidos.dismiss();
            FragmentTransaction fragt = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment f = new PedidosFragment();

            Bundle b = new Bundle();
            b.putSerializable("00000002", estabelecimento);
            b.putSerializable("00000003", usuarioLogado);
            try {
                // PedidosFragment receives the establishment, the user, enderecoSelecionado, the
                // full address list and the tapped order under "pedidos".
                b.putSerializable("endereco", enderecoSelecionado);
                b.putSerializable("enderecos", enderecos);
                b.putSerializable("pedidos", ((Pedido) adapterListaPedidos.getItem(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            f.setArguments(b);
            fragt.replace(R.id.flMainFrame, f);
            fragt.addToBackStack("menuPrincial");
            fragt.commit();
        } else {

            // Address rows ask for confirmation first. On yes, PedidosFragment opens with the
            // tapped address under "endereco" and no "pedidos" entry.
            new AlertDialog.Builder(getActivity())
                    .setMessage("Confirma endereço de entrega?")
                    .setPositiveButton(getActivity().getString(R.string.sim), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogEnderecos != null)
                                dialogEnderecos.dismiss();

                            FragmentTransaction fragt = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment f = new PedidosFragment();

                            Bundle b = new Bundle();
                            b.putSerializable("00000002", estabelecimento);
                            b.putSerializable("00000003", usuarioLogado);

                            // position is the one captured from the outer onItemClick call, so it
                            // indexes the address adapter as it was when tapped.
                            if (adapterListaEnderecos != null)
                                b.putSerializable("endereco", (Endereco) adapterListaEnderecos.getItem(position));
                            b.putSerializable("enderecos", enderecos);

                            f.setArguments(b);
                            fragt.replace(R.id.flMainFrame, f);
                            fragt.addToBackStack("menuPrincial");
                            fragt.commit();

                        }
                    })
                    .setNegativeButton(getActivity().getString(R.string.nao), null)
                    .show();

        }

    }

    /**
     * Only rows whose view id differs from idViewPedido, meaning address rows, get an action mode
     * with edit and delete. Every long click returns true and is consumed, so no item click
     * follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (view.getId() != idViewPedido) {
            view.startActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.setTitle("Endereço Selecionado");
                    mode.getMenuInflater().inflate(R.menu.menu_ss_edit, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false means the menu built in onCreateActionMode is left
                    // unchanged.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    boolean b;
                    switch (item.getItemId()) {
                        // Edit only closes the address dialog here.
                        case R.id.action_edit:
                            dialogEnderecos.dismiss();
                            b = true;
                            break;

                        // Delete asks for confirmation, then hands the id to ControllerEnderecos
                        // with this fragment. setDeletarEndereco depends on enderecoDeletado being
                        // set at this point.
                        case R.id.action_delete:
                            if (adapterListaEnderecos != null) {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage("Deletar Endereço " + ((Endereco) adapterListaEnderecos.getItem(position)).getEndereco())
                                        .setPositiveButton(getActivity().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ControllerEnderecos controllerEnderecos = new ControllerEnderecos();
                                                enderecoDeletado = (Endereco) adapterListaEnderecos.getItem(position);
                                                controllerEnderecos.deletarEndereco(enderecoDeletado.getIdEndereco(), usuarioLogado.getIdUsuario(), EstabelecimentoDetalhesFragment.this);
                                            }
                                        })
                                        .setNegativeButton(getActivity().getString(R.string.nao), null)
                                        .show();

                            }

                            b = true;
                            break;

                        default:
                            b = false;
                    }
                    return b;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Refreshes the address list whenever the action mode closes, whichever action
                    // was taken.
                    adapterListaEnderecos.notifyDataSetChanged();
                }
            });
        }


        return true;
    }

    /**
     * Also used by abrirListaProdutos to pick which establishment's products to request.
     */
    @Override
    public Estabelecimento getEstabelecimento() {
        return estabelecimento;
    }

    /**
     * Closes the progress dialog opened by abrirListaProdutos, then shows the products, or an
     * empty-list title.
     */
    @Override
    public void setListaProdutos(List<Produto> lista) {
        if(progress != null) progress.dismiss();
        showDialogProdutos(lista);
    }

    /**
     * Starts the product request for this establishment and the user's id, then shows the progress
     * dialog that setListaProdutos closes.
     */
    @Override
    public void abrirListaProdutos() {
        ControllerProdutos p = new ControllerProdutos();
        p.listarProdutosEstabelecimento(this, this.getEstabelecimento(), usuarioLogado.getIdUsuario());

        progress = ProgressDialog.show(getActivity(),"Buscando produtos","Por favor aguarde...");
    }

    /**
     * Chooses the next step from the lists. With no address, or a first address whose id is 0, the
     * user is sent to register one. With two addresses and no orders, the address picker opens.
     * With one address and no orders, the order dialog opens with its empty title, and its "Novo
     * Pedido" button leads on to the address picker.
     */
    @Override
    public void setLista(ArrayList<Endereco> enderecos, ArrayList<Pedido> pedidos) {
        this.enderecos = enderecos;

        this.pedidos = pedidos;

        if (enderecos.size() == 0 || enderecos.get(0).getIdEndereco() == 0) {
            MessageUtil.showToast("Cadastre um endereço pra continuar.", getActivity());
            FragmentTransaction fragt = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment f = new CadastroEnderecosFragment();

            Bundle b = new Bundle();
            b.putSerializable("00000002", estabelecimento);
            f.setArguments(b);

            fragt.replace(R.id.flMainFrame, f);
            fragt.addToBackStack("menuPrincial");
            fragt.commit();
        } else if (enderecos.size() > 1 && pedidos.size() == 0) {
            showDialogEnderecos(enderecos);
        } else {
            showDialogPedidos(pedidos, enderecos.get(0));
        }
    }



    /**
     * With fine or coarse permission, it logs the last known location and starts updates. Without
     * either, it requests both with request code 6, which onRequestPermissionsResult checks.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // The last known location is only logged; the distance check waits for
            // onLocationChanged so it gets a fix with a current accuracy.
            Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null) {

                Log.d("DEBUG", "current location: " + mCurrentLocation.toString());
                LatLng coordenadas = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            }

            startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION }, 6);
        }
    }

    /**
     * Starts updates only for request code 6, when the first permission was granted and the client
     * is still connected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 6 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGoogleApiClient.isConnected())
            startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Causes 1 and 2 are the GoogleApiClient values for service disconnected and network lost;
        // other causes show nothing.
        if (i == 1)
            Toast.makeText(getActivity(), "Desconectado. Tente novamente.", Toast.LENGTH_SHORT).show();
        else if (i == 2)
            Toast.makeText(getActivity(), "Sem conexão com a internet. Tente novamente.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each fix is checked against the establishment's coordinates, and its accuracy (in metres)
     * decides whether a refusal may be shown.
     */
    @Override
    public void onLocationChanged(Location location) {
        String s = "Localização atualizada: " + Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude());

        LatLng posicao = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng destino = new LatLng(estabelecimento.getLatitude(), estabelecimento.getLongitude());

        getDistance(posicao, destino, location.getAccuracy());
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Requests high-accuracy fixes. Permission is checked again because requestLocationUpdates
     * requires it.
     */
    private void startLocationUpdates() {
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);


        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);
        }
    }

    /**
     * Compares the distance with getRaio directly, so both must be in metres. Example: with radius
     * 100 and distance 250, a fix accurate to 30 m shows the refusal, and a fix accurate to 150 m
     * is ignored while the next one is awaited. At 80 m it opens AvaliacaoFragment.
     */
    public void getDistance(LatLng posicao, LatLng destino, float precisaoGps) {

        try {
            distancia = distance(posicao, destino);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("Distancia entre pontos", String.valueOf(distancia));

        if (distancia > estabelecimento.getRaio()) {
            // Refusing only on fixes better than 100 m keeps a rough first fix from turning away
            // someone who is actually on site; updates keep arriving until one qualifies.
            if (precisaoGps < 100) {
                progress.dismiss();
                mGoogleApiClient.disconnect();
                new AlertDialog.Builder(getActivity())
                        .setTitle("Avaliação não permitida")
                        .setMessage(String.format(Locale.getDefault(), "Você esta à %s Metros do estabelecimento!\nPara realizar a avaliação é necessário estar no estabelecimento", new DecimalFormat("###,###,###.##").format(distancia)))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show();
            }
        } else {
            progress.dismiss();
            // Disconnecting here stops further fixes from running this check again after
            // navigating away.
            mGoogleApiClient.disconnect();

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment f = new AvaliacaoFragment();
            // Unlike the menu path, this bundle carries only the establishment under "00000002".
            Bundle b = new Bundle();
            b.putSerializable("00000002", estabelecimento);
            f.setArguments(b);

            ft.replace(R.id.flMainFrame, f);
            ft.addToBackStack("menuPrincial");
            ft.commit();
        }

    }

    /**
     * Haversine great-circle distance in metres (Earth radius 6371000 m), compared against getRaio
     * and shown in the refusal message.
     */
    public double distance(LatLng startP, LatLng endP) throws Exception {
        double lat1 = startP.latitude;
        double lat2 = endP.latitude;
        double lon1 = startP.longitude;
        double lon2 = endP.longitude;

        // Differences are converted to radians, since Math.sin and Math.cos take radians.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);

        // a is the haversine term: the squared half-chord between the points on a unit sphere.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);

        // c is the central angle in radians. For two points 0.001 degree of latitude apart on one
        // meridian, c is about 1.745e-5, which gives roughly 111 m.
        double c = 2 * Math.asin(Math.sqrt(a));

        return  (6371000 * c);
    }

    /**
     * Only for a logged-in user. A connection is started only if a provider was enabled at the
     * moment of the check. When both are off, the settings dialog is shown and this call ends, so
     * the user has to tap again after enabling location.
     */
    public void avaliarEstabelecimento() {
        if (usuarioLogado != null && usuarioLogado.getIdUsuario() > 0) {
            verificaServicoLocalizacao();

            if (isServiceLocation) {
                progress = ProgressDialog.show(getActivity(), null, "Carregando localização...");
                // Back can cancel the wait, but a touch outside the dialog cannot.
                progress.setCancelable(true);
                progress.setCanceledOnTouchOutside(false);
                mGoogleApiClient.connect();
            }
        } else {
            MessageUtil.showToast("É necessário estar logado para executar essa ação.", getActivity());
        }
    }

    /**
     * Drops the deleted address from the list the address adapter shows.
     */
    public void setDeletarEndereco(boolean sucesso) {
        if (sucesso) {
            // The adapter was built over this same enderecos list, both from setLista and from the
            // order dialog, so removing from the list and notifying updates the open dialog.
            enderecos.remove(enderecoDeletado);
            adapterListaEnderecos.notifyDataSetChanged();
        }
    }

    /**
     * Removes updates and disconnects only while connected, so a rating flow left in progress
     * stops when the screen is no longer visible.
     */
    @Override
    public void onStop() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }



        ((Main) getActivity()).exibeActionBar(false, false);
        super.onStop();
    }

    /**
     * Hides the action bar again in case the fragment is destroyed without passing through this
     * screen's onStop.
     */
    @Override
    public void onDestroy() {
        ((Main)getActivity()).exibeActionBar(false, false);
        super.onDestroy();
    }

    /**
     * Fills the ten icons from the occupancy and vacancy strings. With "30" and "60", each icon
     * stands for 6 people, so icones is 5.0: icons 0 to 4 show, 5 to 9 are hidden, and all use the
     * drawable for the 3 to 5 band.
     */
    private void carregaViewOcupacao(){
        try {

            List<ImageView> listaImagens = new ArrayList<>();
            listaImagens.add(imVaga1);
            listaImagens.add(imVaga2);
            listaImagens.add(imVaga3);
            listaImagens.add(imVaga4);
            listaImagens.add(imVaga5);
            listaImagens.add(imVaga6);
            listaImagens.add(imVaga7);
            listaImagens.add(imVaga8);
            listaImagens.add(imVaga9);
            listaImagens.add(imVaga10);


            try {
                // Percentage is occupancy * 100 / vacancies, rounded to a whole number in pt-BR
                // format. For example, "30" and "60" give "50%". A parse error shows "100%", and so
                // do zero vacancies with some taken (infinity); zero of zero still gives NaN.
                double percentual = (Double.parseDouble(estabelecimento.getOcupacao())*100) / Double.parseDouble(estabelecimento.getVagas_disponiveis());
                tvVagasOcupacao.
                        setText(Double.isInfinite(percentual) ? "100%" : String.format(new Locale("pt","BR"), "%.0f%%", percentual));
            } catch (Exception ex) {
                ex.printStackTrace();
                tvVagasOcupacao.
                        setText("100%");
            }

            // The counts start at 0 so a parse failure leaves them there. Integer.parseInt rejects
            // decimals such as "30.5" that the Double parse above accepts, and the icon row then
            // falls back to zero occupancy.
            int reservas = 0;
            int vagas = 0;

            try{
                reservas = Integer.parseInt(estabelecimento.getOcupacao());
                vagas = Integer.parseInt(estabelecimento.getVagas_disponiveis());
            }catch(Exception e){e.printStackTrace();}

            double pessoasPorIcone = (double)vagas / 10;  //10 fixo em icones.

            double icones;

            // With zero vacancies, any reservation fills all ten icons and none leaves the row
            // empty. icones may exceed 10, for example 90 of 60 gives 15, which shows every icon.
            if(pessoasPorIcone > 0.0)
                icones = reservas / pessoasPorIcone;   // tamanho icone
            else
                icones = reservas > 0 ? 10 : 0;

            System.out.println(reservas + " / " + pessoasPorIcone + " = " + icones);
                for(int i = 0; i < listaImagens.size();++i){
                ImageView im  = listaImagens.get(i);

                // An icon shows when its index is below icones, so a fractional count rounds up:
                // 2.5 shows icons 0, 1 and 2. INVISIBLE keeps the hidden icons' space in the row.
                if(icones <= i) im.setVisibility(View.INVISIBLE);
                else im.setVisibility(View.VISIBLE);

                // The drawable depends on the total icon count, not on the index, so all ten icons
                // share one image.
                if (icones <= 2) {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_launcher));
                } else if (icones <= 5) {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.amigos_visitas));
                } else if (icones > 5 && icones <= 8) {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.minhas_visitas));
                } else {
                    im.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.outras_visitas));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the adapter in a field so onItemClick, the action mode and setDeletarEndereco can
     * reach the rows. The listeners send taps to this fragment, which treats a row as an address
     * unless its view id equals idViewPedido.
     */
    private void showDialogEnderecos(List<Endereco> lista) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        // Reuses the products list layout; only the title and adapter differ.
        View v = inflater.inflate(R.layout.layout_lista_simples_produtos, null);
        ListView lvProdutosEstabelecimentos = (ListView) v.findViewById(R.id.buscaProdutos_lvProdutosListaSimples);
        adapterListaEnderecos = new ListaEnderecosAdapter(lista, getActivity());
        lvProdutosEstabelecimentos.setAdapter(adapterListaEnderecos);
        TextView tvTitulo = (TextView) v.findViewById(R.id.buscaProdutos_tvTituloLista);

        if (lista != null && lista.size() > 0)
            tvTitulo.setText("Enderços do Usuário");
        else
            tvTitulo.setText("O usuário não possui emdereços.");

        b.setView(v);
        b.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Opens address registration with the establishment under "00000002"; the dialog button
        // closes the dialog as it is pressed.
        b.setPositiveButton("Cadastrar Novo ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentTransaction fragt = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment f = new CadastroEnderecosFragment();

                Bundle b = new Bundle();
                b.putSerializable("00000002", estabelecimento);
                f.setArguments(b);

                fragt.replace(R.id.flMainFrame, f);
                fragt.addToBackStack("menuPrincial");
                fragt.commit();
            }
        });

        dialogEnderecos = b.create();
        dialogEnderecos.show();
        lvProdutosEstabelecimentos.setOnItemLongClickListener(this);
        lvProdutosEstabelecimentos.setOnItemClickListener(this);
    }

    /**
     * Display only: no click listeners are set and the adapter is not kept.
     */
    private void showDialogProdutos(List<Produto> lista) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        View v = inflater.inflate(R.layout.layout_lista_simples_produtos, null);
        ListView lvProdutosEstabelecimentos = (ListView) v.findViewById(R.id.buscaProdutos_lvProdutosListaSimples);
        lvProdutosEstabelecimentos.setAdapter(new SublistaBuscaProdutosAdapter(lista, getActivity()));
        TextView tvTitulo = (TextView) v.findViewById(R.id.buscaProdutos_tvTituloLista);

        if (lista != null && lista.size() > 0)
            tvTitulo.setText("Produtos do estabelecimento");
        else
            tvTitulo.setText("O estabelecimento não tem produtos.");

        b.setView(v);
        b.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        b.create().show();
    }

    /**
     * Stores the adapter so onItemClick can fetch the tapped order, and keeps the dialog so that
     * click can close it.
     */
    private void showDialogPedidos(ArrayList<Pedido> lista, Endereco end) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        View v = inflater.inflate(R.layout.layout_lista_simples_produtos, null);
        ListView lvPedidosEstabelecimentos = (ListView) v.findViewById(R.id.buscaProdutos_lvProdutosListaSimples);
        adapterListaPedidos = new ListaPedidosAdapter(lista, getActivity());
        lvPedidosEstabelecimentos.setAdapter(adapterListaPedidos);
        TextView tvTitulo = (TextView) v.findViewById(R.id.buscaProdutos_tvTituloLista);

        if (lista != null && lista.size() > 0)
            tvTitulo.setText("Pedidos do Usuário");
        else
            tvTitulo.setText("O usuário não possui Pedidos.");

        b.setView(v);
        b.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Moves to the address picker over the full enderecos list saved by setLista.
        b.setPositiveButton("Novo Pedido ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialogEnderecos(enderecos);
            }
        });
        dialogPedidos = b.create();
        dialogPedidos.show();
        lvPedidosEstabelecimentos.setOnItemLongClickListener(this);
        lvPedidosEstabelecimentos.setOnItemClickListener(this);
    }

    /**
     * Only for a logged-in user. The controller receives this fragment, and setNotas shows the
     * result.
     */
    public void listaAvaliacaoResults() {
        if (usuarioLogado != null && usuarioLogado.getIdUsuario() > 0) {
            ControllerEstabelecimentos controllerEstabelecimentos= new ControllerEstabelecimentos();
            controllerEstabelecimentos.listNotasEstabelecimento(estabelecimento, this);
        } else {
            MessageUtil.showToast("É necessário estar logado para executar essa ação.", getActivity());
        }
    }

    /**
     * The list is wrapped in a ScrollView inside the dialog. The title goes through Html.fromHtml,
     * so any markup in it would be rendered.
     */
    private void viewAvaliacaoProdudo(ArrayList<Notas> listaNotas) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.component_comanda_list_view, null);
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(view);

        RecyclerView recyclerViewResults = (RecyclerView) view.findViewById(R.id.recycler_view_produtos);
        RecyclerView.LayoutManager layout = new LinearLayoutManager(getActivity());
        recyclerViewResults.setLayoutManager(layout);

        String titulo = "Nosso Atendimento está:";


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(scrollView).setTitle(Html.fromHtml(titulo))
                .setIcon(R.drawable.ic_launcher);

        if (listaNotas.size() > 0) {


            ListaAvaliacaoRespostasAdapter mAdapter = new ListaAvaliacaoRespostasAdapter(listaNotas, getActivity());
            recyclerViewResults.setAdapter(mAdapter);


        }

        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * An empty result shows nothing at all, without any message.
     */
    public void setNotas(ArrayList<Notas> listaNotas) {
        if (listaNotas.size() > 0) {
            viewAvaliacaoProdudo(listaNotas);
        }
    }

    /**
     * Each provider is checked in its own try, so a failure on one still lets the other count. For
     * example, GPS off with network on sets isServiceLocation to true.
     */
    private void verificaServicoLocalizacao() {

        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false, networkEnabled = false;

        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {

            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!gpsEnabled && !networkEnabled) {
            isServiceLocation = false;
            dialogLocator = new AlertDialog.Builder(getActivity())
                    .setMessage("GPS desligado")
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.abrir_configuracoes_localizacao),
                            new DialogInterface.OnClickListener() {
                                // Opens the system location settings and sets the flag right away
                                // without checking again, so the next call to
                                // verificaServicoLocalizacao decides afresh.
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    //Abre o painel de configurações do GPS
                                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(myIntent);
                                    isServiceLocation = true;
                                    dialogLocator.dismiss();
                                }
                            }).setNegativeButton("Cancelar", null).show();


        } else {
            isServiceLocation = true;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Fires when the last row is visible. It runs on every scroll callback while that holds, so
     * promotions are requested again until setList receives a non-empty list.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(  (totalItemCount > 0) && (firstVisibleItem + visibleItemCount == totalItemCount) && !finalLista ){
            ControllerPromocoes c = new ControllerPromocoes();
            c.listarTodasPromocoes(this,estabelecimento.getIdEstabelecimento());

        }
    }

    /**
     * An empty reply keeps the current promotions and leaves finalLista false. A non-empty one
     * replaces the list, rebinds a new adapter and stops further fetches.
     */
    public  void setList(List<Promocao> l){
        if(l.size()>0){
            promocoes.clear();
            promocoes.addAll(l);

            adapterListPromocoes = new ListaPromocoesAdapter(promocoes, getActivity());
            lViewPromocoes.setAdapter(adapterListPromocoes);
            finalLista = true;
        }
    }

    /**
     * Hands the establishment and this fragment to the controller, with null and 0 as its other
     * two arguments.
     */
    public void listaSegidores() {
            ControllerEstabelecimentos controllerEstabelecimentos= new ControllerEstabelecimentos();
            controllerEstabelecimentos.listarSergidores(estabelecimento, this,null, 0);
    }


    /**
     * Same call pattern as listaSegidores, asking for the establishment's photos.
     */
    public void listaFotos() {
        ControllerEstabelecimentos controllerEstabelecimentos= new ControllerEstabelecimentos();
        controllerEstabelecimentos.listarFotos(estabelecimento, this,null, 0);
    }


}
