package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web APIs the app searches (TMDB, Google Books, IGDB with Twitch's tokens) and
 * for their cover hosts: one HTTPS server on 127.0.0.1:443 that answers the paths the app calls
 * from catalogue.json beside this class, searching it by name. Every cover is a solid-colour PNG.
 * It issues tokens on oauth2/token and refuses a game search whose token it did not issue.
 * stubs/hosts names the API hosts at 127.0.0.1 (-Djdk.net.hosts.file) and stubs/certs.sh makes its
 * certificate, target/stubs/server.p12, and the trust store for -Djavax.net.ssl.trustStore.
 */
public class ApiServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern GAME_SEARCH = Pattern.compile("search \"([^\"]*)\";");

    private final Gson gson = new Gson();
    private final JsonObject catalogue;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private ApiServer() {
        catalogue = gson.fromJson(new InputStreamReader(
                ApiServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8), JsonObject.class);
    }

    /**
     * Starts the server, unless one already listens on its port.
     */
    public static void start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stubs/server.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ApiServer api = new ApiServer();
        server.createContext("/", api::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        JsonElement body;
        switch (path) {
            case "/3/search/movie":
                body = results(search("movies", "title", parameter(query, "query")));
                break;
            case "/3/search/tv":
                body = results(search("shows", "name", parameter(query, "query")));
                break;
            case "/books/v1/volumes":
                // Like Google Books, an empty query is refused
                if (parameter(query, "q").isEmpty()) {
                    send(exchange, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"Missing query.\"}}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject books = new JsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement book : search("books", "title", parameter(query, "q"))) {
                    JsonObject item = new JsonObject();
                    item.add("volumeInfo", book);
                    items.add(item);
                }
                books.addProperty("totalItems", items.size());
                // Like Google Books, no "items" when nothing matches
                if (items.size() > 0) {
                    books.add("items", items);
                }
                body = books;
                break;
            case "/v4/games":
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                if (token == null || !tokens.contains(token.replaceFirst("^Bearer ", ""))) {
                    send(exchange, 401, "application/json", "{\"message\":\"Authorization Failure\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Matcher search = GAME_SEARCH.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // Like IGDB, a query that does not parse, such as a quote inside the name, is refused
                if (!search.lookingAt()) {
                    send(exchange, 400, "application/json", "[{\"title\":\"Syntax Error\",\"status\":400}]".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                body = search("games", "name", search.group(1));
                break;
            case "/oauth2/token":
                // Any request gets a token; no client id or secret is checked, as Twitch requires.
                // Issued tokens never lapse here, whatever expires_in says.
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.add(newToken);
                JsonObject issued = new JsonObject();
                issued.addProperty("access_token", newToken);
                issued.addProperty("expires_in", 5000000);
                issued.addProperty("token_type", "bearer");
                body = issued;
                break;
            default:
                if (path.startsWith("/3/tv/")) {
                    body = null;
                    for (JsonElement show : catalogue.getAsJsonArray("shows")) {
                        if (path.equals("/3/tv/" + show.getAsJsonObject().get("id").getAsString())) {
                            body = show;
                        }
                    }
                } else if (path.startsWith("/t/p/") || path.startsWith("/igdb/image/") || path.startsWith("/books/content")) {
                    // Each image is a 300×300 square of one colour from the address's hash,
                    // whatever size the path names. TMDB serves the width named after /t/p/.
                    send(exchange, 200, "image/png", cover(exchange.getRequestURI().toString()));
                    return;
                } else {
                    body = null;
                }
        }
        if (body == null) {
            send(exchange, 404, "application/json", "{\"status_message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The entries of a catalogue list whose field holds the searched words, in any case. */
    private JsonArray search(String list, String field, String words) {
        JsonArray found = new JsonArray();
        for (JsonElement entry : catalogue.getAsJsonArray(list)) {
            if (entry.getAsJsonObject().get(field).getAsString().toLowerCase().contains(words.toLowerCase())) {
                found.add(entry);
            }
        }
        return found;
    }

    private static JsonObject results(JsonArray found) {
        JsonObject response = new JsonObject();
        response.add("results", found);
        return response;
    }

    private static String parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** A square PNG of one colour, taken from the address. */
    private static byte[] cover(String address) throws IOException {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(address.hashCode() & 0xFFFFFF).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
