// Stand-in for Forge dummy mod container
package net.minecraftforge.fml.common;

public abstract class DummyModContainer {
    public abstract String getName();

    public abstract String getModId();

    public abstract Object getMod();

    public abstract String getVersion();
}
