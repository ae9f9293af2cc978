package zenriria.arichatclassic.api;

import com.google.gson.JsonObject;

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

import net.minecraft.entity.player.EntityPlayer;

/**
 * Simple API for text and expression generation using existing system.
 */
public class ArichatClassicAPI {
    
    /**
     * Represents a generation result that can be retrieved later
     */
    public static class GenerationResult {
        /**
         * Written by generation callbacks and read by pollers. The text grows as the stream runs
         * until completion replaces it with the post-processed version.
         */
        private final UUID id;
        private final String prompt;
        private volatile String generatedText;
        private volatile boolean isCompleted;
        private volatile boolean isError;
        private volatile String errorMessage;
        
        public GenerationResult(UUID id, String prompt) {
            this.id = id;
            this.prompt = prompt;
            this.generatedText = "";
            this.isCompleted = false;
            this.isError = false;
            this.errorMessage = null;
        }
        
        public UUID getId() { return id; }
        public String getPrompt() { return prompt; }
        public String getGeneratedText() { return generatedText; }
        public boolean isCompleted() { return isCompleted; }
        public boolean isError() { return isError; }
        public String getErrorMessage() { return errorMessage; }
        
        public void appendText(String text) {
            this.generatedText += text;
        }
        
        public void setCompleted(boolean completed) {
            this.isCompleted = completed;
        }
        
        /**
         * An error also marks the result completed, so polling loops stop; getGeneratedText then
         * returns null for it.
         */
        public void setError(String errorMessage) {
            this.isError = true;
            this.errorMessage = errorMessage;
            this.isCompleted = true;
        }
    }
    
    /**
     * Entries stay here until stopGeneration or removeResult is called; nothing expires them,
     * because cleanupOldResults does nothing.
     */
    private static final Map<UUID, GenerationResult> activeResults = new ConcurrentHashMap<>();
    
    /**
     * Starts async text generation
     *
     * @param prompt The prompt for generation
     * @param conversation Existing conversation object
     * @param player Player who initiated the request
     * @return UUID for tracking generation
     */
    public static UUID startTextGeneration(String prompt, Conversation conversation, EntityPlayer player) {
        UUID id = UUID.randomUUID();
        GenerationResult result = new GenerationResult(id, prompt);
        // The entry is stored before generation starts so that the first callback already finds
        // it.
        activeResults.put(id, result);
        
        // onUpdate receives the whole text so far, so it replaces the stored text
        Consumer<String> onUpdate = (String chunk) -> {
            // The result is looked up on every chunk instead of being captured, so once the id is
            // removed, later chunks and completion become no-ops.
            GenerationResult res = activeResults.get(id);
            if (res != null) {
                res.generatedText = chunk;
            }
        };
        
        // Use onComplete to mark as completed and process text
        Runnable onComplete = () -> {
            GenerationResult res = activeResults.get(id);
            if (res != null) {
                // Post-processing runs once on the whole text at completion, not per chunk, so a
                // macro split across chunks is still seen complete.
                String finalText = res.getGeneratedText();
                
                // Apply post-processing only if player is not null
                if (player != null) {
                    // JS macros run first, and emotion macros then run on their output.
                    finalText = JsMacroPostProcessor.process(finalText, player);
                    finalText = EmoMacroPostProcessor.process(finalText, player);
                }
                
                res.generatedText = finalText;
                res.setCompleted(true);
            }
        };
        
        // With a null conversation, the overload without character context is used.
        if (conversation != null) {
            GenerationHandler.runGeneration(id, prompt, conversation, onUpdate, onComplete);
        } else {
            GenerationHandler.runGeneration(id, prompt, onUpdate, onComplete);
        }
        
        return id;
    }

    /**
     * Starts async expression/emotion generation
     *
     * @param prompt The prompt for emotion generation
     * @param conversation Existing conversation object
     * @param player Player who initiated the request
     * @return UUID for tracking generation
     */
    public static UUID startExpressionGeneration(String prompt, Conversation conversation, EntityPlayer player) {
        UUID id = UUID.randomUUID();
        GenerationResult result = new GenerationResult(id, prompt);
        activeResults.put(id, result);
        
        // onUpdate receives the whole text so far, so it replaces the stored text
        Consumer<String> onUpdate = (String chunk) -> {
            GenerationResult res = activeResults.get(id);
            if (res != null) {
                res.generatedText = chunk;
            }
        };
        
        // Use onComplete to mark as completed and process text
        Runnable onComplete = () -> {
            GenerationResult res = activeResults.get(id);
            if (res != null) {
                String finalText = res.getGeneratedText();
                
                // Apply post-processing only if player is not null
                if (player != null) {
                    finalText = JsMacroPostProcessor.process(finalText, player);
                    finalText = EmoMacroPostProcessor.process(finalText, player);
                }
                
                res.generatedText = finalText;
                res.setCompleted(true);
            }
        };
        
        // Unlike text generation, the conversation is passed on even when it is null.
        GenerationHandler.runExpressionGeneration(id, prompt, conversation, onUpdate, onComplete);
        
        return id;
    }
    
