/*
 * Declares a text-generation backend that builds a request body from a prompt and a user name,
 * sends it while passing chunks to a consumer, and checks its connection asynchronously through a
 * boolean callback.
 */
package zenriria.arichatclassic.engine.api;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.function.Consumer;

public interface IModel {

    void generateTextStream(String prompt, JsonObject body, Consumer<String> onChunkReceived) throws IOException;

    void generateTextStream(JsonObject body, Consumer<String> onChunkReceived, boolean stream) throws IOException;

    JsonObject buildRequest(String prompt, String userName);

    void checkConnectionAsync(Consumer<Boolean> callback);
}
