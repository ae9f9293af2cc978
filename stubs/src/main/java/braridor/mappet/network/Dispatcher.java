// Stand-in for Mappet network dispatcher
package braridor.mappet.network;

import braridor.mappet.network.common.scripts.PacketRepl;
import braridor.mappet.network.server.scripts.ServerHandlerRepl;
import braridor.mclib.network.AbstractDispatcher;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.relauncher.Side;

public class Dispatcher
{
    public static final AbstractDispatcher DISPATCHER = new AbstractDispatcher("mappet")
    {
        @Override
        public void register()
        {
            this.register(PacketRepl.class, ServerHandlerRepl.class, Side.SERVER);
        }
    };

    static
    {
        DISPATCHER.register();
    }

    public static void sendToServer(IMessage message)
    {
        DISPATCHER.sendToServer(message);
    }
}
