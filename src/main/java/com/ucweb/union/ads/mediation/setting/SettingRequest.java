/*
 * Fetches per-placement mediation and union settings from the remote config endpoint as an AdTask.
 * isReady compares each store's saved timestamp with its saved renewal period and records the
 * stale sections in mPendingTypes. buildRequest then posts a JSON body that names those sections
 * with their stored anchors. verify writes the returned "mediation" and "union_data" objects back
 * into MediationStore and UnionStore under key prefix plus placement id. isReady must run before
 * buildRequest, because only isReady fills the pending list, and each isReady call appends to that
 * same list.
 */
package com.ucweb.union.ads.mediation.setting;

import android.net.Uri;
import android.util.Pair;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.RequestInfo;
import com.ucweb.union.ads.common.result.ResultCode;
import com.ucweb.union.ads.common.request.AdTask;
import com.ucweb.union.ads.mediation.setting.store.MediationStore;
import com.ucweb.union.ads.mediation.setting.store.UnionStore;
import com.ucweb.union.base.app.AppEnv;
import com.ucweb.union.base.parse.JsonParser;
import com.ucweb.union.base.service.Services;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.NetworkException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.net.Response;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingRequest implements AdTask {

    public SettingRequest(final String placementId) {
        mPlacementId = placementId;
        mPendingTypes = new ArrayList<>();
        mAdvertiserStore = Services.get(MediationStore.class);
        mUnionStore = Services.get(UnionStore.class);
    }

    @Override
    public final String getUnitId() {
        return mPlacementId;
    }

    @Override
    public final boolean isReady() {
        // 任一设置过期或缺失则需要重新请求
        boolean expired = false;
        // The absolute difference is used, so a saved timestamp ahead of the clock also counts as
        // elapsed time. Example: saved at 1,000,000 with the default renewal of 12,960,000 written
        // by verify; at 14,000,000 the gap is 13,000,000, which is larger, so "mediation" is
        // queued.
        if (Math.abs(System.currentTimeMillis() - mAdvertiserStore.getLong(TAG_TIME_STAMP + mPlacementId))
                > mAdvertiserStore.getLong(TAG_RENEWAL_TIME + mPlacementId)) {
            mPendingTypes.add("mediation");
            expired = true;
        }
        if (Math.abs(System.currentTimeMillis() - mUnionStore.getLong(TAG_TIME_STAMP + mPlacementId))
                > mUnionStore.getLong(TAG_RENEWAL_TIME + mPlacementId)) {
            mPendingTypes.add("union_data");
            expired = true;
        }
        // True means at least one section is stale and a request is needed, not that cached data
        // is usable.
        return expired;
    }

    @Override
    public final Request buildRequest() {
        final JSONObject body = new JSONObject();
        try {
            final RequestInfo.Builder info = RequestInfo.newBuilder();
            info.params.put(108, "1");
            info.params.put(107, AppContextHolder.generateUserHash());
            body.put("info", info.collect().withDeviceInfo().withAppInfo().withNetworkInfo().withUserInfo().build());

            final AnchorListBuilder alb = AnchorListBuilder.create();
            // Only sections queued by isReady are listed, each with the anchor from its own store,
            // or "0" when none has been saved yet.
            for (final String type : mPendingTypes) {
                switch (type) {
                    case "mediation":
                    {
                        final String latestAnchor = mAdvertiserStore.getString(TAG_ANCHOR_PREFIX + mPlacementId, "0");
                        alb.mPairs.add(Pair.create("mediation", latestAnchor));
                        break;
                    }
                    case "union_data":
                    {
                        final String latestAnchor = mUnionStore.getString(TAG_ANCHOR_PREFIX + mPlacementId, "0");
                        alb.mPairs.add(Pair.create("union_data", latestAnchor));
                        break;
                    }
                    // Any other name is dropped from the body.
                    default:
                        break;
                }
            }
            body.put("configs", alb.toJson());

            body.put("placement_id", mPlacementId);

            // vno is the current time in milliseconds as text. chk is the digest of vno, the
            // placement id and the salt, taken from index 24 on; a 32-character hex digest would
            // leave its last 8 characters.
            final String vno = String.valueOf(System.currentTimeMillis());
            final String chk = AppContextHolder.digestMd5(vno + mPlacementId + "CHECKSUM_SALT_PLACEHOLDER").substring(24);
            body.put("vno", vno);
            body.put("chk", chk);
        } catch (final Exception e) {
            // The body is sent as far as it was built.
        }

        // The base URL goes through AppEnv.url first; buildUpon().build() rebuilds the same URI.
        final Uri uri = Uri.parse(AppEnv.url("https://settings.example/usetting/v1/fetch_config"));
        final String serverUrlStr = uri.buildUpon().build().toString();
        AppContextHolder.log(TAG_LOG, "Request[%s][%s]", mPlacementId, serverUrlStr);
        final Request.Builder builder = Request.builder();

        // Encode the JSON body, adding a utf-8 charset when the media type names none.
        MediaType contentType = MediaType.parse("application/json");
        final String content = body.toString();
        Charset charset = StringUtils.UTF_8;
        // If parsing yields null, the body is still encoded as UTF-8 and sent with a null media
        // type.
        if (contentType != null) {
            if (contentType.charset != null) {
                charset = Charset.forName(contentType.charset);
            } else {
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        final byte[] bytes = content.getBytes(charset);
        // Offset 0 and count equal to the array length always fall within this array.
        AppContextHolder.checkOffsetAndCount(bytes.length, 0L, bytes.length);
        return builder.method("POST", RequestBody.create(contentType, bytes, 0, bytes.length)).url(serverUrlStr).build();
    }

    @Override
    public final boolean verify(final Response response) {
        // A missing or unsuccessful HTTP response stops here without touching either store.
        if (response == null || !response.isSuccessful()) {
            return false;
        }

        boolean updated = false;
        try {
            final String respBodyStr = response.body.string();
            // parseT splits the body into the server's result code and its JSON payload.
            final Pair<ResultCode, JSONObject> data = AppContextHolder.parseT(respBodyStr, new JsonParser());
            final ResultCode resultCode = data.first;
            // Any code other than SUCCESS logs the code and message and returns false, leaving the
            // stores as they were.
            if (!ResultCode.SUCCESS.equals(resultCode)) {
                AppContextHolder.log(TAG_LOG, "Response error [%s][%d][%s]", mPlacementId, resultCode.code, resultCode.message);
                return false;
            }

            AppContextHolder.log(TAG_LOG, "Response[%s][%s]", mPlacementId, respBodyStr);

            final JSONObject resp = data.second;
            final JSONObject mediationObj = resp.optJSONObject("mediation");
            if (mediationObj != null) {
                final JSONArray advertisersArray = mediationObj.optJSONArray("advertisers");
                // Mediation settings are saved only when an "advertisers" array is present. The
                // array goes under the bare placement id, the key MediationStore.getAdvertisers
                // reads. The timestamp written next becomes the start point for the following
                // isReady check.
                if (advertisersArray != null) {
                    mAdvertiserStore.putString(mPlacementId, advertisersArray.toString());
                    mAdvertiserStore.putString(TAG_ANCHOR_PREFIX + mPlacementId, mediationObj.optString("anchor", "0"));
                    mAdvertiserStore.putLong(TAG_RENEWAL_TIME + mPlacementId, mediationObj.optLong("expire", 12960000L));
                    mAdvertiserStore.putLong(TAG_TIME_STAMP + mPlacementId, System.currentTimeMillis());
                    updated = true;
                }
            }

            final JSONObject unionDataObj = resp.optJSONObject("union_data");
            // Union data is saved whenever the object exists. optString stores "" for a missing
            // slot_url or client_ip, and the anchor and expiry fall back to "0" and 12960000.
            if (unionDataObj != null) {
                mUnionStore.putString(TAG_SLOT_URL + mPlacementId, unionDataObj.optString("slot_url"));
                mUnionStore.putString(TAG_IP + mPlacementId, unionDataObj.optString("client_ip"));
                mUnionStore.putString(TAG_ANCHOR_PREFIX + mPlacementId, unionDataObj.optString("anchor", "0"));
                mUnionStore.putLong(TAG_RENEWAL_TIME + mPlacementId, unionDataObj.optLong("expire", 12960000L));
                mUnionStore.putLong(TAG_TIME_STAMP + mPlacementId, System.currentTimeMillis());
                updated = true;
            }
        } catch (final Exception e) {
            // Malformed responses are ignored.
        }

        // A SUCCESS response with neither section, or a failure while parsing, returns false.
        return updated;
    }

    @Override
    public final void handleResponse(final Request request, final NetworkException error) {
        // The queue's outcome reports the failure.
    }

    private final String mPlacementId;
    /**
     * Written by isReady and read by buildRequest to choose which sections to ask for.
     */
    private final List<String> mPendingTypes;

    private final MediationStore mAdvertiserStore;
    private final UnionStore mUnionStore;

    public static final String TAG_LOG = "USetting";
    /**
     * Each prefix is joined with the placement id to form a store key, e.g. "tm_" with "p1" gives
     * "tm_p1".
     */
    private static final String TAG_TIME_STAMP = "tm_";
    private static final String TAG_ANCHOR_PREFIX = "anchor_";
    private static final String TAG_RENEWAL_TIME = "eetm_";

    public static final String TAG_SLOT_URL = "slot_";
    public static final String TAG_IP = "ip_";
}
