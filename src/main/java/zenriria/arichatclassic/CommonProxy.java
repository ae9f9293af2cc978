/*
 * Sets the mod up across Forge's three loading phases. preInit points the static configFolder at
 * an "arichatclassic" folder inside the mod configuration directory and calls Dispatcher.register.
 * init registers this proxy on the Forge event bus and a new MappetHandler on Mappet's event bus.
 * postInit builds a MapFactory of six trigger block classes, each under a string key with an
 * integer, and keeps it in the aiTriggers field.
 */
package zenriria.arichatclassic;

import java.io.File;

import zenriria.arichatclassic.common.MappetHandler;
import zenriria.arichatclassic.network.Dispatcher;

import braridor.mappet.Mappet;
import braridor.mappet.api.triggers.blocks.AbstractTriggerBlock;
import braridor.mappet.api.triggers.blocks.CommandTriggerBlock;
import braridor.mappet.api.triggers.blocks.EventTriggerBlock;
import braridor.mappet.api.triggers.blocks.MorphTriggerBlock;
import braridor.mappet.api.triggers.blocks.ScriptTriggerBlock;
import braridor.mappet.api.triggers.blocks.SoundTriggerBlock;
import braridor.mappet.api.triggers.blocks.StateTriggerBlock;
import braridor.mappet.api.utils.factory.MapFactory;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

public class CommonProxy {

    /**
     * Static and null until preInit runs; only the File object is built here, no folder is created
     * on disk.
     */
    public static File configFolder;

    public void preInit(FMLPreInitializationEvent event) {
        configFolder = new File(event.getModConfigurationDirectory(), "arichatclassic");
        Dispatcher.register();
    }

    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(this);
        Mappet.EVENT_BUS.register(new MappetHandler());
    }

    public void postInit(FMLPostInitializationEvent event) {
        MapFactory<AbstractTriggerBlock> aiTriggers = new MapFactory();
        aiTriggers.register("command",CommandTriggerBlock.class, 9710335);
        aiTriggers.register("sound",SoundTriggerBlock.class, 41215);
        aiTriggers.register("event",EventTriggerBlock.class, 16711731);
        aiTriggers.register("script",ScriptTriggerBlock.class, 2965859);
        aiTriggers.register("state", StateTriggerBlock.class, 16711731);
        aiTriggers.register("morph", MorphTriggerBlock.class, 5177568);
        // The factory is stored only after all six registrations, so aiTriggers stays null before
        // postInit.
        this.aiTriggers = aiTriggers;
    }

    /**
     * Package-private and null until postInit has run.
     */
    MapFactory<AbstractTriggerBlock> aiTriggers;


}
