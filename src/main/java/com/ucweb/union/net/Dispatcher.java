/*
 * Makes Call objects for requests; enqueue runs each through HttpTransport on the shared worker
 * pool and reports to the callback on that worker thread, not the main thread.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.thread.WorkerPool;
import com.ucweb.union.http.HttpTransport;

/**
 * Runs requests on the worker threads and hands their outcome to a callback
 */
public class Dispatcher {
    /**
     * Shared by every call of this dispatcher; the transport is handed the dispatcher itself.
     */
    public int connectTimeout = 15000;
    public int readTimeout = 15000;

    public final Call newCall(final Request request) {
        return new Call(request);
    }

    public final class Call {
        private final Request request;

        Call(final Request request) {
            this.request = request;
        }

        public final void enqueue(final Callback callback) {
            WorkerPool.executor.execute(new Runnable() {
                @Override
                public void run() {
                    final HttpTransport transport = new HttpTransport(Dispatcher.this, request);
                    int error = transport.execute();
                    // The transport returns 0 for success, so the response is read only after a
                    // clean execute; any nonzero code becomes a NetworkException without a cause.
                    if (error == 0) {
                        error = transport.readResponse();
                    }
                    if (error == 0) {
                        callback.onResponse(transport.response);
                    } else {
                        callback.onFailure(request, new NetworkException(error, null));
                    }
                }
            });
        }
    }
}
