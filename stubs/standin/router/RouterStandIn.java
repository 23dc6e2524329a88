/*
 * Stand-in for a home router (a device, so a plain stand-in; no product code). One instance is one router with its
 * serial number: an MQTT client (paho mqttv3) on the broker it is given. It subscribes to its command topics
 * "<sn>_rt/#" and to the search topic "hn_rt_search/#", keeps its own state (Wi-Fi radios, guest Wi-Fi, devices,
 * black list, lamps, timers, security level, protection list, WAN settings, admin password, firmware) and publishes
 * each result on the topic the app's screen waits for ("<sn>_app/..."), as the JSON the app's models parse.
 *
 * Commands: "<sn>_rt/<name>" where <name> is the last segment of the cloud endpoint that asked for it (the cloud
 * stand-in forwards the request's fields as a JSON object); the router's local commands
 * "<sn>_rt/common_config_service/set_pppoe|set_static_ip" come straight from the app. A command carrying "reqId" is
 * also answered on "cloud_reply/<reqId>" (the data the cloud returns over HTTP). While unbound the router announces
 * itself (MUnBindRouterInfo) on "hn_rt_search" every second, and at once on any probe "hn_rt_search/<x>".
 */
package standin.router;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Every piece of router state below is read and written only while holding lock, so a test thread
 * and the worker thread see one consistent router; commands themselves run one at a time on the
 * single worker thread, in the order they arrived.
 */
public class RouterStandIn implements MqttCallback {
    /**
     * Announcements go on this exact topic; any deeper topic under it, such as "hn_rt_search/abc",
     * is treated as a probe by handle.
     */
    public static final String SEARCH_TOPIC = "hn_rt_search";
    /**
     * A command's cloud answer goes out on this prefix plus the request's reqId, with no delay, so
     * it arrives before the screen result that later schedules replyDelayMillis afterwards.
     */
    public static final String REPLY_PREFIX = "cloud_reply/";
    /**
     * One shared default Gson: it leaves out transient fields and, by default, fields whose value
     * is null, which is why Device's own counters, limits and timers never appear in published
     * device JSON.
     */
    private static final Gson GSON = new Gson();

    /** One Wi-Fi radio, fields as MWifiSettingItemData (category 1 = 2.4G, 2 = 5G, 3 = guest). */
    public static class Radio {
        /**
         * Gson writes these fields under their own names, so they are the JSON keys; password goes
         * out in every radio payload.
         */
        String id, wifiName, password, categoryName;
        /**
         * onOff is 1 for on and 0 for off; isHide holds whatever the app last sent through
         * wifiHideSwitch.
         */
        int category, onOff = 1, isHide;
        /**
         * Holds encryptionType and encryptionName, both filled by setEncryption.
         */
        JsonObject encryptionMethod = new JsonObject();
    }

    /** A connected device, fields as MRouterDevice; the rest is the router's own per-device state. */
    public static class Device {
        /**
         * These defaults stay until a command changes them; rtId copies the router's binding id
         * when the device joins and is rewritten for every device on each bindingRouter.
         */
        String devId, deviceName, deviceMac, deviceIp, deviceType = "1", devIcon = "", wifiType, rtId;
        String deviceStatusTime, deviceStatusWifi = "", wifiSwitch = "1";
        /**
         * 1 online, 0 gone; 2 appears only inside the join message, because publishOnlineStatus
         * sets it back to 1 right after serializing.
         */
        int deviceStatus = 1;
        /**
         * Transient, so this bookkeeping stays out of the device JSON: guest picks which list the
         * device is shown in, and the switches and limits are the ones astrict stores.
         */
        transient boolean guest;
        transient int limitSwitch, visitSwitch;
        transient String upSpeedLimit = "", downSpeedLimit = "";
        /**
         * Speeds are fixed when the device joins; totalFlow grows by upSpeed plus downSpeed with
         * each device speed report.
         */
        transient long upSpeed, downSpeed, totalFlow;
        /**
         * This device's own Wi-Fi off rules, edited through editTimer in the same way as the
         * router-wide list.
         */
        transient List<JsonObject> timers = new ArrayList<>();
    }

    /**
     * The serial names the command topics, the "<sn>_app/" result topics and the MQTT client id,
     * and prefixes every generated id.
     */
    public final String sn;
    public final String mac;
    /**
     * Guards all mutable fields and lists; Java monitors are reentrant, so command can call
     * factoryReset and the helpers that lock again while already holding it.
     */
    private final Object lock = new Object();
    private final Random random = new Random();
    /**
     * One daemon thread runs incoming commands, the announcer, delayed publishes and speed
     * reports, so none of them run at the same time, and it does not keep the JVM alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "router-standin");
        t.setDaemon(true);
        return t;
    });
    /**
     * Set only by start; publish checks it for null, so a router that was never started just drops
     * its messages.
     */
    private MqttClient client;
    private ScheduledFuture<?> announcer;
    /**
     * The home-tab speed reports still scheduled; streamRouterSpeed cancels them before starting a
     * new series, so at most one series runs.
     */
    private final List<ScheduledFuture<?>> routerSpeedStream = new ArrayList<>();
    /**
     * Default 1500 ms between a command and its screen result; both speed streams also start only
     * after this delay.
     */
    private long replyDelayMillis = 1500;
    /**
     * These counters only grow, through factoryReset as well, so ids stay unique for the router's
     * lifetime: "<sn>-d1", "<sn>-d2", and "<sn>-t1" shared by router-wide and device timers.
     */
    private int deviceSeq, timerSeq;

    // state
    private String routerName, adminPassword = "admin", firmware = "1.0.0", rtId = "";
    /**
     * bound decides whether the announcer publishes and the dev_status in unboundInfo;
     * networkConfigured becomes true on the first WAN command and false again only in
     * factoryReset.
     */
    private boolean bound, networkConfigured;
    /**
     * Kept when a command leaves wanType out or empty; getWiFiSetting and getRouterSetting echo a
     * requested one instead when it is given.
     */
    private String wanType = "wan1";
    private int connectCategory = 1;  // 1 DHCP, 2 static IP, 3 PPPoE
    /**
     * Field bags read back through netType; WAN commands add keys to them and nothing removes any,
     * factoryReset included.
     */
    private final JsonObject pppoe = new JsonObject(), staticIp = new JsonObject(), dhcp = new JsonObject();
    /**
     * factoryReset reapplies these same starting values each time, so a reset router matches a new
     * one here.
     */
    private int dualFreqOnOff = 1, signalStrength = 2, safeMode = 2, protectSwitch = 1, aclOnOff, ledSwitch = 1;
    /**
     * Always three radios, categories 1, 2 and 3, built by factoryReset and never removed, so
     * lookups of categories 1 to 3 without an id find one.
     */
    private final List<Radio> radios = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    /**
     * Kept as JSON objects whose property names are the app's field names, and published as deep
     * copies of themselves.
     */
    private final List<JsonObject> blacklist = new ArrayList<>(), lamps = new ArrayList<>(),
            timers = new ArrayList<>(), protections = new ArrayList<>();

