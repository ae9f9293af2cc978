/*
 * Strips every {{emo:NAME}} macro from generated text and, when the player's
 * func_130014_f_().field_72995_K flag is true, applies the named emotion from
 * ArichatClassic.lastemo. executeExpression applies an emotion by setting the dialogue morph for
 * an EntityPlayerSP and either sending its trigger to the server or firing it directly. execute
 * does the same lookup against the emotions of the node on the open interaction screen, and
 * process does not call it.
 */
package zenriria.arichatclassic.engine.prompt;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.common.Emotion;
import zenriria.arichatclassic.network.Dispatcher;
import zenriria.arichatclassic.network.client.ClientHandlerUpdateDialogueMorph;
import zenriria.arichatclassic.network.common.PacketTrigger;

import braridor.mappet.api.dialogues.nodes.ArichatActionReactionNode;
import braridor.mappet.api.dialogues.nodes.ICardHandler;
import braridor.mappet.client.gui.GuiInteractionScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class EmoMacroPostProcessor {
    /**
     * The capture stops at the first '}', so an emotion name cannot contain one and is never
     * empty, though it may be only whitespace.
     */
    private static final Pattern EMO_MACRO_PATTERN = Pattern.compile("\\{\\{emo:([^}]+)\\}\\}");
    /**
     * With null or empty text, or a null player, the text comes back unchanged, macros included.
     * Otherwise every match becomes an empty string whatever the flag, so "Hi {{emo:happy}}!"
     * returns "Hi !" and applies "happy" only when the flag is true.
     */
    public static String process(String text, EntityPlayer player) {
        if (text == null || text.isEmpty() || player == null) {
            return text;
        }

        Matcher matcher = EMO_MACRO_PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();

        while (matcher.find()) {
            String emoValue = matcher.group(1);
            String replacement = "";

            if (player.func_130014_f_().field_72995_K) {
                // A whitespace-only name is dropped without a lookup.
                if (emoValue == null || emoValue.trim().isEmpty()) {
                    replacement = "";
                } else {
                    executeFromLastEmotions(emoValue, player);
                    replacement = "";
                }
            }

            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * Looks the name up in the shared ArichatClassic.lastemo. A name that is not found is only
     * logged.
     */
    public static void executeFromLastEmotions(String emo, EntityPlayer player) {
        Optional<Emotion> emotion = Emotion.getEmotionByName(ArichatClassic.lastemo, emo);
        if (emotion.isPresent()) {
            executeExpression(player, emotion.get());
            ArichatClassic.log("Execute emotion: " + emo);
        } else {
            ArichatClassic.log("Error get emotion: " + emo);
        }
    }

    /**
     * Acts only when the current screen is a GuiInteractionScreen, its reaction has ai set, and
     * its node is an ArichatActionReactionNode. In every other case it returns silently.
     */
    @SideOnly(Side.CLIENT)
    public static void execute(String emo, EntityPlayer player) {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;

        if (screen instanceof GuiInteractionScreen) {
            GuiInteractionScreen gui = (GuiInteractionScreen) screen;

            if (gui.fragment.reaction.ai) {
                ICardHandler node = gui.fragment.reaction.node;
                if (node instanceof ArichatActionReactionNode) {
                    Optional<Emotion> emotion = Emotion.getEmotionByName(((ArichatActionReactionNode) node).emotions, emo);
                    if (emotion.isPresent()) {
                        ArichatClassic.log("Execute emotion: " + emo);
                        executeExpression(player, emotion.get());
                    } else {
                        ArichatClassic.log("Error get emotion: " + emo);
                    }
                }
            }
        }
    }

    /**
     * The morph is set only for an EntityPlayerSP, while the trigger part runs for any player.
     */
    public static void executeExpression(EntityPlayer player, Emotion emotion) {
        if (player instanceof EntityPlayerSP) {
            ClientHandlerUpdateDialogueMorph.setMorph(emotion.morph);
        }

        // An emotion with a null or empty trigger only changes the morph.
        if (emotion.trigger != null && !emotion.trigger.isEmpty()) {
            if (player.field_70170_p.field_72995_K) {
                // When the flag is true, the trigger is serialized and sent to the server with the
                // player's func_145782_y value rather than run here.
                Dispatcher.sendToServer(new PacketTrigger(emotion.trigger.serializeNBT(), player.func_145782_y()));
            } else {
                emotion.trigger.trigger(player);
            }
        }
    }
}
