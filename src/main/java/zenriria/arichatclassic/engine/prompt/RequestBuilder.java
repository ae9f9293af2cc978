package zenriria.arichatclassic.engine.prompt;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.engine.GenerationSettings;

/**
 * KoboldAI generate bodies. The "stream" flag is read by the client to pick the endpoint.
 */
public class RequestBuilder {

    /**
     * Without a user name, only the instruct stop sequence is set.
     */
    public static JsonObject buildBaseRequest(String prompt, GenerationSettings settings, boolean stream) {
        JsonObject json = new JsonObject();
        json.addProperty("prompt", prompt);
        json.addProperty("stream", stream);
        json.addProperty("max_context_length", settings.max_context_length);
        json.addProperty("max_length", settings.max_length);
        json.addProperty("temperature", settings.temperature);
        json.addProperty("top_p", settings.top_p);
        json.addProperty("top_k", settings.top_k);
        json.addProperty("min_p", settings.min_p);
        json.addProperty("rep_pen", settings.rep_pen);

        // "stop_sequence" is always present, even empty, so the overload below can add to it.
        JsonArray stop = new JsonArray();
        String instructStop = ArichatClassic.instructSettings.stop_sequence;
        if (!instructStop.isEmpty()) {
            stop.add(instructStop);
        }
        json.add("stop_sequence", stop);
        return json;
    }

    /**
     * Also stops where the model starts writing the user's next line.
     */
    public static JsonObject buildBaseRequest(String prompt, GenerationSettings settings, String userName, boolean stream) {
        JsonObject json = buildBaseRequest(prompt, settings, stream);
        // For the user "Alex" this adds "\nAlex:". A null name would add "\nnull:".
        json.getAsJsonArray("stop_sequence").add("\n" + userName + ":");
        return json;
    }

    /**
     * The answer is a single label, so only a few tokens are asked for.
     */
    public static JsonObject buildExpressionRequest(String prompt, GenerationSettings settings, String userName) {
        // Not streamed, so the whole answer comes back at once. max_length is set after the base
        // request so that it replaces the setting.
        JsonObject json = buildBaseRequest(prompt, settings, userName, false);
        json.addProperty("max_length", 10);
        return json;
    }
}
