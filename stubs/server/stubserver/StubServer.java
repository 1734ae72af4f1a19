// Stands in for the app's PHP backend: one server on 127.0.0.1, HTTP on port 80 and HTTPS on
// port 443, for every host the app names (the hosts file beside this package maps them all to
// 127.0.0.1, so requests are routed by path alone). Its self-signed certificate and key are in
// target/server.jks (made with keytool when absent); the same file is the client JVM's trust
// store: -Djavax.net.ssl.trustStore=target/server.jks -Djavax.net.ssl.trustStorePassword=changeit.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;

public final class StubServer {

    public static final String KEYSTORE = "target/server.jks";
    public static final String PASSWORD = "changeit";
    /** The hosts the app's code names; the certificate covers each of them. */
    static final String[] HOSTS = {"chat-server.example", "backend.example", "www.backend.example",
            "messenger.example", "www.messenger.example", "www.messenger-host.example",
            "www.geo-messages.example", "www.friends-api.example", "upload.example", "media.example",
            "graph.facebook.com", "ir0.mobify.com", "localhost"};
    private static final String ROOMS = "stubs/server/rooms.json";
    private static final String UPLOADS = "/fastmessenger/AndroidFileUpload/uploads/";

    private static StubServer instance;

    private final Store store;
    private final Map<String, Function<Request, String>> routes = new HashMap<>();

    private StubServer() throws IOException, JSONException {
        store = new Store(Paths.get(ROOMS));
        String f = "/fastmessenger/";
        routes.put(f + "getUserId_v1.php", store::getUserId);
        routes.put(f + "getFriend_v2.php", store::getFriend);
        routes.put(f + "getFriendsList_v2.php", store::getFriendsList);
        routes.put(f + "searchFriends.php", store::searchFriends);
        routes.put(f + "getOnlinePeople.php", store::getOnlinePeople);
        routes.put(f + "setFriend_v3.php", store::setFriend);
        routes.put(f + "remFriend_v2.php", store::remFriend);
        routes.put(f + "setChatMessage_v2.php", store::setChatMessage);
        routes.put(f + "searchRooms.php", store::searchRooms);
        routes.put(f + "getRoomPosts_v3.php", store::getRoomPosts);
        routes.put(f + "setRoomMessage_v2.php", store::setRoomMessage);
        routes.put(f + "geoPost/setGeoMessage_v2.php", store::setGeoMessage);
        routes.put(f + "getGeoPosts_v3.php", store::getGeoPosts);
        routes.put(f + "getPostReplies_v3.php", store::getPostReplies);
        routes.put(f + "setRoomReplyMessage_v3.php", store::setRoomReplyMessage);
        routes.put(f + "setLikePost_v1.php", store::setLikePost);
        routes.put(f + "getUserPosts_v3.php", store::getUserPosts);
        routes.put(f + "getWallPosts_v3.php", store::getWallPosts);
        routes.put(f + "AndroidFileUpload/fileUpload.php", store::fileUpload);
        routes.put(f + "AndroidFileUpload/fileDelete.php", store::fileDelete);
    }

    /**
     * Starts the server once per JVM (later calls return the same instance): binds 127.0.0.1:80
     * and 127.0.0.1:443, making the key store first when it is absent.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                makeKeyStore();
                final StubServer server = new StubServer();
                final IOException[] failure = new IOException[1];
                // Bound from a daemon thread: the servers' dispatcher threads inherit it, so they
                // never keep the JVM alive.
                Thread binder = new Thread(new Runnable() {
                    public void run() {
                        try {
                            server.bind();
                        } catch (IOException e) {
                            failure[0] = e;
                        }
                    }
                }, "stubserver-start");
                binder.setDaemon(true);
                binder.start();
                binder.join();
                // Already bound: the server of another Robolectric sandbox in this JVM (another graphics mode) answers.
                if (failure[0] != null && !(failure[0] instanceof java.net.BindException)) throw failure[0];
                instance = server;
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start: " + e, e);
            }
        }
        return instance;
    }

    private void bind() throws IOException {
        // The address the hosts file gives the app's hosts (127.0.0.1 as committed).
        InetAddress local = InetAddress.getByName("chat-server.example");
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : Arrays.asList(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
        }
        http.start();
        https.start();
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A blank 50 x 50 PNG: Facebook's Graph answers every id with a picture. */
    private static byte[] picture() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(50, 50, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** keytool makes the key pair, its self-signed certificate naming every host (SAN). */
    private static void makeKeyStore() throws IOException, InterruptedException {
        if (new File(KEYSTORE).exists()) return;
        new File(KEYSTORE).getAbsoluteFile().getParentFile().mkdirs();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : HOSTS) san.append(",dns:").append(host);
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "server",
                "-dname", "CN=stub", "-ext", san.toString(), "-validity", "3650",
                "-keystore", KEYSTORE, "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    /** Any host: the path picks the script; a graph picture (/<id>/picture) is a plain square; unknown paths answer 404. */
    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            int status = 200;
            String type = "text/html; charset=UTF-8";
            byte[] answer;
            Function<Request, String> route = routes.get(path);
            if (route != null) {
                Request r = new Request(ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
                answer = route.apply(r).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(UPLOADS) && store.upload(path.substring(UPLOADS.length())) != null) {
                String name = path.substring(UPLOADS.length());
                answer = store.upload(name);
                String guessed = URLConnection.guessContentTypeFromName(name);
                type = guessed != null ? guessed : "application/octet-stream";
            } else if (path.endsWith("/picture")) {
                // Every host and every path ending in /picture gets this image directly. The Graph
                // API instead answers /<id>/picture with a redirect to that user's own profile
                // picture, unless redirect=false is asked.
                answer = picture();
                type = "image/png";
            } else {
                status = 404;
                answer = "Not Found".getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) ex.getResponseBody().write(answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, answer.length);
            ex.getResponseBody().write(answer);
        } finally {
            ex.close();
        }
    }
}