    /**
     * Starts generation with custom JSON configuration
     *
     * @param jsonObject JSON object with configuration parameters
     * @param player Player who initiated the request
     * @return UUID for tracking generation
     */
    public static UUID startCustomGeneration(JsonObject jsonObject, EntityPlayer player) {
        // Create generation ID
        UUID id = UUID.randomUUID();
        
        // A missing "prompt" key gives an empty prompt. A non-string value throws from getAsString
        // on the caller's thread, before any thread starts.
        String prompt = jsonObject.has("prompt") ? jsonObject.get("prompt").getAsString() : "";
        
        // Create result object to store state
        GenerationResult result = new GenerationResult(id, prompt);
        activeResults.put(id, result);
        
        // Start generation in a separate thread
        Thread generationThread = new Thread(() -> {
            try {
                // Get current model
                IModel model = ArichatClassic.getMainConnection();
                
                // Execute generation with streaming
                boolean[] wasReasoning = {false};
                // Both values are held in an array and an AtomicReference so the streaming lambda
                // can change them.
                AtomicReference<String> currentText = new AtomicReference<>("");

                model.generateTextStream(prompt, jsonObject, chunkContents -> {
                    GenerationResult currentResult = activeResults.get(id);
                    if (currentResult == null) return;
                    
                    // Chunks starting with "[R]" are reasoning. The raw chunk, tag included, goes
                    // into the visible result, while currentText keeps the text with the tag
                    // stripped. Example: currentText "ab" and chunk "[R]c" give "[R]abc", then
                    // "abc".
                    if (chunkContents.startsWith("[R]")) {
                        currentText.set("[R]" + currentText.get() + chunkContents.replace("[R]", ""));
                        currentResult.appendText(chunkContents);

                        currentText.set(currentText.get().replace("[R]", ""));
                        wasReasoning[0] = true;
                    } else {
                        // The first normal chunk after reasoning throws away the accumulated
                        // reasoning, so currentText holds only the answer from then on.
                        if (wasReasoning[0])
                        {
                            currentText.set("");
                            wasReasoning[0] = false;
                        }
                        currentText.set(currentText.get() + chunkContents);
                        currentResult.appendText(chunkContents);
                    }
                });
                
                // Upon completion
                GenerationResult res = activeResults.get(id);
                if (res != null) {
                    // The final text comes from currentText, not from the appended stream, so
                    // reasoning is dropped when the result is replaced at completion.
                    String finalText = currentText.get();
                    
                    // Apply post-processing if needed
                    if (player != null) {
                        finalText = JsMacroPostProcessor.process(finalText, player);
                        finalText = EmoMacroPostProcessor.process(finalText, player);
                    }
                    
                    res.generatedText = finalText;
                    res.setCompleted(true);
                }
            } catch (Exception e) {
                GenerationResult res = activeResults.get(id);
                if (res != null) {
                    res.setError(e.getMessage());
                    ArichatClassic.errorlog("API Generation Error: " + e.getMessage());
                }
            }
        });
        
        generationThread.start();
        return id;
    }
    
    /**
     * Gets the current state of an active generation
     *
     * @param id The generation ID
     * @return GenerationResult or null if not found
     */
    public static GenerationResult getResult(UUID id) {
        return activeResults.get(id);
    }
    
    /**
     * Checks if generation is completed
     *
     * @param id The generation ID
     * @return true if completed, false otherwise
     */
    public static boolean isGenerationCompleted(UUID id) {
        GenerationResult result = activeResults.get(id);
        return result != null && result.isCompleted();
    }
    
    /**
     * Stops an active generation
     *
     * @param id The generation ID
     * @return true if generation was stopped, false if generation was not found
     */
    public static boolean stopGeneration(UUID id) {
        // Stop in GenerationHandler
        GenerationHandler.stopGeneration(id);
        
        // Remove from active generation results
        GenerationResult result = activeResults.remove(id);
        // Returns false if the id was already removed; the handler is still asked to stop either
        // way.
        return result != null;
    }
    
    /**
     * Retrieves the generated text from a completed generation
     *
     * @param id The generation ID
     * @return Generated text or null if generation is not completed or error occurred
     */
    public static String getGeneratedText(UUID id) {
        GenerationResult result = activeResults.get(id);
        if (result != null && result.isCompleted() && !result.isError()) {
            return result.getGeneratedText();
        }
        return null; // Returns null if generation is not completed or error occurred
    }
    
    /**
     * Meant to clean up old results; currently does nothing
     *
     * @param removeIfOlderThanMillis Age in milliseconds
     */
    public static void cleanupOldResults(long removeIfOlderThanMillis) {
        // Currently GenerationResult does not have a creation time field
    }
    
    /**
     * Removes a specific result from cache
     *
     * @param id The generation ID
     */
    public static void removeResult(UUID id) {
        activeResults.remove(id);
    }
    
    /**
     * Returns the count of currently active generations
     *
     * @return Number of active generations
     */
    public static int getActiveGenerationsCount() {
        // Counts every stored result, including completed ones that have not been removed yet.
        return activeResults.size();
    }
    
    /**
     * Synchronous method for generating text (blocks current thread)
     *
     * @param prompt The prompt for generation
     * @param conversation Existing conversation object
     * @param player Player who initiated the request
     * @param timeoutMillis Timeout in milliseconds
     * @return Generated text or null on error/timeout
     */
    public static String generateTextSync(String prompt, Conversation conversation, EntityPlayer player, long timeoutMillis) {
        UUID id = startTextGeneration(prompt, conversation, player);
        
        long startTime = System.currentTimeMillis();
        // Polls every 100 ms. Because the timeout is checked before sleeping, the wait can
        // overshoot by about 100 ms. A timeout of 0 returns null unless generation is already
        // complete.
        while (!isGenerationCompleted(id)) {
            if (System.currentTimeMillis() - startTime > timeoutMillis) {
                // stopGeneration has already removed the entry, so the removeResult call that
                // follows has no further effect.
                stopGeneration(id);
                removeResult(id);
                return null; // Timeout
            }
            
            try {
                Thread.sleep(100); // Wait 100ms
            } catch (InterruptedException e) {
                stopGeneration(id);
                removeResult(id);
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
                return null; // Interrupted
            }
        }
        
        // Returns null when generation finished with an error.
        String result = getGeneratedText(id);
        removeResult(id); // Clean up resources
        return result;
    }
}
