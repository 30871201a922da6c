// Stand-in for android.support.v4.app.FragmentTransaction (Android support library v4): a set of
// fragment changes committed together. It wraps a platform android.app.FragmentTransaction and
// hands it the platform hosts of the support fragments.
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction plataforma;

    FragmentTransaction(android.app.FragmentTransaction plataforma) {
        this.plataforma = plataforma;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        plataforma.replace(containerViewId, fragment.hospedeiro);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        plataforma.remove(fragment.hospedeiro);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        plataforma.addToBackStack(name);
        return this;
    }

    public int commit() {
        return plataforma.commit();
    }
}
