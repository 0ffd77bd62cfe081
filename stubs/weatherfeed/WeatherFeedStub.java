/*
 * Stand-in for Yahoo's weather RSS feed (forecastrss), which no longer answers. It serves the
 * places of weather.csv beside it on a free port of this machine, for the tests and the README's
 * start command, which point the launcher at it through the weather.url system property.
 */
package weatherfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WeatherFeedStub {

    private static final String NS = "xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"";

    /** WOEID to {city, condition code, temperature in Celsius}. */
    private final Map<String, String[]> mPlaces = new HashMap<>();
    private final HttpServer mServer;

    public WeatherFeedStub() throws IOException {
        for (String line : Files.readAllLines(new File("stubs/weatherfeed/weather.csv").toPath())) {
            String[] fields = line.split(",");
            if (!line.startsWith("#") && fields.length == 4) {
                mPlaces.put(fields[0], new String[] {fields[1], fields[2], fields[3]});
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/forecastrss", this::answer);
        mServer.start();
    }

    /** The address to set as weather.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/forecastrss";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** forecastrss?w=WOEID&u=c|f; an unknown WOEID gets the feed's error item, with no weather. */
    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String[] place = mPlaces.get(query.get("w"));
        String body;
        if (place == null) {
            body = "<rss version=\"2.0\" " + NS + "><channel><title>Yahoo! Weather - Error</title>"
                    + "<item><title>City not found</title><description>Invalid Input /forecastrss?"
                    + escape(raw) + "</description></item></channel></rss>";
        } else {
            boolean fahrenheit = "f".equals(query.get("u"));
            double celsius = Double.parseDouble(place[2]);
            long temp = Math.round(fahrenheit ? celsius * 9 / 5 + 32 : celsius);
            // The real forecastrss feed also sent region and country on yweather:location,
            // distance, pressure and speed units, wind, atmosphere, astronomy and forecast
            // elements, and text and date on yweather:condition. This stub sends only the city,
            // the temperature unit and the condition's code and temperature.
            body = "<rss version=\"2.0\" " + NS + "><channel><title>Yahoo! Weather - "
                    + escape(place[0]) + "</title><yweather:location city=\"" + escape(place[0])
                    + "\"/><yweather:units temperature=\"" + (fahrenheit ? "F" : "C") + "\"/>"
                    + "<item><yweather:condition code=\"" + place[1] + "\" temp=\"" + temp
                    + "\"/></item></channel></rss>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
