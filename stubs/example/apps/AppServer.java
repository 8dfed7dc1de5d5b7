// Plain stand-in for the app's server (host apps.example), which can't be had here; tests start it
// on this machine and point the mycloset.server setting at it. SAppManager/getAdsInfo answers the
// configuration it is given for the package asked for; smac2/insertDevice records the device sent
// (one per device code) and accepts it.
package example.apps;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    private final HttpServer server;
    private final Map<String, String> configurations;
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    /**
     * @param configurations package name to that package's configuration (a PackageInfo as JSON),
     *                       read at each request
     */
    public AppServer(Map<String, String> configurations) throws IOException {
        this.configurations = configurations;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/SAppManager/getAdsInfo", exchange ->
                answer(exchange, getAdsInfo(query(exchange).get("packageName"))));
        server.createContext("/smac2/insertDevice", exchange ->
                answer(exchange, insertDevice(query(exchange).get("data_request"))));
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The devices sent so far, by device code. */
    public Map<String, JsonObject> getDevices() {
        return devices;
    }

    public void stop() {
        server.stop(0);
    }

    private String getAdsInfo(String packageName) {
        String configuration = packageName == null ? null : configurations.get(packageName);
        return configuration == null ? "{\"status\":false}" : "{\"status\":true,\"obj\":" + configuration + "}";
    }

    private String insertDevice(String data) {
        try {
            JsonObject device = new JsonParser().parse(data).getAsJsonObject();
            if (device.has("devicecode") && device.has("devicetoken")) {
                devices.put(device.get("devicecode").getAsString(), device);
                return "{\"status\":true}";
            }
        } catch (RuntimeException e) {
            // not a device
        }
        return "{\"status\":false}";
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"),
                            URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
