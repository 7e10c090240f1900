package com.ucweb.union.base.app;

import android.net.Uri;

import com.ucweb.union.base.util.StringUtils;

/**
 * The SDK's environment: the union server it talks to.
 * The system property "union.server" (scheme://host:port) points the SDK's URLs at another server.
 */
public final class AppEnv {
    public static final String SERVER_PROPERTY = "union.server";

    private AppEnv() { }

    public static String url(final String defaultUrl) {
        final String server = System.getProperty(SERVER_PROPERTY);
        if (StringUtils.isEmpty(server)) {
            return defaultUrl;
        }
        final Uri uri = Uri.parse(defaultUrl);
        final Uri base = Uri.parse(server);
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }

    /**
     * Keeps the data of another server apart from the release server's
     */
    public static String storeSuffix() {
        return StringUtils.isEmpty(System.getProperty(SERVER_PROPERTY)) ? "" : "_env";
    }
}
