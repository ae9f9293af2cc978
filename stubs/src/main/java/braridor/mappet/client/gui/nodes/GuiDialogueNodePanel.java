// Stand-in for Mappet dialogue node editor panel: set(node) fills the controls
package braridor.mappet.client.gui.nodes;

import braridor.mappet.api.dialogues.nodes.DialogueNode;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import net.minecraft.client.Minecraft;

public class GuiDialogueNodePanel<T extends DialogueNode> extends GuiElement
{
    public T node;

    public GuiDialogueNodePanel(Minecraft mc)
    {
        super(mc);
    }

    public void set(T node)
    {
        this.node = node;
    }
}
