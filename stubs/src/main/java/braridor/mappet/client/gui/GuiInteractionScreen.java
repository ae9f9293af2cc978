// Stand-in for Mappet dialogue screen: each member keeps what it is given
package braridor.mappet.client.gui;

import braridor.mappet.api.dialogues.DialogueFragment;
import braridor.mappet.client.gui.mclib.GuiDialogTextElement;
import braridor.mappet.client.gui.utils.text.TextLine;
import braridor.mclib.client.gui.framework.GuiBase;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.GuiScrollElement;
import braridor.metamorph.api.Morph;
import net.minecraft.client.Minecraft;

public class GuiInteractionScreen extends GuiBase
{
    public static String localSummary;

    public Fragment fragment = new Fragment();
    public GuiScrollElement reaction = new GuiScrollElement(Minecraft.func_71410_x());
    public GuiDialogTextElement<TextLine> reactionText = new GuiDialogTextElement<>(Minecraft.func_71410_x());
    public GuiElement replies = new GuiElement(Minecraft.func_71410_x());
    public MorphElement morph = new MorphElement();
    public boolean AIInProgress;
    public String lastPerson = "";
    public int summaredCount;
    public boolean regenEnabled;
    public int fragmentEvents;
    public String history;

    public GuiInteractionScreen()
    {
        this.reaction.add(this.reactionText);
    }

    public static void setLocalSummary(String summary)
    {
        localSummary = summary;
    }

    public void enableRegenAnswer()
    {
        this.regenEnabled = true;
    }

    public void PostFragmentEvent()
    {
        this.fragmentEvents++;
    }

    public void restoreHistory(String history)
    {
        this.history = history;
    }

    public static class Fragment
    {
        public DialogueFragment reaction = new DialogueFragment();
    }

    public static class MorphElement
    {
        public Morph morph = new Morph();
    }
}
