// Stand-in for the app's backend (accounts, locations, wallet, machines, histories, web pages), in memory.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Imitates the backend in one process on the JDK HTTP server at 127.0.0.1. Every account, token,
 * code, invitation and history lives in in-memory maps and lists that are lost when the process
 * ends. Requests are routed one at a time under the instance lock. Three seeded locations (1001,
 * 2002, 3003) each get two rooms with a washer and a dryer, plus an empty third room.
 */
public class ApiServer {
    static final Gson GSON = new Gson();
    static final long[] PRESETS = {500, 1000, 2000, 5000};

    final SecureRandom rnd = new SecureRandom();
    final KeyPair rsa;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>(), resetTokens = new HashMap<>(), webSessions = new HashMap<>();
    final Map<String, Location> locations = new LinkedHashMap<>();
    public final List<Map<String, String>> serviceRequests = new ArrayList<>(), feedback = new ArrayList<>(),
            invitations = new ArrayList<>(), notifications = new ArrayList<>();
    final List<String> verifiedEmails = new ArrayList<>();
    volatile boolean billingPaid;
    volatile boolean newBtName = true;
    volatile String androidVersion = "1.0";
    int nextId = 101, nextFund = 1;
    HttpServer http;

    static class User {
        String id, accountNo, email = "", phone = "", countryCode = "1", country = "", password, firstName = "", lastName = "",
                language = "1", uln = "", shellKey, autoStatus = "0", autoAmount = "0", autoThreshold = "0", newUser = "1";
        long balance, bonus, card = -1; // card: a campus card wallet's balance, -1 for none
        List<Map<String, Object>> wallets; // a test's own balance-reply entries, when set
        final List<Map<String, Object>> transactions = new ArrayList<>(), usages = new ArrayList<>(), refunds = new ArrayList<>();
    }

    static class Machine {
        String label, type, bt;
        long price;
        int minutes;
        long endsAt;
    }

    static class Room {
        String id, name;
        final List<Machine> machines = new ArrayList<>();
    }

    static class Location {
        String uln, src, name, sms, emailVerify, encryption, serviceOnly, ad;
        List<String> languages;
        final List<Room> rooms = new ArrayList<>();
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public ApiServer() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        location("1001", "RIVER", "River Hall Laundry", "1", "0", "0", "0", "1", "english", "french", "spanish", "indonesia");
        location("2002", "OAK", "Oak Street Apartments", "0", "1", "1", "0", "0", "english", "spanish");
        location("3003", "PINE", "Pine Court", "0", "0", "0", "1", "0", "english", "french");
    }

    private void location(String uln, String src, String name, String sms, String emailVerify, String encryption,
                          String serviceOnly, String ad, String... languages) {
        Location l = new Location();
        l.uln = uln; l.src = src; l.name = name; l.sms = sms; l.emailVerify = emailVerify; l.encryption = encryption;
        l.serviceOnly = serviceOnly; l.ad = ad; l.languages = Arrays.asList(languages);
        for (int r = 1; r <= 3; r++) { // room 3 has no machines yet
            Room room = new Room();
            room.id = String.valueOf(r);
            room.name = r == 1 ? "Basement" : r == 2 ? "North Wing" : "Annex";
            for (int m = 1; r < 3 && m <= 2; m++) {
                Machine mc = new Machine();
                mc.type = m == 1 ? "washer" : "dryer";
                mc.label = uln + r + m;
                mc.bt = "KS-" + mc.label;
                mc.price = m == 1 ? 150 : 125;
                mc.minutes = m == 1 ? 30 : 45;
                room.machines.add(mc);
            }
            l.rooms.add(room);
        }
        locations.put(uln, l);
    }

    // ---- test hooks ----

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The last verification code sent to this phone number or email address. */
    public synchronized String lastCode(String phoneOrEmail) {
        return codes.get(key(phoneOrEmail));
    }

