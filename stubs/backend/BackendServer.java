package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in (stubs/) for the app's backend, which can't be had: an HTTP server on 127.0.0.1 that
 * answers every command the app posts, in the envelope the app's parsers read
 * ({"code":200,"msg":{"errcode":1,...}}, errors as errcode 0 with errmsg, or a non-200 code with
 * a text msg). It keeps real state in memory: verification codes issued per phone (printed to the
 * console), users with id and token, orders with scan code and QR URL, VIP time, notifications.
 * Billing is not rebuilt: an order stays unpaid unless {@link #markPaid} is called (by a test).
 *
 * Start: java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar stubs/backend/BackendServer.java [port]
 * and run the app with -Dhc.api.server=127.0.0.1:port. Optional -Dbackend.dbList=ip:port,... names
 * the DB servers the init config hands out.
 */
public final class BackendServer {
    private static final String TIME = "yyyy/MM/dd HH:mm:ss";
    private static final long HOUR = 3600_000L;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> dropped = new ConcurrentHashMap<>();
    private final List<Map<String, String>> notices = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private volatile Map<String, Object> update;
    private volatile byte[] updateFile;

    static final class User {
        int id;
        String token = "";
        String username = "";
        String nickname = "";
        String mobile;
        String account;
        int loginTimes;
        long vipEnd;
        boolean experienceUsed;
        boolean upWindowConfirmed;
    }

    static final class Order {
        String scanCode;
        String username;
        String payType;
        String productId;
        String payMoney;
        long created;
        long paid;
        String closed;
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("title", "欢迎");
        notice.put("content", "服务已启动");
        notice.put("time", format(System.currentTimeMillis()));
        notices.add(notice);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last issued to a phone, as printed on the console. */
    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Billing: marks an order paid. Only a test (or the operator) calls this. */
    public void markPaid(String scanCode) {
        Order order = orders.get(scanCode);
        if (order != null && order.paid == 0) {
            order.paid = System.currentTimeMillis();
            for (User user : users.values()) {
                if (user.username.equals(order.username)) {
                    user.vipEnd = Math.max(user.vipEnd, order.paid) + 30 * 24 * HOUR;
                }
            }
        }
    }

    /** Billing: closes an unpaid order; its status is then "3" with this message. Only a test calls this. */
    public void closeOrder(String scanCode, String message) {
        Order order = orders.get(scanCode);
        if (order != null && order.paid == 0) order.closed = message;
    }

    /** Releases an app update: the init config offers it, and download/update.apk serves its file. */
    public void publishUpdate(String version, String minSupportVersion, String message, byte[] file) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("version", version);
        entry.put("minSupportVersion", minSupportVersion);
        entry.put("message", message);
        entry.put("url", "http://127.0.0.1:" + port() + "/download/update.apk");
        updateFile = file;
        update = entry;
    }

    /** Withdraws the released update. */
    public void withdrawUpdate() {
        update = null;
        updateFile = null;
    }

    /** How many requests a command has received. */
    public int requests(String command) {
        AtomicInteger n = requests.get(command);
        return n == null ? 0 : n.get();
    }

    /** The log files' contents received by manager/uploadlog, oldest first. */
    public synchronized List<String> uploadedLogs() {
        return new ArrayList<>(logs);
    }

    /** Cuts off the next {@code times} replies to a command mid-body, as a dropped connection. */
    public void dropReplies(String command, int times) {
        dropped.put(command, new AtomicInteger(times));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String command = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.computeIfAbsent(command, k -> new AtomicInteger()).incrementAndGet();
        AtomicInteger drop = dropped.get(command);
        if (drop != null && drop.getAndDecrement() > 0) {
            exchange.sendResponseHeaders(200, 64);
            exchange.getResponseBody().write("{\"code\":".getBytes(StandardCharsets.UTF_8));
            exchange.close();
            return;
        }
        if ("download/update.apk".equals(command)) {
            byte[] file = updateFile;
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        String reply;
        try {
            reply = "order/addorder".equals(command) ? addOrder(form(body)) : answer(command, JsonParser.parseString(body).getAsJsonObject());
        } catch (RuntimeException e) {
            reply = text(400, "参数错误: " + e.getMessage());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String command, JsonObject p) {
        switch (command) {
            case "manager/initconfig":
                return ok(initConfig());
            case "user/verifycode": {
                String mobile = str(p, "mobile");
                if (mobile.length() < 6) return fail("手机号码错误");
                String code = String.format(Locale.US, "%05d", random.nextInt(100000));
                codes.put(mobile, code);
                System.out.println("verification code for +" + str(p, "area") + " " + mobile + ": " + code);
                return ok(new HashMap<>());
            }
            case "user/login":
                return login(p);
            case "user/tokenlogin": {
                User user = user(p);
                if (user == null) return fail("登录已失效，请重新登录");
                return ok(new HashMap<>());
            }
            case "user/getuserinfo": {
                User user = user(p);
                if (user == null) return text(401, "token无效，请重新登录");
                return ok(userInfo(user));
            }
            case "order/getuserorderlist": {
                User user = user(p);
                if (user == null) return text(401, "token无效，请重新登录");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order order : orders.values()) {
                    if (!order.username.equals(user.username)) continue;
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("orderId", order.scanCode);
                    item.put("payMoney", order.payMoney);
                    item.put("payType", order.payType);
                    item.put("status", order.paid > 0 ? "1" : "2");
                    item.put("cTime", format(order.created));
                    item.put("payTime", order.paid > 0 ? format(order.paid) : "");
                    list.add(item);
                }
                Map<String, Object> msg = new HashMap<>();
                msg.put("list", list);
                return ok(msg);
            }
            case "user/confirmupwindow": {
                User user = user(p);
                if (user == null) return text(401, "token无效，请重新登录");
                user.upWindowConfirmed = true;
                return ok(new HashMap<>());
            }
            case "order/sendexperiencetime": {
                User user = user(p);
                if (user == null) return text(401, "token无效，请重新登录");
                if (user.experienceUsed) return fail("体验时间已领取");
                user.experienceUsed = true;
                user.vipEnd = Math.max(user.vipEnd, System.currentTimeMillis()) + 2 * HOUR;
                return ok(new HashMap<>());
            }
            case "order/verifyconfirm": {
                Order order = orders.get(str(p, "orderid"));
                if (order == null) return fail("订单不存在");
                if (order.paid == 0) return fail("订单未支付");
                return ok(new HashMap<>());
            }
            case "order/getorderstatus": {
                Order order = orders.get(str(p, "scancode"));
                if (order == null) return fail("订单不存在");
                Map<String, Object> status = new HashMap<>();
                status.put("status", order.paid > 0 ? "1" : order.closed != null ? "3" : "2");
                Map<String, Object> msg = new HashMap<>();
                msg.put("list", Arrays.asList(status));
                if (order.closed != null) msg.put("Message", order.closed);
                return ok(msg);
            }
            case "manager/mobiletgyinfo":
                return ok(new HashMap<>());
            case "manager/getbluebarmsg": {
                Map<String, Object> msg = new HashMap<>();
                msg.put("list", notices);
                return ok(msg);
            }
            case "manager/uploadlog":
                logs.add(str(p, "content"));
                return ok(new HashMap<>());
            default:
                return text(404, "未知命令: " + command);
        }
    }

    private String login(JsonObject p) {
        String type = str(p, "usertype");
        String mobile = str(p, "mobile");
        User user = null;
        if ("1".equals(type)) {
            String code = codes.get(mobile);
            if (code == null || !code.equals(str(p, "passwd"))) return fail("验证码错误");
            codes.remove(mobile);
            for (User u : users.values()) if (mobile.equals(u.mobile)) user = u;
        } else {
            String account = type + ":" + str(p, "access_token");
            if (str(p, "access_token").isEmpty()) return fail("授权失败");
            for (User u : users.values()) if (account.equals(u.account)) user = u;
        }
        String bindId = str(p, "binduserid");
        if (user == null && bindId.matches("\\d+")) user = users.get(Integer.parseInt(bindId));
        if (user == null) {
            user = new User();
            user.id = nextUserId.getAndIncrement();
            user.username = "hc" + user.id;
            user.nickname = "";
            users.put(user.id, user);
        }
        if ("1".equals(type)) user.mobile = mobile;
        else user.account = type + ":" + str(p, "access_token");
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.loginTimes++;
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("userId", user.id);
        msg.put("token", user.token);
        msg.put("username", user.username);
        msg.put("nickname", user.nickname);
        List<Map<String, String>> bindInfo = new ArrayList<>();
        if (user.mobile != null) {
            Map<String, String> bind = new HashMap<>();
            bind.put("mobile", user.mobile);
            bindInfo.add(bind);
        }
        msg.put("bindInfo", bindInfo);
        return ok(msg);
    }

    private synchronized String addOrder(Map<String, String> f) {
        String username = f.getOrDefault("username", "");
        boolean known = false;
        for (User u : users.values()) known |= u.username.equals(username);
        if (!known) return text(400, "用户不存在");
        Order order = new Order();
        order.scanCode = f.getOrDefault("scancode", "");
        if (order.scanCode.isEmpty()) order.scanCode = "SC" + System.currentTimeMillis() + random.nextInt(1000);
        if (orders.containsKey(order.scanCode)) return text(400, "订单已存在");
        order.username = username;
        order.payType = f.getOrDefault("paytype", "");
        order.productId = f.getOrDefault("gameproductid", "");
        order.payMoney = f.getOrDefault("payamount", "");
        order.created = System.currentTimeMillis();
        orders.put(order.scanCode, order);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("msg", "ok");
        reply.put("scanCode", order.scanCode);
        reply.put("qrCodeUrl", "http://127.0.0.1:" + port() + "/pay/" + order.scanCode);
        return gson.toJson(reply);
    }

    private Map<String, Object> userInfo(User user) {
        long now = System.currentTimeMillis();
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("nowTime", format(now));
        msg.put("endTime", user.vipEnd > 0 ? format(user.vipEnd) : "");
        msg.put("isVip", user.vipEnd > now ? 2 : 1);
        msg.put("loginTimes", user.loginTimes);
        msg.put("vipFreeHours", user.experienceUsed ? 0 : 2);
        Map<String, Object> award = new HashMap<>();
        award.put("isAward", user.loginTimes == 1 && !user.upWindowConfirmed ? 1 : 0);
        msg.put("awardWindow", award);
        return msg;
    }

    private Map<String, Object> initConfig() {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("mainTab", Arrays.asList(tab("home", "http://127.0.0.1:" + port() + "/web/home"),
                tab("vip", "http://127.0.0.1:" + port() + "/web/vip#arg_1")));
        Map<String, Object> db = new LinkedHashMap<>();
        String dbList = System.getProperty("backend.dbList", "");
        db.put("dbList", dbList.isEmpty() ? new ArrayList<>() : Arrays.asList(dbList.split(",")));
        db.put("tpList", map("appPackageName", new ArrayList<>()));
        msg.put("dbServer", db);
        msg.put("supportPlatform", Arrays.asList("Android", "Android TV"));
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("payType", Arrays.asList(item("type", "3", "name", "微信支付", "url", ""), item("type", "1", "name", "支付宝", "url", ""),
                item("type", "16", "name", "扫码支付(当贝)", "url", "")));
        vip.put("product", Arrays.asList(item("id", "1", "name", "月卡", "price", "30"), item("id", "2", "name", "年卡", "price", "298")));
        msg.put("vipPurchase", vip);
        if (update != null) msg.put("update", update);
        return msg;
    }

    private static Map<String, Object> tab(String alias, String url) {
        return map2("tagAlias", alias, "webUrl", url);
    }

    private static Map<String, Object> map(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    private static Map<String, Object> item(String k1, Object v1, String k2, Object v2, String k3, Object v3) {
        Map<String, Object> m = map2(k1, v1, k2, v2);
        m.put(k3, v3);
        return m;
    }

    private static Map<String, Object> map2(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> m = map(k1, v1);
        m.put(k2, v2);
        return m;
    }

    private User user(JsonObject p) {
        String id = str(p, "userid");
        User user = id.matches("\\d+") ? users.get(Integer.parseInt(id)) : null;
        return user != null && !user.token.isEmpty() && user.token.equals(str(p, "token")) ? user : null;
    }

    private String ok(Map<String, ?> payload) {
        Map<String, Object> msg = new LinkedHashMap<>(payload);
        msg.putIfAbsent("Message", "ok");
        msg.put("errcode", 1);
        msg.put("errmsg", "");
        return envelope(200, msg);
    }

    private String fail(String errmsg) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("Message", errmsg);
        msg.put("errcode", 0);
        msg.put("errmsg", errmsg);
        return envelope(200, msg);
    }

    private String text(int code, String msg) {
        return envelope(code, msg);
    }

    private String envelope(int code, Object msg) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("code", code);
        root.put("msg", msg);
        return gson.toJson(root);
    }

    private static String str(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date(time));
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on 127.0.0.1:" + server.port() + "  (run the app with -Dhc.api.server=127.0.0.1:" + server.port() + ")");
    }
}
