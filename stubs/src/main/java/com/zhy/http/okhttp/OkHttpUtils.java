// Stands in for okhttputils (com.zhy.http.okhttp, served by no registry): the members the app calls, handing on to OkHttp 4.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/** Entry point: post() starts a form POST. */
public class OkHttpUtils {
    public static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
