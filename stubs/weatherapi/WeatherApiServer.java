// Stand-in for the weather web API, which can't be had here: a small HTTP proxy on a loopback port
// that answers every /api/<method>.json call from the data file data.json, chosen by the request's
// parameters, and serves the images under img/. The JVM's proxy settings point the app's HTTP (and
// the https hosts, through CONNECT and the certificate in standin.p12) at it.
package weatherapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Runs a loopback HTTP proxy that answers the app's web API calls from the local data.json and
 * serves PNG files under img/, answering any other path with 404. start() builds the server once
 * per JVM, on a port the system chooses, and sets the trust store properties before the TLS
 * context is made; on every call it points the JVM's HTTP and HTTPS proxy properties at that port.
 * One daemon thread accepts connections and hands each one to its own daemon worker. For a CONNECT
 * request, serve answers 200, wraps the socket in server-side TLS and reads the real request from
 * inside it. Query and form parameters then pick the data; answer(method, params) builds a reply
 * whose status is error only for an unknown method, and dates() turns relative date templates and
 * column/row tables into real dates and objects. The public notifications map is written by the
 * worker threads and is meant to be read by the caller.
 */
public class WeatherApiServer {

    private static final String PASSWORD = "changeit";
    private static final Pattern DATE_TEMPLATE = Pattern.compile("@(date|datetime|ts)([+-]\\d+)(?: (\\d\\d):(\\d\\d))?");
    private static WeatherApiServer running;

    private final File dir;
    private final JsonObject data;
    private final SSLContext sslContext;
    private final ServerSocket serverSocket;
    /** What updateUserNotifications posted (the form field data), by device id. */
    public final Map<String, String> notifications = new HashMap<String, String>();

