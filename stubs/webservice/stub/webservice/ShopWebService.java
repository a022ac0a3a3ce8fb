/*
 * A loopback HTTP server built on the JDK's HttpServer: the constructor parses the data file,
 * seeds one active user with its code and that user's proforma list, then binds and registers four
 * path contexts on a cached thread pool. Every context goes through handle, which reads the whole
 * body, runs the handler, turns a RuntimeException into a 500 JSON reply and sends no body for
 * HEAD. The rest and attach handlers lock the whole instance, and file takes the same lock only
 * around its counter and the uploads map, so the synchronized accessors see consistent users,
 * codes, proformas, uploads and hit counts. Content answers are rebuilt from the parsed JSON on
 * each call, with URLs prefixed by the bound address.
 */
package stub.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the company's shop web service, which can't be had here: a small working server on
 * loopback that answers the app's calls the way the WordPress web service does.
 * <ul>
 * <li>{@code wp-webservice/restfull.php?request=...}: GET or POST, parameters in the query string
 * (a form-encoded body is merged too; first_confirm reads its JSON body), JSON answers. {@code lang=fa}
 * picks the Farsi content, anything else the English one.</li>
 * <li>{@code wp-webservice/attach.php}: multipart upload (fields {@code extension}, {@code attach}).</li>
 * <li>{@code wp-content/uploads/...}: files of the data folder's uploads/, and uploaded files under
 * {@code attached_files/}; {@code partner/<slug>/}: a partner's page.</li>
 * </ul>
 * Content comes from shop-data.json (a test class path resource, or stubs/webservice-data/); users,
 * activation codes, proforma requests and uploads live in memory and change with requests. Issued
 * activation codes are printed (the real service texts them). URLs in answers point at this server.
 */
public final class ShopWebService {
    /** The product detail keys HtmlLoader.addToProductDetails reads; every one is always sent. */
    static final String[] DETAIL_KEYS = {"model", "normal_capacity", "type", "weight", "surface",
            "circuit_volume", "fin_spacing", "inlet", "outlet", "no_of_fan", "fan_diameter", "air_flow",
            "air_throw", "fan_brand", "speed", "current", "voltage", "heater_brand", "voltage2", "power",
            "tentative_data"};
    static final Set<String> ATTACH_EXTENSIONS = Set.of("jpg", "png", "pdf", "doc", "docx", "rar", "zip");
    static final String UPLOADS = "wp-content/uploads/", ATTACHED = "attached_files/", SECOND_ROOT = "137";

    public record User(String id, String mobile, String name, String company, String email, boolean active, String os) {}

    /** A proforma request; pdf null means not answered yet; params is the JSON of first_confirm's params. */
    public record Proforma(String id, String uid, String title, String pdf, String postType, String userState, String params) {
        Proforma withState(String state) { return new Proforma(id, uid, title, pdf, postType, state, params); }
    }

    private record Reply(int status, String type, byte[] body) {}

    private interface Handler { Reply run(HttpExchange ex, byte[] body) throws IOException; }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String domain;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Proforma> proformas = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 100, nextProformaId = 900;

