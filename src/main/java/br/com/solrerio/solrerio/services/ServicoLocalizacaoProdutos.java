/*
 * Runs a started service that listens for network location updates and, for each fix, asks the
 * Google Geocoding web service which city and state it lies in, then starts a product sync for
 * that place. onStartCommand registers the listener once per instance. onLocationChanged does the
 * lookup on a new thread and calls buscarProdutos, which pairs the stored logged-in user with the
 * saved CidadeLocalizador for that city, or a new one, and starts
 * SincronizacaoAutomaticaLocalizador. onProviderEnabled registers again when the network provider
 * comes back.
 */
package br.com.solrerio.solrerio.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import br.com.solrerio.solrerio.beans.CidadeLocalizador;
import br.com.solrerio.solrerio.beans.UsuarioLogado;
import br.com.solrerio.solrerio.dao.CidadesLocalizadorDao;
import br.com.solrerio.solrerio.dao.UsuarioLogadoDao;
import br.com.solrerio.solrerio.http.HttpConnection;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicoLocalizacaoProdutos extends Service implements LocationListener {

	/**
	 * With zero minimum time and distance, every update the provider delivers triggers its own
	 * geocoding request and sync.
	 */
	private static final float DISTANCE = 0;
	private static final long TIME = 0;

	private LocationManager locationManager = null;
	private Geocoder geo;
	private boolean isActive = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The flag only guards this instance.
		if (!isActive) {

			isActive = true;
			System.out.println("*********************** Iniciando localiza\ufffd\ufffdo de produtos ************************** ");

			geo = new Geocoder(getApplicationContext(), Locale.getDefault());
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME, DISTANCE, this);

		} else {

			System.out.println("*********************** Servi\ufffdo de localiza\ufffd\ufffdo de produtos j\ufffd em execu\ufffd\ufffdo ************************** ");

		}

		// Returns the default Service result, which asks the system to recreate the service if it
		// is killed.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Called from the lookup thread. A city with no stored record, or a record with no city name,
	 * gets a fresh unsaved CidadeLocalizador holding only the two names; any exception, including
	 * one from a null logged-in user, is printed and no sync starts.
	 */
	public void buscarProdutos(String cidade, String estado) {

		try {

			UsuarioLogadoDao usuarioLogadoDao = new UsuarioLogadoDao(getApplicationContext());
			UsuarioLogado usuarioLogado = usuarioLogadoDao.get();

			System.out.println("Buscando produtos para " + cidade + " e estado " + estado);

			CidadesLocalizadorDao cidadeLocalizadorDao = new CidadesLocalizadorDao(getApplicationContext());
			CidadeLocalizador cidadeLocalizador = cidadeLocalizadorDao.get(cidade, estado);

			if (cidadeLocalizador == null || cidadeLocalizador.getCidade() == null){
				cidadeLocalizador = new CidadeLocalizador();
				cidadeLocalizador.setCidade(cidade);
				cidadeLocalizador.setEstado(estado);
			}

			SincronizacaoAutomaticaLocalizador sincLocalizador = new SincronizacaoAutomaticaLocalizador(getApplicationContext(), usuarioLogado.getIdUsuario(), cidadeLocalizador);
			sincLocalizador.start();

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("*********************** Falhou ao tentar localizar produtos ************************** ");
		}
	}

	@Override
	public void onLocationChanged(final Location location) {
		System.out.println("************* atualizou coordenadas");

		// The HTTP request runs off the main thread, where the location callback arrives; each
		// update starts its own thread, so several lookups can overlap.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					String latitude = String.valueOf(location.getLatitude());
					String longitude = String.valueOf(location.getLongitude());
					String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+latitude+","+longitude+"&sensor=false";
					HttpConnection connection = new HttpConnection(url);
					String json = connection.sendGetRequest();
					System.out.println(json);

					JSONObject jObject = new JSONObject(json);
					JSONArray jaResults = jObject.getJSONArray("results");
					// The city and the state are the parts of the first result typed as such, wherever they are.
					JSONArray componentes = jaResults.getJSONObject(0).getJSONArray("address_components");
					String cidade = null, estado = null;
					for (int i = 0; i < componentes.length(); i++) {
						String tipos = componentes.getJSONObject(i).getJSONArray("types").toString();
						if (tipos.contains("\"administrative_area_level_2\"")) cidade = componentes.getJSONObject(i).getString("long_name");
						if (tipos.contains("\"administrative_area_level_1\"")) estado = componentes.getJSONObject(i).getString("short_name");
					}

					// Only a non-empty city with a two-letter state starts a sync, e.g. the
					// short_name "SP" passes while a full state name would not; an empty results
					// array throws and ends in the catch.
					if(cidade != null && cidade.length() > 0 && estado != null && estado.length() == 2){
						System.out.println("######################### Cidade "+cidade+", "+estado);
						buscarProdutos(cidade, estado);
					}else{
						System.out.println("######################### N\ufffdo conhece o bairro");
					}

				}catch (Exception e) {
					System.out.println("######################### Falha na localiza\ufffd\ufffdo de produtos");
					e.printStackTrace();
				}
			}

		}).start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {
		// Registering the same listener again replaces its earlier request rather than adding a
		// second one.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME, DISTANCE, this);
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	private String corrigeNomeEstado(String nomeEstado){

		if(nomeEstado == null){

			nomeEstado = null;

		}else {

			if (nomeEstado.equals("S\ufffdo Paulo")) {
				nomeEstado = "SP";
			}
		}

		return nomeEstado;
	}
}
