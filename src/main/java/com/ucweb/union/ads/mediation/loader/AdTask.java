/*
 * Declares a runnable load job that exposes the advertiser config it requests.
 */
package com.ucweb.union.ads.mediation.loader;

import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;

public interface AdTask extends Runnable {

    AdvertiserConfig getRequest();

}
