/*
 * Defines the mod entry point. Each of the three lifecycle handlers hands its event to the
 * side-specific proxy, and post-initialisation ends with an asynchronous connection check against
 * whichever backend getMainConnection picks. Configuration values live in public static fields
 * that stay null until onConfigRegister fires; after that the rest of the mod reads them directly.
 * Generation, instruct and summary settings and the system-prompt list are also shared statics;
 * ClientProxy replaces their defaults with data loaded from files. Two helpers report messages,
 * one to standard output and one into the game interface.
 */
package zenriria.arichatclassic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenriria.arichatclassic.common.Emotion;
import zenriria.arichatclassic.engine.GenerationSettings;
import zenriria.arichatclassic.engine.InstructSettings;
import zenriria.arichatclassic.engine.SummarySettings;
import zenriria.arichatclassic.engine.api.IModel;
import zenriria.arichatclassic.engine.api.KoboldAI;
import zenriria.arichatclassic.engine.api.OpenRouterModel;
import zenriria.arichatclassic.engine.auth.OpenRouterAuth;
import zenriria.arichatclassic.engine.prompt.Sysprompt;
import zenriria.arichatclassic.utils.config.ArichatButtons;
import zenriria.arichatclassic.utils.config.AuthButtons;
import zenriria.arichatclassic.utils.config.CardsButtons;
import zenriria.arichatclassic.utils.config.ValueInstruct;
import zenriria.arichatclassic.utils.config.ValueModel;
import zenriria.arichatclassic.utils.config.ValueProfile;
import zenriria.arichatclassic.utils.config.ValueSummary;

import braridor.mappet.client.gui.GuiInteractionScreen;
import braridor.mclib.McLib;
import braridor.mclib.client.gui.utils.keys.IKey;
import braridor.mclib.config.ConfigBuilder;
import braridor.mclib.config.values.ValueBoolean;
import braridor.mclib.config.values.ValueInt;
import braridor.mclib.config.values.ValueString;
import braridor.mclib.events.RegisterConfigEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.apache.logging.log4j.Logger;

/**
 * Forge reads the mod id, name and version from the constants below, and the dependency string
 * makes mappet load before this mod.
 */
@Mod(modid = ArichatClassic.MODID, name = ArichatClassic.NAME, version = ArichatClassic.VERSION,
        updateJSON = "https://updates.example/modpack/version.json",
        dependencies = "required-after:mappet@[0.9,);",
        acceptedMinecraftVersions = "[1.12.2]"
)
public class ArichatClassic {

    public static final String MODID = "arichatclassic";
    public static final String NAME = "ArichatClassic";
    public static final String VERSION = "0.1.2";

    /**
     * Forge injects the client class on the client and the common class on a dedicated server, so
     * calls through proxy run that side's own setup.
     */
    @SidedProxy(clientSide = "zenriria.arichatclassic.ClientProxy",
            serverSide = "zenriria.arichatclassic.CommonProxy")
    public static CommonProxy proxy;
    public static Logger logger;

    /**
     * Forge fills this with the loaded mod object.
     */
    @Mod.Instance(MODID)
    public static ArichatClassic instance;

    public static boolean connected = false;
    public static String model = "";

    /**
     * These three hold defaults until ClientProxy.loadSettings replaces each one with the file
     * named by the matching config value.
     */
    public static GenerationSettings settings = new GenerationSettings();
    public static InstructSettings instructSettings = new InstructSettings();
    public static SummarySettings summarySettings = new SummarySettings();
    /**
     * ClientProxy.loadPrompts fills this list after clearing it, and moves a prompt named roleplay
     * to index 0.
     */
    public static List<Sysprompt> syspromptList = new ArrayList<>();

    /**
     * Every config value from here to hideMacros is assigned only in onConfigRegister, so reading
     * one before that event gives null.
     */
    public static ValueBoolean cardsOnlyCreative;
    public static ValueBoolean enableChatEditing;
    public static ValueBoolean usePerson;
    public static ValueBoolean streamResponse;
    public static ValueBoolean useReasoning;
    public static ValueProfile profileSettings;
    public static ValueInt highlightColor;
    public static ValueBoolean asteriskItalic;
    public static ValueInt parenthesisColor;
    public static ValueBoolean parenthesisMod;
    public static ValueInt asteriskMod;
    public static ValueInt summaryMessageCount;
    public static ValueInt mainAPIMod;
    public static ValueString koboldUrl;
    public static ValueString openrouterUrl;
    public static ValueString openrouterKey;
    public static ValueModel openrouterModel;
    public static ValueInstruct valueInstruct;
    public static ValueSummary valueSummary;
    public static ValueBoolean hideMacros;
    /**
     * Starts as the immutable empty list, so code must replace it rather than add to it, or the
     * add throws UnsupportedOperationException.
     */
    public static List<Emotion> lastemo = Collections.emptyList();

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Registering on McLib's bus here is what lets onConfigRegister receive
        // RegisterConfigEvent, which in turn fills the config fields that postInit needs.
        McLib.EVENT_BUS.register(this);
        logger = event.getModLog();
        proxy.preInit(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init(event);
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        proxy.postInit(event);
        // The callback is empty, so the check's result is discarded. Choosing the backend reads
        // mainAPIMod, which must already be set by the config event.
        getMainConnection().checkConnectionAsync((isConnected) -> {
        });
    }

