// Stand-in host helper (no NeoForge counterpart): the real event bus, remembering who registered what, for listing.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;

public final class RecordingEventBus implements IEventBus {
    private final IEventBus bus;
    private final List<String> registered = Collections.synchronizedList(new ArrayList<>());

    public RecordingEventBus(IEventBus bus) {
        this.bus = bus;
    }

    /** What was registered: "class X" for register(X.class), "Event <- Owner" for listeners. */
    public List<String> registered() {
        return List.copyOf(registered);
    }

    private void note(Class<?> type, Consumer<?> consumer) {
        if (type == null) type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        String owner = consumer.getClass().getName();
        int lambda = owner.indexOf("$$Lambda");
        registered.add(type.getName() + " <- " + (lambda > 0 ? owner.substring(0, lambda) : owner));
    }

    @Override
    public void register(Object target) {
        bus.register(target);
        registered.add(target instanceof Class<?> c ? "class " + c.getName() : "instance " + target.getClass().getName());
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        bus.addListener(consumer);
        note(null, consumer);
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        bus.addListener(eventType, consumer);
        note(eventType, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        bus.addListener(priority, consumer);
        note(null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Class<T> eventType, Consumer<T> consumer) {
        bus.addListener(priority, eventType, consumer);
        note(eventType, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        bus.addListener(priority, receiveCanceled, consumer);
        note(null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        bus.addListener(priority, receiveCanceled, eventType, consumer);
        note(eventType, consumer);
    }

    @Override
    public <T extends Event> void addListener(boolean receiveCanceled, Consumer<T> consumer) {
        bus.addListener(receiveCanceled, consumer);
        note(null, consumer);
    }

    @Override
    public <T extends Event> void addListener(boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        bus.addListener(receiveCanceled, eventType, consumer);
        note(eventType, consumer);
    }

    @Override
    public void unregister(Object object) {
        // Unlike the listener calls, this leaves earlier entries in registered(), so listings
        // still show what was unregistered.
        bus.unregister(object);
    }

    @Override
    public <T extends Event> T post(T event) {
        return bus.post(event);
    }

    @Override
    public <T extends Event> T post(EventPriority phase, T event) {
        return bus.post(phase, event);
    }

    @Override
    public void start() {
        bus.start();
    }
}
