// Stand-in for Minecraft the client game singleton
package net.minecraft.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class Minecraft
{
    private static final Minecraft INSTANCE = new Minecraft();

    public EntityPlayerSP field_71439_g = new EntityPlayerSP(new World(true), "Player");
    public EntityPlayerMP serverPlayer = new EntityPlayerMP(new WorldServer(false), "Player");
    public GuiScreen field_71462_r;
    public File field_71412_D = new File("run");
    public List<IResourcePack> resourcePacks = new ArrayList<IResourcePack>();
    public TextureManager field_71446_o = new TextureManager();

    public static Minecraft func_71410_x()
    {
        return INSTANCE;
    }

    /**
     * Uses a fixed 427 by 240 size where Minecraft uses the scaled window.
     */
    public void func_147108_a(GuiScreen screen)
    {
        this.field_71462_r = screen;
        if (screen != null) screen.func_146280_a(this, 427, 240);
    }

    /**
     * Runs the task at once, printing any throwable; Minecraft queues it when called off the
     * client thread and returns a future.
     */
    public void func_152344_a(Runnable task)
    {
        try
        {
            task.run();
        }
        catch (Throwable t)
        {
            System.err.println("[Client thread/ERROR]: " + t);
        }
    }

    public IResourceManager func_110442_L()
    {
        return (location) ->
        {
            String domain = location.func_110624_b();
            InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("assets/" + domain + "/" + location.func_110623_a());
            for (IResourcePack pack : this.resourcePacks)
            {
                if (in == null && pack.func_110587_b().contains(domain) && pack.func_110589_b(location)) in = pack.func_110590_a(location);
            }
            if (in == null) throw new FileNotFoundException(location.toString());
            InputStream stream = in;
            return () -> stream;
        };
    }
}
