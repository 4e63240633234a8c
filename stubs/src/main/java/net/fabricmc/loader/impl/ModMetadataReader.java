// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModMetadataReader {
    private ModMetadataReader() {
    }

    /** Each file's array at path, in order; entries are strings or objects holding field. */
    public static List<String> names(String field, String... path) {
        List<String> names = new ArrayList<>();
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            for (URL url : Collections.list(loader.getResources("fabric.mod.json")).stream().distinct().toList()) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonElement node = JsonParser.parseReader(reader).getAsJsonObject();
                    for (String key : path) {
                        node = node == null ? null : node.getAsJsonObject().get(key);
                    }
                    if (node != null && node.isJsonArray()) {
                        for (JsonElement e : node.getAsJsonArray()) {
                            // Other keys of an object, such as a mixin config's environment or an
                            // entrypoint's adapter, are ignored here, unlike Fabric Loader, which
                            // honours them.
                            names.add((e.isJsonObject() ? e.getAsJsonObject().get(field) : e).getAsString());
                        }
                    }
                } catch (RuntimeException e) {
                    throw new IllegalStateException("Could not read " + url, e);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }
}
