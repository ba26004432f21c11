package com.bellanix.agentliveapp.http;

/**
 * Callbacks of one request, all on the main thread: onStart, then onSucess (a 2xx body) or
 * onFailure, then onFinish. A cancelled request gets no callbacks after onStart.
 */
public abstract class OnResponseListener {
    public void onStart() {
    }

    /**
     * The only callback a listener must implement; the others do nothing by default.
     */
    public abstract void onSucess(String result);

    public void onFailure(Exception e) {
    }

    public void onFinish() {
    }
}
