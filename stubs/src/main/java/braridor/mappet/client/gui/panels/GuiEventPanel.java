// Stand-in for Mappet node editor panel registry (node class -> panel class)
package braridor.mappet.client.gui.panels;

import java.util.HashMap;
import java.util.Map;

import braridor.mappet.api.dialogues.nodes.DialogueNode;
import braridor.mappet.client.gui.nodes.GuiDialogueNodePanel;

public class GuiEventPanel
{
    public static final Map<Class<? extends DialogueNode>, Class<? extends GuiDialogueNodePanel>> PANELS = new HashMap<>();
}
