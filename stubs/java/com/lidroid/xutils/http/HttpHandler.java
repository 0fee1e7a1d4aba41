// Part of the small xUtils 2.x replacement (see HttpUtils): a running request that can be
// cancelled; once cancelled, its callback gets onCancelled instead of a result.
package com.lidroid.xutils.http;

import com.squareup.okhttp.Call;

public class HttpHandler<T> {

    public enum State {
        WAITING, STARTED, LOADING, SUCCESS, FAILURE, CANCELLED
    }

    private Call call;
    private boolean cancelled;
    private boolean finished;

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized void cancel() {
        if (finished) {
            return;
        }
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    /** Ties the handler to the okhttp call doing its work. */
    public synchronized void attach(Call call) {
        this.call = call;
        if (cancelled) {
            call.cancel();
        }
    }

    /** Ends the work; returns false when it was cancelled first. */
    public synchronized boolean finish() {
        finished = true;
        return !cancelled;
    }
}
