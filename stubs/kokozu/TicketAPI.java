// Stand-in for the Kokozu movie-ticket API client kokozu.TicketAPI (not served anywhere): asks a
// movie-ticket service over HTTP for its JSON answers. The service's address is a setting
// (setServiceUrl); with none set, every query fails with an IOException, which the callers catch.
package kokozu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TicketAPI {
    private static final TicketAPI api = new TicketAPI();
    private static volatile String serviceUrl;

    public static TicketAPI getAPI() {
        return api;
    }

    /** The base address of the movie-ticket service, e.g. "http://127.0.0.1:8080/ticket". */
    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    /** The cities, as JSON. */
    public String getCities() throws IOException {
        return get("/cities");
    }

    /** The cinemas of a city that show a movie, as JSON. */
    public String getCinemas(int cityId, int movieId) throws IOException {
        return get("/cinemas?city_id=" + cityId + "&movie_id=" + movieId);
    }

    /** The movies on in a city, as JSON. */
    public String getMovies(int cityId, int page) throws IOException {
        return get("/movies?city_id=" + cityId + "&page=" + page);
    }

    private String get(String path) throws IOException {
        String base = serviceUrl;
        if (base == null) {
            throw new IOException("no movie-ticket service set");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("movie-ticket service answered " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
