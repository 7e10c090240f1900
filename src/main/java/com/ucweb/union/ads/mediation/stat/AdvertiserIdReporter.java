/*
 * Looks up the advertising id once and logs an advertiser_id/test mediation event. The event
 * carries the id and a result: has_id, no_id, or the exception message if the lookup threw.
 */
package com.ucweb.union.ads.mediation.stat;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.device.AdvertisingIdHelper;
import com.ucweb.union.base.util.StringUtils;

public final class AdvertiserIdReporter implements Runnable
{

@Override
public final void run() {
    MediationEvent event;
    String testResult, advertiserId;

    // Set before the try, so a failed lookup still sends the event with a null id.
    advertiserId = null;

    try {
        advertiserId = AdvertisingIdHelper.getAdvertisingId();
        testResult = (StringUtils.isEmpty(advertiserId))? "no_id" : "has_id";
    } catch (final Exception e) {
        testResult = e.getMessage();
    }

    event = new MediationEvent("advertiser_id", "test");

    event.put("test_result", testResult);
    event.put("advertiser_id", advertiserId);

    AppContextHolder.pegCoreSdk("EVCoreProductMediation", event);
}

}
