/*
 * A request body that sends the bytes held in an okio Buffer, with a given content type.
 */
package com.ucweb.union.net;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;

/**
 * A body over the content of a buffer
 */
public final class BufferBody extends RequestBody {
    private final MediaType contentType;
    private final Buffer buffer;

    public BufferBody(final MediaType contentType, final Buffer buffer) {
        this.contentType = contentType;
        this.buffer = buffer;
    }

    @Override
    public final MediaType contentType() {
        return contentType;
    }

    @Override
    public final long contentLength() {
        return buffer.size();
    }

    @Override
    public final void writeTo(final BufferedSink sink) throws IOException {
        // Writing a clone leaves the buffer's bytes in place, so the body can be written again and
        // contentLength stays right.
        sink.write(buffer.clone(), buffer.size());
    }
}