    public static void log(String message) {
        // Wraps the message in ANSI escapes, magenta on and then reset, so it stands out in a
        // terminal. It never reaches the in-game chat.
        System.out.println("\u001B[35mARICHAT CLASSIC: " + message + "\u001B[0m");
    }

    public static void errorlog(String message) {
        // The body is a lambda handed to the client instance rather than run inline. It sends the
        // same bracketed text through two calls on field_71439_g. Then, only if the open screen is
        // a GuiInteractionScreen, it clears AIInProgress and re-enables regenerating, so a failed
        // request does not leave the dialogue waiting.
        Minecraft.func_71410_x().func_152344_a(() -> {
            Minecraft.func_71410_x().field_71439_g.func_146105_b(new TextComponentString("[ARICHAT CLASSIC: " + message + "]"), true);
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString("[ARICHAT CLASSIC: " + message + "]"));
            GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
            if (!(screen instanceof GuiInteractionScreen)) return;
            GuiInteractionScreen dialogue = (GuiInteractionScreen) screen;
            dialogue.AIInProgress = false;
            dialogue.enableRegenAnswer();
        });
    }

    @SubscribeEvent
    public void onConfigRegister(RegisterConfigEvent event) {
        // Each category call returns a builder for that section, and values registered through it
        // appear under that section in the order written here.
        ConfigBuilder builder = event.createBuilder(ArichatClassic.MODID);

        builder.category("general").register(new ArichatButtons("buttons").clientSide());

        cardsOnlyCreative = builder.getBoolean("cards_only_creative", true);
        enableChatEditing = builder.getBoolean("enable_chat_editing", true);
        usePerson = builder.getBoolean("use_person", false);
        streamResponse = builder.getBoolean("stream_response", true);
        useReasoning = builder.getBoolean("use_reasoning", true);

        ConfigBuilder designConf = builder.category("design");
        // The stored index picks one of three labelled modes in the order disable, hide, visible,
        // so the default 1 selects hide.
        asteriskMod = designConf.getInt("asterisk_mod", 1).modes(IKey.lang("arichatclassic.config.asterisk_mod.disable"), IKey.lang("arichatclassic.config.asterisk_mod.hide"), IKey.lang("arichatclassic.config.asterisk_mod.visible"));
        highlightColor = designConf.getInt("highlight_color",0x0088FF).color();
        parenthesisColor = designConf.getInt("parenthesis_color",0x0088FF).color();
        asteriskItalic = designConf.getBoolean("asterisk_italic", true);
        parenthesisMod = designConf.getBoolean("parenthesis_mod", false);
        ConfigBuilder summaryConf = builder.category("summary");
        summaryMessageCount = summaryConf.getInt("summary_message_count", 20);
        summaryConf.register(valueSummary = new ValueSummary("summaryfile"));
        builder.category("cards").register(new CardsButtons("cards").clientSide());

        ConfigBuilder presetsConf = builder.category("presets");
        presetsConf.register(profileSettings = new ValueProfile("presets"));
        presetsConf.register(valueInstruct = new ValueInstruct("instruct"));

        ConfigBuilder modelConf = builder.category("model");
        // Index 0 is the Kobold mode and 1 the OpenRouter mode, so by default getMainConnection
        // returns an OpenRouterModel.
        mainAPIMod = modelConf.getInt("api_mod", 1).modes(IKey.lang("arichatclassic.config.api_mod.kobold"), IKey.lang("arichatclassic.config.api_mod.openrouter"));
        koboldUrl = modelConf.getString("kobold_url", "http://localhost:5001");
        openrouterUrl = modelConf.getString("openrouter_url", "https://openrouter.ai");
        openrouterKey = modelConf.getString("open_key", "");
        modelConf.register(openrouterModel = new ValueModel("openrouter_model"));
        modelConf.register(new AuthButtons("auth").clientSide());

        ConfigBuilder otherConf = builder.category("other");
        hideMacros = otherConf.getBoolean("hide_macros", true);

        builder.getCategory().markClientSide();
    }

    /**
     * Builds a new backend object on every call. Only 0 gives KoboldAI; any other stored value
     * gives OpenRouterModel.
     */
    public static IModel getMainConnection() {
        if (mainAPIMod.get() == 0) {
            return new KoboldAI();
        }
        return new OpenRouterModel();
    }

    public static void authorizeWithOpenRouter() {
        // Runs the authorisation flow on its own thread so the caller, such as a config button, is
        // not blocked. Any exception is printed and logged, and nothing is returned to the caller.
        new Thread(() -> {
            try {
                OpenRouterAuth.main(new String[]{});
            } catch (Exception e) {
                e.printStackTrace();
                log("Error of authorizeWithOpenRouter: " + e.getMessage());
            }
        }).start();
    }
}
