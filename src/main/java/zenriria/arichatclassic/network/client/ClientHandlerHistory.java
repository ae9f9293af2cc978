/*
 * On the client, this restores the history string from the server into the open interaction
 * screen; if another screen or no screen is open, the packet is dropped.
 */
package zenriria.arichatclassic.network.client;

import zenriria.arichatclassic.network.common.PacketDialogueHistory;

import braridor.mappet.client.gui.GuiInteractionScreen;
import braridor.mclib.network.ClientMessageHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ClientHandlerHistory extends ClientMessageHandler<PacketDialogueHistory>
{
    @Override
    @SideOnly(Side.CLIENT)
    public void run(EntityPlayerSP player, PacketDialogueHistory message)
    {
        // The current screen is null when no GUI is open, and instanceof is false for null, so no
        // separate null check is needed.
        final GuiScreen gui = Minecraft.func_71410_x().field_71462_r;
        if (gui instanceof GuiInteractionScreen)
        {
            GuiInteractionScreen dialogue = (GuiInteractionScreen) gui;
            dialogue.restoreHistory(message.history);
        }
    }
}
