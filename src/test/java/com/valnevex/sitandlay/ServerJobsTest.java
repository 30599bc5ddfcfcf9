/*
 * Types commands, ticks and block edits into a fresh Game and checks the status line, the
 * action-bar messages and the level's helper entities. Riding poses are checked through the
 * player's vehicle and its synced yaw or roll, and markers through a search of the level. The
 * parameterized tests run one rule over each riding command in turn.
 */
package com.valnevex.sitandlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Jobs 1 to 8, typed as a player would, and the rules they rest on.
 */
class ServerJobsTest {

    /**
     * Returns the first entity of the given class anywhere in the player's level; an empty result
     * is how the tests prove that a helper was removed.
     */
    private static <T extends Entity> Optional<T> marker(Game g, Class<T> type) {
        return g.player().level().getEntities().stream().filter(type::isInstance).map(type::cast).findFirst();
    }

    @Test
    void sitTogglesAndStandsBackAtTheHeightItSatFrom() {
        Game g = new Game();
        g.run("/sit", "tick 2");
        assertTrue(g.shown("You sat down"));
        // The player starts at y 64 on stone at y 63; sitting puts it at 63.50, and /sit again
        // stands it back at 64.00.
        g.expect("at 0.50 63.50 0.50", "vehicle sitandlay:seat");
        g.run("/sit", "tick 2");
        assertTrue(g.shown("You stood up"));
        g.expect("at 0.50 64.00 0.50", "vehicle none");
        assertTrue(marker(g, SeatEntity.class).isEmpty());
    }

    @Test
    void posesThatNeedGroundAreRefusedOverAirOrAPlant() {
        Game g = new Game();
        // With short_grass below, sit is refused, and so is each of the three lying poses, counted
        // as three identical messages.
        g.run("setblock 0 63 0 short_grass", "/sit", "tick 2");
        assertTrue(g.shown("You can't sit here"));
        g.run("/lay", "tick 2", "/layback", "tick 2", "/layright", "tick 2");
        assertEquals(3, g.seen.stream().filter("action bar: You can't lie down here"::equals).count());
        // At y 70 there is air below, so crawl is refused but spin, which needs no ground, starts.
        g.run("tp 0.5 70 0.5", "/crawl", "tick 2");
        assertTrue(g.shown("You can't crawl here"));
        g.expect("pose STANDING", "vehicle none");
        g.run("/spin", "tick 2");
        assertTrue(g.shown("You started spinning"));
    }

    @Test
    void layTurnsTheBodyByTheFacing() {
        Game g = new Game();
        // With a facing of 90 the stored lay yaw is 0, so the yaw is not the facing itself.
        g.run("look 90", "/lay", "tick 2");
        assertTrue(g.shown("You lay down"));
        g.expect("pose SLEEPING", "vehicle sitandlay:lay");
        // The cast also proves that the vehicle is a LayEntity.
        assertEquals(0.0F, ((LayEntity) g.player().getVehicle()).getLayYaw());
    }

    @Test
    void laybackLiesOnTheBackTurnedAround() {
        Game g = new Game();
        g.run("/layback", "tick 2");
        assertTrue(g.shown("You lay on your back"));
        g.expect("pose SLEEPING", "vehicle sitandlay:layback");
        // At the starting facing, the layback yaw is -90.
        assertEquals(-90.0F, ((LayBackEntity) g.player().getVehicle()).getLayBackYaw());
    }

    @Test
    void layleftAndLayrightShareOneToggle() {
        Game g = new Game();
        g.run("/layright", "tick 2");
        assertTrue(g.shown("You lay on your right side"));
        assertEquals(90.0F, ((LaySideEntity) g.player().getVehicle()).getLaySideRoll());
        // Layleft while lying on the right side stands the player up instead of switching sides.
        g.run("/layleft", "tick 2");
        assertTrue(g.shown("You stood up"));
        g.expect("pose STANDING", "vehicle none");
        g.run("/layleft", "tick 2");
        assertTrue(g.shown("You lay on your left side"));
        LaySideEntity side = (LaySideEntity) g.player().getVehicle();
        // The left side rolls to -90 and the right to 90; at the starting facing the left side's
        // yaw is 90.
        assertEquals(-90.0F, side.getLaySideRoll());
        assertEquals(90.0F, side.getLaySideYaw());
    }

