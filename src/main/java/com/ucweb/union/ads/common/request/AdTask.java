/*
 * Contract for one ad request run by RequestQueue: unit id, readiness, request building, failure
 * handling and response verification.
 */
package com.ucweb.union.ads.common.request;

import com.ucweb.union.net.NetworkException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.Response;

public interface AdTask {
    String getUnitId();

    boolean isReady();

    Request buildRequest();

    void handleResponse(Request request, NetworkException exception);

    boolean verify(Response response);
}
