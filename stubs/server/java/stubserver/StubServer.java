// Stand-in for the parcel station's server: HTTP plumbing on 127.0.0.1, the api/* envelope, sessions,
// the RSA login key, app config, STS tokens, SLS log groups, OSS-style uploads and app updates (Updates), all in memory.
package stubserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import static stubserver.Store.m;

public class StubServer implements HttpHandler {

    /** One log group posted to logstores/<logStore>/shards/lb. */
    public static class LogGroup {
        public String project, logStore;
        public List<Map<String, Object>> logs;
    }

    /** One object stored by a PUT request. */
    public static class Upload {
        public String bucket, key;
        public byte[] body;
    }

    public Store store;
    public Updates updates;
    private final HttpServer http;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Store.Account> sessions = new ConcurrentHashMap<>();
    private final List<LogGroup> logGroups = new ArrayList<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Upload token requests so far; while tokenHold is set, each waits for it (30 s at most) before the answer. */
    public final AtomicInteger tokenRequests = new AtomicInteger();
    public volatile CountDownLatch tokenHold;

    private StubServer(int port) throws Exception {
        reset();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        // No executor is set on the HttpServer, so the JDK runs every exchange on its single
        // dispatcher thread and requests are served strictly one at a time. While tokenHold or
        // Updates.hold keeps one request waiting (up to 30 s), every other request waits behind
        // it, logins and log posts included, which a server handling requests concurrently would
        // not do.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** Back to the seed: parcels, sessions, log groups and uploads as at start. */
    public synchronized void reset() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            store = new Store(in);
        }
        try {
            updates = new Updates(store.seed.apks);
        } catch (Exception e) {
            throw new IOException(e);
        }
        sessions.clear();
        logGroups.clear();
        uploads.clear();
        tokenRequests.set(0);
        tokenHold = null;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public synchronized List<LogGroup> logGroups() { return new ArrayList<>(logGroups); }

