package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in for the app's API server: plain JDK HTTP on 127.0.0.1, in memory. It listens on the port
 * of every environment in src/main/assets/server.properties and serves the UrlManager paths (written
 * here as literals) registered by the *Api classes. Each reply is JSON
 * {"statuscode":"0000","statusmsg":...,"data":...} or, for an ApiError, its code and message.
 */
public class ApiServer {

    /**
     * Answers one request; the returned object becomes "data" (null: none), a Raw the whole body.
     * An ApiError is the refusal the app shows; any other exception answers HTTP 500.
     */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** a non-JSON reply body (e.g. an HTML page) */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, String body) {
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static ApiServer running;

    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<String> bases = new ArrayList<>();
    private final Store store;

    /**
     * starts the server once per class loader and returns it; each call points the ports at it again,
     * since another Robolectric sandbox may have taken them over in between
     */
    public static synchronized ApiServer start() {
        if (running == null) {
            running = new ApiServer();
        }
        running.listen();
        return running;
    }

    private ApiServer() {
        Properties hosts = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/server.properties")) {
            hosts.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("src/main/assets/server.properties", e);
        }
        bases.add(hosts.getProperty("formal"));
        for (String env : hosts.stringPropertyNames()) if (!bases.contains(hosts.getProperty(env))) bases.add(hosts.getProperty(env));
        store = new Store(bases.get(0));
        on("/file/uploadImage", this::upload);
        AccountApi.register(this);
        DiscoverApi.register(this);
        CareApi.register(this);
        LectureApi.register(this);
        BbsApi.register(this);
        PayApi.register(this);
        LegacyApi.register(this);
    }

    /**
     * Binds each port. The JDK HttpServer of a port is kept in the system properties, so a second
     * class loader (another Robolectric sandbox) re-points it at its own instance instead of failing.
     */
    private void listen() {
        try {
            for (String base : bases) {
                int port = URI.create(base).getPort();
                String key = "stubs.server.http." + port;
                HttpServer http = (HttpServer) System.getProperties().get(key);
                if (http == null) {
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                    http.start();
                    System.getProperties().put(key, http);
                } else {
                    http.removeContext("/");
                }
                http.createContext("/", this::serve);
            }
        } catch (Exception e) {
            throw new IllegalStateException("server start", e);
        }
    }

    /** the base URL of the formal environment */
    public String base() {
        return bases.get(0);
    }

    public Store store() {
        return store;
    }

    /** clears all stored data (users, tokens, files...) and reloads the seed */
    public synchronized void reset() {
        store.load();
    }

    /** serves path (as in UrlManager, e.g. "/user/login") with h */
    public void on(String path, Handler h) {
        handlers.put(path, h);
    }

    private synchronized void serve(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String code = "0000";
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body = null;
        try {
            Handler h = handlers.get(path);
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                body = store.files.get(path.substring(7));
                type = body != null && path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                if (body == null) body = placeholder(path);
            } else if (h == null) {
                status = 404;
                code = "404";
                body = error(code, "no such endpoint: " + path);
            } else {
                Req r = request(ex, path);
                try {
                    Object data = h.handle(r);
                    if (data instanceof Raw) {
                        type = ((Raw) data).type;
                        body = ((Raw) data).body;
                    } else {
                        JSONObject reply = new JSONObject(r.top.toString()).put("statuscode", code).put("statusmsg", r.msg);
                        if (data != null) reply.put("data", data);
                        body = reply.toString().getBytes(StandardCharsets.UTF_8);
                    }
                } catch (ApiError e) {
                    code = e.code;
                    body = error(code, e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            code = "500";
            body = error(code, String.valueOf(e));
        }
        System.out.println("[server] " + ex.getRequestMethod() + " " + path + " " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        try (OutputStream out = ex.getResponseBody()) {
            ex.sendResponseHeaders(status, body.length);
            out.write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] error(String code, String msg) {
        try {
            return new JSONObject().put("statuscode", code).put("statusmsg", msg).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** merges query, then body (JSON object, form-urlencoded or multipart) into the params */
    private Req request(HttpExchange ex, String path) throws Exception {
        JSONObject params = new JSONObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            // the app does not URL-encode GET values, so a '+' is a '+'
            for (String kv : query.split("&")) put(params, kv, kv.replace("+", "%2B"));
        }
        byte[] data = ex.getRequestBody().readAllBytes();
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] file = null;
        String fileName = null;
        if (ctype.startsWith("multipart/")) {
            String boundary = "--" + ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(data, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = attr(headers, "name");
                if ("file".equals(name)) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                    fileName = attr(headers, "filename");
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (data.length > 0) {
            String text = new String(data, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.put(k, json.get(k));
                }
            } else {
                for (String kv : text.split("&")) put(params, kv, kv);
            }
        }
        String token = params.isNull("access_token") ? null : params.optString("access_token");
        InetSocketAddress local = ex.getLocalAddress();
        Req r = new Req(ex.getRequestMethod(), path, params, store.userByToken(token),
                "http://127.0.0.1:" + local.getPort());
        r.file = file;
        r.fileName = fileName;
        return r;
    }

    private static void put(JSONObject params, String raw, String encoded) throws Exception {
        int eq = encoded.indexOf('=');
        if (raw.isEmpty() || eq <= 0) return;
        String value;
        try {
            value = URLDecoder.decode(encoded.substring(eq + 1), "UTF-8");
        } catch (IllegalArgumentException e) {
            value = raw.substring(raw.indexOf('=') + 1);
        }
        params.put(URLDecoder.decode(encoded.substring(0, eq), "UTF-8"), value);
    }

    private static String attr(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int from = i + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    /** UPLOAD_IMAGE: stores the part "file"; the app reads the top-level "url" */
    private Object upload(Req r) {
        if (r.file == null || r.file.length == 0) throw new ApiError(ApiError.EMPTY, "请选择图片");
        r.put("url", store.saveFile(r.base, r.fileName, r.file));
        return null;
    }

    /** a seed image no one uploaded: one solid colour, picked from the name */
    private static byte[] placeholder(String path) throws Exception {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
