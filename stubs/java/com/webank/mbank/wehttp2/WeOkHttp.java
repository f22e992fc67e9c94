// Stand-in for the Webank wehttp2 client (com.webank.mbank.wehttp2), which no registry serves.
// Hands each request on to an okhttp client; bodies and answers go through gson.
package com.webank.mbank.wehttp2;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public class WeOkHttp {

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public WeReq post(String url) {
        return new WeReq(client, gson, url);
    }
}
