/*
 * Runs OpenRouter's PKCE sign-in from main. It makes a random verifier and its S256 challenge,
 * starts a loopback HTTP server on a free port, and opens the browser at the service's /auth page
 * with that server's callback address. The callback handler passes the returned code to main
 * through a shared CompletableFuture. main waits up to five minutes for it, trades the code and
 * the verifier for a key, stores the key, and re-runs the connection check. The server is stopped
 * on every path out of main.
 */
package zenriria.arichatclassic.engine.auth;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.utils.HttpUtil;
import zenriria.arichatclassic.utils.WebLinkUtil;

/**
 * OpenRouter sign-in with PKCE: the browser returns a code to a loopback callback, and the code
 * with the verifier is exchanged for a key that is stored in open_key.
 */
public class OpenRouterAuth {

    public static void main(String[] args) throws Exception {
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        // 32 random bytes encode to 43 base64url characters without padding, the shortest verifier
        // PKCE allows.
        String verifier = base64Url(random);
        // The S256 challenge is the base64url form of the SHA-256 digest of the verifier's ASCII
        // bytes; only the verifier, kept in memory, can later match it.
        String challenge = base64Url(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        String base = ArichatClassic.openrouterUrl.get().replaceAll("/+$", "");

        CompletableFuture<String> code = new CompletableFuture<>();
        // Port 0 lets the system choose a free port, read back below through getAddress, and
        // binding to the loopback address keeps the callback unreachable from other hosts.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/callback", exchange -> {
            String value = null;
            String query = exchange.getRequestURI().getRawQuery();
            // A request without a query string gets the failure page.
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("code=")) {
                    // Only the value is URL-decoded; if "code=" appears twice, the last one wins.
                    value = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
            byte[] page = (value == null ? "Sign-in failed." : "Signed in to OpenRouter, you can close this page.").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(value == null ? 400 : 200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            // The future is completed after the page is sent. A later callback finds it already
            // done and changes nothing.
            if (value == null) {
                code.completeExceptionally(new IOException("OpenRouter sign-in returned no code"));
            } else {
                code.complete(value);
            }
        });
        server.start();
        try {
            String callback = "http://127.0.0.1:" + server.getAddress().getPort() + "/callback";
            WebLinkUtil.openWebLink(base + "/auth?callback_url=" + URLEncoder.encode(callback, "UTF-8")
                    + "&code_challenge=" + challenge + "&code_challenge_method=S256");
            // get throws a TimeoutException after five minutes and an ExecutionException when the
            // failure page was served; both leave main through the finally.
            String key = exchangeCode(base, code.get(5, TimeUnit.MINUTES), verifier);
            ArichatClassic.openrouterKey.set(key);
            // The key is set in memory at once, and saveLater writes it to storage afterwards.
            ArichatClassic.openrouterKey.saveLater();
            // The callback is empty because the result is already visible through the shared
            // connected flag and the log.
            ArichatClassic.getMainConnection().checkConnectionAsync(connected -> {
            });
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * The body repeats the S256 method next to the code and verifier. The connection is opened
     * directly rather than through HttpUtil.open, so the timeouts set there do not apply to it.
     */
    private static String exchangeCode(String base, String code, String verifier) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("code_verifier", verifier);
        body.addProperty("code_challenge_method", "S256");

        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/api/v1/auth/keys").openConnection();
        connection.setRequestMethod("POST");
        HttpUtil.writeJson(connection, body);
        try (InputStreamReader reader = new InputStreamReader(HttpUtil.response(connection, "OpenRouter key exchange"), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject().get("key").getAsString();
        } finally {
            connection.disconnect();
        }
    }

    private static String base64Url(byte[] bytes) {
        // URL-safe characters without '=' padding, so the value can go into a query string
        // unescaped.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
