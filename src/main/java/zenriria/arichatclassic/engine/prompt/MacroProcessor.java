/*
 * Expands every {{...}} macro in a template through repeated regex passes that hand each match to
 * MacroContext.evaluateMacro, so text produced by one macro can be expanded on the next pass.
 * Script macros run only on the first pass. processBasic swaps only the character and user names
 * and needs no context.
 */
package zenriria.arichatclassic.engine.prompt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroProcessor {
    /**
     * A macro body cannot contain '}', so each match ends at the first closing pair of braces.
     */
    private static final Pattern MACRO_PATTERN = Pattern.compile("\\{\\{[^}]+\\}\\}");
    private static final int MAX_ITERATIONS = 5;

    public static String process(String template, MacroContext context) {
        if (template == null || template.isEmpty()) {
            return template;
        }

        String result = template;
        int iterations = 0;

        // Runs at most five passes. A macro returned unchanged, such as js:, keeps containsMacros
        // true, so the loop then runs until the limit.
        while (iterations < MAX_ITERATIONS && containsMacros(result)) {
            // sc: macros run only on the first pass, so script text produced by another macro
            // stays literal.
            result = replaceMacros(result, context, iterations == 0);
            iterations++;
        }

        return result;
    }

    private static boolean containsMacros(String text) {
        return text.contains("{{");
    }

    private static String replaceMacros(String input, MacroContext context) {
        return replaceMacros(input, context, true);
    }

    private static String replaceMacros(String input, MacroContext context, boolean evaluateScripts) {
        if (!containsMacros(input)) {
            return input;
        }

        Matcher matcher = MACRO_PATTERN.matcher(input);
        StringBuffer output = new StringBuffer();

        while (matcher.find()) {
            String macro = matcher.group(0);
            String replacement;
            if (!evaluateScripts && isScriptMacro(macro)) {
                replacement = macro;
            } else {
                replacement = context.evaluateMacro(macro);
            }
            // quoteReplacement keeps any $ or \ in a value literal instead of treating it as a
            // group reference.
            matcher.appendReplacement(output, Matcher.quoteReplacement(replacement));
        }

        matcher.appendTail(output);
        return output.toString();
    }

    private static boolean isScriptMacro(String macro) {
        if (macro.length() < 4) {
            return false;
        }
        return macro.substring(2, macro.length() - 2).trim().startsWith("sc:");
    }

    /**
     * Null text gives empty, and a null name leaves its placeholder in place.
     */
    public static String processBasic(String text, String charName, String userName) {
        if (text == null) {
            return "";
        }

        String result = text;

        if (charName != null) {
            result = result.replace("{{char}}", charName);
        }

        if (userName != null) {
            result = result.replace("{{user}}", userName);
        }

        return result;
    }
}
