/*
 * Answers each HTTP request by routing its method and path, under a lock on the server object, to
 * a handler that reads and changes the in-memory seed data. The result is sent as a JSON envelope
 * with status 200 unless the handler built its own Reply. A Bearer token from login or
 * registration picks the current user; the routes checked before the 401 reply need none.
 * Committed resources are only ever appended. The last one for a task, user and grid position
 * counts as that slot's current one, and the task list, detail, progress and finish-list views all
 * read that one.
 */
package com.quavovio.monitor.stub;

/*
 * Stand-in for the app's server (the api/... paths of Config, served from the root) and for the
 * Aliyun OSS bucket it hands out (path-style PUT/GET /<bucket>/<key>). A JDK HttpServer on
 * 127.0.0.1 with a free port; the state is in memory, loaded from stub-seed.json on the classpath.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final String UNCOMPLETE = "2001-0001", WILLCHECK = "2001-0002", COMPLETE = "2001-0003", SENDBACK = "2001-0004";
    static final String BUCKET = "monitor";
    static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    static class User { String id, phone, password, nickname, parentId, invitationCode; boolean isParent; long expireTime; }
    static class Slot { int gridPosition, gridFormat; String fileNameValue; }
    static class Row { String rowName, kind; List<Slot> slots; }
    static class Task {
        String id, name, brandName, clientName, campaignId, mediaId, cityId, address, startDateStr, endDateStr, rows, coverKey;
        double latitude, longitude; int maxVideoShootingSeconds; boolean isPublic; List<String> assignees;
    }
    static class Res {
        String id, taskId, userId, state, key, thumbnailKey, fileName, shootingAddr, deviceParam, otherReason;
        int gridPosition; long shootingTime, createdAt; double latitude, longitude; List<String> returnReasonIds;
    }
    static class Msg { String id, userId, title, content, extras; int type, status; long pushTime; boolean deleted; }
    static class Named { String id, chName, name, content; Double latitude, longitude; }
    static class Answer { String taskId, userId; List<Integer> status; }
    static class Obj { byte[] data; String type, etag; }
    static class Seed {
        List<User> users; List<Named> media, cities, campaigns, returnReasons; Map<String, List<Row>> rowTemplates;
        List<Task> tasks; List<Res> resources; List<Msg> messages; List<String> appraisalItems; List<Answer> answers;
        Map<String, String> objects;
    }
    /** A reply that is not the JSON envelope with HTTP 200. */
    static class Reply {
        int status; byte[] body; String type; Map<String, String> headers = new LinkedHashMap<>();
        Reply(int status, byte[] body, String type) { this.status = status; this.body = body; this.type = type; }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Seed s;
    private final Map<String, int[]> answers = new HashMap<>();
    private final Map<String, Obj> objects = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final List<Map<String, Object>> appLogs = new ArrayList<>();
    private final String accessKeyId = "STS." + hex(8), accessKeySecret = hex(16), securityToken = hex(24);
    private int seq = 1000;
    private String base;
    /** While set, every connection is closed unanswered, as when the phone has no network. */
    public volatile boolean unreachable;

    public StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json");
        s = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        for (Answer a : s.answers) {
            int[] st = new int[a.status.size()];
            for (int i = 0; i < st.length; i++) st[i] = a.status.get(i);
            answers.put(a.taskId + "/" + a.userId, st);
        }
        for (Map.Entry<String, String> e : s.objects.entrySet()) {
            putObject(e.getKey(), Base64.getDecoder().decode(e.getValue()), "image/jpeg");
        }
    }

    /** Starts on 127.0.0.1 with a free port and returns the base URL, ending in "/". */
    public String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public String url() {
        return base;
    }

    /** The last SMS code made for this phone (any type), or null. */
    public synchronized String smsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The logs uploaded so far: phoneType, phoneNumber, flagType, userId, files (file name to bytes). */
    public synchronized List<Map<String, Object>> appLogs() {
        return new ArrayList<>(appLogs);
    }

    /** The bytes stored in the bucket under this key, or null. */
    public synchronized byte[] object(String key) {
        Obj o = objects.get(key);
        return o == null ? null : o.data;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new StubServer().start());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (unreachable) return;
            byte[] body = readAll(ex.getRequestBody());
            Object out;
            synchronized (this) {
                out = route(ex, ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), body);
            }
            Reply r = out instanceof Reply ? (Reply) out : new Reply(200, gson.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
            ex.getResponseHeaders().set("Content-Type", r.type);
            for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) ex.getResponseBody().write(r.body);
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = gson.toJson(fail(500, "服务器异常")).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private Object route(HttpExchange ex, String r, Map<String, String> q, byte[] body) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User me = auth != null && auth.startsWith("Bearer ") ? userById(tokens.get(auth.substring(7))) : null;
        Matcher m;
        if (r.startsWith("PUT /" + BUCKET + "/") || r.startsWith("GET /" + BUCKET + "/")) return oss(ex, r.substring(r.indexOf(' ') + BUCKET.length() + 3), body);
        if (r.equals("POST /api/auth")) return login(json(body).getAsJsonObject());
        if ((m = match("POST /api/user/user_register/(.+)", r)) != null) return register(m.group(1), json(body).getAsJsonObject());
        if ((m = match("GET /api/sms/send_message/(.+)", r)) != null) return sms(me, m.group(1), Integer.parseInt(q.get("type")));
        if (r.equals("GET /api/nologin_task")) return taskList(null, q);
        if (r.equals("GET /api/media")) return ok(s.media);
        if (r.equals("GET /api/city")) return ok(s.cities);
        if (r.equals("GET /api/campaign")) return ok(s.campaigns);
        if (r.equals("POST /api/my-app-log")) return appLog(me, q, ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (!r.startsWith("GET /api/") && !r.startsWith("POST /api/") && !r.startsWith("PUT /api/")) return notFound();
        if (me == null) return new Reply(401, gson.toJson(fail(700, "登录已过期，请重新登录")).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        if (r.equals("GET /api/task_resource_token")) return ossToken(me);
        if (r.equals("PUT /api/user/reset_pwd")) return resetPwd(me, json(body).getAsJsonObject());
        if (r.equals("PUT /api/user/reset_phone")) return resetPhone(me, json(body).getAsJsonObject());
        if (r.equals("GET /api/user_cascade/preload_info")) return ok(map("is_parent", me.isParent, "resource_count", current(null, me.id).size()));
        if (r.equals("GET /api/user_invitation/search_code")) return inviteCode(me);
        if (r.equals("GET /api/task")) return taskList(me, q);
        if (r.equals("GET /api/task/statistics")) return progress(me, null);
        if ((m = match("GET /api/task/([^/]+)", r)) != null) return taskDetail(me, m.group(1));
        if (r.equals("GET /api/campaign_progress")) return progress(me, q);
        if (r.equals("POST /api/task-resource")) return commit(me, json(body).getAsJsonArray());
        if (r.equals("GET /api/task_resource/finish_list")) return finishList(me);
        if ((m = match("GET /api/show-task-appraiseInfo/(.+)", r)) != null) return appraisal(me, m.group(1), null);
        if ((m = match("POST /api/add-task-appraise/(.+)", r)) != null) return appraisal(me, m.group(1), json(body).getAsJsonArray());
        if (r.startsWith("GET /api/jpush_message/") || r.startsWith("PUT /api/jpush_message/")) return messages(me, r.substring(r.lastIndexOf('/') + 1), body);
        return notFound();
    }

    // ---------- auth and user ----------

    private Object login(JsonObject o) {
        for (User u : s.users) {
            if (u.phone.equals(str(o, "username")) && u.password.equals(str(o, "password"))) return ok(map("token", newToken(u)));
        }
        return fail(1, "用户名或密码错误");
    }

    private Object register(String invite, JsonObject o) {
        User parent = null;
        for (User u : s.users) if (invite.equals(u.invitationCode) && u.expireTime > now()) parent = u;
        if (parent == null) return fail(1, "邀请码无效或已过期");
        String phone = str(o, "phone");
        if (phone == null || !PHONE.matcher(phone).matches()) return fail(1, "手机号格式不正确");
        if (userByPhone(phone) != null) return fail(1, "该手机号已注册");
        String code = validSms(phone, 0);
        if (code == null || !code.equals(str(o, "smsCode"))) return fail(1, "验证码错误或已过期");
        User u = new User();
        u.id = String.valueOf(++seq);
        u.phone = phone;
        u.password = str(o, "password");
        u.nickname = str(o, "nickName");
        u.parentId = parent.id;
        s.users.add(u);
        smsCodes.remove(phone + "/0");
        return ok(map("token", newToken(u)));
    }

    private Object sms(User me, String phone, int type) {
        if (!PHONE.matcher(phone).matches()) return fail(0, "手机号格式不正确");
        User owner = userByPhone(phone);
        if (type == 0 && owner != null) return fail(0, "该手机号已注册");
        if (type == 2 && owner != null && owner != me) return fail(0, "该手机号已被其他账号绑定");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, new String[]{code, String.valueOf(now() + 5 * 60 * 1000)});
        lastSms.put(phone, code);
        System.out.println("[StubServer] SMS code for " + phone + " (type " + type + "): " + code);
        return ok(null);
    }

    private Object resetPwd(User me, JsonObject o) {
        if (!me.password.equals(str(o, "oldPassword"))) return fail(1, "原密码错误");
        me.password = str(o, "newPassword");
        tokens.values().removeAll(Collections.singleton(me.id));
        return ok(null);
    }

    private Object resetPhone(User me, JsonObject o) {
        String phone = str(o, "phone");
        if (phone == null || !PHONE.matcher(phone).matches()) return fail(1, "手机号格式不正确");
        User owner = userByPhone(phone);
        if (owner != null && owner != me) return fail(1, "该手机号已被其他账号绑定");
        String code = validSms(phone, 2);
        if (code == null || !code.equals(str(o, "smsCode"))) return fail(1, "验证码错误或已过期");
        smsCodes.remove(phone + "/2");
        me.phone = phone;
        tokens.values().removeAll(Collections.singleton(me.id));
        return ok(null);
    }

    private Object inviteCode(User me) {
        if (!me.isParent) return fail(1, "没有邀请权限");
        if (me.invitationCode == null || me.expireTime <= now()) {
            me.invitationCode = hex(4).toUpperCase();
            me.expireTime = now() + 7L * 24 * 3600 * 1000;
        }
        return ok(map("invitationCode", me.invitationCode, "expireTime", String.valueOf(me.expireTime)));
    }

    // ---------- tasks ----------

    private Object taskList(User me, Map<String, String> q) {
        Double lat = num(q.get("latitude")), lng = num(q.get("longitude")), radius = num(q.get("distance"));
        Set<String> media = ids(q.get("mediaId")), city = ids(q.get("cityId")), camp = ids(q.get("campaignId"));
        String from = q.get("startDateStr"), to = q.get("endDateStr"), text = q.get("searchText");
        List<Map<String, Object>> found = new ArrayList<>();
        int near = 0, inCity = 0;
        Named nearestCity = null;
        for (Named c : s.cities) {
            if (lat != null && lng != null && (nearestCity == null || metres(lat, lng, c.latitude, c.longitude) < metres(lat, lng, nearestCity.latitude, nearestCity.longitude))) nearestCity = c;
        }
        for (Task t : s.tasks) {
            if (me == null ? !t.isPublic : !t.assignees.contains(me.id)) continue;
            double d = lat == null || lng == null ? 0 : metres(lat, lng, t.latitude, t.longitude);
            if (lat != null && lng != null && d <= 3000) near++;
            if (nearestCity != null && nearestCity.id.equals(t.cityId)) inCity++;
            if (media != null && !media.contains(t.mediaId) || city != null && !city.contains(t.cityId) || camp != null && !camp.contains(t.campaignId)) continue;
            if (from != null && t.endDateStr.compareTo(from) < 0 || to != null && t.startDateStr.compareTo(to) > 0) continue;
            if (text != null && !(t.address + "\n" + t.name + "\n" + t.brandName + "\n" + t.clientName).contains(text)) continue;
            if (radius != null && radius > 0 && d > radius) continue;
            Map<String, Object> row = taskHead(t);
            String userId = me == null ? null : me.id;
            Res img = null;
            int videos = 0;
            for (Row rw : s.rowTemplates.get(t.rows)) {
                for (Slot sl : rw.slots) {
                    Res c = cur(t.id, userId, sl.gridPosition);
                    if (sl.gridFormat == 2) videos++;
                    else if (c != null && !SENDBACK.equals(c.state) && (img == null || c.createdAt > img.createdAt)) img = c;
                }
            }
            row.put("distance", d);
            row.put("defaultImgPath", img != null ? objectUrl(img.key) : t.coverKey == null ? null : objectUrl(t.coverKey));
            row.put("imgUploadTime", img == null ? null : img.createdAt);
            row.put("videoCount", videos);
            row.put("onAirState", rowState(t, userId, "on"));
            row.put("offAirState", rowState(t, userId, "off"));
            row.put("onAirCount", committed(t, userId, "on"));
            row.put("offAirCount", committed(t, userId, "off"));
            found.add(row);
        }
        found.sort(Comparator.comparingDouble(x -> (Double) x.get("distance")));
        Map<String, Object> data = page(found, q);
        if (me == null) data.put("additionalParams", map("near_task_count", near, "city_task_count", inCity));
        return ok(data);
    }

    private Object taskDetail(User me, String id) {
        Task t = task(id);
        if (t == null || !t.assignees.contains(me.id)) return fail(403, "浏览该任务权限不足");
        Map<String, Object> d = taskHead(t);
        d.put("campaignName", named(s.campaigns, t.campaignId).name);
        d.put("maxVideoShootingSeconds", t.maxVideoShootingSeconds);
        boolean appraised = true;
        for (int st : answers(t.id, me.id)) appraised &= st != 0;
        d.put("appraise", appraised);
        d.put("isAppraise", appraised);
        d.put("taskWordInfo", Arrays.asList(map("name", "任务名称", "value", t.name), map("name", "品牌", "value", t.brandName), map("name", "广告主", "value", t.clientName)));
        d.put("taskImageInfo", Arrays.asList(map("name", "媒体", "value", named(s.media, t.mediaId).chName), map("name", "城市", "value", named(s.cities, t.cityId).chName)));
        d.put("taskBanners", t.coverKey == null ? new ArrayList<>() : Collections.singletonList(map("url", objectUrl(t.coverKey))));
        List<Object> rows = new ArrayList<>();
        for (Row rw : s.rowTemplates.get(t.rows)) {
            List<Object> list = new ArrayList<>();
            for (Slot sl : rw.slots) {
                Res c = cur(t.id, me.id, sl.gridPosition);
                Map<String, Object> x = map("fileNameValue", sl.fileNameValue, "gridPosition", sl.gridPosition, "gridFormat", sl.gridFormat,
                        "state", c == null ? UNCOMPLETE : c.state, "url", "", "shootingTime", 0L, "shootingAddr", "", "longitude", 0.0, "latitude", 0.0);
                if (c != null) {
                    x.putAll(map("id", c.id, "url", objectUrl(c.key), "thumbnailUrl", c.thumbnailKey == null ? null : objectUrl(c.thumbnailKey),
                            "shootingTime", c.shootingTime, "shootingAddr", c.shootingAddr, "longitude", c.longitude, "latitude", c.latitude,
                            "deviceParam", c.deviceParam, "returnReasonList", reasons(c), "otherReason", c.otherReason));
                }
                list.add(x);
            }
            rows.add(map("rowName", rw.rowName, "list", list));
        }
        d.put("rows", rows);
        return ok(d);
    }

    /** Fields shared by the list row and the detail. */
    private Map<String, Object> taskHead(Task t) {
        return map("id", t.id, "name", t.name, "brandName", t.brandName, "clientName", t.clientName, "address", t.address,
                "mediaName", named(s.media, t.mediaId).chName, "startDateStr", t.startDateStr, "endDateStr", t.endDateStr,
                "startDay", t.startDateStr.replace('-', '.'), "endDay", t.endDateStr.replace('-', '.'), "latitude", t.latitude, "longitude", t.longitude);
    }

    /** Progress per campaign (q given) or the totals (q null); a row is done when its slots are all committed and none sent back. */
    private Object progress(User me, Map<String, String> q) {
        List<Map<String, Object>> list = new ArrayList<>();
        int[] total = new int[3];
        for (Named c : s.campaigns) {
            int[] n = new int[3];
            for (Task t : s.tasks) {
                if (!t.assignees.contains(me.id) || !c.id.equals(t.campaignId)) continue;
                n[0]++;
                if (Arrays.asList(WILLCHECK, COMPLETE).contains(rowState(t, me.id, "on"))) n[1]++;
                if (Arrays.asList(WILLCHECK, COMPLETE).contains(rowState(t, me.id, "off"))) n[2]++;
            }
            for (int i = 0; i < 3; i++) total[i] += n[i];
            if (n[0] > 0) list.add(map("id", c.id, "name", c.name, "taskCount", n[0], "onAirDoneCount", n[1], "offAirDoneCount", n[2]));
        }
        return ok(q != null ? page(list, q) : map("taskCount", total[0], "onAirDoneCount", total[1], "offAirDoneCount", total[2]));
    }

    // ---------- resources ----------

    private Object ossToken(User me) {
        // These credentials stay the same for the whole life of the server and carry a fixed
        // expiration, unlike Alibaba Cloud STS credentials, which expire soon after they are
        // issued.
        Map<String, Object> cred = map("accessKeyId", accessKeyId, "accessKeySecret", accessKeySecret, "securityToken", securityToken, "expiration", "2099-12-31T00:00:00Z");
        return ok(map("bucketName", BUCKET, "endpoint", base.substring(0, base.length() - 1),
                "objectNamePrefix", "task/" + me.id + "/", "credentials", cred));
    }

    private Object oss(HttpExchange ex, String key, byte[] body) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (ex.getRequestMethod().equals("PUT")) {
            // Only the key id before the colon and the security token header are compared; the
            // signature after the colon is not checked, unlike Aliyun OSS, which rejects a PUT
            // whose signature does not match.
            if (auth == null || !auth.startsWith("OSS " + accessKeyId + ":") || !securityToken.equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                return new Reply(403, "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8), "application/xml");
            }
            Obj o = putObject(key, body, ex.getRequestHeaders().getFirst("Content-Type"));
            Reply r = new Reply(200, new byte[0], "application/xml");
            r.headers.put("ETag", o.etag);
            r.headers.put("x-oss-request-id", hex(12).toUpperCase());
            return r;
        }
        Obj o = objects.get(key);
        if (o == null) return new Reply(404, "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8), "application/xml");
        Reply r = new Reply(200, o.data, o.type);
        r.headers.put("ETag", o.etag);
        return r;
    }

    private Object commit(User me, JsonArray items) {
        List<Object> done = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            Task t = task(str(o, "taskId"));
            if (t == null || !t.assignees.contains(me.id) || !o.has("gridPosition") || str(o, "resourcePath") == null) continue;
            int grid = o.get("gridPosition").getAsInt();
            Slot sl = slot(t, grid);
            Res c = cur(t.id, me.id, grid);
            if (sl == null || c != null && !SENDBACK.equals(c.state)) continue;
            Res r = new Res();
            r.id = String.valueOf(++seq);
            r.taskId = t.id;
            r.userId = me.id;
            r.gridPosition = grid;
            r.state = WILLCHECK;
            r.key = str(o, "resourcePath");
            r.thumbnailKey = str(o, "thumbnailPath");
            r.fileName = str(o, "fileName");
            r.shootingTime = o.has("shootingTime") ? o.get("shootingTime").getAsLong() : 0;
            r.shootingAddr = str(o, "shootingAddr");
            r.deviceParam = str(o, "deviceParam");
            r.latitude = o.has("latitude") ? o.get("latitude").getAsDouble() : 0;
            r.longitude = o.has("longitude") ? o.get("longitude").getAsDouble() : 0;
            r.createdAt = now();
            s.resources.add(r);
            done.add(map("taskId", t.id, "gridPosition", grid, "userId", me.id));
        }
        return ok(done);
    }

    private Object finishList(User me) {
        List<Res> mine = current(null, me.id);
        mine.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        List<Object> list = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Res r : mine) {
            Task t = task(r.taskId);
            Slot sl = slot(t, r.gridPosition);
            Obj o = objects.get(r.key);
            list.add(map("taskId", t.id, "taskStartDate", t.startDateStr, "taskEndDate", t.endDateStr, "mediaType", named(s.media, t.mediaId).chName,
                    "resourceStatus", r.state, "distance", String.valueOf(metres(r.latitude, r.longitude, t.latitude, t.longitude)), "location", t.address,
                    "gridFormat", sl.gridFormat, "fileNameValue", sl.fileNameValue, "fileSize", o == null ? 0 : o.data.length,
                    "resourceType", sl.gridFormat == 2 ? "视频" : "图片", "resourceUrl", objectUrl(r.key),
                    "videoThumbnailUrl", objectUrl(r.thumbnailKey != null ? r.thumbnailKey : r.key), "shootingTime", f.format(new Date(r.shootingTime)),
                    "shootingAddr", r.shootingAddr, "longitude", String.valueOf(r.longitude), "latitude", String.valueOf(r.latitude),
                    "deviceParam", r.deviceParam, "returnReasonList", reasons(r), "otherReason", r.otherReason));
        }
        return ok(list);
    }

    private Object appraisal(User me, String taskId, JsonArray post) {
        Task t = task(taskId);
        if (t == null || !t.assignees.contains(me.id)) return fail(403, "没有该任务的权限");
        int[] st = answers(taskId, me.id);
        if (post == null) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < st.length; i++) list.add(map("id", String.valueOf(i + 1), "content", s.appraisalItems.get(i), "status", st[i]));
            return ok(map("taskAppraiseVOList", list));
        }
        for (int i = 0; i < post.size(); i++) {
            JsonObject o = post.get(i).getAsJsonObject();
            int at = s.appraisalItems.indexOf(str(o, "content"));
            if (at < 0) at = i;
            if (at < st.length && o.has("status")) st[at] = o.get("status").getAsInt();
        }
        answers.put(taskId + "/" + me.id, st);
        return ok(null);
    }

    // ---------- messages and logs ----------

    private Object messages(User me, String op, byte[] body) {
        int type = 0;
        Set<String> ids = new HashSet<>();
        if (op.equals("read_message")) for (JsonElement e : json(body).getAsJsonArray()) ids.add(e.getAsString());
        else if (body.length > 0) type = json(body).getAsJsonObject().get("type").getAsInt();
        List<Msg> mine = new ArrayList<>();
        for (Msg m : s.messages) if (m.userId.equals(me.id) && !m.deleted) mine.add(m);
        mine.sort((a, b) -> Long.compare(b.pushTime, a.pushTime));
        int[] unread = new int[3];
        Msg[] first = new Msg[3];
        List<Object> list = new ArrayList<>();
        for (Msg m : mine) {
            boolean ofType = type == -1 || m.type == type;
            if (op.equals("read_message") && ids.contains(m.id) || op.equals("read_all") && ofType) m.status = 1;
            if (op.equals("remove_all") && ofType) m.deleted = true;
            if (op.equals("get_list") && ofType) list.add(map("id", m.id, "title", m.title, "content", m.content, "pushTime", m.pushTime, "status", m.status, "extras", m.extras));
            if (m.status == 0 && !m.deleted) unread[m.type]++;
            if (first[m.type] == null) first[m.type] = m;
        }
        switch (op) {
            case "get_message_count": return ok(unread[1] + unread[2]);
            case "get_list": return ok(list);
            case "get_menu": return ok(map("unreadSystemCount", unread[1], "unreadTaskCount", unread[2],
                    "firstSystemContent", first[1] == null ? null : first[1].content, "systemDate", first[1] == null ? null : first[1].pushTime,
                    "firstTaskContent", first[2] == null ? null : first[2].content, "taskDate", first[2] == null ? null : first[2].pushTime));
            case "read_message": case "read_all": case "remove_all": return ok(null);
            default: return notFound();
        }
    }

    private Object appLog(User me, Map<String, String> q, String contentType, byte[] body) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] sep = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int head = at + sep.length + 2, next = indexOf(body, sep, head);
            if (next < 0) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            String headers = new String(body, head, split - head, StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            files.put(m.find() ? m.group(1) : "part" + files.size(), Arrays.copyOfRange(body, split + 4, next - 2));
            at = next;
        }
        appLogs.add(map("phoneType", q.get("phoneType"), "phoneNumber", q.get("phoneNumber"), "flagType", q.get("flagType"),
                "userId", me == null ? null : me.id, "files", files));
        return ok(null);
    }

    // ---------- state helpers ----------

    private Res cur(String taskId, String userId, int grid) {
        Res found = null;
        for (Res r : s.resources) if (r.taskId.equals(taskId) && r.userId.equals(userId) && r.gridPosition == grid) found = r;
        return found;
    }

    /** The current resource per slot of this user, in one task or all (taskId null). */
    private List<Res> current(String taskId, String userId) {
        List<Res> out = new ArrayList<>();
        for (Res r : s.resources) if (r.userId.equals(userId) && (taskId == null || r.taskId.equals(taskId)) && cur(r.taskId, userId, r.gridPosition) == r) out.add(r);
        return out;
    }

    private String rowState(Task t, String userId, String kind) {
        Set<String> states = new HashSet<>();
        for (Row rw : s.rowTemplates.get(t.rows)) {
            if (!rw.kind.equals(kind)) continue;
            for (Slot sl : rw.slots) {
                Res c = userId == null ? null : cur(t.id, userId, sl.gridPosition);
                states.add(c == null ? UNCOMPLETE : c.state);
            }
        }
        for (String st : new String[]{SENDBACK, UNCOMPLETE, WILLCHECK}) if (states.contains(st)) return st;
        return COMPLETE;
    }

    private int committed(Task t, String userId, String kind) {
        int n = 0;
        for (Row rw : s.rowTemplates.get(t.rows)) {
            if (rw.kind.equals(kind)) for (Slot sl : rw.slots) if (userId != null && cur(t.id, userId, sl.gridPosition) != null) n++;
        }
        return n;
    }

    private int[] answers(String taskId, String userId) {
        int[] st = answers.get(taskId + "/" + userId);
        return st != null ? st.clone() : new int[s.appraisalItems.size()];
    }

    private List<Object> reasons(Res r) {
        List<Object> out = new ArrayList<>();
        if (SENDBACK.equals(r.state) && r.returnReasonIds != null) {
            for (String id : r.returnReasonIds) out.add(map("id", id, "content", named(s.returnReasons, id).content));
        }
        return out;
    }

    private Obj putObject(String key, byte[] data, String type) {
        Obj o = new Obj();
        o.data = data;
        o.type = type != null ? type : key.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            o.etag = "\"" + sb + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        objects.put(key, o);
        return o;
    }

    private String objectUrl(String key) {
        return base + BUCKET + "/" + key;
    }

    private Task task(String id) {
        for (Task t : s.tasks) if (t.id.equals(id)) return t;
        return null;
    }

    private Slot slot(Task t, int grid) {
        for (Row rw : s.rowTemplates.get(t.rows)) for (Slot sl : rw.slots) if (sl.gridPosition == grid) return sl;
        return null;
    }

    private Named named(List<Named> list, String id) {
        for (Named n : list) if (n.id.equals(id)) return n;
        return new Named();
    }

    private User userById(String id) {
        for (User u : s.users) if (u.id.equals(id)) return u;
        return null;
    }

    private User userByPhone(String phone) {
        for (User u : s.users) if (u.phone.equals(phone)) return u;
        return null;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return token;
    }

    /** The unexpired SMS code made for this phone and type, or null. */
    private String validSms(String phone, int type) {
        String[] c = smsCodes.get(phone + "/" + type);
        return c != null && Long.parseLong(c[1]) > now() ? c[0] : null;
    }

    // ---------- plumbing ----------

    private static Map<String, Object> ok(Object data) {
        return map("success", true, "code", 0, "message", "成功", "data", data);
    }

    private static Map<String, Object> fail(int code, String message) {
        return map("success", false, "code", code, "message", message);
    }

    private Reply notFound() {
        return new Reply(404, gson.toJson(fail(404, "接口不存在")).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> page(List<? extends Object> all, Map<String, String> q) {
        int num = q.containsKey("pageNum") ? Integer.parseInt(q.get("pageNum")) : 0;
        int size = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : 10;
        int from = Math.min(num * size, all.size());
        return map("content", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))), "totalElements", all.size());
    }

    private static Matcher match(String regex, String r) {
        Matcher m = Pattern.compile(regex).matcher(r);
        return m.matches() ? m : null;
    }

    private static JsonElement json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Double num(String v) {
        try {
            return v == null ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Set<String> ids(String v) {
        return v == null || v.isEmpty() ? null : new HashSet<>(Arrays.asList(v.split(",")));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(p.substring(0, eq), "UTF-8"), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
