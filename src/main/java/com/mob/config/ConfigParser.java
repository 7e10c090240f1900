/*
 * Builds a list of ad items from a JSON config for subclasses that act as config sources. The
 * constructor keeps the caller's context, publishes its application context to MobUtils and
 * initializes the SDK. parseData refills a caller-supplied list: it reads four cumulative
 * percentage thresholds, a position and default values stored statically on AdItem, then draws a
 * random number to pick one of four arrays and appends one item per entry.
 */
package com.mob.config;

import android.content.Context;

import com.mob.AdItem;
import com.mob.SdkInitializer;
import com.mob.MobUtils;
import com.mob.source.ConfigSource;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ConfigParser implements ConfigSource {
    protected Context context = null;
    /**
     * Defaults to 12 and is overwritten by each parse from the pos key, again falling back to 12.
     */
    public int position = 12;
    protected LinkedList<AdItem> items = new LinkedList<>();

    public ConfigParser(Context ctx) {
        this.context = ctx;

        MobUtils.context = ctx.getApplicationContext();
        SdkInitializer.init();
    }

    protected void parseData(LinkedList<AdItem> adItems, String json) {
        try {
            // Cleared first, so a failed parse leaves an empty or partly filled list rather than
            // earlier items.
            adItems.clear();
            JSONObject mainObject = new JSONObject(json);
            int pu = mainObject.optInt("ru");
            int pa = mainObject.optInt("ra");
            int pf = mainObject.optInt("rf");
            int ps = mainObject.optInt("rs");
            this.position = mainObject.optInt("pos", 12);
            AdItem.defaultPu = mainObject.optString("dpu");
            AdItem.defaultPa = mainObject.optString("dpa");
            AdItem.defaultPf = mainObject.optString("dpf");
            AdItem.defaultPs = mainObject.optString("dps");
            JSONArray adArr = null;
            // pick one list by comparing a random value in [0, 100) against the cumulative thresholds
            int random = MobUtils.randomInt(100);
            MobUtils.log("random " + random);
            // With ru=30, ra=60, rf=90, rs=100, a draw of 45 picks pa; missing keys read as 0, and
            // if the draw reaches every threshold adArr stays null and the loop's exception is
            // caught below.
            if (random < pu) {
                adArr = mainObject.optJSONArray("pu");
                MobUtils.log("select pu " + pu);
            } else if (random < pa) {
                adArr = mainObject.optJSONArray("pa");
                MobUtils.log("select pa " + pa);
            } else if (random < pf) {
                adArr = mainObject.optJSONArray("pf");
                MobUtils.log("select pf " + pf);
            } else if (random < ps) {
                adArr = mainObject.optJSONArray("ps");
                MobUtils.log("select ps " + ps);
            }

            for (int j = 0; j < adArr.length(); ++j) {
                JSONObject adData = adArr.getJSONObject(j);
                String cate = adData.optString("cate");
                String pub = adData.optString("pub");

                AdItem ad = new AdItem();
                ad.setCategory(cate);
                ad.setPublisher(pub);
                adItems.add(ad);
            }
        } catch (Exception e) {
            MobUtils.log("parsedata + " + e.toString());
            e.printStackTrace();
        }
    }
}
