/*
 * Drives a fresh Game per scenario with typed lines and checks the client side: key bindings,
 * camera changes, the pose and size set from markers, and how the renderer draws each player and
 * helper. Results are read from the status line printed after a tick or from the lines that render
 * prints. The last test instead starts the client main as a separate JVM with the stub agent jar
 * and checks its output streams.
 */
package com.valnevex.sitandlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.valnevex.sitandlay.mixin.client.LivingEntityAccessor;

import net.minecraft.client.CameraType;
import net.minecraft.world.entity.Pose;

import org.junit.jupiter.api.Test;

/**
 * Jobs 9 to 14, through the same start, and the branches they rest on.
 */
class ClientJobsTest {

    /**
     * Finds the first render line that begins with the name and a colon; orElseThrow fails the
     * test when no line names that entity.
     */
    private static String render(Game g, String name) {
        return g.run("render").stream().filter(line -> line.startsWith(name + ":")).findFirst().orElseThrow();
    }

    /** Adds a marker that the server's pose maps do not know of, owned by the game's player. */
    private static void addMarker(Game g, OwnedMarkerEntity marker) {
        // The owner is set before addFreshEntity, so the marker is already owned when it joins the
        // level.
        marker.setOwnerUUID(g.player().getUUID());
        g.player().level().addFreshEntity(marker);
    }

    @Test
    void sitKeyIsRightShiftAndTheOthersWaitToBeBound() {
        Game g = new Game();
        // Right shift is bound to sit from the start, so one press and a tick seat the player
        // without any bind step.
        g.run("press right.shift", "tick");
        g.expect("vehicle sitandlay:seat");
        Map<String, String> results = Map.of("lay", "vehicle sitandlay:lay", "layback", "vehicle sitandlay:layback",
                "layleft", "vehicle sitandlay:layside", "layright", "vehicle sitandlay:layside",
                "crawl", "pose SWIMMING", "spin", "pose SPIN_ATTACK");
        // Each other pose gets its own Game, so no vehicle or marker carries over from one pose to
        // the next; pressing j first must do nothing while it is unbound.
        results.forEach((name, result) -> {
            Game fresh = new Game();
            fresh.run("press j", "tick");
            fresh.expect("pose STANDING", "vehicle none");
            // Binds j, presses it, ticks twice and checks the pose; the bind is then put back to
            // unknown.
            fresh.run("bind key.sitandlay." + name + " j", "press j", "tick 2", "bind key.sitandlay." + name + " unknown");
            fresh.expect(result);
        });
        assertTrue(g.run("bind key.sitandlay.lay j").contains("Sit and Lay / Lie down: key.keyboard.j"));
        g.run("bind key.sitandlay.lay unknown");
    }

    @Test
    void lyingForcesThirdPersonAndPutsTheEarlierCameraBack() {
        Game g = new Game();
        g.mc.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        // Sitting leaves the player's chosen camera, THIRD_PERSON_FRONT, alone.
        g.run("/sit", "tick");
        g.expect("camera THIRD_PERSON_FRONT");
        g.run("/lay", "tick");
        g.expect("camera THIRD_PERSON_BACK");
        // While lying, a switch to first person is undone by the next tick.
        g.mc.options.setCameraType(CameraType.FIRST_PERSON);
        g.run("tick");
        g.expect("camera THIRD_PERSON_BACK");
        // The second /lay stands the player up and brings back THIRD_PERSON_FRONT, the camera from
        // before lying; after that, first person sticks.
        g.run("/lay", "tick");
        g.expect("camera THIRD_PERSON_FRONT");
        g.mc.options.setCameraType(CameraType.FIRST_PERSON);
        g.run("tick");
        g.expect("camera FIRST_PERSON");
    }

    @Test
    void spinnersGetTheSpinFlagAtStandingSizeAndCrawlersSwim() {
        Game g = new Game();
        g.run("/spin", "tick");
        // Spinning sets SPIN_ATTACK but keeps the standing height of 1.80.
        g.expect("pose SPIN_ATTACK", "height 1.80");
        assertTrue(g.mc.player.isAutoSpinAttack());
        g.run("/crawl", "tick");
        // Crawling shrinks the player to 0.60, the swimming height, and clears the spin flag,
        // because starting one pose stops the other.
        g.expect("pose SWIMMING", "height 0.60");
        assertFalse(g.mc.player.isAutoSpinAttack());
        g.run("/crawl", "tick");
        g.expect("pose STANDING", "height 1.80");
        // Poses that no marker set, such as swimming, a riptide spin or a bed, are left alone.
        g.player().setPose(Pose.SWIMMING);
        g.run("tick");
        g.expect("pose SWIMMING");
        ((LivingEntityAccessor) g.mc.player).sitandlay$setLivingEntityFlag(4, true);
        g.player().setPose(Pose.SPIN_ATTACK);
        g.run("tick");
        g.expect("pose SPIN_ATTACK");
        // With no spin marker present, the flag set through the accessor is still on after the
        // tick.
        assertTrue(g.mc.player.isAutoSpinAttack());
        g.player().setPose(Pose.SLEEPING);
        g.run("tick");
        g.expect("pose SLEEPING");
    }

