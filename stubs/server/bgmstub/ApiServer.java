/*
 * A stand-in for the app's API server, which can't be had here. It serves the endpoints that
 * th.co.mirilix.bgm.z_service.iService calls, each answer computed from the request and from the
 * data file bgmstub/data.json on the class path (brands, models, sub-models, news). The users that
 * register or sign in are kept in memory for the server's life. APIService sends every request
 * here when the system property bgm.api.url is set.
 */
package bgmstub;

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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    private static final List<String> TYPES = Arrays.asList("car", "motorcycle");
    private static final int NEWCARS_PAGE = 10;
    private static final int NEWS_PAGE = 5;
    private static String running;

    private final JsonObject data;
    private final String base;
    /** Users by sid, and the uploaded pictures by name. */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, byte[]> pics = new HashMap<>();

    private static final class User {
        String sid, type, socialId, psw;
        JsonObject logged = new JsonObject();
    }

    private ApiServer(String base) {
        this.base = base;
        InputStream in = ApiServer.class.getResourceAsStream("/bgmstub/data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts one server per class loader on a free port, points bgm.api.url at it and returns its URL. */
    public static synchronized String ensureRunning() {
        if (running == null) {
            running = start(0, true);
        }
        System.setProperty("bgm.api.url", running);
        return running;
    }

    /** Runs the server on its own (port from args[0], default 8080) until killed. */
    public static void main(String[] args) {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, false);
        System.out.println("bgm stub API server on " + url + " (run the app with -Dbgm.api.url=" + url + ")");
    }

    private static String start(int port, boolean daemon) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            String url = "http://127.0.0.1:" + http.getAddress().getPort();
            ApiServer server = new ApiServer(url);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "bgmstub");
                t.setDaemon(daemon);
                return t;
            }));
            // The dispatcher thread takes the daemon state of the thread that starts it.
            Thread starter = new Thread(http::start);
            starter.setDaemon(daemon);
            starter.start();
            starter.join();
            return url;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (ctype.startsWith("multipart/form-data")) {
                multipart(body, ctype, form, files);
            } else {
                form(new String(body, StandardCharsets.ISO_8859_1), form);
            }
            String[] seg = path.replaceAll("^/+|/+$", "").split("/");
            if (path.startsWith("/pic/") && pics.containsKey(seg[1])) {
                send(ex, 200, "image/jpeg", pics.get(seg[1]));
            } else if (path.startsWith("/news/") && seg.length == 2) {
                JsonObject item = find(data.getAsJsonArray("news"), "ID", seg[1]);
                if (item == null) {
                    send(ex, 404, "text/plain", "no such news".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + s(item, "post_title") + "</h1><p>"
                            + s(item, "caption") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/api/model/")) {
                json(ex, news(form));
            } else if (path.equals("/api/")) {
                json(ex, member(form, files));
            } else if (path.equals("/api/bgm/newcars")) {
                json(ex, newCars(form));
            } else if (seg.length == 4 && path.startsWith("/api/bgm/") && TYPES.contains(seg[2])) {
                JsonElement answer = guide(seg[2], seg[3], form);
                if (answer == null) {
                    send(ex, 404, "text/plain", ("no such model or endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    json(ex, answer);
                }
            } else {
                send(ex, 404, "text/plain", ("not served: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- buyer's guide

    /** {type}/home, {type}/main, {type}/easy, {type}/budget and {type}/samemodel. */
    private JsonElement guide(String type, String endpoint, Map<String, String> f) {
        JsonObject t = data.getAsJsonObject(type);
        switch (endpoint) {
            case "home":
                return home(t);
            case "main":
                long[] price = range(f.get("price"));
                long[] engine = range(f.get("engine"));
                return list(t, (brand, m) -> in(f.get("brand"), s(brand, "id")) && in(f.get("mainmodel"), s(m, "id"))
                        && in(f.get("bodystyle"), s(m, "bodystyle"))
                        && anySub(m, "price", price) && anySub(m, "engine_cc", engine));
            case "easy":
                return list(t, (brand, m) -> tagged(m, "objective", f.get("objective"))
                        && tagged(m, "budget", f.get("budget")) && tagged(m, "behavior", f.get("behavior")));
            case "budget":
                String budget = f.getOrDefault("price", "").trim();
                JsonObject terms = t.getAsJsonObject("terms");
                return list(t, (brand, m) -> budget.isEmpty()
                        || monthly(minPrice(m), terms) <= Double.parseDouble(budget));
            case "samemodel":
                JsonObject[] found = model(f.getOrDefault("id", ""));
                if (found == null) {
                    return list(t, (brand, m) -> false);
                }
                // the look-alikes come from the found model's own category
                return list(found[2], (brand, m) -> m != found[1]
                        && s(m, "bodystyle").equals(s(found[1], "bodystyle")));
            default:
                return null;
        }
    }

    private JsonObject home(JsonObject t) {
        JsonObject easy = new JsonObject();
        easy.add("objective", t.get("objective"));
        easy.add("budget", t.get("easybudget"));
        easy.add("behavior", t.get("behavior"));
        JsonArray brands = new JsonArray();
        for (JsonElement b : t.getAsJsonArray("brands")) {
            JsonObject brand = new JsonObject();
            brand.addProperty("id", s(b, "id"));
            brand.addProperty("name", s(b, "name"));
            brand.addProperty("pic", "");
            brand.addProperty("pic_s", "");
            JsonArray models = new JsonArray();
            for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) {
                JsonObject model = new JsonObject();
                model.addProperty("id", s(m, "id"));
                model.addProperty("name", s(m, "name"));
                model.addProperty("pic", "");
                models.add(model);
            }
            brand.add("mainmodels", models);
            brands.add(brand);
        }
        JsonArray styles = new JsonArray();
        for (JsonElement st : data.getAsJsonArray("bodystyle")) {
            JsonObject style = st.getAsJsonObject().deepCopy();
            style.addProperty("pic", "");
            styles.add(style);
        }
        JsonObject main = new JsonObject();
        main.add("brand", brands);
        main.add("bodystyle", styles);
        main.add("price", steps(t.getAsJsonArray("price_steps")));
        main.add("engine", steps(t.getAsJsonArray("engine_steps")));
        JsonArray budget = new JsonArray();
        for (JsonElement v : t.getAsJsonArray("budget")) {
            budget.add(v.getAsString());
        }
        JsonObject home = new JsonObject();
        home.add("easy", easy);
        home.add("main", main);
        home.add("budget", budget);
        return home;
    }

    private static JsonArray steps(JsonArray values) {
        JsonArray out = new JsonArray();
        for (JsonElement v : values) {
            JsonObject step = new JsonObject();
            step.addProperty("value", v.getAsString());
            step.addProperty("value_format", new DecimalFormat("#,###").format(v.getAsLong()));
            out.add(step);
        }
        return out;
    }

    /** newcars: the car models, newest first, a page at a time (an empty pageno is page 1). */
    private JsonObject newCars(Map<String, String> f) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement m : list(data.getAsJsonObject("car"), (b, m) -> true).getAsJsonArray("models")) {
            all.add(m.getAsJsonObject());
        }
        all.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
        JsonObject answer = new JsonObject();
        answer.add("models", page(all, f.get("pageno"), NEWCARS_PAGE));
        return answer;
    }

    private interface ModelFilter {
        boolean test(JsonObject brand, JsonObject model);
    }

    /** Gson_Param_BuyersGuideList: the models of a category that pass the filter, in data order. */
    private JsonObject list(JsonObject t, ModelFilter filter) {
        JsonArray models = new JsonArray();
        for (JsonElement b : t.getAsJsonArray("brands")) {
            for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) {
                if (filter.test(b.getAsJsonObject(), m.getAsJsonObject())) {
                    models.add(model(b.getAsJsonObject(), m.getAsJsonObject()));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("models", models);
        return answer;
    }

    /** Brand, model and category ({"car"} or {"motorcycle"}) of a model id, or null. */
    private JsonObject[] model(String id) {
        for (String type : TYPES) {
            for (JsonElement b : data.getAsJsonObject(type).getAsJsonArray("brands")) {
                JsonObject m = find(b.getAsJsonObject().getAsJsonArray("models"), "id", id);
                if (m != null) {
                    return new JsonObject[] {b.getAsJsonObject(), m, data.getAsJsonObject(type)};
                }
            }
        }
        return null;
    }

    /** Gson_Param_Data of a model with its sub-models under "models"; numbers go out as strings. */
    private JsonObject model(JsonObject brand, JsonObject m) {
        JsonObject o = item(brand, m, s(m, "id"), s(brand, "name") + " " + s(m, "name"));
        o.addProperty("name", s(m, "name"));
        o.addProperty("idbodystyle", s(m, "bodystyle"));
        JsonArray subs = m.getAsJsonArray("subs");
        long minP = Long.MAX_VALUE, maxP = 0, minE = Long.MAX_VALUE, maxE = 0;
        JsonArray models = new JsonArray();
        for (JsonElement e : subs) {
            JsonObject sub = e.getAsJsonObject();
            long p = sub.get("price").getAsLong(), cc = sub.get("engine_cc").getAsLong();
            minP = Math.min(minP, p);
            maxP = Math.max(maxP, p);
            minE = Math.min(minE, cc);
            maxE = Math.max(maxE, cc);
            JsonObject so = item(brand, m, s(sub, "id"), s(brand, "name") + " " + s(m, "name") + " " + s(sub, "name"));
            for (Map.Entry<String, JsonElement> field : sub.entrySet()) {
                so.addProperty(field.getKey(), field.getValue().getAsString());
            }
            so.addProperty("price_min", String.valueOf(p));
            so.addProperty("price_th", money(p) + " บาท");
            models.add(so);
        }
        o.addProperty("price", String.valueOf(minP));
        o.addProperty("price_min", String.valueOf(minP));
        o.addProperty("price_th", (minP == maxP ? money(minP) : money(minP) + " - " + money(maxP)) + " บาท");
        o.addProperty("engine_cc", minE == maxE ? money(minE) : money(minE) + "-" + money(maxE));
        o.add("models", models);
        return o;
    }

    /** The fields a model and its sub-models share. */
    private static JsonObject item(JsonObject brand, JsonObject m, String id, String formulaname) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("formulaname", formulaname);
        o.addProperty("brand", s(brand, "name"));
        o.addProperty("idbrand", s(brand, "id"));
        o.addProperty("agent", s(brand, "agent"));
        o.addProperty("detail", s(brand, "detail"));
        o.addProperty("pic", "");
        o.addProperty("pic_s", "");
        o.addProperty("pic_brand", "");
        o.addProperty("pic_s_brand", "");
        o.addProperty("nationality_image", "");
        o.addProperty("link", "https://www.carguide.example/buyersguide/" + id);
        o.addProperty("date", s(m, "date"));
        o.addProperty("date_create", s(m, "date_create"));
        o.addProperty("date_update", s(m, "date").substring(0, 10));
        return o;
    }

    /** "min-max" with either end open; null or "" or "-" is fully open. */
    private static long[] range(String value) {
        long[] r = {Long.MIN_VALUE, Long.MAX_VALUE};
        String[] ends = (value == null ? "" : value).split("-", -1);
        if (!ends[0].trim().isEmpty()) {
            r[0] = Long.parseLong(ends[0].trim());
        }
        if (ends.length > 1 && !ends[1].trim().isEmpty()) {
            r[1] = Long.parseLong(ends[1].trim());
        }
        return r;
    }

    private static boolean anySub(JsonObject m, String field, long[] range) {
        for (JsonElement sub : m.getAsJsonArray("subs")) {
            long v = sub.getAsJsonObject().get(field).getAsLong();
            if (v >= range[0] && v <= range[1]) {
                return true;
            }
        }
        return false;
    }

    /** An empty or missing list matches everything; otherwise the value must be one of its items. */
    private static boolean in(String list, String value) {
        return list == null || list.trim().isEmpty() || Arrays.asList(list.replace(" ", "").split(",")).contains(value);
    }

    private static boolean tagged(JsonObject m, String tags, String wanted) {
        if (wanted == null || wanted.trim().isEmpty()) {
            return true;
        }
        for (JsonElement tag : m.getAsJsonArray(tags)) {
            if (tag.getAsString().equals(wanted.trim())) {
                return true;
            }
        }
        return false;
    }

    private static long minPrice(JsonObject m) {
        long min = Long.MAX_VALUE;
        for (JsonElement sub : m.getAsJsonArray("subs")) {
            min = Math.min(min, sub.getAsJsonObject().get("price").getAsLong());
        }
        return min;
    }

    /** Flat-rate monthly payment, as the budget screen states its terms (down %, % a year, months). */
    private static double monthly(long price, JsonObject terms) {
        double finance = price * (1 - terms.get("down").getAsDouble() / 100);
        int months = terms.get("months").getAsInt();
        double interest = finance * terms.get("rate").getAsDouble() / 100 * months / 12;
        return (finance + interest) / months;
    }

    // ---------------------------------------------------------------- news

    /** api/model/: the section's news (sec 1, 2 or 3), newest first, a page at a time. */
    private JsonObject news(Map<String, String> f) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("news")) {
            if (s(e, "sec").equals(f.get("sec"))) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.remove("sec");
                item.addProperty("link", base + "/news/" + s(e, "ID"));
                item.addProperty("cover", "");
                item.addProperty("cover_medium", "");
                items.add(item);
            }
        }
        items.sort((a, b) -> s(b, "post_date").compareTo(s(a, "post_date")));
        JsonObject answer = new JsonObject();
        answer.add("news", page(items, f.get("pageno"), NEWS_PAGE));
        return answer;
    }

    private static JsonArray page(List<JsonObject> all, String pageno, int size) {
        int page = pageno == null || pageno.trim().isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageno.trim()));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---------------------------------------------------------------- members

    /** api/: the member actions, answered as Gson_Param_User; errors as "error" with no sid. */
    private synchronized JsonObject member(Map<String, String> f, Map<String, byte[]> files) {
        String ac = f.getOrDefault("ac", ""), type = f.getOrDefault("type", "");
        String email = f.getOrDefault("email", "").trim().toLowerCase();
        if ("member-forgot".equals(f.get("section"))) {
            User u = byEmail(email);
            return u == null ? error("This email is not registered.") : answer(u);
        }
        User u;
        switch (ac) {
            case "register":
            case "login":
                if (type.equals("facebook") || type.equals("gmail")) {
                    String id = f.getOrDefault("sid", "");
                    if (id.isEmpty()) {
                        return error("Sign-in id missing.");
                    }
                    u = social(type, id);
                    if (u == null) {
                        u = newUser(type, f.getOrDefault("email", ""));
                        u.socialId = id;
                        profile(u, "first_name", f.getOrDefault("first_name", ""));
                        profile(u, "last_name", f.getOrDefault("last_name", ""));
                        u.logged.addProperty("pic", f.getOrDefault("image_url", ""));
                        name(u);
                    }
                    return answer(u);
                }
                if (!type.equals("email") || email.isEmpty() || f.getOrDefault("psw", "").isEmpty()) {
                    return error("Email and password are needed.");
                }
                u = byEmail(email);
                if (ac.equals("register")) {
                    if (u != null) {
                        return error("This email is already registered.");
                    }
                    u = newUser("email", email);
                    u.psw = f.get("psw");
                    return answer(u);
                }
                return u == null || !u.psw.equals(f.get("psw")) ? error("Wrong email or password.") : answer(u);
            case "read":
                u = users.get(f.getOrDefault("sid", ""));
                return u == null ? error("Unknown member.") : answer(u);
            case "update":
                u = users.get(f.getOrDefault("sid", ""));
                if (u == null) {
                    return error("Unknown member.");
                }
                if (!email.isEmpty()) {
                    u.logged.addProperty("email", email);
                }
                String birthdate = date(f.getOrDefault("birthdate", ""));
                if (!birthdate.isEmpty()) {
                    u.logged.addProperty("birthdate", birthdate);
                    profile(u, "birthdate", birthdate);
                }
                return answer(u);
            case "updateprofile":
                u = users.get(f.getOrDefault("sid", ""));
                if (u == null) {
                    return error("Unknown member.");
                }
                for (String key : new String[] {"first_name", "last_name", "gender", "addr1", "addr_sub_district",
                        "addr_district", "addr_province", "addr_zip", "addr_country"}) {
                    profile(u, key, f.getOrDefault(key, ""));
                }
                u.logged.addProperty("mobile", f.getOrDefault("mobile", ""));
                name(u);
                byte[] pic = files.get("pic");
                if (pic != null && pic.length > 0) {
                    String name = u.sid + "-" + (pics.size() + 1) + ".jpg";
                    pics.put(name, pic);
                    u.logged.addProperty("pic", base + "/pic/" + name);
                }
                return answer(u);
            default:
                return error("Unknown action: " + ac);
        }
    }

    private User newUser(String type, String email) {
        User u = new User();
        u.type = type;
        u.sid = "m" + (users.size() + 1) + Long.toHexString(System.nanoTime() & 0xffffff);
        u.logged.addProperty("sid", u.sid);
        u.logged.addProperty("name", "");
        u.logged.addProperty("email", email);
        u.logged.addProperty("mobile", "");
        u.logged.addProperty("pic", "");
        u.logged.addProperty("birthdate", "0000-00-00");
        JsonObject profile = new JsonObject();
        profile.addProperty("birthdate", "0000-00-00");
        JsonObject data = new JsonObject();
        data.add("profile", profile);
        u.logged.add("data", data);
        users.put(u.sid, u);
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.type.equals("email") && s(u.logged, "email").equals(email)) {
                return u;
            }
        }
        return null;
    }

    private User social(String type, String id) {
        for (User u : users.values()) {
            if (u.type.equals(type) && id.equals(u.socialId)) {
                return u;
            }
        }
        return null;
    }

    private static void profile(User u, String key, String value) {
        u.logged.getAsJsonObject("data").getAsJsonObject("profile").addProperty(key, value);
    }

    private static void name(User u) {
        JsonObject p = u.logged.getAsJsonObject("data").getAsJsonObject("profile");
        String first = p.has("first_name") ? s(p, "first_name") : "";
        String last = p.has("last_name") ? s(p, "last_name") : "";
        u.logged.addProperty("name", (first + " " + last).trim());
    }

    /** "1999-3-5" as "1999-03-05"; anything else as sent. */
    private static String date(String value) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(value.trim());
        return m.matches() ? String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3))) : value.trim();
    }

    private static JsonObject answer(User u) {
        JsonObject o = new JsonObject();
        o.add("logged", u.logged.deepCopy());
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject logged = new JsonObject();
        logged.addProperty("error", message);
        JsonObject o = new JsonObject();
        o.add("logged", logged);
        return o;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static String s(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (s(e, key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String money(long value) {
        return new DecimalFormat("#,###").format(value);
    }

    private static void form(String body, Map<String, String> out) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Just enough multipart/form-data for updateprofile: text fields into out, file parts into files. */
    private static void multipart(byte[] body, String ctype, Map<String, String> out, Map<String, byte[]> files) {
        String boundary = ctype.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                out.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JsonElement answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
