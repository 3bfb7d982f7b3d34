// Stand-in server on this machine, not the real servers: a small working replacement of the content
// server (/cm, answering from stubs/data/catalogue.json and keeping what the app sends in memory),
// plain stand-ins of the sign-in (/cas), billing (/billing) and ad (/ads/api, /vpaid) servers, and
// the files of stubs/data/ads (/ads) and stubs/data/media (/media).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
    // The address is the app's own setting (src/main/res/values/servers.xml); the files in
    // stubs/data name 127.0.0.1:8765 and are served with it.
    public static final String HOST = setting();
    private static final String DATA = "stubs/data/";
    // Test hooks travel as system properties, so they reach the server whichever class loader's
    // copy of this class started it.
    private static final String CONFIGURE = "stubserver.configure";
    private static final String FAIL = "stubserver.fail";
    private static final String ANSWER = "stubserver.answer:";
    private static final String LAST = "stubserver.last";

    private static boolean started;
    private static JsonObject cat;
    private static final Map<String, JsonObject> items = new HashMap<>();
    private static final Map<String, JsonObject> series = new HashMap<>();
    private static final Map<String, JsonObject> seasons = new HashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, JsonArray> comments = new HashMap<>();
    private static final Map<String, long[]> progress = new LinkedHashMap<>();
    private static final List<String> favorites = new ArrayList<>();
    private static final List<String> recent = new ArrayList<>();

    /** Starts the server once per JVM; a port already bound means another copy is running it. */
    public static synchronized void start() {
        if (started) return;
        try {
            load();
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(HOST.substring(HOST.lastIndexOf(':') + 1))), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // already served
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    /** Replaces the answer to a path (e.g. "/ads/api/configs/getAdConfig") with this JSON; null restores it. */
    public static void answer(String path, String json) {
        if (json == null) System.clearProperty(ANSWER + path);
        else System.setProperty(ANSWER + path, json);
    }

    /** Replaces the configuration answer (e.g. app_status 2); null restores the catalogue's. */
    public static void configure(String json) {
        if (json == null) System.clearProperty(CONFIGURE);
        else System.setProperty(CONFIGURE, json);
    }

    /** The next request to this path (e.g. "/cm/configure") answers HTTP 500. */
    public static void failNext(String path) {
        System.setProperty(FAIL, path);
    }

    /** True when no request has come in or been answered for this many milliseconds. */
    public static boolean quiet(long millis) {
        return System.currentTimeMillis() - Long.getLong(LAST, 0L) > millis;
    }

    private static void load() throws IOException {
        cat = JsonParser.parseString(read(DATA + "catalogue.json")).getAsJsonObject();
        for (JsonElement e : cat.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            index(item, item);
            if (item.has("seasons")) {
                for (JsonElement s : item.getAsJsonArray("seasons")) {
                    seasons.put(str(s, "id"), s.getAsJsonObject());
                    for (JsonElement ep : s.getAsJsonObject().getAsJsonArray("episodes")) {
                        index(ep.getAsJsonObject(), item);
                        series.put(str(ep, "id"), item);
                    }
                }
            }
        }
        for (JsonElement u : cat.getAsJsonArray("users")) users.put(str(u, "email"), u.getAsJsonObject());
        for (Map.Entry<String, JsonElement> c : cat.getAsJsonObject("comments").entrySet()) {
            comments.put(c.getKey(), c.getValue().getAsJsonArray());
        }
        for (JsonElement f : cat.getAsJsonArray("favorites")) favorites.add(f.getAsString());
    }

    /** Fills what every item shares: images, share link and stream (a series plays its episodes). */
    private static void index(JsonObject item, JsonObject owner) {
        String id = str(item, "id");
        if (!item.has("images")) item.add("images", owner.has("images") ? owner.get("images") : cat.get("images"));
        item.addProperty("share_urls", HOST + "/cm/items/" + id);
        if (!item.has("seasons")) {
            boolean live = item.has("type") && item.get("type").getAsInt() == 5;
            item.addProperty("link_play", HOST + "/media/" + (live ? "live" : "vod") + "/master.m3u8?id=" + id);
        }
        items.put(id, item);
    }

    private static void handle(HttpExchange ex) throws IOException {
        System.setProperty(LAST, String.valueOf(System.currentTimeMillis()));
        String path = ex.getRequestURI().getPath();
        Map<String, String> in = params(ex);
        int code = 200;
        Object answer;
        try {
            String fail = System.getProperty(FAIL);
            if (path.equals(fail) && fail.equals(System.clearProperty(FAIL))) throw new Fault(500, "Lỗi máy chủ");
            String[] seg = path.substring(1).split("/");
            String fixed = System.getProperty(ANSWER + path);
            synchronized (StubServer.class) {
                if (fixed != null) answer = JsonParser.parseString(fixed);
                else if (path.startsWith("/cm/")) answer = cm(ex, seg, in);
                else if (path.startsWith("/cas/")) answer = cas(ex, seg, in);
                else if (path.startsWith("/billing/")) answer = billing(seg);
                else answer = files(path, seg);
            }
        } catch (Fault f) {
            code = f.code;
            answer = message(f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = message(String.valueOf(e));
        }
        byte[] body = answer instanceof File ? (type(((File) answer).getName()).startsWith("application/octet")
                || ((File) answer).getName().endsWith(".png") ? Files.readAllBytes(((File) answer).toPath())
                : read(((File) answer).getPath()).getBytes(StandardCharsets.UTF_8))
                : answer.toString().getBytes(StandardCharsets.UTF_8);
        String type = answer instanceof File ? type(((File) answer).getName()) : "application/json; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        System.setProperty(LAST, String.valueOf(System.currentTimeMillis()));
    }

    private static Object cm(HttpExchange ex, String[] seg, Map<String, String> in) {
        boolean post = "POST".equals(ex.getRequestMethod());
        String id = seg.length > 2 ? seg[2] : null;
        switch (seg[1]) {
            case "configure":
                String configure = System.getProperty(CONFIGURE);
                return configure != null ? JsonParser.parseString(configure) : cat.get("configure");
            case "menus":
                return cat.get("menus");
            case "pages":
                JsonObject page = found(cat.getAsJsonObject("pages").getAsJsonObject(id));
                JsonObject out = new JsonObject();
                out.add("banners", refs(page.getAsJsonArray("banners")));
                JsonArray ribbons = new JsonArray();
                for (JsonElement r : page.getAsJsonArray("ribbons")) {
                    JsonObject ribbon = cat.getAsJsonObject("ribbons").getAsJsonObject(r.getAsString()).deepCopy();
                    ribbon.addProperty("id", r.getAsString());
                    ribbon.add("items", refs(ribbon.getAsJsonArray("items")));
                    ribbons.add(ribbon);
                }
                out.add("ribbons", ribbons);
                return out;
            case "ribbons":
                JsonObject ribbon = found(cat.getAsJsonObject("ribbons").getAsJsonObject(id));
                return list(refs(ribbon.getAsJsonArray("items")), in);
            case "items":
                found(items.get(id));
                if (seg.length == 3) return details(id);
                if (seg[3].equals("comments")) {
                    JsonArray list = comments.computeIfAbsent(id, k -> new JsonArray());
                    if (!post) return wrap("items", list);
                    JsonObject profile = user(ex).getAsJsonObject("profile");
                    JsonObject c = new JsonObject();
                    c.addProperty("display_name", (str(profile, "first_name") + " " + str(profile, "last_name")).trim());
                    c.addProperty("comment", in.get("content"));
                    c.addProperty("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
                    if (!str(profile, "avatar").isEmpty()) c.add("avatar", profile.get("avatar"));
                    list.add(c);
                    return c;
                }
                List<JsonObject> vod = catalogue(false);
                vod.remove(items.get(id));
                // "top" lists by views, "related" in catalogue order
                if (seg[3].equals("top")) vod.sort((a, b) -> b.get("views").getAsInt() - a.get("views").getAsInt());
                return list(array(vod), in);
            case "seasons":
                return wrap("episodes", found(seasons.get(id)).get("episodes"));
            case "channels":
                return array(catalogue(true));
            case "schedule":
                return schedule(found(items.get(in.get("channel_id"))), in.get("date"));
            case "progress":
                if (post) {
                    String content = in.get("content_id");
                    progress.remove(content);
                    progress.put(content, new long[]{Long.parseLong(in.get("progress")), Long.parseLong(in.get("duration"))});
                    return new JsonObject();
                }
                JsonArray watching = new JsonArray();
                for (JsonElement e : watched()) {
                    long[] p = progress.get(str(e, "id"));
                    if (p[0] < p[1]) watching.add(e);
                }
                return id == null ? wrap("items", watching) : watching;
            case "favorites":
                return list(refs(favorites), in);
            case "history":
                return wrap("items", watched());
            case "recent":
                return refs(recent);
        }
        throw new Fault(404, "Không tìm thấy");
    }

    /** Details of an item; an episode's details are its series' with the episode as default_episode. */
    private static JsonObject details(String id) {
        JsonObject owner = series.get(id);
        JsonObject d = (owner != null ? owner : items.get(id)).deepCopy();
        JsonObject episode = owner != null ? items.get(id) : null;
        if (episode == null && d.has("seasons")) {
            episode = d.getAsJsonArray("seasons").get(0).getAsJsonObject().getAsJsonArray("episodes").get(0).getAsJsonObject();
        }
        mark(d, id);
        if (episode != null) {
            JsonObject e = episode.deepCopy();
            e.add("episode_name", e.get("title"));
            mark(e, str(e, "id"));
            d.add("default_episode", e);
        }
        return d;
    }

    private static void mark(JsonObject o, String id) {
        o.addProperty("is_favorite", favorites.contains(id));
        o.addProperty("is_watchlater", recent.contains(id));
        o.addProperty("progress", progress.containsKey(id) ? progress.get(id)[0] : 0);
        if (o.has("link_play")) {
            JsonObject data = new JsonObject();
            data.add("dash_link_play", o.get("link_play"));
            JsonObject play = new JsonObject();
            play.addProperty("session_id", "session-" + id);
            play.add("data", data);
            o.add("play_info", play);
        }
    }

    /** The day's guide: the channel's programmes in turn, one an hour from local midnight. */
    private static JsonObject schedule(JsonObject channel, String date) {
        LocalDate day = date != null ? LocalDate.parse(date) : LocalDate.now();
        long midnight = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        JsonArray titles = channel.getAsJsonArray("programmes");
        JsonArray guide = new JsonArray();
        for (int h = 0; h < 24 && titles.size() > 0; h++) {
            JsonObject p = new JsonObject();
            String id = str(channel, "id") + "-" + day + "-" + h;
            p.addProperty("id", id);
            p.add("title", titles.get(h % titles.size()));
            p.add("short_description", channel.get("short_description"));
            p.addProperty("start_at", midnight + h * 3600);
            p.addProperty("end_at", midnight + (h + 1) * 3600);
            p.add("images", channel.get("images"));
            p.addProperty("link_play", HOST + "/media/vod/master.m3u8?id=" + id);
            guide.add(p);
        }
        return wrap("items", guide);
    }

    private static Object cas(HttpExchange ex, String[] seg, Map<String, String> in) {
        boolean post = "POST".equals(ex.getRequestMethod());
        String email = in.get("email");
        switch (seg[1]) {
            case "login":
                JsonObject u = users.get(email);
                if (u == null || !str(u, "password").equals(in.get("password"))) {
                    throw new Fault(400, "Email hoặc mật khẩu không đúng");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, email);
                JsonObject login = wrap("profile", u.get("profile"));
                login.addProperty("cas_token", token);
                return login;
            case "register":
                if (users.containsKey(email)) throw new Fault(400, "Email đã được đăng ký");
                JsonObject profile = new JsonObject();
                profile.addProperty("id", "u" + (users.size() + 1));
                profile.addProperty("first_name", in.get("first_name"));
                profile.addProperty("last_name", in.get("last_name"));
                profile.addProperty("email", email);
                JsonObject user = wrap("profile", profile);
                user.addProperty("email", email);
                user.addProperty("password", in.get("password"));
                users.put(email, user);
                return message("Vui lòng kiểm tra hộp thư để hoàn tất đăng ký");
            case "password":
                if (seg.length > 2) {
                    if (!users.containsKey(email)) throw new Fault(404, "Email chưa được đăng ký");
                    return message("Vui lòng kiểm tra hộp thư để khôi phục mật khẩu");
                }
                JsonObject me = user(ex);
                if (!str(me, "password").equals(in.get("old_password"))) throw new Fault(400, "Mật khẩu cũ không đúng");
                me.addProperty("password", in.get("password"));
                return message("Cập nhật thành công");
            case "profile":
                JsonObject mine = user(ex).getAsJsonObject("profile");
                for (String field : new String[]{"first_name", "last_name", "mobile", "avatar"}) {
                    if (post && in.containsKey(field)) mine.addProperty(field, in.get(field));
                }
                return mine;
            case "messages":
                return cat.get("messages");
            case "recent":
                found(items.get(seg[2]));
                if (recent.remove(seg[2])) return message("Đã xóa khỏi danh sách xem sau");
                recent.add(seg[2]);
                return message("Đã thêm vào danh sách xem sau");
        }
        throw new Fault(404, "Không tìm thấy");
    }

    /** Nothing is paid: no subscription, no payments, every code refused. */
    private static Object billing(String[] seg) {
        switch (seg[1]) {
            case "subscription":
                throw new Fault(404, "Tài khoản chưa đăng ký gói VIP");
            case "history":
                return new JsonArray();
            case "codes":
                throw new Fault(400, "Mã kích hoạt không hợp lệ");
        }
        throw new Fault(404, "Không tìm thấy");
    }

    /** The ad server's configuration and tags (a tag token names a VAST file), and the data files. */
    private static Object files(String path, String[] seg) {
        if (path.equals("/ads/api/configs/getAdConfig")) return new File(DATA + "ads/config.json");
        if (path.equals("/vpaid/api/vast/ads")) return new File(DATA + "ads/vpaid.xml");
        if (path.startsWith("/ads/api/adtags/")) {
            boolean found = new File(DATA + "ads/" + seg[3] + ".xml").isFile();
            JsonObject tag = new JsonObject();
            tag.addProperty("url", HOST + "/ads/" + seg[3] + ".xml");
            JsonObject out = wrap("data", array(found ? Collections.singletonList(tag) : Collections.<JsonObject>emptyList()));
            out.addProperty("status", found ? "OK" : "NOT_FOUND");
            return out;
        }
        File file = new File(DATA + path.substring(1));
        if ((seg[0].equals("ads") || seg[0].equals("media")) && !path.contains("..") && file.isFile()) return file;
        throw new Fault(404, "Không tìm thấy");
    }

    /** The catalogue's live channels, or all other items. */
    private static List<JsonObject> catalogue(boolean live) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("items")) {
            if ((e.getAsJsonObject().get("type").getAsInt() == 5) == live) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray watched() {
        List<String> ids = new ArrayList<>(progress.keySet());
        Collections.reverse(ids);
        return refs(ids);
    }

    private static JsonArray refs(Iterable<?> ids) {
        JsonArray out = new JsonArray();
        for (Object id : ids) {
            out.add(items.get(id instanceof JsonElement ? ((JsonElement) id).getAsString() : (String) id));
        }
        return out;
    }

    /** One page of a list, as {"items": [...]}, from the page (from 0) and limit parameters. */
    private static JsonObject list(JsonArray all, Map<String, String> in) {
        int limit = in.containsKey("limit") ? Integer.parseInt(in.get("limit")) : all.size();
        int from = in.containsKey("page") ? Integer.parseInt(in.get("page")) * limit : 0;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) page.add(all.get(i));
        return wrap("items", page);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static <T> T found(T value) {
        if (value == null) throw new Fault(404, "Không tìm thấy");
        return value;
    }

    private static JsonObject user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String email = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
        if (email == null) throw new Fault(401, "Vui lòng đăng nhập");
        return users.get(email);
    }

    private static String str(JsonElement o, String name) {
        JsonElement v = o.getAsJsonObject().get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Query and form fields, url-encoded or multipart. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        String body = new String(bytes(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int name = part.indexOf("name=\""), value = part.indexOf("\r\n\r\n");
                if (name > 0 && value > name) {
                    out.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 4, part.length() - 2));
                }
            }
            body = "";
        }
        for (String pair : (body + "&" + ex.getRequestURI().getRawQuery()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1:8765", HOST);
    }

    private static String setting() {
        String xml;
        try {
            xml = new String(Files.readAllBytes(new File("src/main/res/values/servers.xml").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int at = xml.indexOf("http://127.0.0.1:");
        return xml.substring(at, xml.indexOf('/', at + 7));
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String type(String name) {
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".xml")) return "application/xml";
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
