/*
 * Builds prompt fragments from Mappet character states and emotion templates. buildPerson expands
 * the player's Person state through MacroProcessor and fills any remaining {{key}} placeholders
 * from state values. It then records the result on the open interaction screen, so that a later
 * empty result can fall back to it. getMappetState reads a single state value, and the emotion and
 * action builders fill a template's {{labels}} and {{message}} slots.
 */
package zenriria.arichatclassic.engine.prompt;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import braridor.mappet.api.states.States;
import braridor.mappet.capabilities.character.ICharacter;
import braridor.mappet.client.gui.GuiInteractionScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class MappetPrompt {
    public static String buildPerson(EntityPlayer player, Conversation conversation) {
        ICharacter c = braridor.mappet.capabilities.character.Character.get(player);
        if (c == null) return "";
        
        States states = c.getStates();
        if (states == null) return "";
        
        String person = states.getString("Person");
        // An empty Person state returns here and does not consult the saved last person.
        if (person.isEmpty()) return "";
        
        // No history is passed, so history-based macros inside Person resolve to empty.
        MacroContext context = new MacroContext(conversation, player, null);
        person = MacroProcessor.process(person, context);
        
        // Anything still shaped like {{key}} after macro expansion is looked up as a state key and
        // replaced with its value, or with ? when the key is absent.
        Pattern pattern = Pattern.compile("\\{\\{(.+?)\\}\\}");
        Matcher matcher = pattern.matcher(person);
        StringBuffer result = new StringBuffer();
        
        while (matcher.find()) {
            String placeholder = matcher.group(1).trim();
            String replacement;
            
            if (states.values.containsKey(placeholder)) {
                Object value = states.values.get(placeholder);
                replacement = value.toString();
            } else {
                replacement = "?";
            }
            
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        
        matcher.appendTail(result);
        String resolved = result.toString();
        
        // A non-empty result is stored on the open dialogue screen; an empty one returns the
        // previously stored text instead.
        if (!resolved.isEmpty()) {
            saveLastPerson(resolved);
            return resolved;
        } else {
            return getLastPerson();
        }
    }
    
    public static String getMappetState(EntityPlayer player, String key) {
        // Returns empty for a missing player or key, a missing character or states object, an
        // absent key, or a null stored value.
        if (player == null || key == null || key.isEmpty()) {
            return "";
        }
        
        ICharacter c = braridor.mappet.capabilities.character.Character.get(player);
        if (c == null) {
            return "";
        }
        
        States states = c.getStates();
        if (states == null) {
            return "";
        }
        
        if (states.values.containsKey(key)) {
            Object value = states.values.get(key);
            return value != null ? value.toString() : "";
        }
        
        return "";
    }
    
    @SideOnly(Side.CLIENT)
    public static void saveLastPerson(String person) {
        // Reads the screen currently open on the client; nothing is stored unless it is a
        // GuiInteractionScreen.
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        if (screen instanceof GuiInteractionScreen) {
            GuiInteractionScreen dialogue = (GuiInteractionScreen) screen;
            dialogue.lastPerson = person;
        }
    }
    
    @SideOnly(Side.CLIENT)
    public static String getLastPerson() {
        // Yields empty when some other screen is open.
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        if (screen instanceof GuiInteractionScreen) {
            GuiInteractionScreen dialogue = (GuiInteractionScreen) screen;
            return dialogue.lastPerson;
        }
        return "";
    }
    
    public static String buildEmotionPrompt(String message, List<String> availableOptions, EmotionPrompt emotionPrompt) {
        // Each option is quoted and the options are joined with a comma and space, so happy and
        // sad give "happy", "sad"; an empty list gives just a pair of quotes.
        StringJoiner optionsJoiner = new StringJoiner("\", \"", "\"", "\"");
        for (String option : availableOptions) {
            optionsJoiner.add(option);
        }
        
        String prompt = emotionPrompt.simple;
        prompt = prompt.replace("{{labels}}", optionsJoiner.toString());
        // labels is filled before message, so any {{labels}} inside the message text is left as
        // written.
        prompt = prompt.replace("{{message}}", message);
        
        return prompt;
    }
    
    public static String buildActionPrompt(String message, Map<String, String> availableOptions, Conversation conversation, EmotionPrompt emotionPrompt) {
        StringJoiner optionsJoiner = new StringJoiner("\n");
        for (Map.Entry<String, String> entry : availableOptions.entrySet()) {
            // Each description gets name substitution and becomes a line of the form - key:
            // description.
            String processedDescription = replacePlaceholders(entry.getValue(), conversation);
            optionsJoiner.add("- " + entry.getKey() + ": " + processedDescription);
        }
        
        String prompt = emotionPrompt.complex;
        prompt = prompt.replace("{{labels}}", optionsJoiner.toString());
        prompt = prompt.replace("{{message}}", message);
        
        // A second pass substitutes names across the whole prompt, including inside the inserted
        // message.
        prompt = replacePlaceholders(prompt, conversation);
        
        return prompt;
    }
    
    private static String replacePlaceholders(String text, Conversation conversation) {
        if (text == null) return "";
        
        // A null user name becomes Player; without a character card, {{char}} stays as written.
        text = text.replace("{{user}}", conversation.userName != null ? conversation.userName : "Player");
        
        if (conversation.characterCard != null) {
            text = text.replace("{{char}}", conversation.characterCard.name);
        }
        
        return text;
    }
}