    public synchronized List<Upload> uploads() { return new ArrayList<>(uploads.values()); }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> f = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) f.putAll(form(new String(body, StandardCharsets.UTF_8)));
            if ("PUT".equals(ex.getRequestMethod())) {
                put(ex, path, body);
            } else if (path.startsWith("api/")) {
                send(ex, 200, api(ex, path.substring(4), f));
            } else if (path.equals("twinkle/sync/appconfig")) {
                send(ex, 200, store.seed.appconfig);
            } else if (path.equals("dbuController/getToken")) {
                tokenRequests.incrementAndGet();
                if (tokenHold != null) tokenHold.await(30, TimeUnit.SECONDS);
                String dir = (f.getOrDefault("appId", "") + "/" + f.getOrDefault("user", "")).replaceAll("^/+|/+$", "");
                send(ex, 200, m("code", 200, "data", credentials(), "fileStoreDir", dir));
            } else if (path.equals("token/register")) {
                boolean ok = !f.getOrDefault("token", "").isEmpty() && !f.getOrDefault("sitecode", "").isEmpty();
                send(ex, 200, ok ? m("code", 200, "data", Store.JSON.writeValueAsString(credentials()))
                        : m("code", 401, "data", null, "errorMessage", "sitecode and token required"));
            } else if (path.endsWith("v1/ApkCheckUpdateService/ApkCheckUpdate")) {
                send(ex, 200, updates.check(f));
            } else if (path.endsWith("v1/ApkCheckUpdateService/ApkDownloadUpdateFile") && (body = updates.download(f)) != null) {
                ex.getResponseHeaders().set("Content-Type", "2".equals(f.get("ver")) ? "application/x-patch" : "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(body); }
            } else if (path.matches("logstores/[^/]+/shards/lb") && "POST".equals(ex.getRequestMethod())) {
                LogGroup g = new LogGroup();
                Map<String, Object> json = Store.JSON.readValue(body, new TypeReference<Map<String, Object>>() {});
                g.project = ex.getRequestHeaders().getFirst("x-log-project");
                g.logStore = path.split("/")[1];
                g.logs = Store.JSON.convertValue(json.get("__logs__"), new TypeReference<List<Map<String, Object>>>() {});
                synchronized (this) { logGroups.add(g); }
                send(ex, 200, null);
            } else {
                send(ex, 404, m("errorCode", "NotFound", "errorMessage", "no such resource: " + path));
            }
        } catch (Exception e) {
            send(ex, 500, m("errorCode", "InternalError", "errorMessage", String.valueOf(e)));
        }
    }

    private Map<String, Object> api(HttpExchange ex, String name, Map<String, String> f) throws IOException {
        try {
            switch (name) {
                case "security/publicKey":
                    RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
                    return m("status", 1, "result", m("modulus", b64(pub.getModulus()), "exponent", b64(pub.getPublicExponent())));
                case "security/login":
                    return m("status", 1, "result", login(ex, f));
                case "security/logout":
                    String id = sessionId(ex);
                    if (id != null) sessions.remove(id);
                    return m("status", 1, "result", m("success", true, "resultCode", "00", "resultDesc", "已退出登录"));
                case "express/serviceProvides":
                    return m("status", 1, "result", store.seed.providers);
            }
            String id = sessionId(ex);
            Store.Account account = id == null ? null : sessions.get(id);
            if (account == null) throw new Store.Fail("1106", "登录已失效，请重新登录");
            return m("status", 1, "result", store.call(name, f, account));
        } catch (Store.Fail e) {
            return m("status", 0, "errorCode", e.code, "errorInfo", e.getMessage());
        }
    }

    private Map<String, Object> login(HttpExchange ex, Map<String, String> f) {
        String user = f.getOrDefault("username", "");
        int slash = user.indexOf('/');
        Store.Account a = slash < 0 ? null : store.account(user.substring(0, slash), user.substring(slash + 1));
        if (a == null || !a.password.equals(decrypt(f.get("password"))))
            return m("success", false, "resultCode", "01", "resultDesc", "用户名或密码错误");
        if (a.defaultPassword)
            return m("success", false, "resultCode", "10", "resultDesc", "当前为初始密码，请修改密码后登录");
        String id = hex(bytes(16));
        sessions.put(id, a);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        return m("success", true, "resultCode", "00", "resultDesc", "登录成功");
    }

    /** Reverses RsaUtil: base64 of uppercase hex of PKCS#1 blocks, one block per key size. */
    private String decrypt(String password) {
        try {
            String hex = new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            int size = ((RSAPublicKey) keys.getPublic()).getModulus().bitLength() / 8;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += size) out.write(cipher.doFinal(data, i, Math.min(size, data.length - i)));
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Neither an Authorization header nor Content-MD5 is ever checked, so every PUT is stored and
     * answered 200. OSS answers 403 to a wrongly signed request and 400 to a body whose MD5 does
     * not match Content-MD5.
     */
    private void put(HttpExchange ex, String path, byte[] body) throws Exception {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        Upload u = new Upload();
        if (host.matches("[0-9.]+|\\[.*\\]|localhost|null")) {
            int slash = path.indexOf('/');
            u.bucket = slash < 0 ? path : path.substring(0, slash);
            u.key = slash < 0 ? "" : path.substring(slash + 1);
        } else {
            u.bucket = host.split("\\.")[0];
            u.key = path;
        }
        u.body = body;
        synchronized (this) { uploads.put(u.bucket + "/" + u.key, u); }
        ex.getResponseHeaders().add("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(body)) + "\"");
        send(ex, 200, null);
    }

    private Map<String, Object> credentials() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return m("AccessKeyId", "STS." + hex(bytes(8)), "AccessKeySecret", hex(bytes(16)), "SecurityToken", hex(bytes(32)),
                "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
    }

    private static String sessionId(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) return kv[1];
            }
        return null;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> f = new HashMap<>();
        if (raw == null || raw.isEmpty()) return f;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return f;
    }

    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        byte[] out = json == null ? new byte[0] : Store.JSON.writeValueAsBytes(json);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hex(byte[] b) { return String.format("%0" + b.length * 2 + "X", new BigInteger(1, b)); }

    private static String b64(BigInteger i) { return Base64.getEncoder().encodeToString(i.toByteArray()); }
}
