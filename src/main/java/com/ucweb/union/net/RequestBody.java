/*
 * Base of request bodies: a content type, a byte length, and a write to an okio sink.
 */
package com.ucweb.union.net;

import java.io.IOException;

import okio.BufferedSink;

public abstract class RequestBody {
    public abstract MediaType contentType();

    public long contentLength() throws IOException {
        // Subclasses that know their size override this; -1 marks the length as unknown.
        return -1;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /**
     * A body over count bytes of content from offset
     */
    public static RequestBody create(final MediaType contentType, final byte[] content, final int offset, final int count) {
        // The array is held by reference, not copied, and only bytes offset to offset+count-1 are
        // sent; offset 2 and count 3 send bytes 2, 3 and 4.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return count;
            }

            @Override
            public void writeTo(final BufferedSink sink) throws IOException {
                sink.write(content, offset, count);
            }
        };
    }
}
