package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for Google's Directions web service (JSON). From the origin and destination in the
 * request it answers one route along the straight line, or with alternatives=true also a longer
 * one through a point off that line, in the service's JSON shape: each route one leg with distance
 * and duration (great-circle metres, at 50 km/h) and one step per stretch with an HTML instruction
 * and an encoded polyline. Serves on 127.0.0.1. Run: java stubs/server/stubs/DirectionsServer.java PORT
 */
public class DirectionsServer {

    public static HttpServer Start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", DirectionsServer::Answer);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = Start(Integer.parseInt(args[0]));
        System.out.println("Directions stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/directions/json");
    }

    static void Answer(HttpExchange exchange) throws IOException {
        String json;
        try {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], URLDecoder.decode(parts[1], "UTF-8"));
            }
            double[] from = Point(query.get("origin")), to = Point(query.get("destination"));
            // The detour point lies off the middle of the line by 0.3 of its length, to its right.
            double[] via = {(from[0] + to[0]) / 2 - 0.3 * (to[1] - from[1]), (from[1] + to[1]) / 2 + 0.3 * (to[0] - from[0])};
            double[] middle = {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2};
            json = Route(from, middle, to);
            if ("true".equals(query.get("alternatives"))) {
                json += "," + Route(from, via, to);
            }
            json = "{\"routes\":[" + json + "],\"status\":\"OK\"}";
        } catch (RuntimeException e) {
            json = "{\"routes\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static double[] Point(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /**
     * One route through the given points: a step per stretch between two of them.
     */
    static String Route(double[]... points) {
        StringBuilder steps = new StringBuilder();
        double total = 0;
        for (int i = 1; i < points.length; i++) {
            double metres = Metres(points[i - 1], points[i]);
            total += metres;
            steps.append(i > 1 ? "," : "").append("{\"html_instructions\":\"").append(i > 1 ? "Continue" : "Head")
                    .append(" <b>").append(Heading(points[i - 1], points[i])).append("</b> for ").append(DistanceText(metres))
                    .append("\",\"polyline\":{\"points\":\"").append(Encode(points[i - 1], points[i]).replace("\\", "\\\\")).append("\"}}");
        }
        long seconds = Math.round(total / (50000 / 3600.0));
        return "{\"legs\":[{\"distance\":{\"text\":\"" + DistanceText(total) + "\",\"value\":" + Math.round(total)
                + "},\"duration\":{\"text\":\"" + (seconds >= 3600 ? seconds / 3600 + " hours " : "") + seconds / 60 % 60
                + " mins\",\"value\":" + seconds + "},\"steps\":[" + steps + "]}]}";
    }

    static String DistanceText(double metres) {
        return String.format(Locale.US, "%.1f km", metres / 1000);
    }

    /**
     * Great-circle distance (haversine) on a 6371 km sphere.
     */
    static double Metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String Heading(double[] a, double[] b) {
        double degrees = Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round((degrees + 360) % 360 / 45) % 8];
    }

    /**
     * Google's encoded polyline format: per point, the latitude then longitude change in 1e-5
     * degrees, zigzag-signed, in 5-bit chunks offset by 63.
     */
    static String Encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            for (long change : new long[]{lat - lastLat, lng - lastLng}) {
                long value = change < 0 ? ~(change << 1) : change << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }
}