    @Test
    void crawlMarkerFollowsAndEndsOnSneaking() {
        Game g = new Game();
        // After a teleport to x 3.5 and one tick, the marker stands at x 3.5, so it follows its
        // owner.
        g.run("/crawl", "tick 2", "tp 3.5 64 0.5", "tick");
        assertTrue(g.shown("You started crawling"));
        CrawlEntity crawl = marker(g, CrawlEntity.class).orElseThrow();
        assertEquals(Optional.of(g.player().getUUID()), crawl.getOwnerUUID());
        assertEquals(3.5, crawl.getX());
        // Sneaking ends the crawl within three ticks and removes the marker.
        g.run("sneak on", "tick 3");
        assertTrue(g.shown("You stood up"));
        assertTrue(marker(g, CrawlEntity.class).isEmpty());
    }

    @Test
    void crawlEndsWhenTheGroundGoes() {
        Game g = new Game();
        // Removing the stone under the player ends the crawl, because crawling needs ground.
        g.run("/crawl", "tick", "setblock 0 63 0 air", "tick 3");
        assertTrue(g.shown("You stood up"));
        assertTrue(marker(g, CrawlEntity.class).isEmpty());
    }

    @Test
    void spinStartsInMidAirFollowsAndEndsOnSneaking() {
        Game g = new Game();
        // Starting at y 70 over air shows that spin needs no ground; the marker then follows the
        // teleport to x 2.5.
        g.run("tp 0.5 70 0.5", "/spin", "tick 2", "tp 2.5 70 0.5", "tick");
        assertTrue(g.shown("You started spinning"));
        SpinEntity spin = marker(g, SpinEntity.class).orElseThrow();
        assertEquals(Optional.of(g.player().getUUID()), spin.getOwnerUUID());
        assertEquals(2.5, spin.getX());
        g.run("sneak on", "tick 3");
        assertTrue(g.shown("You stopped spinning"));
        assertTrue(marker(g, SpinEntity.class).isEmpty());
    }

    @Test
    void rightClickWithAnEmptyHandSitsOnABottomSlabOrStair() {
        Game g = new Game();
        // With an empty hand, a bottom slab consumes the use and seats the player at once at y
        // 64.00, while the message still waits two ticks.
        assertTrue(g.run("setblock 2 64 0 oak_slab", "use 2 64 0").contains("use minecraft:oak_slab: SUCCESS"));
        g.expect("at 2.50 64.00 0.50", "vehicle sitandlay:seat");
        g.run("tick 2");
        assertTrue(g.shown("You sat down"));
        g.run("/sit", "tick");
        // Standing up from the slab lands at 64.50, on top of the half block.
        g.expect("at 2.50 64.50 0.50", "vehicle none");
        g.run("setblock 3 64 0 oak_stairs", "use 3 64 0");
        // Bottom stairs seat the player in the same way.
        g.expect("at 3.50 64.00 0.50", "vehicle sitandlay:seat");
    }

