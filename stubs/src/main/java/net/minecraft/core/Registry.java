// Stand-in for Minecraft's registry: values kept by id, in registration order.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        // No frozen check here, unlike Minecraft, which refuses registration once registries are
        // frozen.
        return ((MappedRegistry<? super T>) registry).add(id, value, value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return ((MappedRegistry<V>) registry).add(key.identifier(), value, value);
    }

    Optional<T> getOptional(Identifier id);

    boolean containsKey(Identifier id);

    Identifier getKey(T value);

    Holder<T> wrapAsHolder(T value);
}
