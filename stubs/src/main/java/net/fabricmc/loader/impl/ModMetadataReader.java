// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ModMetadataReader {
    private ModMetadataReader() {
    }

    /** Every fabric.mod.json the system class loader sees, each read once. */
    public static List<JsonObject> readAll() {
        List<JsonObject> mods = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (!seen.add(url.toString())) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                } catch (RuntimeException e) {
                    throw new IllegalStateException("Could not read " + url, e);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read fabric.mod.json", e);
        }
        return mods;
    }

    /** The entries of a JSON array that hold either strings or objects with the given field. */
    public static List<String> names(JsonElement array, String field) {
        List<String> names = new ArrayList<>();
        if (array == null || !array.isJsonArray()) {
            return names;
        }
        for (JsonElement entry : array.getAsJsonArray()) {
            if (entry.isJsonObject()) {
                names.add(entry.getAsJsonObject().get(field).getAsString());
            } else {
                names.add(entry.getAsString());
            }
        }
        return names;
    }
}
