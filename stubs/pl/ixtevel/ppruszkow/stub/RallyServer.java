// Stand-in for the rally API server: a JDK HttpServer on 127.0.0.1 that serves the sample data in
// stubs/rally-data.json through the app's endpoints (JSON-RPC lists, token-checked form posts),
// plus a plain directions stand-in and generated photos. For tests and local runs only.
package pl.ixtevel.ppruszkow.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import pl.ixtevel.ppruszkow.main.api.ApiConfig;

public class RallyServer {
    private static final String PHOTOS_PATH = "/static/photos/";
    private static RallyServer instance;

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final Map<Integer, JsonNode> places = new HashMap<>();
    /** Photo file name -> colour of the place it belongs to. */
    private final Map<String, Color> photoColors = new HashMap<>();
    private final List<Map<String, String>> answers = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private volatile int version;
    private HttpServer server;
    private int port;

    private RallyServer(File dataFile) throws IOException {
        data = mapper.readTree(dataFile);
        version = data.path("version").asInt();
        for (JsonNode place : data.path("places")) {
            places.put(place.path("id").asInt(), place);
            Color color = new Color(Integer.parseInt(place.path("color").asText(), 16));
            photoColors.put(place.path("photo").asText(), color);
            for (JsonNode quest : place.path("quests")) {
                photoColors.put(quest.path("photo").asText(), color);
            }
        }
    }

    /**
     * Starts the server once (later calls return the same one; a stopped server is started again
     * on the same port) and points the app at it through the rally.* system properties.
     */
    public static synchronized RallyServer start() {
        try {
            if (instance == null) {
                instance = new RallyServer(new File(System.getProperty("rally.data", "stubs/rally-data.json")));
            }
            if (instance.server == null) {
                instance.bind();
            }
        } catch (IOException e) {
            throw new IllegalStateException("RallyServer could not start: " + e, e);
        }
        String base = "http://127.0.0.1:" + instance.port;
        System.setProperty("rally.api.url", base + "/api/");
        System.setProperty("rally.directions.url", base + "/directions/xml");
        return instance;
    }

    /** Stops listening; connections are refused until start() is called again. */
    public synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** The recorded quest answers (token, team_id, place_id, text), oldest first. */
    public synchronized List<Map<String, String>> getAnswers() {
        return new ArrayList<>(answers);
    }

    /** Sets the data version that db_version reports. */
    public void setVersion(int version) {
        this.version = version;
    }

    /** Forgets the recorded posts and restores the data file's version. */
    public synchronized void reset() {
        answers.clear();
        reports.clear();
        version = data.path("version").asInt();
    }

    private void bind() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/api/")) {
            String endpoint = path.substring("/api/".length());
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            JsonNode answer;
            if (endpoint.equals(ApiConfig.API_QUESTS)) {
                answer = formPost(body, answers, "Odpowiedź zapisana");
            } else if (endpoint.equals(ApiConfig.API_REPORTS)) {
                answer = formPost(body, reports, "Raport zapisany");
            } else {
                answer = rpc(endpoint, mapper.readTree(body).path("id").asInt());
            }
            send(exchange, "application/json; charset=UTF-8", mapper.writeValueAsBytes(answer));
        } else if (path.equals("/directions/xml")) {
            send(exchange, "application/xml; charset=UTF-8",
                    directions(parseQuery(exchange.getRequestURI().getQuery())).getBytes(StandardCharsets.UTF_8));
        } else {
            String name = path.substring(path.lastIndexOf('/') + 1);
            boolean thumb = path.startsWith(PHOTOS_PATH + "thumbs/");
            send(exchange, "image/png", png(photoColors.get(name), thumb ? 80 : 160, thumb ? 60 : 120));
        }
    }

    // JSON-RPC endpoints: places, routes, db_version

    private ObjectNode rpc(String endpoint, int id) {
        ObjectNode answer = envelope(id, "ok");
        if (endpoint.equals(ApiConfig.API_DB_VERSION)) {
            answer.putObject("result").put("version", version).put("last_update", data.path("last_update").asText());
        } else if (endpoint.equals(ApiConfig.API_PLACES)) {
            ArrayNode result = answer.putArray("result");
            for (JsonNode place : data.path("places")) {
                result.add(placeJson(place));
            }
        } else {
            ArrayNode result = answer.putArray("result");
            for (JsonNode route : data.path("routes")) {
                ObjectNode o = ((ObjectNode) route).deepCopy();
                // a route's places carry fewer fields than the places list
                ArrayNode list = o.putArray("places");
                for (JsonNode placeId : route.path("places")) {
                    JsonNode place = places.get(placeId.asInt());
                    list.addObject().setAll(((ObjectNode) place).deepCopy().retain("id", "name", "lat", "lng"));
                }
                result.add(o);
            }
        }
        return answer;
    }

    private ObjectNode placeJson(JsonNode place) {
        ObjectNode o = ((ObjectNode) place).deepCopy();
        o.remove("photo");
        o.put("photo_url", photoUrl(place.path("photo"), PHOTOS_PATH));
        o.put("photo_thumb", photoUrl(place.path("photo"), PHOTOS_PATH + "thumbs/"));
        for (JsonNode quest : o.path("quests")) {
            ((ObjectNode) quest).put("photo", photoUrl(quest.path("photo"), PHOTOS_PATH));
        }
        return o;
    }

    private String photoUrl(JsonNode name, String dir) {
        return name.isTextual() ? "http://127.0.0.1:" + port + dir + name.asText() : null;
    }

    // Form endpoints: quest/answer and report/proximity

    private synchronized ObjectNode formPost(String body, List<Map<String, String>> records, String result) {
        Map<String, String> fields = parseQuery(body);
        String placeId = fields.get("place_id");
        if (!sha256Hex(fields.get("team_id") + placeId + ApiConfig.API_KEY).equals(fields.get("token"))) {
            return error("Nieprawidłowy token");
        }
        if (!places.containsKey(Integer.valueOf(placeId))) {
            return error("Nieznane miejsce: " + placeId);
        }
        records.add(fields);
        return envelope(0, "ok").put("result", result);
    }

    private ObjectNode envelope(int id, String status) {
        ObjectNode answer = mapper.createObjectNode();
        return answer.put("jsonrpc", ApiConfig.JSONRPC).put("id", id).put("status", status);
    }

    private ObjectNode error(String message) {
        ObjectNode answer = envelope(0, "error");
        answer.putArray("result").add(message);
        return answer;
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Directions: origin -> corner (origin's lat, destination's lng) -> destination

    private static String directions(Map<String, String> query) {
        // The Directions service follows roads and may report statuses other than OK. This one
        // always answers OK with two straight steps through a corner that takes the origin's
        // latitude and the destination's longitude. Its steps carry no distance, duration or
        // polyline, and a missing origin or destination, or a value without a comma, throws here
        // rather than giving an error status.
        String[] origin = query.get("origin").split(",");
        String[] destination = query.get("destination").split(",");
        String[] corner = {origin[0], destination[1]};
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><leg>"
                + step(origin, corner) + step(corner, destination) + "</leg></route></DirectionsResponse>";
    }

    private static String step(String[] start, String[] end) {
        return "<step><start_location><lat>" + start[0] + "</lat><lng>" + start[1] + "</lng></start_location>"
                + "<end_location><lat>" + end[0] + "</lat><lng>" + end[1] + "</lng></end_location></step>";
    }

    // Photos: a solid fill in the place's colour

    private static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // HTTP helpers

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            try {
                result.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
