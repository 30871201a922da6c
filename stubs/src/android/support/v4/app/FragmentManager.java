// Stand-in for android.support.v4.app.FragmentManager (Android support library v4): starts
// fragment transactions, finds the shown fragments and pops the back stack. It wraps the platform
// android.app.FragmentManager, which holds the support fragments' platform hosts.
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager plataforma;

    FragmentManager(android.app.FragmentManager plataforma) {
        this.plataforma = plataforma;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(plataforma.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return Fragment.deHospedeiro(plataforma.findFragmentById(id));
    }

    public void popBackStack() {
        plataforma.popBackStack();
    }

    public boolean popBackStackImmediate() {
        return plataforma.popBackStackImmediate();
    }

    public int getBackStackEntryCount() {
        return plataforma.getBackStackEntryCount();
    }
}
