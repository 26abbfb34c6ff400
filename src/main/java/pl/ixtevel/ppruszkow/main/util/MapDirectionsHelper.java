package pl.ixtevel.ppruszkow.main.util;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches directions between two points from the directions service as XML and reads the path
 * out of them. getDocument does network I/O, so it must run off the main thread.
 */
public class MapDirectionsHelper {

    /** The directions service; the system property rally.directions.url points it elsewhere. */
    private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/xml";

    /**
     * The directions from start to end for the travel mode (e.g. "walking"), or null when they
     * can't be had.
     */
    public Document getDocument(LatLng start, LatLng end, String mode) {
        String url = System.getProperty("rally.directions.url", DIRECTIONS_URL)
                + "?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=false&units=metric&mode=" + mode;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The path's points in order: the first step's start location, then every step's end location.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            if (i == 0) {
                points.add(location(step, "start_location"));
            }
            points.add(location(step, "end_location"));
        }
        return points;
    }

    private static LatLng location(Element step, String name) {
        Element location = (Element) step.getElementsByTagName(name).item(0);
        return new LatLng(Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent()),
                Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent()));
    }
}
