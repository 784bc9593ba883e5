// Stand-in for the servers that the library talks to (stubs/, not shipped). It runs with
// `java stubs/PoolStubServer.java <port> <gameSimpleName> <key>`, binds 127.0.0.1 only, keeps
// its state in memory and prints each request that it handles:
//  - the anti-addiction API, a working replacement: /api/v2/{game}/update, /api/v2/{game}/cid
//    (POST stores a certification, GET reads online seconds and birthday) and /font/index.html;
//  - the channel framework's login check (/logincheck/...) and create order (/createorder/...),
//    stand-ins with no channel account or order system behind them;
//  - event reports (/report), which are only logged.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoolStubServer {
    static String game;
    static String key;
    static final Map<String, Long> loginAt = new ConcurrentHashMap<>();
    static final Map<String, Long> onlineSeconds = new ConcurrentHashMap<>();
    /** oid -> ID number of a certified user. */
    static final Map<String, String> idNumbers = new ConcurrentHashMap<>();
    static final AtomicLong orderCount = new AtomicLong();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        game = args[1];
        key = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PoolStubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("PoolStubServer on http://127.0.0.1:" + port + " for game " + game);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object[] reply;
        try {
            reply = route(method, path, params);
        } catch (Exception e) {
            reply = new Object[]{500, "{\"code\":500,\"message\":" + quote(e.toString()) + "}"};
        }
        String shown = ((String) reply[1]).length() > 200 ? ((String) reply[1]).substring(0, 200) + "…" : (String) reply[1];
        System.out.println(method + " " + path + " " + params + " -> " + reply[0] + " " + shown);
        byte[] body = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders((Integer) reply[0], body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Status and body of the reply. */
    static Object[] route(String method, String path, Map<String, String> params) throws Exception {
        if (path.equals("/font/index.html")) {
            return new Object[]{200, PAGE.replace("{game}", game)};
        }
        if (path.startsWith("/api/v2/")) {
            return antiAddiction(method, path, params);
        }
        String data = params.getOrDefault("data", "");
        if (path.startsWith("/logincheck/")) {
            return new Object[]{200, loginCheck(data)};
        }
        if (path.startsWith("/createorder/")) {
            String amount = field(data, "amount");
            if (amount.matches("\\d{1,9}") && Integer.parseInt(amount) > 0) {
                String queryId = game + "-" + System.currentTimeMillis() + "-" + orderCount.incrementAndGet();
                return new Object[]{200, "{\"code\":1,\"message\":\"ok\",\"queryId\":" + quote(queryId) + "}"};
            }
            return new Object[]{200, "{\"code\":0,\"message\":\"amount must be positive\"}"};
        }
        if (path.equals("/report")) {
            return new Object[]{200, "{\"code\":1,\"message\":\"ok\"}"};
        }
        return new Object[]{404, "{\"code\":404,\"message\":\"not found\"}"};
    }

    static Object[] antiAddiction(String method, String path, Map<String, String> params) {
        if (!path.startsWith("/api/v2/" + game + "/")) {
            return new Object[]{404, "{\"code\":404,\"message\":\"unknown game\"}"};
        }
        if (!key.equals(params.get("key"))) {
            return new Object[]{403, "{\"code\":403,\"message\":\"wrong key\"}"};
        }
        String oid = params.getOrDefault("oid", "");
        String action = path.substring(path.lastIndexOf('/') + 1);
        if (action.equals("update") && method.equals("POST")) {
            long now = System.currentTimeMillis();
            if ("login".equals(params.get("type"))) {
                loginAt.put(oid, now);
            } else if ("logout".equals(params.get("type")) && loginAt.containsKey(oid)) {
                onlineSeconds.merge(oid, (now - loginAt.remove(oid)) / 1000, Long::sum);
            } else {
                return new Object[]{400, "{\"code\":400,\"message\":\"type must be login, or logout after login\"}"};
            }
            return new Object[]{200, "{\"code\":200,\"message\":\"ok\"}"};
        }
        if (action.equals("cid") && method.equals("POST")) {
            String num = params.getOrDefault("num", "");
            if (params.getOrDefault("name", "").isEmpty() || birthday(num) == null) {
                return new Object[]{400, "{\"code\":400,\"message\":\"name or ID number is invalid\"}"};
            }
            idNumbers.put(oid, num);
            return new Object[]{200, "{\"code\":200,\"message\":\"ok\"}"};
        }
        if (action.equals("cid") && method.equals("GET")) {
            if (!idNumbers.containsKey(oid)) {
                return new Object[]{404, "{\"code\":404,\"message\":\"user is not certified\"}"};
            }
            Long since = loginAt.get(oid);
            long online = onlineSeconds.getOrDefault(oid, 0L) + (since == null ? 0 : (System.currentTimeMillis() - since) / 1000);
            String ymd = idNumbers.get(oid).substring(6, 14);
            return new Object[]{200, "{\"code\":200,\"data\":{\"online\":" + online + ",\"amount\":0,\"ymd\":\"" + ymd + "\"}}"};
        }
        return new Object[]{404, "{\"code\":404,\"message\":\"not found\"}"};
    }

    /** other: 0 when the user is not certified, 1 when under 18, 2 when adult. */
    static String loginCheck(String data) throws Exception {
        String openId = field(data, "openId");
        String timestamp = field(data, "timestamp");
        if (openId.isEmpty() || field(data, "sign").isEmpty()) {
            return "{\"code\":0,\"message\":\"openId or sign is empty\"}";
        }
        String userType = field(data, "userType").isEmpty() ? "0" : field(data, "userType");
        int other = 0;
        if (idNumbers.containsKey(openId)) {
            other = Period.between(birthday(idNumbers.get(openId)), LocalDate.now()).getYears() < 18 ? 1 : 2;
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest((openId + timestamp + key).getBytes(StandardCharsets.UTF_8));
        StringBuilder serverSign = new StringBuilder();
        for (byte b : digest) {
            serverSign.append(String.format("%02x", b));
        }
        return "{\"code\":1,\"message\":\"ok\",\"openId\":" + quote(openId) + ",\"timestamp\":" + quote(timestamp)
                + ",\"serverSign\":\"" + serverSign + "\",\"userType\":" + quote(userType) + ",\"other\":\"" + other + "\"}";
    }

    /** The birth date of an 18-character ID number, or null when it has none. */
    static LocalDate birthday(String num) {
        if (!num.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate date = LocalDate.parse(num.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (Exception e) {
            return null;
        }
    }

    /** A string field of the posted JSON, or "". */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>实名认证</title></head><body>"
            + "<form id=\"f\"><p><input name=\"name\" placeholder=\"姓名\" required></p>"
            + "<p><input name=\"num\" placeholder=\"身份证号码\" maxlength=\"18\" required></p>"
            + "<p><button>提交</button></p><p id=\"msg\"></p></form><script>"
            + "var q = new URLSearchParams(location.search);"
            + "document.getElementById('f').onsubmit = function (e) {"
            + " e.preventDefault();"
            + " var body = new URLSearchParams(new FormData(this)); body.set('oid', q.get('oid')); body.set('key', q.get('key'));"
            + " fetch('/api/v2/{game}/cid', {method: 'POST', body: body}).then(function (r) { return r.json(); })"
            + " .then(function (j) { if (j.code == 200) { location.href = 'sdk://exit'; }"
            + " else { document.getElementById('msg').textContent = j.message; } });"
            + "};</script></body></html>";
}
