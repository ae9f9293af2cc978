package zenriria.arichatclassic;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import braridor.mappet.api.dialogues.DialogueFragment;
import braridor.mappet.client.gui.GuiInteractionScreen;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.Loader;
import standin.LlmServer;

/**
 * Starts the stand-in LLM server and runs the mod through the stand-in Forge loader once per test JVM,
 * with the config pointing both backends at the server.
 */
public final class TestHost {
    public static LlmServer server;
    public static File gameDir;

    /**
     * The null check together with synchronized ensures start-up happens once per JVM, even when
     * test classes start concurrently.
     */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        // Port 0 lets the system pick a free port. url() returns the address actually bound.
        server = LlmServer.start(0);
        gameDir = Files.createTempDirectory("arichat-game").toFile();
        File config = new File(gameDir, "config/arichatclassic.json");
        config.getParentFile().mkdirs();
        // Both backends point at the same server, and api_mod 0 makes KoboldAI the initial
        // backend.
        String json = "{\"model\": {\"api_mod\": 0, \"kobold_url\": \"" + server.url() + "\", \"openrouter_url\": \""
                + server.url() + "\", \"open_key\": \"test-key\"}}";
        Files.write(config.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The game directory must be set before Loader.load so the mod reads and seeds config in
        // the temporary folder.
        Minecraft.func_71410_x().field_71412_D = gameDir;
        Loader.load(ArichatClassic.class);
    }

    /** Opens a dialogue screen whose reaction belongs to the given dialogue and shows the given line. */
    public static GuiInteractionScreen openScreen(String dialogueId, String shown) {
        GuiInteractionScreen screen = new GuiInteractionScreen();
        screen.fragment.reaction = new DialogueFragment();
        screen.fragment.reaction.dialogueID = dialogueId;
        screen.reactionText.setText(shown);
        Minecraft.func_71410_x().func_147108_a(screen);
        return screen;
    }

    /**
     * Polls every 10 ms for up to 15 s. Throwing AssertionError makes a timeout fail the test
     * instead of hanging it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }
}
