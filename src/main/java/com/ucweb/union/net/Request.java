/*
 * An immutable HTTP request made through Builder, which defaults to GET and keeps one value per
 * header name in insertion order. newBuilder copies a request back into a builder, so a variant
 * can be made without touching the original.
 */
package com.ucweb.union.net;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request: url, method, headers and body
 */
public final class Request {
    public final URL url;
    public final String method;
    public final Map<String, List<String>> headers;
    public final RequestBody body;

    private Request(final Builder builder) {
        url = builder.url;
        method = builder.method;
        // The map is copied and wrapped read-only; since Builder.header always stores a fresh
        // list, later builder calls don't change a built request.
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        body = builder.body;
    }

    public final String header(final String name) {
        final List<String> values = headers.get(name);
        // Returns the first value, or null when the name is absent; lookup is exact and
        // case-sensitive.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A builder holding a copy of this request
     */
    public final Builder newBuilder() throws IOException {
        final Builder builder = new Builder();
        builder.url = url;
        builder.method = method;
        builder.body = body;
        for (final Map.Entry<String, List<String>> e : headers.entrySet()) {
            // Each list is copied, so header edits on the new builder never reach this request.
            builder.headers.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return builder;
    }

    public static final class Builder {
        private URL url;
        private String method = "GET";
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private RequestBody body;

        public final Builder url(final String url) {
            try {
                this.url = new URL(url);
            } catch (final MalformedURLException e) {
                // BeaconSender relies on this unchecked exception to skip bad urls.
                throw new IllegalArgumentException("Unexpected url: " + url, e);
            }
            return this;
        }

        public final Builder method(final String method, final RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public final Builder header(final String name, final String value) {
            final List<String> values = new ArrayList<>();
            values.add(value);
            // Replaces any earlier values under the name.
            headers.put(name, values);
            return this;
        }

        public final Request build() {
            // url is the only required part; build fails with IllegalStateException when it was
            // never set.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
