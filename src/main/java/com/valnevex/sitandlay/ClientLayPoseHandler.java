/*
 * Client-side handler that poses and orients players who ride this mod's lay entities or own a
 * spin or crawl marker entity. Each client tick it switches the local player's camera to third
 * person while riding a lay entity and restores the saved camera afterwards, then forces swimming
 * or spin-attack poses on every loaded player with a marker. Before each player render it saves
 * that player's pose or pitch into UUID-keyed maps and may push a pose-stack transform. After the
 * render, the matching handler removes those entries, restores the values and pops the stack. Each
 * push must therefore be matched by exactly one pop.
 */
package com.valnevex.sitandlay;

import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "sitandlay", value = Dist.CLIENT)
public class ClientLayPoseHandler {

    /**
     * Added to every lay yaw before rotating; at 0.00 it shifts nothing, so the rendered yaw
     * equals the entity's value.
     */
    private static final float BODY_OFFSET = 0.00f;

    /**
     * Pitch and previous-tick pitch saved by the lay render branches, keyed by player UUID, and
     * put back in the post-render handler.
     */
    private static final Map<UUID, Float> OLD_X_ROT = new HashMap<>();
    private static final Map<UUID, Float> OLD_X_ROT_O = new HashMap<>();

    /**
     * Filled only by the spin and crawl render branches; an entry here tells the post-render
     * handler which path ran.
     */
    private static final Map<UUID, Pose> OLD_FORCED_POSE = new HashMap<>();

    private static final Map<UUID, Pose> OLD_POSE = new HashMap<>();
    /**
     * Set only when the spin branch pushed a pose-stack entry, so the post-render handler pops
     * exactly once for it.
     */
    private static final Map<UUID, Boolean> SPIN_RENDERING = new HashMap<>();

    // Camera type from before the player started laying, restored afterwards
    private static CameraType previousCameraType = null;
    /**
     * Edge detector, so the camera is saved only on the first laying tick rather than on every
     * tick.
     */
    private static boolean wasLaying = false;

    // --- Helper methods for marker detection ---

    private static boolean hasSpinMarker(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof SpinEntity spin && spin.getOwnerUUID().isPresent() && spin.getOwnerUUID().get().equals(player.getUUID())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasCrawlMarker(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof CrawlEntity crawl && crawl.getOwnerUUID().isPresent() && crawl.getOwnerUUID().get().equals(player.getUUID())) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer localPlayer = mc.player;
        // Leaving the world resets the laying state, restoring the saved camera if one exists.
        if (localPlayer == null || mc.level == null) {
            restoreCamera(mc);
            return;
        }
        boolean isLaying = localPlayer.getVehicle() instanceof LayEntity
                || localPlayer.getVehicle() instanceof LayBackEntity
                || localPlayer.getVehicle() instanceof LaySideEntity;
        // --- Camera handling ---
        if (isLaying) {
            if (!wasLaying) {
                // Captured before forcing third person; capturing later would save the forced view
                // instead.
                previousCameraType = mc.options.getCameraType();
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK); // Ensure 3rd person
                wasLaying = true;
            }
            // Checked every tick, so the sleeping pose is reapplied whenever it differs.
            if (localPlayer.getForcedPose() != Pose.SLEEPING) {
                localPlayer.setForcedPose(Pose.SLEEPING); // Always keep forcedpose!
            }
        } else {
            if (wasLaying) {
                restoreCamera(mc);
            }
            // Clears only SLEEPING, so the swimming and spin-attack poses managed by the loop
            // below are left alone.
            if (localPlayer.getForcedPose() == Pose.SLEEPING) {
                localPlayer.setForcedPose(null);
            }
        }
        // --- End camera handling ---

