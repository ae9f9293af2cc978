/*
 * Applies a morph sent by the server to the morph shown on the open interaction screen. If no
 * interaction screen is open, it does nothing. setMorph is public and static, so other code can
 * also call it without a packet.
 */
package zenriria.arichatclassic.network.client;

import zenriria.arichatclassic.network.common.PacketUpdateDialogueMorph;

import braridor.mappet.client.gui.GuiInteractionScreen;
import braridor.mclib.network.ClientMessageHandler;
import braridor.metamorph.api.morphs.AbstractMorph;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ClientHandlerUpdateDialogueMorph extends ClientMessageHandler<PacketUpdateDialogueMorph>
{
    @Override
    @SideOnly(Side.CLIENT)
    public void run(EntityPlayerSP player, PacketUpdateDialogueMorph message)
    {
        ClientHandlerUpdateDialogueMorph.setMorph(message.morph);
    }

    public static void setMorph(AbstractMorph morph)
    {
        final GuiScreen gui = Minecraft.func_71410_x().field_71462_r;
        if (gui instanceof GuiInteractionScreen)
        {
            GuiInteractionScreen dialogue = (GuiInteractionScreen) gui;
            dialogue.morph.morph.set(morph);
        }
    }
}
