/*
 * Stand-in for Forge's IEventBus (host code, not rebuilt): listeners are called with each posted event of the type
 * their lambda takes, which typetools reads from the lambda as Forge's own bus does.
 */
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    void post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Object[]> listeners = new ArrayList<>();

            @Override public <T extends Event> void addListener(Consumer<T> listener) {
                listeners.add(new Object[] {TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()), listener});
            }

            @Override @SuppressWarnings("unchecked") public void post(Event event) {
                for (Object[] l : List.copyOf(listeners))
                    if (((Class<?>) l[0]).isInstance(event)) ((Consumer<Event>) l[1]).accept(event);
            }
        };
    }
}
