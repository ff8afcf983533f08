// Stand-in for the app's backend, which cannot be had here: a small working replacement on
// 127.0.0.1 that answers POSTs under /api/ in the shape the screens parse,
// {"status":{"type":"success"|"error","title":...},"data":...}. It reads form-encoded fields
// (StringRequest) and JSON bodies (JsonObjectRequest), keeps everything in memory and starts from
// the plain data file stubs/backend/data.json. The app reaches it through -Dbackend.url.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Backend {

    private static final String[] USER_FIELDS = {"id", "name", "mail", "mobile", "kind", "key", "address", "state", "city"};

    public final List<Map<String, String>> users = new ArrayList<>();
    public final List<Map<String, String>> companies = new ArrayList<>();
    public final List<Map<String, String>> complaints = new ArrayList<>();
    public final List<Map<String, String>> suggestions = new ArrayList<>();
    private final JSONObject states, cards;
    private final JSONArray prices, products, info;
    private final HttpServer server;

    /** Loads the data file and listens on 127.0.0.1 at the port (0: any free one). */
    public Backend(String dataFile, int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        states = data.getJSONObject("states");
        cards = data.getJSONObject("cards");
        prices = data.getJSONArray("prices");
        products = data.getJSONArray("products");
        info = data.getJSONArray("info");
        users.addAll(maps(data.getJSONArray("users")));
        companies.addAll(maps(data.getJSONArray("companies")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::exchange);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void exchange(HttpExchange http) throws IOException {
        byte[] reply;
        int code = 200;
        try {
            String body = new String(http.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = http.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fields = type != null && type.contains("json") ? fromJson(body) : fromForm(body);
            String path = http.getRequestURI().getPath();
            JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), fields);
            if (answer == null) {
                code = 404;
                answer = status("error", "not found");
            }
            reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            code = 400;
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        http.sendResponseHeaders(code, reply.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JSONObject answer(String action, Map<String, String> p) throws JSONException {
        Map<String, String> user;
        switch (action) {
            case "login":
                user = find(users, "mail", p.get("mail"));
                if (user == null || !user.get("password").equals(p.get("password"))) {
                    return status("error", "البريد الالكتروني او كلمة المرور غير صحيحة");
                }
                return success("تم تسجيل الدخول", account(user));
            case "signUp":
                if (find(users, "mail", p.get("mail")) != null) {
                    return status("error", "البريد الالكتروني مسجل من قبل");
                }
                return success("تم انشاء الحساب", account(newClient(p)));
            case "checkFB":
                user = find(users, "fb_id", p.get("fb_id"));
                return success("تم تسجيل الدخول", account(user != null ? user : newClient(p)));
            case "resetPassword":
                if (find(users, "mail", p.get("mail")) == null) {
                    return status("error", "البريد الالكتروني غير مسجل");
                }
                return success("تم ارسال البريد", null);
            case "States":
                JSONArray areas = new JSONArray();
                JSONArray names = states.optJSONArray(String.valueOf(p.get("id")));
                for (int i = 0; names != null && i < names.length(); i++) {
                    areas.put(new JSONObject().put("name", names.getString(i)));
                }
                return success("", areas);
            case "addCompany":
                companies.add(p);
                return success("تم اضافة الشركة", null);
            case "Company":
                JSONArray matches = new JSONArray();
                for (Map<String, String> company : companies) {
                    if (company.get("activity").equals(p.get("type"))) {
                        matches.put(new JSONObject(company));
                    }
                }
                return matches.length() == 0 ? status("error", "لا توجد شركات") : success("", matches);
            case "Complaints":
                complaints.add(p);
                return success("تم ارسال طلبك بنجاح", null);
            case "addClient":
                suggestions.add(p);
                return success("تم ارسال ترشيحك بنجاح", null);
            case "Prices":
                return success("", prices);
            case "Product":
                return success("", products);
            case "info":
                return success("", info);
            case "Cart":
                JSONArray clientCards = cards.optJSONArray(String.valueOf(p.get("c_key")));
                return clientCards == null || clientCards.length() == 0
                        ? status("error", "لا توجد كروت متابعة") : success("", clientCards);
            default:
                return null;
        }
    }

    private Map<String, String> newClient(Map<String, String> p) {
        Map<String, String> user = new HashMap<>();
        for (String field : USER_FIELDS) {
            user.put(field, p.containsKey(field) ? p.get(field) : "");
        }
        int id = users.size() + 1;
        user.put("id", String.valueOf(id));
        user.put("kind", "client");
        user.put("key", "c" + (1000 + id));
        user.put("password", p.containsKey("password") ? p.get("password") : "");
        user.put("fb_id", p.containsKey("fb_id") ? p.get("fb_id") : "");
        user.put("token", p.containsKey("token") ? p.get("token") : "");
        users.add(user);
        return user;
    }

    private static JSONObject account(Map<String, String> user) throws JSONException {
        JSONObject data = new JSONObject();
        for (String field : USER_FIELDS) {
            data.put(field, user.get(field));
        }
        return data;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String field, String value) {
        for (Map<String, String> row : rows) {
            if (value != null && !value.isEmpty() && value.equals(row.get(field))) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject status(String type, String title) throws JSONException {
        return new JSONObject().put("status", new JSONObject().put("type", type).put("title", title));
    }

    private static JSONObject success(String title, Object data) throws JSONException {
        return status("success", title).putOpt("data", data);
    }

    private static Map<String, String> fromForm(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static Map<String, String> fromJson(String body) throws JSONException {
        return body.isEmpty() ? new HashMap<String, String>() : map(new JSONObject(body));
    }

    private static List<Map<String, String>> maps(JSONArray rows) throws JSONException {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(map(rows.getJSONObject(i)));
        }
        return list;
    }

    private static Map<String, String> map(JSONObject object) {
        Map<String, String> fields = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, object.optString(key));
        }
        return fields;
    }
}
