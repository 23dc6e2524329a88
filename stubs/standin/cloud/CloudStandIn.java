/*
 * Stand-in for the app's cloud server (the real one commands routers, so a plain stand-in; no product code): an HTTP
 * server on 127.0.0.1 that speaks the app's own protocol as common/retrofit/SignInterceptor, ParamEncryptor and
 * ResponseDecryptInterceptor do it, keeps its data in memory from what it is sent, and hands router commands to the
 * routers over MQTT ("<sn>_rt/<endpoint name>", see standin.router.RouterStandIn).
 *
 * Requests: a POST body is the JSON object SignInterceptor writes: the common params plus the fields, with "sign"
 * (MD5 of the sorted "k=v&..." string plus the personnel key, upper case), or {"body": RSA or AES text, "keyStatus"}
 * (header encodeType; RSA is decrypted with this server's private key, whose public half it hands out as MUserInfo.key,
 * AES with the user's key from "userAesKey"/"ys"). A GET carries the common params and "sign" as headers. The header
 * Authorization carries the token. Answers are BaseResponse JSON: status "200" ok, "3000" message, "8001" login
 * expired; with setEncryptResponses(true) an object "data" goes out AES-encrypted with the user's key, decodeType 3.
 * The app's built-in RSA key (MmkvStore's default personnel key) is a public key whose private half exists nowhere
 * in the code: a body encrypted with it cannot be read here, so such a request is answered "3000" unless its
 * parameters came in clear.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class CloudStandIn implements MqttCallback {
    /** The app's built-in personnel key (MmkvStore default): signs requests made before a login. */
    public static final String APP_DEFAULT_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD5LNir6fuzDyXtjhwV96y7t3shlhxQbZIjxLom3rts3uAnrnvYxf4neMs1CCkv3sps+a1oXfyX2JXpXXGAk57WZZFFHpR0Q+NFrgxiF6jynLr29P9iCV/WXQZiJ4G7LwK8YND7p/v/hZe285ii+GApVDzr5IKF3Dhrwi9cf1mYpwIDAQAB";
    /** The common params SignInterceptor adds (sent as headers on a GET). */
    static final String[] COMMON = {"UUID", "OSVersion", "createTime", "clientVersion", "terminalType", "ipAddress",
            "deviceName", "keyStatus"};
    static final String REPLY_TOPIC = "cloud_reply/";
    static final String SEARCH_TOPIC = "hn_rt_search";
    private static final Gson GSON = new Gson();

    static class User {
        // messageSwitch: the six flags PushSettingFragment sends, one per switch (new-message notification on)
        String userId, mobile, token, refreshToken, nickname, aesKey, imageUrl = "", messageSwitch = "100000", appTopic, mqttKey;
        byte[] avatar;
        final List<JsonObject> messages = new ArrayList<>();
    }

    static class Router {
        String sn, mac, name, rtId, ownerId;
    }

    /** One parsed request: its fields (common params included) and the user its token names. */
    static class Req {
        String method, path, encodeType = "", token = "";
        final Map<String, String> p = new TreeMap<>();
        final JsonObject json = new JsonObject();
        User user;
        byte[] file;
    }

    /** A BaseResponse to send. */
    static class Reply {
        final String status, message;
        final JsonElement data;
        Reply(String status, String message, JsonElement data) { this.status = status; this.message = message; this.data = data; }
    }

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair rsa;
    private final String rsaPublic;
    private final AtomicInteger seq = new AtomicInteger(100);
    private final Map<String, CompletableFuture<JsonElement>> pending = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();      // by mobile
    private final Map<String, Router> routers = new LinkedHashMap<>();  // by sn
    private final List<JsonObject> articles = new ArrayList<>(), articleTypes = new ArrayList<>(),
            themes = new ArrayList<>(), telecoms = new ArrayList<>(), suggestions = new ArrayList<>();
    private final JsonObject appVersion = new JsonObject();
    private String latestFirmware = "1.1.0";
    private boolean encryptResponses;
    private HttpServer http;
    private ExecutorService pool;
    private MqttClient mqtt;
    private String baseUrl;

    public CloudStandIn() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);  // RsaUtils encrypts in 117-byte blocks: a 1024-bit key
            // A fresh key pair is made on each construction, so a request signed or RSA-encrypted
            // with the key handed out by an earlier instance fails here.
            rsa = g.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        rsaPublic = Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
        // the server's content: article types and articles, themes, carrier hotlines, the app version
        addArticleType("news", "News");
        addArticleType("guide", "Guides");
        addArticle("news", "New firmware 1.1.0", "The new firmware makes the guest Wi-Fi faster.");
        addArticle("guide", "Placing your router", "Put the router high up and in the middle of the home.");
        addArticle("guide", "Guest Wi-Fi", "Give visitors their own network without sharing your password.");
        addTheme("default", "Default", "Clear blue");
        addTheme("dark", "Night", "Dark for the night");
        addTelecom("Carrier A", "10000", "Broadband hotline");
        addTelecom("Carrier B", "10010", "Broadband hotline");
        setAppVersion("2.0.0", "Faster router search.", false);
    }

    // ---- life cycle ------------------------------------------------------------------------------

    /** Starts the HTTP server on 127.0.0.1:port (0 = a free port) and the MQTT client on brokerUri. */
    public void start(int port, String brokerUri) throws IOException, MqttException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // There are four handler threads, and a router command that waits for an answer holds one
        // for up to 5 s, so four such requests at once stall every other request, file downloads
        // included.
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "cloud-standin"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        mqtt = new MqttClient(brokerUri, "cloud-standin-" + seq.incrementAndGet(), new MemoryPersistence());
        mqtt.setCallback(this);
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setAutomaticReconnect(true);
        mqtt.connect(o);
        mqtt.subscribe(new String[]{SEARCH_TOPIC, REPLY_TOPIC + "#"}, new int[]{1, 1});
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        try {
            if (mqtt != null) {
                if (mqtt.isConnected()) mqtt.disconnect(1000);
                mqtt.close();
            }
        } catch (MqttException ignored) {
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String getBaseUrl() { return baseUrl; }

    // ---- what tests may read or set ----------------------------------------------------------------

    /** The code last sent to this mobile (no SMS goes out), or null. */
    public String getSmsCode(String mobile) { synchronized (lock) { return smsCodes.get(mobile); } }

    /** This server's RSA public key (X.509, Base64), handed to the app as MUserInfo.key after a login. */
    public String getRsaPublicKey() { return rsaPublic; }

    /** The token of the mobile's current session, or null when logged out. */
    public String getToken(String mobile) { synchronized (lock) { User u = users.get(mobile); return u == null ? null : u.token; } }

    /** The user's AES key as the app sent it ("userAesKey" at register, "ys" at login), or null. */
    public String getAesKey(String mobile) { synchronized (lock) { User u = users.get(mobile); return u == null ? null : u.aesKey; } }

    public List<JsonObject> getSuggestions() { synchronized (lock) { return new ArrayList<>(suggestions); } }

    /** When on, an object "data" is sent AES-encrypted with the user's key (decodeType 3). */
    public void setEncryptResponses(boolean on) { encryptResponses = on; }

    public void setLatestFirmware(String version) { synchronized (lock) { latestFirmware = version; } }

    // ---- mine tab (profile, push switches, messages) ----
    /** The MUserInfo this server holds for the mobile (nickname, imageUrl, messageSwitch), or null. */
    public JsonObject getUserInfo(String mobile) { synchronized (lock) { User u = users.get(mobile); return u == null ? null : userInfo(u); } }

    /** The avatar image last uploaded by the mobile's user, or null. */
    public byte[] getAvatar(String mobile) { synchronized (lock) { User u = users.get(mobile); return u == null ? null : u.avatar; } }

    /** Puts a message at the top of the signed-in mobile's message list. */
    public void addMessage(String mobile, String title, String content) { synchronized (lock) { message(users.get(mobile), title, content); } }

    /** The contents of the mobile's messages, newest first. */
    public List<String> getMessageContents(String mobile) {
        synchronized (lock) { List<String> l = new ArrayList<>(); for (JsonObject m : users.get(mobile).messages) l.add(str(m, "messageContent")); return l; }
    }

    public void setAppVersion(String version, String describe, boolean force) {
        synchronized (lock) {
            appVersion.addProperty("version", version);
            appVersion.addProperty("versionType", "1");
            appVersion.addProperty("forceUpdate", force ? 1 : 0);
            appVersion.addProperty("versionDescribe", describe);
            appVersion.addProperty("installUrl", "files/app-" + version + ".apk");
        }
    }

    public void addArticleType(String code, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("articleTypeCode", code);
        o.addProperty("articleTypeName", name);
        synchronized (lock) { articleTypes.add(o); }
    }

    public void addArticle(String typeCode, String title, String text) {
        JsonObject o = new JsonObject();
        synchronized (lock) {
            String id = "a" + (articles.size() + 1);
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            o.addProperty("articleId", id);
            o.addProperty("no", id);
            o.addProperty("typeCode", typeCode);
            for (JsonObject t : articleTypes) if (typeCode.equals(str(t, "articleTypeCode"))) o.addProperty("typeName", str(t, "articleTypeName"));
            o.addProperty("title", title);
            o.addProperty("source", "Stand-in cloud");
            o.addProperty("createBy", "editor");
            o.addProperty("createTime", now);
            o.addProperty("updateTime", now);
            o.addProperty("recommond", text);
            o.addProperty("pic", "files/img/" + id + ".png");
            o.addProperty("url", "article/" + id);
            o.addProperty("text", text);
            articles.add(o);
        }
    }

    public void addTheme(String themeNo, String name, String describe) {
        JsonObject o = new JsonObject();
        o.addProperty("themeNo", themeNo);
        o.addProperty("name", name);
        o.addProperty("dest", describe);
        o.addProperty("themeImg", "files/img/theme-" + themeNo + ".png");
        o.addProperty("downloadUrl", "files/skin/" + themeNo + ".skin");
        synchronized (lock) { themes.add(o); }
    }

    public void addTelecom(String name, String hotline, String des) {
        JsonObject o = new JsonObject();
        o.addProperty("label", name);
        o.addProperty("value", hotline);
        o.addProperty("des", des);
        synchronized (lock) { telecoms.add(o); }
    }

    // ---- MQTT: routers announce themselves on hn_rt_search and answer on cloud_reply/<reqId> -----

    @Override public void connectionLost(Throwable cause) { }

    @Override public void deliveryComplete(IMqttDeliveryToken token) { }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (RuntimeException ex) {
            return;
        }
        if (topic.startsWith(REPLY_TOPIC)) {
            // Only a reply whose reqId is still pending completes a waiter; one that arrives after
            // the 5 s time-out finds no entry and is dropped.
            CompletableFuture<JsonElement> f = pending.remove(topic.substring(REPLY_TOPIC.length()));
            if (f != null) f.complete(e);
        } else if (topic.equals(SEARCH_TOPIC) && e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            synchronized (lock) {
                Router r = routers.computeIfAbsent(str(o, "sn"), k -> new Router());
                r.sn = str(o, "sn");
                r.mac = str(o, "mac");
                if (r.name == null) r.name = str(o, "routerName");
            }
        }
    }

    /** Publishes a command to the router; with wait, returns its answer on cloud_reply/<reqId> (null on time-out). */
    private JsonElement toRouter(String sn, String command, JsonObject params, boolean wait) {
        String reqId = "q" + seq.incrementAndGet();
        CompletableFuture<JsonElement> f = new CompletableFuture<>();
        if (wait) {
            params.addProperty("reqId", reqId);
            pending.put(reqId, f);
        }
        publish(sn + "_rt/" + command, params);
        if (!wait) return null;
        try {
            return f.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            pending.remove(reqId);
            return null;
        }
    }

    private void publish(String topic, JsonElement payload) {
        try {
            MqttMessage m = new MqttMessage(GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
            m.setQos(1);
            mqtt.publish(topic, m);
        } catch (MqttException e) {
            throw new IllegalStateException("broker not reachable", e);
        }
    }

    /** A push to the user's own topic "<userAppTopic>/<name>" (HNUserMqttService). */
    private void pushToUser(User u, String name, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        o.add("data", data);
        publish(u.appTopic + "/" + name, o);
    }

    // ---- HTTP --------------------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/files/") || path.startsWith("/article/")) {
                serveFile(ex, path);
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = path;
            Reply reply = parse(ex, r);
            if (reply == null) {
                synchronized (lock) {
                    r.user = findUser(r.token);
                }
                reply = route(r);
            }
            send(ex, 200, "application/json; charset=utf-8", toJson(reply, r.user).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads the fields of the request the way SignInterceptor wrote them; returns an error reply or null. */
    private Reply parse(HttpExchange ex, Req r) throws IOException {
        r.token = header(ex, "Authorization");
        r.encodeType = header(ex, "encodeType");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = header(ex, "Content-Type").toLowerCase(Locale.ROOT);
        if ("GET".equals(r.method)) {
            for (String k : COMMON) if (ex.getRequestHeaders().containsKey(k)) r.p.put(k, header(ex, k));
            String sign = header(ex, "sign");
            if (!sign.isEmpty() && !signOk(r.p, sign, r.token)) return fail("sign mismatch");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) r.p.putAll(form(q));
            return null;
        }
        if (type.startsWith("multipart/")) {
            String contentType = header(ex, "Content-Type");
            multipart(body, contentType.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            return null;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            r.p.putAll(form(text));  // a request that did not go through SignInterceptor
            return null;
        }
        JsonObject o = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        if (o.has("body") && o.get("body").isJsonPrimitive() && !o.has("sign")) {
            String clear = decrypt(str(o, "body"), r);
            if (clear == null) return fail("cannot decrypt the parameters (encodeType " + r.encodeType + ")");
            o = JsonParser.parseString(clear).getAsJsonObject();
        } else if (o.has("sign")) {
            String sign = str(o, "sign");
            o.remove("sign");
            if (!signOk(flat(o), sign, r.token)) return fail("sign mismatch");
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) r.json.add(e.getKey(), e.getValue());
        r.p.putAll(flat(o));
        return null;
    }

    /** Tries AES with the token's user key (first when encodeType is 3), RSA with this server's key, then clear text. */
    private String decrypt(String text, Req r) {
        User u;
        synchronized (lock) { u = findUser(r.token); }
        String aesKey = u == null ? null : u.aesKey;
        for (String how : "3".equals(r.encodeType) ? new String[]{"aes", "rsa", "clear"} : new String[]{"rsa", "aes", "clear"}) {
            try {
                String clear = text;  // "clear": the parameters were sent as they are
                if (how.equals("aes")) {
                    if (aesKey == null) continue;
                    clear = aes(Cipher.DECRYPT_MODE, text, aesKey);
                } else if (how.equals("rsa")) {
                    byte[] in = Base64.getMimeDecoder().decode(text);
                    Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (int i = 0; i < in.length; i += 128) out.write(c.doFinal(in, i, Math.min(128, in.length - i)));
                    clear = out.toString(StandardCharsets.UTF_8);
                }
                if (JsonParser.parseString(clear).isJsonObject()) return clear;
            } catch (Exception wrongGuess) {
                // next way
            }
        }
        return null;
    }

    /** ParamEncryptor's SIGN: sorted "k=v&..." of all fields but _*, *encrypt*, *file*, headPhoto, plus the key. */
    private boolean signOk(Map<String, String> p, String sign, String token) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("_") || k.contains("encrypt") || k.contains("file") || k.equals("headPhoto") || e.getValue() == null) continue;
            sb.append(k).append('=').append(e.getValue()).append('&');
        }
        if (sb.length() > 0) sb.setLength(sb.length() - 1);
        // before a login the app signs with its built-in key, after it with the key this server handed out
        for (String key : new String[]{rsaPublic, APP_DEFAULT_KEY}) if (md5(sb + key).equalsIgnoreCase(sign)) return true;
        return false;
    }

    private Reply route(Req r) {
        String path = r.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        synchronized (lock) {
            switch (path) {
                case "/user/api/user/sendSms": return sendSms(r);
                case "/user/api/user/register": return register(r);
                case "/common/api/common/app/getAppVersion": return appVersion(r);
                case "/common/api/common/getArticleTypeList": return ok(list(articleTypes));
                case "/common/api/common/getArticleList": return articles(r);
                case "/common/api/common/findTelecomList": return ok(list(telecoms));
                case "/common/api/common/findWifiEncryptTypeDict": return ok(encryptTypes(r.p.get("wifi_type")));
                case "/router/api/router/getThemes": return themes(r);
                default: break;
            }
            if (r.user == null) return new Reply("8001", "login expired", null);
            User u = r.user;
            switch (path) {
                case "/user/api/user/getAppUserInfo": return ok(userInfo(u));
                case "/user/api/user/updateUser":
                    u.nickname = r.p.getOrDefault("nickname", u.nickname);
                    return ok(userInfo(u));
                case "/user/api/user/messageSet":
                    u.messageSwitch = r.p.getOrDefault("messageSwitch", u.messageSwitch);
                    return ok(userInfo(u));
                case "/user/api/user/receiveSuggest": {
                    if (r.p.getOrDefault("content", "").trim().isEmpty()) return fail("content is empty");
                    JsonObject s = new JsonObject();
                    s.addProperty("userId", u.userId);
                    s.addProperty("routerId", r.p.get("routerId"));
                    s.addProperty("content", r.p.get("content"));
                    suggestions.add(s);
                    return ok(null);
                }
                case "/user/api/user/userLogout":
                    u.token = null;
                    return ok(null);
                case "/user/api/user/updateUserYs":
                    if (r.p.getOrDefault("ys", "").isEmpty()) return fail("no key");
                    u.aesKey = r.p.get("ys");
                    return ok(null);
                case "/user/api/user/uploadImage":
                    if (r.file == null) return fail("no image");
                    u.avatar = r.file;
                    u.imageUrl = baseUrl + "files/avatar/" + u.userId + "?v=" + seq.incrementAndGet();
                    return ok(userInfo(u));
                case "/common/api/common/messageList": return ok(page(u.messages, r.p.get("pageNumber"), r.p.get("pageSize")));
                case "/common/api/common/delMessage": {
                    JsonArray ids = r.json.has("ids") && r.json.get("ids").isJsonArray() ? r.json.getAsJsonArray("ids") : new JsonArray();
                    for (JsonElement id : ids) u.messages.removeIf(m -> str(m, "messageId").equals(id.isJsonPrimitive() ? id.getAsString() : str(id.getAsJsonObject(), "messageId")));
                    return ok(null);
                }
                case "/router/api/router/routerList": return ok(routerList(u));
                case "/router/api/router/bindingRouter": return bind(r, u);
                default: break;
            }
        }
        // commands for one of the user's routers
        Router rt;
        synchronized (lock) {
            rt = routerOf(r);
            if (rt == null || !r.user.userId.equals(rt.ownerId)) return fail("router not found");
        }
        JsonObject params = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.json.entrySet()) params.add(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : r.p.entrySet()) if (!params.has(e.getKey())) params.addProperty(e.getKey(), e.getValue());
        switch (name) {
            case "unbindRouter":
                synchronized (lock) {
                    rt.ownerId = null;
                    message(r.user, "Router unbound", rt.name + " was unbound from your account.");
                }
                toRouter(rt.sn, name, params, false);
                return ok(null);
            case "reboot":
            case "restore":
            case "firmwareUpdate": {
                if (name.equals("firmwareUpdate")) params.addProperty("version", latestFirmware);
                toRouter(rt.sn, name, params, false);
                JsonObject push = new JsonObject();
                push.add("routerInfo", routerItem(rt));
                push.addProperty("rebootType", name.equals("reboot") ? "R" : name.equals("restore") ? "F" : "U");
                pushToUser(r.user, "rebootResult", push);
                synchronized (lock) { message(r.user, "Router " + name, rt.name + ": " + name + " started."); }
                return ok(null);
            }
            case "getFirmwareVersion": {
                JsonElement v = toRouter(rt.sn, "firmwareVersion", params, true);
                if (v == null) return fail("router offline");
                JsonObject o = new JsonObject();
                String current = str(v.getAsJsonObject(), "rtVersion");
                o.addProperty("rtVersion", current);
                o.addProperty("version", latestFirmware);
                o.addProperty("versionType", "1");
                o.addProperty("installUrl", "");
                o.addProperty("versionDescribe", "Firmware " + latestFirmware);
                o.addProperty("isNewest", compareVersions(current, latestFirmware) >= 0 ? 1 : 0);
                return ok(o);
            }
            case "editRouterInfo": {
                JsonElement v = toRouter(rt.sn, name, params, true);
                if (v == null) return fail("router offline");
                synchronized (lock) { rt.name = str(v.getAsJsonObject(), "routerName"); }
                return ok(null);
            }
            case "devicesWifiList":
            case "guestWifiList":
            case "protectList":
            case "getRouterSafeMode":
            case "modifyDeviceName": {
                JsonElement v = toRouter(rt.sn, name, params, true);
                return v == null ? fail("router offline") : ok(v);
            }
            default:
                toRouter(rt.sn, name, params, false);
                return ok(null);
        }
    }

    // ---- endpoints -------------------------------------------------------------------------------

    private Reply sendSms(Req r) {
        String mobile = r.p.getOrDefault("mobile", "").trim();
        if (!mobile.matches("\\d{5,15}")) return fail("invalid mobile number");
        // The code is six digits, zero-padded (4217 gives "004217"); a second request for the same
        // mobile replaces the first code, and register removes it once used.
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        return ok(null);
    }

    private Reply register(Req r) {
        String mobile = r.p.getOrDefault("mobile", "");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(r.p.get("smsCode"))) return fail("wrong verification code");
        smsCodes.remove(mobile);
        return ok(userInfo(session(mobile, r.p.get("userAesKey"))));
    }

    /** A new session (token) for the mobile's account, made on first use; the user's AES key as sent. */
    private User session(String mobile, String aesKey) {
        User u = users.get(mobile);
        if (u == null) {
            u = new User();
            u.userId = "u" + seq.incrementAndGet();
            u.mobile = mobile;
            u.nickname = "User" + mobile.substring(Math.max(0, mobile.length() - 4));
            u.appTopic = "user_" + u.userId;
            u.mqttKey = token(8);
            users.put(mobile, u);
        }
        u.token = token(16);
        u.refreshToken = token(16);
        if (aesKey != null) u.aesKey = aesKey;
        // tells a session elsewhere (HNUserMqttService "last_token") that this is the newest token
        JsonObject t = new JsonObject();
        t.addProperty("token", u.token);
        pushToUser(u, "last_token", t);
        return u;
    }

    private Reply bind(Req r, User u) {
        Router rt = routers.get(r.p.getOrDefault("sn", ""));
        if (rt == null) return fail("router not found on the network");
        if (rt.ownerId != null && !rt.ownerId.equals(u.userId)) return fail("router is bound to another account");
        rt.ownerId = u.userId;
        if (rt.rtId == null) rt.rtId = "rt" + seq.incrementAndGet();
        message(u, "Router bound", rt.name + " was bound to your account.");
        JsonObject params = new JsonObject();
        for (Map.Entry<String, String> e : r.p.entrySet()) params.addProperty(e.getKey(), e.getValue());
        params.addProperty("routerId", rt.rtId);
        toRouter(rt.sn, "bindingRouter", params, false);
        return ok(null);
    }

    // ---- shortcuts for tests that start past sign-in or binding ---------------------------------------

    /** Signs the mobile in as register does (no SMS step); returns the MUserInfo the app would get. */
    public JsonObject signIn(String mobile, String aesKey) {
        synchronized (lock) { return userInfo(session(mobile, aesKey)); }
    }

    /** Binds the router (once it has announced itself, within 5 s) to the signed-in mobile; returns its rtId. */
    public String bind(String mobile, String sn) throws InterruptedException {
        // Polls up to 50 times at 100 ms for the router's announcement on hn_rt_search before bind
        // reports it not found.
        for (int i = 0; i < 50 && knownRouter(sn) == null; i++) Thread.sleep(100);
        Req r = new Req();
        r.p.put("sn", sn);
        synchronized (lock) {
            if (users.get(mobile) == null) throw new IllegalStateException(mobile + " has not signed in");
            Reply reply = bind(r, users.get(mobile));
            if (!"200".equals(reply.status)) throw new IllegalStateException(reply.message);
            return routers.get(sn).rtId;
        }
    }

    private Router knownRouter(String sn) { synchronized (lock) { return routers.get(sn); } }

    private Reply appVersion(Req r) {
        JsonObject o = appVersion.deepCopy();
        o.addProperty("installUrl", baseUrl + str(o, "installUrl"));
        String client = r.p.getOrDefault("clientVersion", "");
        o.addProperty("isUpdate", !client.isEmpty() && compareVersions(client, str(o, "version")) < 0 ? 1 : 0);
        return ok(o);
    }

    private Reply articles(Req r) {
        String code = r.p.getOrDefault("typeCode", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : articles) {
            if (!code.isEmpty() && !code.equals(str(a, "typeCode"))) continue;
            JsonObject o = a.deepCopy();
            o.remove("text");
            o.addProperty("url", baseUrl + str(a, "url"));
            o.addProperty("pic", baseUrl + str(a, "pic"));
            hits.add(o);
        }
        return ok(page(hits, r.p.get("currentPage"), r.p.get("pageSize")));
    }

    private Reply themes(Req r) {
        String no = r.p.getOrDefault("themeNo", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : themes) {
            if (!no.isEmpty() && !no.equals(str(t, "themeNo"))) continue;
            JsonObject o = t.deepCopy();
            o.addProperty("themeImg", baseUrl + str(t, "themeImg"));
            o.addProperty("downloadUrl", baseUrl + str(t, "downloadUrl"));
            hits.add(o);
        }
        return ok(page(hits, r.p.get("page"), r.p.get("rows")));
    }

    /** The Wi-Fi encryption kinds a radio offers (MCommonLabelValue); the guest Wi-Fi (3) has fewer. */
    private JsonObject encryptTypes(String wifiType) {
        List<JsonObject> l = new ArrayList<>();
        String[][] kinds = "3".equals(wifiType) ? new String[][]{{"WPA2-PSK", "psk2"}, {"Open", "none"}}
                : new String[][]{{"WPA2-PSK", "psk2"}, {"WPA/WPA2-PSK", "psk-mixed"}, {"Open", "none"}};
        for (String[] k : kinds) {
            JsonObject o = new JsonObject();
            o.addProperty("label", k[0]);
            o.addProperty("value", k[1]);
            l.add(o);
        }
        return list(l);
    }

    private JsonObject routerList(User u) {
        JsonArray a = new JsonArray();
        for (Router rt : routers.values()) if (u.userId.equals(rt.ownerId)) a.add(routerItem(rt));
        JsonObject o = new JsonObject();
        o.add("routerListVo", a);
        o.addProperty("routerNum", a.size());
        return o;
    }

    /** MRouterListItemData */
    private JsonObject routerItem(Router rt) {
        JsonObject o = new JsonObject();
        o.addProperty("rtId", rt.rtId);
        o.addProperty("sn", rt.sn);
        o.addProperty("macAddress", rt.mac);
        o.addProperty("routerName", rt.name);
        o.addProperty("productName", "Home router");
        o.addProperty("imageUrl", baseUrl + "files/img/router.png");
        o.addProperty("dynamic", 0);
        return o;
    }

    /** MUserInfo; "key" is this server's public key, which the app then encrypts and signs with. */
    private JsonObject userInfo(User u) {
        int routerNum = 0;
        for (Router rt : routers.values()) if (u.userId.equals(rt.ownerId)) routerNum++;
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("username", u.mobile);
        o.addProperty("alias", u.userId);
        o.addProperty("mobile", u.mobile);
        o.addProperty("nickname", u.nickname);
        o.addProperty("imageUrl", u.imageUrl);
        o.addProperty("messageSwitch", u.messageSwitch);
        o.addProperty("routerNum", routerNum);
        o.addProperty("token", u.token);
        o.addProperty("refreshToken", u.refreshToken);
        o.addProperty("key", rsaPublic);
        o.addProperty("userAppTopic", u.appTopic);
        o.addProperty("mqttKey", u.mqttKey);
        return o;
    }

    /** MMessageData */
    private void message(User u, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", "m" + seq.incrementAndGet());
        m.addProperty("messageTitle", title);
        m.addProperty("messageContent", content);
        m.addProperty("messageType", 1);
        m.addProperty("categoryCode", "router");
        m.addProperty("createdDate", String.valueOf(System.currentTimeMillis()));
        m.addProperty("jumpType", 0);
        m.addProperty("messageUrl", "");
        m.addProperty("messageImg", "");
        u.messages.add(0, m);
    }

    /** The router a request names: rtId (an id, or a serial number), sn, or the serial number a devId starts with. */
    private Router routerOf(Req r) {
        for (String key : new String[]{"rtId", "sn"}) {
            String v = r.p.getOrDefault(key, "");
            if (v.isEmpty()) continue;
            if (routers.containsKey(v)) return routers.get(v);
            for (Router rt : routers.values()) if (v.equals(rt.rtId)) return rt;
        }
        String devId = r.p.getOrDefault("devId", "");
        if (devId.contains("-")) return routers.get(devId.substring(0, devId.lastIndexOf('-')));
        return null;
    }

    private User findUser(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    // ---- files: article pages, the APK, images, avatars, skins --------------------------------------

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/article/")) {
            JsonObject a = null;
            synchronized (lock) { for (JsonObject o : articles) if (name.equals(str(o, "articleId"))) a = o; }
            if (a == null) { send(ex, 404, "text/plain", new byte[0]); return; }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(str(a, "title")) + "</title></head><body><h1>"
                    + esc(str(a, "title")) + "</h1><p>" + esc(str(a, "text")) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/avatar/")) {
            byte[] img = null;
            synchronized (lock) { for (User u : users.values()) if (name.equals(u.userId)) img = u.avatar; }
            send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
        } else if (path.startsWith("/files/img/")) {
            // Every name under /files/img/ answers 200 with a generated 64×64 solid square whose
            // colour depends on the name's hash.
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(0x2d7ff9 ^ name.hashCode() & 0x3f3f3f));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (name.endsWith(".apk") || name.endsWith(".skin")) {
            // an archive holding one entry that names what it is
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // This archive holds no package: SkinManager's isArchive accepts it, but
            // getPackageArchiveInfo finds no package in it, so applying a downloaded skin
            // re-colours nothing.
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("standin.txt"));
                zip.write(("stand-in download " + name).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // ---- helpers ------------------------------------------------------------------------------------

    /** The BaseResponse JSON; an object data is AES-encrypted (decodeType 3) when that is switched on. */
    private String toJson(Reply reply, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("status", reply.status);
        o.addProperty("message", reply.message);
        if (reply.data != null) {
            String key = u == null ? null : u.aesKey;
            if (encryptResponses && key != null && reply.data.isJsonObject()) {
                try {
                    o.addProperty("data", aes(Cipher.ENCRYPT_MODE, GSON.toJson(reply.data), key));
                    o.addProperty("decodeType", 3);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else {
                o.add("data", reply.data);
            }
        }
        return GSON.toJson(o);
    }

    /** AesUtil's cipher: AES/CBC/PKCS5Padding, the key's UTF-8 bytes, IV "A-16-Byte-String", Base64 text. */
    static String aes(int mode, String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("A-16-Byte-String".getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Fields as text, the way value.toString() saw them when signing (objects and lists as JSON). */
    private static Map<String, String> flat(JsonObject o) {
        Map<String, String> m = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonNull()) continue;
            m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> m = new TreeMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Text parts become fields; the first part with a filename is the file. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);  // byte-preserving
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=") && r.file == null) r.file = bytes;
            else r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject page(List<JsonObject> all, String pageText, String sizeText) {
        int pageNo = parseInt(pageText, 1), size = parseInt(sizeText, 0);
        // Pages count from 1, and a missing or non-positive size returns everything. Page 2 of
        // size 10 over 25 items gives items 10 to 19 with total 25, and page 4 gives an empty
        // list.
        int from = size <= 0 ? 0 : (Math.max(pageNo, 1) - 1) * size;
        int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
        JsonObject o = list(from >= all.size() ? new ArrayList<>() : all.subList(from, to));
        o.addProperty("total", all.size());
        return o;
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(i.deepCopy());
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Compares part by part as numbers after dropping non-digits, with a missing part
            // counting as 0, so "1.1" against "1.1.0" gives 0 and "1.2" against "1.10" gives -8.
            int d = parseInt(i < x.length ? x[i].replaceAll("\\D", "") : "0", 0) - parseInt(i < y.length ? y[i].replaceAll("\\D", "") : "0", 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Reply ok(JsonElement data) { return new Reply("200", "", data); }

    private static Reply fail(String message) { return new Reply("3000", message, null); }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
