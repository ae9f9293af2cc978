// Stand-in for Forge event bus
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private final List<Object[]> listeners = new ArrayList<>();

    /**
     * A repeat registration adds handlers again here; Forge ignores it.
     */
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)) listeners.add(new Object[] {target, method});
        }
        listeners.sort(Comparator.comparing(l -> ((Method) l[1]).getAnnotation(SubscribeEvent.class).priority()));
    }

    public boolean post(Event event) {
        for (Object[] l : new ArrayList<>(listeners)) {
            Method method = (Method) l[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(l[0], event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Always false here; Forge returns whether the event was cancelled.
        return false;
    }
}
