// Stand-in for the image loader's OkHttp downloader, known only by its shrunk name: keeps the
// client it downloads with.
package com.b.a;

import okhttp3.OkHttpClient;

public class a_2 {
    public final OkHttpClient client;

    public a_2(OkHttpClient client) {
        this.client = client;
    }
}
