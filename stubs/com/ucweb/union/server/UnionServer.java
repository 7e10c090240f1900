/*
 * Stand-in for the union server (settings, ads and stats), which is not to be had here:
 * a loopback HTTP server answering from a JSON data file it is given, and keeping what it gets.
 *
 * The data file: {"placements": {"<placement id>": {
 *     "advertisers": [the mediation's advertiser configs],
 *     "ads": [classic ads: image or html creatives], "native": [native ads]}},
 *   "images": {"<image name>": "<the PNG, base64>"}}
 * "{server}" in the file stands for this server's address.
 *
 *   POST /usetting/v1/fetch_config   the settings asked by a placement's "configs"
 *   POST /union/ad?pub=<id>          the placement's ads ("native" when the request's type is native)
 *   GET  /union/img/<image name>     the image of that name in the data; 404 when the data lacks it
 *   GET  /union/beacon/..., /union/click/...   recorded in hits
 *   POST /ulog/v1/upload?app=<tag>   the stats upload, recorded in uploads
 */
package com.ucweb.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UnionServer implements HttpHandler {
    /* the bodies of the stats uploads */
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    /* the paths of the beacon and click requests */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final JSONObject placements;
    private final JSONObject images;

    public UnionServer(final File dataFile) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String data = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        final JSONObject json = new JSONObject(data.replace("{server}", address()));
        placements = json.getJSONObject("placements");
        images = json.has("images") ? json.getJSONObject("images") : new JSONObject();
        server.createContext("/", this);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String query = exchange.getRequestURI().getQuery();
        final String body = read(exchange.getRequestBody());
        try {
            if (path.equals("/usetting/v1/fetch_config")) {
                answer(exchange, "application/json", settings(new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/union/ad") && query != null && query.startsWith("pub=")) {
                answer(exchange, "application/json", ads(query.substring(4), new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/union/img/") && images.has(path.substring(11))) {
                answer(exchange, "image/png", Base64.getDecoder().decode(images.getString(path.substring(11))));
            } else if (path.startsWith("/union/beacon/") || path.startsWith("/union/click/")) {
                hits.add(path);
                answer(exchange, "text/plain", new byte[0]);
            } else if (path.equals("/ulog/v1/upload")) {
                uploads.add(body);
                answer(exchange, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (final JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject settings(final JSONObject request) throws JSONException {
        final String placementId = request.optString("placement_id");
        final JSONObject placement = placements.optJSONObject(placementId);
        if (placement == null) {
            return new JSONObject().put("code", 1003).put("message", "pub not exists");
        }
        final JSONObject data = new JSONObject();
        final JSONArray configs = request.optJSONArray("configs");
        for (int i = 0; configs != null && i < configs.length(); i++) {
            final String name = configs.getJSONObject(i).optString("name");
            if (name.equals("mediation")) {
                data.put("mediation", new JSONObject().put("anchor", "1")
                        .put("advertisers", placement.optJSONArray("advertisers")));
            } else if (name.equals("union_data")) {
                data.put("union_data", new JSONObject().put("anchor", "1")
                        .put("slot_url", address() + "/union/ad?pub=" + placementId));
            }
        }
        return new JSONObject().put("code", 0).put("message", "success").put("data", data);
    }

    private JSONObject ads(final String placementId, final JSONObject request) throws JSONException {
        final JSONObject placement = placements.optJSONObject(placementId);
        final JSONArray ads = placement == null ? null
                : placement.optJSONArray("native".equals(request.optString("type")) ? "native" : "ads");
        return new JSONObject().put("code", 0).put("message", "success")
                .put("data", new JSONObject().put("ads", ads != null ? ads : new JSONArray()));
    }

    private static void answer(final HttpExchange exchange, final String contentType, final byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
