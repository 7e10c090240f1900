package com.ucweb.union.ads.common.log.model;

import com.ucweb.union.ads.common.log.store.LogChannel;
import com.ucweb.union.data.LogStore;
import com.ucweb.union.net.Response;

/**
 * The upload of a channel's files to its url
 */
public class UploadTask {
    private final String key;
    private final String url;
    private final LogChannel channel;

    protected UploadTask(final String key, final String url, final LogChannel channel) {
        this.key = key;
        this.url = url;
        this.channel = channel;
    }

    public final LogStore getStore() {
        return channel.getStore();
    }

    public final String getUrl() {
        return url;
    }

    public final String getKey() {
        return key;
    }

    /**
     * @return true when the server has taken the files
     */
    public boolean verify(final Response response) {
        return response != null && response.isSuccessful();
    }
}
