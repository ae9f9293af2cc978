/*
 * Talks to an OpenRouter-compatible chat-completions service at the openrouterUrl setting.
 * generate posts the body to /api/v1/chat/completions and sends each reply, whether one document
 * or a stream of events, through accept. accept throws on an "error" object and otherwise emits
 * reasoning text, prefixed with "[R]" when asked, before the answer text. checkConnectionAsync
 * probes the key endpoint and sets the shared connected and model fields, and
 * fetchModelsWithDetailsAsync lists the available models with their prices and context sizes. open
 * adds the bearer key only when one is set.
 */
package zenriria.arichatclassic.engine.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.engine.prompt.OpenRouterRequestBuilder;
import zenriria.arichatclassic.utils.HttpUtil;

/**
 * OpenRouter backend at openrouter_url with the open_key bearer key. Reasoning text is passed on
 * with a "[R]" prefix ahead of the answer.
 */
public class OpenRouterModel implements IModel {

    /**
     * The prompt is already in the body; the body's "stream" flag picks the answer format.
     */
    @Override
    public void generateTextStream(String prompt, JsonObject body, Consumer<String> onChunkReceived) throws IOException {
        // Reasoning is passed on here, so the consumer has to tell "[R]" chunks apart from answer
        // text.
        generate(body, onChunkReceived, body.has("stream") && body.get("stream").getAsBoolean(), true);
    }

    /**
     * Reasoning is dropped here, since these callers keep every chunk as answer text.
     */
    @Override
    public void generateTextStream(JsonObject body, Consumer<String> onChunkReceived, boolean stream) throws IOException {
        // Writing the flag into the body keeps the server's answer format and the parser's choice
        // in step.
        body.addProperty("stream", stream);
        generate(body, onChunkReceived, stream, false);
    }

    /**
     * Gives the body of a reply request.
     */
    @Override
    public JsonObject buildRequest(String prompt, String userName) {
        // The argument order differs from RequestBuilder's: stream comes before userName. This
        // overload also asks for reasoning when useReasoning is on.
        return OpenRouterRequestBuilder.buildBaseRequest(prompt, ArichatClassic.settings, ArichatClassic.streamResponse.get(), userName);
    }

    @Override
    public void checkConnectionAsync(Consumer<Boolean> callback) {
        CompletableFuture.runAsync(() -> {
            try {
                // Only the status of the key endpoint is checked. The model name comes from the
                // local openrouterModel setting, so a successful check does not show that this
                // model exists.
                HttpUtil.response(open("/api/v1/key", "GET"), "OpenRouter request").close();
                ArichatClassic.model = ArichatClassic.openrouterModel.get();
                ArichatClassic.connected = true;
                ArichatClassic.log("Connected to OpenRouter, model " + ArichatClassic.model);
            } catch (Exception e) {
                ArichatClassic.connected = false;
                ArichatClassic.model = "";
                ArichatClassic.log("OpenRouter is not reachable: " + e.getMessage());
            }
            // The callback runs on the background thread for success and failure alike.
            callback.accept(ArichatClassic.connected);
        });
    }

    /**
     * Calls back only when every entry parsed; on any failure it logs and never calls back. A
     * missing or JSON-null context_length becomes 0, but an entry with no pricing object throws
     * and drops the whole list.
     */
    public void fetchModelsWithDetailsAsync(Consumer<List<ModelDetail>> callback) {
        CompletableFuture.runAsync(() -> {
            List<ModelDetail> models = new ArrayList<>();
            try (InputStream in = HttpUtil.response(open("/api/v1/models", "GET"), "OpenRouter request")) {
                JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement element : json.getAsJsonArray("data")) {
                    JsonObject model = element.getAsJsonObject();
                    JsonObject pricing = model.getAsJsonObject("pricing");
                    JsonElement context = model.get("context_length");
                    // Gson's getAsDouble also parses a price sent as a JSON string.
                    models.add(new ModelDetail(model.get("id").getAsString(),
                            pricing.get("prompt").getAsDouble(),
                            pricing.get("completion").getAsDouble(),
                            context == null || context.isJsonNull() ? 0 : context.getAsInt()));
                }
            } catch (Exception e) {
                ArichatClassic.log("Failed to fetch OpenRouter models: " + e.getMessage());
                return;
            }
            // Placed after the try, this is reached only when the request and the parsing both
            // succeeded.
            callback.accept(models);
        });
    }

    /**
     * reasoning decides whether "reasoning" text is passed on with its "[R]" prefix or dropped.
     */
    private void generate(JsonObject body, Consumer<String> onChunk, boolean stream, boolean reasoning) throws IOException {
        HttpURLConnection connection = open("/api/v1/chat/completions", "POST");
        HttpUtil.writeJson(connection, body);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(HttpUtil.response(connection, "OpenRouter request"), StandardCharsets.UTF_8))) {
            if (!stream) {
                JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
                // A whole answer keeps its text under choices[0].message, whereas streamed events
                // keep it under "delta".
                accept(json, "message", onChunk, reasoning);
                return;
            }
            String line;
            while (!Thread.currentThread().isInterrupted() && (line = reader.readLine()) != null) {
                // Lines starting with ":" are keep-alive comments
                if (!line.startsWith("data:")) {
                    continue;
                }
                String data = line.substring(5).trim();
                // The "[DONE]" marker ends reading without waiting for the server to close the
                // connection.
                if (data.equals("[DONE]")) {
                    return;
                }
                // Each event carries one partial message under "delta", and its pieces are
                // forwarded at once.
                accept(new JsonParser().parse(data).getAsJsonObject(), "delta", onChunk, reasoning);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void accept(JsonObject json, String part, Consumer<String> onChunk, boolean reasoning) throws IOException {
        // An error reported in the body, including one sent as a stream event, becomes an
        // IOException. That ends the generation, and the caller's finally still disconnects.
        if (json.has("error")) {
            throw new IOException("OpenRouter error: " + json.get("error"));
        }
        // Only the first choice is read; any others are ignored.
        JsonObject message = json.getAsJsonArray("choices").get(0).getAsJsonObject().getAsJsonObject(part);
        String thought = text(message, "reasoning");
        // Example: with reasoning on, {"reasoning":"hmm","content":"Hi"} gives "[R]hmm" and then
        // "Hi"; with it off, only "Hi". Empty pieces produce no chunk.
        if (reasoning && !thought.isEmpty()) {
            onChunk.accept("[R]" + thought);
        }
        String content = text(message, "content");
        if (!content.isEmpty()) {
            onChunk.accept(content);
        }
    }

    private static String text(JsonObject message, String key) {
        JsonElement element = message.get(key);
        // A missing key and a JSON null both come out as "", which the callers treat as nothing to
        // send.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static HttpURLConnection open(String path, String method) throws IOException {
        HttpURLConnection connection = HttpUtil.open(ArichatClassic.openrouterUrl.get().replaceAll("/+$", "") + path, method);
        String key = ArichatClassic.openrouterKey.get();
        // Without a key no Authorization header is sent at all.
        if (!key.isEmpty()) {
            connection.setRequestProperty("Authorization", "Bearer " + key);
        }
        return connection;
    }

    /**
     * One entry of the model list. The prices are stored as the service reports them, and
     * contextLength is 0 when the service gives no value.
     */
    public static class ModelDetail {
        public String id;
        public double promptPrice;
        public double completionPrice;
        public int contextLength;

        public ModelDetail(String id, double promptPrice, double completionPrice, int contextLength) {
            this.id = id;
            this.promptPrice = promptPrice;
            this.completionPrice = completionPrice;
            this.contextLength = contextLength;
        }
    }
}
