// Stands in for the app's HTTP server, which cannot be had: a small working replacement that
// follows shared/API.md (exact paths, JSON keys and shapes). Its data comes from seed.json beside
// it; paging, favourites, search, what_cook and tokens are computed from each request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private static final String API = "/api/chef/vas/v1";
    private static final int PAGE_SIZE = 3;
    // two-column grids: a page of three would not fill the screen, so no scroll would ask for more
    private static final int GRID_PAGE_SIZE = 6;
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final byte[] png;
    private final List<JSONObject> categories = new ArrayList<>();
    private final List<JSONObject> foods = new ArrayList<>();
    private final List<JSONObject> diets = new ArrayList<>();
    private final List<JSONObject> decorations = new ArrayList<>();
    private final Map<Integer, Integer> favouriteCounts = new HashMap<>();
    /** token -> user key (phone + "/" + unique_id) */
    private final Map<String, String> tokenUsers = new HashMap<>();
    /** user key -> liked food ids, in the order they were added */
    private final Map<String, Set<Integer>> favourites = new HashMap<>();
    private final List<JSONObject> contacts = new ArrayList<>();

    public StubServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            png = placeholderPng();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loadSeed();
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<JSONObject> contactMessages() {
        return new ArrayList<>(contacts);
    }

    public synchronized int countFavourite(int foodId) {
        Integer count = favouriteCounts.get(foodId);
        if (count == null) {
            throw new IllegalArgumentException("no food " + foodId);
        }
        return count;
    }

    public static void main(String[] args) {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("Stub server (stand-in for the app's server) at " + stub.url());
    }

    // ---- HTTP plumbing ----

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JSONObject o) {
            return new Reply(200, JSON_TYPE, o.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status) {
            return new Reply(status, JSON_TYPE, "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            reply = answer(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Authorization"), body);
        } catch (JSONException | IllegalArgumentException e) {
            reply = Reply.error(400);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length);
            ex.getResponseBody().write(reply.body);
        } finally {
            ex.close();
        }
    }

    private synchronized Reply answer(String method, String path, String query, String auth, String body)
            throws Exception {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (get && path.startsWith("/image/")) {
            return new Reply(200, "image/png", png);
        }
        if (post && path.equals("/user/check")) {
            return userCheck(new JSONObject(body));
        }
        if (!path.startsWith(API + "/")) {
            return Reply.error(404);
        }
        List<String> s = new ArrayList<>();
        for (String part : path.substring(API.length() + 1).split("/")) {
            s.add(URLDecoder.decode(part, "UTF-8"));
        }
        if (post && is(s, "contact_us")) {
            return contactUs(body);
        }
        String user = tokenUsers.get(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "");
        if (user == null) {
            return Reply.error(401);
        }
        int page = page(query);
        if (get && is(s, "add", "favourite", "*")) {
            return favourite(user, s.get(2), true);
        } else if (get && is(s, "delete", "favourite", "*")) {
            return favourite(user, s.get(2), false);
        } else if (get && is(s, "get", "favourite")) {
            JSONArray msg = new JSONArray();
            for (int id : likes(user)) {
                msg.put(new JSONObject().put("food", food(foodById(id), user)));
            }
            return Reply.json(new JSONObject().put("msg", msg));
        } else if (get && is(s, "food", "list", "sort", "*")) {
            List<JSONObject> list = foodsOf(s.get(3));
            if (list == null) {
                return Reply.error(404);
            }
            // most favourites first; equal counts keep seed order
            list.sort((a, b) -> favouriteCounts.get(b.optInt("id")) - favouriteCounts.get(a.optInt("id")));
            return Reply.json(paged(foodsJson(list, user), page, path));
        } else if (get && is(s, "food", "list", "*")) {
            List<JSONObject> list = foodsOf(s.get(2));
            return list == null ? Reply.error(404) : Reply.json(paged(foodsJson(list, user), page, path));
        } else if (get && is(s, "food", "search", "*")) {
            JSONArray msg = new JSONArray();
            String text = s.get(2).trim();
            for (JSONObject f : foods) {
                if (f.getString("title").contains(text)) {
                    JSONObject o = food(f, user);
                    o.put("category_name", categoryById(f.getInt("category_id")).getString("name"));
                    msg.put(o);
                }
            }
            return Reply.json(new JSONObject().put("msg", msg));
        } else if (get && is(s, "category", "list")) {
            JSONArray msg = new JSONArray();
            for (JSONObject c : categories) {
                int id = c.getInt("id");
                msg.put(new JSONObject().put("id", id).put("name", c.getString("name"))
                        .put("image", image("category-" + id)));
            }
            return Reply.json(new JSONObject().put("msg", msg));
        } else if (get && is(s, "category", "food")) {
            JSONArray msg = new JSONArray();
            for (JSONObject c : categories) {
                int id = c.getInt("id");
                msg.put(new JSONObject().put("id", id).put("name", c.getString("name"))
                        .put("foods", toArray(foodsJson(foodsOf(String.valueOf(id)), user))));
            }
            return Reply.json(new JSONObject().put("msg", msg));
        } else if (post && is(s, "what_cook")) {
            return Reply.json(paged(foodsJson(whatCook(new JSONObject(body)), user), page, path, GRID_PAGE_SIZE));
        } else if (get && is(s, "diet", "list")) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : diets) {
                int id = d.getInt("id");
                list.add(new JSONObject().put("id", id).put("title", d.getString("title"))
                        .put("image", image("diet-" + id)));
            }
            return Reply.json(paged(list, page, path, GRID_PAGE_SIZE));
        } else if (get && is(s, "diet", "*")) {
            JSONObject d = byId(diets, s.get(1));
            return d == null ? Reply.error(404) : Reply.json(new JSONObject().put("msg",
                    new JSONObject().put("title", d.getString("title")).put("description", d.getString("description"))));
        } else if (get && is(s, "decoration", "list")) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : decorations) {
                int id = d.getInt("id");
                list.add(new JSONObject().put("id", id).put("title", d.getString("title"))
                        .put("banner_image_id", image("decoration-" + id + "-banner")));
            }
            return Reply.json(paged(list, page, path, GRID_PAGE_SIZE));
        } else if (get && is(s, "decoration", "*")) {
            JSONObject d = byId(decorations, s.get(1));
            if (d == null) {
                return Reply.error(404);
            }
            JSONArray images = new JSONArray();
            for (int i = 1; i <= d.getInt("image_count"); i++) {
                images.put(image("decoration-" + d.getInt("id") + "-" + i));
            }
            return Reply.json(new JSONObject().put("msg", new JSONObject().put("title", d.getString("title"))
                    .put("description", d.getString("description")).put("image", images)));
        }
        return Reply.error(404);
    }

    /** True when the path segments are exactly the given words; "*" matches any non-empty one. */
    private static boolean is(List<String> s, String... words) {
        if (s.size() != words.length) {
            return false;
        }
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals("*") ? s.get(i).isEmpty() : !words[i].equals(s.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static int page(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("page=")) {
                    return Math.max(1, Integer.parseInt(pair.substring(5)));
                }
            }
        }
        return 1;
    }

    // ---- the calls ----

    private Reply userCheck(JSONObject body) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenUsers.put(token, body.optString("phone") + "/" + body.optString("unique_id"));
        return Reply.json(new JSONObject().put("token", token));
    }

    private Reply contactUs(String body) throws JSONException {
        JSONObject in;
        try {
            in = new JSONObject(body);
        } catch (Exception e) {
            return Reply.json(new JSONObject().put("status", "error"));
        }
        JSONObject kept = new JSONObject();
        for (String key : new String[]{"email", "topic", "body"}) {
            String value = in.optString(key);
            if (in.isNull(key) || value.trim().isEmpty()) {
                return Reply.json(new JSONObject().put("status", "error"));
            }
            kept.put(key, value);
        }
        contacts.add(kept);
        return Reply.json(new JSONObject().put("status", "success"));
    }

    private Reply favourite(String user, String foodId, boolean add) throws JSONException {
        JSONObject f = byId(foods, foodId);
        if (f == null) {
            return Reply.error(404);
        }
        int id = f.getInt("id");
        Set<Integer> liked = likes(user);
        if (add ? liked.add(id) : liked.remove(id)) {
            favouriteCounts.put(id, favouriteCounts.get(id) + (add ? 1 : -1));
        }
        return Reply.json(new JSONObject().put("status", "success"));
    }

    /** Foods whose ingredients name one of the non-empty Foodstuffs1..4 and cook within "time". */
    private List<JSONObject> whatCook(JSONObject body) throws JSONException {
        List<String> words = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            String w = body.optString("Foodstuffs" + i).trim();
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        int time;
        try {
            time = Integer.parseInt(body.optString("time").trim());
        } catch (NumberFormatException e) {
            return new ArrayList<>();
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject f : foods) {
            boolean named = false;
            for (String w : words) {
                named |= f.getString("ingredients").contains(w);
            }
            if (named && Integer.parseInt(f.getString("cooking_time").trim()) <= time) {
                found.add(f);
            }
        }
        return found;
    }

    // ---- JSON building ----

    private JSONObject paged(List<JSONObject> items, int page, String path) throws JSONException {
        return paged(items, page, path, PAGE_SIZE);
    }

    private JSONObject paged(List<JSONObject> items, int page, String path, int size) throws JSONException {
        long from = (long) (page - 1) * size;
        JSONArray data = new JSONArray();
        for (long i = from; i < Math.min(items.size(), from + size); i++) {
            data.put(items.get((int) i));
        }
        Object next = from + size < items.size() ? url() + path + "?page=" + (page + 1) : JSONObject.NULL;
        return new JSONObject().put("msg", new JSONObject().put("data", data).put("next_page_url", next));
    }

    private JSONObject food(JSONObject f, String user) throws JSONException {
        int id = f.getInt("id");
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("category_id", f.getInt("category_id"));
        for (String key : new String[]{"title", "preparation_time", "cooking_time", "person", "ingredients", "recipes"}) {
            o.put(key, f.getString(key));
        }
        o.put("image", new JSONArray().put(image("food-" + id + "-1")).put(image("food-" + id + "-2")));
        o.put("video_flag", f.getInt("video_flag"));
        if (f.getInt("video_flag") == 1) {
            o.put("video", url() + "/video/" + id + ".mp4");
        }
        o.put("count_seen", f.getInt("count_seen"));
        o.put("count_favourite", (int) favouriteCounts.get(id));
        o.put("favourite_flag", likes(user).contains(id) ? 1 : 0);
        return o;
    }

    private List<JSONObject> foodsJson(List<JSONObject> list, String user) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : list) {
            out.add(food(f, user));
        }
        return out;
    }

    private static JSONArray toArray(List<JSONObject> list) {
        JSONArray a = new JSONArray();
        for (JSONObject o : list) {
            a.put(o);
        }
        return a;
    }

    private String image(String name) {
        return url() + "/image/" + name + ".png";
    }

    // ---- data ----

    private Set<Integer> likes(String user) {
        Set<Integer> set = favourites.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            favourites.put(user, set);
        }
        return set;
    }

    /** The category's seed foods (a new list), or null when there is no such category. */
    private List<JSONObject> foodsOf(String categoryId) throws JSONException {
        JSONObject c = byId(categories, categoryId);
        if (c == null) {
            return null;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : foods) {
            if (f.getInt("category_id") == c.getInt("id")) {
                list.add(f);
            }
        }
        return list;
    }

    private static JSONObject byId(List<JSONObject> list, String id) throws JSONException {
        for (JSONObject o : list) {
            if (String.valueOf(o.getInt("id")).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject foodById(int id) throws JSONException {
        return byId(foods, String.valueOf(id));
    }

    private JSONObject categoryById(int id) throws JSONException {
        return byId(categories, String.valueOf(id));
    }

    private void loadSeed() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("/stubserver/seed.json is not on the classpath");
            }
            JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            addAll(categories, seed.getJSONArray("categories"));
            addAll(foods, seed.getJSONArray("foods"));
            addAll(diets, seed.getJSONArray("diets"));
            addAll(decorations, seed.getJSONArray("decorations"));
            for (JSONObject f : foods) {
                favouriteCounts.put(f.getInt("id"), f.getInt("count_favourite"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load the stub server's seed", e);
        }
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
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

    /** A plain 64x48 solid-colour PNG, served for every /image/ address. */
    private static byte[] placeholderPng() throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, 0xE0A040);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
