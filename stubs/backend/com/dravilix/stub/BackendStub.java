// Stand-in for the SDK's backend server, for tests and the example; not a real server.
// A plain HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 with an ephemeral port. It answers the
// paths under BaseService the way the SDK expects: the request's `data` is RSA-decrypted with the private
// key matching RSAUtils' public key, the reply JSON is RSA-encrypted with that private key (Base64).
// State is kept in memory (accounts, sessions, SMS codes, gifts, notices, orders); content a real server
// would be configured with is set by whoever starts it. Billing never pays by itself: Payquery answers
// unpaid until markPaid(orderId) is called.
package com.dravilix.stub;

import com.dravilix.sdk.net.service.BaseService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class BackendStub {

    // PKCS#8 私钥（与 RSAUtils 内置公钥成对）
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgJKYkLFBVK93EPlxFVPM8H41Iz2so27D9d5C4FH1mtIHLeSbqcRI9ouN+ggFw1PkX7oU4l/qt07frVh/9x8Jz3wp2Q8QIcfsg4k9ZzfMJkK39lUOHUDB5EvnN8px1OIqvBLCtpfOpIjCkGTRTJYeRBYUPTXU/Ud1K0pv+I+ynZg6d0gzVOoLwRIAJQYwWR6+DJ+E3R4S6YuOwlJaxPITeTyPdcEF6dst8DebzDtJcmSkF3y5rUY8zA2yLHTGhfPPIW1V1K/Wcg5oNoVPsAlFoCediu3Sb6KBI45XtSJCvLCDfDO1KB7RuEO7UGivMD4iGNJV6whxMLi8ARnyL16ENpDR1WwnGY5uVjQKRiVxRCSSFklWH+vatwOlPLN6CfTWc0SvFbEQAtYTS7JDYpRlxnCgtt9DUqwpPxBhmiEddSeOnnxjxYVop0sQcmvXSoFP0CCGHYIbPcr6adah80DHLXhmHM6rHoYiE0wPllfXYwnJPeMlEQCu2RBmqHIRQPCRRggaZwaljmNVEL2n7CdWoNaEysUNgGUqB37mw64Pg2WOgNST3pit5s3bxxVOxIOU0iYOZiPgq/hvFFjSlR51sa6zBoRb8phzuahqUt2grnj2Cp54nWQTiBaqL8d0BIevglIOQh+PC5H/M43uGVewYsGmkU9vYDO3+kjN2rArZL6FexVDantZmlhn9NwDa0FG8VrUM5XDv2HLbWBX+XG3ImDkyzvWBdJAjSUitlfLaMQLCtYJOjAveZJxOhCkR5132mOe/LAswCtYNSWvN+e2d5V9L8Oy7vk0+or";

    private static class User {
        String uname, pwd, uid, phone = "", fcm = "0", thirdId;
        String session;                                      // 最新一次登录的会话
        final Map<String, String> gifts = new HashMap<>();   // hd -> 已领取的礼包码
        final Set<String> read = new HashSet<>();            // 已读公告 id
    }

    private static class Session {
        final String id;
        User user;
        String phone;                    // 最近一次发送验证码的手机号
        String pwdUname;                 // 找回密码的账号
        boolean pwdChecked;
        Session(String id) { this.id = id; }
    }

    private static class Gift {
        String hd, name, content, usage, endDate;
        int num;
        Deque<String> codes;
    }

    private static class Order {
        String oi, cpOrder, uname, product, money;
        boolean paid;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final PrivateKey privateKey;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<String>> devices = new HashMap<>();   // imei -> 账号（新的在前）
    private final Map<String, String> smsCodes = new HashMap<>();        // phone -> 验证码
    private final Map<String, String> platforms = new HashMap<>();
    private final List<Map<String, String>> notices = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<String[]> payRecords = new ArrayList<>();         // uname, productName, date, money
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final List<String> crashLogs = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private boolean ranges = true;
    private int nextUid = 100001;
    private int activations;
    private String lastOrderId;

    // 服务器配置
    private int init;
    private List<String> appLists = new ArrayList<>();
    private String ysurl = "", phoneContent = "", storageContent = "";
    private Map<String, Object> version;
    private int versionCode;
    private String qun = "", kfq = "", kft = "", kfUrl = "";
    private int onAuth;

    private BackendStub() throws Exception {
        privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(PRIVATE_KEY)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStub start() {
        try {
            return new BackendStub();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void pointSdkAtMe() {
        BaseService.APP_DOMAIN = url();
        BaseService.TJ_DOMAIN = url();
        BaseService.resetAppDomain();
        BaseService.resetTjDomain();
    }

    /*------------------------ 配置（由启动者设置） ------------------------*/

    public synchronized void setAppConfig(int init, List<String> lists, String ysurl, String phoneContent, String storageContent) {
        this.init = init;
        this.appLists = new ArrayList<>(lists);
        this.ysurl = ysurl;
        this.phoneContent = phoneContent;
        this.storageContent = storageContent;
    }

    public synchronized void setPlatform(String channel, String platform) {
        platforms.put(channel, platform);
    }

    /** 最新版本号 versionCode；type 1 可选更新，2 强制更新；downType 1 浏览器下载 */
    public synchronized void setVersion(int versionCode, int type, String text, String url, int downType) {
        this.versionCode = versionCode;
        version = new LinkedHashMap<>();
        version.put("type", type);
        version.put("text", text);
        version.put("url", url);
        version.put("down_type", downType);
    }

    public synchronized void setKf(String qun, String kfq, String kft, String url) {
        this.qun = qun;
        this.kfq = kfq;
        this.kft = kft;
        this.kfUrl = url;
    }

    /** 登录返回的 on_auth：0 不需要实名，1 可跳过，2 强制 */
    public synchronized void setOnAuth(int onAuth) {
        this.onAuth = onAuth;
    }

    public synchronized void addNotice(String title, String url, String date) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("notice_id", String.valueOf(notices.size() + 1));
        n.put("title", title);
        n.put("URL", url);
        n.put("tdate", date);
        notices.add(n);
    }

    public synchronized void addGift(String hd, String name, String content, int num, String usage, String endDate, String... codes) {
        Gift g = new Gift();
        g.hd = hd;
        g.name = name;
        g.content = content;
        g.num = num;
        g.usage = usage;
        g.endDate = endDate;
        g.codes = new ArrayDeque<>(Arrays.asList(codes));
        gifts.add(g);
    }

    /** date 如 "2024-03-15 12:00:00" */
    public synchronized void addPayRecord(String uname, String productName, String date, String money) {
        payRecords.add(new String[]{uname, productName, date, money});
    }

    /** 静态文件，如 APK 下载或支付页 */
    public synchronized void serve(String path, byte[] body) {
        files.put(path, body);
    }

    /** false：像不支持断点续传的服务器，Range 请求也回整个文件（200） */
    public synchronized void setRanges(boolean on) {
        ranges = on;
    }

    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        o.paid = true;
        addPayRecord(o.uname, o.product, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), o.money);
    }

    /** 已有账号（早先注册过的玩家）；phone 为绑定的手机号，可为 ""。返回 uid */
    public synchronized String addUser(String uname, String pwd, String phone) {
        User u = newUser(uname, pwd);
        u.phone = phone;
        return u.uid;
    }

    /*------------------------ 给调用者读取 ------------------------*/

    /** 该账号的 uid 与当前登录会话的 sessionid（未登录为 null） */
    public synchronized String[] loginOf(String uname) {
        User u = users.get(uname);
        for (Session x : sessions.values()) {
            if (u != null && x.user == u) {
                return new String[]{u.uid, x.id};
            }
        }
        return null;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    public synchronized List<String> crashLogs() {
        return new ArrayList<>(crashLogs);
    }

    public synchronized int activations() {
        return activations;
    }

    /*------------------------ HTTP ------------------------*/

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        int code = 200;
        byte[] out;
        String type = "text/plain; charset=utf-8";
        synchronized (this) {
            byte[] file = files.get(path);
            if (file != null) {
                int from = 0;
                String range = ranges ? ex.getRequestHeaders().getFirst("Range") : null;
                // Only the start offset of a Range header is read. So bytes=10-99 gets everything
                // from byte 10 to the end, not just bytes 10 to 99 as a range-honouring HTTP
                // server would send. bytes=0- gets the whole file with 200 rather than 206. A
                // suffix form such as bytes=-500 doesn't match at all, so the whole file comes
                // back with 200 instead of only the last 500 bytes.
                Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
                if (m != null && m.find()) {
                    from = Integer.parseInt(m.group(1));
                }
                if (from > 0 && from < file.length) {
                    code = 206;
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                } else if (from >= file.length && from > 0) {
                    code = 416;
                    from = file.length;
                }
                out = Arrays.copyOfRange(file, from, file.length);
                type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            } else if (path.equals("/pay")) {
                Order o = orders.get(form(String.valueOf(ex.getRequestURI().getRawQuery())).get("oi"));
                out = ("<html><body>" + (o == null ? "订单不存在" : "订单 " + o.oi + "：" + o.product + " ￥" + o.money)
                        + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/sdk/")) {
                String reply;
                try {
                    Map<String, String> f = form(body.length > 0 ? new String(body, StandardCharsets.UTF_8)
                            : String.valueOf(ex.getRequestURI().getRawQuery()));   // a GET carries its form in the query
                    Map<String, String> p = f.containsKey("data") ? json(decrypt(f.get("data"))) : f;
                    reply = gson.toJson(answer(path, p, f.get("phpsessid")));
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = gson.toJson(fail(-1, "请求数据异常"));
                }
                out = encrypt(reply).getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // x-www-form-urlencoded，按服务器的方式解析：逐个 & 拆开，每个值解码
    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private Map<String, String> json(String text) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }

    private String decrypt(String base64) throws Exception {
        return new String(rsa(Cipher.DECRYPT_MODE, java.util.Base64.getMimeDecoder().decode(base64), 0), StandardCharsets.UTF_8);
    }

    private String encrypt(String text) {
        try {
            return java.util.Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), 11));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // 分段：加密每段 keyLen-11 字节，解密每段 keyLen 字节
    private byte[] rsa(int mode, byte[] in, int padding) throws Exception {
        int block = ((RSAKey) privateKey).getModulus().bitLength() / 8 - padding;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += block) {
            out.write(cipher.doFinal(in, off, Math.min(block, in.length - off)));
        }
        return out.toByteArray();
    }

    /*------------------------ 业务 ------------------------*/

    private Map<String, Object> answer(String path, Map<String, String> p, String formSid) {
        String sid = !p.getOrDefault("phpsessid", "").isEmpty() ? p.get("phpsessid")
                : formSid != null && !formSid.isEmpty() ? formSid : randomHex(16);
        Session s = sessions.computeIfAbsent(sid, Session::new);
        String act = p.getOrDefault("do", "");
        switch (path) {
            case "/sdk/backDomain.php": {
                Map<String, Object> r = ok(s);
                r.remove("sessionid"); // 明文表单，不属于任何会话
                if ("tj".equals(act)) {
                    r.put("lists", new ArrayList<String>());   // 未配置统计域名
                } else {
                    r.put("init", init);
                    r.put("lists", appLists);
                    r.put("ysurl", ysurl);
                    r.put("phonecontent", phoneContent);
                    r.put("storagecontent", storageContent);
                }
                return r;
            }
            case "/sdk/total.php":
                activations++;
                return ok(s);
            case "/sdk/userinfo.php": {
                Map<String, String> role = new LinkedHashMap<>();
                for (String k : new String[]{"dataType", "serverID", "serverName", "roleID", "roleName", "roleLevel", "moneyNum", "userid", "uname"}) {
                    role.put(k, p.get(k));
                }
                roleReports.add(role);
                return ok(s);
            }
            case "/sdk/sdkErrorLog.php":
                if (p.getOrDefault("msg", "").isEmpty()) {
                    return fail(0, "日志为空");
                }
                crashLogs.add(p.get("msg"));
                Map<String, Object> logged = ok(s);
                logged.remove("sessionid"); // 明文表单，不属于任何会话
                return logged;
            case "/sdk/state.php": {
                Map<String, Object> r = ok(s);
                String channel = p.getOrDefault("platform", p.getOrDefault("mtype", ""));
                r.put("platform", platforms.getOrDefault(channel, "1"));
                return r;
            }
            case "/sdk/pm.php":
                return pay(act, p, s);
            case "/sdk/index.php":
                return index(act, p, s);
            default:
                return fail(0, "未知的接口");
        }
    }

    private Map<String, Object> pay(String act, Map<String, String> p, Session s) {
        switch (act) {
            case "wx_wap":
            case "ali_wap":
            case "lyOrder": {
                if (p.getOrDefault("oiM", "").isEmpty() || p.getOrDefault("oi", "").isEmpty()) {
                    return fail(0, "订单参数不全");
                }
                Order o = new Order();
                o.oi = "YF" + System.currentTimeMillis() + (orders.size() + 1);
                o.cpOrder = p.get("oi");
                o.uname = s.user != null ? s.user.uname : p.get("urN");
                o.product = p.getOrDefault("prdtN", "");
                o.money = p.get("oiM");
                orders.put(o.oi, o);
                lastOrderId = o.oi;
                Map<String, Object> r = ok(s);
                if (act.equals("lyOrder")) {
                    r.put("data", Collections.singletonMap("orderid", o.oi));
                } else {
                    r.put("oi", o.oi);
                    r.put("data", url() + "/pay?oi=" + o.oi);
                }
                return r;
            }
            case "Payquery": {
                Order o = orders.get(p.get("oi"));
                if (o == null) {
                    return fail(0, "订单不存在");
                }
                return o.paid ? ok(s) : fail(0, "订单未支付");
            }
            default:
                return fail(0, "未知的请求：" + act);
        }
    }

    private Map<String, Object> index(String act, Map<String, String> p, Session s) {
        User me = s.user;
        String uname = p.getOrDefault("uname", "");
        switch (act) {
            case "get_reg_user": {
                String name;
                do {
                    name = "yf" + (100000 + random.nextInt(900000));
                } while (users.containsKey(name));
                Map<String, Object> r = ok(s);
                r.put("uname", name);
                r.put("pwd", randomHex(4));
                return r;
            }
            case "reg": {
                String pwd = p.getOrDefault("pwd", "");
                if (uname.isEmpty() || pwd.isEmpty()) {
                    return fail(0, "账号或密码不能为空");
                }
                if (users.containsKey(uname)) {
                    return fail(0, "账号已存在");
                }
                User u = newUser(uname, pwd);
                remember(p, u);
                Map<String, Object> r = ok(s);
                r.put("uname", u.uname);
                r.put("pwd", u.pwd);
                return r;
            }
            case "login": {
                User u = users.get(uname);
                if (uname == null || uname.isEmpty()) {
                    return fail(0, "请输入账号");
                }
                if (p.getOrDefault("pwd", "").isEmpty()) {
                    return fail(0, "请输入密码");
                }
                if (u == null) {
                    return fail(0, "账号不存在");
                }
                String pwd = p.getOrDefault("pwd", "");
                if (!("2".equals(p.get("type")) ? md5(u.pwd).equalsIgnoreCase(pwd) : u.pwd.equals(pwd))) {
                    return fail(0, "密码错误");
                }
                remember(p, u);
                return login(s, u);
            }
            case "get_login_phone_code": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    return fail(0, "手机号格式不正确");
                }
                sendCode(s, phone);
                return ok(s);
            }
            case "check_login_phone_code": {
                if (!codeOk(s.phone, p.get("code"))) {
                    return fail(0, "验证码错误");
                }
                User u = null;
                for (User x : users.values()) {
                    if (x.phone.equals(s.phone)) {
                        u = x;
                    }
                }
                int reg = 0;
                if (u == null) {
                    String name;
                    do {
                        name = "yf" + (100000 + random.nextInt(900000));
                    } while (users.containsKey(name));
                    u = newUser(name, randomHex(4));
                    u.phone = s.phone;
                    reg = 1;
                }
                remember(p, u);
                Map<String, Object> r = login(s, u);
                r.put("reg", reg);
                r.put("p", md5(u.pwd));
                return r;
            }
            case "getuuid": {
                List<Map<String, String>> list = new ArrayList<>();
                for (String n : devices.getOrDefault(p.getOrDefault("imei", ""), new ArrayList<>())) {
                    Map<String, String> e = new LinkedHashMap<>();
                    e.put("u", n);
                    e.put("p", users.get(n).pwd);
                    list.add(e);
                }
                Map<String, Object> r = ok(s);
                r.put("data", list);
                return r;
            }
            case "getpwd_mobile_code": {
                User u = users.get(uname);
                if (u == null) {
                    return fail(0, "账号不存在");
                }
                if (u.phone.isEmpty() || !u.phone.equals(p.get("phone"))) {
                    return fail(0, "手机号与账号绑定的手机号不一致");
                }
                sendCode(s, u.phone);
                s.pwdUname = uname;
                s.pwdChecked = false;
                return ok(s);
            }
            case "getpwd_mobile_check":
                if (!uname.equals(s.pwdUname) || !String.valueOf(s.phone).equals(p.get("phone")) || !codeOk(s.phone, p.get("code"))) {
                    return fail(0, "验证码错误");
                }
                s.pwdChecked = true;
                return ok(s);
            case "getpwd_mobile_reset": {
                String pwd = p.getOrDefault("newpwd", "");
                if (!s.pwdChecked || !uname.equals(s.pwdUname) || !users.containsKey(uname)) {
                    return fail(0, "请先验证手机号");
                }
                if (pwd.isEmpty()) {
                    return fail(0, "新密码不能为空");
                }
                users.get(uname).pwd = pwd;
                s.pwdChecked = false;
                return ok(s);
            }
            case "forcedUpdate": {
                Map<String, Object> r = ok(s);
                if (version != null && Integer.parseInt(p.getOrDefault("appversioncode", "0")) < versionCode) {
                    r.put("data", version);
                } else {
                    Map<String, Object> none = new LinkedHashMap<>();
                    none.put("type", 0);
                    r.put("data", none);
                }
                return r;
            }
            case "kf": {
                Map<String, String> d = new LinkedHashMap<>();
                d.put("qun", qun);
                d.put("kfq", kfq);
                d.put("kft", kft);
                d.put("url", kfUrl);
                Map<String, Object> r = ok(s);
                r.put("data", d);
                return r;
            }
            case "unlogin":
                s.user = null;
                return ok(s);
            case "extLogin": {
                String ext = p.getOrDefault("extension", "");
                if (ext.isEmpty()) {
                    return fail(0, "渠道登录参数为空");
                }
                User u = null;
                for (User x : users.values()) {
                    if (ext.equals(x.thirdId)) {
                        u = x;
                    }
                }
                if (u == null) {
                    u = newUser("ly" + nextUid, randomHex(4));
                    u.thirdId = ext;
                }
                s.user = u;
                u.session = s.id;
                Map<String, Object> r = ok(s);
                r.put("userID", Integer.parseInt(u.uid));
                r.put("username", u.uname);
                r.put("thirdUserID", ext);
                r.put("token", s.id);
                r.put("extension", ext);
                return r;
            }
            case "heart": {
                // 2：该会话已不是账号最新的登录（同一账号在别的设备登录了）或账号已不存在；1：需强制实名而账号未实名
                User u = users.get(uname);
                int action = u == null || u != me || !s.id.equals(u.session) ? 2 : onAuth == 2 && !"1".equals(u.fcm) ? 1 : 0;
                Map<String, Object> r = ok(s);
                r.put("msg", u == null ? "账号已不存在，请重新登录" : action == 2 ? "您的账号已在其他设备登录" : "");
                r.put("data", Collections.singletonMap("action", action));
                return r;
            }
        }
        // 以下需已登录的会话
        if (me == null) {
            return fail(-1, "登录已失效，请重新登录");
        }
        switch (act) {
            case "dellUser":
                users.remove(me.uname);
                for (List<String> l : devices.values()) {
                    l.remove(me.uname);
                }
                for (Session x : sessions.values()) {
                    if (x.user == me) {
                        x.user = null;
                    }
                }
                return ok(s);
            case "password": {
                String pwd = p.getOrDefault("pwd", "");
                if (!me.pwd.equals(pwd) && !md5(me.pwd).equalsIgnoreCase(pwd)) {
                    return fail(0, "原密码错误");
                }
                if (p.getOrDefault("newpwd", "").isEmpty()) {
                    return fail(0, "新密码不能为空");
                }
                me.pwd = p.get("newpwd");
                return ok(s);
            }
            case "bind_phone_code": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    return fail(0, "手机号格式不正确");
                }
                for (User x : users.values()) {
                    if (x != me && x.phone.equals(phone)) {
                        return fail(0, "该手机号已绑定其他账号");
                    }
                }
                sendCode(s, phone);
                return ok(s);
            }
            case "bind_phone":
                if (!codeOk(s.phone, p.get("code"))) {
                    return fail(0, "验证码错误");
                }
                me.phone = s.phone;
                return ok(s);
            case "checkBindPhones": {
                Map<String, Object> r = ok(s);
                r.put("code", me.phone.isEmpty() ? -16 : 1);
                r.put("msg", me.phone.isEmpty() ? "账号未绑定手机" : "账号已绑定手机");
                return r;
            }
            case "setFcm": {
                String idcard = p.getOrDefault("idcard", "");
                if (p.getOrDefault("truename", "").isEmpty() || (idcard.length() != 18 && idcard.length() != 15)) {
                    return fail(0, "姓名或身份证号码不正确");
                }
                me.fcm = "1";
                return ok(s);
            }
            case "get_gg": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, String> n : notices) {
                    Map<String, Object> e = new LinkedHashMap<>(n);
                    e.put("read", me.read.contains(n.get("notice_id")) ? 1 : 0);
                    list.add(0, e);   // 新的在前
                }
                Map<String, Object> r = ok(s);
                r.put("data", list);
                return r;
            }
            case "notice_read": {
                String id = p.getOrDefault("notice_id", "");
                for (Map<String, String> n : notices) {
                    if (n.get("notice_id").equals(id)) {
                        me.read.add(id);
                        return ok(s);
                    }
                }
                return fail(0, "公告不存在");
            }
            case "gamecode": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Gift g : gifts) {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("hd", g.hd);
                    e.put("name", g.name);
                    e.put("content", g.content);
                    e.put("usage", g.usage);
                    e.put("num", String.valueOf(g.num));
                    e.put("e_date", g.endDate);
                    e.put("img", "");
                    e.put("code", me.gifts.getOrDefault(g.hd, ""));
                    e.put("had", me.gifts.containsKey(g.hd) ? 1 : 0);
                    list.add(e);
                }
                Map<String, Object> r = ok(s);
                r.put("data", list);
                return r;
            }
            case "get_gamecode": {
                for (Gift g : gifts) {
                    if (g.hd.equals(p.get("hd"))) {
                        if (me.gifts.containsKey(g.hd)) {
                            return fail(0, "您已领取过该礼包");
                        }
                        if (g.num <= 0 || g.codes.isEmpty()) {
                            return fail(0, "礼包已领完");
                        }
                        g.num--;
                        String code = g.codes.poll();
                        me.gifts.put(g.hd, code);
                        Map<String, Object> r = ok(s);
                        r.put("code", code);
                        return r;
                    }
                }
                return fail(0, "礼包不存在");
            }
            case "get_yb_list": {
                // date 为 "" 表示全部，否则 "Y-M"（月份可不补零）
                String date = p.getOrDefault("date", "");
                int[] ym = yearMonth(date);
                List<Map<String, String>> list = new ArrayList<>();
                double all = 0;
                for (String[] rec : payRecords) {
                    if (rec[0].equals(me.uname) && (date.isEmpty() || Arrays.equals(ym, yearMonth(rec[2])))) {
                        Map<String, String> e = new LinkedHashMap<>();
                        e.put("productName", rec[1]);
                        e.put("date", rec[2]);
                        e.put("money", rec[3]);
                        list.add(e);
                        all += Double.parseDouble(rec[3]);
                    }
                }
                Map<String, Object> r = ok(s);
                r.put("date", date.isEmpty() ? "全部" : ym == null ? date : ym[0] + "年" + ym[1] + "月");
                r.put("allmoney", all == Math.floor(all) ? String.valueOf((long) all) : String.format(Locale.ROOT, "%.2f", all));
                r.put("data", list);
                return r;
            }
            default:
                return fail(0, "未知的请求：" + act);
        }
    }

    private User newUser(String uname, String pwd) {
        User u = new User();
        u.uname = uname;
        u.pwd = pwd;
        u.uid = String.valueOf(nextUid++);
        users.put(uname, u);
        return u;
    }

    // 记下本设备登录/注册过的账号（getuuid 用）
    private void remember(Map<String, String> p, User u) {
        List<String> list = devices.computeIfAbsent(p.getOrDefault("imei", ""), k -> new ArrayList<>());
        list.remove(u.uname);
        list.add(0, u.uname);
    }

    private Map<String, Object> login(Session s, User u) {
        s.user = u;
        u.session = s.id;
        Map<String, Object> r = ok(s);
        r.put("uid", u.uid);
        r.put("uname", u.uname);
        r.put("on_auth", onAuth);
        r.put("fcm", u.fcm);
        return r;
    }

    private void sendCode(Session s, String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        s.phone = phone;
        // The code is never sent as an SMS, only printed to standard output; a test reads it back
        // through lastSmsCode.
        System.out.println("[BackendStub] 短信验证码 " + phone + ": " + code);
    }

    private boolean codeOk(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static int[] yearMonth(String date) {
        Matcher m = Pattern.compile("^(\\d{4})-(\\d{1,2})").matcher(date);
        return m.find() ? new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))} : null;
    }

    private Map<String, Object> ok(Session s) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", 1);
        r.put("msg", "success");
        r.put("sessionid", s.id);
        return r;
    }

    private static Map<String, Object> fail(int ret, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", ret);
        r.put("msg", msg);
        return r;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
