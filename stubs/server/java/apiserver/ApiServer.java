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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
            try {
                JSONArray answer = answer(uri.getRawQuery(), base);
                if (answer != null) {
                    String json = new JSONObject().put("ONLINE_MP3", answer).toString();
                    send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } catch (JSONException e) {
                throw new IOException(e);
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
    private static JSONArray answer(String query, String base) throws IOException, JSONException {
        String[] param = query == null ? new String[]{""} : query.split("&")[0].split("=", 2);
        String value = param.length > 1 ? param[1] : "";
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(WWW, "data.json").toPath()), StandardCharsets.UTF_8));
        JSONArray categoryList = new JSONArray();
        JSONArray result = new JSONArray();
        Map<String, JSONObject> songsById = new HashMap<>();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            categoryList.put(new JSONObject().put("cid", category.getString("cid")).put("category_name", category.getString("category_name"))
                    .put("category_image", base + "images/" + category.getString("image")));
            JSONArray songs = category.getJSONArray("songs");
            for (int j = 0; j < songs.length(); j++) {
                JSONObject song = song(songs.getJSONObject(j), category, base);
                songsById.put(song.getString("id"), song);
                if (param[0].equals("cat_id") && category.getString("cid").equals(value)) {
                    result.put(song);
                }
            }
        }
        if (param[0].isEmpty()) {
            result.put(data.getJSONObject("about"));
        } else if (param[0].equals("cat_list")) {
            return categoryList;
        } else if (param[0].equals("playlist_id")) {
            JSONArray playlists = data.getJSONArray("playlists");
            for (int i = 0; i < playlists.length(); i++) {
                JSONObject playlist = playlists.getJSONObject(i);
                if (playlist.getString("id").equals(value)) {
                    JSONArray ids = playlist.getJSONArray("songs");
                    for (int j = 0; j < ids.length(); j++) {
                        result.put(songsById.get(ids.getString(j)));
                    }
                }
            }
        } else if (!param[0].equals("cat_id")) {
            return null;
        }
        return result;
    }

    private static JSONObject song(JSONObject song, JSONObject category, String base) throws JSONException {
        JSONObject item = new JSONObject(song.toString());
        String image = base + "images/" + item.remove("image");
        return item.put("mp3_url", base + "audio/" + item.remove("audio")).put("mp3_thumbnail_b", image).put("mp3_thumbnail_s", image)
                .put("category_name", category.getString("category_name"));
    }
}
