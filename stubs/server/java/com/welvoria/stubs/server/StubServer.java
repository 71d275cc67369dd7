/*
 * Server stand-in for the delivery app: one small program that plays, for real, the three hosts the
 * app names and that cannot be had here:
 *   - https://api.delivery-service.example (APIConfig.BASE_URL): every AppService call (Backend.java),
 *     with an in-memory store; uploaded files are served back under /upload/...;
 *   - https://restapi.amap.com: the geocoder /v3/geocode/geo, from the gazetteer data/gazetteer.txt;
 *   - http://www.app-host.example: the update check /iface/getapkversion and the apk it names.
 * Plain data files live in stubs/server/data. The https names share one self-signed certificate
 * (stubs/server/keystore.p12, password "changeit", both names as SAN); stubs/server/hosts maps the
 * three names to 127.0.0.1. The JVM that talks to it needs -Djdk.net.hosts.file and
 * -Djavax.net.ssl.trustStore (surefire's argLine has them); the server binds :443 and :80 on the
 * address that the hosts file named by jdk.net.hosts.file gives for each name (so side-by-side runs
 * can each use their own 127.0.0.K).
 * Tests call StubServer.ensureStarted(); alone: see README ("Stand-ins").
 * Back office (the stand-in's own requests): GET /backoffice/approve?phone=... approves a member,
 * GET /backoffice/verifycode?phone=... shows the verify code last "sent" to a phone,
 * GET /backoffice/location?phone=... shows the location last uploaded for a phone,
 * GET /backoffice/version?version=... sets the latest version the server answers (none: the one in
 * data/appversion.properties again) and shows the one it answered before.
 */
package com.welvoria.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {

    static final String API_HOST = "api.delivery-service.example";
    static final String GEO_HOST = "restapi.amap.com";
    static final String APP_HOST = "www.app-host.example";

    private static boolean started;

    /** Starts the stand-in once per JVM; a port already held on that address counts as up. */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        // Started from a daemon thread, so that the servers' dispatcher threads are daemons too and
        // do not keep a test JVM alive.
        final Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                start();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("server stand-in did not start", failure[0]);
        }
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("[stub-server] up; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    private static void start() throws Exception {
        Path dir = Paths.get(System.getProperty("stub.server.dir", "stubs/server"));
        Backend backend = new Backend(dir.resolve("data"), Files.createTempDirectory("stub-server-uploads"));
        HttpHandler handler = exchange -> handle(backend, exchange);

        Set<InetAddress> httpsAddresses = new LinkedHashSet<>();
        httpsAddresses.add(address(API_HOST));
        httpsAddresses.add(address(GEO_HOST));
        SSLContext ssl = sslContext(dir.resolve("keystore.p12"));
        for (InetAddress address : httpsAddresses) {
            HttpsServer server;
            try {
                server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            } catch (BindException e) {
                System.out.println("[stub-server] " + address.getHostAddress() + ":443 already taken, taken as up");
                continue;
            }
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            serve(server, handler);
        }
        InetAddress appAddress = address(APP_HOST);
        try {
            serve(HttpServer.create(new InetSocketAddress(appAddress, 80), 0), handler);
        } catch (BindException e) {
            System.out.println("[stub-server] " + appAddress.getHostAddress() + ":80 already taken, taken as up");
        }
    }

    private static void serve(HttpServer server, HttpHandler handler) {
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.out.println("[stub-server] listening on " + server.getAddress());
    }

    /** The address the JVM's hosts file gives for a name; 127.0.0.1 when no hosts file is set. */
    private static InetAddress address(String host) throws IOException {
        if (System.getProperty("jdk.net.hosts.file") == null) {
            return InetAddress.getByName("127.0.0.1");
        }
        return InetAddress.getByName(host);
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request: its path, its fields (query, form or multipart) and its uploaded files. */
    static class Request {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file field name -> uploaded bytes and the file name the client gave. */
        final Map<String, Upload> files = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        String get(String key) {
            String value = params.get(key);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }
    }

    static class Upload {
        final String fileName;
        final byte[] content;

        Upload(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** What a handler answers: a JSON object, or raw bytes for a file. */
    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static void handle(Backend backend, HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = parse(exchange);
            reply = backend.dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return request;
        }
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""), request);
        } else if (type.startsWith("application/json")) {
            Map<?, ?> map = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                request.params.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    request.files.put(name, new Upload(fileName, content));
                } else {
                    request.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** name="..." or filename="..." from a part's Content-Disposition header. */
    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(key + "=")) {
                    return item.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
