/*
 * Stand-in for the app's API server, which is not to be had: a plain JDK HTTP server on this
 * machine serving the URLs of com.sk.weichat.AppConfig from the seed file stubs/standin/seed.json
 * (users with login and pay passwords, friendships, rooms and members, transfers, orders, and the
 * key material the app encrypts with), and a small video file (stubs/standin/sample.mp4, an H.264
 * MP4) for the chat's videos. Sessions and what the jobs write are kept in memory.
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.ApiServer  (port: api_base_url's).
 * An endpoint is one line in the constructor: its path (AppConfig's, without the base address) and
 * a method taking the request's params (query and form) and returning ok(data) or fail(code, msg),
 * or the bytes of a file.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.util.AesUtil;
import com.sk.weichat.util.Base64Utils;
import com.sk.weichat.util.secure.SignHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public static final String SEED = "stubs/standin/seed.json";
    public static final String VIDEO = "stubs/standin/sample.mp4";
    public static final int TOKEN_INVALID = 1030102;
    public static final int FAILED = 0;
    private static ApiServer running;

    private final JSONObject seed;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    /** access_token → userId */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** userId → the user's orders, oldest first */
    private final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<>();
    /** roomId → the user ids kept off the room's red packets */
    private final Map<String, Set<String>> redBlackLists = new ConcurrentHashMap<>();
    private final AtomicLong numbers = new AtomicLong(System.currentTimeMillis());

    private ApiServer(JSONObject seed) {
        this.seed = seed;
        routes.put("shop/buy", this::shopBuy);
        routes.put("shop/order/list", this::orderList);
        routes.put("skTransfer/getTransferInfo", this::transferInfo);
        routes.put("video/sample.mp4", this::video);
        routes.put("friends/list", this::friendList);
        routes.put("room/list/his", this::roomList);
        routes.put("room/member/list", this::roomMembers);
        routes.put("room/redPacket/blackList/add", this::addRedBlackMembers);
        for (JSONObject order : seed.getJSONArray("orders").toJavaList(JSONObject.class)) {
            ordersOf(order.getString("userId")).add(order);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        start(port);
        System.out.println("Stand-in API server on http://localhost:" + port + "/");
    }

    /**
     * Starts the server once (later calls return the running one).
     */
    public static synchronized ApiServer start(int port) throws IOException {
        if (running == null) {
            ApiServer server = new ApiServer(JSON.parseObject(read(SEED)));
            HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            http.createContext("/", server::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            running = server;
        }
        return running;
    }

    /**
     * The port of the app's api_base_url setting.
     */
    public static int configuredPort() throws IOException {
        Matcher m = Pattern.compile("\"api_base_url\">[^<]*:(\\d+)").matcher(read("src/main/res/values/strings.xml"));
        return m.find() ? Integer.parseInt(m.group(1)) : 8092;
    }

    /**
     * Opens a session for a seed user, as a login does; returns its access token.
     */
    public String openSession(String userId) {
        if (user(userId) == null) {
            throw new IllegalArgumentException("no seed user " + userId);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /**
     * The seed user (userId, nickName, telephone, areaCode, password, payPassword), or null.
     */
    public JSONObject user(String userId) {
        for (JSONObject user : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
            if (user.getString("userId").equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> result = fail(1, null);
        result.put("data", data);
        return result;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resultCode", code);
        result.put("resultMsg", message);
        result.put("currentTime", System.currentTimeMillis());
        return result;
    }

    /**
     * The user whose session the request's access_token names, or null.
     */
    public String sessionUser(Map<String, String> params) {
        String token = params.get("access_token");
        return token == null ? null : sessions.get(token);
    }

    private static Map<String, Object> tokenInvalid() {
        return fail(TOKEN_INVALID, "登录已过期，请重新登录");
    }

    /**
     * Buys the items (JSON list of title, money, imgPath, count) for the token's user once the pay
     * password checks: AES-decrypted under the shop key, it must be the SignHelper signature of the
     * user's seed pay password. Each item becomes one paid order (status 1) of one purchase number.
     */
    private Map<String, Object> shopBuy(Map<String, String> p) {
        String userId = sessionUser(p);
        if (userId == null) {
            return tokenInvalid();
        }
        String signed;
        try {
            byte[] key = Base64Utils.decode(seed.getJSONObject("keys").getString("shop"));
            signed = new String(AesUtil.decrypt(p.get("payPassword"), key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            signed = "";
        }
        if (!signed.equals(SignHelper.sign(userId, user(userId).getString("payPassword")))) {
            return fail(FAILED, "支付密码错误");
        }
        JSONArray items = JSON.parseArray(p.get("items"));
        if (items == null || items.isEmpty()) {
            return fail(FAILED, "请先选择您要购买的商品");
        }
        String bizNo = String.valueOf(numbers.incrementAndGet());
        for (JSONObject item : items.toJavaList(JSONObject.class)) {
            JSONObject order = new JSONObject(new LinkedHashMap<>());
            order.put("orderNo", String.valueOf(numbers.incrementAndGet()));
            order.put("bizNo", bizNo);
            order.put("title", item.getString("title"));
            order.put("count", item.getIntValue("count"));
            order.put("imgPath", item.getString("imgPath"));
            order.put("money", item.getString("money"));
            order.put("address", p.get("address"));
            order.put("status", 1);
            ordersOf(userId).add(order);
        }
        return ok(bizNo);
    }

    private Map<String, Object> orderList(Map<String, String> p) {
        String userId = sessionUser(p);
        return userId == null ? tokenInvalid() : ok(new ArrayList<>(ordersOf(userId)));
    }

    /** The token's user's friends: userId, nickName and the user's remarkName for them. */
    private Map<String, Object> friendList(Map<String, String> p) {
        String userId = sessionUser(p);
        if (userId == null) {
            return tokenInvalid();
        }
        List<JSONObject> friends = new ArrayList<>();
        JSONArray seeded = seed.getJSONObject("friends").getJSONArray(userId);
        for (JSONObject f : seeded == null ? new ArrayList<JSONObject>() : seeded.toJavaList(JSONObject.class)) {
            JSONObject friend = new JSONObject(new LinkedHashMap<>());
            friend.put("userId", f.getString("userId"));
            friend.put("nickName", user(f.getString("userId")).getString("nickName"));
            friend.put("remarkName", f.getString("remarkName"));
            friends.add(friend);
        }
        return ok(friends);
    }

    /** The rooms the token's user is a member of: roomId, jid, name, talkTime. */
    private Map<String, Object> roomList(Map<String, String> p) {
        String userId = sessionUser(p);
        if (userId == null) {
            return tokenInvalid();
        }
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject room : seed.getJSONArray("rooms").toJavaList(JSONObject.class)) {
            if (member(room, userId) != null) {
                JSONObject shown = new JSONObject(new LinkedHashMap<>());
                shown.put("roomId", room.getString("roomId"));
                shown.put("jid", room.getString("jid"));
                shown.put("name", room.getString("name"));
                shown.put("talkTime", room.getLongValue("talkTime"));
                rooms.add(shown);
            }
        }
        return ok(rooms);
    }

    /** The room's members (userId, nickName, role), at most pageSize; for members of the room only. */
    private Map<String, Object> roomMembers(Map<String, String> p) {
        String userId = sessionUser(p);
        if (userId == null) {
            return tokenInvalid();
        }
        JSONObject room = room(p.get("roomId"));
        if (room == null || member(room, userId) == null) {
            return fail(FAILED, "你不在该群组中");
        }
        List<JSONObject> members = room.getJSONArray("members").toJavaList(JSONObject.class);
        int pageSize = Integer.parseInt(p.getOrDefault("pageSize", String.valueOf(members.size())));
        return ok(members.subList(0, Math.min(pageSize, members.size())));
    }

    /**
     * Adds the comma-joined userId members to the room's red-packet blacklist; only the owner (role 1)
     * or an admin (role 2) may, and the owner can't be added.
     */
    private Map<String, Object> addRedBlackMembers(Map<String, String> p) {
        String userId = sessionUser(p);
        if (userId == null) {
            return tokenInvalid();
        }
        JSONObject room = room(p.get("roomId"));
        JSONObject self = room == null ? null : member(room, userId);
        if (self == null || self.getIntValue("role") > 2) {
            return fail(FAILED, "只有群主和管理员可以设置红包黑名单");
        }
        List<String> ids = Arrays.asList(p.getOrDefault("userId", "").split(","));
        for (String id : ids) {
            JSONObject member = member(room, id);
            if (member == null || member.getIntValue("role") == 1) {
                return fail(FAILED, "该成员不能加入红包黑名单");
            }
        }
        redBlackList(room.getString("roomId")).addAll(ids);
        return ok("已将" + ids.size() + "名成员加入红包黑名单");
    }

    /** The user ids on the room's red-packet blacklist. */
    public Set<String> redBlackList(String roomId) {
        return redBlackLists.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet());
    }

    private JSONObject room(String roomId) {
        for (JSONObject room : seed.getJSONArray("rooms").toJavaList(JSONObject.class)) {
            if (room.getString("roomId").equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    private static JSONObject member(JSONObject room, String userId) {
        for (JSONObject member : room.getJSONArray("members").toJavaList(JSONObject.class)) {
            if (member.getString("userId").equals(userId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * The seed transfer named by id (id, fromUserId, toUserId, money, remark, status: 1 waiting,
     * 2 received), for the session user who sent or received it.
     */
    private Map<String, Object> transferInfo(Map<String, String> p) {
        String userId = sessionUser(p);
        if (userId == null) {
            return tokenInvalid();
        }
        for (JSONObject transfer : seed.getJSONArray("transfers").toJavaList(JSONObject.class)) {
            if (transfer.getString("id").equals(p.get("id"))
                    && (userId.equals(transfer.getString("fromUserId")) || userId.equals(transfer.getString("toUserId")))) {
                return ok(transfer);
            }
        }
        return fail(FAILED, "该转账不存在");
    }

    private byte[] video(Map<String, String> p) {
        try {
            return Files.readAllBytes(Paths.get(VIDEO));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<JSONObject> ordersOf(String userId) {
        return orders.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addParams(exchange.getRequestURI().getRawQuery(), params);
        addParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Function<Map<String, String>, Object> route = routes.get(exchange.getRequestURI().getPath().substring(1));
        int status = route == null ? 404 : 200;
        Object result;
        try {
            result = route == null ? fail(404, "no such path") : route.apply(params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            result = fail(500, String.valueOf(e));
        }
        boolean file = result instanceof byte[];
        byte[] bytes = file ? (byte[]) result : JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void addParams(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
