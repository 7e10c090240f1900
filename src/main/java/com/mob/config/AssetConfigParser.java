/*
 * Reads the bundled asset mob_config.json into a string and hands it to parseData, which fills the
 * inherited items list that getItems returns.
 */
package com.mob.config;

import android.content.Context;

import com.mob.AdItem;
import com.mob.MobUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The ad config that ships with the app, in its assets
 */
public class AssetConfigParser extends ConfigParser {
    public static final String ASSET = "mob_config.json";

    public AssetConfigParser(Context ctx) {
        super(ctx);
        try {
            // A missing or unreadable asset is only logged, so the parser is still built and items
            // stays as ConfigParser left it.
            parseData(items, read(ctx.getAssets().open(ASSET)));
        } catch (IOException e) {
            MobUtils.log("config " + e.toString());
        }
    }

    @Override
    public List<AdItem> getItems() {
        return items;
    }

    /**
     * Copies the stream in 4 KB chunks and decodes it as UTF-8, and the stream is closed even when
     * reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
