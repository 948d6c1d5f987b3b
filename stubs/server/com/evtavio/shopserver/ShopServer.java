// Stand-in for the shop's own server, which can't be had here: serves the app's calls from shop.json.
package com.evtavio.shopserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.*;

public class ShopServer {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject shop;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> pictures = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger imageCount = new AtomicInteger();

    private ShopServer(int port, JsonObject shop) throws IOException {
        this.shop = shop;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static ShopServer start(int port) throws IOException {
        byte[] json = Files.readAllBytes(Paths.get(System.getProperty("shop.data", "stubs/server/shop.json")));
        return new ShopServer(port, JsonParser.parseString(new String(json, UTF_8)).getAsJsonObject());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("ShopServer on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(path + "?" + (query == null ? "" : query));
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = parse(query);
            if (type == null || !type.startsWith("multipart/")) {
                p.putAll(parse(new String(body, UTF_8)));
            }
            String action = p.getOrDefault("action", "");
            boolean appShop = path.equals("/AppShop/AppShopHandler.ashx");
            JsonObject m = sessions.get(p.getOrDefault("sessionid", ""));
            if (path.equals("/API/UserHandler.ashx") && action.equals("login")) {
                login(ex, p);
            } else if (appShop && m == null && (action.equals("getMember") || action.equals("getCartCount"))) {
                error(ex, 107, "登录已过期，请重新登录");
            } else if (appShop && action.equals("getMember")) {
                JsonObject info = m.deepCopy();
                info.remove("userName");
                info.remove("password");
                info.remove("Cart");
                String pic = pictures.get(m.get("UID").getAsString());
                if (pic != null) {
                    info.addProperty("picture", pic);
                }
                ok(ex, info);
            } else if (appShop && action.equals("getCartCount")) {
                int count = 0;
                for (JsonElement item : m.getAsJsonArray("Cart")) {
                    count += item.getAsJsonObject().get("Quantity").getAsInt();
                }
                ok(ex, new JsonPrimitive(count));
            } else if (appShop && action.equals("EditHeadImage")) {
                editHeadImage(ex, p.getOrDefault("userid", ""), type, body);
            } else if (path.startsWith("/images/head/") && images.containsKey(path.substring(13))) {
                send(ex, 200, "image/jpeg", images.get(path.substring(13)));
            } else if (path.equals("/API/DefaultJson.ashx")) {
                ok(ex, products(null, null, true));
            } else if (path.equals("/API/CategoryHandler.ashx")) {
                ok(ex, shop.get("categories"));
            } else if (path.equals("/API/ProductsJson.ashx")) {
                ok(ex, products(p.get("keyword"), p.get("categoryId"), false));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonObject m = member("userName", p.get("userName"));
        if (m == null || !m.get("password").getAsString().equals(p.get("password"))) {
            error(ex, 1, "用户名或密码错误");
            return;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, m);
        JsonObject data = new JsonObject();
        data.addProperty("SessionToken", token);
        data.add("UID", m.get("UID"));
        ok(ex, data);
    }

    private void editHeadImage(HttpExchange ex, String uid, String type, byte[] body) throws IOException {
        boolean known = member("UID", uid) != null;
        byte[] image = filePart(type, body);
        if (!known || image == null) {
            error(ex, 2, known ? "未收到图片" : "用户不存在");
            return;
        }
        String name = uid + "_" + imageCount.incrementAndGet() + ".jpg";
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/head/" + name;
        images.put(name, image);
        pictures.put(uid, url);
        ok(ex, new JsonPrimitive(url));
    }

    private JsonObject member(String field, String value) {
        for (JsonElement e : shop.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // Content of the (first) part of a multipart body, or null.
    private static byte[] filePart(String type, byte[] body) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        String s = new String(body, ISO_8859_1);
        String boundary = "\r\n--" + (b < 0 ? "" : type.substring(b + 9).split(";")[0].replace("\"", "").trim());
        int start = s.indexOf("\r\n\r\n", s.indexOf(boundary.substring(2)));
        int end = start < 0 ? -1 : s.indexOf(boundary, start + 2);
        return b < 0 || end < 0 ? null : Arrays.copyOfRange(body, start + 4, Math.max(start + 4, end));
    }

    private JsonArray products(String keyword, String categoryId, boolean home) {
        JsonArray list = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if ((keyword == null || p.get("Name").getAsString().contains(keyword))
                    && (categoryId == null || p.get("CategoryId").getAsString().equals(categoryId))
                    && (!home || p.get("Home").getAsBoolean())) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"Id", "Name", "Price"}) {
                    item.add(key, p.get(key));
                }
                list.add(item);
            }
        }
        return list;
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void ok(HttpExchange ex, JsonElement data) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("Status", "OK");
        r.add("Data", data);
        reply(ex, r);
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("Status", "Error");
        r.addProperty("ErrorCode", code);
        r.addProperty("Message", message);
        reply(ex, r);
    }

    private static void reply(HttpExchange ex, JsonObject r) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
