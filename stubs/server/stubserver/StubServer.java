/*
 * Stub server: a stand-in for the app's back end, which is not available.
 * All state (users, tokens, codes, histories, reviews, activations, uploads)
 * is kept in memory and lost when the process ends. Meant for local runs and tests.
 * It listens on 127.0.0.1 only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

    static final String ISSUED_CODES_FILE = "stubs/server/issued-codes.txt";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static class Code {
        String id, url, type, socialPortalUrl;
        int accessCount;
        long created = System.currentTimeMillis();
    }

    static class Review {
        String id, codeId, userName, text;
        int score, likes, dislikes;
        long created = System.currentTimeMillis();
    }

    static class Entry {
        Code code;
        boolean favorite;
        Entry(Code code) { this.code = code; }
    }

    static class User {
        String email, password;
        List<Entry> history = new ArrayList<Entry>(); // newest first
    }

    /** Thrown by a handler to answer with an error reply. */
    static class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        Failure(String message) { super(message); }
    }

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>(); // token -> e-mail
    private final Map<String, Code> codesById = new LinkedHashMap<String, Code>();
    private final Map<String, Code> codesByUrl = new HashMap<String, Code>();
    private final Map<String, Review> reviews = new LinkedHashMap<String, Review>();
    private final Map<String, String> issuedCodes = new HashMap<String, String>(); // uuid -> verification code
    private final Map<String, String> activations = new HashMap<String, String>(); // uuid -> link
    private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    private final Map<String, List<Code>> deviceCodes = new HashMap<String, List<Code>>(); // deviceId -> codes queried signed out, newest first
    private int nextCodeId = 1, nextReviewId = 1, nextUploadId = 1;

    private HttpServer server;
    private ExecutorService executor;

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        stub.loadIssuedCodes(new File(ISSUED_CODES_FILE));
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub);
        stub.executor = Executors.newFixedThreadPool(4);
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer stub = start(port);
        System.out.println("Stub server listening on http://127.0.0.1:" + stub.getPort());
    }

    private void loadIssuedCodes(File file) throws IOException {
        if (!file.isFile()) {
            System.err.println("Stub server: " + file + " not found; no codes can be activated.");
            return;
        }
        for (String line : Files.readAllLines(file.toPath(), UTF8)) {
            line = line.trim();
            int comma = line.indexOf(',');
            if (line.isEmpty() || line.startsWith("#") || comma < 0) continue;
            issuedCodes.put(line.substring(0, comma).trim().toLowerCase(Locale.ROOT), line.substring(comma + 1).trim());
        }
    }

    // ---- HTTP plumbing ----

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        int httpStatus = 200;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            // Use the raw request target: the JDK would read "//mobile/x.htm" as host "mobile" + path "/x.htm".
            String path = exchange.getRequestURI().toString().replaceFirst("[?#].*$", "");
            reply = dispatch(path, body);
            if (reply == null) {
                httpStatus = 404;
                reply = error("Unknown request: " + path);
            }
        } catch (Failure f) {
            reply = error(f.getMessage());
        } catch (Exception e) {
            httpStatus = 500;
            reply = error("Server error: " + e);
        }
        byte[] out = MAPPER.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(httpStatus, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> dispatch(String path, byte[] body) throws Failure {
        if (path.endsWith("/upload/uploadFile.htm")) return upload(body);
        Map<String, Object> req;
        try {
            req = MAPPER.readValue(body, Map.class);
        } catch (Exception e) {
            throw new Failure("Request body is not a JSON object.");
        }
        if (req == null) throw new Failure("Request body is not a JSON object.");
        if (path.endsWith("/mobile/signup.htm")) return signup(req);
        if (path.endsWith("/mobile/login.htm")) return login(req);
        if (path.endsWith("/mobile/resetPassword.htm")) return resetPassword(req);
        if (path.endsWith("/mobile/syncHistory.htm")) return syncHistory(req);
        if (path.endsWith("/mobile/queryExternalQrCode.htm")) return queryCode(req, false);
        if (path.endsWith("/mobile/queryExternalQrCodeById.htm")) return queryCode(req, true);
        if (path.endsWith("/mobile/updateFavorite.htm")) return updateFavorite(req);
        if (path.endsWith("/mobile/deleteHistory.htm")) return deleteHistory(req);
        if (path.endsWith("/mobile/queryExtCodeReviews.htm")) return queryReviews(req);
        if (path.endsWith("/mobile/addExtCodeReview.htm")) return addReview(req);
        if (path.endsWith("/mobile/extCodeReviewGood.htm")) return rateReview(req, true);
        if (path.endsWith("/mobile/extCodeReviewPoor.htm")) return rateReview(req, false);
        if (path.endsWith("/mobile/barcodeActivation.htm")) return activate(req);
        return null;
    }

    // ---- helpers ----

    private static Map<String, Object> success() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", "success");
        return m;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", "error");
        m.put("errorMessage", message);
        return m;
    }

    private static String str(Map<String, Object> req, String key) {
        Object v = req.get(key);
        if (v == null) return null;
        String s = v.toString().trim();
        return s.isEmpty() ? null : s;
    }

    private static String need(Map<String, Object> req, String key) throws Failure {
        String s = str(req, key);
        if (s == null) throw new Failure("Missing field: " + key);
        return s;
    }

    private static String emailOf(Map<String, Object> req) throws Failure {
        return need(req, "email").toLowerCase(Locale.ROOT);
    }

    private String newToken(String email) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, email);
        return token;
    }

    /** The signed-in user, or null. */
    private User userOf(Map<String, Object> req) {
        String token = str(req, "secToken");
        String email = token == null ? null : tokens.get(token);
        return email == null ? null : users.get(email);
    }

    private User needUser(Map<String, Object> req) throws Failure {
        User u = userOf(req);
        if (u == null) throw new Failure("Not signed in.");
        return u;
    }

    private Code findOrMake(String url) {
        Code c = codesByUrl.get(url);
        if (c != null) return c;
        c = new Code();
        c.id = String.valueOf(nextCodeId++);
        c.url = url;
        String lower = url.toLowerCase(Locale.ROOT);
        c.type = lower.startsWith("wifi:") ? "WIFI"
                : lower.contains("http://") || lower.contains("https://") || lower.startsWith("www.") ? "URL"
                : "TEXT";
        for (Map.Entry<String, String> a : activations.entrySet())
            if (lower.contains(a.getKey())) c.socialPortalUrl = a.getValue();
        codesById.put(c.id, c);
        codesByUrl.put(url, c);
        return c;
    }

    private static Entry entryFor(User u, Code c) {
        for (Entry e : u.history) if (e.code == c) return e;
        return null;
    }

    private static void addToHistory(User u, Code c) {
        if (entryFor(u, c) == null) u.history.add(0, new Entry(c));
    }

    private List<Review> reviewsOf(Code c) {
        List<Review> list = new ArrayList<Review>();
        for (Review r : reviews.values()) if (r.codeId.equals(c.id)) list.add(0, r); // newest first
        return list;
    }

    private Map<String, Object> codeFields(Code c, boolean withRatings) {
        List<Review> rs = reviewsOf(c);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("externalCodeId", c.id);
        m.put("type", c.type);
        m.put("qrCode", c.url);
        m.put("accessCount", String.valueOf(c.accessCount));
        m.put("reviewCount", String.valueOf(rs.size()));
        m.put("createTimestamp", String.valueOf(c.created));
        if (withRatings) {
            int likes = 0, dislikes = 0, sum = 0;
            for (Review r : rs) { likes += r.likes; dislikes += r.dislikes; sum += r.score; }
            m.put("likeCount", String.valueOf(likes));
            m.put("dislikeCount", String.valueOf(dislikes));
            m.put("reputation", !rs.isEmpty() && sum < 2 * rs.size() ? "-1" : "0");
        }
        if (c.socialPortalUrl != null) m.put("socialPortalUrl", c.socialPortalUrl);
        return m;
    }

    // ---- endpoints ----

    private Map<String, Object> signup(Map<String, Object> req) throws Failure {
        String email = emailOf(req), password = need(req, "password");
        if (users.containsKey(email)) throw new Failure("User already exists.");
        User u = new User();
        u.email = email;
        u.password = password;
        users.put(email, u);
        Map<String, Object> m = success();
        m.put("securityToken", newToken(email));
        return m;
    }

    private Map<String, Object> login(Map<String, Object> req) throws Failure {
        User u = users.get(emailOf(req));
        if (u == null || !u.password.equals(str(req, "password")))
            throw new Failure("Invalid email or password.");
        Map<String, Object> m = success();
        m.put("securityToken", newToken(u.email));
        return m;
    }

    private Map<String, Object> resetPassword(Map<String, Object> req) throws Failure {
        if (!users.containsKey(emailOf(req))) throw new Failure("Unknown e-mail.");
        return success();
    }

    private Map<String, Object> syncHistory(Map<String, Object> req) throws Failure {
        User u = needUser(req);
        Object tags = req.get("tagList");
        if (tags != null && !(tags instanceof List)) throw new Failure("tagList must be a list.");
        List<?> list = tags == null ? new ArrayList<Object>() : (List<?>) tags;
        List<Code> synced = new ArrayList<Code>();
        for (Object tag : list) {
            Object qr = tag instanceof Map ? ((Map<?, ?>) tag).get("qrCode") : null;
            if (qr != null && !qr.toString().trim().isEmpty()) synced.add(findOrMake(qr.toString().trim()));
        }
        String device = str(req, "deviceId");
        List<Code> kept = device == null ? null : deviceCodes.remove(device);
        if (kept != null) synced.addAll(kept);
        for (int i = synced.size() - 1; i >= 0; i--) addToHistory(u, synced.get(i)); // client's order on top
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Entry e : u.history) {
            Map<String, Object> m = codeFields(e.code, false);
            if (e.favorite) m.put("favoriteIndicator", "1");
            out.add(m);
        }
        Map<String, Object> m = success();
        m.put("tagList", out);
        return m;
    }

    private Map<String, Object> queryCode(Map<String, Object> req, boolean byId) throws Failure {
        Code c;
        if (byId) {
            c = codesById.get(need(req, "externalCodeId"));
            if (c == null) throw new Failure("Unknown code.");
        } else {
            c = findOrMake(need(req, "externalUrl"));
        }
        c.accessCount++;
        User u = userOf(req);
        String device = str(req, "deviceId");
        if (u != null) {
            addToHistory(u, c);
        } else if (device != null) {
            List<Code> kept = deviceCodes.computeIfAbsent(device, k -> new ArrayList<Code>());
            kept.remove(c);
            kept.add(0, c);
        }
        Map<String, Object> m = success();
        m.putAll(codeFields(c, true));
        return m;
    }

    private Map<String, Object> updateFavorite(Map<String, Object> req) throws Failure {
        User u = needUser(req);
        Entry e = entryFor(u, codesById.get(need(req, "externalCodeId")));
        if (e == null) throw new Failure("Code not in history.");
        e.favorite = "1".equals(str(req, "favoriteIndicator"));
        return success();
    }

    private Map<String, Object> deleteHistory(Map<String, Object> req) throws Failure {
        User u = needUser(req);
        String id = need(req, "externalCodeId");
        for (Iterator<Entry> it = u.history.iterator(); it.hasNext(); )
            if (it.next().code.id.equals(id)) it.remove();
        return success(); // deleting an entry that is not there is not an error
    }

    private Code findCode(Map<String, Object> req) {
        String id = str(req, "externalCodeId"), url = str(req, "externalUrl");
        Code c = id == null ? null : codesById.get(id);
        return c != null || url == null ? c : codesByUrl.get(url);
    }

    private Map<String, Object> queryReviews(Map<String, Object> req) {
        Code c = findCode(req);
        List<Review> rs = c == null ? new ArrayList<Review>() : reviewsOf(c);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        int sum = 0;
        for (Review r : rs) {
            sum += r.score;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", r.id);
            m.put("score", String.valueOf(r.score));
            m.put("userName", r.userName);
            m.put("review", r.text);
            m.put("likeCount", String.valueOf(r.likes));
            m.put("dislikeCount", String.valueOf(r.dislikes));
            m.put("createTimestamp", String.valueOf(r.created));
            out.add(m);
        }
        Map<String, Object> m = success();
        m.put("totalCount", String.valueOf(rs.size()));
        if (!rs.isEmpty()) m.put("avgScore", String.format(Locale.ROOT, "%.1f", (double) sum / rs.size()));
        m.put("extCodeReviews", out);
        return m;
    }

    private Map<String, Object> addReview(Map<String, Object> req) throws Failure {
        User u = needUser(req);
        int score;
        try {
            score = Integer.parseInt(need(req, "reviewScore"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5) throw new Failure("Review score must be from 1 to 5.");
        Code c = findCode(req);
        if (c == null) c = findOrMake(need(req, "externalUrl"));
        Review r = new Review();
        r.id = String.valueOf(nextReviewId++);
        r.codeId = c.id;
        r.userName = u.email;
        r.score = score;
        String text = str(req, "review");
        r.text = text == null ? "" : text;
        reviews.put(r.id, r);
        return success();
    }

    private Map<String, Object> rateReview(Map<String, Object> req, boolean good) throws Failure {
        Review r = reviews.get(need(req, "extCodeReviewId"));
        if (r == null) throw new Failure("Unknown review.");
        if (good) r.likes++; else r.dislikes++;
        return success();
    }

    private Map<String, Object> activate(Map<String, Object> req) throws Failure {
        needUser(req);
        String uuid = need(req, "uuid").toLowerCase(Locale.ROOT);
        String expected = issuedCodes.get(uuid);
        if (expected == null) throw new Failure("Unknown code.");
        if (!expected.equals(str(req, "verificationCode"))) throw new Failure("Wrong verification code.");
        if (activations.containsKey(uuid)) throw new Failure("Code is already active.");
        String link = need(req, "link");
        activations.put(uuid, link);
        for (Code c : codesById.values())
            if (c.url.toLowerCase(Locale.ROOT).contains(uuid)) c.socialPortalUrl = link;
        return success();
    }

    private Map<String, Object> upload(byte[] body) {
        String name = "upload-" + nextUploadId++;
        uploads.put(name, body);
        Map<String, Object> m = success();
        m.put("returnString", "Stored " + name + " (" + body.length + " bytes)");
        return m;
    }
}