    private ShopWebService(int port) throws IOException {
        byte[] json = readData("shop-data.json");
        if (json == null) throw new IOException("shop-data.json not found on the class path nor in stubs/webservice-data");
        data = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject seed = data.getAsJsonObject("seed"), u = seed.getAsJsonObject("user");
        String uid = s(u, "id");
        users.put(uid, new User(uid, s(u, "mobile"), s(u, "name"), s(u, "company"), s(u, "email"), true, ""));
        codes.put(uid, s(u, "code"));
        for (JsonElement e : seed.getAsJsonArray("factors")) {
            JsonObject f = e.getAsJsonObject();
            proformas.add(new Proforma(s(f, "id"), uid, s(f, "title"), s(f, "pdf"), s(f, "post_type"), s(f, "user_state"), "[]"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        domain = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/wp-webservice/restfull.php", ex -> handle(ex, this::rest));
        server.createContext("/wp-webservice/attach.php", ex -> handle(ex, this::attach));
        server.createContext("/" + UPLOADS, ex -> handle(ex, this::file));
        server.createContext("/partner/", ex -> handle(ex, this::partnerPage));
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), loading shop-data.json. */
    public static ShopWebService start(int port) throws IOException { return new ShopWebService(port); }

    public static void main(String[] args) throws IOException {
        ShopWebService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ShopWebService listening on " + s.domain());
    }

    public void stop() { server.stop(0); pool.shutdownNow(); }
    public String domain() { return domain; }
    public String restFulUrl() { return domain + "wp-webservice/restfull.php"; }
    public int port() { return server.getAddress().getPort(); }

    /** Requests served by name: restfull.php's request names, "attach" (attach.php), "uploads" (files). */
    public synchronized int hits(String request) { return hits.getOrDefault(request, 0); }
    public synchronized User user(String id) { return users.get(id); }
    public synchronized User userByMobile(String mobile) {
        return users.values().stream().filter(x -> x.mobile().equals(digits(mobile))).findFirst().orElse(null);
    }
    /** The seeded user (its activation code is in shop-data.json, seed.user.code). */
    public User seedUser() { return user(s(data.getAsJsonObject("seed").getAsJsonObject("user"), "id")); }
    /** The activation code currently valid for uid (the last one issued), or null. */
    public synchronized String activationCode(String uid) { return codes.get(uid); }
    /** The proforma requests of uid, oldest first. */
    public synchronized List<Proforma> proformas(String uid) {
        return proformas.stream().filter(p -> p.uid().equals(uid)).toList();
    }
    public synchronized List<String> uploadNames() { return List.copyOf(uploads.keySet()); }
    public synchronized byte[] upload(String name) { byte[] b = uploads.get(name); return b == null ? null : b.clone(); }

    // ---------------------------------------------------------------- restfull.php

    private synchronized Reply rest(HttpExchange ex, byte[] body) {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.contains("x-www-form-urlencoded")) query(new String(body, StandardCharsets.UTF_8)).forEach(q::putIfAbsent);
        String req = q.getOrDefault("request", ""), lang = "fa".equals(q.get("lang")) ? "fa" : "en";
        count(req);
        JsonObject l = data.getAsJsonObject(lang);
        JsonElement out = switch (req) {
            case "contact", "about" -> obj("result", obj("content_app", loc(l.get(req), lang)));
            case "services" -> obj("result", obj("post_title", s(l.getAsJsonObject("services"), "post_title"),
                    "content_mobile", s(l.getAsJsonObject("services"), "content_mobile")));
            case "project" -> obj("result", obj("content_mobile", s(l.getAsJsonObject("project"), "content_mobile"),
                    "images", urls(l.getAsJsonObject("project").getAsJsonArray("images"))));
            case "certification" -> obj("result", map(l.getAsJsonArray("certification"), c -> obj("src", url(s(c, "src")), "title", s(c, "title"))));
            case "partners" -> obj("result", obj("images", map(l.getAsJsonArray("partners"),
                    p -> obj("logo", url(s(p, "logo")), "name", s(p, "name"), "url", domain + "partner/" + s(p, "slug") + "/"))));
            case "catelogue" -> obj("result", obj("catelogue", map(l.getAsJsonArray("catelogue"),
                    c -> obj("name", s(c, "name"), "file", obj("file_url", url(s(c, "file")))))));
            case "news", "articles" -> obj("result", posts(l.getAsJsonObject(req), q));
            case "categories" -> obj("result", l.getAsJsonArray("categories").deepCopy());
            case "products" -> obj("result", map(l.getAsJsonArray("products"), p -> s(p, "cat_id").equals(q.get("parent_id")) ? product(p) : null));
            case "get_all_producs" -> {
                String text = q.getOrDefault("query", "").toLowerCase();
                yield obj("result", map(l.getAsJsonArray("products"),
                        p -> !text.isBlank() && s(p, "post_title").toLowerCase().contains(text) ? product(p) : null));
            }
            case "request_products" -> obj("result", requestProducts(q.getOrDefault("parent_id", "0"), lang));
            case "login" -> login(q);
            case "register" -> register(q, lang);
            case "update_user" -> updateUser(q, lang);
            case "resend_activation" -> {
                User u = users.get(q.getOrDefault("uid", ""));
                if (u == null) yield obj("response", 0, "msg", "unknown user");
                issueCode(u);
                yield obj("response", 1, "msg", "fa".equals(lang) ? "کد فعال‌سازی ارسال شد" : "Activation code sent");
            }
            case "activate" -> {
                String uid = q.getOrDefault("uid", ""), code = digits(q.getOrDefault("code", ""));
                boolean ok = users.containsKey(uid) && !code.isEmpty() && code.equals(codes.get(uid));
                if (ok) users.computeIfPresent(uid, (k, u) -> new User(u.id(), u.mobile(), u.name(), u.company(), u.email(), true, u.os()));
                yield obj("response", ok ? 1 : 0);
            }
            case "first_confirm" -> firstConfirm(q, body);
            case "get_factors" -> {
                JsonArray list = new JsonArray();
                for (int i = proformas.size() - 1; i >= 0; i--) {
                    Proforma p = proformas.get(i);
                    if (p.uid().equals(q.get("uid"))) list.add(obj("id", p.id(), "title", p.title(), "pdf", p.pdf(),
                            "post_type", p.postType(), "user_state", p.userState()));
                }
                yield obj("response", list.size() > 0 ? 1 : 0, "result", list);
            }
            case "user_accept", "user_refresh" -> setUserState(q, req.equals("user_accept") ? "accept" : "refresh");
            default -> null;
        };
        return out == null ? json(404, obj("response", 0, "msg", "unknown request: " + req)) : json(200, out);
    }

    /** news/articles, newest first: cur_id = that one item; last_id = only ids below it; then offset, limit. */
    private JsonArray posts(JsonObject c, Map<String, String> q) {
        int first = c.get("first_id").getAsInt(), n = c.get("count").getAsInt();
        int lastId = intParam(q, "last_id", Integer.MAX_VALUE), curId = intParam(q, "cur_id", -1);
        int offset = intParam(q, "offset", 0), limit = intParam(q, "limit", Integer.MAX_VALUE);
        JsonArray titles = c.getAsJsonArray("titles"), out = new JsonArray();
        for (int i = n; i >= 1; i--) {
            int id = first + i - 1;
            if (id >= lastId || (curId != -1 && id != curId)) continue;
            if (offset > 0) { offset--; continue; }
            if (out.size() >= limit) break;
            String num = String.valueOf(i);
            out.add(obj("post_id", String.valueOf(id), "post_title", titles.get((i - 1) % titles.size()).getAsString().replace("{n}", num),
                    "image", UPLOADS + s(c, "image"), "description", s(c, "description").replace("{n}", num)));
        }
        return out;
    }

    /** First tree product: image is a path (the app prefixes Domain), images and pdf are URLs. */
    private JsonObject product(JsonObject p) {
        return obj("post_id", s(p, "post_id"), "cat_id", s(p, "cat_id"), "post_title", s(p, "post_title"),
                "image", UPLOADS + s(p, "image"), "description", s(p, "description"), "pdf", url(s(p, "pdf")),
                "images", urls(p.getAsJsonArray("images")));
    }

    /** parent 0, the root or a category with subcategories: the second tree flat; a leaf: its products. */
    private JsonArray requestProducts(String parent, String lang) {
        JsonArray tree = data.getAsJsonArray("tree2");
        boolean hasChildren = parent.equals("0") || parent.equals(SECOND_ROOT)
                || tree.asList().stream().anyMatch(c -> s(c.getAsJsonObject(), "parent_id").equals(parent));
        if (hasChildren) return map(tree, c -> obj("id", s(c, "id"), "parent_id", s(c, "parent_id"), "name", loc(c.get("name"), lang)));
        return map(data.getAsJsonArray("products2"), p -> {
            if (!s(p, "cat_id").equals(parent)) return null;
            JsonObject o = obj("post_id", s(p, "post_id"), "cat_id", s(p, "cat_id"), "model", s(p, "model"),
                    "image", map(p.getAsJsonArray("images"), null, i -> obj("src", url(i.getAsString()))),
                    "description", loc(p.get("description"), lang), "pdf", url(s(p, "pdf")), "price", loc(p.get("price"), lang));
            JsonObject d = p.getAsJsonObject("details");
            for (String k : DETAIL_KEYS) if (!k.equals("model")) o.addProperty(k, loc(d.get(k), lang));
            return o;
        });
    }

    private JsonObject login(Map<String, String> q) {
        User u = userByMobile(q.getOrDefault("mobile", ""));
        if (u == null || u.mobile().isEmpty()) return obj("response", 0, "result", obj("id", "", "display_name", "", "username", "", "company", ""));
        if (!q.getOrDefault("os", "").isEmpty()) users.put(u.id(), u = new User(u.id(), u.mobile(), u.name(), u.company(), u.email(), u.active(), q.get("os")));
        if (!codes.containsKey(u.id())) issueCode(u);
        return obj("response", 1, "result", obj("id", u.id(), "display_name", u.name(), "username", u.mobile(), "company", u.company()));
    }

    private JsonObject register(Map<String, String> q, String lang) {
        String name = q.getOrDefault("arsheh_nikname", ""), company = q.getOrDefault("company_name", ""),
                mobile = digits(q.getOrDefault("mobile", ""));
        boolean fa = "fa".equals(lang);
        if (name.isEmpty() || company.isEmpty() || mobile.isEmpty() || userByMobile(mobile) != null)
            return obj("response", 0, "msg", fa ? "ثبت‌نام انجام نشد" : "Registration refused",
                    "result", obj("user_id", "", "name", "", "password", "", "company_name", ""));
        User u = new User(String.valueOf(nextUserId++), mobile, name, company, q.getOrDefault("email", ""), false, q.getOrDefault("os", ""));
        users.put(u.id(), u);
        issueCode(u);
        // The app keeps 'password' as the user name, which it later sends as the mobile number.
        return obj("response", 1, "msg", fa ? "ثبت‌نام انجام شد" : "Registered",
                "result", obj("user_id", u.id(), "name", name, "password", mobile, "company_name", company));
    }

    private JsonObject updateUser(Map<String, String> q, String lang) {
        boolean fa = "fa".equals(lang);
        User u = users.get(q.getOrDefault("userid", "")), other = userByMobile(q.getOrDefault("mobile", ""));
        if (u == null) return obj("response", 0, "msg", fa ? "کاربر یافت نشد" : "Unknown user", "result", new JsonObject());
        if (other != null && other != u) return obj("response", 0, "msg", fa ? "این شماره قبلا ثبت شده است" : "That mobile number is taken", "result", new JsonObject());
        String mobile = digits(q.getOrDefault("mobile", ""));
        users.put(u.id(), new User(u.id(), mobile.isEmpty() ? u.mobile() : mobile, q.getOrDefault("arsheh_nikname", u.name()),
                q.getOrDefault("company_name", u.company()), q.getOrDefault("email", u.email()), u.active(), u.os()));
        return obj("response", 1, "msg", fa ? "اطلاعات شما ویرایش شد" : "Profile updated", "result", new JsonObject());
    }

    private JsonObject firstConfirm(Map<String, String> q, byte[] body) {
        JsonObject b;
        try { b = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(); }
        catch (RuntimeException e) { return obj("response", 0, "msg", "body is not a JSON object"); }
        String uid = b.has("uid") ? b.get("uid").getAsString() : q.getOrDefault("uid", "");
        JsonElement params = b.get("params");
        if (!users.containsKey(uid) || params == null || !params.isJsonArray() || params.getAsJsonArray().isEmpty())
            return obj("response", 0, "msg", "unknown user or no items");
        String id = String.valueOf(nextProformaId++);
        proformas.add(new Proforma(id, uid, "درخواست پیش‌فاکتور " + id + " (" + params.getAsJsonArray().size() + " قلم)",
                null, "request", "", gson.toJson(params)));
        return obj("response", 1, "msg", "ok", "result", obj("id", id));
    }

    private JsonObject setUserState(Map<String, String> q, String state) {
        String mobile = digits(q.getOrDefault("mobile", ""));
        for (int i = 0; i < proformas.size(); i++) {
            Proforma p = proformas.get(i);
            if (!p.id().equals(q.get("id"))) continue;
            if (!mobile.isEmpty() && !mobile.equals(users.get(p.uid()).mobile())) return obj("response", 0, "msg", "not this user's request");
            proformas.set(i, p.withState(state));
            return obj("response", 1, "msg", "ok");
        }
        return obj("response", 0, "msg", "unknown request id");
    }

    private void issueCode(User u) {
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(u.id(), code);
        System.out.println("ShopWebService: activation code for user " + u.id() + " (" + u.mobile() + "): " + code);
    }

    // ---------------------------------------------------------------- attach.php, files

    private synchronized Reply attach(HttpExchange ex, byte[] body) {
        count("attach");
        Map<String, Object[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        Object[] file = parts.get("attach"), extPart = parts.get("extension");
        String fileName = file == null || file[0] == null ? "" : ((String) file[0]).replaceAll(".*[/\\\\]", "");
        String ext = extPart == null ? "" : new String((byte[]) extPart[1], StandardCharsets.UTF_8).trim().toLowerCase().replaceFirst("^\\.", "");
        if (ext.isEmpty() && fileName.contains(".")) ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        if (file == null || ((byte[]) file[1]).length == 0 || !ATTACH_EXTENSIONS.contains(ext)) return json(200, obj("result", 0));
        String base = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        base = base.replaceAll("[^A-Za-z0-9_-]+", "-");
        String name = (uploads.size() + 1) + "-" + (base.isEmpty() ? "attach" : base) + "." + ext;
        uploads.put(name, (byte[]) file[1]);
        return json(200, obj("result", name));
    }

    private Reply file(HttpExchange ex, byte[] body) throws IOException {
        synchronized (this) { count("uploads"); }
        String rel = ex.getRequestURI().getPath().substring(UPLOADS.length() + 1);
        byte[] b = null;
        if (!rel.contains("..") && !rel.startsWith("/") && rel.substring(rel.lastIndexOf('/') + 1).contains(".")) {
            synchronized (this) { if (rel.startsWith(ATTACHED)) b = uploads.get(rel.substring(ATTACHED.length())); }
            if (b == null) b = readData("uploads/" + rel);
        }
        if (b == null) return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        String e = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (e) {
            case "png" -> "image/png"; case "jpg", "jpeg" -> "image/jpeg"; case "pdf" -> "application/pdf";
            default -> "application/octet-stream";
        };
        return new Reply(200, type, b);
    }

    /** The page a partner's url opens: just its name. */
    private Reply partnerPage(HttpExchange ex, byte[] body) {
        String slug = ex.getRequestURI().getPath().replaceAll("^/partner/|/$", "");
        for (String lang : new String[]{"en", "fa"})
            for (JsonElement p : data.getAsJsonObject(lang).getAsJsonArray("partners"))
                if (s(p.getAsJsonObject(), "slug").equals(slug))
                    return new Reply(200, "text/html; charset=utf-8", ("<html><body><h1>" + s(p.getAsJsonObject(), "name")
                            + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private void handle(HttpExchange ex, Handler h) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Reply r;
            try { r = h.run(ex, body); }
            catch (RuntimeException e) { e.printStackTrace(); r = json(500, obj("response", 0, "msg", String.valueOf(e))); }
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), head || r.body().length == 0 ? -1 : r.body().length);
            if (!head) ex.getResponseBody().write(r.body());
        } finally {
            ex.close();
        }
    }

    private Reply json(int status, JsonElement e) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private void count(String name) { hits.merge(name, 1, Integer::sum); }

    private String url(String name) { return name == null || name.isEmpty() ? "" : domain + UPLOADS + name; }

    private JsonArray urls(JsonArray names) { return map(names, null, n -> new JsonPrimitive(url(n.getAsString()))); }

    private static JsonArray map(JsonArray in, java.util.function.Function<JsonObject, JsonElement> f) {
        return map(in, f, null);
    }

    /** Maps each element (as an object with f, or as itself with g), leaving out nulls. */
    private static JsonArray map(JsonArray in, java.util.function.Function<JsonObject, JsonElement> f,
                                 java.util.function.Function<JsonElement, JsonElement> g) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonElement r = f != null ? f.apply(e.getAsJsonObject()) : g.apply(e);
            if (r != null) out.add(r);
        }
        return out;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement je ? je
                    : v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A plain string, or {"fa":..,"en":..} picked by lang; missing means "". */
    private static String loc(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonObject() ? s(e.getAsJsonObject(), lang) : e.getAsString();
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try { return Integer.parseInt(q.get(key)); } catch (RuntimeException e) { return def; }
    }

    /** Persian and Arabic-Indic digits to ASCII, trimmed (mobile numbers and codes may be typed either way). */
    private static String digits(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.trim().toCharArray())
            b.append(c >= '\u06F0' && c <= '\u06F9' ? (char) ('0' + c - '\u06F0') : c >= '\u0660' && c <= '\u0669' ? (char) ('0' + c - '\u0660') : c);
        return b.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.putIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)).trim());
        }
        return m;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** multipart/form-data: field name -> {file name or null, content}. */
    private static Map<String, Object[]> multipart(String contentType, byte[] body) {
        Map<String, Object[]> parts = new HashMap<>();
        Matcher bm = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (bm == null || !bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int end = indexOf(body, next, start), headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (end < 0 || headEnd < 0 || headEnd > end) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null, Arrays.copyOfRange(body, headEnd + 4, end)});
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A data file: the class path resource /name, else stubs/webservice-data/name; null if neither. */
    private static byte[] readData(String name) throws IOException {
        try (InputStream in = ShopWebService.class.getResourceAsStream("/" + name)) {
            if (in != null) return in.readAllBytes();
        }
        Path p = Path.of("stubs/webservice-data", name);
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }
}
