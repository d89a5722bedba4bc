// Stand-in for Fast Android Networking: starts a multipart upload, which ANRequest sends with OkHttp.
package com.androidnetworking;

public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
