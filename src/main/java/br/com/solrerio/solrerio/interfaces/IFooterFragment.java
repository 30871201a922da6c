package br.com.solrerio.solrerio.interfaces;

/**
 * The footer held in flFooter: each screen tells it which of its controls to show.
 */
public interface IFooterFragment {

    void setElementsVisibility(boolean search, boolean refine, boolean searchField);
}
