// Stand-in for the image loader library, known only by its shrunk name. It loads no images.
package com.c.a;

import android.content.Context;

public class t {
    private static t shared;
    public final com.b.a.a_2 downloader;
    public boolean m;

    t(com.b.a.a_2 downloader) {
        this.downloader = downloader;
    }

    public static synchronized t a(Context context) {
        if (shared == null)
            shared = new a_2(context).a();
        return shared;
    }

    public static class a_2 {
        public com.b.a.a_2 a;

        public a_2(Context context) {
        }

        public t a() {
            return new t(a);
        }
    }
}
