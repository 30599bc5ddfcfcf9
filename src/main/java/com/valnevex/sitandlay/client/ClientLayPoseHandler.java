package com.valnevex.sitandlay.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.valnevex.sitandlay.CrawlEntity;
import com.valnevex.sitandlay.LayBackEntity;
import com.valnevex.sitandlay.LayEntity;
import com.valnevex.sitandlay.LaySideEntity;
import com.valnevex.sitandlay.SpinEntity;
import com.valnevex.sitandlay.mixin.client.LivingEntityAccessor;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

/**
 * Client-side handling of the sit/lay/crawl/spin poses: pose keybinds, forced
 * third-person camera while laying, player pose sync and render-state overrides.
 */
public class ClientLayPoseHandler {

    /** Pitch written to a spinning player's render state. */
    public static final float SPIN_BODY_PITCH = -90f;

    /** Living-entity flag bit for the auto spin attack. */
    private static final int LIVING_ENTITY_FLAG_SPIN_ATTACK = 0x04;

    // ── Camera forcing ───────────────────────────────────────────────────────

    private static CameraType previousCameraType = null;
    /**
     * previousCameraType is captured only on the first forced tick, so camera changes made while
     * forced are not saved. restoreCamera resets both fields together.
     */
    private static boolean wasInForcedThirdPerson = false;

    // ── Spinner tracking ─────────────────────────────────────────────────────

    private static final Set<UUID> ACTIVE_SPINNERS = new HashSet<>();

    /** Players a spin marker flagged; only their flag and pose are put back when it is gone. */
    private static final Set<UUID> MARKER_SPINNERS = new HashSet<>();

    /** Players a crawl marker put in SWIMMING; only their pose is put back when it is gone. */
    private static final Set<UUID> MARKER_CRAWLERS = new HashSet<>();

    /**
     * Reflects the set rebuilt by the last onClientTick. Players riding a lay-family vehicle are
     * never added to it.
     */
    public static boolean isActiveSpinner(final UUID playerUUID) {
        return ACTIVE_SPINNERS.contains(playerUUID);
    }

    // ── Extra-rotation tracking ───────────────────────────────────────────────

    private enum ExtraRotationKind { NONE, LAYBACK_FLIP, LAYSIDE_ROLL }

    /** kind + value (roll angle in degrees for LAYSIDE_ROLL, unused for LAYBACK_FLIP). */
    private record ExtraRotation(ExtraRotationKind kind, float value) {}

    /** state → extra rotation applied by applyExtraRotation. */
    private static final WeakHashMap<LivingEntityRenderState, ExtraRotation> EXTRA_ROTATIONS = new WeakHashMap<>();

    /** state → original xRot before spin override. */
    private static final WeakHashMap<LivingEntityRenderState, Float> REAL_SPIN_XROT = new WeakHashMap<>();

    // ── Flag accessor ────────────────────────────────────────────────────────

    private static void setAutoSpinAttackFlag(final Player player, final boolean value) {
        ((LivingEntityAccessor) player).sitandlay$setLivingEntityFlag(LIVING_ENTITY_FLAG_SPIN_ATTACK, value);
    }

    // ── Marker helpers ───────────────────────────────────────────────────────

