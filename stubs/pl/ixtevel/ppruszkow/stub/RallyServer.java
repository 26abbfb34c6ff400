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
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import pl.ixtevel.ppruszkow.main.api.ApiConfig;

public class RallyServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PHOTOS_PATH = "/static/photos/";
    private static final String THUMBS_PATH = "/static/photos/thumbs/";

    private static RallyServer instance;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<Integer, JsonNode> places = new LinkedHashMap<>();
    private final List<JsonNode> routes = new ArrayList<>();
    /** Photo file name -> fill colour of the place it belongs to. */
    private final Map<String, Color> photoColors = new HashMap<>();
    private final String lastUpdate;
    private final int dataVersion;
    private volatile int version;

    private final List<Map<String, String>> answers = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "rally-server");
            t.setDaemon(true);
            return t;
        }
    });
    private HttpServer server;
    private int port;

    private RallyServer(File dataFile) throws IOException {
        JsonNode data = mapper.readTree(dataFile);
        dataVersion = data.path("version").asInt();
        version = dataVersion;
        lastUpdate = data.path("last_update").asText(null);
        for (JsonNode place : data.path("places")) {
            places.put(place.path("id").asInt(), place);
            Color color = parseColor(place.path("color").asText("808080"));
            addPhoto(place.path("photo"), color);
            for (JsonNode quest : place.path("quests")) {
                addPhoto(quest.path("photo"), color);
            }
        }
        for (JsonNode route : data.path("routes")) {
            for (JsonNode id : route.path("places")) {
                if (!places.containsKey(id.asInt())) {
                    throw new IOException("Route " + route.path("id") + " names unknown place " + id);
                }
            }
            routes.add(route);
        }
    }

    /**
     * Starts the server once (later calls return the same one; a stopped server is started again
     * on the same port) and points the app at it through the rally.* system properties.
     */
    public static synchronized RallyServer start() {
        try {
            if (instance == null) {
                File file = new File(System.getProperty("rally.data", "stubs/rally-data.json"));
                instance = new RallyServer(file);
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
    public void stop() {
        synchronized (RallyServer.class) {
            if (server != null) {
                server.stop(0);
                server = null;
            }
        }
    }

    public int getPort() {
        return port;
    }

    /** The recorded quest answers (token, team_id, place_id, text), oldest first. */
    public List<Map<String, String>> getAnswers() {
        synchronized (answers) {
            return new ArrayList<>(answers);
        }
    }

    /** The recorded proximity reports (token, team_id, place_id), oldest first. */
    public List<Map<String, String>> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** Sets the data version that db_version reports. */
    public void setVersion(int version) {
        this.version = version;
    }

    /** Forgets the recorded posts and restores the data file's version. */
    public void reset() {
        synchronized (answers) {
            answers.clear();
        }
        synchronized (reports) {
            reports.clear();
        }
        version = dataVersion;
    }

    private void bind() throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        final HttpServer s = HttpServer.create(address, 0);
        s.setExecutor(executor);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF8));
                } finally {
                    exchange.close();
                }
            }
        });
        // Started from a daemon thread so the dispatcher thread is a daemon too and never keeps
        // the JVM alive.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                s.start();
            }
        }, "rally-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
        port = s.getAddress().getPort();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();

        if (path.startsWith("/api/")) {
            if (!"POST".equals(method)) {
                send(exchange, 405, "text/plain; charset=UTF-8", "POST only".getBytes(UTF8));
                return;
            }
            String endpoint = path.substring("/api/".length());
            String body = new String(readAll(exchange.getRequestBody()), UTF8);
            if (endpoint.equals(ApiConfig.API_PLACES) || endpoint.equals(ApiConfig.API_ROUTES)
                    || endpoint.equals(ApiConfig.API_DB_VERSION)) {
                sendJson(exchange, rpc(endpoint, body));
            } else if (endpoint.equals(ApiConfig.API_QUESTS)) {
                sendJson(exchange, formPost(body, true));
            } else if (endpoint.equals(ApiConfig.API_REPORTS)) {
                sendJson(exchange, formPost(body, false));
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(UTF8));
            }
        } else if (path.equals("/directions/xml") && "GET".equals(method)) {
            String xml = directions(parseQuery(exchange.getRequestURI().getRawQuery()));
            send(exchange, 200, "application/xml; charset=UTF-8", xml.getBytes(UTF8));
        } else if (path.startsWith(PHOTOS_PATH) && "GET".equals(method)) {
            boolean thumb = path.startsWith(THUMBS_PATH);
            String name = path.substring(thumb ? THUMBS_PATH.length() : PHOTOS_PATH.length());
            Color color = photoColors.get(name);
            if (color == null) {
                send(exchange, 404, "text/plain; charset=UTF-8", "No such photo".getBytes(UTF8));
            } else {
                send(exchange, 200, "image/png", png(color, thumb ? 80 : 160, thumb ? 60 : 120));
            }
        } else {
            send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(UTF8));
        }
    }

    // JSON-RPC endpoints: places, routes, db_version

    private ObjectNode rpc(String endpoint, String body) {
        JsonNode request;
        try {
            request = mapper.readTree(body);
        } catch (IOException e) {
            return error(0, "Nieprawidłowe żądanie JSON");
        }
        if (request == null || !request.isObject()) {
            return error(0, "Nieprawidłowe żądanie JSON");
        }
        int id = request.path("id").asInt(0);
        String method = request.path("method").asText("");

        if (endpoint.equals(ApiConfig.API_DB_VERSION)) {
            ObjectNode result = mapper.createObjectNode();
            result.put("version", version);
            result.put("last_update", lastUpdate);
            return ok(id, result);
        }

        String expected = endpoint.equals(ApiConfig.API_PLACES)
                ? ApiConfig.API_METHOD_PLACES_LIST : ApiConfig.API_METHOD_ROUTES_LIST;
        if (!expected.equals(method)) {
            return error(id, "Nieznana metoda: " + method);
        }

        ArrayNode result = mapper.createArrayNode();
        if (endpoint.equals(ApiConfig.API_PLACES)) {
            for (JsonNode place : places.values()) {
                result.add(placeJson(place));
            }
        } else {
            for (JsonNode route : routes) {
                result.add(routeJson(route));
            }
        }
        return ok(id, result);
    }

    private ObjectNode placeJson(JsonNode place) {
        ObjectNode o = mapper.createObjectNode();
        String[] fields = {"id", "name", "lat", "lng", "address", "category", "color", "desc", "short_desc"};
        for (String field : fields) {
            o.set(field, place.get(field));
        }
        o.put("photo_url", photoUrl(place.path("photo"), PHOTOS_PATH));
        o.put("photo_thumb", photoUrl(place.path("photo"), THUMBS_PATH));
        ArrayNode quests = o.putArray("quests");
        for (JsonNode quest : place.path("quests")) {
            ObjectNode q = quests.addObject();
            q.set("id", quest.get("id"));
            q.set("desc", quest.get("desc"));
            q.put("photo", photoUrl(quest.path("photo"), PHOTOS_PATH));
        }
        return o;
    }

    private ObjectNode routeJson(JsonNode route) {
        ObjectNode o = mapper.createObjectNode();
        String[] fields = {"id", "title", "desc", "color", "distance"};
        for (String field : fields) {
            o.set(field, route.get(field));
        }
        ArrayNode list = o.putArray("places");
        for (JsonNode id : route.path("places")) {
            JsonNode place = places.get(id.asInt());
            ObjectNode p = list.addObject();
            p.set("id", place.get("id"));
            p.set("name", place.get("name"));
            p.set("lat", place.get("lat"));
            p.set("lng", place.get("lng"));
        }
        return o;
    }

    private String photoUrl(JsonNode name, String dir) {
        if (name == null || !name.isTextual() || name.asText().isEmpty()) {
            return null;
        }
        return "http://127.0.0.1:" + port + dir + name.asText();
    }

    // Form endpoints: quest/answer and report/proximity

    private ObjectNode formPost(String body, boolean isAnswer) {
        Map<String, String> fields = parseQuery(body);
        String teamId = value(fields, "team_id");
        String placeId = value(fields, "place_id");
        String expected = sha256Hex(teamId + placeId + ApiConfig.API_KEY);
        if (!expected.equals(fields.get("token"))) {
            return error(0, "Nieprawidłowy token");
        }
        Integer id = null;
        try {
            id = Integer.valueOf(placeId.trim());
        } catch (NumberFormatException e) {
            // handled below as an unknown place
        }
        if (id == null || !places.containsKey(id)) {
            return error(0, "Nieznane miejsce: " + placeId);
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.put("jsonrpc", ApiConfig.JSONRPC);
        answer.put("id", 0);
        answer.put("status", "ok");
        if (isAnswer) {
            synchronized (answers) {
                answers.add(fields);
            }
            answer.put("result", "Odpowiedź zapisana");
        } else {
            synchronized (reports) {
                reports.add(fields);
            }
            answer.put("result", "Raport zapisany");
        }
        return answer;
    }

    private static String value(Map<String, String> fields, String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Directions: origin -> corner (origin's lat, destination's lng) -> destination

    private String directions(Map<String, String> query) {
        double[] origin = parseLatLng(query.get("origin"));
        double[] destination = parseLatLng(query.get("destination"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>");
        if (origin == null || destination == null) {
            return xml.append("<status>INVALID_REQUEST</status></DirectionsResponse>").toString();
        }
        double[] corner = {origin[0], destination[1]};
        xml.append("<status>OK</status><route><leg>");
        appendStep(xml, origin, corner);
        appendStep(xml, corner, destination);
        return xml.append("</leg></route></DirectionsResponse>").toString();
    }

    private static void appendStep(StringBuilder xml, double[] start, double[] end) {
        xml.append("<step><start_location><lat>").append(start[0]).append("</lat><lng>").append(start[1])
                .append("</lng></start_location><end_location><lat>").append(end[0]).append("</lat><lng>")
                .append(end[1]).append("</lng></end_location></step>");
    }

    private static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Photos

    private void addPhoto(JsonNode name, Color color) {
        if (name != null && name.isTextual() && !name.asText().isEmpty()) {
            photoColors.put(name.asText(), color);
        }
    }

    private static Color parseColor(String hex) {
        try {
            return new Color(Integer.parseInt(hex.replace("#", ""), 16));
        } catch (NumberFormatException e) {
            return Color.GRAY;
        }
    }

    private static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = color.getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // HTTP helpers

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    private ObjectNode ok(int id, JsonNode result) {
        ObjectNode answer = mapper.createObjectNode();
        answer.put("jsonrpc", ApiConfig.JSONRPC);
        answer.put("id", id);
        answer.put("status", "ok");
        answer.set("result", result);
        return answer;
    }

    private ObjectNode error(int id, String message) {
        ObjectNode answer = mapper.createObjectNode();
        answer.put("jsonrpc", ApiConfig.JSONRPC);
        answer.put("id", id);
        answer.put("status", "error");
        answer.putArray("result").add(message);
        return answer;
    }

    private void sendJson(HttpExchange exchange, JsonNode json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(json));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
