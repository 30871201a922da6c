/*
 * Builds the main menu screen from a layout of image buttons and wires each button to a
 * destination. Five buttons each replace whatever fragment occupies the flMainFrame container with
 * a new destination fragment and push that transaction on the back stack, so Back pops it and this
 * menu reappears. The messages button instead starts a separate activity. On resume it passes
 * false for all three footer flags through the fragment in flFooter and sets the title through the
 * host activity, so the host must be Main.
 */
package br.com.solrerio.solrerio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.activities.Main;
import br.com.solrerio.solrerio.activities.MensagensActivity;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;

public class MenuSolreRioFragment extends Fragment {
	
	private TextView tvConcursoCultural;
	/**
	 * Bound in onCreateView, and each one receives its own click listener there.
	 */
	private ImageView imSolreRio,
	                  imPromocoes,
	                  imMensagens,
	                  imLugares,
	                  imAgenda,
	                  imListaCompras;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflating with a null root discards the layout's own root layout_ attributes, so
		// explicit MATCH_PARENT params are set next to make the menu fill its container.
		View v = inflater.inflate(R.layout.solrerio_menu_fragment, null);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		
		imSolreRio = (ImageView) v.findViewById(R.id.menuSolreRio_imSolreRio);
		imPromocoes = (ImageView) v.findViewById(R.id.menuSolreRio_imPromocoes);
		imMensagens = (ImageView) v.findViewById(R.id.menuSolreRio_imMensagens);
		imLugares = (ImageView) v.findViewById(R.id.menuSolreRio_imLugares);
		imAgenda = (ImageView) v.findViewById(R.id.menuSolreRio_imAgenda);
		imListaCompras = (ImageView) v.findViewById(R.id.menuSolreRio_imListaCompras);
		
		imSolreRio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new fragment instance is created on every click, and addToBackStack lets Back
				// return to this menu instead of leaving the activity.
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment f = new EstabelecimentosFavoritosFragment();
				ft.replace(R.id.flMainFrame, f);
				ft.addToBackStack("menuSolrerio");
				ft.commit();
			}
		});
		
		imPromocoes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment f = new PromocoesFragment();
				ft.replace(R.id.flMainFrame, f);
				ft.addToBackStack("menuSolrerio");
				ft.commit();
			}
		});
		
		imAgenda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment f = new AgendaFragment();
				ft.replace(R.id.flMainFrame, f);
				ft.addToBackStack("menuSolrerio");
				ft.commit();
			}
		});
		
		imListaCompras.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment f = new ComandasListaFragment();
				ft.replace(R.id.flMainFrame, f);
				ft.addToBackStack("menuPrincial");
				ft.commit();
			}
		});
		
		imLugares.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment f = new ListaCategoriasFragment();
				ft.replace(R.id.flMainFrame, f);
				ft.addToBackStack("menuPrincial");
				ft.commit();
			}
		});
		
		imMensagens.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Messages open as their own activity, so no fragment transaction or back-stack
				// entry is made here; Back returns through the activity stack.
				startActivity(new Intent(getActivity(), MensagensActivity.class));
			}
		});
		return v;
	}
	
	@Override
	public void onResume() {
		
		// Whatever fragment sits in flFooter is cast to IFooterFragment, so it must implement that
		// interface or this cast throws.
		IFooterFragment footer = (IFooterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flFooter);
		
		// findFragmentById returns null when flFooter holds no fragment, and the footer call is
		// then skipped.
		if (footer != null)
			footer.setElementsVisibility(false, false, false);
		
		((Main)getActivity()).setCustomTitle("Menu Principal");
		
		super.onResume();
	}
	
	
	
}