        // --- Always maintain forced pose for all relevant players ---
        for (Player player : mc.level.players()) {
            boolean isCrawling = hasCrawlMarker(player);
            boolean isSpinning = hasSpinMarker(player);

            // If laying on a lay entity, do NOT set/clear forced pose here
            if (player.getVehicle() instanceof LayEntity
                    || player.getVehicle() instanceof LayBackEntity
                    || player.getVehicle() instanceof LaySideEntity) {
                continue;
            }

            // Spin takes priority over crawl when a player owns both markers; setPose also applies
            // the pose at once.
            if (isSpinning) {
                if (player.getForcedPose() != Pose.SPIN_ATTACK) {
                    player.setForcedPose(Pose.SPIN_ATTACK);
                    player.setPose(Pose.SPIN_ATTACK);
                }
            } else if (isCrawling) {
                if (player.getForcedPose() != Pose.SWIMMING) {
                    player.setForcedPose(Pose.SWIMMING);
                    player.setPose(Pose.SWIMMING);
                }
            } else {
                // Clears only the poses this loop sets, leaving other forced poses intact.
                if (player.getForcedPose() == Pose.SWIMMING || player.getForcedPose() == Pose.SPIN_ATTACK) {
                    player.setForcedPose(null);
                }
            }
        }
    }

    /**
     * Resets the flag and the saved type even when nothing was saved.
     */
    private static void restoreCamera(Minecraft mc) {
        if (previousCameraType != null) {
            mc.options.setCameraType(previousCameraType);
        }
        previousCameraType = null;
        wasLaying = false;
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();

        // SpinEntity: override pose and animation
        if (!(player.getVehicle() instanceof LayEntity)
                && !(player.getVehicle() instanceof LayBackEntity)
                && !(player.getVehicle() instanceof LaySideEntity)
                && hasSpinMarker(player)) {
            UUID id = player.getUUID();
            OLD_FORCED_POSE.put(id, player.getForcedPose());
            OLD_POSE.put(id, player.getPose());
            SPIN_RENDERING.put(id, true);

            player.setForcedPose(Pose.SPIN_ATTACK);
            player.setPose(Pose.SPIN_ATTACK);

            event.getPoseStack().pushPose();
            // Wall-clock spin of one turn per second: at a millisecond remainder of 250, 0.25 ×
            // 360 = 90 degrees.
            float spin = (System.currentTimeMillis() % 1000L) / 1000.0f * 360.0f;
            event.getPoseStack().mulPose(Axis.YP.rotationDegrees(spin));
            return;
        }

        // CrawlEntity: override pose
        if (!(player.getVehicle() instanceof LayEntity)
                && !(player.getVehicle() instanceof LayBackEntity)
                && !(player.getVehicle() instanceof LaySideEntity)
                && hasCrawlMarker(player)) {
            // Saves the poses but pushes no matrix, so SPIN_RENDERING stays unset and the
            // post-render handler skips popPose.
            UUID id = player.getUUID();
            OLD_FORCED_POSE.put(id, player.getForcedPose());
            OLD_POSE.put(id, player.getPose());

            player.setForcedPose(Pose.SWIMMING);
            player.setPose(Pose.SWIMMING);
            return;
        }

        // --- Override for LayBackEntity rendering: yaw, then roll 180° to lie supine ---
        if (player.getVehicle() instanceof LayBackEntity layBack) {
            UUID id = player.getUUID();
            OLD_X_ROT.put(id, player.getXRot());
            OLD_X_ROT_O.put(id, player.xRotO);
            // Both the current and the previous pitch are zeroed, so the interpolated render pitch
            // is flat while lying.
            player.setXRot(0f);
            player.xRotO = 0f;

            event.getPoseStack().pushPose();
            event.getPoseStack().mulPose(Axis.YP.rotationDegrees(layBack.getLayBackYaw() + BODY_OFFSET));
            // A 180° roll about Z turns the already yawed body onto its back.
            event.getPoseStack().mulPose(Axis.ZP.rotationDegrees(180f)); // supine

            return;
        }

        // --- Override for LaySideEntity rendering: yaw, then data-driven lay roll ---
        if (player.getVehicle() instanceof LaySideEntity laySide) {
            UUID id = player.getUUID();
            OLD_X_ROT.put(id, player.getXRot());
            OLD_X_ROT_O.put(id, player.xRotO);
            player.setXRot(0f);
            player.xRotO = 0f;

            event.getPoseStack().pushPose();
            event.getPoseStack().mulPose(Axis.YP.rotationDegrees(laySide.getLaySideYaw() + BODY_OFFSET));
            // The roll about X comes from the entity, applied after the yaw.
            event.getPoseStack().mulPose(Axis.XP.rotationDegrees(laySide.getLaySideRoll()));
            return;
        }

        // --- Override for LayEntity rendering: yaw only ---
        if (player.getVehicle() instanceof LayEntity lay) {
            UUID id = player.getUUID();
            OLD_X_ROT.put(id, player.getXRot());
            OLD_X_ROT_O.put(id, player.xRotO);
            player.setXRot(0f);
            player.xRotO = 0f;

            event.getPoseStack().pushPose();
            event.getPoseStack().mulPose(Axis.YP.rotationDegrees(lay.getLayYaw() + BODY_OFFSET));
            return;
        }
    }

    /**
     * A saved pose or spin flag means the spin or crawl branch ran. Otherwise, a lay vehicle means
     * pitch was saved and a matrix pushed. The pop depends on the vehicle check here matching the
     * one made before rendering.
     */
    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        UUID id = player.getUUID();
        Pose oldForcedPose = OLD_FORCED_POSE.remove(id);
        Pose oldPose = OLD_POSE.remove(id);
        Boolean wasSpinRendering = SPIN_RENDERING.remove(id);

        if (oldForcedPose == null && oldPose == null && wasSpinRendering == null) {
            if (player.getVehicle() instanceof LayEntity
                    || player.getVehicle() instanceof LayBackEntity
                    || player.getVehicle() instanceof LaySideEntity) {
                Float oldXRot = OLD_X_ROT.remove(id);
                Float oldXRotO = OLD_X_ROT_O.remove(id);
                if (oldXRot != null) player.setXRot(oldXRot);
                if (oldXRotO != null) player.xRotO = oldXRotO;
                event.getPoseStack().popPose();
            }
            return;
        }
        if (wasSpinRendering != null) {
            event.getPoseStack().popPose();
        }
        // May set null, which restores the absence of a forced pose.
        player.setForcedPose(oldForcedPose);
        if (oldPose != null) player.setPose(oldPose);
    }
}
