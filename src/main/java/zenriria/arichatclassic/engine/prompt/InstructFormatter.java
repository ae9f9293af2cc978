package zenriria.arichatclassic.engine.prompt;

import zenriria.arichatclassic.engine.InstructSettings;

public class InstructFormatter {

    /**
     * Форматирует сообщение с учетом настроек инструкта
     */
    public static String formatMessage(String name, String message, boolean isUser, boolean isNarrator,
                                        String forceAvatar, String name1, String name2, InstructSettings instruct) {
        // With no instruct, or all three main sequences empty, the result is just "name: message",
        // e.g. "Bob: hi". names_behavior, wrap and macros are ignored in that case.
        if (instruct == null || (instruct.input_sequence.isEmpty() &&
            instruct.output_sequence.isEmpty() && instruct.system_sequence.isEmpty())) {
            // Fallback to simple format
            return name + ": " + message;
        }

        // Определяем, нужно ли использовать имена
        boolean includeNames = !isNarrator && instruct.names_behavior.equals("always");

        // Force behavior: use names for characters (not user/narrator)
        if (!isNarrator && instruct.names_behavior.equals("force")) {
            // For force mode, we need to check if this is a non-user character
            if (name != null && !name.equals(name1)) {
                // When name1 is null, every non-null name is included.
                includeNames = true;
            }
        }

        // Получаем префикс и суффикс
        String prefix = getPrefix(instruct, isUser, isNarrator, false, false);
        // isFirst and isLast are always false here, so AI turns always get output_sequence.
        // first_output_sequence and last_output_sequence are never used.
        String suffix = getSuffix(instruct, isUser, isNarrator);

        // Применяем макросы к префиксу и суффиксу
        if (instruct.macro) {
            // Macros are expanded only in the prefix and suffix, never in the message itself.
            MacroContext context = new MacroContext(null, null, null);
            context.setVar("name1", name1);
            context.setVar("name2", name2);
            context.setVar("user", name1);
            context.setVar("char", name2);
            if (name != null) {
                context.setVar("name", name);
            }

            prefix = MacroProcessor.process(prefix, context);
            suffix = MacroProcessor.process(suffix, context);
        }

        // Добавляем суффикс если пустой
        if (suffix.isEmpty() && instruct.wrap) {
            // With wrap on and an empty suffix, every turn ends with "\n". With wrap off, only the
            // suffix separates turns.
            suffix = "\n";
        }

        String separator = instruct.wrap ? "\n" : "";

        // Example: input_sequence "### Instruction:", wrap on, empty input_suffix, names_behavior
        // "always", name "Bob", message "hi" gives "### Instruction:\nBob: hi\n".
        if (includeNames && name != null && !name.isEmpty()) {
            return prefix + separator + name + ": " + message + suffix;
        }

        return prefix + separator + message + suffix;
    }

    /**
     * isNarrator takes priority over isUser.
     */
    private static String getPrefix(InstructSettings instruct, boolean isUser, boolean isNarrator, boolean isFirst, boolean isLast) {
        if (isNarrator) {
            return instruct.system_same_as_user ? instruct.input_sequence : instruct.system_sequence;
        } else if (isUser) {
            return instruct.input_sequence;
        } else {
            // For AI messages
            // Check if this is the first message in a fresh prompt
            if (isFirst && !instruct.first_output_sequence.isEmpty()) {
                return instruct.first_output_sequence;
            }
            // Check if this is the last AI message
            if (isLast && !instruct.last_output_sequence.isEmpty()) {
                return instruct.last_output_sequence;
            }
            // Default to output_sequence for regular AI messages
            return instruct.output_sequence;
        }
    }

    private static String getSuffix(InstructSettings instruct, boolean isUser, boolean isNarrator) {
        if (isNarrator) {
            return instruct.system_same_as_user ? instruct.input_suffix : instruct.system_suffix;
        } else if (isUser) {
            return instruct.input_suffix;
        } else {
            return instruct.output_suffix;
        }
    }

    /**
     * Заменяет макросы в тексте
     */
    public static String substituteParams(String text, String name1, String name2) {
        // name1 and name2 must be non-null, because String.replace throws on a null replacement.
        if (text == null) {
            return "";
        }

        // Replacements run in sequence, so a name1 that itself contains "{{char}}" is substituted
        // again by the last step.
        text = text.replace("{{name1}}", name1);
        text = text.replace("{{name2}}", name2);
        text = text.replace("{{user}}", name1);
        text = text.replace("{{char}}", name2);

        return text;
    }

    /**
     * Форматирует системный промпт с префиксом и суффиксом
     */
    public static String formatSystemPrompt(String systemPrompt, String name1, String name2, InstructSettings instruct) {
        // Only system_sequence decides this. When it is empty, the prompt is returned unchanged
        // even if system_suffix is set.
        if (instruct == null || instruct.system_sequence.isEmpty()) {
            // Fallback to simple format
            return systemPrompt;
        }

        String prefix = instruct.system_sequence;
        String suffix = instruct.system_suffix;

        // Применяем макросы к префиксу и суффиксу
        if (instruct.macro) {
            MacroContext context = new MacroContext(null, null, null);
            context.setVar("name1", name1);
            context.setVar("name2", name2);
            context.setVar("user", name1);
            context.setVar("char", name2);

            prefix = MacroProcessor.process(prefix, context);
            suffix = MacroProcessor.process(suffix, context);
        }

        // Добавляем суффикс если пустой
        if (suffix.isEmpty() && instruct.wrap) {
            suffix = "\n";
        }

        String separator = instruct.wrap ? "\n" : "";

        return prefix + separator + systemPrompt + suffix;
    }
}
