package zenriria.arichatclassic.engine.api;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.function.Consumer;

public interface IModel {

    void generateTextStream(String apiUrl, JsonObject body, Consumer<String> onChunkReceived) throws IOException;

    void generateTextStream(JsonObject json, Consumer<String> debugPrinter, boolean log) throws IOException;

    JsonObject buildHeaders(String apiUrl, String apiKey);

    void checkConnectionAsync(Consumer<Boolean> callback);
}
