/*
 * Runs text generation requests on background threads, one GenerationTask per dialogue id held in
 * a concurrent map. Each run method builds a JSON request, using RequestBuilder when
 * ArichatClassic.mainAPIMod is 0 and OpenRouterRequestBuilder otherwise. It registers the task
 * under the id before starting it, so isGenerating is already true when the thread begins. A task
 * sends the request through the main connection and passes the accumulated text to onUpdate after
 * each chunk. It then applies the JS and emotion macro post-processors if a client player was
 * captured, sends the final text to onUpdate and runs onComplete, all on the task thread rather
 * than the caller's.
 */
package zenriria.arichatclassic.api;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.engine.api.IModel;
import zenriria.arichatclassic.engine.prompt.Conversation;
import zenriria.arichatclassic.engine.prompt.EmoMacroPostProcessor;
import zenriria.arichatclassic.engine.prompt.JsMacroPostProcessor;
import zenriria.arichatclassic.engine.prompt.OpenRouterRequestBuilder;
import zenriria.arichatclassic.engine.prompt.RequestBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Tracks in-flight generations by dialogue id. Entries are added when a task starts and removed
 * through stopGeneration or when the task's request fails, so a finished task stays registered
 * until someone stops it.
 */
public class GenerationHandler {
    /**
     * Keyed by dialogue id; a concurrent map because task threads remove their own entry on
     * failure while callers add and remove entries from other threads.
     */
    private static final Map<UUID, GenerationTask> activeGenerations = new ConcurrentHashMap<>();
    /**
     * Stays true while any entry remains, including tasks that have finished but were never
     * stopped.
     */
    public static boolean hasRunningTasks(){
        return !activeGenerations.isEmpty();
    }

    /**
     * Sends the request body that the connection builds from the prompt and user name; the
     * conversation is kept so a player can be resolved for macro post-processing.
     */
    public static void runGeneration(UUID dialogueId, String prompt, Conversation conversation,
                                     Consumer<String> onUpdate, Runnable onComplete) {
        GenerationTask task = new GenerationTask(prompt,
                ArichatClassic.getMainConnection().buildRequest(
                prompt,
                        conversation.userName),
                conversation, onUpdate, onComplete);
        // put replaces any task already stored for the same id without stopping it, so the earlier
        // thread keeps running but can no longer be reached through stopGeneration.
        activeGenerations.put(dialogueId, task);
        task.start();
    }

    public static void runGeneration(UUID dialogueId, String prompt,
                                     Consumer<String> onUpdate, Runnable onComplete) {
        // With no conversation the task's conversation is null, and streaming follows the
        // streamResponse setting on both paths.
        JsonObject object;
        if (ArichatClassic.mainAPIMod.get() == 0) {
            object = RequestBuilder.buildBaseRequest(prompt, ArichatClassic.settings,
                    ArichatClassic.streamResponse.get());
        } else {
            object = OpenRouterRequestBuilder.buildBaseRequest(prompt, ArichatClassic.settings,
                    ArichatClassic.streamResponse.get());
        }
        GenerationTask task = new GenerationTask(prompt, object, null, onUpdate, onComplete);
        activeGenerations.put(dialogueId, task);
        task.start();
    }

    /**
     * Meant for one-shot prompts such as summaries: streaming is off on both paths, and the
     * OpenRouter path builds its request without reasoning.
     */
    public static void runPromptGeneration(UUID dialogueId, String prompt, Consumer<String> onUpdate, Runnable onComplete) {
        JsonObject object;
        if (ArichatClassic.mainAPIMod.get() == 0){
            object = RequestBuilder.buildBaseRequest(prompt, ArichatClassic.settings, false);
        } else {
            object = OpenRouterRequestBuilder.buildRequestWithoutReasoning(prompt,
                    ArichatClassic.settings, false, ".");
        }
        GenerationTask task = new GenerationTask(prompt, object,
                null, onUpdate, onComplete);
        activeGenerations.put(dialogueId, task);
        // This overload sends only the JSON request, without the prompt string, and passes the
        // stream flag of false.
        task.start(object, false);
    }

    public static void runExpressionGeneration(UUID dialogueId, String prompt, Conversation conversation,
                                               Consumer<String> onUpdate, Runnable onComplete) {
        JsonObject object;
        if (ArichatClassic.mainAPIMod.get() == 0) {
            object = RequestBuilder.buildBaseRequest(prompt, ArichatClassic.settings, conversation.userName, false);
        } else {
            object = OpenRouterRequestBuilder.buildBaseRequest(prompt, ArichatClassic.settings, true, conversation.userName);
        }
        GenerationTask task = new GenerationTask(prompt, object, conversation, onUpdate, onComplete);
        activeGenerations.put(dialogueId, task);
        // The task holds the base request, but start(JsonObject, boolean) sends its argument, so
        // the expression request built here is what actually goes out.
        JsonObject expressionRequest;
        if (ArichatClassic.mainAPIMod.get() == 0){
            expressionRequest = RequestBuilder.buildExpressionRequest(prompt, ArichatClassic.settings, conversation.userName);
        } else {
            expressionRequest = OpenRouterRequestBuilder.buildExpressionRequest(prompt, ArichatClassic.settings, conversation.userName);
        }
        // Streaming is requested only on the OpenRouter path, when mainAPIMod is not 0.
        task.start(expressionRequest, ArichatClassic.mainAPIMod.get() != 0);
    }

