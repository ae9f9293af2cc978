/*
 * Sends generation requests to a KoboldAI-compatible server at the koboldUrl setting, checks
 * whether it is reachable, and asks it to abort. Both generateTextStream overloads go through
 * generate, which posts the body and hands the consumer either one whole answer or each streamed
 * token. The connection check runs through CompletableFuture.runAsync and writes the shared
 * ArichatClassic.connected and model fields before it calls back. Every address is built by open,
 * which joins the trimmed base address with an endpoint path.
 */
package zenriria.arichatclassic.engine.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.engine.prompt.RequestBuilder;
import zenriria.arichatclassic.utils.HttpUtil;

/**
 * KoboldAI (KoboldCpp) backend at kobold_url: whole answers from /api/v1/generate, streamed
 * tokens as server-sent events from /api/extra/generate/stream.
 */
public class KoboldAI implements IModel {

    /**
     * The prompt is already in the body; the body's "stream" flag picks the endpoint.
     */
    @Override
    public void generateTextStream(String prompt, JsonObject body, Consumer<String> onChunkReceived) throws IOException {
        // A body without a "stream" key counts as non-streaming, so it gets one whole answer from
        // /api/v1/generate.
        generate(body, onChunkReceived, body.has("stream") && body.get("stream").getAsBoolean());
    }

    @Override
    public void generateTextStream(JsonObject body, Consumer<String> onChunkReceived, boolean stream) throws IOException {
        // The caller's flag alone picks the endpoint here; any "stream" value inside the body is
        // not consulted.
        generate(body, onChunkReceived, stream);
    }

    /**
     * Gives the body of a reply request.
     */
    @Override
    public JsonObject buildRequest(String prompt, String userName) {
        // The user name makes RequestBuilder add the stop sequence "\n" + userName + ":".
        // Streaming follows the streamResponse setting as it is at the moment of the call.
        return RequestBuilder.buildBaseRequest(prompt, ArichatClassic.settings, userName, ArichatClassic.streamResponse.get());
    }

    @Override
    public void checkConnectionAsync(Consumer<Boolean> callback) {
        CompletableFuture.runAsync(() -> {
            try {
                // The reply is a JSON object whose "result" holds the loaded model's name.
                HttpURLConnection connection = open("/api/v1/model", "GET");
                try (InputStream in = HttpUtil.response(connection, "KoboldAI request")) {
                    JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    ArichatClassic.model = json.get("result").getAsString();
                }
                // This is reached only after the model name was read, so a reply that is not the
                // expected JSON also ends in the catch and counts as unreachable.
                ArichatClassic.connected = true;
                ArichatClassic.log("Connected to KoboldAI, model " + ArichatClassic.model);
            } catch (Exception e) {
                ArichatClassic.connected = false;
                ArichatClassic.model = "";
                ArichatClassic.log("KoboldAI is not reachable: " + e.getMessage());
            }
            // The callback runs on the background thread in both outcomes, after the shared fields
            // are set, so it can read them directly.
            callback.accept(ArichatClassic.connected);
        });
    }

    /**
     * Tells the server to stop whatever it is generating; the running stream then ends.
     */
    public static void abortGenerationAsync() {
        CompletableFuture.runAsync(() -> {
            try {
                HttpURLConnection connection = open("/api/extra/abort", "POST");
                // The abort request carries an empty JSON object as its body.
                HttpUtil.writeJson(connection, new JsonObject());
                // Asking for the response sends the request. The body is not read, and an error
                // status ends up in the catch and is only logged.
                HttpUtil.response(connection, "KoboldAI request").close();
            } catch (Exception e) {
                ArichatClassic.log("KoboldAI abort failed: " + e.getMessage());
            }
        });
    }

    private void generate(JsonObject body, Consumer<String> onChunk, boolean stream) throws IOException {
        // Streaming uses the server-sent-events endpoint; otherwise the reply is one JSON
        // document.
        HttpURLConnection connection = open(stream ? "/api/extra/generate/stream" : "/api/v1/generate", "POST");
        HttpUtil.writeJson(connection, body);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(HttpUtil.response(connection, "KoboldAI request"), StandardCharsets.UTF_8))) {
            if (!stream) {
                JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
                // The whole answer is results[0].text and reaches the consumer as a single chunk.
                onChunk.accept(json.getAsJsonArray("results").get(0).getAsJsonObject().get("text").getAsString());
                return;
            }
            String line;
            // An interrupt is checked only between lines, so a readLine already waiting on the
            // socket keeps waiting until the next line arrives or the read timeout set by
            // HttpUtil.open runs out.
            while (!Thread.currentThread().isInterrupted() && (line = reader.readLine()) != null) {
                // Event names and the blank lines that separate events carry no token and are
                // skipped.
                if (!line.startsWith("data:")) {
                    continue;
                }
                // substring(5) drops the "data:" prefix. Example: the line data: {"token":"Hi"}
                // becomes {"token":"Hi"}, and the consumer receives "Hi".
                JsonObject data = new JsonParser().parse(line.substring(5).trim()).getAsJsonObject();
                // Events that have no "token" field, such as a closing one, produce no chunk.
                if (data.has("token")) {
                    onChunk.accept(data.get("token").getAsString());
                }
            }
        } finally {
            // Disconnecting also runs on a parse error or a thrown IOException, and after the
            // early return for whole answers.
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String path, String method) throws IOException {
        // The regex strips every trailing slash, so a base address ending in "//" still joins
        // "/api/v1/model" with exactly one slash.
        return HttpUtil.open(ArichatClassic.koboldUrl.get().replaceAll("/+$", "") + path, method);
    }
}
