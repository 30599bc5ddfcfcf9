// Stand-in for Fabric Loader: finds every fabric.mod.json on the class path and starts its entry points.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.launch.MixinAgent;

public final class FabricLoaderImpl {
    private static List<JsonObject> mods;
    private static boolean launched;

    private FabricLoaderImpl() {
    }

    /** Every fabric.mod.json on the class path, read once. */
    public static synchronized List<JsonObject> mods() {
        if (mods == null) {
            List<JsonObject> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        found.add(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read fabric.mod.json", e);
            }
            mods = found;
        }
        return mods;
    }

    public static List<String> modIds() {
        List<String> ids = new ArrayList<>();
        mods().forEach(mod -> ids.add(mod.get("id").getAsString()));
        return ids;
    }

    /** The mixin configs named by the mods; an entry is a file name or an object with "config". */
    public static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods()) {
            if (mod.has("mixins")) {
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    // An object entry's "environment" is never read, so each config applies on
                    // both sides; Fabric Loader applies it only on the side named.
                    configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                }
            }
        }
        return configs;
    }

    /** Calls every main entry point, then every client one, once per run. */
    public static synchronized void launch() {
        if (launched) {
            return;
        }
        // Fabric Loader applies mixins through its own Knot class loader; this stub relies on the
        // MixinAgent Java agent instead.
        if (!MixinAgent.isStarted()) {
            throw new IllegalStateException("start the game with -javaagent:<host-stubs.jar> so that mixins apply");
        }
        launched = true;
        for (Object entry : entrypoints("main")) {
            ((ModInitializer) entry).onInitialize();
        }
        for (Object entry : entrypoints("client")) {
            ((ClientModInitializer) entry).onInitializeClient();
        }
    }

    private static List<Object> entrypoints(String kind) {
        List<Object> entries = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(kind)) {
                continue;
            }
            for (JsonElement entry : all.getAsJsonArray(kind)) {
                // Only a class with a no-argument constructor works here; the "adapter" key and
                // the "Class::member" form that Fabric Loader accepts are not handled.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    entries.add(Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create entry point " + name, e);
                }
            }
        }
        return entries;
    }
}