    /** A test's own account, as if registered at the location with this uln; returns the user id. */
    public synchronized String addUser(String email, String password, String phone, String uln) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.accountNo = "88" + String.format("%08d", Integer.parseInt(u.id));
        u.email = email;
        u.phone = phone;
        u.password = password;
        u.uln = uln;
        users.put(u.id, u);
        return u.id;
    }

    /** A test's own money in cents: wallet balance and bonus, and a campus card wallet when card >= 0. */
    public synchronized void setMoney(String userId, long balance, long bonus, long card) {
        User u = users.get(userId);
        u.balance = balance;
        u.bonus = bonus;
        u.card = card;
    }

    /** A test's own wallet entries for the balance reply, each as trans type, payment, status. */
    public synchronized void setWallets(String userId, String... entries) {
        List<Map<String, Object>> w = new ArrayList<>();
        for (int i = 0; i < entries.length; i += 3) w.add(map("trans_type", entries[i], "name", "Wallet " + entries[i],
                "status", entries[i + 2], "payment", entries[i + 1], "card_number", "", "balance", "0", "bonus", "0"));
        users.get(userId).wallets = w;
    }

    /** A location switched to (or from) service only, as its operator may do. */
    public synchronized void setServiceOnly(String uln, String serviceOnly) {
        locations.get(uln).serviceOnly = serviceOnly;
    }

    /** Card and wallet charges succeed only after a test's own call sets this. */
    public void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    public void setNewBtName(boolean on) {
        newBtName = on;
    }

    /** The app version the store offers, as the location's display settings name it. */
    public void setAndroidVersion(String version) {
        androidVersion = version;
    }

    /** A user's wallet balance in cents, as a test sets it up and reads it back. */
    public synchronized void setBalance(String userId, long cents) {
        users.get(userId).balance = cents;
    }

    public synchronized long balanceOf(String userId) {
        return users.get(userId).balance;
    }

    /** Base64 of the PEM text of the public key, as the app stores it. */
    public String publicKey() {
        String body = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(rsa.getPublic().getEncoded());
        String pem = "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----";
        return Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        s.start(port);
        System.out.println("[server] listening on http://127.0.0.1:" + port + "/ ; locations 1001 (RIVER), 2002 (OAK), 3003 (PINE)");
    }

    // ---- plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        System.out.println("[server] " + ex.getRequestMethod() + " " + path);
        Object reply;
        int code = 200;
        synchronized (this) {
            try {
                reply = route(ex, path, p);
            } catch (Fail f) {
                code = f.code;
                reply = map("status", f.code, "message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                reply = map("message", "Server error");
            }
        }
        if (reply instanceof Html) {
            Html h = (Html) reply;
            if (h.redirect != null) ex.getResponseHeaders().add("Location", h.redirect);
            if (h.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "ks=" + h.cookie + "; Path=/");
            send(ex, h.redirect != null ? 302 : h.code, "text/html", h.text);
        } else {
            send(ex, code, "application/json", GSON.toJson(reply));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static String key(String phoneOrEmail) {
        return phoneOrEmail.contains("@") ? phoneOrEmail.trim().toLowerCase() : phoneOrEmail.replaceAll("\\D", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String cents(long c) {
        return String.valueOf(c);
    }

    private String random(int n, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        return sb.toString();
    }

    private Map<String, Object> sendCode(String target) {
        String code = random(4, "0123456789");
        codes.put(key(target), code);
        // Codes are printed to the console rather than delivered by SMS or email, so a test reads
        // them back through lastCode.
        System.out.println("[server] verification code for " + target + ": " + code);
        return map("status", "200", "sms_status", "1", "message", "The code was sent.", "remaining_seconds", 60);
    }

    private boolean codeOk(String target, String code) {
        String k = key(target);
        if (k.isEmpty() || !code.equals(codes.get(k))) return false;
        codes.remove(k);
        return true;
    }

    private User byLogin(String login) {
        String k = key(login);
        for (User u : users.values()) {
            if (!k.isEmpty() && (k.equals(u.email.toLowerCase()) || k.equals(key(u.phone)))) return u;
        }
        return null;
    }

    private User auth(Map<String, String> p) {
        String id = tokens.get(str(p, "token"));
        String uid = str(p, "user_id");
        if (id == null || (!uid.isEmpty() && !uid.equals(id))) throw new Fail(401, "Your session has expired. Please sign in again.");
        return users.get(id);
    }

    private Location loc(String ulnOrSite) {
        for (Location l : locations.values()) {
            if (l.uln.equals(ulnOrSite) || ("S" + l.uln).equals(ulnOrSite)) return l;
        }
        return null;
    }

    // ---- crypto (mirrors utils.Encrypt): RSA-wrapped session key, 3DES payload, both Base64 ----

    private static String des(String key24, String text, boolean encrypt) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key24.getBytes(StandardCharsets.UTF_8), "DESede"));
        if (encrypt) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** Returns {payload json, session key}: trans_conditions = RSA("FF" + seconds + key24). */
    private String[] open(String transConditions, String data) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            String t = new String(c.doFinal(Base64.getDecoder().decode(transConditions.trim())), StandardCharsets.UTF_8);
            long age = System.currentTimeMillis() / 1000 - Long.parseLong(t.substring(2, t.length() - 24));
            if (!t.startsWith("FF") || Math.abs(age) > 600) throw new Fail(400, "The request has expired.");
            String key = t.substring(t.length() - 24);
            String json = data.trim().startsWith("{") ? data : des(key, data.trim(), false);
            return new String[]{json, key};
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail(400, "The request could not be read.");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> json(String s) {
        return GSON.fromJson(s, Map.class);
    }

    // ---- routes ----

    private Object route(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/config/bt_name":
                return map("status_code", 200, "data", newBtName ? "1" : "0");
            case "/api/location": {
                Location l = loc(str(p, "uln"));
                for (Location x : locations.values()) if (x.src.equalsIgnoreCase(str(p, "src")) || x.uln.equals(str(p, "src"))) l = x;
                if (l == null) throw new Fail(404, "No location uses this code.");
                return location(l);
            }
            case "/api/location/display":
                return map("message", map("multiplier_amount", 100, "currency_symbol", "$", "decimal_point_display", 1,
                        "thousand_separator", ",", "android_version_number", androidVersion));
            case "/api/location/ad_level": {
                Location l = loc(str(p, "uln"));
                if (l == null) return map("status", 404);
                return map("status", 200, "start_app_ad", l.ad, "start_app_level", "Medium");
            }
            case "/api/location/languages": {
                Location l = loc(str(p, "uln"));
                return map("lang", l == null ? Arrays.asList("english") : l.languages);
            }
            case "/api/sms/send":
                if (str(p, "phone").replaceAll("\\D", "").length() < 7) throw new Fail(400, "Please enter a valid phone number.");
                return sendCode(str(p, "phone"));
            case "/api/email/send":
                if (!str(p, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please enter a valid email address.");
                return sendCode(str(p, "email"));
            case "/api/email/verify":
                if (!codeOk(str(p, "email"), str(p, "email_code"))) throw new Fail(400, "The verification code is incorrect.");
                verifiedEmails.add(key(str(p, "email")));
                return map("status", 200, "message", "The email address is verified.");
            case "/api/user/validate":
                validate(p);
                return map("message", "OK");
            case "/api/user/validate_phone":
                if (byLogin(str(p, "phone")) != null) throw new Fail(400, "This phone number is already registered.");
                return map("message", "OK");
            case "/api/user/register":
                return register(p, false);
            case "/api/user/third_party_register":
                return register(p, true);
            case "/api/user/bind_phone": {
                User u = users.get(str(p, "user_id"));
                if (u == null) u = byLogin(str(p, "email"));
                if (u == null) throw new Fail(404, "No account was found.");
                User other = byLogin(str(p, "phone"));
                if (other != null && other != u) throw new Fail(400, "This phone number is already registered.");
                if (smsRequired(p) && !codeOk(str(p, "phone"), str(p, "ver_code"))) throw new Fail(400, "The verification code is incorrect.");
                u.phone = str(p, "phone");
                if (!str(p, "country_code").isEmpty()) u.countryCode = str(p, "country_code");
                return map("message", "The phone number was added.");
            }
            case "/api/user/signin":
            case "/api/user/signin_phone": {
                User u = byLogin(str(p, path.endsWith("phone") ? "phone" : "login"));
                if (u == null || !str(p, "password").equals(u.password)) throw new Fail(400, "The email or password is incorrect.");
                return signedIn(u);
            }
            case "/api/user/signin_code": {
                User u = byLogin(str(p, "mobile"));
                if (u == null) throw new Fail(404, "No account uses this phone number.");
                if (!codeOk(str(p, "mobile"), str(p, "verify_code"))) throw new Fail(400, "The verification code is incorrect.");
                return signedIn(u);
            }
            case "/api/password/send_code": {
                boolean email = "email".equals(str(p, "send_type"));
                User u = byLogin(str(p, email ? "email" : "phone"));
                if (u == null && email) return map("status", "404", "message", "No account uses this email address.");
                if (u == null) throw new Fail(404, "No account uses this phone number.");
                return sendCode(str(p, email ? "email" : "phone"));
            }
            case "/api/password/confirm_code": {
                User u = byLogin(str(p, "mobile"));
                if (u == null || !codeOk(str(p, "mobile"), str(p, "verify_code"))) throw new Fail(400, "The verification code is incorrect.");
                String t = random(32, "0123456789abcdef");
                resetTokens.put(t, u.id);
                return map("data", t);
            }
            case "/api/password/reset": {
                String id = resetTokens.get(str(p, "encryptDate"));
                if (id == null) throw new Fail(400, "The reset link has expired. Please request a new code.");
                if (str(p, "password").length() < 6) throw new Fail(400, "The password must have at least 6 characters.");
                if (p.containsKey("confirm_password") && !str(p, "password").equals(str(p, "confirm_password")))
                    throw new Fail(400, "The passwords do not match.");
                resetTokens.remove(str(p, "encryptDate"));
                users.get(id).password = str(p, "password");
                return map("status", 200, "message", "The password was changed.");
            }
            case "/api/user/account":
                return account(auth(p));
            case "/api/user/shell_key": {
                User u = auth(p);
                if (u.shellKey == null) u.shellKey = random(38, "0123456789ABCDEF");
                return map("message", u.shellKey, "encrypted", "1");
            }
            case "/api/user/language":
                auth(p).language = str(p, "language");
                return map("status", "200", "message", "The language was saved.");
            case "/api/user/location": {
                User u = auth(p);
                for (Location l : locations.values()) if (l.src.equalsIgnoreCase(str(p, "src"))) u.uln = l.uln;
                return map("status", 200, "uln", u.uln);
            }
            case "/api/sub_accounts/main": {
                User u = auth(p);
                List<Object> data = new ArrayList<>();
                for (Map<String, String> inv : invitations) {
                    User main = users.get(inv.get("main_id"));
                    if (invited(inv, u)) data.add(map("user_id", main.id, "email", main.email, "account_number", main.accountNo));
                }
                return map("status", 200, "data", data);
            }
            case "/api/sub_accounts":
                return "POST".equals(ex.getRequestMethod()) ? invite(p) : subAccounts(auth(p));
            case "/api/machines/status":
                return machineStatus(p);
            case "/api/machines/start":
                return startMachine(p);
            case "/api/service_requests": {
                if (str(p, "description").isEmpty() && str(p, "problem").isEmpty()) throw new Fail(400, "Please describe the problem.");
                Map<String, String> r = new LinkedHashMap<>(p);
                r.remove("token");
                r.put("datetime", now());
                serviceRequests.add(r);
                return map("status", 200, "message", "Thank you, your request was received.");
            }
            case "/api/feedback": {
                if (str(p, "feedback").isEmpty()) throw new Fail(400, "Please enter your feedback.");
                feedback.add(new LinkedHashMap<>(Map.of("user_id", str(p, "user_id"), "uln", str(p, "uln"), "feedback", str(p, "feedback"))));
                return map("status", 200, "message", "Thank you for your feedback.");
            }
            case "/api/wallet/balance":
                return balance(p);
            case "/api/wallet/add_funds":
                return addFundsList(auth(p));
            case "/api/wallet/auto_refill":
                return autoRefill(p);
            case "/api/wallet/refill":
                return refill(p);
            case "/api/wallet/notify_machine": {
                User u = auth(p);
                for (Map<String, Object> t : u.transactions) {
                    if (str(p, "found_id").equals(t.get("machine_id"))) {
                        notifications.add(new LinkedHashMap<>(Map.of("user_id", u.id, "found_id", str(p, "found_id"))));
                        return map("status", 200, "message", "The machine was notified.");
                    }
                }
                return map("status", 404, "message", "No refill has this id.");
            }
            case "/api/history/refunds":
                return map("transactions", auth(p).refunds);
            case "/api/history/transactions": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : auth(p).transactions) if (str(p, "wallet").equals(t.get("wallet"))) list.add(t);
                return map("transactions", list);
            }
            case "/api/history/usage":
                return map("usage_histories", auth(p).usages);
            default:
                return web(ex, path, p);
        }
    }

    private Object location(Location l) {
        Map<String, Object> info = map("location_id", l.uln, "device_type", "1", "location_name", l.name, "sitecode", "S" + l.uln,
                "uln", l.uln, "points", map("open", "0"), "cash_to_app", "0", "new_server", "1", "zipcode", "10001",
                "google_ability", "0", "facebook_ability", "0", "offline", "0", "hide_refund", "0", "service_only", l.serviceOnly,
                "bluetooth_capability", "1", "cbord_institution", "", "mobile_compatibility", "true", "sms_ability", l.sms,
                "encryption", l.encryption, "machine_selection_method", "1", "bonus_ability", "1", "referal_ability", "0");
        List<Object> rooms = new ArrayList<>();
        for (Room r : l.rooms) rooms.add(map("id", r.id, "room_id", r.id, "room_name", r.name));
        List<Object> pay = Arrays.asList(Arrays.asList(map("trans_type", "1", "name", "Wallet", "status", "success", "payment", "enable")));
        // A service-only site takes plain problem reports; the others run the five-page service request.
        return map("status", "200", "location", info, "email_verify_status", l.emailVerify, "laundry_portal_version", "2.3.8.0",
                "src", l.src, "phase_version", "2", "rooms", rooms, "payment_method", pay,
                "mobile_service_request", map("status", "1".equals(l.serviceOnly) ? "0" : "1"), "vc_validate_conf", "01", "credit_card_refund", "0");
    }

    private void validate(Map<String, String> p) {
        String email = str(p, "email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please enter a valid email address.");
        if (!email.isEmpty() && byLogin(email) != null) throw new Fail(400, "This email address is already registered.");
        if (!str(p, "phone").isEmpty() && byLogin(str(p, "phone")) != null) throw new Fail(400, "This phone number is already registered.");
        if (p.containsKey("password") && str(p, "password").length() < 6) throw new Fail(400, "The password must have at least 6 characters.");
        if (p.containsKey("confirm_password") && !str(p, "password").equals(str(p, "confirm_password")))
            throw new Fail(400, "The passwords do not match.");
    }

    /** The SMS code is checked unless the location has SMS turned off (the app then sends a fixed code). */
    private boolean smsRequired(Map<String, String> p) {
        Location l = loc(str(p, "location_code").isEmpty() ? str(p, "sitecode") : str(p, "location_code"));
        return l == null || "1".equals(l.sms);
    }

    private Object register(Map<String, String> p, boolean thirdParty) {
        validate(p);
        if (str(p, "email").isEmpty() || (!thirdParty && str(p, "password").isEmpty()))
            throw new Fail(400, "Please enter your email address and password.");
        if (!str(p, "phone").isEmpty() && smsRequired(p) && !codeOk(str(p, "phone"), str(p, "ver_code")))
            throw new Fail(400, "The verification code is incorrect.");
        Location l = loc(str(p, "location_code").isEmpty() ? str(p, "sitecode") : str(p, "location_code"));
        if (!thirdParty && l != null && "1".equals(l.emailVerify) && !verifiedEmails.contains(key(str(p, "email"))))
            throw new Fail(400, "Please verify your email address first.");
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.accountNo = "88" + String.format("%08d", Integer.parseInt(u.id));
        u.email = str(p, "email");
        u.phone = str(p, "phone");
        if (!str(p, "country_code").isEmpty()) u.countryCode = str(p, "country_code");
        u.country = str(p, "country");
        u.password = thirdParty ? random(16, "abcdefghijklmnop0123456789") : str(p, "password");
        u.firstName = str(p, "first_name");
        u.lastName = str(p, "last_name");
        if (!str(p, "language").isEmpty()) u.language = str(p, "language");
        if (l != null) u.uln = l.uln;
        users.put(u.id, u);
        System.out.println("[server] registered user " + u.id + " " + u.email);
        return thirdParty ? signedIn(u) : map("message", "Your account was created.");
    }

    private Map<String, Object> signedIn(User u) {
        String token = random(40, "abcdefghijklmnopqrstuvwxyz0123456789");
        tokens.put(token, u.id);
        return map("status", "200", "user_id", u.id, "account_no", u.accountNo, "account_balance", cents(u.balance), "token", token,
                "card_balance", "0", "bonus", cents(u.bonus), "referring", "0", "referred", "0", "phone", u.phone,
                "account_referred", "0", "email", u.email, "autorefill", u.autoStatus, "auto_refill", u.autoStatus,
                "user_level", "0", "public_key", publicKey());
    }

    private Object account(User u) {
        Location l = locations.get(u.uln);
        Map<String, Object> ul = l == null ? null : map("uln", l.uln, "zipcode", "10001", "src", l.src, "location_name", l.name,
                "points", map("open", "0", "redeem_points", "0", "earn_points", "0"));
        return map("status", 200, "user_location", ul, "account_number", u.accountNo, "account_balance", cents(u.balance),
                "bonus_balance", cents(u.bonus), "credit_balance", "0", "points", "0", "auto_refill", u.autoStatus,
                "email", u.email, "user_mobile", u.phone, "user_country", u.country, "country_code", u.countryCode,
                "first_name", u.firstName, "last_name", u.lastName, "card_balance", "0", "referring", "0", "subaccount", "1",
                "service_only", l == null ? "0" : l.serviceOnly, "hide_refund", "0", "app_version", "1.0", "user_level", "0");
    }

    private boolean invited(Map<String, String> inv, User u) {
        return (!inv.get("email").isEmpty() && inv.get("email").equalsIgnoreCase(u.email))
                || (!inv.get("phone").isEmpty() && key(inv.get("phone")).equals(key(u.phone)));
    }

    private Object invite(Map<String, String> p) {
        User u = auth(p);
        String phone = str(p, "phone"), email = str(p, "email");
        if (phone.isEmpty() && email.isEmpty()) throw new Fail(400, "Please enter a phone number or an email address.");
        if ((!email.isEmpty() && email.equalsIgnoreCase(u.email)) || (!phone.isEmpty() && key(phone).equals(key(u.phone))))
            throw new Fail(400, "You cannot invite your own account.");
        for (Map<String, String> inv : invitations) {
            if (inv.get("main_id").equals(u.id) && (email.equalsIgnoreCase(inv.get("email")) && !email.isEmpty()
                    || !phone.isEmpty() && key(phone).equals(key(inv.get("phone")))))
                throw new Fail(400, "This account has already been invited.");
        }
        invitations.add(new LinkedHashMap<>(Map.of("main_id", u.id, "nickname", str(p, "nickname"), "phone", phone,
                "email", email, "country_code", str(p, "country_code"))));
        return map("status", 200, "message", "The invitation was sent.");
    }

    private Object subAccounts(User u) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> inv : invitations) {
            if (!inv.get("main_id").equals(u.id)) continue;
            String id = "";
            for (User s : users.values()) if (invited(inv, s)) id = s.id;
            data.add(map("nickname", inv.get("nickname"), "email", inv.get("email"), "phone", inv.get("phone"), "user_id", id));
        }
        return map("status", 200, "data", data);
    }

    // ---- machines ----

    private Object machineStatus(Map<String, String> p) {
        if (!tokens.containsKey(str(p, "token"))) return map("status", 401, "message", "Your session has expired.");
        Location l = loc(str(p, "uln"));
        String label = str(p, "label_id"), roomNumber = str(p, "room_number");
        Room room = null;
        // Without a room number a machine is found by its label or Bluetooth name anywhere at the location.
        if (l != null) for (Room r : l.rooms) {
            if (r.id.equals(roomNumber)) room = r;
            for (Machine m : r.machines) if (roomNumber.isEmpty() && !label.isEmpty() && (m.label.equals(label) || m.bt.equalsIgnoreCase(label))) room = r;
        }
        if (room == null) return map("status", 404, "message", "No room has this number.");
        List<Object> machines = new ArrayList<>();
        for (Machine m : room.machines) {
            if (!label.isEmpty() && !m.label.equals(label) && !m.bt.equalsIgnoreCase(label)) continue;
            long left = Math.max(0, (m.endsAt - System.currentTimeMillis() + 59999) / 60000);
            machines.add(map("machine_type", m.type, "status_text", left > 0 ? "In use" : "Available", "SerialNumber", m.bt,
                    "status", left > 0 ? "1" : "0", "label_id", m.label, "left_time", String.valueOf(left), "license_plate", m.label,
                    "CoplSerialNumber", m.bt, "sub_type", "1"));
        }
        return map("status", 200, "data", map("location_id", l.uln, "room_id", room.id, "room_number", room.id,
                "room_name", room.name, "uln", l.uln, "machines", machines));
    }

    private Machine machine(String uln, String bt) {
        Location l = loc(uln);
        if (l != null) for (Room r : l.rooms) for (Machine m : r.machines) if (m.bt.equalsIgnoreCase(bt) || m.label.equals(bt)) return m;
        return null;
    }

    /** Pays for a machine cycle from the wallet (or the main account for a sub-account) and starts it. */
    private Object startMachine(Map<String, String> p) {
        User u = auth(p);
        String[] o = open(str(p, "trans_conditions"), str(p, "encryption_data"));
        Map<String, String> d = json(o[0]);
        User payer = u;
        String mainId = str(d, "main_id");
        if (!mainId.isEmpty()) {
            payer = users.get(mainId);
            boolean linked = false;
            for (Map<String, String> inv : invitations) linked |= inv.get("main_id").equals(mainId) && invited(inv, u);
            if (payer == null || !linked) return map("error_type", "3", "message", "This account may not use the main account.");
        }
        Machine m = machine(str(d, "uln"), str(d, "bluetooth"));
        if (m == null) return map("error_type", "4", "message", "Unknown machine.");
        if (m.endsAt > System.currentTimeMillis()) return map("error_type", "5", "message", "The machine is in use.");
        String price = str(d, "amount"); // the label's price, in cents
        if (!price.matches("\\d{0,9}")) return map("error_type", "6", "message", "The price on the label cannot be read.");
        long amount = price.isEmpty() ? m.price : Long.parseLong(price);
        if ("1".equals(str(d, "trans_type"))) {
            if (payer.balance + payer.bonus < amount) return map("error_type", "1", "message", "Insufficient balance.");
            long fromBonus = Math.min(payer.bonus, amount);
            payer.bonus -= fromBonus;
            payer.balance -= amount - fromBonus;
        } else if (!billingPaid) {
            return map("error_type", "2", "message", "The payment was not completed.");
        }
        m.endsAt = System.currentTimeMillis() + m.minutes * 60000L;
        Map<String, Object> use = map("datetime", now(), "machine_name", m.type + " " + m.label, "machine_id", m.label,
                "amount", cents(amount), "balance", cents(payer.balance), "is_refill", false, "wallet", str(d, "trans_type"));
        u.usages.add(use);
        payer.transactions.add(new LinkedHashMap<>(use));
        autoRefillIfLow(payer);
        try {
            return map("error_type", "0", "message", des(o[1], GSON.toJson(map("status", "success", "balance", cents(payer.balance),
                    "left_time", String.valueOf(m.minutes))), true));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- wallet ----

    private static long bonusFor(long amount) {
        return amount >= 5000 ? 500 : amount >= 2000 ? 100 : 0;
    }

    private void credit(User u, long amount, long bonus, String what, String id) {
        u.balance += amount;
        u.bonus += bonus;
        u.transactions.add(map("datetime", now(), "machine_name", what, "machine_id", id, "amount", cents(amount),
                "balance", cents(u.balance), "bonus_cent", (int) bonus, "is_refill", true, "wallet", "1"));
        // The refund/refill history (the app's refill history reads the same reply) lists top-ups beside refunds.
        u.refunds.add(map("datetime", now(), "amount", cents(amount), "status", "refilled"));
    }

    private void autoRefillIfLow(User u) {
        if ("1".equals(u.autoStatus) && billingPaid && u.balance < Long.parseLong(u.autoThreshold) * 100) {
            long amount = Long.parseLong(u.autoAmount) * 100;
            credit(u, amount, bonusFor(amount), "Auto refill", String.valueOf(nextFund++));
        }
    }

    private Object balance(Map<String, String> p) {
        User u = auth(p);
        String[] o = open(str(p, "trans_conditions"), str(p, "encryption_data"));
        if (!str(json(o[0]), "account_number").replaceFirst("^0+", "").equals(u.id))
            return map("error_type", "1", "message", "The account does not match.");
        Map<String, Object> wallet = map("trans_type", "1", "name", "Wallet", "status", "success", "payment", "enable",
                "card_number", "", "balance", cents(u.balance), "bonus", cents(u.bonus));
        try {
            List<Object> wallets = new ArrayList<>(Arrays.asList(wallet));
            if (u.card >= 0) wallets.add(map("trans_type", "6", "name", "Campus Card", "status", "success", "payment", "enable",
                    "card_number", "6001" + u.accountNo, "balance", cents(u.card), "bonus", "0"));
            if (u.wallets != null) wallets = new ArrayList<>(u.wallets);
            return map("error_type", "0", "message", des(o[1], GSON.toJson(map("account_balance", wallets)), true));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object addFundsList(User u) {
        List<Object> list = new ArrayList<>();
        for (long a : PRESETS) {
            list.add(map("amount", cents(a), "bonus", new BigDecimal(bonusFor(a)).movePointLeft(2).toPlainString(),
                    "credits", new BigDecimal(a + bonusFor(a)).movePointLeft(2).toPlainString()));
        }
        return map("status", 200, "add_funds_list", list, "credit_fee", "0", "refill_account_minumum", "5",
                "refill_account_maxumum", "500", "hide_input_amount", "0", "auto_refill", map("show_auto_refill", "1",
                        "auto_refill", map("auto_status", u.autoStatus, "auto_amount", u.autoAmount, "auto_threshold", u.autoThreshold)));
    }

    private Object autoRefill(Map<String, String> p) {
        String id = tokens.get(str(p, "token"));
        User u = id == null ? null : users.get(id);
        if (u == null || !u.accountNo.equals(str(p, "account_number"))) return map("status", 401, "message", "Your session has expired.");
        if ("1".equals(str(p, "auto_status"))) {
            if (!str(p, "auto_amount").matches("\\d+") || !str(p, "auto_threshold").matches("\\d+"))
                return map("status", 400, "message", "Please enter whole amounts.");
            int amount = Integer.parseInt(str(p, "auto_amount"));
            if (amount < 5 || amount > 500) return map("status", 400, "message", "The refill amount must be between 5 and 500.");
            u.autoStatus = "1";
            u.autoAmount = str(p, "auto_amount");
            u.autoThreshold = str(p, "auto_threshold");
        } else {
            u.autoStatus = u.autoAmount = u.autoThreshold = "0";
        }
        return map("status", 200);
    }

    /** A top-up charges the user's card: billing answers unpaid unless a test set it paid. */
    private Object refill(Map<String, String> p) {
        User u;
        try {
            u = auth(p);
        } catch (Fail f) {
            return map("status", 401, "message", f.getMessage());
        }
        Map<String, String> d = json(open(str(p, "trans_conditions"), str(p, "encryption_data"))[0]);
        if (!u.accountNo.equals(str(d, "account_number"))) return map("status", 400, "message", "The account does not match.");
        long amount = Long.parseLong(str(d, "amount"));
        if (amount < 500 || amount > 50000) return map("status", 400, "message", "The amount must be between 5 and 500.");
        if (!billingPaid) return map("status", 402, "message", "The payment was not completed.");
        String found = String.valueOf(nextFund++);
        // The bonus comes with the listed presets only; a custom amount carries none (the app shows it so).
        credit(u, amount, Arrays.stream(PRESETS).anyMatch(x -> x == amount) ? bonusFor(amount) : 0, "Add funds", found);
        return map("status", 200, "found_id", found, "new_user", u.newUser, "balance", cents(u.balance));
    }

    // ---- web pages ----

    static class Html {
        int code = 200;
        String text, redirect, cookie;
    }

    private static Html page(int code, String title, String body) {
        Html h = new Html();
        h.code = code;
        h.text = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return h;
    }

    private Html session(User u, String target) {
        Html h = new Html();
        h.cookie = random(24, "abcdefghijklmnopqrstuvwxyz0123456789");
        webSessions.put(h.cookie, u.id);
        h.redirect = target.isEmpty() ? "/tenant/refill_account" : target;
        h.text = "";
        return h;
    }

    private User webUser(HttpExchange ex, Map<String, String> p) {
        String cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        for (String c : cookies.split(";\\s*")) {
            if (c.startsWith("ks=") && webSessions.containsKey(c.substring(3))) return users.get(webSessions.get(c.substring(3)));
        }
        String id = tokens.get(str(p, "token"));
        return id == null ? null : users.get(id);
    }

    private static long toCents(String amount) {
        try {
            return new BigDecimal(amount).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private Object web(HttpExchange ex, String path, Map<String, String> p) {
        boolean post = "POST".equals(ex.getRequestMethod());
        if (path.startsWith("/privacy_terms_web/")) {
            boolean terms = path.contains("terms_and_conditions");
            return page(200, terms ? "Terms and Conditions" : "Privacy Policy", "<p>" + (terms
                    ? "By using this app you agree to pay for the laundry machines you start." : "We store your account details to run your laundry account.")
                    + "</p><p>Language: " + str(p, "language") + "</p>");
        }
        switch (path) {
            case "/":
                return page(200, "Laundry Portal", "<p><a href=\"/tenant/refill_account\">Refill</a> <a href=\"/tenant/request_refund\">Refund</a></p>");
            case "/auth/mobile_access": {
                String id = tokens.get(str(p, "token"));
                if (id == null || !id.equals(str(p, "user_id"))) return page(401, "Please sign in", "<a href=\"#back_to_Kiosoft\">Back</a>");
                return session(users.get(id), str(p, "url"));
            }
            case "/auth/mobile_login": {
                User u = byLogin(str(p, "login"));
                if (u == null || !str(p, "password").equals(u.password)) return page(401, "Sign-in failed", "<p>The email or password is incorrect.</p>");
                return session(u, "/tenant/refill_account");
            }
            case "/auth/mobile_auth": {
                Map<String, String> d;
                try {
                    d = json(open(str(p, "trans_conditions"), str(p, "encryption_data"))[0]);
                } catch (Fail f) {
                    return page(400, "Invalid link", "<p>" + f.getMessage() + "</p>");
                }
                String id = tokens.get(str(d, "token"));
                if (id == null || !id.equals(str(d, "user_id"))) return page(401, "Please sign in", "<a href=\"#back_to_Kiosoft\">Back</a>");
                return session(users.get(id), str(d, "url"));
            }
        }
        User u = webUser(ex, p);
        if (!path.startsWith("/tenant/")) return page(404, "Not found", "");
        if (u == null) return page(401, "Please sign in", "<a href=\"#back_to_Kiosoft\">Back</a>");
        String bal = "<p>Balance: " + new BigDecimal(u.balance).movePointLeft(2) + "</p>";
        switch (path) {
            case "/tenant/my_account":
                return page(200, "My Account", "<p>Email: " + u.email + "</p><p>Account number: " + u.accountNo + "</p>" + bal
                        + "<a href=\"#back_to_Kiosoft\">Back</a>");
            case "/tenant/set_up_auth":
                u.newUser = "0";
                return page(200, "Machine sign-in set up", "<p>You can now start machines with your account.</p><a href=\"home#back_to_Kiosoft\">Done</a>");
            case "/tenant/refill_account":
            case "/tenant/add_funds": {
                if (!post) return page(200, "Refill my account", bal + "<form method=\"post\"><input name=\"amount\" placeholder=\"12.50\">"
                        + "<button type=\"submit\">Pay</button></form><a href=\"#back_to_Kiosoft\">Back</a>");
                long c = toCents(str(p, "amount"));
                if (c < 500 || c > 50000) return page(400, "Refill my account", "<p>The amount must be between 5 and 500.</p>" + bal);
                // No card is charged here: once billingPaid is set, the page credits the balance
                // directly and adds the preset bonus.
                if (!billingPaid) return page(402, "Payment not completed", "<p>The payment was not completed.</p><a href=\"#back_to_Kiosoft\">Back</a>");
                credit(u, c, bonusFor(c), "Add funds", String.valueOf(nextFund++));
                return page(200, "Payment successful", "<p>Balance: " + new BigDecimal(u.balance).movePointLeft(2) + "</p><a href=\"home#back_to_Kiosoft\">Home</a>");
            }
            case "/tenant/request_refund": {
                if (!post) return page(200, "Request a refund", bal + "<form method=\"post\"><input name=\"amount\"><input name=\"reason\">"
                        + "<button type=\"submit\">Request</button></form><a href=\"#back_to_Kiosoft\">Back</a>");
                long c = toCents(str(p, "amount"));
                if (c <= 0 || c > u.balance) return page(400, "Request a refund", "<p>The amount must be more than 0 and at most your balance.</p>" + bal);
                u.balance -= c;
                u.refunds.add(map("datetime", now(), "amount", cents(c), "status", "pending"));
                return page(200, "Refund requested", "<p>Your refund is pending.</p><a href=\"home#back_to_Kiosoft\">Home</a>");
            }
            default:
                return page(404, "Not found", "");
        }
    }
}
