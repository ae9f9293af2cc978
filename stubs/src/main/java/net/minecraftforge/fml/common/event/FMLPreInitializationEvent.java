// Stand-in for Forge pre-initialization event
package net.minecraftforge.fml.common.event;

import java.io.File;

import org.apache.logging.log4j.Logger;

public class FMLPreInitializationEvent {
    private final Logger log;
    private final File configDir;

    public FMLPreInitializationEvent(Logger log, File configDir) {
        this.log = log;
        this.configDir = configDir;
    }

    public Logger getModLog() {
        return this.log;
    }

    public File getModConfigurationDirectory() {
        return this.configDir;
    }
}