    private static boolean hasSpinMarker(final Player player) {
        // Scans every rendered entity on each call, so the cost grows with the entity count.
        // Returns false when no level is loaded.
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;

        // Matches on the owner UUID; a marker with no owner never matches any player.
        for (final Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof SpinEntity spin && spin.getOwnerUUID().isPresent()
                    && spin.getOwnerUUID().get().equals(player.getUUID())) return true;
        }
        return false;
    }

    /**
     * Same scan as hasSpinMarker, but for CrawlEntity markers.
     */
    private static boolean hasCrawlMarker(final Player player) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;

        for (final Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof CrawlEntity crawl && crawl.getOwnerUUID().isPresent()
                    && crawl.getOwnerUUID().get().equals(player.getUUID())) return true;
        }
        return false;
    }

    // ── Public queries ───────────────────────────────────────────────────────

    /**
     * Returns true if this player is currently spinning, i.e. a {@link SpinEntity}
     * owned by the player is present in the client level.
     */
    public static boolean isRenderSpinning(final LivingEntity entity) {
        // Non-player entities never count as spinning.
        return entity instanceof Player player && hasSpinMarker(player);
    }

    /**
     * These three vehicle types are also checked inline in applyLateRenderStateOverrides and
     * onClientTick, so keep all of them in sync.
     */
    public static boolean isLayFamilyRider(final LivingEntity entity) {
        if (entity instanceof Player player) {
            final Entity vehicle = player.getVehicle();
            return vehicle instanceof LayEntity || vehicle instanceof LayBackEntity
                    || vehicle instanceof LaySideEntity;
        }
        return false;
    }

    // ── Bed-orientation-by-yaw ────────────────────────────────────────────────

    private static Direction directionForYaw(final float yaw) {
        // The double modulo maps any yaw into [0, 360). For example, -90 % 360 = -90, then +360 =
        // 270, then % 360 = 270, which gives NORTH; 450 maps to 90, which gives SOUTH.
        final float normalized = ((yaw % 360f) + 360f) % 360f;
        // Only yaws within 1 degree of a cardinal angle are matched; every other yaw falls through
        // to SOUTH.
        if (Math.abs(normalized - 90f) < 1f) return Direction.SOUTH;
        if (Math.abs(normalized - 0f) < 1f) return Direction.WEST;
        if (Math.abs(normalized - 270f) < 1f) return Direction.NORTH;
        if (Math.abs(normalized - 180f) < 1f) return Direction.EAST;
        return Direction.SOUTH; // fallback
    }

    // ── Render-state overrides ────────────────────────────────────────────────

    /**
     * Client-side render-state overrides for all players (local and remote).
     *
     * <ul>
     *   <li><b>Spin</b>: sets {@code Pose.SPIN_ATTACK} and saves the real pitch before
     *       replacing it with {@link #SPIN_BODY_PITCH}.</li>
     *   <li><b>Crawl</b>: sets {@code Pose.SWIMMING}.</li>
     *   <li><b>Lay family</b> (lay/layback/layside): sets {@code Pose.SLEEPING}, {@code xRot=0}
     *       and a bed orientation from the vehicle's yaw, and records the extra
     *       rotation for layback and layside.</li>
     * </ul>
     */
    public static void applyRenderStateOverrides(final Entity entity,
                                                  final LivingEntityRenderState state) {
        if (!(entity instanceof Player player)) return;

        // Precedence is spin, then crawl, then lay family. Each branch returns, so at most one
        // override applies to a state.
        if (hasSpinMarker(player)) {
            state.pose = Pose.SPIN_ATTACK;
            // The real pitch must be saved before it is overwritten, so restoreHeadPitchForSpin
            // can put the head back.
            REAL_SPIN_XROT.put(state, state.xRot);
            state.xRot = SPIN_BODY_PITCH;
            // Both maps are keyed by the state object, so each branch removes entries it does not
            // set. Otherwise an entry from an earlier call would keep applying.
            EXTRA_ROTATIONS.remove(state);
            return;
        }

        if (hasCrawlMarker(player)) {
            state.pose = Pose.SWIMMING;
            EXTRA_ROTATIONS.remove(state);
            REAL_SPIN_XROT.remove(state);
            return;
        }

        final Entity vehicle = player.getVehicle();
        // Boxed so that null means the vehicle is not in the lay family.
        final Float yaw;
        if (vehicle instanceof LayEntity lay) {
            yaw = lay.getLayYaw();
        } else if (vehicle instanceof LayBackEntity layBack) {
            yaw = layBack.getLayBackYaw();
        } else if (vehicle instanceof LaySideEntity laySide) {
            yaw = laySide.getLaySideYaw();
        } else {
            yaw = null;
        }

        if (yaw == null) {
            EXTRA_ROTATIONS.remove(state);
            REAL_SPIN_XROT.remove(state);
            return;
        }

        // The pose is set to SLEEPING so bedOrientation can turn the body; xRot is zeroed so the
        // player's pitch does not tilt the lying torso.
        state.pose = Pose.SLEEPING;
        state.xRot = 0f; // level torso
        state.bedOrientation = directionForYaw(yaw);
        REAL_SPIN_XROT.remove(state);
        if (vehicle instanceof LayBackEntity) {
            // The value is ignored for LAYBACK_FLIP, so 0 is only a filler.
            EXTRA_ROTATIONS.put(state, new ExtraRotation(ExtraRotationKind.LAYBACK_FLIP, 0f));
        } else if (vehicle instanceof LaySideEntity laySide) {
            EXTRA_ROTATIONS.put(state, new ExtraRotation(ExtraRotationKind.LAYSIDE_ROLL, laySide.getLaySideRoll()));
        } else {
            EXTRA_ROTATIONS.remove(state);
        }
    }

    /**
     * Clears the passenger flag so lay-family riders do not get the riding leg pose on top of the
     * sleeping pose.
     */
    public static void applyLateRenderStateOverrides(final Entity entity,
                                                      final LivingEntityRenderState state) {
        if (!(entity instanceof Player player)) return;

        // Lay-family riders are not rendered as passengers.
        if (player.getVehicle() instanceof LayEntity
                || player.getVehicle() instanceof LayBackEntity
                || player.getVehicle() instanceof LaySideEntity) {
            // Only humanoid states carry isPassenger; other state types are left as they are.
            if (state instanceof HumanoidRenderState humanoidState) {
                humanoidState.isPassenger = false;
            }
        }
    }

    /** Applies the layback flip or layside roll recorded for this render state. */
    public static void applyExtraRotation(final LivingEntityRenderState state, final PoseStack poseStack) {
        // Applies only what applyRenderStateOverrides recorded for this same state object; with no
        // entry, nothing is applied.
        final ExtraRotation extra = EXTRA_ROTATIONS.get(state);
        if (extra == null) return;
        if (extra.kind() == ExtraRotationKind.LAYBACK_FLIP) {
            // Turns the model half a turn about Z.
            poseStack.rotateDegrees(Axis.ZP, 180.0f);
        } else if (extra.kind() == ExtraRotationKind.LAYSIDE_ROLL) {
            // Rolls about X by the vehicle's roll in degrees.
            poseStack.rotateDegrees(Axis.XP, extra.value());
        }
    }

    /** Restores the player's own head pitch for spinners. */
    public static void restoreHeadPitchForSpin(final LivingEntityRenderState state, final ModelPart head) {
        // Null unless the last override pass put this state in the spin branch.
        final Float realXRot = REAL_SPIN_XROT.get(state);
        if (realXRot != null) {
            // Converts degrees to radians; for example, 45 degrees becomes about 0.785.
            head.xRot = realXRot * ((float) Math.PI / 180f);
        }
    }

    // ── Camera-forcing and pose-sync tick ─────────────────────────────────────

    /** Sends the matching command for each pressed pose key. */
    private static void handlePoseKeyBinds(final LocalPlayer player) {
        // consumeClick takes one queued press per call, so extra presses of a key are handled on
        // later ticks. Commands are sent without a leading slash.
        if (SitandLayClient.SIT_KEY.consumeClick()) player.connection.sendCommand("sit");
        if (SitandLayClient.LAY_KEY.consumeClick()) player.connection.sendCommand("lay");
        if (SitandLayClient.LAYBACK_KEY.consumeClick()) player.connection.sendCommand("layback");
        if (SitandLayClient.LAYLEFT_KEY.consumeClick()) player.connection.sendCommand("layleft");
        if (SitandLayClient.LAYRIGHT_KEY.consumeClick()) player.connection.sendCommand("layright");
        if (SitandLayClient.CRAWL_KEY.consumeClick()) player.connection.sendCommand("crawl");
        if (SitandLayClient.SPIN_KEY.consumeClick()) player.connection.sendCommand("spin");
    }

    public static void onClientTick() {
        final Minecraft mc = Minecraft.getInstance();
        final LocalPlayer localPlayer = mc.player;

        // With no player or level, any saved camera is put back. restoreCamera does nothing if no
        // camera was saved.
        if (localPlayer == null || mc.level == null) {
            restoreCamera(mc);
            return;
        }

        handlePoseKeyBinds(localPlayer);

        final boolean isLaying = localPlayer.getVehicle() instanceof LayEntity
                || localPlayer.getVehicle() instanceof LayBackEntity
                || localPlayer.getVehicle() instanceof LaySideEntity;

        // ── Camera ────────────────────────────────────────────────────────────
        // True if the last tick was spent laying; read before the camera reset below clears it.
        final boolean wasLaying = wasInForcedThirdPerson;
        // The camera is set every tick while laying, so switching to another view is undone on the
        // next tick.
        if (isLaying) {
            if (!wasInForcedThirdPerson) {
                previousCameraType = mc.options.getCameraType();
                wasInForcedThirdPerson = true;
            }
            if (mc.options.getCameraType() != CameraType.THIRD_PERSON_BACK) {
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            }
        } else if (wasInForcedThirdPerson) {
            // Runs once, on the first tick after leaving a lay vehicle.
            restoreCamera(mc);
        }

        // ── Local-player pose sync / clear ────────────────────────────────────
        if (isLaying) {
            // Keep the local player in the sleeping pose while laying.
            if (localPlayer.getPose() != Pose.SLEEPING)
                localPlayer.setPose(Pose.SLEEPING);
        } else if (wasLaying && localPlayer.getPose() == Pose.SLEEPING) {
            // Clear the SLEEPING set while laying once off the lay vehicle; a bed's is left alone.
            localPlayer.setPose(Pose.STANDING);
        }

        // ── Spin / crawl marker sync ───────────────────────────────────────────
        ACTIVE_SPINNERS.clear();
        // ACTIVE_SPINNERS is cleared just above, so it holds only this tick's spinners. Lay-family
        // riders are skipped, so their spin flag and pose are not touched here.
        for (final Player player : mc.level.players()) {
            if (player.getVehicle() instanceof LayEntity || player.getVehicle() instanceof LayBackEntity
                    || player.getVehicle() instanceof LaySideEntity) continue;

            final boolean isSpinning = hasSpinMarker(player);
            // Written while the marker is present and once more when it is gone, which clears the
            // flag; a spin no marker set, such as a riptide, is left alone.
            final boolean wasSpinning = MARKER_SPINNERS.remove(player.getUUID());
            if (isSpinning || wasSpinning) setAutoSpinAttackFlag(player, isSpinning);

            if (isSpinning) {
                ACTIVE_SPINNERS.add(player.getUUID());
                MARKER_SPINNERS.add(player.getUUID());
                // Dimensions are refreshed so the bounding box follows the spin pose. The continue
                // lets spin win over crawl.
                player.setPose(Pose.SPIN_ATTACK);
                player.refreshDimensions();
                continue;
            }

            // A SPIN_ATTACK pose is reset to STANDING once the marker that set it is gone.
            if (wasSpinning && player.getPose() == Pose.SPIN_ATTACK) {
                player.setPose(Pose.STANDING);
            }

            final boolean isCrawling = hasCrawlMarker(player);
            if (isCrawling) {
                MARKER_CRAWLERS.add(player.getUUID());
                if (player.getPose() != Pose.SWIMMING) {
                    player.setPose(Pose.SWIMMING);
                }
            } else if (MARKER_CRAWLERS.remove(player.getUUID()) && player.getPose() == Pose.SWIMMING) {
                // Crawl has ended, so SWIMMING drops back to STANDING; a swim no marker set stays.
                player.setPose(Pose.STANDING);
            }
        }
    }

    /**
     * Both fields are reset so the next lay captures the camera type afresh.
     */
    private static void restoreCamera(final Minecraft mc) {
        if (previousCameraType != null) {
            mc.options.setCameraType(previousCameraType);
        }
        previousCameraType = null;
        wasInForcedThirdPerson = false;
    }
}
