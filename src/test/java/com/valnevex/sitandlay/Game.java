package com.valnevex.sitandlay;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

/**
 * A new world with one player, started through the stand-in's client main, as a user would: the
 * mod is launched once per run, and each game gets a player of its own.
 */
final class Game {
    final List<String> seen = new ArrayList<>();
    final Minecraft mc = Main.start("Tester", seen::add);

    /** Types the lines and returns what they printed. */
    List<String> run(String... lines) {
        int from = seen.size();
        for (String line : lines) {
            Main.handle(mc, line);
        }
        return new ArrayList<>(seen.subList(from, seen.size()));
    }

    /** The last status line: position, pose, vehicle, height and camera. */
    String status() {
        return seen.get(seen.size() - 1);
    }

    void expect(String... parts) {
        for (String part : parts) {
            assertTrue(status().contains(part), () -> "no '" + part + "' in: " + status());
        }
    }

    boolean shown(String text) {
        return seen.contains("action bar: " + text);
    }

    ServerPlayer player() {
        return mc.getSingleplayerServer().getPlayerList().getPlayers().get(0);
    }
}
