/*
 * Builds OpenRouter chat-completion request bodies from a prompt and the generation settings.
 * buildRequestWithoutReasoning does the shared work: the model, the prompt as a single user
 * message, the sampling values and the stop list. The other methods adjust its result. Reply
 * requests add a reasoning request when the useReasoning setting is on, and expression requests
 * cut max_tokens to 10.
 */
package zenriria.arichatclassic.engine.prompt;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.engine.GenerationSettings;

/**
 * OpenRouter chat-completion bodies: the whole prompt goes as one user message.
 */
public class OpenRouterRequestBuilder {

    public static JsonObject buildBaseRequest(String prompt, GenerationSettings settings, boolean stream) {
        // A null user name leaves the "\n" + name + ":" stop out, and this overload never asks for
        // reasoning.
        return buildRequestWithoutReasoning(prompt, settings, stream, null);
    }

    public static JsonObject buildBaseRequest(String prompt, GenerationSettings settings, boolean stream, String userName) {
        // The user name adds a stop, so a reply ends where the model would start writing the
        // user's next line.
        JsonObject json = buildRequestWithoutReasoning(prompt, settings, stream, userName);
        // Reasoning is only asked for on replies; the other requests have no way to show it.
        if (ArichatClassic.useReasoning.get()) {
            JsonObject reasoning = new JsonObject();
            reasoning.addProperty("enabled", true);
            json.add("reasoning", reasoning);
        }
        return json;
    }

    /**
     * Without reasoning; a non-null name also stops where that speaker's line would start.
     */
    public static JsonObject buildRequestWithoutReasoning(String prompt, GenerationSettings settings, boolean stream, String userName) {
        JsonObject json = new JsonObject();
        // The model is read from the setting at build time, so a later change of the setting
        // affects only later requests.
        json.addProperty("model", ArichatClassic.openrouterModel.get());

        JsonArray messages = new JsonArray();
        JsonObject message = new JsonObject();
        message.addProperty("role", "user");
        message.addProperty("content", prompt);
        messages.add(message);
        json.add("messages", messages);

        json.addProperty("stream", stream);
        // These values are copied from the settings without range checks; max_length becomes
        // OpenRouter's max_tokens and rep_pen becomes repetition_penalty.
        json.addProperty("max_tokens", settings.max_length);
        json.addProperty("temperature", settings.temperature);
        json.addProperty("top_p", settings.top_p);
        json.addProperty("top_k", settings.top_k);
        json.addProperty("min_p", settings.min_p);
        json.addProperty("repetition_penalty", settings.rep_pen);

        // Example: with the instruct stop "END" and the user "Alex", stop is ["END", "\nAlex:"].
        // With an empty instruct stop and a null name, an empty array is sent.
        JsonArray stops = new JsonArray();
        String instructStop = ArichatClassic.instructSettings.stop_sequence;
        if (!instructStop.isEmpty()) {
            stops.add(instructStop);
        }
        if (userName != null) {
            stops.add("\n" + userName + ":");
        }
        json.add("stop", stops);
        return json;
    }

    public static JsonObject buildExpressionRequest(String prompt, GenerationSettings settings, String userName) {
        JsonObject json = buildRequestWithoutReasoning(prompt, settings, true, userName);
        // addProperty replaces the max_tokens value set above, so only this cap of 10 is sent, and
        // this request always streams.
        json.addProperty("max_tokens", 10);
        return json;
    }
}
