// Stand-in for android.support.v4.app.Fragment (Android support library v4): a piece of a screen
// with its own view and lifecycle. Each support fragment is backed by a platform
// android.app.Fragment (Fragment.Host) that the platform FragmentManager adds, replaces and keeps
// on its back stack; the host hands its lifecycle, result, permission and options-menu callbacks
// on to the support fragment, and the support fragment's getters read from the host.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    private static final String CLASSE = "android.support.v4.app.Fragment.classe";
    private static final String ARGUMENTOS = "android.support.v4.app.Fragment.argumentos";

    Host hospedeiro;

    public Fragment() {
        hospedeiro = new Host();
        hospedeiro.fragmento = this;
        Bundle b = new Bundle();
        b.putString(CLASSE, getClass().getName());
        hospedeiro.setArguments(b);
    }

    /** The support fragment shown by a platform fragment, or null if it is not a host. */
    static Fragment deHospedeiro(android.app.Fragment f) {
        return f instanceof Host ? ((Host) f).fragmento : null;
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) hospedeiro.getActivity();
    }

    public Context getContext() {
        return hospedeiro.getContext();
    }

    public final Bundle getArguments() {
        return hospedeiro.getArguments().getBundle(ARGUMENTOS);
    }

    /**
     * Unlike the support library's setArguments, which throws IllegalStateException once the
     * fragment is active and its state has been saved, this stub has no such check: it only
     * replaces the nested bundle inside the host's arguments.
     */
    public void setArguments(Bundle args) {
        hospedeiro.getArguments().putBundle(ARGUMENTOS, args);
    }

    public View getView() {
        return hospedeiro.getView();
    }

    public final Resources getResources() {
        return hospedeiro.getResources();
    }

    public final String getString(int resId) {
        return hospedeiro.getString(resId);
    }

    public final FragmentManager getFragmentManager() {
        android.app.FragmentManager fm = hospedeiro.getFragmentManager();
        return fm == null ? null : new FragmentManager(fm);
    }

    public final FragmentManager getChildFragmentManager() {
        return new FragmentManager(hospedeiro.getChildFragmentManager());
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        hospedeiro.setHasOptionsMenu(hasMenu);
    }

    public void startActivity(Intent intent) {
        hospedeiro.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        hospedeiro.startActivityForResult(intent, requestCode);
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return hospedeiro.shouldShowRequestPermissionRationale(permission);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * These lifecycle callbacks have empty bodies, and Host calls them without checking whether an
     * override called super. The support library's versions mark the call as made, and its
     * FragmentManager throws SuperNotCalledException when an override of onActivityCreated,
     * onResume, onStop, onDestroyView or onDestroy skips super.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The platform fragment behind a support fragment. When the platform re-creates it from saved
     * state, it re-creates the support fragment from the class name kept in its arguments.
     */
    public static class Host extends android.app.Fragment {

        Fragment fragmento;

        public Host() {
        }

        private Fragment fragmento() {
            if (fragmento == null) {
                String classe = getArguments().getString(CLASSE);
                try {
                    fragmento = (Fragment) Class.forName(classe, true, Host.class.getClassLoader())
                            .getConstructor().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Unable to instantiate fragment " + classe, e);
                }
                fragmento.hospedeiro = this;
            }
            return fragmento;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            fragmento();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragmento().onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            fragmento().onActivityCreated(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            fragmento().onResume();
        }

        @Override
        public void onStop() {
            super.onStop();
            fragmento().onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            fragmento().onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragmento().onDestroy();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            fragmento().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            fragmento().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            fragmento().onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            fragmento().onPrepareOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return fragmento().onOptionsItemSelected(item);
        }
    }
}