    @Test
    void spinWinsOverCrawlAndLyingPlayersAreLeftToTheLayPose() {
        Game g = new Game();
        // A crawl marker that the server does not know of is added first; /spin still wins, so
        // spin takes precedence when a player owns both.
        addMarker(g, new CrawlEntity(ModEntities.CRAWL, g.player().level()));
        g.run("/spin", "tick");
        g.expect("pose SPIN_ATTACK");
        Game lying = new Game();
        lying.run("/lay", "tick");
        // A spin marker joins a player who already rides a lay vehicle; the lay pose stays and no
        // spin flag is set.
        addMarker(lying, new SpinEntity(ModEntities.SPIN, lying.player().level()));
        lying.run("tick");
        lying.expect("pose SLEEPING", "vehicle sitandlay:lay");
        assertFalse(lying.mc.player.isAutoSpinAttack());
    }

    @Test
    void lyingPlayersAreDrawnAsleepByTheVehicleYawWithoutRidingLegs() {
        Game g = new Game();
        // Facing 270, lying is drawn as sleeping with bed EAST and the turns YP 180, ZP 90, YP
        // 270; xRot and head pitch are zeroed and the passenger flag is cleared.
        g.run("look 270", "/lay", "tick");
        assertEquals("Tester: drawn, pose SLEEPING, xRot 0.0, bed EAST, passenger false,"
                + " rotations [YP 180.0, ZP 90.0, YP 270.0], head pitch 0.000", render(g, "Tester"));
        g.run("/layback", "tick");
        // Layback turns the bed the other way, to WEST with YP 0, and adds a ZP 180 flip after the
        // base turns.
        assertTrue(render(g, "Tester").contains("bed WEST, passenger false, rotations [YP 0.0, ZP 90.0, YP 270.0, ZP 180.0]"));
        g.run("/layleft", "tick");
        // Layleft keeps bed EAST and adds XP -90 as the side roll.
        assertTrue(render(g, "Tester").contains("bed EAST, passenger false, rotations [YP 180.0, ZP 90.0, YP 270.0, XP -90.0]"));
    }

    @Test
    void spinnersAreDrawnPitchedWithTheirOwnHeadPitchAndCrawlersSwimming() {
        Game g = new Game();
        // With xRot set to 30, spinning draws the body at xRot -90 while the head pitch keeps 30
        // degrees in radians: 30 × π / 180 ≈ 0.524.
        g.player().setXRot(30.0F);
        g.run("/spin", "tick");
        assertTrue(render(g, "Tester").contains("pose SPIN_ATTACK, xRot -90.0,"));
        assertTrue(render(g, "Tester").endsWith("head pitch 0.524"));
        g.run("/crawl", "tick");
        // Crawling draws the swimming pose with the player's own xRot of 30 kept; standing up
        // afterwards leaves no bed and no passenger flag.
        assertTrue(render(g, "Tester").contains("pose SWIMMING, xRot 30.0,"));
        g.run("/crawl", "tick");
        assertTrue(render(g, "Tester").contains("pose STANDING, xRot 30.0, bed null, passenger false"));
    }

    @Test
    void theSixHelperEntitiesAreRegisteredAndNeverDrawn() {
        // Each pose is started and rendered in turn, and each command stops the one before, so
        // every helper type exists for at least one render.
        List<String> lines = new Game().run("/sit", "tick", "render", "/lay", "tick", "render", "/layback", "tick",
                "render", "/layleft", "tick", "render", "/crawl", "tick", "render", "/spin", "tick", "render");
        for (String name : List.of("seat", "lay", "layback", "layside", "crawl", "spin")) {
            // Each of the six types must be listed as not drawn; the name is the failure message.
            assertTrue(lines.contains("sitandlay:" + name + ": not drawn"), name);
        }
    }

    @Test
    void theStartCommandLogsTheUserAndRunsTypedInput() throws Exception {
        // A separate JVM runs the client main with the stub agent on the same classpath; stderr is
        // piped apart from stdout so the two can be checked separately.
        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-javaagent:stubs/target/host-stubs.jar", "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--username", "Ada")
                .redirectError(ProcessBuilder.Redirect.PIPE).start();
        game.getOutputStream().write("/layback\ntick 2\n".getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends the typed input, so the process can finish within the 60-second wait;
        // waitFor gives false on timeout.
        game.getOutputStream().close();
        assertTrue(game.waitFor(60, TimeUnit.SECONDS));
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String err = new String(game.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        // The login line is expected on stderr, while the action bar and status lines come on
        // stdout.
        assertTrue(err.contains("MINECRAFT NAME >> Ada"), err);
        assertTrue(out.contains("action bar: You lay on your back"), out);
        assertTrue(out.contains("camera THIRD_PERSON_BACK"), out);
    }
}