    @Test
    void rightClickFallsThroughForOtherBlocksHalvesHandsAndPoses() {
        Game g = new Game();
        // Top stairs, a double slab, a top slab and full stone all fall through to normal use, and
        // so does a bottom slab when the hand holds an item or the player is crawling.
        g.run("setblock 1 64 0 oak_stairs[half=top]", "setblock 2 64 0 oak_slab[type=double]",
                "setblock 3 64 0 oak_slab[type=top]", "setblock 4 64 0 oak_slab");
        List<String> out = g.run("use 1 64 0", "use 2 64 0", "use 3 64 0", "use 0 63 0");
        assertTrue(out.containsAll(List.of("use minecraft:oak_stairs: normal use", "use minecraft:oak_slab: normal use",
                "use minecraft:stone: normal use")));
        g.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack("minecraft:stick"));
        assertTrue(g.run("use 4 64 0").contains("use minecraft:oak_slab: normal use"));
        g.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // During a crawl the use falls through and no seat vehicle is made.
        assertTrue(g.run("/crawl", "use 4 64 0").contains("use minecraft:oak_slab: normal use"));
        g.expect("vehicle none");
    }

    @Test
    void startingAPoseStopsTheOthers() {
        Game g = new Game();
        // No ticks run between these commands, so each new pose removes the helper of the previous
        // one at once.
        g.run("/sit", "/crawl", "/lay");
        g.expect("vehicle sitandlay:lay");
        assertTrue(marker(g, SeatEntity.class).isEmpty());
        assertTrue(marker(g, CrawlEntity.class).isEmpty());
        // Spin also takes the player off the lay vehicle.
        g.run("/spin");
        g.expect("vehicle none");
        assertTrue(marker(g, LayEntity.class).isEmpty());
    }

    @ParameterizedTest
    @ValueSource(strings = {"/sit", "/lay", "/layback", "/layleft"})
    void aChangedSupportBlockEndsARidingPose(String command) {
        Game g = new Game();
        // Replacing the stone under the player with a slab counts as a changed support and ends
        // each riding pose.
        g.run(command, "tick 3", "setblock 0 63 0 oak_slab", "tick 3");
        assertTrue(g.shown("You stood up"));
        g.expect("pose STANDING", "vehicle none");
    }

    @Test
    void aChangedClickedBlockStandsThePlayerUpOnTopOfIt() {
        Game g = new Game();
        // Turning the clicked stairs to the top half ends the seat, and the player stands at
        // 65.00, on top of the block at y 64.
        g.run("setblock 2 64 0 oak_stairs", "use 2 64 0", "tick 3", "setblock 2 64 0 oak_stairs[half=top]", "tick 3");
        assertTrue(g.shown("You stood up"));
        g.expect("at 2.50 65.00 0.50", "vehicle none");
    }

    @ParameterizedTest
    @ValueSource(strings = {"/sit", "/lay", "/layback", "/layright"})
    void sneakingEndsARidingPose(String command) {
        Game g = new Game();
        // Sneaking ends each riding pose.
        g.run(command, "tick 3", "sneak on", "tick 3");
        assertTrue(g.shown("You stood up"));
        g.expect("pose STANDING", "vehicle none");
    }

    @ParameterizedTest
    @ValueSource(strings = {"/sit", "/lay", "/layback", "/layleft"})
    void losingTheMountEndsARidingPoseOnlyAfterTheGrace(String command) {
        Game g = new Game();
        g.run(command);
        // After a dismount that skips the command, there is no stand-up message after five ticks
        // but there is one after eight, so the lost mount is given a grace period first.
        g.player().stopRiding();
        g.run("tick 5");
        assertFalse(g.shown("You stood up"));
        g.run("tick 3");
        assertTrue(g.shown("You stood up"));
        g.expect("pose STANDING");
    }

    @Test
    void messagesShowTwoTicksLaterAndANewerOneReplacesTheOlder() {
        Game g = new Game();
        // After one tick the message is not yet shown; after two it is.
        g.run("/sit", "tick");
        assertFalse(g.shown("You sat down"));
        g.run("tick");
        assertTrue(g.shown("You sat down"));
        // The first /sit stands the player up and the second sits again before any tick, so the
        // pending stand-up message is replaced and only a second sit message appears.
        g.run("/sit", "/sit", "tick 5");
        assertFalse(g.shown("You stood up"));
        assertEquals(2, g.seen.stream().filter("action bar: You sat down"::equals).count());
    }
}
