// Stand-in for the support library's fragment manager and its transaction, known only by their
// shrunk names: they hand on to the framework's.
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class l {
    private final FragmentManager manager;

    public l(FragmentManager manager) {
        this.manager = manager;
    }

    public int d() {
        return manager.getBackStackEntryCount();
    }

    public void b() {
        manager.popBackStack();
    }

    public p a() {
        return new p(manager.beginTransaction());
    }

    public static class p {
        private final FragmentTransaction transaction;

        p(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        // Adds the fragment over the activity's content.
        public p a(Fragment fragment) {
            transaction.add(android.R.id.content, fragment);
            return this;
        }

        public p b() {
            transaction.addToBackStack(null);
            return this;
        }

        public int d() {
            return transaction.commit();
        }
    }
}
