package pl.ixtevel.ppruszkow.main.util;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches directions between two points from the directions service as XML and reads the path
 * out of them. getDocument does network I/O, so it must run off the main thread.
 */
public class MapDirectionsHelper {

    /** System property that overrides the address of the directions service. */
    public static final String DIRECTIONS_URL_PROPERTY = "rally.directions.url";
    public static final String DEFAULT_DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/xml";
    private static final int TIMEOUT_MS = 15000;

    public MapDirectionsHelper() {
    }

    /**
     * Returns the directions response from start to end for the travel mode (e.g. "walking"), or
     * null when the request or parsing fails or the response status is not OK.
     */
    public Document getDocument(LatLng start, LatLng end, String mode) {
        HttpURLConnection connection = null;
        try {
            String base = System.getProperty(DIRECTIONS_URL_PROPERTY, DEFAULT_DIRECTIONS_URL);
            String url = base + (base.indexOf('?') >= 0 ? "&" : "?")
                    + "origin=" + coordinates(start)
                    + "&destination=" + coordinates(end)
                    + "&sensor=false&units=metric&mode=" + URLEncoder.encode(mode, "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Document document;
            try {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
            String status = childText(document.getDocumentElement(), "status");
            if (status != null && !"OK".equals(status)) {
                return null;
            }
            return document;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The path's points in order: the first step's start location, then every step's end
     * location. Sub-steps nested in a step are skipped; a location that cannot be read is left out.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        if (doc == null) {
            return points;
        }
        NodeList steps = doc.getElementsByTagName("step");
        boolean first = true;
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            Node parent = step.getParentNode();
            if (parent != null && "step".equals(parent.getNodeName())) {
                continue;
            }
            if (first) {
                addLocation(points, childElement(step, "start_location"));
                first = false;
            }
            addLocation(points, childElement(step, "end_location"));
        }
        return points;
    }

    private static void addLocation(ArrayList<LatLng> points, Element location) {
        if (location == null) {
            return;
        }
        String lat = childText(location, "lat");
        String lng = childText(location, "lng");
        if (lat == null || lng == null) {
            return;
        }
        try {
            points.add(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
        } catch (NumberFormatException e) {
            // left out
        }
    }

    private static Element childElement(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String childText(Element parent, String name) {
        Element child = parent == null ? null : childElement(parent, name);
        return child == null ? null : child.getTextContent().trim();
    }

    private static String coordinates(LatLng point) {
        // plain decimals, never exponent notation
        return BigDecimal.valueOf(point.latitude).toPlainString() + ","
                + BigDecimal.valueOf(point.longitude).toPlainString();
    }
}
