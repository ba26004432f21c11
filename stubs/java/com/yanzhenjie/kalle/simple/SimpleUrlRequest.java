/*
 * Stand-in for Kalle's SimpleUrlRequest (com.yanzhenjie:kalle): a GET built from a URL and query
 * parameters, performed synchronously with a plain HttpURLConnection.
 */
package com.yanzhenjie.kalle.simple;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SimpleUrlRequest {
    public static class Api {
        private final StringBuilder url;
        private boolean hasQuery;

        public Api(String url) {
            if (url == null) throw new IllegalArgumentException("url is null");
            this.url = new StringBuilder(url);
            hasQuery = url.contains("?");
        }

        /** Adds a URL-encoded (UTF-8) query parameter. */
        public Api param(String key, String value) {
            url.append(hasQuery ? '&' : '?').append(encode(key)).append('=').append(encode(value));
            hasQuery = true;
            return this;
        }

        /**
         * Sends the request and waits. On HTTP 2xx the body is the succeed value, otherwise the
         * failed value; String (the body text) is the only supported type, null leaves it unset.
         *
         * @throws IOException when the server cannot be reached or the body cannot be read
         */
        public <S, F> SimpleResponse<S, F> perform(Class<S> succeed, Class<F> failed) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                int code = connection.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                return new SimpleResponse<>(code, ok ? convert(succeed, body) : null, ok ? null : convert(failed, body));
            } finally {
                connection.disconnect();
            }
        }

        private static <T> T convert(Class<T> type, String body) {
            if (type == null) return null;
            if (type == String.class) return type.cast(body);
            throw new IllegalArgumentException("unsupported response type " + type.getName());
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) return "";
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        }

        private static String encode(String text) {
            try {
                return URLEncoder.encode(text == null ? "" : text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
