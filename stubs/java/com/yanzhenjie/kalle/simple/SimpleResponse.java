/*
 * Stand-in for Kalle's SimpleResponse (com.yanzhenjie:kalle): the HTTP code and the converted
 * body, as the succeed value (2xx) or the failed value (any other code).
 */
package com.yanzhenjie.kalle.simple;

public final class SimpleResponse<S, F> {
    private final int code;
    private final S succeed;
    private final F failed;

    SimpleResponse(int code, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    public int code() {
        return code;
    }

    /** True for HTTP 2xx. */
    public boolean isSucceed() {
        return code >= 200 && code < 300;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }
}
