/*
 * Receives a queued request's outcome: its Response, or the request with a NetworkException.
 */
package com.ucweb.union.net;

public interface Callback {
    void onFailure(Request request, NetworkException exception);

    void onResponse(Response response);
}
