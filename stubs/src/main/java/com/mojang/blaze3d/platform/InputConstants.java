// Stand-in for Minecraft's InputConstants: keyboard keys by name, with GLFW's key codes.
package com.mojang.blaze3d.platform;

import java.util.Map;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);
    private static final Map<String, Integer> NAMED = Map.of("space", 32, "enter", 257, "tab", 258,
            "left.shift", 340, "left.control", 341, "left.alt", 342, "right.shift", 344, "right.control", 345,
            "right.alt", 346);

    private InputConstants() {
    }

    /** "key.keyboard.k", "key.keyboard.right.shift"; the "key.keyboard." may be left out. */
    public static Key getKey(String name) {
        String shortName = name.startsWith("key.keyboard.") ? name.substring("key.keyboard.".length()) : name;
        Integer code = NAMED.get(shortName);
        if (code == null && shortName.length() == 1 && Character.isLetterOrDigit(shortName.charAt(0))) {
            code = (int) Character.toUpperCase(shortName.charAt(0));
        }
        // A name it does not know gives UNKNOWN in this stub, unlike Minecraft, which throws
        // IllegalArgumentException.
        return code == null ? UNKNOWN : new Key(code);
    }

    public enum Type {
        KEYBOARD
    }

    public record Key(int getValue) {
        public String getName() {
            for (Map.Entry<String, Integer> named : NAMED.entrySet()) {
                if (named.getValue() == getValue) {
                    return "key.keyboard." + named.getKey();
                }
            }
            return getValue == -1 ? "key.keyboard.unknown" : "key.keyboard." + Character.toLowerCase((char) getValue);
        }
    }
}
