// Stand-in for McLib network dispatcher (loopback: messages go through a ByteBuf straight to their handler)
package braridor.mclib.network;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.relauncher.Side;

public abstract class AbstractDispatcher {
    private final Map<Class<?>, Class<?>> handlers = new HashMap<>();

    /**
     * Ignores the channel name, which McLib uses to open a network channel; here nothing leaves
     * the game.
     */
    public AbstractDispatcher(String channel) {
    }

    public abstract void register();

    public void register(Class<? extends IMessage> message, Class<?> handler, Side side) {
        this.handlers.put(message, handler);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        this.deliver(message);
    }

    public void sendToServer(IMessage message) {
        this.deliver(message);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void deliver(IMessage message) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() -> {
            try {
                ByteBuf buf = Unpooled.buffer();
                message.toBytes(buf);
                IMessage copy = message.getClass().newInstance();
                copy.fromBytes(buf);
                Object handler = this.handlers.get(message.getClass()).newInstance();
                if (handler instanceof ClientMessageHandler) ((ClientMessageHandler) handler).run(mc.field_71439_g, copy);
                else ((ServerMessageHandler) handler).run(mc.serverPlayer, copy);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
