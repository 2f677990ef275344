/** Stand-in for the game's platform server (not served by any registry): a plain in-memory HTTP server on 127.0.0.1 that
 *  answers the SDK's form POSTs with {"code":0|1,"msg":...,"data":...}; accounts, codes and orders live in memory. */
package platform;

import com.alibaba.fastjson.JSON;
import com.startobj.util.string.SOStringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class PlatformServer {

    /** One request received: its path and its params (query string and form body). */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private static class Account {
        String openid, username, password, accesstoken, realauth = "0";
    }

    private static final String[] ROUTES = {"user/login", "register_with_email", "user/phone_register",
            "user/send_verifycode", "user/send_email_verifycode", "user/bind_phone", "user/identity",
            "user/modify_username", "app/config", "device/activate", "user/create_role", "user/role_login",
            "user/role_upgrade", "h5pay/apple_make_order"};

    /** Requests in the order received. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Sent in login/register answers (absent when null), e.g. {type:"img", title, image, url, width, height, can_close}. */
    public volatile Map<String, Object> notification;
    /** Sent in login/register answers. */
    public volatile String needIdentity = "0", needBind = "0", needUpgrade = "0";
    /** app/config "broadcast": entries {title, url}. */
    public final List<Map<String, String>> broadcast = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    /**
     * Accounts and tokens live only in memory, so every registered account is lost when the server
     * stops, unlike a persistent platform server.
     */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int seq;

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verify code sent to that phone or email, null if none. */
    public String codeFor(String target) {
        return codes.get(target);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        requests.add(new Request(path, p));

        if (path.endsWith("/image.png")) {
            send(ex, 200, "image/png", png());
            return;
        }
        int page = path.indexOf("/page/");
        if (page >= 0) {
            String name = path.substring(page + 6);
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
                    + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String route = null;
        for (String r : ROUTES)
            if (path.endsWith("/" + r))
                route = r;
        if (route == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // the default executor handles one request at a time, so the in-memory state needs no locking
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer(route, p)).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> answer(String route, Map<String, String> p) {
        switch (route) {
            case "user/login": {
                Account a = accounts.get(p.get("username"));
                if (a == null)
                    return error("account does not exist");
                if (!a.password.equals(p.get("password")))
                    return error("wrong password");
                return ok("login success", session(a));
            }
            case "register_with_email":
                return register(p.get("username"), p.get("password"), p.get("email"), p.get("verify_code"));
            case "user/phone_register":
                return register(p.get("phone"), p.get("password"), p.get("phone"), p.get("verify_code"));
            case "user/send_verifycode":
                return sendCode(p.get("phone"));
            case "user/send_email_verifycode":
                return sendCode(p.get("email"));
            case "app/config":
                return ok("success", config());
            case "device/activate":
                return ok("success", null);
        }

        Account a = tokens.get(p.get("accesstoken"));
        if (a == null)
            return error("invalid accesstoken");
        switch (route) {
            case "user/bind_phone":
                if (!codeMatches(p.get("phone"), p.get("verify_code")))
                    return error("wrong verify code");
                return ok("bind success", null);
            case "user/identity":
                if (empty(p.get("real_name")) || empty(p.get("identity_no")))
                    return error("real name and identity number required");
                a.realauth = "1";
                return ok("identity verified", map("has_realauth", "1"));
            case "user/modify_username": {
                String name = p.get("newname");
                if (empty(name))
                    return error("new username required");
                if (accounts.containsKey(name))
                    return error("username already exists");
                accounts.remove(a.username);
                a.username = name;
                accounts.put(name, a);
                return ok("username changed", null);
            }
            case "h5pay/apple_make_order":
                if (empty(p.get("product_id")) || empty(p.get("purchase")))
                    return error("no purchase");
                return ok("order created", map("order_id", "O" + (++seq), "product_id", p.get("product_id")));
            default: // user/create_role, user/role_login, user/role_upgrade
                return ok("success", null);
        }
    }

    /** A new account named name (username or phone) once the code sent to target (email or phone) matches. */
    private Map<String, Object> register(String name, String password, String target, String code) {
        if (empty(name) || empty(password))
            return error("account and password required");
        if (accounts.containsKey(name))
            return error("account already exists");
        if (!codeMatches(target, code))
            return error("wrong verify code");
        Account a = new Account();
        a.openid = String.valueOf(100000 + (++seq));
        a.username = name;
        a.password = password;
        a.accesstoken = SOStringUtil.Md5(a.openid + random.nextLong());
        accounts.put(name, a);
        tokens.put(a.accesstoken, a);
        return ok("register success", session(a));
    }

    private Map<String, Object> session(Account a) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> data = map("userentity", map("openid", a.openid, "accesstoken", a.accesstoken,
                "sign", SOStringUtil.Md5(a.openid + timestamp), "timestamp", timestamp, "is_guest", "0",
                "has_realauth", a.realauth));
        List<Object> center = new ArrayList<>();
        center.add(map("name", "Account", "url", base() + "/page/account"));
        center.add(map("name", "Service", "url", base() + "/page/service"));
        data.put("center", center);
        data.put("notification", notification);
        data.put("need_identity", needIdentity);
        data.put("needbind", needBind);
        data.put("need_upgrade", needUpgrade);
        return data;
    }

    private Map<String, Object> config() {
        return map("password_url", base() + "/page/password", "agreement_url", base() + "/page/agreement",
                "pay_url", base() + "/page/pay", "help_url", base() + "/page/help", "show_help", "1",
                "suggest_url", base() + "/page/suggest", "show_suggest", "1", "use_randname", "0",
                "randname_prefix", "k", "broadcast", new ArrayList<>(broadcast));
    }

    private Map<String, Object> sendCode(String target) {
        if (empty(target))
            return error("phone or email required");
        // Unlike a real verify-code route, nothing is delivered by SMS or email; the code is only
        // stored, and a test reads it through codeFor.
        codes.put(target, String.format("%06d", random.nextInt(1000000)));
        return ok("verify code sent", null);
    }

    private boolean codeMatches(String target, String code) {
        return target != null && code != null && code.equals(codes.get(target));
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return map("code", 0, "msg", msg, "data", data);
    }

    private static Map<String, Object> error(String msg) {
        return map("code", 1, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A 2x2 solid red PNG. */
    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 2; x++)
            for (int y = 0; y < 2; y++)
                image.setRGB(x, y, 0xE53935);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
