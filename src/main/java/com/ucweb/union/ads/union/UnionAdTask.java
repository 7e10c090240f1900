/*
 * Loads the ads of one placement in two steps. start registers on the request queue's bus and
 * enqueues a SettingRequest. When the outcome for this placement arrives, the task unregisters,
 * reads the slot url that the settings stored in UnionStore, and posts the ad request there. The
 * answer's ads array, or an AdError, reaches the subclass through onAds or onError, posted through
 * TaskDispatcher.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.RequestInfo;
import com.ucweb.union.ads.common.request.RequestQueue;
import com.ucweb.union.ads.common.result.ResultCode;
import com.ucweb.union.ads.mediation.setting.SettingRequest;
import com.ucweb.union.ads.mediation.setting.store.AdvertiserConfig;
import com.ucweb.union.ads.mediation.setting.store.UnionStore;
import com.ucweb.union.base.component.TaskDispatcher;
import com.ucweb.union.base.parse.JsonParser;
import com.ucweb.union.base.service.Services;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.Callback;
import com.ucweb.union.net.Dispatcher;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.NetworkException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.net.Response;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the ads of a placement: its settings through the request queue (fetched when missing or expired),
 * then the ad request to the slot url they hold; the ads are handed over on the main thread
 */
public abstract class UnionAdTask {
    private static final String TAG = UnionAdTask.class.getSimpleName();
    private static final Dispatcher DISPATCHER = new Dispatcher();

    private final String placementId;
    private final String type;
    private final RequestQueue queue;

    protected UnionAdTask(final AdvertiserConfig config, final String type) {
        this.placementId = config.getString("placement_id");
        this.type = type;
        this.queue = Services.get(RequestQueue.class);
    }

    protected abstract void onAds(JSONArray ads);

    protected abstract void onError(AdError error);

    public final void start() {
        // The task registers before it enqueues, so an outcome posted right away still reaches it.
        queue.bus.register(this);
        queue.enqueue(new SettingRequest(placementId));
    }

    /**
     * Stops waiting for the settings
     */
    public final void release() {
        // The check lets release run more than once, from the outcome handler and from the owner,
        // without unregistering twice.
        if (queue.bus.isRegistered(this)) {
            queue.bus.unregister(this);
        }
    }

    public void onEventMainThread(final RequestQueue.Outcome outcome) {
        // The bus is shared, so outcomes for other placements are ignored.
        if (!StringUtils.equal(outcome.unitId, placementId)) {
            return;
        }
        release();
        final String slotUrl = Services.get(UnionStore.class).getString(SettingRequest.TAG_SLOT_URL + placementId, null);
        if (StringUtils.isEmpty(slotUrl)) {
            // With no stored slot url, an outcome error code of 1001 becomes NETWORK_ERROR, and
            // any other code becomes NO_FILL.
            onError(outcome.errorCode == 1001 ? AdError.NETWORK_ERROR : AdError.NO_FILL);
            return;
        }
        final byte[] body;
        final Request request;
        try {
            // The info holds device, app and user data but no network data. Any failure while
            // building the body or the request ends in INTERNAL_ERROR, with no network call.
            body = new JSONObject().put("placement_id", placementId).put("type", type)
                    .put("info", RequestInfo.newBuilder().withDeviceInfo().withAppInfo().withUserInfo().build())
                    .toString().getBytes(StringUtils.UTF_8);
            request = Request.builder().url(slotUrl).method("POST",
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body, 0, body.length)).build();
        } catch (final Exception e) {
            onError(AdError.INTERNAL_ERROR);
            return;
        }
        AppContextHolder.log(TAG, "Request[%s][%s]", placementId, slotUrl);
        DISPATCHER.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final NetworkException exception) {
                deliver(null, AdError.NETWORK_ERROR);
            }

            @Override
            public void onResponse(final Response response) {
                JSONArray ads = null;
                try {
                    final Pair<ResultCode, JSONObject> answer = AppContextHolder.parseT(response.body.string(), new JsonParser());
                    // Ads come only from a SUCCESS result code with a body object. The HTTP status
                    // itself is not checked.
                    if (ResultCode.SUCCESS.equals(answer.first) && answer.second != null) {
                        ads = answer.second.optJSONArray("ads");
                    }
                } catch (final Exception e) {
                    // a malformed answer has no ads
                }
                // A missing or empty ads array, such as {"ads": []}, or an answer that fails to
                // parse, is NO_FILL. A transport failure is NETWORK_ERROR instead.
                deliver(ads, ads == null || ads.length() == 0 ? AdError.NO_FILL : null);
            }
        });
    }

    private void deliver(final JSONArray ads, final AdError error) {
        // Both results are posted through TaskDispatcher, so onAds and onError run on the main
        // thread whichever thread the network callback used.
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    onError(error);
                } else {
                    onAds(ads);
                }
            }
        });
    }
}
