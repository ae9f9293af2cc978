/*
 * Resolves single {{...}} macros while a prompt is being built. evaluateMacro strips the braces
 * and sends prefixed forms such as roll:, random:, pick:, sc: and time_UTC to their helpers. Every
 * other name goes to getValue, which memoizes computeValue by name. computeValue checks local
 * variables first, then fixed names, card fields from the conversation, Mappet state and summary
 * lookups, world clock values and chat history positions, and returns an empty string for anything
 * it does not recognise. One instance keeps its caches and variables across all the macros it
 * resolves, so a repeated name yields the same text until clearCache runs.
 */
package zenriria.arichatclassic.engine.prompt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.api.SummaryGenerator;

import braridor.mappet.Mappet;
import braridor.mappet.api.utils.DataContext;
import braridor.mappet.utils.ScriptUtils;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class MacroContext {
    public final Conversation conversation;
    public final EntityPlayer player;
    public final List<String> history;
    public final World world;
    /**
     * Only a positive value is reported by the currentSwipeId macro; zero, which the shorter
     * constructor passes, yields an empty string.
     */
    public final int currentSwipeId;

    /**
     * Results of getValue keyed by macro name; only clearCache empties this map.
     */
    private final Map<String, String> valueCache = new HashMap<>();
    /**
     * Chosen items keyed by the full pick: list text; clearCache does not touch this map, so a
     * choice lasts as long as the context does.
     */
    private final Map<String, String> pickCache = new HashMap<>();
    /**
     * Variables set through setVar. They are checked before every built-in name, so a variable
     * called char would shadow the character name.
     */
    private final Map<String, String> localVars = new HashMap<>();

    public MacroContext(Conversation conversation, EntityPlayer player, List<String> history, int currentSwipeId) {
        this.conversation = conversation;
        this.player = player;
        this.history = history;
        this.currentSwipeId = currentSwipeId;
        // world stays null when there is no player, and then the time, date and weekday macros
        // fall through to empty.
        this.world = player != null ? player.field_70170_p : null;
    }

    public MacroContext(Conversation conversation, EntityPlayer player, List<String> history) {
        this(conversation, player, history, 0);
    }

    /**
     * A cached name returns its earlier text, so a value resolved once stays fixed even if setVar
     * later changes the variable, until clearCache runs.
     */
    public String getValue(String macroName) {
        if (valueCache.containsKey(macroName)) {
            return valueCache.get(macroName);
        }

        String value = computeValue(macroName);
        valueCache.put(macroName, value);
        return value;
    }

    /**
     * Tries each group of names in a fixed order and returns on the first match. A name that
     * matches nothing, or whose precondition fails (no conversation, world or history), ends with
     * an empty string.
     */
    private String computeValue(String macroName) {
        if (localVars.containsKey(macroName)) {
            return localVars.get(macroName);
        }

        if (macroName.equals("newline")) {
            return "\n";
        }

        // noop, trim and pipe only remove themselves from the text.
        if (macroName.equals("noop") || macroName.equals("trim")) {
            return "";
        }

        if (macroName.equals("pipe")) {
            return "";
        }

        // Without a conversation, the card-related names resolve to empty here instead of falling
        // through to the later checks.
        if (conversation == null) {
            if (macroName.equals("char") ||
                macroName.equals("user") ||
                macroName.equals("description") ||
                macroName.equals("personality") ||
                macroName.equals("scenario") ||
                macroName.equals("mesExamples") ||
                macroName.equals("mesExamplesRaw") ||
                macroName.equals("charPrompt") ||
                macroName.equals("charInstruction") ||
                macroName.equals("charDepthPrompt") ||
                macroName.equals("version") ||
                macroName.equals("systemPrompt") ||
                macroName.equals("defaultSystemPrompt")) {
                return "";
            }
        } else {
            switch (macroName) {
                case "char":
                    return conversation.characterCard.name;
                case "user":
                    return conversation.userName;
                case "description":
                    return conversation.characterCard.description;
                case "personality":
                    return conversation.characterCard.personality;
                case "scenario":
                    // Only scenario gets a label prefix; the other card fields are inserted as
                    // stored.
                    return "Scenario: " + conversation.characterCard.scenario;
                case "mesExamples":
                    return conversation.characterCard.mesExample;
                case "mesExamplesRaw":
                    return conversation.characterCard.mesExample;
                case "charPrompt":
                    return "";
                case "charInstruction":
                    return "";
                case "charDepthPrompt":
                    return "";
                case "version":
                    return "";
                case "systemPrompt":
                    // When sysprompt is absent, nothing is inserted.
                    return conversation.sysprompt != null ? conversation.sysprompt.content : "";
                case "defaultSystemPrompt":
                    return "";
            }
        }

        if (macroName.equals("persona")) {
            // Persona text needs a player, a conversation and ArichatClassic.usePerson to be true;
            // it is wrapped in brackets and ends with a newline.
            if (player != null && ArichatClassic.usePerson.get() && conversation != null) {
                return '[' + MappetPrompt.buildPerson(player, conversation) + "]\n";
            }
            return "";
        }

        // mps:key reads a Mappet state value for the player. A key that itself contains macros is
        // first expanded through MacroProcessor with this same context, so its caches and
        // variables apply.
        if (macroName.startsWith("mps:")) {
            String key = macroName.substring(4).trim();
            if (key.isEmpty()) {
                return "";
            }
            
            if (key.contains("{{")) {
                key = MacroProcessor.process(key, this);
            }
            
            if (player != null) {
                return MappetPrompt.getMappetState(player, key);
            }
            return "";
        }
        
        if (macroName.equals("summary")) {
            // A summary is inserted only when SummaryGenerator says one applies and the text is
            // non-empty, framed as [Summary: ...] plus a newline.
            if (player != null && SummaryGenerator.shouldSummary(player)) {
                String summary = SummaryGenerator.getSummary(player);
                if (!summary.isEmpty()) {
                    return "[Summary: " + summary + "]\n";
                }
            }
            return "";
        }

        if (world != null) {
            switch (macroName) {
                case "time": {
                    long worldTime = world.func_72820_D();
                    // Time 0 reads as 06:00 because each 1000 units is one hour, offset by 6, and
                    // the remainder is scaled to minutes. For example, 13500 gives hours
                    // (13+6)%24=19 and minutes 500*60/1000=30, which is 19:30.
                    int hours = (int)(((worldTime / 1000) + 6) % 24);
                    int minutes = (int)((worldTime % 1000) * 60 / 1000);
                    return String.format("%02d:%02d", hours, minutes);
                }
                case "date": {
                    long worldTime = world.func_72820_D();
                    // A day is 24000 units, counted from Day 0, so a time value of 50000 gives Day
                    // 2.
                    long day = worldTime / 24000;
                    return "Day " + day;
                }
                case "weekday": {
                    String[] weekdays = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
                    long currentDay = world.func_72820_D() / 24000;
                    // Day 0 maps to Sunday, so day 8 gives Monday.
                    return weekdays[(int)(currentDay % 7)];
                }
                case "isotime": {
                    // isotime and isodate read the real system clock in the JVM default time zone,
                    // not the world time, but they are still only reached when a world exists.
                    SimpleDateFormat isoTime = new SimpleDateFormat("HH:mm:ss");
                    return isoTime.format(new Date());
                }
                case "isodate": {
                    SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd");
                    return isoDate.format(new Date());
                }
                case "idle_duration": {
                    return "0";
                }
            }
        }

        // History entries are addressed by position: even indices are treated as character lines
        // and odd indices as user lines, the same split buildHistory uses.
        if (history != null && !history.isEmpty()) {
            switch (macroName) {
                case "lastMessage": {
                    return history.get(history.size() - 1);
                }
                case "lastUserMessage": {
                    // Walks back to the newest odd index; with three entries that is index 1, and
                    // with a single entry nothing matches and the result is empty.
                    for (int i = history.size() - 1; i >= 0; i--) {
                        if (i % 2 == 1) {
                            return history.get(i);
                        }
                    }
                    return "";
                }
                case "lastCharMessage": {
                    for (int i = history.size() - 1; i >= 0; i--) {
                        if (i % 2 == 0) {
                            return history.get(i);
                        }
                    }
                    return "";
                }
                case "lastMessageId": {
                    // Index of the last entry, so five entries give 4.
                    return String.valueOf(history.size() - 1);
                }
                case "firstIncludedMessageId":
                case "firstDisplayedMessageId": {
                    return "0";
                }
                case "currentSwipeId": {
                    return currentSwipeId > 0 ? String.valueOf(currentSwipeId) : "";
                }
                case "lastSwipeId": {
                    return "";
                }
                case "history": {
                    return buildHistory();
                }
            }
        }

        switch (macroName) {
            // Group-related names fall back to the single character name.
            case "group":
            case "charIfNotGroup":
            case "groupNotMuted":
                return conversation != null ? conversation.characterCard.name : "";
            case "notChar":
                return conversation != null ? conversation.userName : "";
            case "model":
                return "";
        }

        if (macroName.startsWith("getvar::")) {
            // getvar::name reads the same map that setVar writes and gives empty when the name is
            // unset.
            String varName = macroName.substring(8);
            return localVars.getOrDefault(varName, "");
        }

        if (macroName.startsWith("getglobalvar::")) {
            return "";
        }

        switch (macroName) {
            case "isMobile":
                return "false";
            case "maxPrompt":
                return "4096";
        }

        return "";
    }

    /**
     * Writes one line per entry, formatted as speaker: text. Without a conversation the speakers
     * are Char and User, so two entries produce a Char line followed by a User line, each ending
     * with a newline.
     */
    private String buildHistory() {
        if (history == null || history.isEmpty()) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < history.size(); i++) {
            String speaker = (i % 2 == 0) ? 
                (conversation != null ? conversation.characterCard.name : "Char") : 
                (conversation != null ? conversation.userName : "User");
            sb.append(speaker).append(": ").append(history.get(i)).append("\n");
        }
        return sb.toString();
    }

    /**
     * Input not wrapped in {{ }} is returned as is. Prefix checks run in order before the plain
     * name lookup, and js: and emo: macros are returned unchanged, so their text survives
     * expansion.
     */
    public String evaluateMacro(String fullMacro) {
        if (!fullMacro.startsWith("{{") || !fullMacro.endsWith("}}")) {
            return fullMacro;
        }

        // The content is trimmed, so {{ char }} resolves like {{char}}.
        String content = fullMacro.substring(2, fullMacro.length() - 2).trim();

        if (content.startsWith("roll:")) {
            return evaluateRoll(content.substring(5));
        }

        if (content.startsWith("random:")) {
            return evaluateRandom(content.substring(7));
        }
        if (content.startsWith("pick:")) {
            return evaluatePick(content.substring(5));
        }

        if (content.startsWith("sc:")) {
            return executeJs(content.substring(3));
        }
        
        if (content.startsWith("js:")) {
            return fullMacro;
        }

        if (content.startsWith("emo:")) {
            return fullMacro;
        }
        if (content.startsWith("time_UTC")) {
            // Everything after time_UTC is the hour offset; for example, {{time_UTC+3}} passes +3.
            return evaluateUTCTime(content.substring(8));
        }
        if (content.startsWith("reverse:")) {
            // Reverses the remainder as written; for example, reverse:abc gives cba.
            return new StringBuilder(content.substring(8)).reverse().toString();
        }

        // Comment macros, and bias or banned directives, disappear from the output.
        if (content.startsWith("// ")) {
            return "";
        }

        if (content.startsWith("bias ") || content.startsWith("banned ")) {
            return "";
        }

        return getValue(content);
    }

    /**
     * Accepts only NdM with digits on both sides. For example, 2d6 sums two rolls of 1 to 6,
     * giving 2 to 12. Any other form, zero sides (nextInt throws) or numbers too large to parse
     * produce 0.
     */
    private String evaluateRoll(String formula) {
        try {
            if (!formula.matches("\\d+d\\d+")) {
                return "0";
            }
            
            String[] parts = formula.split("d");
            int diceCount = Integer.parseInt(parts[0]);
            int diceSides = Integer.parseInt(parts[1]);
            
            int total = 0;
            Random rand = new Random();
            for (int i = 0; i < diceCount; i++) {
                total += rand.nextInt(diceSides) + 1;
            }
            
            return String.valueOf(total);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Splits on commas and trims the chosen item, so random: a, b ,c yields a, b or c. A lone
     * comma leaves no items and gives empty. The result bypasses getValue, so each occurrence
     * picks afresh.
     */
    private String evaluateRandom(String items) {
        try {
            String[] choices = items.split(",");
            if (choices.length == 0) {
                return "";
            }
            
            Random rand = new Random();
            return choices[rand.nextInt(choices.length)].trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Works like evaluateRandom, but the first choice for an exact item string is remembered in
     * pickCache. Every later pick: with the same text then returns that item, even after
     * clearCache.
     */
    private String evaluatePick(String items) {
        try {
            String[] choices = items.split(",");
            if (choices.length == 0) {
                return "";
            }
            
            String key = "pick:" + items;
            if (!pickCache.containsKey(key)) {
                Random rand = new Random();
                pickCache.put(key, choices[rand.nextInt(choices.length)].trim());
            }
            
            return pickCache.get(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Needs a player, and returns empty without one or on any exception. A single token ending in
     * .js runs as a named Mappet script; anything else is evaluated as JavaScript source. In both
     * cases the player is wrapped in a DataContext, and a null result becomes empty.
     */
    private String executeJs(String code) {
        try {
            if (player == null) {
                return "";
            }

            DataContext context = new DataContext(player);

            if (code.endsWith(".js") && code.split(" ").length == 1) {
                Object result = Mappet.scripts.execute(code, "", context);
                return result != null ? result.toString() : "";
            }

            Object result = Mappet.scripts.eval(
                ScriptUtils.sanitize(ScriptUtils.getEngineByExtension("js")),
                code,
                context
            );

            return result != null ? result.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses the offset as a signed whole number of hours and shifts the current UTC time by it.
     * An empty or non-numeric offset, as in a plain {{time_UTC}}, gives 00:00:00.
     */
    private String evaluateUTCTime(String offsetStr) {
        try {
            int offset = Integer.parseInt(offsetStr);
            
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.add(Calendar.HOUR, offset);
            
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            return "00:00:00";
        }
    }

    /**
     * Only valueCache is cleared; pickCache and local variables survive.
     */
    public void clearCache() {
        valueCache.clear();
    }

    public void setVar(String name, String value) {
        localVars.put(name, value);
    }

    public String getVar(String name) {
        return localVars.getOrDefault(name, "");
    }
}
