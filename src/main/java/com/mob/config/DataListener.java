/*
 * Callback contract with a readiness signal and delivery of response data.
 */
package com.mob.config;

import com.mob.ResponseData;

public interface DataListener {

    void onReady();

    void onData(ResponseData data);
}
