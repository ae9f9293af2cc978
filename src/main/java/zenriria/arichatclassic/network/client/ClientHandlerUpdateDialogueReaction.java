/*
 * Updates the open interaction screen as the server sends reply updates. A text update marks the
 * AI as busy, replaces the reaction text, and resizes the reaction area. A packet with prevent set
 * ends the reply and returns the screen to input. A packet with reasoning set and prevent unset
 * changes nothing.
 */
package zenriria.arichatclassic.network.client;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.network.common.PacketUpdateDialogueReaction;

import braridor.mappet.client.gui.GuiInteractionScreen;
import braridor.mclib.network.ClientMessageHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ClientHandlerUpdateDialogueReaction extends ClientMessageHandler<PacketUpdateDialogueReaction>
{
    @Override
    @SideOnly(Side.CLIENT)
    public void run(EntityPlayerSP player, PacketUpdateDialogueReaction message)
    {
        final GuiScreen gui = Minecraft.func_71410_x().field_71462_r;
        if (gui instanceof GuiInteractionScreen)
        {
            GuiInteractionScreen dialogue = (GuiInteractionScreen) gui;
            if (message.prevent)
            {
                // Only one leading newline is removed; for example, "\n\nHi" becomes "\nHi".
                if (dialogue.reactionText.getText().startsWith("\n"))
                {
                    dialogue.reactionText.setText(dialogue.reactionText.getText().substring(1));
                }
                dialogue.replies.setVisible(true);
                dialogue.AIInProgress = false;
                dialogue.enableRegenAnswer();
                dialogue.PostFragmentEvent();
            }
            else if (!message.reasoning)
            {
                // Every text update sets the busy flag again, so the screen stays busy until a
                // prevent packet clears it.
                dialogue.AIInProgress = true;

                String reactionText = message.reactionText;
                if (ArichatClassic.hideMacros.get())
                {
                    // With hideMacros on, for example, "Hi {{js: x()}} there" becomes "Hi  there".
                    reactionText = removeJsMacros(reactionText);
                }

                dialogue.reactionText.setText(reactionText);
                // The content size is recomputed first so that resize fits the area to the new
                // text.
                dialogue.reaction.updateContentSize();
                dialogue.reaction.resize();
            }
        }
    }

    /**
     * A macro body may not contain "}", because [^}]* stops at the first one and then needs "}}"
     * right after it.
     */
    private String removeJsMacros(String text)
    {
        // Null or empty text is returned unchanged, so replaceAll is never called on null.
        if (text == null || text.isEmpty())
        {
            return text;
        }

        // Remove {{js: ...}} macros from the text
        return text.replaceAll("\\{\\{js:[^}]*\\}\\}", "");
    }
}
