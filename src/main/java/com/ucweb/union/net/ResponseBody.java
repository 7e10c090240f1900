/*
 * Abstract response body: subclasses supply the media type, the length and an okio source, and
 * string() reads that source to its end, decodes it and closes it. The static factories wrap a
 * byte array or an existing source in an anonymous subclass that returns the given values
 * unchanged.
 */
package com.ucweb.union.net;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.base.util.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

public abstract class ResponseBody {
    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract BufferedSource source();

    /**
     * The whole body, decoded with its charset (utf-8 when it names none)
     */
    public final String string() throws IOException {
        final MediaType contentType = contentType();
        // With no content type, or one without a charset, the body falls back to UTF-8. An unknown
        // charset name makes Charset.forName throw before source() is ever called.
        final Charset charset = contentType != null && contentType.charset != null
                ? Charset.forName(contentType.charset) : StringUtils.UTF_8;
        final BufferedSource source = source();
        try {
            return source.readString(charset);
        } finally {
            // This runs even when reading throws, so the source is closed either way.
            AppContextHolder.closeQuietly(source);
        }
    }

    public static ResponseBody fromBytes(final MediaType contentType, final byte[] content) {
        return fromSource(contentType, content.length, new Buffer().write(content));
    }

    public static ResponseBody fromSource(final MediaType contentType, final long contentLength, final BufferedSource source) {
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
}
