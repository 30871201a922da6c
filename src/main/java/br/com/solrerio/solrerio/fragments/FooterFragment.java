/*
 * Footer bar whose buttons act on whatever fragment is in the main frame. The search button shows
 * the filter field and forces the keyboard open. Enter, Done or the filter button call filtrar,
 * which casts the main-frame fragment to ListFilterFragment, passes it the text, then hides and
 * clears the field and closes the keyboard. The refine button casts the same fragment to
 * IListRefineFragment and opens its dialog. Screens call setElementsVisibility from onResume to
 * choose which buttons show. A failed cast is caught and only printed.
 */
package br.com.solrerio.solrerio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.interfaces.IFooterFragment;
import br.com.solrerio.solrerio.interfaces.IListRefineFragment;
import br.com.solrerio.solrerio.interfaces.ListFilterFragment;

public class FooterFragment extends Fragment implements IFooterFragment{

	private ImageView imRefine;
    private ImageView imSearch;
    private LinearLayout llContainnerFiltro;
    private EditText etFiltro;
    private ImageView imFiltrar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.footer_fragment, null);
        imRefine = (ImageView)v.findViewById(R.id.footer_imRefinar);
        imSearch = (ImageView)v.findViewById(R.id.footer_imPesquisa);
        llContainnerFiltro = (LinearLayout)v.findViewById(R.id.footer_llContainnerFiltro);
        etFiltro = (EditText)v.findViewById(R.id.filtro_etFiltro);
        imFiltrar = (ImageView)v.findViewById(R.id.filtro_imfiltrar);
        imSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                //Exibe o teclado e o campo de filtro
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                llContainnerFiltro.setVisibility(View.VISIBLE);
                etFiltro.requestFocus();
                etFiltro.setFocusable(true);
                // Forces the keyboard open on the filter field just made visible, also when it
                // is already open.
                imm.showSoftInput(etFiltro, InputMethodManager.SHOW_FORCED);
			}
		});
        
        imRefine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
                    // Casts whatever fragment is in the main frame. If that fragment does not
                    // implement the interface, the ClassCastException is caught below and the tap
                    // does nothing.
                    IListRefineFragment ft = (IListRefineFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flMainFrame);
                    ft.showDialogRefinar();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});

        etFiltro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //Filtra ao pressionar enter ou concluir a edicao
                if ((event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    filtrar();
                }

                // Returns false so the editor's own handling of the action still runs.
                return false;
            }
        });
        imFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filtrar();
            }
        });
		return v;
	}

    @Override
    public void setElementsVisibility(boolean search, boolean refine, boolean searchField){
        // Each flag maps to VISIBLE or GONE, so hidden buttons take no space in the footer.
        imRefine.setVisibility((refine) ? View.VISIBLE : View.GONE);
        imSearch.setVisibility((search) ? View.VISIBLE : View.GONE);
        // Hiding the search button also closes an open filter field, discards its text and hides
        // the keyboard, so a half-typed filter does not carry over to the next screen.
        if(!search) {
            llContainnerFiltro.setVisibility(View.GONE);
            etFiltro.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * The text is read and passed on before the field is cleared. Clearing first would send an
     * empty filter.
     */
    private void filtrar() {
        try {
            ListFilterFragment ft = (ListFilterFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.flMainFrame);
            ft.filtrar(etFiltro.getText().toString());
            llContainnerFiltro.setVisibility(View.GONE);
            etFiltro.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
