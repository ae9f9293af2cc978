/*
 * Removes every {{js:...}} macro from generated text and, when the player's
 * func_130014_f_().field_72995_K flag is true, sends its content to the server, either as a script
 * file name or as code to evaluate. Null or empty text, or a null player, returns the text
 * unchanged.
 */
package zenriria.arichatclassic.engine.prompt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenriria.arichatclassic.network.Dispatcher;
import zenriria.arichatclassic.network.common.PacketScriptFile;

import braridor.mappet.network.common.scripts.PacketRepl;

import net.minecraft.entity.player.EntityPlayer;

public class JsMacroPostProcessor {
    /**
     * The capture stops at the first '}', so macro code cannot itself contain a closing brace.
     */
    private static final Pattern JS_MACRO_PATTERN = Pattern.compile("\\{\\{js:([^}]+)\\}\\}");
    public static String process(String text, EntityPlayer player) {
        if (text == null || text.isEmpty() || player == null) {
            return text;
        }

        Matcher matcher = JS_MACRO_PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();

        while (matcher.find()) {
            String jsCode = matcher.group(1);
            String replacement = "";

            if (player.func_130014_f_().field_72995_K) {
                if (jsCode == null || jsCode.trim().isEmpty()) {
                    // A whitespace-only macro is removed without sending anything. The continue
                    // skips the shared appendReplacement below so the match is not appended twice.
                    matcher.appendReplacement(result, "");
                    continue;
                }

                // A single ".js" file name runs that script file, anything else is evaluated as code
                if (jsCode.endsWith(".js") && jsCode.split(" ").length == 1) {
                    // For example, "{{js:init.js}}" sends PacketScriptFile("init.js"), while
                    // "{{js:run init.js}}" splits into two words and goes to PacketRepl.
                    Dispatcher.sendToServer(new PacketScriptFile(jsCode));
                } else {
                    braridor.mappet.network.Dispatcher.sendToServer(new PacketRepl(jsCode));
                }
            }

            // The replacement stays empty, so each macro is deleted from the output whether or not
            // anything was sent.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);

        return result.toString();
    }
}