    private WeatherApiServer(File dir) throws Exception {
        this.dir = dir;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(dir, "standin.p12"));
        keyStore.load(in, PASSWORD.toCharArray());
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "weather-api-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the server once per JVM (from the folder given by the property weatherapi.dir, by
     * default stubs/weatherapi) and points the JVM's HTTP and HTTPS proxies at it.
     */
    public static synchronized WeatherApiServer start() throws Exception {
        if (running == null) {
            File dir = new File(System.getProperty("weatherapi.dir", "stubs/weatherapi"));
            // Set before the server's SSLContext is made: under Robolectric, Conscrypt makes the JVM's
            // default trust manager once, at the first SSLContext.init, from the trust store set then.
            System.setProperty("javax.net.ssl.trustStore", new File(dir, "standin.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            running = new WeatherApiServer(dir);
        }
        String port = String.valueOf(running.serverSocket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return running;
    }

    private void accept() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if (request[0].equals("CONNECT")) {
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, null, socket.getPort(), false);
                tls.setUseClientMode(false);
                in = tls.getInputStream();
                request = readLine(in).split(" ");
                headers = readHeaders(in);
                answer(request, headers, in, tls.getOutputStream());
                tls.close();
            } else {
                answer(request, headers, in, socket.getOutputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(String[] request, Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        String target = request[1].replaceFirst("^https?://[^/]+", "");
        String path = target.split("\\?")[0];
        Map<String, String> params = new HashMap<String, String>();
        if (target.contains("?")) {
            readForm(target.substring(target.indexOf('?') + 1), params);
        }
        if (headers.containsKey("content-length")) {
            byte[] body = new byte[Integer.parseInt(headers.get("content-length"))];
            int read = 0;
            while (read < body.length) {
                read += in.read(body, read, body.length - read);
            }
            readForm(new String(body, StandardCharsets.UTF_8), params);
        }
        byte[] body;
        String type;
        File image = new File(dir, path);
        if (path.startsWith("/img/") && image.isFile()) {
            body = Files.readAllBytes(image.toPath());
            type = "image/png";
        } else if (path.startsWith("/api/") && path.endsWith(".json")) {
            body = dates(answer(path.substring(5, path.length() - 5), params)).toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** The JSON object that answers one API method, always an object, as the app's parser needs. */
    public JsonObject answer(String method, Map<String, String> p) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        JsonArray list = new JsonArray();
        reply.add("data", list);
        if (method.equals("tipsList")) {
            JsonArray tips = data.getAsJsonArray("tips");
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            for (int i = 0; i < tips.size(); i++) {
                list.add(tips.get((today + i) % tips.size()));
            }
        } else if (method.equals("spanishProvincesIslandsList")) {
            for (JsonElement element : data.getAsJsonArray("provinces")) {
                JsonObject province = element.getAsJsonObject().deepCopy();
                String id = province.get("id").getAsString();
                province.addProperty("numWarnings", countWarnings(id));
                province.addProperty("numBeaches", find(data.getAsJsonArray("beaches"), "provinceCode", id).size());
                list.add(province);
            }
        } else if (method.equals("locality")) {
            for (String id : p.get("id").split(",")) {
                list.addAll(find(data.getAsJsonArray("localities"), "id", id));
            }
        } else if (method.equals("geoSearch")) {
            double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement element : data.getAsJsonArray("localities")) {
                JsonObject locality = element.getAsJsonObject();
                double dLat = locality.get("lat").getAsDouble() - lat, dLon = locality.get("lon").getAsDouble() - lon;
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = locality;
                }
            }
            list.add(nearest);
        } else if (method.equals("textSearch")) {
            String q = fold(p.get("q").trim());
            for (JsonElement element : data.getAsJsonArray("localities")) {
                if (fold(element.getAsJsonObject().get("name").getAsString()).contains(q)) {
                    list.add(element);
                }
            }
        } else if (method.equals("forecast")) {
            JsonObject forecast = forecast(p.get("id"));
            if (forecast != null) {
                list.add(forecast);
            }
        } else if (method.equals("beachLocalitiesList")) {
            JsonObject localities = new JsonObject();
            localities.addProperty("provinceName", provinceName(p.get("provinceCode")));
            JsonArray items = new JsonArray();
            for (JsonElement element : find(data.getAsJsonArray("beachLocalities"), "provinceId", p.get("provinceCode"))) {
                JsonObject locality = element.getAsJsonObject().deepCopy();
                locality.addProperty("numBeaches", find(data.getAsJsonArray("beaches"), "localityCode",
                        locality.get("code").getAsString()).size());
                items.add(locality);
            }
            localities.add("items", items);
            reply.add("data", localities);
        } else if (method.equals("beachesList")) {
            JsonObject beaches = new JsonObject();
            beaches.addProperty("provinceName", provinceName(p.get("provinceCode")));
            JsonArray items = find(find(data.getAsJsonArray("beaches"), "provinceCode", p.get("provinceCode")),
                    "localityCode", p.get("localityCode"));
            JsonArray localities = find(data.getAsJsonArray("beachLocalities"), "code", p.get("localityCode"));
            beaches.addProperty("localityName", localities.size() > 0
                    ? localities.get(0).getAsJsonObject().get("name").getAsString() : "");
            beaches.add("items", items);
            reply.add("data", beaches);
        } else if (method.equals("beach")) {
            list.addAll(find(data.getAsJsonArray("beaches"), "id", p.get("id")));
        } else if (method.equals("coastsList")) {
            list.addAll(data.getAsJsonArray("coasts"));
        } else if (method.equals("coast")) {
            for (JsonElement element : find(data.getAsJsonArray("coasts"), "id", p.get("coastId"))) {
                JsonObject coast = new JsonObject();
                coast.addProperty("id", p.get("coastId"));
                coast.addProperty("type", p.get("mapId"));
                coast.add("url", element.getAsJsonObject().get("url"));
                coast.add("imgList", element.getAsJsonObject().getAsJsonObject("frames").get(p.get("mapId")));
                list.add(coast);
            }
        } else if (method.equals("mapsList") || method.equals("map")) {
            for (JsonElement element : data.getAsJsonArray("maps")) {
                JsonObject region = element.getAsJsonObject();
                for (JsonElement type : region.getAsJsonArray("types")) {
                    JsonObject map = type.getAsJsonObject().deepCopy();
                    map.add("regionCode", region.get("regionCode"));
                    if (method.equals("mapsList")) {
                        map.add("RegionName", region.get("regionName"));
                        map.remove("imgList");
                        list.add(map);
                    } else if (map.get("regionCode").getAsString().equals(p.get("regionCode"))
                            && map.get("typeCode").getAsString().equals(p.get("typeCode"))) {
                        map.add("regionName", region.get("regionName"));
                        list.add(map);
                    }
                }
            }
        } else if (method.equals("skiResortsList")) {
            list.addAll(data.getAsJsonArray("skiResorts"));
        } else if (method.equals("skiResort")) {
            list.addAll(find(data.getAsJsonArray("skiResorts"), "id", p.get("id")));
        } else if (method.equals("eventsList") || method.equals("event")) {
            for (JsonElement element : data.getAsJsonArray("events")) {
                JsonObject event = dates(element).getAsJsonObject();
                if (method.equals("event") && !event.get("id").getAsString().equals(p.get("id"))) {
                    continue;
                }
                String localityId = event.getAsJsonObject("locality").get("id").getAsString();
                event.add("locality", find(data.getAsJsonArray("localities"), "id", localityId).get(0));
                if (method.equals("event")) {
                    JsonObject forecast = forecast(localityId);
                    String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(
                            new java.util.Date(event.get("startDatetimeTS").getAsLong() * 1000));
                    JsonArray daily = forecast == null ? new JsonArray() : find(forecast.getAsJsonArray("dailyForecast"), "date", day);
                    if (daily.size() > 0) {
                        JsonObject dayForecast = new JsonObject();
                        dayForecast.add("dailyForecast", daily);
                        JsonArray hourly = new JsonArray();
                        for (JsonElement hour : forecast.getAsJsonArray("hourlyForecast")) {
                            if (hour.getAsJsonObject().get("datetime").getAsString().startsWith(day)) {
                                hourly.add(hour);
                            }
                        }
                        dayForecast.add("hourlyForecast", hourly);
                        event.add("forecastStartDatetime", dayForecast);
                    }
                }
                list.add(event);
            }
        } else if (method.equals("warningsList")) {
            JsonObject warnings = data.getAsJsonObject("warnings").getAsJsonObject(p.get("provinceCode"));
            JsonObject days = new JsonObject();
            for (String day : new String[] {"today", "tomorrow", "pastTomorrow"}) {
                JsonObject warningDay = new JsonObject();
                JsonArray dayWarnings = warnings == null ? new JsonArray() : warnings.getAsJsonArray(day);
                warningDay.addProperty("countWarnings", dayWarnings.size());
                warningDay.add("warnings", dayWarnings);
                days.add(day, warningDay);
            }
            JsonObject province = new JsonObject();
            province.addProperty("countWarnings", countWarnings(p.get("provinceCode")));
            province.add("days", days);
            list.add(province);
        } else if (method.equals("updateUserNotifications")) {
            notifications.put(p.get("deviceUid"), p.get("data"));
        } else {
            reply.addProperty("status", "error");
        }
        return reply;
    }

    /** A locality's forecast, with its dates made real, or null when the data file has none. */
    private JsonObject forecast(String id) {
        JsonArray localities = find(data.getAsJsonArray("localities"), "id", id);
        JsonElement forecast = data.getAsJsonObject("forecasts").get(id);
        if (localities.size() == 0 || forecast == null) {
            return null;
        }
        JsonObject locality = localities.get(0).getAsJsonObject();
        JsonObject reply = dates(forecast).getAsJsonObject();
        reply.add("id", locality.get("id"));
        reply.add("name", locality.get("name"));
        reply.add("url", locality.get("url"));
        reply.addProperty("idForecast", locality.get("id").getAsString());
        return reply;
    }

    private String provinceName(String id) {
        JsonArray provinces = find(data.getAsJsonArray("provinces"), "id", id);
        return provinces.size() > 0 ? provinces.get(0).getAsJsonObject().get("name").getAsString() : "";
    }

    private int countWarnings(String provinceCode) {
        JsonObject warnings = data.getAsJsonObject("warnings").getAsJsonObject(provinceCode);
        int count = 0;
        if (warnings != null) {
            for (Map.Entry<String, JsonElement> day : warnings.entrySet()) {
                count += day.getValue().getAsJsonArray().size();
            }
        }
        return count;
    }

    /** The elements of a list whose key has the given value. */
    static JsonArray find(JsonArray list, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : list) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                found.add(element);
            }
        }
        return found;
    }

    /** Lower case with accents dropped, for the text search. */
    static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /**
     * Turns the data file's dates, written relative to today, into real ones: "@date+1" is
     * tomorrow as yyyy-MM-dd, "@datetime+0 14:00" today at 14:00 as yyyy-MM-dd HH:mm:ss and
     * "@ts+2 09:30" that moment in epoch seconds. A table, {"columns": [names], "rows": [[values]]},
     * becomes the list of its rows as objects.
     */
    static JsonElement dates(JsonElement element) {
        if (element.isJsonObject() && element.getAsJsonObject().has("columns")) {
            JsonArray columns = element.getAsJsonObject().getAsJsonArray("columns");
            JsonArray rows = new JsonArray();
            for (JsonElement values : element.getAsJsonObject().getAsJsonArray("rows")) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < columns.size(); i++) {
                    row.add(columns.get(i).getAsString(), values.getAsJsonArray().get(i));
                }
                rows.add(row);
            }
            return dates(rows);
        } else if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), dates(entry.getValue()));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(dates(item));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher m = DATE_TEMPLATE.matcher(element.getAsString());
            if (m.matches()) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2)));
                day.set(Calendar.HOUR_OF_DAY, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
                day.set(Calendar.MINUTE, m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
                day.set(Calendar.SECOND, 0);
                if (m.group(1).equals("ts")) {
                    return new JsonPrimitive(day.getTimeInMillis() / 1000);
                }
                String format = m.group(1).equals("date") ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
                return new JsonPrimitive(new SimpleDateFormat(format, Locale.ROOT).format(day.getTime()));
            }
        }
        return element;
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
