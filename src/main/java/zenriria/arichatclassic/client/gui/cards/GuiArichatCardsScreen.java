/*
 * Shows a cards list as a pane that fills the whole viewport, drawing a custom background under it
 * each frame. On close, the pane's finish runs before the base screen closes.
 */
package zenriria.arichatclassic.client.gui.cards;

import braridor.mclib.client.gui.framework.GuiBase;
import braridor.mclib.client.gui.framework.elements.utils.GuiDraw;

import net.minecraft.client.Minecraft;

public class GuiArichatCardsScreen extends GuiBase
{
    private final GuiCardsList pane;

    public GuiArichatCardsScreen(Minecraft mc)
    {
        // The list is given a callback that ignores its argument.
        pane = new GuiCardsList(mc, (m) -> {});
        pane.flex().relative(viewport).set(0, 0, 0, 0).w(1F, 0).h(1F, 0);
        this.root.add(pane);
    }

    @Override
    public boolean func_73868_f()
    {
        return false;
    }

    @Override
    protected void closeScreen()
    {
        this.pane.finish();

        super.closeScreen();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        GuiDraw.drawCustomBackground(0, 0, this.field_146294_l, this.field_146295_m);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