    /**
     * The entry is removed before the interrupt, so isGenerating turns false at once even if the
     * thread takes a while to end; unknown ids are ignored.
     */
    public static void stopGeneration(UUID dialogueId) {
        GenerationTask task = activeGenerations.remove(dialogueId);
        if (task != null) {
            task.stop();
        }
    }

    public static boolean isGenerating(UUID dialogueId) {
        return activeGenerations.containsKey(dialogueId);
    }

    public static boolean isAvailable() {
        return true;
    }

    /**
     * One generation run, holding the request and callbacks, the text accumulated so far, and the
     * client player captured when the task was built.
     */
    private static class GenerationTask {
        private final String prompt;
        private final JsonObject jsonObject;
        private final Conversation conversation;
        private final Consumer<String> onUpdate;
        private final Runnable onComplete;

        private Thread generationThread;

        /**
         * Only the task thread writes it; it holds the full text so far, which each onUpdate call
         * receives instead of the single chunk.
         */
        private final AtomicReference<String> currentText = new AtomicReference<>("");

        private EntityPlayer player = null;

        public GenerationTask(String prompt, JsonObject jsonObject, Conversation conversation,
                              Consumer<String> onUpdate, Runnable onComplete) {
            this.prompt = prompt;
            this.onUpdate = onUpdate;
            this.onComplete = onComplete;
            this.jsonObject = jsonObject;
            this.conversation = conversation;
            // The player is read on the constructing thread; when it is null, macro
            // post-processing is skipped.
            player = getClientPlayer();
        }

        public void start() {
            generationThread = new Thread(() -> {
                IModel model = ArichatClassic.getMainConnection();
                try {
                    final boolean[] wasReasoning = {false};
                    model.generateTextStream(prompt, jsonObject, (chunk) -> {
                        // Chunks starting with "[R]" are reasoning. onUpdate sees the accumulated
                        // text prefixed with "[R]", while the stored text keeps no marker. The
                        // first ordinary chunk after reasoning clears the text so the answer
                        // starts empty. For example, "[R]think", "[R] more", "Hi" produce the
                        // updates "[R]think", "[R]think more" and "Hi".
                        if (chunk.startsWith("[R]")){
                            currentText.set("[R]" + currentText.get() + chunk.replace("[R]", ""));
                            onUpdate.accept(currentText.get());
                            currentText.set(currentText.get().replace("[R]", ""));
                            wasReasoning[0] = true;
                        } else {
                            if (wasReasoning[0]){
                                currentText.set("");
                                wasReasoning[0] = false;
                            }
                            currentText.set(currentText.get() + chunk);
                            onUpdate.accept(currentText.get());
                        }
                    });
                    // Runs after generateTextStream returns. JS macros are processed before
                    // emotion macros, and the final text goes to onUpdate once more before
                    // onComplete.
                    String finalText = currentText.get();
                    if (player != null) {
                        finalText = JsMacroPostProcessor.process(finalText, player);
                        finalText = EmoMacroPostProcessor.process(finalText, player);
                    }
                    currentText.set(finalText);
                    onUpdate.accept(finalText);
                    onComplete.run();
                } catch (IOException e) {
                    // On an IOException the task removes its own entry by value and logs the
                    // message; onComplete is not run. Other exception types are not caught here.
                    activeGenerations.values().remove(this);
                    ArichatClassic.errorlog(e.getMessage());
                }
            });
            generationThread.start();
        }

        /**
         * Sends the given request instead of the stored jsonObject and passes the stream flag
         * through. There is no "[R]" handling here, so every chunk is appended as it arrives.
         */
        public void start(JsonObject jsonObject, boolean stream) {
            generationThread = new Thread(() -> {
                IModel model = ArichatClassic.getMainConnection();
                try {
                    model.generateTextStream(jsonObject, (chunk) -> {
                        currentText.set(currentText.get() + chunk);
                        onUpdate.accept(currentText.get());
                    }, stream);
                    String finalText = currentText.get();
                    if (player != null) {
                        finalText = JsMacroPostProcessor.process(finalText, player);
                        finalText = EmoMacroPostProcessor.process(finalText, player);
                    }
                    currentText.set(finalText);
                    onUpdate.accept(finalText);
                    onComplete.run();
                } catch (IOException e) {
                    activeGenerations.values().remove(this);
                    ArichatClassic.errorlog(e.getMessage());
                }
            });
            generationThread.start();
        }

        /**
         * Any exception while reading the client player yields null, which turns off macro
         * post-processing for this task.
         */
        private EntityPlayer getClientPlayer() {
            try {
                return Minecraft.func_71410_x().field_71439_g;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Called by stopGeneration after the entry is removed; it does nothing if the thread was
         * never started or has already ended.
         */
        public void stop() {
            if (generationThread != null && generationThread.isAlive()) {
                generationThread.interrupt();
            }
        }
    }
}
