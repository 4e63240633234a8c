// Stand-in for Fabric Loader: runs the entrypoints named in fabric.mod.json files.
package net.fabricmc.loader.impl.entrypoint;

import com.google.gson.JsonObject;
import net.fabricmc.loader.impl.ModMetadataReader;

import java.util.function.Consumer;

public final class EntrypointUtils {
    private EntrypointUtils() {
    }

    /** Makes each class listed under entrypoints.name, casts it to type and hands it to invoker. */
    public static <T> void invoke(String name, Class<T> type, Consumer<? super T> invoker) {
        for (JsonObject mod : ModMetadataReader.readAll()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null) {
                continue;
            }
            for (String className : ModMetadataReader.names(entrypoints.get(name), "value")) {
                try {
                    Class<?> entryClass = Class.forName(className, true, ClassLoader.getSystemClassLoader());
                    T entrypoint = type.cast(entryClass.getDeclaredConstructor().newInstance());
                    invoker.accept(entrypoint);
                } catch (Exception | LinkageError e) {
                    throw new RuntimeException("Entrypoint '" + name + "' failed in " + className, e);
                }
            }
        }
    }
}
