// Stand-in for Minecraft's KeyMapping: a named action bound to a key, counting the presses not yet handled.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final Category category;
    private InputConstants.Key key;
    private int clickCount;

    /**
     * Unlike Minecraft's, this constructor ignores the type and does not add the mapping to ALL,
     * which here is a list that KeyMappingHelper fills.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.category = category;
        this.key = new InputConstants.Key(keyCode);
    }

    /** A key press clicks every mapping bound to that key. */
    public static void click(InputConstants.Key key) {
        if (key.getValue() == -1) {
            return;
        }
        for (KeyMapping mapping : ALL) {
            if (mapping.key.getValue() == key.getValue()) {
                mapping.clickCount++;
            }
        }
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        private static final Set<Identifier> REGISTERED = new HashSet<>();

        public static Category register(Identifier id) {
            if (!REGISTERED.add(id)) {
                throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            }
            return new Category(id);
        }

        public String label() {
            return "key.category." + id.getNamespace() + "." + id.getPath();
        }
    }
}
