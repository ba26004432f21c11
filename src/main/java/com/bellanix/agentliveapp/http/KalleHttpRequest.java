/*
 * Runs each request on a shared pool of background threads and hands its outcome back through a
 * main-looper Handler. request registers a tagged call in CALLS before queuing the work. The
 * worker builds a GET from the bean with build and turns a non-2xx reply or any thrown exception
 * into an Exception. The main-thread task then unregisters the call and, unless cancle has flagged
 * it, calls onSucess or onFailure followed by onFinish. CALLS is the only state shared by callers,
 * workers and cancle, and every access to it holds its lock.
 */
package com.bellanix.agentliveapp.http;

import android.os.Handler;
import android.os.Looper;

import com.bellanix.agentliveapp.project.model.request.BaseRequestBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends a request bean as a GET to bean.url; its public non-transient fields are the query
 * parameters. The call runs on a background thread; the listener hears of it on the main thread.
 */
public class KalleHttpRequest {
    private static final Gson GSON = new Gson();
    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones; the threads are
     * daemons named http, so they do not keep the process alive on their own.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "http");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Tagged requests in flight. Guarded by itself. */
    private static final List<Call> CALLS = new ArrayList<>();

    private static class Call {
        final String tag;
        /**
         * Written by cancle and read by the main-thread callback without the list lock, hence
         * volatile.
         */
        volatile boolean cancelled;

        Call(String tag) {
            this.tag = tag;
        }
    }

    /** Fire and forget. */
    public static void request(BaseRequestBean bean) {
        request(bean, null, null);
    }

    public static void request(BaseRequestBean bean, OnResponseListener listener) {
        request(bean, null, listener);
    }

    /** A request with a tag can be cancelled with cancle(tag). */
    public static void request(final BaseRequestBean bean, String tag, final OnResponseListener listener) {
        final Call call = new Call(tag);
        // Built on the main looper, so the outcome is delivered on the main thread whatever thread
        // called request.
        final Handler main = new Handler(Looper.getMainLooper());
        if (tag != null) {
            synchronized (CALLS) {
                CALLS.add(call);
            }
        }
        // onStart runs synchronously on the caller's thread, before the work is queued.
        if (listener != null) listener.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    SimpleResponse<String, String> response = build(bean).perform(String.class, String.class);
                    if (response.isSucceed()) {
                        body = response.succeed();
                    } else {
                        String failed = response.failed();
                        // For example, code 500 with error body busy gives 服务器错误 500：busy; a null
                        // or empty error body leaves just 服务器错误 500.
                        error = new IOException("服务器错误 " + response.code()
                                + (failed == null || failed.isEmpty() ? "" : "：" + failed));
                    }
                } catch (Exception e) {
                    // Any failure while building or performing the call, not only an I/O one, is
                    // delivered through onFailure.
                    error = e;
                }
                final String result = body;
                final Exception exception = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CALLS) {
                            // Removing an untagged or already cancelled call changes nothing.
                            CALLS.remove(call);
                        }
                        // The flag is checked here on the main thread, so a cancle that lands
                        // after the network call ended but before this task runs still suppresses
                        // every callback, onFinish included.
                        if (call.cancelled || listener == null) return;
                        if (exception == null) {
                            listener.onSucess(result);
                        } else {
                            listener.onFailure(exception);
                        }
                        listener.onFinish();
                    }
                });
            }
        });
    }

    /** Requests with this tag still in flight get no further callbacks. */
    public static void cancle(String tag) {
        if (tag == null) return;
        synchronized (CALLS) {
            for (Iterator<Call> it = CALLS.iterator(); it.hasNext(); ) {
                Call call = it.next();
                // Every call sharing the tag is flagged and dropped, so one tag can cancel several
                // requests at once.
                if (tag.equals(call.tag)) {
                    call.cancelled = true;
                    it.remove();
                }
            }
        }
    }

    private static SimpleUrlRequest.Api build(BaseRequestBean bean) {
        SimpleUrlRequest.Api api = Kalle.get(bean.url);
        // Gson turns the bean into a JSON object; only string, number and boolean values become
        // query parameters, nested objects and arrays are skipped, and Gson's default settings
        // leave null fields out.
        JsonObject params = GSON.toJsonTree(bean).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                api.param(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return api;
    }
}
