/*
 * Stand-in for the app's API server, which is not to be had: a plain JDK HTTP server on this
 * machine serving the URLs of com.sk.weichat.AppConfig from the seed file stubs/standin/seed.json
 * (users with login and pay passwords, friendships, rooms and members, transfers, orders, and the
 * key material the app encrypts with; a user may list its known devices and its third-party
 * openids as openid1 (QQ) / openid2 (WeChat); wxCodes maps WeChat sign-in codes to openids), and
 * a small video file (stubs/standin/sample.mp4, an H.264 MP4) for the chat's videos. Sessions and
 * what the jobs write are kept in memory; a registration or password reset also reaches the chat
 * server's accounts (prosodyctl).
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.ApiServer  (port: api_base_url's).
 * An endpoint is one line in the constructor: its path (AppConfig's, without the base address) and
 * a method taking the request's params (query and form) and returning ok(data) or fail(code, msg),
 * or the bytes of a file; a path for a logged-in user wraps it in signedIn, which hands it the
 * session's userId too.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.util.AesUtil;
import com.sk.weichat.util.Base64Utils;
import com.sk.weichat.util.CryptoUtil;
import com.sk.weichat.util.secure.Md5Util;
import com.sk.weichat.util.secure.SignHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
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
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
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
    /** areaCode + telephone → the SMS code last sent to it */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** authKey → the new-device login waiting for the account's other device: userId, serial, approved */
    private final Map<String, JSONObject> authLogins = new ConcurrentHashMap<>();
    /** userId → the user's orders, oldest first */
    private final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<>();
    /** roomId → the user ids kept off the room's red packets */
    private final Map<String, Set<String>> redBlackLists = new ConcurrentHashMap<>();
    private final AtomicLong numbers = new AtomicLong(System.currentTimeMillis());

    private ApiServer(JSONObject seed) {
        this.seed = seed;
        routes.put("shop/buy", signedIn(this::shopBuy));
        routes.put("shop/order/list", signedIn(this::orderList));
        routes.put("skTransfer/getTransferInfo", signedIn(this::transferInfo));
        routes.put("video/sample.mp4", this::video);
        routes.put("friends/list", signedIn(this::friendList));
        routes.put("room/list/his", signedIn(this::roomList));
        routes.put("room/member/list", signedIn(this::roomMembers));
        routes.put("room/redPacket/blackList/add", signedIn(this::addRedBlackMembers));
        routes.put("basic/randcode/sendSms", this::sendSms);
        routes.put("verify/telephone", this::verifyTelephone);
        routes.put("user/login", this::login);
        routes.put("user/smsLogin", this::smsLogin);
        routes.put("auth/login/check", this::checkAuthLogin);
        routes.put("auth/login/approve", this::approveAuthLogin);
        routes.put("user/checkPayPassword", signedIn(this::checkPayPassword));
        routes.put("user/register", this::register);
        routes.put("user/password/reset", this::resetPassword);
        routes.put("user/wxOpenId", this::wxOpenId);
        routes.put("user/delete", signedIn(this::deleteUser));
        for (JSONObject order : seed.getJSONArray("orders").toJavaList(JSONObject.class)) {
            ordersOf(order.getString("userId")).add(order);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = configuredPort();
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
        Matcher m = Pattern.compile(":(\\d+)").matcher(setting("api_base_url"));
        if (!m.find()) {
            throw new IOException("no port in api_base_url");
        }
        return Integer.parseInt(m.group(1));
    }

    /** The app's string setting of that name (src/main/res/values/strings.xml). */
    private static String setting(String name) throws IOException {
        Matcher m = Pattern.compile("name=\"" + name + "\">([^<]*)<").matcher(read("src/main/res/values/strings.xml"));
        if (!m.find()) {
            throw new IOException("no setting " + name);
        }
        return m.group(1);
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
        return first(seed.getJSONArray("users"), user -> user.getString("userId").equals(userId));
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> result = fail(Result.CODE_SUCCESS, null);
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
     * A path for a logged-in user: the handler gets the user whose session access_token names;
     * without one the answer is tokenInvalid.
     */
    private Function<Map<String, String>, Object> signedIn(BiFunction<String, Map<String, String>, Map<String, Object>> handler) {
        return params -> {
            String userId = sessionUser(params);
            return userId == null ? tokenInvalid() : handler.apply(userId, params);
        };
    }

    /** The first object of the array that passes the test, or null. */
    private static JSONObject first(JSONArray array, Predicate<JSONObject> test) {
        for (Object o : array) {
            if (test.test((JSONObject) o)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * Buys the items (JSON list of title, money, imgPath, count) for the token's user once the pay
     * password checks: AES-decrypted under the shop key, it must be the SignHelper signature of the
     * user's seed pay password. Each item becomes one paid order (status 1) of one purchase number.
     */
    private Map<String, Object> shopBuy(String userId, Map<String, String> params) {
        String signed;
        try {
            byte[] key = Base64Utils.decode(seed.getJSONObject("keys").getString("shop"));
            signed = new String(AesUtil.decrypt(params.get("payPassword"), key), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            signed = "";
        }
        if (!signed.equals(SignHelper.sign(userId, user(userId).getString("payPassword")))) {
            return fail(FAILED, "支付密码错误");
        }
        JSONArray items = JSON.parseArray(params.get("items"));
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
            order.put("address", params.get("address"));
            order.put("status", 1);
            ordersOf(userId).add(order);
        }
        return ok(bizNo);
    }

    private Map<String, Object> orderList(String userId, Map<String, String> params) {
        return ok(new ArrayList<>(ordersOf(userId)));
    }

    /** The token's user's friends: userId, nickName and the user's remarkName for them. */
    private Map<String, Object> friendList(String userId, Map<String, String> params) {
        List<JSONObject> friends = new ArrayList<>();
        JSONArray seeded = seed.getJSONObject("friends").getJSONArray(userId);
        for (JSONObject seededFriend : seeded == null ? new ArrayList<JSONObject>() : seeded.toJavaList(JSONObject.class)) {
            JSONObject friend = new JSONObject(new LinkedHashMap<>());
            friend.put("userId", seededFriend.getString("userId"));
            friend.put("nickName", user(seededFriend.getString("userId")).getString("nickName"));
            friend.put("remarkName", seededFriend.getString("remarkName"));
            friends.add(friend);
        }
        return ok(friends);
    }

    /** The rooms the token's user is a member of: roomId, jid, name, talkTime. */
    private Map<String, Object> roomList(String userId, Map<String, String> params) {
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
    private Map<String, Object> roomMembers(String userId, Map<String, String> params) {
        JSONObject room = room(params.get("roomId"));
        if (room == null || member(room, userId) == null) {
            return fail(FAILED, "你不在该群组中");
        }
        List<JSONObject> members = room.getJSONArray("members").toJavaList(JSONObject.class);
        int pageSize = Integer.parseInt(params.getOrDefault("pageSize", String.valueOf(members.size())));
        return ok(members.subList(0, Math.min(pageSize, members.size())));
    }

    /**
     * Adds the comma-joined userId members to the room's red-packet blacklist; only the owner (role 1)
     * or an admin (role 2) may, and the owner can't be added.
     */
    private Map<String, Object> addRedBlackMembers(String userId, Map<String, String> params) {
        JSONObject room = room(params.get("roomId"));
        JSONObject self = room == null ? null : member(room, userId);
        if (self == null || self.getIntValue("role") > 2) {
            return fail(FAILED, "只有群主和管理员可以设置红包黑名单");
        }
        List<String> ids = Arrays.asList(params.getOrDefault("userId", "").split(","));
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
        return first(seed.getJSONArray("rooms"), room -> room.getString("roomId").equals(roomId));
    }

    private static JSONObject member(JSONObject room, String userId) {
        return first(room.getJSONArray("members"), member -> member.getString("userId").equals(userId));
    }

    /**
     * The seed transfer named by id (id, fromUserId, toUserId, money, remark, status: 1 waiting,
     * 2 received), for the session user who sent or received it.
     */
    private Map<String, Object> transferInfo(String userId, Map<String, String> params) {
        JSONObject transfer = first(seed.getJSONArray("transfers"), t -> t.getString("id").equals(params.get("id"))
                && (userId.equals(t.getString("fromUserId")) || userId.equals(t.getString("toUserId"))));
        return transfer == null ? fail(FAILED, "该转账不存在") : ok(transfer);
    }

    private byte[] video(Map<String, String> params) {
        try {
            return Files.readAllBytes(Paths.get(VIDEO));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The SMS code last "sent" to the number (areaCode + telephone): an SMS cannot be received here.
     */
    public String smsCode(String telephone) {
        return smsCodes.get(telephone);
    }

    /**
     * The authKey of the user's new-device login that waits for approval, or null; the account's
     * other device learns it from the server.
     */
    public String pendingAuthKey(String userId) {
        for (Map.Entry<String, JSONObject> e : authLogins.entrySet()) {
            if (e.getValue().getString("userId").equals(userId) && !e.getValue().getBooleanValue("approved")) {
                return e.getKey();
            }
        }
        return null;
    }

    private JSONObject userByPhone(String telephone) {
        return first(seed.getJSONArray("users"), user -> !user.getString("telephone").isEmpty()
                && telephone.equals(user.getString("areaCode") + user.getString("telephone")));
    }

    /** The MD5 form of the user's password: registered users hold only that. */
    private static String passwordMd5(JSONObject user) {
        return user.containsKey("passwordMd5") ? user.getString("passwordMd5") : Md5Util.md5(user.getString("password"));
    }

    /** isRegister 1: the number must be new, else it must have an account. The code is answered too. */
    private Map<String, Object> sendSms(Map<String, String> params) {
        String telephone = params.get("areaCode") + params.get("telephone");
        boolean register = "1".equals(params.get("isRegister"));
        if (register == (userByPhone(telephone) != null)) {
            return fail(FAILED, register ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        smsCodes.put(telephone, code);
        return ok(Collections.singletonMap("code", code));
    }

    private Map<String, Object> verifyTelephone(Map<String, String> params) {
        return userByPhone(params.get("areaCode") + params.get("telephone")) == null ? fail(FAILED, "该手机号未注册") : ok(null);
    }

    /**
     * Telephone and password come AES-encrypted under the login key; a third-party login names its
     * account by the token's openid instead. The answer is encrypted with the MD5 of the password.
     */
    private Map<String, Object> login(Map<String, String> params) {
        byte[] key = Base64Utils.decode(seed.getJSONObject("keys").getString("login"));
        String passwordMd5 = Md5Util.md5(new String(AesUtil.decrypt(params.get("password"), key), StandardCharsets.UTF_8));
        JSONObject user;
        if (!params.getOrDefault("thirdToken", "").isEmpty()) {
            user = userByThirdAccount(params.get("thirdTokenType"), JSON.parseObject(params.get("thirdToken")).getString("openid"));
            if (user == null) {
                return fail(1040305, "该第三方账号未绑定，请注册");
            }
        } else {
            user = userByPhone(new String(AesUtil.decrypt(params.get("telephone"), key), StandardCharsets.UTF_8));
            if (user == null) {
                return fail(1040306, "该手机号未注册");
            }
            if (!passwordMd5(user).equals(passwordMd5)) {
                return fail(FAILED, "账号或密码错误");
            }
        }
        String data = JSON.toJSONString(loginData(user, params));
        return ok(Collections.singletonMap("data", CryptoUtil.encrypt(data, passwordMd5.getBytes(StandardCharsets.UTF_8))));
    }

    private Map<String, Object> smsLogin(Map<String, String> params) {
        JSONObject user = userByPhone(params.get("telephone"));
        if (!smsCodes.remove(params.get("telephone"), params.get("smsCode"))) {
            return fail(FAILED, "验证码错误");
        }
        return user == null ? fail(FAILED, "该手机号未注册") : ok(loginData(user, params));
    }

    /** The user whose field openid + type (LoginActivity.TYPE_QQ 1, TYPE_WECHAT 2) holds the openid. */
    private JSONObject userByThirdAccount(String type, String openid) {
        return first(seed.getJSONArray("users"), user -> openid != null && openid.equals(user.getString("openid" + type)));
    }

    /**
     * A logged-in account: a new session. A device the account does not know (when it lists its
     * devices) gets only an authKey to wait with until the account's other device approves.
     */
    private Map<String, Object> loginData(JSONObject user, Map<String, String> params) {
        String userId = user.getString("userId");
        JSONArray devices = user.getJSONArray("devices");
        if (devices != null && !devices.contains(params.get("serial"))) {
            JSONObject waiting = new JSONObject();
            waiting.put("userId", userId);
            waiting.put("serial", params.get("serial"));
            String authKey = UUID.randomUUID().toString();
            authLogins.put(authKey, waiting);
            return Collections.singletonMap("authKey", authKey);
        }
        if (params.containsKey("latitude")) {
            user.put("latitude", Double.valueOf(params.get("latitude")));
            user.put("longitude", Double.valueOf(params.get("longitude")));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("nickName", user.getString("nickName"));
        data.put("accessToken", openSession(userId));
        data.put("areaCode", user.getString("areaCode"));
        data.put("telephone", user.getString("areaCode") + user.getString("telephone"));
        data.put("password", passwordMd5(user));
        data.put("payPassword", user.getString("payPassword").isEmpty() ? 0 : 1);
        data.put("isSupportSecureChat", user.getIntValue("isSupportSecureChat"));
        return data;
    }

    /** 101988 while the login waits; once approved, the login itself (from the now known device). */
    private Map<String, Object> checkAuthLogin(Map<String, String> params) {
        JSONObject waiting = authLogins.get(params.get("authKey"));
        if (waiting == null) {
            return fail(FAILED, "授权已失效，请重新登录");
        }
        if (!waiting.getBooleanValue("approved")) {
            return fail(101988, "等待其他设备确认");
        }
        authLogins.remove(params.get("authKey"));
        return ok(loginData(user(waiting.getString("userId")), Collections.singletonMap("serial", waiting.getString("serial"))));
    }

    /** The account's other device (its access_token) approves a waiting login: the device becomes known. */
    private Map<String, Object> approveAuthLogin(Map<String, String> params) {
        JSONObject waiting = authLogins.get(params.getOrDefault("authKey", ""));
        if (waiting == null || !waiting.getString("userId").equals(sessionUser(params))) {
            return fail(FAILED, "无法确认该登录");
        }
        user(waiting.getString("userId")).getJSONArray("devices").add(waiting.getString("serial"));
        waiting.put("approved", true);
        return ok(null);
    }

    /** The password comes as its MD5 (PasswordEncryptUtil). */
    private Map<String, Object> checkPayPassword(String userId, Map<String, String> params) {
        return Md5Util.md5(user(userId).getString("payPassword")).equals(params.get("password")) ? ok(null) : fail(FAILED, "支付密码错误");
    }

    /** A new account for a number with the SMS code sent to it; the password comes as its MD5. */
    private synchronized Map<String, Object> register(Map<String, String> params) {
        String telephone = params.get("areaCode") + params.get("telephone");
        if (userByPhone(telephone) != null) {
            return fail(FAILED, "该手机号已注册");
        }
        if (!smsCodes.remove(telephone, params.get("smsCode"))) {
            return fail(FAILED, "验证码错误");
        }
        JSONObject user = new JSONObject(new LinkedHashMap<>());
        user.put("userId", String.valueOf(numbers.incrementAndGet()));
        user.put("nickName", params.get("nickname"));
        user.put("telephone", params.get("telephone"));
        user.put("areaCode", params.get("areaCode"));
        user.put("passwordMd5", params.get("password"));
        user.put("payPassword", "");
        if (params.get("thirdToken") != null) {
            user.put("openid" + params.get("thirdTokenType"), JSON.parseObject(params.get("thirdToken")).getString("openid"));
        }
        registerChatAccount(user.getString("userId"), params.get("password"));
        seed.getJSONArray("users").add(user);
        return ok(loginData(user, params));
    }

    /** A new login password (its MD5, the form registered users hold) for an account, with the SMS code sent to it. */
    private synchronized Map<String, Object> resetPassword(Map<String, String> params) {
        String telephone = params.get("areaCode") + params.get("telephone");
        JSONObject user = userByPhone(telephone);
        if (user == null) {
            return fail(FAILED, "该手机号未注册");
        }
        if (!smsCodes.remove(telephone, params.get("smsCode"))) {
            return fail(FAILED, "验证码错误");
        }
        registerChatAccount(user.getString("userId"), params.get("newPassword"));
        user.put("passwordMd5", params.get("newPassword"));
        return ok(null);
    }

    /**
     * Makes (or gives a new password to) the user's account on the chat server (the prosody that
     * stubs/prosody/start.sh runs, its config in $PROSODY_DIR, default /tmp/weichat-prosody), with
     * the password the app logs in to chat with: the MD5 that the app registers or resets with.
     */
    private static void registerChatAccount(String userId, String password) {
        String dir = System.getenv().getOrDefault("PROSODY_DIR", "/tmp/weichat-prosody");
        try {
            Process prosodyctl = new ProcessBuilder("prosodyctl", "--config", dir + "/prosody.cfg.lua", "register",
                    userId, setting("xmpp_domain"), password).redirectErrorStream(true).start();
            String output = new String(prosodyctl.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (prosodyctl.waitFor() != 0) {
                throw new IllegalStateException("chat account " + userId + " not made: " + output);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat's sign-in is not rebuilt: the code is looked up in the seed's wxCodes (code → openid). */
    private Map<String, Object> wxOpenId(Map<String, String> params) {
        String openid = seed.getJSONObject("wxCodes").getString(params.getOrDefault("code", ""));
        return openid == null ? fail(FAILED, "微信授权码无效") : ok(Collections.singletonMap("openid", openid));
    }

    /** Cancels the token's account: the user and all its sessions go. */
    private synchronized Map<String, Object> deleteUser(String userId, Map<String, String> params) {
        seed.getJSONArray("users").remove(user(userId));
        sessions.values().removeIf(userId::equals);
        return ok(null);
    }

    private List<JSONObject> ordersOf(String userId) {
        return orders.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addParams(exchange.getRequestURI().getRawQuery(), params);
        addParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Function<Map<String, String>, Object> route = routes.get(exchange.getRequestURI().getPath().substring(1));
        int status = route == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK;
        Object result;
        try {
            result = route == null ? fail(HttpURLConnection.HTTP_NOT_FOUND, "no such path") : route.apply(params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            result = fail(HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e));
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
