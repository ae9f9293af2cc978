// Stand-in LLM server: KoboldAI and OpenRouter endpoints on loopback, answers computed from each request
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Real OpenRouter lists its live model catalogue with more fields per model. This stub always
 * serves the three fixed entries below, and their single quotes become double quotes before
 * parsing.
 */
public class LlmServer {
    private static final Pattern OPTION_LINE = Pattern.compile("(?m)^- ([^:\n]+): (.*)$");
    private static final Pattern MARKUP = Pattern.compile("<\\|[^|]*\\|>|</?[A-Za-z_]+>|\\[/?[A-Z_]+]|^#+");
    private static final Pattern NAME_ONLY = Pattern.compile("[\\w .'-]{1,40}:|(?i)user|assistant|system|model");
    private static final Pattern NAME_PREFIX = Pattern.compile("^[\\w .'-]{1,40}: ");
    private static final String MODELS = "{'data':[{'id':'standin/tiny-chat','pricing':{'prompt':'0.0000005','completion':'0.0000015'},'context_length':8192},"
            + "{'id':'standin/reasoner-large','pricing':{'prompt':'0.000003','completion':'0.000015'},'context_length':200000},"
            + "{'id':'standin/free-small:free','pricing':{'prompt':'0','completion':'0'},'context_length':32768}]}";
    private static final Pattern WORD = Pattern.compile("\\s*\\S+");
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "llm-standin");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final AtomicInteger aborts = new AtomicInteger();

    private LlmServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LlmServer start(int port) throws IOException {
        return new LlmServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 5001).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JsonObject body = ex.getRequestMethod().equals("POST") ? new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Only the presence of an Authorization header is checked here. Real OpenRouter also
            // answers 401 to a key it does not know, so in this stub any value passes.
            if ((path.equals("/api/v1/chat/completions") || path.equals("/api/v1/key")) && auth == null) {
                send(ex, 401, error("No auth credentials found", 401));
            } else if (path.equals("/api/v1/model")) {
                send(ex, 200, obj("result", "koboldcpp/standin-7b"));
            } else if (path.equals("/api/v1/generate") || path.equals("/api/extra/generate/stream")) {
                kobold(ex, body, path.endsWith("stream"));
            } else if (path.equals("/api/extra/abort")) {
                // Real KoboldCpp abort stops the running generation. This stub only bumps a
                // counter, and every stream begun before the bump ends before its next word.
                aborts.incrementAndGet();
                send(ex, 200, obj("success", "true"));
            } else if (path.equals("/api/v1/chat/completions")) {
                chat(ex, body);
            } else if (path.equals("/api/v1/models")) {
                send(ex, 200, new JsonParser().parse(MODELS.replace('\'', '"')).getAsJsonObject());
            } else if (path.equals("/api/v1/key")) {
                // Real OpenRouter also reports usage and limits for the key. This stub returns
                // just a label cut from the header after its first seven characters.
                JsonObject json = new JsonObject();
                json.add("data", obj("label", auth.substring(7)));
                send(ex, 200, json);
            } else if (path.equals("/auth")) {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                // Real OpenRouter shows a login and consent page first. This stub redirects at
                // once to callback_url with a fresh code and keeps the code_challenge for the key
                // exchange below.
                String code = UUID.randomUUID().toString().replace("-", "");
                challenges.put(code, query.get("code_challenge"));
                ex.getResponseHeaders().set("Location", query.get("callback_url") + "?code=" + code);
                ex.sendResponseHeaders(302, -1);
            } else if (path.equals("/api/v1/auth/keys")) {
                String challenge = challenges.remove(str(body, "code"));
                if (challenge != null && challenge.equals(s256(str(body, "code_verifier")))) {
                    send(ex, 200, obj("key", "sk-or-v1-" + UUID.randomUUID().toString().replace("-", "")));
                } else {
                    send(ex, 403, error("Invalid code or code_verifier", 403));
                }
            } else {
                send(ex, 404, error("Not found: " + path, 404));
            }
        } catch (Exception e) {
            if (ex.getResponseCode() < 0) send(ex, 500, error(String.valueOf(e), 500));
        } finally {
            ex.close();
        }
    }

    private void kobold(HttpExchange ex, JsonObject body, boolean stream) throws IOException {
        String text = answer(str(body, "prompt"), body.get("stop_sequence"), body.has("max_length") ? body.get("max_length").getAsInt() : 200);
        if (!stream) {
            JsonArray results = new JsonArray();
            results.add(obj("text", text));
            JsonObject json = new JsonObject();
            json.add("results", results);
            send(ex, 200, json);
            return;
        }
        int started = aborts.get();
        OutputStream out = open(ex);
        for (String word : words(text)) {
            if (aborts.get() != started || !event(out, "event: message\ndata: " + obj("token", word))) {
                return;
            }
        }
    }

    private void chat(HttpExchange ex, JsonObject body) throws IOException {
        StringBuilder prompt = new StringBuilder(str(body, "prompt"));
        if (body.has("messages")) {
            for (JsonElement message : body.getAsJsonArray("messages")) {
                prompt.append(prompt.length() > 0 ? "\n" : "").append(str(message.getAsJsonObject(), "content"));
            }
        }
        String text = answer(prompt.toString(), body.get("stop"), body.has("max_tokens") ? body.get("max_tokens").getAsInt() : 200);
        JsonObject ask = body.has("reasoning") ? body.getAsJsonObject("reasoning") : new JsonObject();
        boolean reason = flag(body, "include_reasoning") || body.has("reasoning") && !flag(ask, "exclude") && !(ask.has("enabled") && !flag(ask, "enabled"));
        // The reasoning is a fixed sentence built from the prompt's line count and the answer's
        // word count, not any model's thinking.
        String thought = reason ? "The prompt has " + prompt.toString().split("\n").length + " lines, so I answer in " + words(text).size() + " words." : null;
        String model = str(body, "model");
        if (!flag(body, "stream")) {
            JsonObject message = obj("role", "assistant");
            message.addProperty("content", text);
            message.addProperty("reasoning", thought);
            send(ex, 200, choice(model, "message", message, "stop"));
            return;
        }
        OutputStream out = open(ex);
        if (!event(out, ": OPENROUTER PROCESSING")) {
            return;
        }
        for (String word : thought == null ? new ArrayList<String>() : words(thought)) {
            if (!event(out, "data: " + choice(model, "delta", obj("reasoning", word), null))) {
                return;
            }
        }
        for (String word : words(text)) {
            if (!event(out, "data: " + choice(model, "delta", obj("content", word), null))) {
                return;
            }
        }
        if (event(out, "data: " + choice(model, "delta", new JsonObject(), "stop"))) {
            event(out, "data: [DONE]");
        }
    }

    static String answer(String prompt, JsonElement stops, int max) {
        int at = Math.max(prompt.indexOf("Message to classify:"), prompt.indexOf("Message to analyze:"));
        List<String> options = new ArrayList<>();
        int labels = prompt.indexOf("provided labels:");
        if (labels >= 0) {
            Matcher m = Pattern.compile("\"([^\"]+)\"").matcher(prompt.substring(labels).split("\n")[0]);
            while (m.find()) options.add(m.group(1));
        } else if (at >= 0) {
            Matcher m = OPTION_LINE.matcher(prompt.substring(0, at));
            while (m.find()) options.add(m.group(1).trim());
        }
        String text = "";
        if (!options.isEmpty()) {
            String message = at < 0 ? "" : prompt.substring(prompt.indexOf(':', at) + 1).split("<END>")[0];
            text = options.get(0);
            for (String option : options) {
                if (Pattern.compile("(?i)(?<!\\w)" + Pattern.quote(option) + "(?!\\w)").matcher(message).find()) {
                    text = option;
                    break;
                }
            }
        } else {
            String[] lines = prompt.split("\n");
            for (int i = lines.length - 1; i >= 0; i--) {
                String line = MARKUP.matcher(lines[i]).replaceAll("").trim();
                if (line.matches(".*[\\p{L}\\p{N}].*") && !NAME_ONLY.matcher(line).matches()) {
                    text = NAME_PREFIX.matcher(line).replaceFirst("");
                    break;
                }
            }
        }
        List<String> stopList = new ArrayList<>();
        if (stops != null && stops.isJsonArray()) {
            for (JsonElement stop : stops.getAsJsonArray()) stopList.add(stop.getAsString());
        } else if (stops != null && stops.isJsonPrimitive()) {
            stopList.add(stops.getAsString());
        }
        for (String stop : stopList) {
            if (!stop.isEmpty() && text.contains(stop)) text = text.substring(0, text.indexOf(stop));
        }
        // max counts whitespace-led words, not model tokens, and at least one word is kept, so max
        // 0 with text "a b c" gives "a".
        List<String> words = words(text);
        return String.join("", words.subList(0, Math.min(Math.max(max, 1), words.size())));
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(text);
        while (m.find()) words.add(m.group());
        return words;
    }

    private static OutputStream open(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        return ex.getResponseBody();
    }

    private static boolean event(OutputStream out, String event) {
        try {
            Thread.sleep(40);
            out.write((event + "\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static JsonObject choice(String model, String part, JsonObject message, String finish) {
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add(part, message);
        choice.addProperty("finish_reason", finish);
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject json = obj("model", model);
        json.add("choices", choices);
        return json;
    }

    private static JsonObject error(String message, int code) {
        JsonObject error = obj("message", message);
        error.addProperty("code", code);
        JsonObject json = new JsonObject();
        json.add("error", error);
        return json;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    private static boolean flag(JsonObject json, String key) {
        return json.has(key) && json.get(key).getAsBoolean();
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new java.util.HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String s256(String verifier) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }
}
