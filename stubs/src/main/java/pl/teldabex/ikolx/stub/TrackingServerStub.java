/*
 * Stand-in for the tracking server, for runs and tests: answers the app's HTTP endpoints (POST <apiUrl><endpoint>,
 * JSON in and out, HTTP 200) and receives text frames over TCP, from in-memory state seeded by seed.json that
 * changes as requests arrive. Plain JDK HttpServer and ServerSocket on 127.0.0.1, Gson for JSON.
 *
 * Frames (as the app's Frame.encode writes them): an optional "+RESP:" or "+BUFF:" prefix, then comma-separated
 * fields, closed by '$'. Fields relied on here: field 0 = kind (GTINI, GTFRI, ...), field 2 = imei, field 3 = device
 * (activation) code, last field = count number (hex, 4 digits). Acknowledgement per frame: "+SACK:<COUNT>$", and
 * for GTINI (sent when tracking is activated) "+SACK:GTACT,<code>,<COUNT>$" with code 00 = accepted (the imei and
 * device code have an active contract) or 01 = rejected; <COUNT> is the count number in upper-case hex, at least 4 digits.
 * TCP: the client writes the frames and shuts down its output; each acknowledgement goes back followed by "\r\n",
 * then the connection is closed.
 */
package pl.teldabex.ikolx.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class TrackingServerStub implements AutoCloseable {

    // ---- state, as read from seed.json (field names are the seed's keys) ----
    static final class Customer { String code, name, short_name, avatar, logo; }
    static final class User { String code, login, name, surname; }
    static final class Account { String email, password, google_token, microsoft_token, user, customer; }
    static final class Config {
        int local_config = 1, location = 1, activity, wifi;
        String frequency = "STANDARD";
        Config copy() {
            Config c = new Config();
            c.local_config = local_config; c.location = location; c.activity = activity; c.wifi = wifi; c.frequency = frequency;
            return c;
        }
    }
    static final class Contract {
        String code, customer, user, invitation_code, expiry, open_date, close_date;
        String imei, buc, make, model, os, label, push_token_fcm;
        int stat = 1;
        Config config;
    }
    static final class Note { String type, lang, code, title, content, preamble, date; }
    static final class Seed {
        List<Customer> customers; List<User> users; List<Account> accounts; List<Contract> contracts; List<Note> legal_notes;
        Config default_config; String default_icon; JsonObject system_variables;
    }

    private static final Set<String> FREQUENCIES = Set.of("FREQUENT", "STANDARD", "ON_REQUEST");
    private static final long RESET_INTERVAL_MS = 60_000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Contract> contractsByCode = new LinkedHashMap<>();
    private final List<Note> notes;
    private final Config defaultConfig;
    private final String defaultIcon;
    private final JsonObject systemVariables;
    private final List<String> frames = new ArrayList<>();
    private final List<Map<String, Object>> created = new ArrayList<>();
    private final List<String> resetCodes = new ArrayList<>();
    private final Map<String, Long> lastReset = new HashMap<>();
    private int sequence = 5000;
    private volatile boolean tcpAck = true;
    private final List<String> calls = new ArrayList<>();

    private final HttpServer http;
    private ServerSocket tcp;
    private int tcpPort;

    private TrackingServerStub(Seed seed, int httpPort, int tcpPort) throws IOException {
        seed.customers.forEach(c -> customers.put(c.code, c));
        seed.users.forEach(u -> users.put(u.code, u));
        accounts.addAll(seed.accounts);
        defaultConfig = seed.default_config != null ? seed.default_config : new Config();
        for (Contract c : seed.contracts) {
            if (c.config == null) c.config = defaultConfig.copy();
            contractsByCode.put(c.code, c);
        }
        notes = seed.legal_notes;
        defaultIcon = seed.default_icon;
        systemVariables = seed.system_variables;

        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", this::serveHttp);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
        http.start();
        this.tcpPort = tcpPort;
        setTcpEnabled(true);
    }

    // ---- public API ----

    /** HTTP + TCP on free ports of 127.0.0.1, seeded from seed.json. */
    public static TrackingServerStub start() throws IOException { return start(0, 0); }

    /** As start(), on the given ports (0 = any free port). */
    public static TrackingServerStub start(int httpPort, int tcpPort) throws IOException {
        try (Reader r = new InputStreamReader(Objects.requireNonNull(TrackingServerStub.class.getResourceAsStream("/seed.json"),
                "seed.json"), StandardCharsets.UTF_8)) {
            return new TrackingServerStub(new Gson().fromJson(r, Seed.class), httpPort, tcpPort);
        }
    }

    public String apiUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public int tcpPort() { return tcpPort; }

    @Override
    public void close() {
        http.stop(0);
        setTcpEnabled(false);
    }

    /** Every frame text received (TCP and HTTP), in order, each as sent including its closing '$'. */
    public synchronized List<String> frames() { return List.copyOf(frames); }

    /** The stored configuration of a contract as {local_config:{allowed}, location:{enabled, frequency}, activity:{enabled}, wifi:{enabled}}, or null. */
    public synchronized Map<String, Object> configuration(String contractCode) {
        Contract c = contractsByCode.get(contractCode);
        return c == null ? null : configJson(c.config);
    }

    /** Every JSON API call answered, in order: "<endpoint> <key fields of the request> -> <result code>". */
    public synchronized List<String> calls() { return List.copyOf(calls); }

    /** Contracts created, joined, signed in to or reactivated: the request's fields plus the codes given. */
    public synchronized List<Map<String, Object>> contracts() {
        List<Map<String, Object>> out = new ArrayList<>();
        created.forEach(m -> out.add(Collections.unmodifiableMap(new LinkedHashMap<>(m))));
        return Collections.unmodifiableList(out);
    }

    public synchronized List<String> resetCodesIssued() { return List.copyOf(resetCodes); }

    /** When false, the TCP receiver still reads and stores frames but answers nothing. */
    public void setTcpAck(boolean ack) { tcpAck = ack; }

    /** When false, the TCP port is closed (connections refused); true opens it again on the same port. */
    public synchronized void setTcpEnabled(boolean enabled) {
        try {
            if (!enabled) {
                if (tcp != null) tcp.close();
                tcp = null;
            } else if (tcp == null) {
                ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(true);
                ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), tcpPort));
                tcp = ss;
                tcpPort = ss.getLocalPort();
                Thread t = new Thread(() -> acceptLoop(ss), "stub-tcp");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException("TCP receiver: " + e.getMessage(), e);
        }
    }

    // ---- transport ----

    private void serveHttp(HttpExchange ex) throws IOException {
        try {
            String endpoint = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            byte[] in = ex.getRequestBody().readAllBytes();
            int status = 200;
            Object body;
            JsonObject req = null;
            if (!"POST".equals(ex.getRequestMethod())) {
                status = 405; body = Map.of("error", "POST only");
            } else {
                try {
                    JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
                    req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    req = null;
                }
                body = req == null ? Map.of("error", "bad JSON") : handle(endpoint, req);
                if (req == null) status = 400;
                else if (body == null) { status = 404; body = Map.of("error", "unknown endpoint " + endpoint); }
            }
            byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            Object result = body instanceof Map ? ((Map<?, ?>) body).get("result") : null;
            logCall(endpoint, req, result != null ? result : status);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } finally {
            ex.close();
        }
    }

    private void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            try {
                Socket s = ss.accept();
                Thread t = new Thread(() -> serveTcp(s), "stub-tcp-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (ss.isClosed()) return;
            }
        }
    }

    /** Reads until the client shuts down its output (or 5 s pass), then answers one line per frame and closes. */
    private void serveTcp(Socket s) {
        try (s) {
            s.setSoTimeout(5000);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try { s.getInputStream().transferTo(buf); } catch (SocketTimeoutException ignored) { }
            String text = buf.toString(StandardCharsets.UTF_8);
            List<String> acks = receive(text);
            if (tcpAck) {
                OutputStream out = s.getOutputStream();
                for (String a : acks) out.write((a + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** The request fields each endpoint's answer turns on, as calls() shows them. */
    private static final Map<String, List<String>> KEY_FIELDS = Map.of(
            "iiaGetMobileLocator", List.of("invitation_code"),
            "iiaGetMobileLocatorConfiguration", List.of("code", "imei"),
            "iiaModifyMobileLocatorConfiguration", List.of("code", "location:enable", "location:frequency", "activity:enable", "wifi:enable"),
            "iiaCreateMobileContract", List.of("contract_code", "login_type", "email", "mode"),
            "iiaRegistration", List.of("email", "consents"),
            "iiaCreateUserPasswordResetCode", List.of("identifier"),
            "iiaGetLegalNote", List.of("type", "lang"));

    private synchronized void logCall(String endpoint, JsonObject req, Object result) {
        StringBuilder line = new StringBuilder(endpoint);
        for (String key : KEY_FIELDS.getOrDefault(endpoint, List.of())) {
            String value = req == null ? null : str(req, key);
            if (value != null) line.append(' ').append(key).append('=').append(value);
        }
        calls.add(line.append(" -> ").append(result).toString());
    }

    // ---- frames ----

    /** Splits text into frames at each '$', stores them and returns one acknowledgement per frame. */
    synchronized List<String> receive(String text) {
        List<String> acks = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('$', start);
            String f = (end < 0 ? text.substring(start) : text.substring(start, end + 1)).trim();
            start = end < 0 ? text.length() : end + 1;
            if (f.isEmpty() || f.equals("$")) continue;
            frames.add(f);
            acks.add(ack(f));
        }
        return acks;
    }

    private String ack(String frame) {
        String body = frame.endsWith("$") ? frame.substring(0, frame.length() - 1) : frame;
        if (body.startsWith("+")) body = body.substring(body.indexOf(':') + 1);
        String[] f = body.split(",", -1);
        String count = f[f.length - 1].trim().toUpperCase();
        if (!count.matches("[0-9A-F]{1,8}")) count = "0";
        if (count.length() < 4) count = "0000".substring(count.length()) + count;
        if (f[0].trim().equals("GTINI")) {
            boolean accepted = f.length > 3 && activeContractOf(f[2].trim(), f[3].trim()) != null;
            return "+SACK:GTACT," + (accepted ? "00" : "01") + "," + count + "$";
        }
        return "+SACK:" + count + "$";
    }

    // ---- endpoints ----

    synchronized Map<String, Object> handle(String endpoint, JsonObject req) {
        switch (endpoint) {
            case "iiaGetMobileLocator": return getMobileLocator(req);
            case "iiaGetMobileLocatorConfiguration": return getConfiguration(req);
            case "iiaModifyMobileLocatorConfiguration": return modifyConfiguration(req);
            case "iiaCreateMobileContract": return createMobileContract(req);
            case "iiaRegistration": return registration(req);
            case "iiaCreateUserPasswordResetCode": return createResetCode(req);
            case "iiaGetSystemVariables": return with(result(0), "data", systemVariables);
            case "iiaGetLegalNote": return getLegalNote(req);
            case "iiaSendFrame": return sendFrame(req);
            default: return null;
        }
    }

    private Map<String, Object> getMobileLocator(JsonObject req) {
        String inv = str(req, "invitation_code");
        if (inv == null || !inv.trim().matches("[A-Za-z0-9]{6}")) return result(103);
        Contract c = contractsByCode.values().stream().filter(x -> inv.trim().equalsIgnoreCase(x.invitation_code)).findFirst().orElse(null);
        if (c == null) return result(102);
        if (c.stat != 1) return result(105);
        if (c.expiry != null && c.expiry.compareTo(now()) < 0) return result(104);
        User u = users.get(c.user);
        Map<String, Object> invitation = map("expiry", c.expiry != null ? c.expiry : "20991231235959", "user", map("name", u.name, "surname", u.surname));
        return with(result(0), "locator", map(
                "code", c.code,
                "contract", map("open_date", c.open_date, "invitation", invitation),
                "status", c.imei == null ? map("id", 1, "name", "waiting") : map("id", 2, "name", "active"),
                "customer", customerJson(customers.get(c.customer))));
    }

    private Map<String, Object> getConfiguration(JsonObject req) {
        String code = str(req, "code");
        Contract c = code != null ? contractsByCode.get(code) : deviceContract(str(req, "imei"), str(req, "activation_code"));
        if (c == null) return result(102);
        if (c.stat != 1) return result(103);
        return with(result(0), "data", map(
                "code", c.code,
                "contract", map("open_date", c.open_date, "stat", c.stat),
                "locator", map("imei", nz(c.imei), "make", nz(c.make), "model", nz(c.model)),
                "customer", customerJson(customers.get(c.customer)),
                "config", configJson(c.config)));
    }

    private Map<String, Object> modifyConfiguration(JsonObject req) {
        Contract c = contractsByCode.get(String.valueOf(str(req, "code")));
        if (c == null) return result(102);
        if (c.stat != 1) return result(103);
        String freq = str(req, "location:frequency");
        if (freq != null && !FREQUENCIES.contains(freq)) return result(101);
        Boolean b;
        if ((b = bool(req, "location:enable")) != null) c.config.location = b ? 1 : 0;
        if (freq != null) c.config.frequency = freq;
        if ((b = bool(req, "activity:enable")) != null) c.config.activity = b ? 1 : 0;
        if ((b = bool(req, "wifi:enable")) != null) c.config.wifi = b ? 1 : 0;
        return result(0);
    }

    private Map<String, Object> createMobileContract(JsonObject req) {
        if (blank(str(req, "push_token_fcm"))) return result(191);
        String joinCode = str(req, "contract_code");
        if (joinCode != null) {
            Contract c = contractsByCode.get(joinCode);
            if (c == null || c.invitation_code == null) return result(102);
            if (c.stat != 1) return result(103);
            bind(c, req);
            return issue(c, users.get(c.user), req, "join");
        }
        Account a = findAccount(req);
        if (a == null) return result(112);
        Contract active = contractsByCode.values().stream()
                .filter(c -> c.stat == 1 && a.user.equals(c.user) && c.invitation_code == null).findFirst().orElse(null);
        String mode = str(req, "mode");
        if (active != null && !Objects.equals(active.imei, str(req, "imei"))) {
            if (mode == null) {
                return with(result(202), "previous_contract", map("code", active.code, "imei", nz(active.imei),
                        "open_date", active.open_date, "close_date", active.close_date, "label", nz(active.label), "status", active.stat));
            }
            if (mode.equalsIgnoreCase("new")) {
                active.stat = 0;
                active.close_date = now();
                active = null;
            }
        }
        if (active == null) active = newContract(a.customer, a.user);
        bind(active, req);
        return issue(active, users.get(a.user), req, mode == null ? "login" : mode.toLowerCase());
    }

    private Map<String, Object> registration(JsonObject req) {
        if (blank(str(req, "push_token_fcm"))) return result(191);
        String email = str(req, "email");
        if (!Boolean.TRUE.equals(bool(req, "consents")) || blank(email) || blank(str(req, "password"))) return result(102);
        email = email.trim();
        if (account(email) != null) {
            int at = email.indexOf('@');
            String local = at < 0 ? email : email.substring(0, at), domain = at < 0 ? "" : email.substring(at);
            String suggestion;
            int n = 2;
            do { suggestion = local + n++ + domain; } while (account(suggestion) != null);
            return with(result(201), "email_suggestion", suggestion);
        }
        Customer cu = new Customer();
        cu.code = next("CUS"); cu.name = email; cu.short_name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        customers.put(cu.code, cu);
        User u = new User();
        u.code = next("USR"); u.login = email; u.name = ""; u.surname = "";
        users.put(u.code, u);
        Account a = new Account();
        a.email = email; a.password = str(req, "password"); a.user = u.code; a.customer = cu.code;
        accounts.add(a);
        Contract c = newContract(cu.code, u.code);
        bind(c, req);
        return issue(c, u, req, "registration");
    }

    private Map<String, Object> createResetCode(JsonObject req) {
        String id = str(req, "identifier");
        Account a = id == null ? null : account(id.trim());
        if (a == null) return result(102);
        Long last = lastReset.get(a.email);
        if (last != null && System.currentTimeMillis() - last < RESET_INTERVAL_MS) return result(103);
        lastReset.put(a.email, System.currentTimeMillis());
        resetCodes.add(id.trim());
        return result(0);
    }

    private Map<String, Object> getLegalNote(JsonObject req) {
        String type = str(req, "type"), lang = str(req, "lang"), code = str(req, "code");
        Note n = note(type, lang);
        if (n == null) n = note(type, "en");
        if (n == null) return result(102);
        if (code != null && !code.equals(n.code)) return result(101);
        Map<String, Object> r = result(0);
        r.putAll(map("code", n.code, "title", n.title, "content", n.content, "preamble", n.preamble, "date", n.date));
        return r;
    }

    private Map<String, Object> sendFrame(JsonObject req) {
        String text;
        try {
            text = new String(Base64.getDecoder().decode(nz(str(req, "frames")).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return result(101);
        }
        return with(result(0), "commands", receive(text));
    }

    // ---- helpers ----

    private Account findAccount(JsonObject req) {
        String type = str(req, "login_type"), token = str(req, "token");
        if (type != null && !type.equalsIgnoreCase("EMAIL")) {
            if (blank(token)) return null;
            return accounts.stream().filter(a -> type.equalsIgnoreCase("GOOGLE") ? token.equals(a.google_token)
                    : type.equalsIgnoreCase("MICROSOFT") && token.equals(a.microsoft_token)).findFirst().orElse(null);
        }
        String email = str(req, "email");
        Account a = email == null ? null : account(email.trim());
        return a != null && a.password != null && a.password.equals(str(req, "password")) ? a : null;
    }

    private Account account(String email) {
        return accounts.stream().filter(a -> a.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private Note note(String type, String lang) {
        return notes.stream().filter(n -> n.type.equals(type) && n.lang.equalsIgnoreCase(String.valueOf(lang))).findFirst().orElse(null);
    }

    /** The device's contract by imei and device code: an active one first, else the latest. */
    private Contract deviceContract(String imei, String deviceCode) {
        Contract found = activeContractOf(imei, deviceCode);
        if (found != null || imei == null) return found;
        for (Contract c : contractsByCode.values())
            if (imei.equals(c.imei) && (c.buc == null || c.buc.equals(deviceCode))) found = c;
        return found;
    }

    private Contract activeContractOf(String imei, String deviceCode) {
        return contractsByCode.values().stream().filter(c -> c.stat == 1 && imei != null && imei.equals(c.imei)
                && (c.buc == null || c.buc.equals(deviceCode))).findFirst().orElse(null);
    }

    private Contract newContract(String customer, String user) {
        Contract c = new Contract();
        c.code = next("MOB"); c.customer = customer; c.user = user; c.open_date = now(); c.config = defaultConfig.copy();
        contractsByCode.put(c.code, c);
        return c;
    }

    /** Binds a contract to the requesting device. */
    private void bind(Contract c, JsonObject req) {
        c.imei = str(req, "imei"); c.buc = str(req, "buc");
        c.make = str(req, "make"); c.model = str(req, "model"); c.os = str(req, "os");
        c.push_token_fcm = str(req, "push_token_fcm");
        String label = (nz(c.make) + " " + nz(c.model)).trim();
        c.label = label.isEmpty() ? nz(c.imei) : label;
    }

    /** Result 0 with the codes given, recorded in contracts(). */
    private Map<String, Object> issue(Contract c, User u, JsonObject req, String kind) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        @SuppressWarnings("unchecked")
        Map<String, Object> record = gson.fromJson(req, LinkedHashMap.class);
        record.put("kind", kind);
        record.put("customer_code", c.customer);
        record.put("contract_code", c.code);
        record.put("user_code", u.code);
        record.put("user_login", u.login);
        record.put("sid", sid);
        created.add(record);
        Map<String, Object> r = result(0);
        r.put("customer", map("code", c.customer));
        r.put("contract", map("code", c.code));
        r.put("user", map("code", u.code, "login", u.login));
        r.put("sid", sid);
        return r;
    }

    private Map<String, Object> customerJson(Customer c) {
        return map("name", c.name, "short_name", c.short_name,
                "avatars", map("300", c.avatar != null ? c.avatar : defaultIcon),
                "logos", map("300", c.logo != null ? c.logo : defaultIcon));
    }

    private static Map<String, Object> configJson(Config c) {
        return map("local_config", map("allowed", c.local_config),
                "location", map("enabled", c.location, "frequency", c.frequency),
                "activity", map("enabled", c.activity),
                "wifi", map("enabled", c.wifi));
    }

    private static Map<String, Object> result(int code) {
        String desc;
        switch (code) {
            case 0: desc = "OK"; break;
            case 101: desc = "Invalid or outdated request"; break;
            case 102: desc = "Unknown or missing data"; break;
            case 103: desc = "Invalid or terminated"; break;
            case 104: desc = "No mobile locator"; break;
            case 105: desc = "Locator terminated"; break;
            case 112: desc = "Wrong credentials"; break;
            case 191: desc = "Push token missing"; break;
            case 201: desc = "E-mail already taken"; break;
            case 202: desc = "Account active on another device"; break;
            default: desc = "Error";
        }
        return map("result", code, "resultdesc", desc);
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) { m.put(key, value); return m; }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static String nz(String s) { return s == null ? "" : s; }

    private String next(String prefix) { return prefix + "-" + (++sequence); }

    private static String now() { return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); }
}
