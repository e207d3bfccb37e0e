package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (/index.php/App/...), its web pages (/index.php/...), uploads
 * (/uploads/...) and the SMS gateway (/asmx/smsservice.aspx). Works on in-memory data seeded from seed.json.
 */
public class BackendServer {
    private static final String API = "/index.php/App/";
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> sms = new CopyOnWriteArrayList<>();
    private final List<String> feedbacks = new CopyOnWriteArrayList<>();
    private int nextFile;

    private BackendServer(int port, String seedPath) throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : db.getJSONObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode((String) e.getValue()));
        }
        prepareUsers();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** port 0 picks a free port; the seed is stubs/backend/seed.json under the working directory */
    public static BackendServer start(int port) throws IOException {
        return start(port, "stubs/backend/seed.json");
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        return new BackendServer(port, seedPath);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Texts received by the SMS gateway, decrypted. */
    public List<String> sms() {
        return new ArrayList<>(sms);
    }

    /** Feedback received, as "uid: content". */
    public List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Sets the app version that Tool/chkversion offers; returns the previous one. */
    public synchronized String setAppVersion(String ver) {
        return (String) db.getJSONObject("app").put("ver", ver);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/backend/seed.json");
        System.out.println(s.url());
    }

    /** Turns the seed's relative dates (days_ago, months_ago) into the fields the app reads. */
    private void prepareUsers() {
        SimpleDateFormat abnormal = new SimpleDateFormat(db.getString("attendance_format"));
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        for (JSONObject u : list("users")) {
            for (Object o : u.getJSONArray("attendance")) {
                JSONObject a = (JSONObject) o;
                a.put("abnormal", abnormal.format(daysAgo(a.getIntValue("days_ago"), a.getString("time"))) + "-" + a.getString("reason"));
            }
            for (Object o : u.getJSONArray("consumption")) {
                JSONObject c = (JSONObject) o;
                c.put("Consume_Time", daysAgo(c.getIntValue("days_ago"), c.getString("time")).getTime());
            }
            JSONObject wages = new JSONObject();
            for (Map.Entry<String, Object> e : u.getJSONObject("wages").entrySet()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MONTH, -Integer.parseInt(e.getKey()));
                wages.put(month.format(c.getTime()), e.getValue());
            }
            u.put("wages", wages);
        }
    }

    private static java.util.Date daysAgo(int days, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uploads/")) {
            byte[] data;
            synchronized (this) {
                data = files.get(path.substring("/uploads/".length()));
            }
            if (data == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg", data);
            }
            return;
        }
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> uploads = new HashMap<>();
        readParams(ex, p, uploads);
        if (path.equals("/asmx/smsservice.aspx")) {
            String reply = "参数错误";
            if (p.get("mobile") != null && p.get("content") != null) {
                sms.add(decrypt(p.get("content")));
                reply = "提交成功";
            }
            send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(API)) {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            JSONObject reply;
            synchronized (this) {
                reply = ticketValid(p.get("passticket")) ? api(path.substring(API.length()), p, uploads)
                        : fail(403, "签章无效");
            }
            String json = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                    .replace("\"/uploads/", "\"" + base + "/uploads/").replace("\"/index.php/", "\"" + base + "/index.php/");
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/index.php/")) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
                    + path + "</h1><p>示例页面</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query string, then a urlencoded or multipart body (file parts go to uploads by field name). */
    private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> uploads) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (int at = raw.indexOf(boundary); at >= 0; ) {
                int next = raw.indexOf(boundary, at + boundary.length());
                if (next < 0) {
                    break;
                }
                int headEnd = raw.indexOf("\r\n\r\n", at);
                String head = raw.substring(at, headEnd);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                if (head.contains("filename=")) {
                    uploads.put(name, data);
                    p.put(name, new String(attr(head, "filename").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    p.put(name, new String(data, StandardCharsets.UTF_8));
                }
                at = next;
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"") + name.length() + 3;
        return head.substring(i, head.indexOf('"', i));
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    // ---------------------------------------------------------------- security

    private boolean ticketValid(String ticket) {
        try {
            String plain = new String(Base64.getMimeDecoder().decode(ticket), StandardCharsets.UTF_8);
            String sec = plain.substring(0, plain.indexOf('_'));
            return plain.substring(sec.length() + 1).equals(md5(sec + db.getString("app_key")).toUpperCase());
        } catch (Exception e) {
            return false;
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(db.getString("des_key").getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return content;
        }
    }

    // ---------------------------------------------------------------- envelope and data helpers

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject();
        r.put("success", true);
        r.put("code", 200);
        r.put("msg", "成功");
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("success", false);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", null);
        return r;
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : db.getJSONArray(key)) {
            l.add((JSONObject) o);
        }
        return l;
    }

    private JSONObject find(String key, String idField, String id) {
        for (JSONObject o : list(key)) {
            if (o.getString(idField).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String str(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    /** The signed-in user: uid and ukey must match a login session. */
    private JSONObject me(Map<String, String> p) {
        JSONObject u = find("users", "uid", str(p, "uid"));
        return u != null && u.getString("ukey") != null && u.getString("ukey").equals(p.get("ukey")) ? u : null;
    }

    private JSONObject member(JSONObject user) {
        JSONObject m = (JSONObject) user.getJSONObject("member").clone();
        m.put("uid", user.getString("uid"));
        return m;
    }

    /** Newest (highest id) first, id <= maxid when maxid > 0, at most counts items (all when counts <= 0). */
    private static List<JSONObject> page(List<JSONObject> items, String idField, int maxId, int counts) {
        items.sort((a, b) -> Integer.compare(b.getIntValue(idField), a.getIntValue(idField)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items) {
            if ((maxId <= 0 || o.getIntValue(idField) <= maxId) && (counts <= 0 || out.size() < counts)) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JSONObject> page(List<JSONObject> items, int page, int counts) {
        int from = Math.max(page - 1, 0) * counts;
        return counts <= 0 ? items : items.subList(Math.min(from, items.size()), Math.min(from + counts, items.size()));
    }

    private int nextId(String key, String idField) {
        int max = 0;
        for (JSONObject o : list(key)) {
            max = Math.max(max, o.getIntValue(idField));
        }
        return max + 1;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Copies the author's name, avatar, sex and department onto a post, carpool or comment. */
    private JSONObject withAuthor(JSONObject item, String uidField, String prefix) {
        JSONObject o = (JSONObject) item.clone();
        o.remove("comments");
        JSONObject m = find("users", "uid", item.getString(uidField)).getJSONObject("member");
        o.put(prefix + "uname", m.getString("uname"));
        o.put(prefix + "headimg", m.getString("headimg"));
        if (prefix.isEmpty()) {
            o.put("sex", m.getString("sex"));
            o.put("gname", m.getString("gname"));
        }
        if (item.containsKey("comments")) {
            o.put("replies", String.valueOf(item.getJSONArray("comments").size()));
        }
        return o;
    }

    private JSONObject details(JSONObject item) {
        JSONObject o = withAuthor(item, "uid", "");
        JSONArray comments = new JSONArray();
        for (Object c : item.getJSONArray("comments")) {
            JSONObject comment = withAuthor((JSONObject) c, "fromid", "from_");
            for (Object t : item.getJSONArray("comments")) {
                if (((JSONObject) t).getString("id").equals(comment.getString("pid"))) {
                    comment.put("toid", ((JSONObject) t).getString("fromid"));
                    comment.put("to_uname", find("users", "uid", comment.getString("toid")).getJSONObject("member").getString("uname"));
                }
            }
            comments.add(comment);
        }
        o.put("comment_list", comments);
        return o;
    }

    private int nextCommentId() {
        int max = 0;
        for (String key : new String[]{"bbs", "pinche"}) {
            for (JSONObject o : list(key)) {
                for (Object c : o.getJSONArray("comments")) {
                    max = Math.max(max, ((JSONObject) c).getIntValue("id"));
                }
            }
        }
        return max + 1;
    }

    private JSONObject comment(String key, String idField, JSONObject me, Map<String, String> p) {
        JSONObject item = find(key, idField, str(p, "id"));
        if (item == null) {
            return fail(404, "内容不存在");
        }
        if (str(p, "content").trim().isEmpty()) {
            return fail(400, "请输入评论内容");
        }
        JSONObject c = new JSONObject();
        c.put("id", String.valueOf(nextCommentId()));
        c.put("pid", p.get("pid") == null || p.get("pid").isEmpty() ? "0" : p.get("pid"));
        c.put("fromid", me.getString("uid"));
        c.put("content", p.get("content"));
        c.put("addtime", now());
        item.getJSONArray("comments").add(c);
        return ok(null);
    }

    /** Deletes the comma-separated ids, all of which must belong to the signed-in user. */
    private JSONObject delete(String key, String idField, JSONObject me, Map<String, String> p) {
        List<JSONObject> doomed = new ArrayList<>();
        for (String id : str(p, "ids").split(",")) {
            JSONObject item = find(key, idField, id.trim());
            if (item == null) {
                return fail(404, "内容不存在");
            }
            if (!item.getString("uid").equals(me.getString("uid"))) {
                return fail(400, "只能删除自己发布的内容");
            }
            doomed.add(item);
        }
        db.getJSONArray(key).removeAll(doomed);
        return ok(null);
    }

    private static JSONArray urls(String joined, String field) {
        JSONArray a = new JSONArray();
        for (String u : joined == null ? new String[0] : joined.split(",")) {
            if (!u.trim().isEmpty()) {
                JSONObject o = new JSONObject();
                o.put(field, u.trim());
                a.add(o);
            }
        }
        return a;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        String digits = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---------------------------------------------------------------- the App API

    private JSONObject api(String route, Map<String, String> p, Map<String, byte[]> uploads) throws Exception {
        switch (route) {
            case "User/login": {
                for (JSONObject u : list("users")) {
                    if (u.getString("staffid").equals(str(p, "staffid")) && u.getString("password").equals(p.get("password"))) {
                        if (u.getString("ukey") == null) {
                            u.put("ukey", UUID.randomUUID().toString().replace("-", ""));
                        }
                        JSONObject login = new JSONObject();
                        login.put("uid", u.getString("uid"));
                        login.put("ukey", u.getString("ukey"));
                        login.put("mobile", u.getString("mobile"));
                        return ok(login);
                    }
                }
                return fail(400, "工号或密码错误");
            }
            case "User/get_mobile":
            case "User/getpwd": {
                for (JSONObject u : list("users")) {
                    if (u.getString("staffid").equals(str(p, "staffid")) && u.getString("idcard").equalsIgnoreCase(str(p, "idcard"))) {
                        if (route.equals("User/getpwd")) {
                            if (str(p, "password").length() < 6) {
                                return fail(400, "密码至少6位");
                            }
                            u.put("password", p.get("password"));
                            return ok(null);
                        }
                        if (u.getString("mobile").isEmpty()) {
                            return fail(400, "该工号未绑定手机号码");
                        }
                        JSONObject m = new JSONObject();
                        m.put("mobile", u.getString("mobile"));
                        return ok(m);
                    }
                }
                return fail(400, "工号与身份证号码不匹配");
            }
            case "Bbs/getcate":
                return ok(db.getJSONArray("bbs_cats"));
            case "Slide/index": {
                JSONArray slides = db.getJSONObject("slides").getJSONArray(str(p, "code").isEmpty() ? "index_top" : p.get("code"));
                return ok(slides == null ? new JSONArray() : slides);
            }
            case "Tool/chkversion": {
                JSONObject app = db.getJSONObject("app");
                return ok(compareVersions(str(p, "version"), app.getString("ver")) >= 0 ? null : app);
            }
            case "News/get_list": {
                List<JSONObject> news = new ArrayList<>();
                for (JSONObject n : list("news")) {
                    if (n.getIntValue("cat_id") == num(p, "cat_id", 0)) {
                        JSONObject o = (JSONObject) n.clone();
                        o.remove("content");
                        news.add(o);
                    }
                }
                news.sort((a, b) -> Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime")));
                return ok("1".equals(p.get("all")) ? news : page(news, num(p, "page", 1), num(p, "counts", 10)));
            }
            case "News/info": {
                JSONObject n = find("news", "id", str(p, "id"));
                return n == null ? fail(404, "新闻不存在") : ok(n);
            }
            case "Member/info":
                if (!str(p, "userid").isEmpty()) {
                    JSONObject u = find("users", "uid", p.get("userid"));
                    return u == null ? fail(404, "用户不存在") : ok(member(u));
                }
                break;
            case "Member/group":
                return ok(db.getJSONArray("groups"));
            case "Bbs/index": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject b : list("bbs")) {
                    JSONObject o = withAuthor(b, "uid", "");
                    if ((num(p, "cat_id", 0) == 0 || b.getIntValue("cat_id") == num(p, "cat_id", 0))
                            && (str(p, "userid").isEmpty() || b.getString("uid").equals(p.get("userid")))
                            && (str(p, "sex").isEmpty() || p.get("sex").equals(o.getString("sex")))) {
                        found.add(o);
                    }
                }
                return ok(page(found, "bbs_id", num(p, "maxid", 0), num(p, "counts", 10)));
            }
            case "Bbs/info": {
                JSONObject b = find("bbs", "bbs_id", str(p, "id"));
                return b == null ? fail(404, "帖子不存在") : ok(details(b));
            }
            case "Pinche/index": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject c : list("pinche")) {
                    if (str(p, "userid").isEmpty() || c.getString("uid").equals(p.get("userid"))) {
                        found.add(withAuthor(c, "uid", ""));
                    }
                }
                return ok(page(found, "id", num(p, "maxid", 0), num(p, "counts", 10)));
            }
            case "Pinche/info": {
                JSONObject c = find("pinche", "id", str(p, "id"));
                return c == null ? fail(404, "拼车信息不存在") : ok(details(c));
            }
            case "Market/index": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject j : list("market")) {
                    if ((num(p, "cat_id", 0) == 0 || j.getIntValue("cat_id") == num(p, "cat_id", 0))
                            && (str(p, "userid").isEmpty() || j.getString("uid").equals(p.get("userid")))) {
                        JSONObject o = withAuthor(j, "uid", "");
                        o.put("cat_name", find("market_cats", "cat_id", j.getString("cat_id")).getString("cat_name"));
                        o.remove("imgs");
                        found.add(o);
                    }
                }
                JSONObject data = new JSONObject();
                data.put("list", page(found, "id", num(p, "maxid", 0), num(p, "counts", 10)));
                return ok(data);
            }
            case "Market/detail": {
                JSONObject j = find("market", "id", str(p, "id"));
                if (j == null) {
                    return fail(404, "商品不存在");
                }
                JSONObject o = withAuthor(j, "uid", "");
                o.put("cat_name", find("market_cats", "cat_id", j.getString("cat_id")).getString("cat_name"));
                return ok(o);
            }
            case "Tehui/index": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject s : list("tehui")) {
                    if (s.getIntValue("cat_id") == num(p, "cat_id", 0)) {
                        JSONObject o = new JSONObject();
                        for (String k : new String[]{"cid", "cat_id", "logo", "name", "intro"}) {
                            o.put(k, s.get(k));
                        }
                        found.add(o);
                    }
                }
                found.sort((a, b) -> Integer.compare(b.getIntValue("cid"), a.getIntValue("cid")));
                JSONObject data = new JSONObject();
                data.put("list", page(found, num(p, "page", 1), num(p, "counts", 10)));
                return ok(data);
            }
            case "Tehui/detail": {
                JSONObject s = find("tehui", "cid", str(p, "cid"));
                return s == null ? fail(404, "商家不存在") : ok(s);
            }
        }
        JSONObject me = me(p);
        if (me == null) {
            return route.equals("User/logout") ? ok(null) : fail(1001, "请先登录");
        }
        return signedIn(route, me, p, uploads);
    }

    /** Calls that act for the signed-in user. */
    private JSONObject signedIn(String route, JSONObject me, Map<String, String> p, Map<String, byte[]> uploads) {
        switch (route) {
            case "User/logout":
                me.remove("ukey");
                return ok(null);
            case "Member/info":
                return ok(member(me));
            case "Member/edit_info": {
                JSONObject m = me.getJSONObject("member");
                if (num(p, "gid", -1) >= 0) {
                    JSONObject g = find("groups", "gid", p.get("gid").trim());
                    if (g == null) {
                        return fail(400, "部门不存在");
                    }
                    m.put("gid", g.getIntValue("gid"));
                    m.put("gname", g.getString("name"));
                }
                if (p.get("nickname") != null) {
                    m.put("uname1", p.get("nickname"));
                    m.put("uname", p.get("nickname"));
                }
                for (String k : new String[]{"headimg", "sex", "country", "signature", "is_secret"}) {
                    if (p.get(k) != null) {
                        m.put(k, p.get(k));
                    }
                }
                return ok(null);
            }
            case "Member/edit_pwd":
                if (!me.getString("password").equals(p.get("oldpassword"))) {
                    return fail(400, "原密码错误");
                }
                if (str(p, "password").length() < 6) {
                    return fail(400, "密码至少6位");
                }
                me.put("password", p.get("password"));
                return ok(null);
            case "Member/save_mobile":
                if (!str(p, "mobile").matches("1\\d{10}")) {
                    return fail(400, "手机号码格式错误");
                }
                me.put("mobile", p.get("mobile"));
                return ok(null);
            case "Member/attendance": {
                JSONArray a = new JSONArray();
                for (Object o : me.getJSONArray("attendance")) {
                    JSONObject x = new JSONObject();
                    x.put("abnormal", ((JSONObject) o).getString("abnormal"));
                    a.add(x);
                }
                return ok(a);
            }
            case "Member/wage": {
                String month = str(p, "month");
                if (month.isEmpty()) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.MONTH, -1);
                    month = new SimpleDateFormat("yyyyMM").format(c.getTime());
                }
                JSONArray wage = me.getJSONObject("wages").getJSONArray(month);
                return wage == null ? fail(404, "暂无该月工资数据") : ok(wage);
            }
            case "Member/card": {
                String staff = me.getString("staffid"), name = me.getJSONObject("member").getString("realname");
                if ("A".equals(p.get("type"))) {
                    JSONObject b = new JSONObject();
                    b.put("Card_Balance", me.getFloatValue("balance"));
                    b.put("Person_No", staff);
                    b.put("Person_Name", name);
                    b.put("Card_No", me.getString("card_no"));
                    return ok(b);
                }
                long from = 0;
                for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd"}) {
                    try {
                        from = new SimpleDateFormat(f).parse(str(p, "start")).getTime();
                        break;
                    } catch (Exception e) {
                        // try the next pattern
                    }
                }
                List<JSONObject> records = new ArrayList<>();
                for (Object o : me.getJSONArray("consumption")) {
                    JSONObject c = (JSONObject) o;
                    if (c.getLongValue("Consume_Time") >= from) {
                        JSONObject r = new JSONObject();
                        r.put("Person_No", staff);
                        r.put("Person_Name", name);
                        r.put("Consume_Time", c.getLongValue("Consume_Time"));
                        r.put("Consume_Fund", c.getFloatValue("fund"));
                        records.add(r);
                    }
                }
                records.sort((a, b) -> Long.compare(a.getLongValue("Consume_Time"), b.getLongValue("Consume_Time")));
                return ok(records);
            }
            case "Member/bankcard":
                if (!me.getString("staffid").equals(p.get("staffid")) || !me.getString("idcard").equalsIgnoreCase(str(p, "idcard"))) {
                    return fail(400, "工号或身份证号码与登录用户不符");
                }
                if (str(p, "cardno").isEmpty() || str(p, "bankname").isEmpty()) {
                    return fail(400, "请填写银行卡信息");
                }
                JSONObject card = new JSONObject();
                card.put("CardNo", p.get("cardno"));
                card.put("BankName", p.get("bankname"));
                card.put("BankNo", str(p, "bankno"));
                me.put("bankcard", card);
                return ok(null);
            case "Member/cbankcard": {
                JSONObject data = new JSONObject();
                JSONArray cards = new JSONArray();
                if (me.getJSONObject("bankcard") != null) {
                    cards.add(me.getJSONObject("bankcard"));
                }
                data.put("status", cards.isEmpty() ? 0 : 1);
                data.put("data", cards);
                JSONObject r = ok(data);
                if (cards.isEmpty()) {
                    r.put("msg", "您还没有绑定工资卡");
                }
                return r;
            }
            case "Post/feedback":
                if (str(p, "content").trim().isEmpty()) {
                    return fail(400, "请输入内容");
                }
                feedbacks.add(me.getString("uid") + ": " + p.get("content"));
                return ok(null);
            case "Upload/index": {
                byte[] data = uploads.get("file");
                if (data == null || data.length == 0) {
                    return fail(400, "请选择文件");
                }
                String name = str(p, "utype") + "_" + (++nextFile) + (str(p, "file").toLowerCase().endsWith(".png") ? ".png" : ".jpg");
                files.put(name, data);
                JSONObject r = new JSONObject();
                r.put("uri", "/uploads/" + name);
                r.put("thumb", "/uploads/" + name);
                return ok(r);
            }
            case "Bbs/post": {
                if (str(p, "content").trim().isEmpty()) {
                    return fail(400, "请输入内容");
                }
                JSONObject b = new JSONObject();
                b.put("bbs_id", String.valueOf(nextId("bbs", "bbs_id")));
                b.put("cat_id", num(p, "cat_id", 0));
                b.put("uid", me.getString("uid"));
                b.put("addtime", now());
                b.put("content", p.get("content"));
                JSONObject udata = new JSONObject();
                for (String k : new String[]{"age", "height", "position"}) {
                    udata.put(k, str(p, k));
                }
                b.put("udata", udata);
                b.put("images", urls(p.get("images"), "big"));
                b.put("comments", new JSONArray());
                db.getJSONArray("bbs").add(b);
                return ok(null);
            }
            case "Bbs/comment":
                return comment("bbs", "bbs_id", me, p);
            case "Bbs/del":
                return delete("bbs", "bbs_id", me, p);
            case "Pinche/post": {
                if (str(p, "start_point").isEmpty() || str(p, "end_point").isEmpty()) {
                    return fail(400, "请填写起点和终点");
                }
                JSONObject c = new JSONObject();
                c.put("id", String.valueOf(nextId("pinche", "id")));
                c.put("uid", me.getString("uid"));
                c.put("addtime", now());
                for (String k : new String[]{"type", "start_point", "end_point", "out_time", "mobile", "remark"}) {
                    c.put(k, str(p, k));
                }
                c.put("comments", new JSONArray());
                db.getJSONArray("pinche").add(c);
                return ok(null);
            }
            case "Pinche/comment":
                return comment("pinche", "id", me, p);
            case "Pinche/del":
                return delete("pinche", "id", me, p);
            case "Market/publish": {
                if (str(p, "name").trim().isEmpty() || find("market_cats", "cat_id", str(p, "cat_id")) == null) {
                    return fail(400, "请填写商品名称和分类");
                }
                JSONObject j = new JSONObject();
                j.put("id", String.valueOf(nextId("market", "id")));
                j.put("uid", me.getString("uid"));
                j.put("cat_id", num(p, "cat_id", 0));
                j.put("addtime", now());
                for (String k : new String[]{"name", "price", "intro", "mobile", "linkname", "thumb"}) {
                    j.put(k, str(p, k));
                }
                j.put("imgs", urls(p.get("imgs"), "uri"));
                if (j.getString("thumb").isEmpty() && !j.getJSONArray("imgs").isEmpty()) {
                    j.put("thumb", j.getJSONArray("imgs").getJSONObject(0).getString("uri"));
                }
                db.getJSONArray("market").add(j);
                return ok(null);
            }
            case "Market/del":
                return delete("market", "id", me, p);
        }
        return fail(404, "接口不存在");
    }
}
