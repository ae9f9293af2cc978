/*
 * Runs script code sent by a client through Mappet's script engine, with the sending player as the
 * script's data context, but only for operator players. Failures are printed and logged, and
 * nothing is sent back to the client.
 */
package zenriria.arichatclassic.network.server;

import zenriria.arichatclassic.network.common.PacketScriptFile;

import braridor.mappet.Mappet;
import braridor.mappet.api.utils.DataContext;
import braridor.mclib.network.ServerMessageHandler;
import braridor.mclib.utils.OpHelper;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerHandlerScriptFile extends ServerMessageHandler<PacketScriptFile> {

    @Override
    public void run(EntityPlayerMP player, PacketScriptFile message) {
        // A packet from a non-op is dropped silently, with no reply and no log.
        if (!OpHelper.isPlayerOp(player))
        {
            return;
        }

        try
        {
            DataContext context = new DataContext(player);
            Mappet.scripts.execute(message.code, "", context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The stack trace goes to standard error and only the message goes to Mappet's logger.
            Mappet.logger.error(e.getMessage());
        }
    }
}
