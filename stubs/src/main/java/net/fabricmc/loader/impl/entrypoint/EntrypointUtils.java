// Stand-in for Fabric Loader: runs the entrypoints named in fabric.mod.json files.
package net.fabricmc.loader.impl.entrypoint;

import net.fabricmc.loader.impl.ModMetadataReader;

import java.util.function.Consumer;

public final class EntrypointUtils {
    private EntrypointUtils() {
    }

    public static <T> void invoke(String name, Class<T> type, Consumer<? super T> invoker) {
        for (String className : ModMetadataReader.names("value", "entrypoints", name)) {
            try {
                // Values load as class names only; Fabric Loader also takes Class::member
                // references and language adapters.
                Class<?> entryClass = Class.forName(className, true, ClassLoader.getSystemClassLoader());
                invoker.accept(type.cast(entryClass.getDeclaredConstructor().newInstance()));
            } catch (Exception | LinkageError e) {
                throw new RuntimeException("Entrypoint '" + name + "' failed in " + className, e);
            }
        }
    }
}