    /**
     * The constructor runs factoryReset, so a new instance already holds its three radios and
     * three lamps.
     */
    public RouterStandIn(String sn, String mac) {
        this.sn = sn;
        this.mac = mac;
        factoryReset();
    }

    /** Back to the state a new router has: default name, open Wi-Fi names, nothing configured, no devices. */
    private void factoryReset() {
        synchronized (lock) {
            // The last four characters of the serial, or all of it when shorter: serial "HN0012AB"
            // gives "Router-12AB".
            routerName = "Router-" + sn.substring(Math.max(0, sn.length() - 4));
            adminPassword = "admin";
            networkConfigured = false;
            connectCategory = 1;
            dualFreqOnOff = 1; signalStrength = 2; safeMode = 2; protectSwitch = 1; aclOnOff = 0; ledSwitch = 1;
            radios.clear();
            String[] names = {"2.4G", "5G", "Guest"};
            // Categories 1 to 3 index names[c - 1]; the guest radio (3) starts switched off and
            // the other two on, all three with password "12345678" and psk2.
            for (int c = 1; c <= 3; c++) {
                Radio r = new Radio();
                r.id = sn + "-w" + c;
                r.category = c;
                r.categoryName = names[c - 1];
                // Serial "HN0012AB" gives "WiFi-12AB", "WiFi-12AB-5G" and "Guest-12AB".
                r.wifiName = (c == 3 ? "Guest-" : "WiFi-") + sn.substring(Math.max(0, sn.length() - 4)) + (c == 2 ? "-5G" : "");
                r.password = "12345678";
                r.onOff = c == 3 ? 0 : 1;
                setEncryption(r, "psk2");
                radios.add(r);
            }
            // bound, rtId, firmware, wanType and the WAN field bags survive a reset, while
            // devices, black list, timers and protections are emptied.
            devices.clear(); blacklist.clear(); timers.clear(); protections.clear(); lamps.clear();
            // Each lamp starts on with no off window; lampSwitchType is the key that lampSwitch
            // looks a lamp up by.
            String[][] lampDefs = {{"power", "Power lamp"}, {"net", "Internet lamp"}, {"wifi", "Wi-Fi lamp"}};
            for (String[] l : lampDefs) {
                JsonObject lamp = new JsonObject();
                lamp.addProperty("lampSwitchType", l[0]);
                lamp.addProperty("lampName", l[1]);
                lamp.addProperty("lampSwitchName", l[1]);
                lamp.addProperty("lampSwitch", 1);
                lamp.addProperty("lampCloseStartTime", "");
                lamp.addProperty("lampCloseEndTime", "");
                lamps.add(lamp);
            }
        }
    }

    // ---- life cycle -------------------------------------------------------------------------

