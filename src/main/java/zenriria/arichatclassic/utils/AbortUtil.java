/*
 * Asks the KoboldAI backend to abort generation, but only while GenerationHandler reports running
 * tasks.
 */
package zenriria.arichatclassic.utils;

import zenriria.arichatclassic.api.GenerationHandler;
import zenriria.arichatclassic.engine.api.KoboldAI;

public class AbortUtil {

    public static void abortConnection() {
        // With no running tasks the call is a no-op.
        if (GenerationHandler.hasRunningTasks()) {
            KoboldAI.abortGenerationAsync();
        }
    }
}
