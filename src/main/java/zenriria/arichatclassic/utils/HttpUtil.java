/*
 * Offers the HTTP steps the backends and the sign-in share, always used in this order: open sets
 * the method and the timeouts, writeJson sends a JSON body, and response checks the status before
 * handing over the reply stream.
 */
package zenriria.arichatclassic.utils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The JSON-over-HTTP steps the backends and the sign-in share.
 */
public class HttpUtil {

    public static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Connecting may take up to 10 seconds. Reads may stall for up to 300 seconds, which
        // allows long generations and long gaps between streamed tokens.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(300000);
        return connection;
    }

    public static void writeJson(HttpURLConnection connection, JsonObject body) throws IOException {
        // Output must be enabled before getOutputStream is called, or HttpURLConnection refuses to
        // write a body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            // Closing the stream at the end of the try finishes the body before a caller asks for
            // the response.
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Throws an IOException naming what failed and the server's status when the request failed.
     */
    public static InputStream response(HttpURLConnection connection, String what) throws IOException {
        // getResponseCode sends the request if it has not been sent yet. Statuses below 400,
        // redirects included, go on to getInputStream.
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new IOException(what + " failed: HTTP " + code + " " + connection.getResponseMessage());
        }
        return connection.getInputStream();
    }
}
