// Stand-in for Mappet dashboard: keeps the morph menu request so a test can fire its callback
package braridor.mappet.client.gui;

import java.util.function.Consumer;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.metamorph.api.morphs.AbstractMorph;
import net.minecraft.client.Minecraft;

public class GuiMappetDashboard
{
    private static final GuiMappetDashboard INSTANCE = new GuiMappetDashboard();

    public Consumer<AbstractMorph> morphCallback;

    public static GuiMappetDashboard get(Minecraft mc)
    {
        return INSTANCE;
    }

    public void openMorphMenu(GuiElement parent, boolean editing, AbstractMorph morph, Consumer<AbstractMorph> callback)
    {
        this.morphCallback = callback;
    }
}
