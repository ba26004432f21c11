/*
 * Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), which no registry serves here.
 * Only the members this app calls: Kalle.get(url) -> param(k, v) -> perform(succeed, failed),
 * done synchronously with a plain HttpURLConnection.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

public final class Kalle {
    private Kalle() {
    }

    /** A GET request to url (it may already hold a query). */
    public static SimpleUrlRequest.Api get(String url) {
        return new SimpleUrlRequest.Api(url);
    }
}
