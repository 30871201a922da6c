// Stand-in for android.support.v4.app.FragmentActivity (Android support library v4): an activity
// that shows support fragments. getSupportFragmentManager wraps the platform FragmentManager; Back
// pops its back stack first and only leaves the activity when the stack is empty; permission
// results that reach the activity are handed on to every added support fragment, child fragments
// included.
package android.support.v4.app;

import android.app.Activity;

import java.util.ArrayList;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    @Override
    public void onBackPressed() {
        android.app.FragmentManager fm = getFragmentManager();
        if (!fm.isStateSaved() && fm.popBackStackImmediate())
            return;
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every added support fragment gets every result; the support library passes a result only
        // to the fragment that asked.
        repassarPermissoes(getFragmentManager(), requestCode, permissions, grantResults);
    }

    private static void repassarPermissoes(android.app.FragmentManager fm, int requestCode,
            String[] permissions, int[] grantResults) {
        for (android.app.Fragment f : new ArrayList<android.app.Fragment>(fm.getFragments())) {
            if (!f.isAdded())
                continue;
            Fragment suporte = Fragment.deHospedeiro(f);
            if (suporte != null)
                suporte.onRequestPermissionsResult(requestCode, permissions, grantResults);
            repassarPermissoes(f.getChildFragmentManager(), requestCode, permissions, grantResults);
        }
    }
}
