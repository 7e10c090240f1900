/*
 * Callback contract with a readiness signal and a result carrying request data.
 */
package com.mob.config;

import com.mob.RequestData;

public interface ActionListener {

    void onReady();

    void onResult(RequestData requestData);
}
