package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (api.php and its images and audio). Serves stubs/server/www:
 * every api.php answer is computed from data.json and the request; image and audio URLs use the
 * request's host. Also answers absolute-form request URIs, as sent through an HTTP proxy setting.
 */
public class ApiServer {
    private static final File WWW = new File("stubs/server/www");
    private final HttpServer server;

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    public static ApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return new ApiServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = uri.getRawAuthority();
        }
        String base = "http://" + host + "/";
        if (path.equals("/api.php")) {
            Object answer = answer(uri.getRawQuery(), base);
            if (answer != null) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("ONLINE_MP3", answer);
                StringBuilder json = new StringBuilder();
                write(body, json);
                send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (path.startsWith("/images/") || path.startsWith("/audio/")) {
            File file = new File(WWW, path.substring(1));
            if (file.isFile()) {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "audio/mpeg", Files.readAllBytes(file.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
    }

    /** The ONLINE_MP3 array for an api.php query (its first parameter), or null for one it does not know. */
    @SuppressWarnings("unchecked")
    private static List<Object> answer(String query, String base) throws IOException {
        String[] param = query == null ? new String[]{""} : query.split("&")[0].split("=", 2);
        String value = param.length > 1 ? param[1] : "";
        String text = new String(Files.readAllBytes(new File(WWW, "data.json").toPath()), StandardCharsets.UTF_8);
        Map<String, Object> data = (Map<String, Object>) parse(text, new int[1]);
        List<Object> categoryList = new ArrayList<>();
        List<Object> result = new ArrayList<>();
        Map<Object, Object> songsById = new LinkedHashMap<>();
        for (Object o : (List<Object>) data.get("categories")) {
            Map<String, Object> category = (Map<String, Object>) o;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cid", category.get("cid"));
            item.put("category_name", category.get("category_name"));
            item.put("category_image", base + "images/" + category.get("image"));
            categoryList.add(item);
            for (Object song : (List<Object>) category.get("songs")) {
                Map<String, Object> songItem = song((Map<String, Object>) song, category, base);
                songsById.put(songItem.get("id"), songItem);
                if (param[0].equals("cat_id") && category.get("cid").equals(value)) {
                    result.add(songItem);
                }
            }
        }
        if (param[0].isEmpty()) {
            result.add(data.get("about"));
        } else if (param[0].equals("cat_list")) {
            return categoryList;
        } else if (param[0].equals("playlist_id")) {
            for (Object o : (List<Object>) data.get("playlists")) {
                Map<String, Object> playlist = (Map<String, Object>) o;
                if (playlist.get("id").equals(value)) {
                    for (Object id : (List<Object>) playlist.get("songs")) {
                        result.add(songsById.get(id));
                    }
                }
            }
        } else if (!param[0].equals("cat_id")) {
            return null;
        }
        return result;
    }

    private static Map<String, Object> song(Map<String, Object> song, Map<String, Object> category, String base) {
        Map<String, Object> item = new LinkedHashMap<>(song);
        String image = base + "images/" + item.remove("image");
        item.put("mp3_url", base + "audio/" + item.remove("audio"));
        item.put("mp3_thumbnail_b", image);
        item.put("mp3_thumbnail_s", image);
        item.put("category_name", category.get("category_name"));
        return item;
    }

    /** Reads the subset of JSON data.json uses: objects, arrays and strings (escapes: \" \\ \/). */
    private static Object parse(String s, int[] pos) {
        char c = skip(s, pos);
        pos[0]++;
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            while (skip(s, pos) != '}') {
                String key = (String) parse(s, pos);
                skip(s, pos);
                pos[0]++;
                map.put(key, parse(s, pos));
                if (skip(s, pos) == ',') {
                    pos[0]++;
                }
            }
            pos[0]++;
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            while (skip(s, pos) != ']') {
                list.add(parse(s, pos));
                if (skip(s, pos) == ',') {
                    pos[0]++;
                }
            }
            pos[0]++;
            return list;
        }
        StringBuilder text = new StringBuilder();
        for (char ch = s.charAt(pos[0]++); ch != '"'; ch = s.charAt(pos[0]++)) {
            text.append(ch == '\\' ? s.charAt(pos[0]++) : ch);
        }
        return text.toString();
    }

    private static char skip(String s, int[] pos) {
        while (Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
        return s.charAt(pos[0]);
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator);
                write(entry.getKey(), out);
                out.append(':');
                write(entry.getValue(), out);
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String separator = "";
            for (Object item : (List<?>) value) {
                out.append(separator);
                write(item, out);
                separator = ",";
            }
            out.append(']');
        } else {
            out.append('"').append(value.toString().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
    }
}