    public void start(String brokerUri) throws MqttException {
        // With in-memory persistence, QoS 1 messages still in flight are not kept across a restart
        // of this process.
        client = new MqttClient(brokerUri, "router-" + sn, new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setAutomaticReconnect(true);
        client.connect(o);
        // Both subscriptions use QoS 1: every command topic under this serial, and the search
        // topic together with all probes below it.
        client.subscribe(new String[]{sn + "_rt/#", SEARCH_TOPIC + "/#"}, new int[]{1, 1});
        // The first announcement runs at once, then one second after each run ends; the task keeps
        // running while bound but only publishes when unbound.
        announcer = worker.scheduleWithFixedDelay(() -> { if (!isBound()) announce(); }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow drops every scheduled reply and speed report; disconnect gives paho up to 1000
     * ms to finish work in progress before the client is closed.
     */
    public void stop() {
        worker.shutdownNow();
        try {
            if (client != null) {
                if (client.isConnected()) client.disconnect(1000);
                client.close();
            }
        } catch (MqttException ignored) {
        }
    }

    /** Delay before a result is published (1.5 s unless set), so that the screen has subscribed after its HTTP answer. */
    public void setReplyDelayMillis(long millis) { replyDelayMillis = millis; }

    // ---- state a test or the harness may set or read ----------------------------------------

    /** A device joins this router's network (main Wi-Fi, or the guest Wi-Fi); returns its devId. */
    public String addDevice(String name, String mac, String ip, boolean guest) {
        Device d = new Device();
        synchronized (lock) {
            // Ids count per router, so the third device on serial "HN0012AB" is "HN0012AB-d3";
            // wifiType is only ever "Guest" or "2.4G" here.
            d.devId = sn + "-d" + (++deviceSeq);
            d.deviceName = name; d.deviceMac = mac; d.deviceIp = ip; d.guest = guest; d.rtId = rtId;
            d.wifiType = guest ? "Guest" : "2.4G";
            d.deviceStatusTime = String.valueOf(System.currentTimeMillis());
            // Drawn once: upSpeed 50 to 249 and downSpeed 200 to 999, which speed adds up for the
            // home tab while the device is not offline.
            d.upSpeed = 50 + random.nextInt(200);
            d.downSpeed = 200 + random.nextInt(800);
            devices.add(d);
            // Published with status 2, after the reply delay, on
            // "<sn>_app/dev/<devId>/online_status_result".
            publishOnlineStatus(d, 2);
        }
        return d.devId;
    }

    /** The device leaves the network: it stays in the list, offline (status 0). */
    public void disconnectDevice(String devId) {
        // Unknown ids are ignored; a known device keeps its entry, so getDeviceCount and the
        // device lists still include it, and only its status becomes 0, which makes speed stop
        // counting it.
        synchronized (lock) { Device d = device(devId); if (d != null) publishOnlineStatus(d, 0); }
    }

    /**
     * Each accessor takes the lock, so a test thread reads the state exactly as the last command
     * on the worker thread left it.
     */
    public boolean isBound() { synchronized (lock) { return bound; } }
    public String getRouterName() { synchronized (lock) { return routerName; } }
    public String getAdminPassword() { synchronized (lock) { return adminPassword; } }
    /** The admin password as its owner set it on the router itself (the default "admin" is shorter than the app's 8). */
    public void setAdminPassword(String password) { synchronized (lock) { adminPassword = password; } }
    /** The security level as set on the router itself: 1 high, 2 medium, 3 low. */
    public void setSafeMode(int mode) { synchronized (lock) { safeMode = mode; } }
    /** A site the router's protection has listed (as its own scanning would add it); spSwitch 1 = protected. */
    public void addProtection(String host, int spSwitch) {
        synchronized (lock) {
            JsonObject o = new JsonObject();
            // spId is "<sn>-p<n>" with n the list size plus one, and the address ends in that same
            // n.
            o.addProperty("spId", sn + "-p" + (protections.size() + 1));
            o.addProperty("host", host);
            o.addProperty("url", "http://" + host + "/");
            o.addProperty("ip", "203.0.113." + (protections.size() + 1));
            o.addProperty("port", "80");
            o.addProperty("remark", "");
            o.addProperty("spSwitch", spSwitch);
            protections.add(o);
        }
    }
    /** spSwitch of the listed site, -1 if it is not listed. */
    public int getProtectSwitch(String host) {
        // find compares the host text exactly, so "Example.com" and "example.com" are different
        // sites.
        synchronized (lock) { JsonObject o = find(protections, "host", host); return o == null ? -1 : num(o, "spSwitch"); }
    }
    public String getFirmware() { synchronized (lock) { return firmware; } }
    public int getConnectCategory() { synchronized (lock) { return connectCategory; } }
    public boolean isNetworkConfigured() { synchronized (lock) { return networkConfigured; } }
    public String getPppoeAccount() { synchronized (lock) { return str(pppoe, "account"); } }
    public int getSafeMode() { synchronized (lock) { return safeMode; } }
    public int getDeviceCount() { synchronized (lock) { return devices.size(); } }

    // -- WAN settings kept from an earlier set-up (wan): the screens read them back; the access method stays as it is
    public void setPppoe(String account, String password) {
        // Written under the keys "account" and "password", the same ones dialUp and set_pppoe fill
        // and netType echoes.
        synchronized (lock) { pppoe.addProperty("account", account); pppoe.addProperty("password", password); }
    }

    /** The access method in use: 1 DHCP, 2 static IP, 3 PPPoE. */
    public void setConnectCategory(int category) { synchronized (lock) { connectCategory = category; } }

    public void setStaticIp(String ip, String mask, String gateway, String dns1) {
        // Goes through copyStaticIp so the stored keys are netMask and gateWay as for the app's
        // commands; dns2 is not in p and is stored as "", and neither the access method nor
        // networkConfigured changes.
        JsonObject p = new JsonObject();
        p.addProperty("ip", ip); p.addProperty("mask", mask); p.addProperty("gateway", gateway); p.addProperty("dns1", dns1);
        synchronized (lock) { copyStaticIp(p, "ip", "mask", "gateway"); }
    }

    public String getWifiName(int category) {
        // A null id makes radio pick by category; any category other than 1, 2 or 3 gives null.
        synchronized (lock) { Radio r = radio(category, null); return r == null ? null : r.wifiName; }
    }

    // router tools: signal mode, lamps, LED switch, Wi-Fi off timers
    public int getSignalStrength() { synchronized (lock) { return signalStrength; } }
    public int getLedSwitch() { synchronized (lock) { return ledSwitch; } }
    /** A copy of the lamp of this type (lampSwitch, lampCloseStartTime, lampCloseEndTime), or null. */
    public JsonObject getLamp(String type) { synchronized (lock) { JsonObject l = find(lamps, "lampSwitchType", type); return l == null ? null : l.deepCopy(); } }
    /** Copies of the router-wide Wi-Fi off timers (fields as MMqttOfflineItem). */
    public List<JsonObject> getWifiTimers() { synchronized (lock) { List<JsonObject> c = new ArrayList<>(); for (JsonObject t : timers) c.add(t.deepCopy()); return c; } }

    public boolean isWifiOn(int category) {
        // True only when onOff is exactly 1; an unknown category gives false.
        synchronized (lock) { Radio r = radio(category, null); return r != null && r.onOff == 1; }
    }

    // ---- device detail and black list (devices area): state a test may set or read ----------------

    /** A Wi-Fi off time of the device (mode 3, on), as the app's wifiTimeSetting "A" adds one; returns its wifiSwitchId. */
    public String addDeviceTimer(String devId, String name, String start, String end, String days) {
        // Built as the app's request would be, so it takes the same editTimer path: no
        // wifiSwitchId means a new timer, and with no wifiSwitch given it starts switched on (1).
        JsonObject p = new JsonObject();
        p.addProperty("operationType", "A");
        p.addProperty("wifiSwitchName", name);
        p.addProperty("offWifiStartTime", start);
        p.addProperty("offWifiEndTime", end);
        p.addProperty("wifiSwitchDay", days);
        p.addProperty("wifiSwitchMode", 3);
        synchronized (lock) {
            // devId must name a device still in the list, as device returns null otherwise; the
            // new timer is always appended, so the last entry holds its generated id.
            List<JsonObject> timers = device(devId).timers;
            editTimer(timers, p);
            return str(timers.get(timers.size() - 1), "wifiSwitchId");
        }
    }

    /** The wifiSwitch (1 on, 0 off) of the device's timer, -1 when there is none. */
    public int getDeviceTimerSwitch(String devId, String wifiSwitchId) {
        synchronized (lock) {
            // As in addDeviceTimer, devId must name a device still in the list.
            JsonObject t = find(device(devId).timers, "wifiSwitchId", wifiSwitchId);
            return t == null ? -1 : num(t, "wifiSwitch");
        }
    }

    public String getDeviceName(String devId) {
        synchronized (lock) { Device d = device(devId); return d == null ? null : d.deviceName; }
    }

    /** The device's speed limit as "<up>/<down>" while it is on, else "". */
    public String getDeviceSpeedLimit(String devId) {
        // devId must name a listed device; limitSwitch 1 gives, for example, "100/500" from the
        // strings astrict stored, and any other value gives "".
        synchronized (lock) { Device d = device(devId); return d.limitSwitch == 1 ? d.upSpeedLimit + "/" + d.downSpeedLimit : ""; }
    }

    /** The black list's entries (isolationContent). */
    public List<String> getBlacklist() {
        // Filled under the lock into a new list, so the caller can keep it while commands change
        // the black list.
        List<String> out = new ArrayList<>();
        synchronized (lock) { for (JsonObject o : blacklist) out.add(str(o, "isolationContent")); }
        return out;
    }

    /**
     * aclOnOff is whatever blacklistSwitch stored; any value other than 1 counts as off.
     */
    public boolean isBlacklistOn() { synchronized (lock) { return aclOnOff == 1; } }

    public String getWifiPassword(int category) {
        synchronized (lock) { Radio r = radio(category, null); return r == null ? null : r.password; }
    }

    /**
     * "" until setStaticIp or a static-IP command has stored an address.
     */
    public String getStaticIp() { synchronized (lock) { return str(staticIp, "ip"); } }

    // ---- MQTT -------------------------------------------------------------------------------

    @Override public void connectionLost(Throwable cause) { }

    @Override public void deliveryComplete(IMqttDeliveryToken token) { }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The payload is decoded as UTF-8 on paho's thread; only the topic and this string are
        // handed to the worker.
        String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
        // handled off paho's callback thread: publishing from inside the callback would wait on itself
        worker.execute(() -> {
            try {
                // Runtime errors, such as a non-numeric value reaching num, are printed and
                // dropped so the worker keeps serving later commands; the failing command then
                // sends no cloud reply.
                handle(topic, payload);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    private void handle(String topic, String payload) {
        // The prefix test also matches the bare search topic, where this router's own
        // announcements and other routers' come back through the "/#" subscription; those are
        // ignored.
        if (topic.startsWith(SEARCH_TOPIC)) {
            // "hn_rt_search" itself carries announcements (ours and other routers'); a sub-topic is a probe
            if (!topic.equals(SEARCH_TOPIC) && !isBound()) announce();
            return;
        }
        // Everything after the first slash: "HN0012AB_rt/reboot" gives "reboot", and
        // "HN0012AB_rt/common_config_service/set_pppoe" gives "common_config_service/set_pppoe".
        String command = topic.substring(topic.indexOf('/') + 1);
        JsonObject p = new JsonObject();
        // An empty body, plain text or a JSON array leaves p empty, so every field read from it
        // comes back as "" or 0.
        try {
            JsonElement e = JsonParser.parseString(payload);
            if (e.isJsonObject()) p = e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // a command without JSON fields
        }
        JsonElement reply = command(command, p);
        // The cloud reply is sent at once on the worker thread; a command that returns nothing is
        // answered with {}.
        if (p.has("reqId")) publish(REPLY_PREFIX + p.get("reqId").getAsString(), reply == null ? new JsonObject() : reply, 0);
    }

    /** Runs one command; publishes what the screens wait for; returns the data the cloud answers with, if any. */
    private JsonElement command(String command, JsonObject p) {
        // Read before taking the lock; str gives "" when devId is absent, and device finds nothing
        // for "" because no generated devId is empty.
        String devId = str(p, "devId");
        synchronized (lock) {
            // Each case changes state under the lock and schedules its screen result with later;
            // the returned value is only used when the request carried reqId.
            switch (command) {
                // --- binding ---
                case "bindingRouter":
                    // Binding silences the announcer from its next run; routerId is optional, and
                    // without it the previous rtId is kept.
                    bound = true;
                    if (p.has("routerId")) rtId = str(p, "routerId");
                    for (Device d : devices) d.rtId = rtId;
                    later("bind_result", result(1, "", sn));
                    return null;
                // Devices keep the rtId they were given; only the router's own rtId is cleared.
                case "unbindRouter":
                    bound = false;
                    rtId = "";
                    later("unbind_result", result(1, "", sn));
                    return null;
                case "setFirstWifiPassword": {
                    // Only the 2.4G and 5G radios get the new password, the guest radio keeps its
                    // own; a missing password field stores "".
                    for (Radio r : radios) if (r.category != 3) r.password = str(p, "password");
                    JsonObject o = new JsonObject();
                    o.addProperty("sn", sn);
                    o.addProperty("mac", mac);
                    o.addProperty("result", 1);
                    // This result is a bare object, not wrapped in the status and message envelope
                    // that ok adds.
                    later("set_password_result", o);
                    return null;
                }
                // --- reboot, reset, firmware ---
                case "reboot":
                    // All three kinds publish on the same topic and differ only in rebootType: "R"
                    // reboot, "F" factory reset, "U" firmware update.
                    later("router_reboot_ready", ok(single("rebootType", "R")));
                    return null;
                case "restore":
                    // factoryReset takes the lock again, which the current thread may do since it
                    // already holds it.
                    factoryReset();
                    later("router_reboot_ready", ok(single("rebootType", "F")));
                    return null;
                case "firmwareUpdate":
                    // Without a version field the firmware stays as it was, but the update result
                    // is still published.
                    if (p.has("version")) firmware = str(p, "version");
                    later("router_reboot_ready", ok(single("rebootType", "U")));
                    return null;
                case "firmwareVersion":
                    // Answered to the cloud only; nothing is published for the screen.
                    return single("rtVersion", firmware);
                // --- router info, admin password ---
                case "routerInfo":
                    later("router_info_result", ok(routerInfo()));
                    return null;
                case "editRouterInfo": {
                    // Only data.key equal to "routerName" renames; any other key changes nothing,
                    // yet still gets a success result and the current name back.
                    JsonObject data = p.has("data") && p.get("data").isJsonObject() ? p.getAsJsonObject("data") : new JsonObject();
                    if ("routerName".equals(str(data, "key"))) routerName = str(data, "value");
                    // ok(null) publishes the envelope without a data member.
                    later("set_router_name_result", ok(null));
                    return single("routerName", routerName);
                }
                case "setPassword":
                    // A missing oldPassword reads as "", which matches only an empty admin
                    // password; on a mismatch the password is kept and result 0 is sent.
                    if (adminPassword.equals(str(p, "oldPassword"))) {
                        adminPassword = str(p, "newPassword");
                        later("pw_set_result", result(1, "", null));
                    } else {
                        later("pw_set_result", result(0, "Old password is wrong", null));
                    }
                    return null;
                // --- speeds ---
                case "getWifiSpeed":
                    // Replaces any series still running with a fresh series of 30 reports.
                    streamRouterSpeed();
                    return null;
                case "testWifiSpeed": {
                    // speed(0) gives the current sums with totalFlow counted once; downSpeed is
                    // then replaced by a random 300 to 999.
                    JsonObject s = speed(0);
                    s.addProperty("downSpeed", String.valueOf(300 + random.nextInt(700)));
                    later("test_speed_result", ok(s));
                    return null;
                }
                // --- signal mode ---
                case "searchSignal":
                    later("signal_strength_result", ok(single("signalStrength", signalStrength)));
                    return null;
                case "regulatorySignal":
                    // A missing field reads as 0, and that 0 is stored.
                    signalStrength = num(p, "signalStrength");
                    later("regulatory_signal_result", result(1, "", null));
                    return null;
                // --- Wi-Fi ---
                case "getWiFiSetting":
                    later("wifi_setting_result", ok(wifiSetting(str(p, "wanType"))));
                    return null;
                case "wifiDualSwitch":
                    // 1 merges both bands into one network in wifiSetting's answer; any other
                    // value lists both radios.
                    dualFreqOnOff = num(p, "enableDualBand");
                    later("wifi_dual_freq_result", ok(wifiSetting(wanType)));
                    return null;
                case "getGuestWiFi":
                    // The whole guest radio as Gson writes it, password included.
                    later("guest_wifi_result", ok(GSON.toJsonTree(radio(3, null))));
                    return null;
                case "wifiSwitch": {
                    // With an id the radio is found by id and category is not used; without one,
                    // by category.
                    Radio r = radio(num(p, "category"), str(p, "id"));
                    if (r != null) r.onOff = num(p, "onOff");
                    // On failure the result still carries the id the app sent, so the screen can
                    // match it.
                    later("wifi_switch_result", result(r == null ? 0 : 1, "", r == null ? str(p, "id") : r.id));
                    return null;
                }
                case "wifiHideSwitch": {
                    Radio r = radio(num(p, "category"), str(p, "id"));
                    if (r != null) r.isHide = num(p, "isHide");
                    later("wifi_hide_result", result(r == null ? 0 : 1, "", r == null ? str(p, "id") : r.id));
                    return null;
                }
                case "saveWifi": {
                    // Looked up by category only; an id in the request is not used here.
                    Radio r = radio(num(p, "category"), null);
                    String pw = str(p, "password");
                    // A name is required, and the password may be empty or at least 8 characters:
                    // "1234567" is refused, "12345678" accepted; a refusal changes nothing.
                    boolean valid = r != null && !str(p, "wifiName").isEmpty() && (pw.isEmpty() || pw.length() >= 8);
                    if (valid) {
                        r.wifiName = str(p, "wifiName");
                        r.password = pw;
                        // A missing encryptionType stores "" as both type and name.
                        setEncryption(r, str(p, "encryptionType"));
                    }
                    later("wifi_set_result", result(valid ? 1 : 0, valid ? "" : "Invalid Wi-Fi name or password",
                            r == null ? null : r.id));
                    return null;
                }
                // --- WAN ---
                case "getRouterSetting":
                    // netType echoes the requested wanType, or the stored one when the request has
                    // none.
                    later("net_setting_result", ok(netType(str(p, "wanType"))));
                    return null;
                case "dialUp":
                    // The cloud's dial-up form names the password "pw" while the local set_pppoe
                    // command names it "password"; both are stored under "password".
                    pppoe.addProperty("account", str(p, "account"));
                    pppoe.addProperty("password", str(p, "pw"));
                    // setWan marks the network configured and sets the access method: 3 here, 1
                    // for dhcpIp, 2 for both static-IP commands.
                    setWan(3, p);
                    later("set_network_pppoe_result", result(1, "", null));
                    return null;
                case "dhcpIp":
                    setWan(1, p);
                    later("set_network_dhcp_ip_result", result(1, "", null));
                    return null;
                case "staticIpSetting":
                    // The cloud form sends ip, mask and gateway, the local command below sends
                    // netMask and gateWay; both end up stored as netMask and gateWay.
                    copyStaticIp(p, "ip", "mask", "gateway");
                    setWan(2, p);
                    later("set_network_static_ip_result", result(1, "", null));
                    return null;
                // Local commands answer with the announcement fields, now with network_status 1,
                // instead of an envelope.
                case "common_config_service/set_pppoe":
                    pppoe.addProperty("account", str(p, "account"));
                    pppoe.addProperty("password", str(p, "password"));
                    setWan(3, p);
                    later("set_pppoe_result", unboundInfo());
                    return null;
                case "common_config_service/set_static_ip":
                    copyStaticIp(p, "ip", "netMask", "gateWay");
                    setWan(2, p);
                    later("set_static_ip_result", unboundInfo());
                    return null;
                // --- lamps and LEDs ---
                case "getlampSwitch":
                    // Copies of all three lamps in their stored order: power, internet, Wi-Fi.
                    later("router_lamp_result", ok(list(lamps)));
                    return null;
                case "lampSwitch": {
                    // An unknown type changes nothing and gets result 0; either way the data
                    // echoes the requested lampSwitchType.
                    JsonObject lamp = find(lamps, "lampSwitchType", str(p, "lampSwitchType"));
                    if (lamp != null) {
                        lamp.addProperty("lampSwitch", num(p, "lampSwitch"));
                        lamp.addProperty("lampCloseStartTime", str(p, "lampCloseStartTime"));
                        lamp.addProperty("lampCloseEndTime", str(p, "lampCloseEndTime"));
                    }
                    JsonObject r = result(lamp == null ? 0 : 1, "", null);
                    // result always builds a data object, so getAsJsonObject finds one here.
                    r.getAsJsonObject("data").addProperty("lampSwitchType", str(p, "lampSwitchType"));
                    later("lamp_switch_result", r);
                    return null;
                }
                case "ledInstruction":
                    later("led_instruction_result", ok(ledInstruction()));
                    return null;
                case "setLedSwitch":
                    ledSwitch = num(p, "ledSwitch");
                    later("set_led_switch_result", result(1, "", null));
                    return null;
                // --- router-wide Wi-Fi off timers ---
                case "getWifiTimeSetting":
                    later("wifi_timed_result", ok(list(timers)));
                    return null;
                case "stopWifiSetting":
                    // Adds, updates or deletes one rule by operationType, then publishes the whole
                    // updated list.
                    editTimer(timers, p);
                    later("wifi_time_result", ok(list(timers)));
                    return null;
                // --- security ---
                case "getRouterSafeMode": {
                    JsonObject o = new JsonObject();
                    // Cloud-only answer nesting the security level and the protection switch in
                    // two separate objects.
                    o.add("routerSafeMode", single("safeModeType", safeMode));
                    o.add("routerProtected", single("protectedSwitchType", protectSwitch));
                    return o;
                }
                case "adjustSafeMode":
                    safeMode = num(p, "safeMode");
                    later("set_safe_mode_result", result(1, "", null));
                    return null;
                case "protectList":
                    // Filtered and paged here; with no pageSize the whole filtered list comes
                    // back.
                    return protectList(str(p, "url"), num(p, "pageNumber"), num(p, "pageSize"));
                case "editProtect": {
                    // An empty host sets the router's protection switch and every listed site to
                    // the same flag; otherwise only that site, which is added first when missing.
                    int flag = num(p, "operationType");
                    String host = str(p, "host");
                    if (host.isEmpty()) {
                        protectSwitch = flag;
                        for (JsonObject o : protections) o.addProperty("spSwitch", flag);
                    } else {
                        JsonObject o = find(protections, "host", host);
                        if (o == null) {
                            // A site added this way keeps its host as url and has an empty ip,
                            // unlike addProtection, which builds an http URL and an address.
                            o = new JsonObject();
                            o.addProperty("spId", sn + "-p" + (protections.size() + 1));
                            o.addProperty("host", host);
                            o.addProperty("url", host);
                            o.addProperty("ip", "");
                            o.addProperty("port", "80");
                            o.addProperty("remark", "");
                            protections.add(o);
                        }
                        o.addProperty("spSwitch", flag);
                    }
                    later("set_auto_protect_result", result(1, "", null));
                    return null;
                }
                case "getBlacklist":
                    later("blacklist_result", blacklist(1, ""));
                    return null;
                case "addBlacklist": {
                    String content = str(p, "isolationContent");
                    // Empty or already-listed content is refused with result 0 and the list left
                    // as it was.
                    boolean added = !content.isEmpty() && find(blacklist, "isolationContent", content) == null;
                    if (added) {
                        JsonObject o = new JsonObject();
                        o.addProperty("spId", sn + "-b" + (blacklist.size() + 1));
                        o.addProperty("isolationContent", content);
                        // Content with a colon, such as a MAC "aa:bb:cc:dd:ee:ff", is typed "mac";
                        // anything else is typed "url".
                        o.addProperty("isolationType", content.contains(":") ? "mac" : "url");
                        o.addProperty("type", content.contains(":") ? "mac" : "url");
                        o.addProperty("onOff", 1);
                        blacklist.add(o);
                    }
                    later("blacklist_result", blacklist(added ? 1 : 0, added ? "" : "Already in the list"));
                    return null;
                }
                case "delBlacklist": {
                    // Entries are matched by isolationContent; items that are not objects, or not
                    // listed, are skipped, and the result is 1 in every case.
                    JsonArray gone = p.has("list") && p.get("list").isJsonArray() ? p.getAsJsonArray("list") : new JsonArray();
                    for (JsonElement e : gone) {
                        if (!e.isJsonObject()) continue;
                        JsonObject o = find(blacklist, "isolationContent", str(e.getAsJsonObject(), "isolationContent"));
                        if (o != null) blacklist.remove(o);
                    }
                    later("blacklist_result", blacklist(1, ""));
                    return null;
                }
                case "blacklistSwitch":
                    // set_acl_result carries the whole black list along with the new aclOnOff.
                    aclOnOff = num(p, "aclOnOff");
                    later("set_acl_result", blacklist(1, ""));
                    return null;
                // --- devices ---
                case "devicesWifiList":
                case "guestWifiList":
                    // The guest list for guestWifiList, the main list otherwise; the data goes to
                    // the cloud only.
                    return deviceList(command.startsWith("guest"), num(p, "pageNumber"), num(p, "pageSize"));
                case "guestOffline":
                case "delDevices": {
                    // Unlike disconnectDevice, both commands drop the device from the list; its
                    // offline status is still published afterwards from the removed object.
                    Device d = device(devId);
                    if (d != null) devices.remove(d);
                    // guestOffline answers on a router-level topic, delDevices on the device's own
                    // "dev/<devId>/" topic; an unknown device gets result 0.
                    if (command.equals("guestOffline")) later("guest_offline_result", result(d == null ? 0 : 1, "", devId));
                    else later("dev/" + devId + "/del_devices_result", result(d == null ? 0 : 1, "", devId));
                    if (d != null) publishOnlineStatus(d, 0);
                    return null;
                }
                case "modifyDeviceName": {
                    Device d = device(devId);
                    if (d != null) d.deviceName = str(p, "userDeviceName");
                    // Returned to the cloud only, as the device's non-transient fields with the
                    // new name; an unknown devId gives null, so the cloud gets {}.
                    return d == null ? null : GSON.toJsonTree(d);
                }
                case "wifiSpeed":
                    // An unknown devId makes streamDeviceSpeed return without scheduling anything.
                    streamDeviceSpeed(device(devId));
                    return null;
                case "searchWifiControl": {
                    Device d = device(devId);
                    // An unknown device gets no result at all.
                    if (d != null) later("dev/" + devId + "/wifi_control_result", ok(wifiControl(d)));
                    return null;
                }
                case "astrict": {
                    Device d = device(devId);
                    if (d != null) {
                        // speedSwitch, uploadSpeed and downSpeed set the limit and onOff sets
                        // visitSwitch; values are stored as sent, with "" or 0 for missing fields.
                        d.limitSwitch = num(p, "speedSwitch");
                        d.upSpeedLimit = str(p, "uploadSpeed");
                        d.downSpeedLimit = str(p, "downSpeed");
                        d.visitSwitch = num(p, "onOff");
                    }
                    // Published even for an unknown device, then with result 0.
                    later("dev/" + devId + "/set_wifi_control_result", result(d == null ? 0 : 1, "", devId));
                    return null;
                }
                case "searchWifiTime": {
                    Device d = device(devId);
                    if (d != null) later("dev/" + devId + "/wifi_time_result", ok(list(d.timers)));
                    return null;
                }
                case "wifiTimeSetting": {
                    Device d = device(devId);
                    if (d != null) {
                        // An unknown device gets no result; a known one gets its whole timer list
                        // after the edit.
                        editTimer(d.timers, p);
                        later("dev/" + devId + "/set_wifi_time_result", ok(list(d.timers)));
                    }
                    return null;
                }
                default:
                    // An unknown command changes nothing; when it carries reqId the cloud still
                    // gets {}.
                    System.err.println("router " + sn + ": unknown command " + command);
                    return null;
            }
        }
    }

    // ---- publishing ----------------------------------------------------------------------------

    /** The router's announcement on the search topic: MUnBindRouterInfo fields. */
    public void announce() {
        // Delay 0, so the announcement is published at once on whichever thread calls this: the
        // announcer, a probe or a test.
        publish(SEARCH_TOPIC, unboundInfo(), 0);
    }

    /**
     * Built under the lock; dev_status is 6 while bound and 1 otherwise, and network_status is 1
     * once any WAN command has run.
     */
    private JsonObject unboundInfo() {
        JsonObject o = new JsonObject();
        synchronized (lock) {
            o.addProperty("sn", sn);
            o.addProperty("mac", mac);
            o.addProperty("routerName", routerName);
            o.addProperty("dev_img", "");
            o.addProperty("dev_status", bound ? 6 : 1);
            o.addProperty("network_status", networkConfigured ? 1 : 0);
            o.addProperty("wanType", wanType);
            // Radios 1 and 2 are always found, as factoryReset creates all three and nothing
            // removes them.
            o.addProperty("wifiName", radio(1, null).wifiName);
            o.addProperty("wifiName5", radio(2, null).wifiName);
            o.addProperty("result", 1);
            o.addProperty("resultMsg", "");
        }
        return o;
    }

    /** Publishes on "<sn>_app/<path>" after the reply delay. */
    private void later(String path, JsonElement payload) {
        // For example "HN0012AB_app/bind_result", sent replyDelayMillis after this call.
        publish(sn + "_app/" + path, payload, replyDelayMillis);
    }

    private void publish(String topic, JsonElement payload, long delayMillis) {
        // Serialized now, on the calling thread and usually under the lock, so the message shows
        // the state at this moment even when it is sent later.
        String text = GSON.toJson(payload);
        Runnable send = () -> {
            try {
                // A client that is missing or not connected at send time means the message is
                // dropped, not queued.
                if (client != null && client.isConnected()) {
                    MqttMessage m = new MqttMessage(text.getBytes(StandardCharsets.UTF_8));
                    // QoS 1, the same level the router subscribes with.
                    m.setQos(1);
                    client.publish(topic, m);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        };
        // A delay of zero or less sends on the current thread; once stop has shut the worker down,
        // delayed messages are dropped.
        if (delayMillis <= 0) send.run();
        else if (!worker.isShutdown()) worker.schedule(send, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** "dev/<devId>/online_status_result": status 2 = just joined (then online, 1), 0 = gone. */
    private void publishOnlineStatus(Device d, int status) {
        // The device is serialized with the given status and then a joining device (2) is set to
        // 1, so the message says 2 while the router's own state says online.
        d.deviceStatus = status;
        d.deviceStatusTime = String.valueOf(System.currentTimeMillis());
        JsonObject data = new JsonObject();
        JsonArray one = new JsonArray();
        one.add(GSON.toJsonTree(d));
        if (status == 2) d.deviceStatus = 1;
        data.add("list", one);
        // Always a one-item list with devicesNum 1.
        data.addProperty("devicesNum", 1);
        later("dev/" + d.devId + "/online_status_result", ok(data));
    }

    /** The home tab's live speed: 30 reports a second apart (the app asks again at report 30). */
    private void streamRouterSpeed() {
        // Cancelled without interrupting, so a report already being sent finishes; only command
        // calls this, under the lock that also guards this list.
        for (ScheduledFuture<?> f : routerSpeedStream) f.cancel(false);
        routerSpeedStream.clear();
        for (int i = 1; i <= 30; i++) {
            final int n = i;
            // Report n goes out replyDelayMillis + (n - 1) s after the command: with the default
            // 1500 ms at 1.5 s, 2.5 s, up to 30.5 s; speed(n) is computed when each report runs,
            // so devices that join in between show up.
            routerSpeedStream.add(worker.schedule(() -> publish(sn + "_app/wifi_current_speed_result", ok(speed(n)), 0),
                    replyDelayMillis + (n - 1) * 1000L, TimeUnit.MILLISECONDS));
        }
    }

    /** A device's live speed (device detail screen): 30 reports a second apart, flow adding up. */
    private void streamDeviceSpeed(Device d) {
        if (d == null) return;
        for (int i = 1; i <= 30; i++) {
            final int n = i;
            // Each report adds the device's up plus down speed to totalFlow under the lock: speeds
            // 100 and 500 give 600, then 1200, and 18000 at report 30.
            worker.schedule(() -> {
                JsonObject s = new JsonObject();
                synchronized (lock) {
                    d.totalFlow += d.downSpeed + d.upSpeed;
                    s.addProperty("upSpeed", String.valueOf(d.upSpeed));
                    s.addProperty("downSpeed", String.valueOf(d.downSpeed));
                    s.addProperty("totalFlow", String.valueOf(d.totalFlow));
                    s.addProperty("sendNum", n);
                    s.addProperty("online", true);
                }
                // Published after leaving the lock, at once, on the device's own topic.
                publish(sn + "_app/dev/" + d.devId + "/device_current_speed_result", ok(s), 0);
            }, replyDelayMillis + (n - 1) * 1000L, TimeUnit.MILLISECONDS);
        }
    }

    // ---- payloads (field names of the app's models) --------------------------------------------

    private JsonObject speed(int sendNum) {
        // Devices with status 0 are skipped; every other device counts as online and adds its
        // speeds.
        long up = 0, down = 0;
        int online = 0;
        synchronized (lock) {
            for (Device d : devices) {
                if (d.deviceStatus == 0) continue;
                online++;
                up += d.upSpeed;
                down += d.downSpeed;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("online", true);
        s.addProperty("upSpeed", String.valueOf(up));
        s.addProperty("downSpeed", String.valueOf(down));
        s.addProperty("onlineDev", online);
        s.addProperty("sendNum", sendNum);
        s.addProperty("temperature", "45");
        // Flow is one report's sum times sendNum: up 300 and down 1200 at report 3 give 4500;
        // sendNum 0 counts as 1.
        s.addProperty("totalFlow", String.valueOf((up + down) * Math.max(1, sendNum)));
        return s;
    }

    private JsonObject routerInfo() {
        JsonArray rows = new JsonArray();
        // Only the name row is editable, and its key "routerName" is the one editRouterInfo acts
        // on.
        rows.add(infoRow("Router name", true, "routerName", routerName));
        rows.add(infoRow("Serial number", false, "sn", sn));
        rows.add(infoRow("MAC address", false, "mac", mac));
        rows.add(infoRow("Firmware", false, "firmware", firmware));
        rows.add(infoRow("WAN IP", false, "wanIp", networkConfigured ? str(staticIp, "ip").isEmpty() ? "10.0.0.2" : str(staticIp, "ip") : ""));
        JsonObject o = new JsonObject();
        o.addProperty("imageUrl", "");
        o.add("list", rows);
        return o;
    }

    private static JsonObject infoRow(String title, boolean edit, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("edit", edit);
        o.addProperty("line", true);
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    private JsonObject ledInstruction() {
        JsonArray items = new JsonArray();
        for (JsonObject lamp : lamps) {
            JsonObject o = new JsonObject();
            o.addProperty("title", str(lamp, "lampName"));
            // For example "Power lamp: on" when its lampSwitch is 1, and ": off" for any other
            // value.
            o.addProperty("content", str(lamp, "lampName") + (num(lamp, "lampSwitch") == 1 ? ": on" : ": off"));
            o.addProperty("ico", "");
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ledSwitchStatus", ledSwitch);
        o.addProperty("picture", "");
        o.add("list", items);
        return o;
    }

    private JsonObject wifiSetting(String wan) {
        JsonObject o = new JsonObject();
        o.addProperty("sn", sn);
        // A missing or empty requested wanType falls back to the stored one.
        o.addProperty("wanType", wan == null || wan.isEmpty() ? wanType : wan);
        o.addProperty("connectCategory", connectCategory);
        o.addProperty("dualFreqOnOff", dualFreqOnOff);
        JsonArray list = new JsonArray();
        if (dualFreqOnOff == 1) {
            // one network for both bands: the 2.4G radio stands for both
            o.add("dualFreq", GSON.toJsonTree(radio(1, null)));
            list.add(GSON.toJsonTree(radio(1, null)));
        } else {
            // Separate networks: both radios are listed, 2.4G first, and there is no dualFreq
            // member.
            list.add(GSON.toJsonTree(radio(1, null)));
            list.add(GSON.toJsonTree(radio(2, null)));
        }
        o.add("wiFi2G5G", list);
        return o;
    }

    private JsonObject netType(String wan) {
        JsonObject o = new JsonObject();
        o.addProperty("sn", sn);
        o.addProperty("wanType", wan == null || wan.isEmpty() ? wanType : wan);
        o.addProperty("connectCategory", connectCategory);
        // Copies, so whoever holds the answer cannot reach the router's own objects.
        o.add("pppoe", pppoe.deepCopy());
        o.add("staticIp", staticIp.deepCopy());
        o.add("dhcp", dhcp.deepCopy());
        return o;
    }

    private void setWan(int category, JsonObject p) {
        connectCategory = category;
        networkConfigured = true;
        if (p.has("wanType") && !str(p, "wanType").isEmpty()) wanType = str(p, "wanType");
    }

    private void copyStaticIp(JsonObject p, String ip, String mask, String gateway) {
        // The arguments name the keys to read from p, since the cloud form and the local command
        // spell them differently; dns1 and dns2 use the same names in both and are "" when absent.
        staticIp.addProperty("ip", str(p, ip));
        staticIp.addProperty("netMask", str(p, mask));
        staticIp.addProperty("gateWay", str(p, gateway));
        staticIp.addProperty("dns1", str(p, "dns1"));
        staticIp.addProperty("dns2", str(p, "dns2"));
    }

    private JsonObject blacklist(int result, String msg) {
        // The black list's entries with aclOnOff, result and resultMsg added, wrapped in the
        // envelope.
        JsonObject data = list(blacklist);
        data.addProperty("aclOnOff", aclOnOff);
        data.addProperty("result", result);
        data.addProperty("resultMsg", msg);
        return ok(data);
    }

    private JsonObject protectList(String filter, int page, int size) {
        List<JsonObject> hits = new ArrayList<>();
        // A plain, case-sensitive substring match on host, and an empty filter keeps every site;
        // paging applies after filtering.
        for (JsonObject o : protections) if (filter.isEmpty() || str(o, "host").contains(filter)) hits.add(o);
        JsonObject data = list(page(hits, page, size));
        data.addProperty("listSwitch", protectSwitch);
        return data;
    }

    private JsonObject deviceList(boolean guest, int page, int size) {
        List<JsonObject> hits = new ArrayList<>();
        // Gson leaves out the transient fields, so only the app's device fields go out.
        for (Device d : devices) if (d.guest == guest) hits.add(GSON.toJsonTree(d).getAsJsonObject());
        JsonObject data = list(page(hits, page, size));
        // The count of all matching devices, not of this page: five main devices with page 2 and
        // size 2 give the third and fourth devices and devicesNum 5.
        data.addProperty("devicesNum", hits.size());
        return data;
    }

    private JsonObject wifiControl(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceUuid", d.devId);
        o.addProperty("routerUuid", sn);
        o.addProperty("limitSwitch", d.limitSwitch);
        o.addProperty("upSpeedLimit", d.upSpeedLimit);
        o.addProperty("downSpeedLimit", d.downSpeedLimit);
        o.addProperty("visitSwitch", d.visitSwitch);
        return o;
    }

    /** operationType "A" adds, "U" updates, "D" deletes (by wifiSwitchId); fields as MMqttOfflineItem. */
    private void editTimer(List<JsonObject> list, JsonObject p) {
        String op = str(p, "operationType");
        String id = str(p, "wifiSwitchId");
        // An empty id or "A" means a new timer; any other id is looked up, and an id not in the
        // list also leads to a new timer unless the operation is "D".
        JsonObject t = id.isEmpty() || "A".equals(id) ? null : find(list, "wifiSwitchId", id);
        if ("D".equals(op)) {
            // Deleting an id that is not listed does nothing.
            if (t != null) list.remove(t);
            return;
        }
        if (t == null) {
            t = new JsonObject();
            // The id comes from the counter shared by all of the router's timers, so router-wide
            // and device timers never share one.
            t.addProperty("wifiSwitchId", sn + "-t" + (++timerSeq));
            list.add(t);
        }
        // Text fields are copied only when present, so an update may send just what changes; then
        // wifiSwitch and wifiSwitchMode take the request's value, else the stored one, else 1 and
        // 3, so a new rule without them gets wifiSwitch 1 and mode 3.
        for (String k : new String[]{"wifiSwitchName", "wifiSwitchDay", "offWifiStartTime", "offWifiEndTime"})
            if (p.has(k)) t.addProperty(k, str(p, k));
        // a rule added without a mode (router-wide rules) is a custom one, mode 3; 1 and 2 are presets
        for (String k : new String[]{"wifiSwitch", "wifiSwitchMode"})
            t.addProperty(k, p.has(k) ? num(p, k) : t.has(k) ? num(t, k) : "wifiSwitchMode".equals(k) ? 3 : 1);
    }

    // ---- small helpers ---------------------------------------------------------------------------

    private Radio radio(int category, String id) {
        // A non-empty id wins over category; the first match is returned, null when none matches.
        for (Radio r : radios) if (id != null && !id.isEmpty() ? id.equals(r.id) : r.category == category) return r;
        return null;
    }

    private Device device(String devId) {
        // Exact match on devId; a null or unknown id gives null.
        for (Device d : devices) if (d.devId.equals(devId)) return d;
        return null;
    }

    private static void setEncryption(Radio r, String type) {
        r.encryptionMethod.addProperty("encryptionType", type);
        // "psk2" gives the name "PSK2" and "none" gives "Open"; upper-casing uses the default
        // locale.
        r.encryptionMethod.addProperty("encryptionName", "none".equals(type) ? "Open" : type.toUpperCase());
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        // A null value never matches; since str turns a missing key into "", a value of "" matches
        // entries without that key.
        for (JsonObject o : list) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        // A page below 1 counts as page 1; page 3 with size 10 starts at index 20.
        int from = Math.max(0, (Math.max(page, 1) - 1) * Math.max(size, 1));
        // A size of 0 or less, which is what a missing pageSize gives, returns the whole list.
        if (size <= 0) return all;
        // A page past the end is empty; otherwise a view of at most size items, which list then
        // copies.
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject list(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        // Deep copies are taken while the caller holds the lock, so the result shares no objects
        // with the router's lists when it is serialized later outside the lock.
        for (JsonElement e : items) a.add(e.deepCopy());
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // Missing or JSON null gives "", a number or boolean its text (1 gives "1"), an object or
        // array its JSON text; the result is never null.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An int field the cloud forwarded (form fields arrive as text); 0 when absent. */
    static int num(JsonObject o, String key) {
        String s = str(o, key);
        // Parsed as a double and then truncated: "2", 2 and "2.0" give 2, "1.9" gives 1; text that
        // is not a number throws NumberFormatException.
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    private static JsonObject single(String key, Object value) {
        JsonObject o = new JsonObject();
        // Numbers stay JSON numbers; anything else becomes a string, a null value the string
        // "null".
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    /** A BaseResponse envelope with status "200". */
    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        // status is the string "200", not a number, and data is left out entirely when null.
        o.addProperty("status", "200");
        o.addProperty("message", "");
        if (data != null) o.add("data", data);
        return o;
    }

    /** CommonResponseResult: MBaseResultData with result (1 = success), resultMsg and id. */
    private static JsonObject result(int result, String msg, String id) {
        JsonObject d = new JsonObject();
        d.addProperty("result", result);
        d.addProperty("resultMsg", msg);
        // id is left out when null, as in pw_set_result.
        if (id != null) d.addProperty("id", id);
        return ok(d);
    }
}
