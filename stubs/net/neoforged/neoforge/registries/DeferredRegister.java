// Stand-in for NeoForge's DeferredRegister.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister<T> {
    private final Map<Identifier, T> registry;
    private final String namespace;
    private final Map<Identifier, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Map<Identifier, T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Map<Identifier, T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    /** The holder fails until the entry is registered. */
    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        entries.put(id, factory);
        return () -> {
            T value = registry.get(id);
            if (value == null) {
                throw new IllegalStateException("Registry object not present: " + id);
            }
            return (I) value;
        };
    }

    public void register(IEventBus modBus) {
        // Every RegisterEvent calls each factory again and puts the results in the map, whereas
        // NeoForge registers each entry once, in the event for its own registry.
        modBus.addListener(RegisterEvent.class, event -> entries.forEach((id, factory) -> registry.put(id, factory.get())));
    }
}
