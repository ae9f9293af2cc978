// Stand-in for Mappet script trigger block (string = script id)
package braridor.mappet.api.triggers.blocks;

import braridor.mappet.Mappet;
import braridor.mappet.api.utils.DataContext;
import net.minecraft.entity.player.EntityPlayer;

public class ScriptTriggerBlock extends AbstractTriggerBlock
{
    @Override
    public void trigger(EntityPlayer player)
    {
        super.trigger(player);

        try
        {
            Mappet.scripts.execute(this.string, "", new DataContext(player));
        }
        catch (Exception e)
        {
            Mappet.logger.error(e.getMessage());
        }
    }
}
