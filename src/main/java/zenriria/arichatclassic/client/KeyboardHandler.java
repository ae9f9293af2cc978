/*
 * Registers one key binding, which defaults to the minus key. On each key input event it opens the
 * cards screen when that binding's check passes and the player is an operator. When
 * ArichatClassic.cardsOnlyCreative is on, the player's field_75098_d flag must also be true;
 * otherwise any operator gets the screen.
 */
package zenriria.arichatclassic.client;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.client.gui.cards.GuiArichatCardsScreen;

import braridor.mclib.utils.OpHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(value = Side.CLIENT)
public class KeyboardHandler
{
    public KeyBinding openArichatClassicDashboard;

    public KeyboardHandler()
    {
        // One prefix builds both the binding name arichatclassic.keys.dashboard and its category
        // arichatclassic.keys.category.
        String domain = "arichatclassic.keys.";

        this.openArichatClassicDashboard = new KeyBinding(domain + "dashboard", Keyboard.KEY_MINUS, domain + "category");

        ClientRegistry.registerKeyBinding(this.openArichatClassicDashboard);
    }

    @SubscribeEvent
    public void onKeyPress(InputEvent.KeyInputEvent event)
    {
        Minecraft mc = Minecraft.func_71410_x();

        // The binding is checked first, so the operator lookup runs only when the binding check
        // passes.
        if (this.openArichatClassicDashboard.func_151468_f() && OpHelper.isPlayerOp())
        {
            if (ArichatClassic.cardsOnlyCreative.get())
            {
                if (mc.field_71439_g.field_71075_bZ.field_75098_d)
                {
                    mc.func_147108_a(new GuiArichatCardsScreen(mc));
                }
            }    
            else
            {
                mc.func_147108_a(new GuiArichatCardsScreen(mc));
            }
        }
    }
}
