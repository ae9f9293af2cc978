// Stand-in host start: the LLM server on loopback, Forge start-up in run/, then one Mappet dialogue turn
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import braridor.mappet.Mappet;
import braridor.mappet.api.dialogues.Dialogue;
import braridor.mappet.api.dialogues.DialogueFragment;
import braridor.mappet.api.dialogues.nodes.ArichatActionReactionNode;
import braridor.mappet.capabilities.character.Character;
import braridor.mappet.client.gui.GuiInteractionScreen;
import braridor.metamorph.api.MorphManager;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.Loader;
import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.api.DialogueGenerator;
import zenriria.arichatclassic.common.Emotion;

/**
 * Points both URLs in config/arichatclassic.json under mc.field_71412_D at the loopback server,
 * setting api_mod to 0 only when it is absent. Then polls ArichatClassic.connected up to 200 times
 * at 10 ms each and runs one reply. Each new piece of reply text is printed every 10 ms for at
 * most 30 s, until the callback fires and an emotion morph is set. The exit code is 0 only if the
 * callback ran.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        LlmServer server = LlmServer.start(0);
        Minecraft mc = Minecraft.func_71410_x();
        File config = new File(mc.field_71412_D, "config/arichatclassic.json");
        config.getParentFile().mkdirs();
        JsonObject json = config.exists() ? JsonParser.parseString(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        if (!json.has("model")) json.add("model", new JsonObject());
        json.getAsJsonObject("model").addProperty("kobold_url", server.url());
        json.getAsJsonObject("model").addProperty("openrouter_url", server.url());
        if (!json.getAsJsonObject("model").has("api_mod")) json.getAsJsonObject("model").addProperty("api_mod", 0);
        Files.write(config.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(json).getBytes(StandardCharsets.UTF_8));
        Loader.load(ArichatClassic.class);
        for (int i = 0; i < 200 && !ArichatClassic.connected; i++) Thread.sleep(10);
        System.out.println("Connected: " + ArichatClassic.connected + ", model: " + ArichatClassic.model);

        ArichatActionReactionNode node = new ArichatActionReactionNode();
        node.card = "braridor.png";
        node.emotions = Arrays.asList(emotion("happy"), emotion("sad"));
        Dialogue dialogue = Mappet.dialogues.load("start");
        dialogue.history.add("> Why do you look so sad today?");
        Character.get(mc.serverPlayer).setDialogue(dialogue);

        GuiInteractionScreen screen = new GuiInteractionScreen();
        DialogueFragment reaction = node.message.copy();
        reaction.node = node;
        reaction.dialogueID = dialogue.getId();
        screen.fragment.reaction = reaction;
        screen.reactionText.setText(ClientProxy.cardList.getImageCardByFilename(node.card).card.firstMes);
        mc.func_147108_a(screen);

        boolean[] done = {false};
        DialogueGenerator.generateResponse(UUID.randomUUID(), node, dialogue, mc.serverPlayer, reaction, () -> done[0] = true);
        System.out.println("Player: " + dialogue.history.get(0));
        System.out.print("Streamed:");
        String shown = screen.reactionText.getText();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (!done[0] || screen.morph.morph.get() == null)) {
            String text = screen.reactionText.getText();
            if (!text.equals(shown)) System.out.print(text.startsWith(shown) ? text.substring(shown.length()) : " " + text);
            shown = text;
            Thread.sleep(10);
        }
        System.out.println();
        System.out.println("Reply: " + screen.reactionText.getText());
        System.out.println("Emotion shown: " + (screen.morph.morph.get() == null ? "none" : screen.morph.morph.get().name));
        server.stop();
        System.exit(done[0] ? 0 : 1);
    }

    private static Emotion emotion(String name) {
        Emotion emotion = new Emotion();
        NBTTagCompound morph = new NBTTagCompound();
        morph.func_74778_a("Name", name + "_face");
        emotion.morph = MorphManager.INSTANCE.morphFromNBT(morph);
        emotion.name = name;
        emotion.description = name;
        return emotion;
    }
}
