// Stand-in for the support library's compat activity, known only by its shrunk name.
package android.support.v7.app;

import android.app.Activity;

public class e extends Activity {
    public android.support.v4.app.l e() {
        return new android.support.v4.app.l(getFragmentManager());
    }
}
