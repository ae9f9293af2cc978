// Stand-in for Minecraft player entity
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayer extends Entity
{
    private final String name;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public boolean op;
    public List<String> messages = new ArrayList<String>();

    public EntityPlayer(World world, String name)
    {
        super(world);
        this.name = name;
    }

    public String getDisplayNameString()
    {
        return this.name;
    }

    /**
     * actionBar is ignored; text is recorded and printed, never sent as Minecraft would.
     */
    public void func_146105_b(ITextComponent text, boolean actionBar)
    {
        this.func_145747_a(text);
    }

    public void func_145747_a(ITextComponent text)
    {
        this.messages.add(text.func_150260_c());
        System.out.println("[CHAT] " + text.func_150260_c());
    }
}
