/*
 * Drives the library's own HTTP stack (Dispatcher, Request, Response) against the local
 * UnionServer and against targets that cannot be reached. send enqueues a call and blocks on a
 * CompletableFuture that whichever callback fires completes. One helper therefore returns either
 * the Response or the NetworkException. The tests cover a PNG download and its headers, a POST
 * whose body lands in server.uploads, a 404, and the error code for each kind of transport
 * failure.
 */
package com.ucweb.union.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ucweb.union.TestHost;
import com.ucweb.union.net.BufferBody;
import com.ucweb.union.net.Callback;
import com.ucweb.union.net.Dispatcher;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.NetworkException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.Response;
import com.ucweb.union.server.UnionServer;

import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTransportTest {
    private UnionServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        server = TestHost.server("{'placements': {}, 'images': {'a.png': '" + TestHost.PNG + "'}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** @return the response, or the failure's NetworkException */
    private static Object send(final Request request) throws Exception {
        final CompletableFuture<Object> outcome = new CompletableFuture<>();
        new Dispatcher().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final NetworkException exception) {
                outcome.complete(exception);
            }

            @Override
            public void onResponse(final Response response) {
                outcome.complete(response);
            }
        });
        // Waits at most 20 seconds; if neither callback fires by then, get throws TimeoutException
        // and the test fails.
        return outcome.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void sendsARequestAndReadsItsAnswer() throws Exception {
        final Response image = (Response) send(Request.builder().url(server.address() + "/union/img/a.png").build());
        assertEquals(200, image.code);
        assertEquals("image/png", image.body.contentType().toString());
        // A header lookup returns the list of values for that name; the server sends exactly one.
        assertEquals("[image/png]", image.headers.get("Content-type").toString());
        // substring(1, 4) takes bytes 1 to 3, which in the PNG signature spell PNG.
        assertEquals("PNG", image.body.source().readByteString().substring(1, 4).utf8());

        final Buffer content = new Buffer().writeUtf8("line 1\nline 2\n");
        final Response upload = (Response) send(Request.builder().url(server.address() + "/ulog/v1/upload")
                .method("POST", new BufferBody(MediaType.parse("application/octet-stream"), content)).build());
        assertTrue(upload.isSuccessful());
        // The server answers an upload with a JSON code and keeps each body in server.uploads, in
        // arrival order.
        assertEquals("{\"code\":0}", upload.body.string());
        assertEquals("line 1\nline 2\n", server.uploads.get(0));

        // A path the server does not handle still arrives through onResponse, with code 404, and
        // not through onFailure.
        assertEquals(404, ((Response) send(Request.builder().url(server.address() + "/nothing").build())).code);
    }

    @Test
    public void failsWithTheTransportsCodes() throws Exception {
        final int closedPort;
        // Binding port 0 picks a free port, and the socket is closed again when the try ends, so
        // nothing listens there during the connect attempt.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection gives -104, a host under the reserved .invalid domain, which never
        // resolves, gives -137, and an ftp URL gives -302.
        assertEquals(-104, ((NetworkException) send(Request.builder().url("http://127.0.0.1:" + closedPort + "/").build())).code);
        assertEquals(-137, ((NetworkException) send(Request.builder().url("http://no-such-host.invalid/").build())).code);
        assertEquals(-302, ((NetworkException) send(Request.builder().url("ftp://127.0.0.1/file").build())).code);
    }
}
