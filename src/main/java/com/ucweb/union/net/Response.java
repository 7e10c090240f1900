/*
 * Holds an HTTP response built through Builder: status code and message, headers, body and the
 * request it answers.
 */
package com.ucweb.union.net;

import java.util.List;
import java.util.Map;

public final class Response {
    public final Request request;
    public final int code;
    public final String message;
    public final Map<String, List<String>> headers;
    public final ResponseBody body;

    private Response(final Builder builder) {
        request = builder.request;
        code = builder.code;
        message = builder.message;
        // The headers map is stored as given, with no copy or read-only wrapper.
        headers = builder.headers;
        body = builder.body;
    }

    public final boolean isSuccessful() {
        // Only 200 through 299 count, so a 304 or the builder's default of -1 is not successful.
        return code >= 200 && code < 300;
    }

    public static final class Builder {
        private Request request;
        /**
         * Stays -1 until code is set, which isSuccessful treats as a failure.
         */
        private int code = -1;
        private String message;
        private Map<String, List<String>> headers;
        private ResponseBody body;

        public final Builder request(final Request request) {
            this.request = request;
            return this;
        }

        public final Builder code(final int code) {
            this.code = code;
            return this;
        }

        public final Builder message(final String message) {
            this.message = message;
            return this;
        }

        public final Builder headers(final Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public final Builder body(final ResponseBody body) {
            this.body = body;
            return this;
        }

        /**
         * Every builder field is optional; build does no checks.
         */
        public final Response build() {
            return new Response(this);
        }
    }
}
