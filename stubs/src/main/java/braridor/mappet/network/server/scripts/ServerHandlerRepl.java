// Stand-in for Mappet REPL handler: evaluates the code for an op
package braridor.mappet.network.server.scripts;

import braridor.mappet.Mappet;
import braridor.mappet.api.utils.DataContext;
import braridor.mappet.network.common.scripts.PacketRepl;
import braridor.mappet.utils.ScriptUtils;
import braridor.mclib.network.ServerMessageHandler;
import braridor.mclib.utils.OpHelper;
import net.minecraft.entity.player.EntityPlayerMP;

public class ServerHandlerRepl extends ServerMessageHandler<PacketRepl>
{
    @Override
    public void run(EntityPlayerMP player, PacketRepl message)
    {
        if (!OpHelper.isPlayerOp(player))
        {
            return;
        }

        try
        {
            Mappet.scripts.eval(ScriptUtils.sanitize(ScriptUtils.getEngineByExtension("js")), message.code, new DataContext(player));
        }
        catch (Exception e)
        {
            Mappet.logger.error(e.getMessage());
        }
    }
}
