// Stand-in for Minecraft's Language: the lang files of the game's language from every mod.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public class Language {
    /**
     * Starts empty, so keys print as themselves until load runs, while Minecraft starts with
     * en_us.
     */
    private static Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        return instance;
    }

    /** Loads assets/<mod id>/lang/<code>.json of every mod and makes it the language in use. */
    public static void load(String code) {
        Map<String, String> entries = new HashMap<>();
        for (String id : FabricLoaderImpl.modIds()) {
            try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + id + "/lang/" + code + ".json")) {
                if (in != null) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the " + code + " lang file of " + id, e);
            }
        }
        instance = new Language(entries);
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
