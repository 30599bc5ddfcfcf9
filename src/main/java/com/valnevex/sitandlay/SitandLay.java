/*
 * Lets players sit, lie in several ways, crawl or spin through chat commands, and sit on bottom
 * stairs or bottom slabs by right-clicking them with an empty hand. Each pose is stored in a
 * static map from the player's UUID to the UUID of a helper entity. Sitting and the lying poses
 * mount the player on that entity, while crawl and spin leave it unridden and move it to the
 * player each tick. Each toggle method stops the other five poses before starting its own, and
 * each stop method discards the entity and clears every map entry for that pose. An end-of-tick
 * handler runs onServerTickForPlayer for every online player; it ends a pose on sneaking, on a
 * change to the remembered support block, or on losing the vehicle after a short grace period, and
 * it also sends queued action-bar messages.
 */
package com.valnevex.sitandlay;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SitandLay implements ModInitializer {
    public static final String MOD_ID = "sitandlay";

    /**
     * Maps a player UUID to the UUID of the seat entity they ride, and having a key means the
     * player is sitting. LAYING, CRAWLING, SPINNING, LAYING_BACK and LAYING_SIDE do the same for
     * the helper entity of their own pose.
     */
    private static final Map<UUID, UUID> SITTING = new HashMap<>();
    private static final Map<UUID, UUID> LAYING = new HashMap<>();
    private static final Map<UUID, UUID> CRAWLING = new HashMap<>();
    /**
     * Ticks left during which the tick handler skips the check that the player still rides the lay
     * entity. Starting a lay sets it to 5, and each tick lowers it by one; SIT_GRACE does the same
     * for the seat.
     */
    private static final Map<UUID, Integer> LAY_GRACE = new HashMap<>();
    private static final Map<UUID, Integer> SIT_GRACE = new HashMap<>();
    /**
     * Y the player had before sitting, or the top of a clicked seat block. The tick handler
     * teleports the player back to it on the first tick after the SITTING entry disappears,
     * whatever removed it.
     */
    private static final Map<UUID, Double> SIT_RETURN_Y = new HashMap<>();
    /**
     * At most one pending action-bar message per player, made of its translation key and the ticks
     * left before tickDelayedActionBar sends it. Queuing a new message replaces any message still
     * waiting.
     */
    private static final Map<UUID, String> DELAYED_ACTIONBAR_KEY = new HashMap<>();
    private static final Map<UUID, Integer> DELAYED_ACTIONBAR_TICKS = new HashMap<>();
    /**
     * Position and state of the block the sitting player rests on; if the state at that position
     * changes, the sit ends. The LAY_, LAYBACK_ and LAYSIDE_ pairs below play the same role for
     * their poses.
     */
    private static final Map<UUID, BlockPos> SIT_BLOCK_POS = new HashMap<>();
    private static final Map<UUID, BlockState> SIT_BLOCK_STATE = new HashMap<>();
    private static final Map<UUID, BlockPos> LAY_BLOCK_POS = new HashMap<>();
    private static final Map<UUID, BlockState> LAY_BLOCK_STATE = new HashMap<>();
    private static final Map<UUID, UUID> SPINNING = new HashMap<>();
    private static final Map<UUID, UUID> LAYING_BACK = new HashMap<>();
    private static final Map<UUID, Integer> LAYBACK_GRACE = new HashMap<>();
    private static final Map<UUID, BlockPos> LAYBACK_BLOCK_POS = new HashMap<>();
    private static final Map<UUID, BlockState> LAYBACK_BLOCK_STATE = new HashMap<>();

    private static final Map<UUID, UUID> LAYING_SIDE = new HashMap<>();
    private static final Map<UUID, Integer> LAYSIDE_GRACE = new HashMap<>();
    private static final Map<UUID, BlockPos> LAYSIDE_BLOCK_POS = new HashMap<>();
    private static final Map<UUID, BlockState> LAYSIDE_BLOCK_STATE = new HashMap<>();

    public static final Logger LOGGER = LoggerFactory.getLogger("sitandlay");

    @Override
    public void onInitialize() {
        // Runs before any callback is registered; the handlers below use ModEntities.SEAT, LAY,
        // CRAWL, SPIN, LAYBACK and LAYSIDE when they create pose entities.
        ModEntities.init();

        // Each command only toggles a pose for the player running it and reports 1.
        // getPlayerOrException throws when the source is not a player, so the commands fail when
        // run from the console.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("sit")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        toggleSit(player);
                        return 1;
                    })
            );

            dispatcher.register(Commands.literal("lay")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        toggleLay(player);
                        return 1;
                    })
            );

            dispatcher.register(Commands.literal("crawl")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        toggleCrawl(player);
                        return 1;
                    })
            );

            dispatcher.register(Commands.literal("spin")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        toggleSpin(player);
                        return 1;
                    })
            );

            dispatcher.register(Commands.literal("layback")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        toggleLayBack(player);
                        return 1;
                    })
            );
            // /layleft and /layright share the one LAYING_SIDE state, so either command ends
            // side-lying no matter which side it was started on.
            dispatcher.register(Commands.literal("layleft")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        toggleLaySide(player, true);
                        return 1;
                    })
            );

            dispatcher.register(Commands.literal("layright")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        toggleLaySide(player, false);
                        return 1;
                    })
            );
        });

        // A right click seats the player only when it uses the main hand, the hand is empty and
        // the player is in no pose. Every other case returns PASS, so the click is handled as
        // usual.
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            if (hand != InteractionHand.MAIN_HAND) {
                return InteractionResult.PASS;
            }

            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }

            if (!serverPlayer.getMainHandItem().isEmpty()) {
                return InteractionResult.PASS;
            }

            UUID id = serverPlayer.getUUID();
            if (SITTING.containsKey(id) || LAYING.containsKey(id) || CRAWLING.containsKey(id) || SPINNING.containsKey(id) || LAYING_BACK.containsKey(id) || LAYING_SIDE.containsKey(id)) {
                return InteractionResult.PASS;
            }

            BlockPos pos = hitResult.getBlockPos();
            BlockState state = serverPlayer.level().getBlockState(pos);

            if (!isSittableClickedBlock(state)) {
                return InteractionResult.PASS;
            }

            sitOnClickedBlock(serverPlayer, pos, state);
            // SUCCESS marks the click as handled by this callback after the player has been
            // seated.
            return InteractionResult.SUCCESS;
        });

        // END_SERVER_TICK fires once per server tick, so every pose check and delayed message
        // advances one step per tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                onServerTickForPlayer(player);
            }
        });
    }

    /**
     * The true flag sends the translated, gold text to the action bar instead of chat.
     */
    private static void showActionBar(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.GOLD), true);
    }

    // Queues the message; it is shown by tickDelayedActionBar once the delay runs out.
    private static void showActionBar(ServerPlayer player, String key, int delayTicks) {
        UUID id = player.getUUID();
        DELAYED_ACTIONBAR_KEY.put(id, key);
        DELAYED_ACTIONBAR_TICKS.put(id, delayTicks);
    }

    /**
     * Counts the delay down by one per tick and sends the message when it reaches zero. With a
     * delay of 2, the first tick stores 1 and the second tick computes 0 and sends it; a delay of
     * 0 or 1 sends it on the first tick.
     */
    private static void tickDelayedActionBar(ServerPlayer player) {
        UUID id = player.getUUID();

        if (!DELAYED_ACTIONBAR_TICKS.containsKey(id)) {
            return;
        }

        int ticks = DELAYED_ACTIONBAR_TICKS.get(id) - 1;
        if (ticks > 0) {
            DELAYED_ACTIONBAR_TICKS.put(id, ticks);
            return;
        }

        String key = DELAYED_ACTIONBAR_KEY.remove(id);
        DELAYED_ACTIONBAR_TICKS.remove(id);

        if (key != null) {
            showActionBar(player, key);
        }
    }



    /**
     * Judges blocks by their registry path. A path containing "stairs" must be a bottom-half
     * stair, and a path containing "slab" must be a bottom slab; a matching path without that
     * property is rejected. For example, oak_stairs with half=bottom passes, but with half=top it
     * fails, and a double slab fails.
     */
    private static boolean isSittableClickedBlock(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String name = id.getPath();

        if (name.contains("stairs")) {
            return state.hasProperty(StairBlock.HALF)
                    && state.getValue(StairBlock.HALF) == Half.BOTTOM;
        }

        if (name.contains("slab")) {
            return state.hasProperty(SlabBlock.TYPE)
                    && state.getValue(SlabBlock.TYPE) == SlabType.BOTTOM;
        }

        return false;
    }

    /**
     * Reached only from the use-block callback, which has already turned away players who are in
     * any pose.
     */
    private static void sitOnClickedBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        stopLay(player);
        stopLayBack(player);

        Level level = player.level();
        SeatEntity seat = new SeatEntity(ModEntities.SEAT, level);

        // The seat is centred on the block's X and Z at the block's base height.
        seat.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(seat);

        // The player is moved to the block's centre, so it stands up on top of the clicked block.
        SIT_RETURN_Y.put(player.getUUID(), pos.getY() + state.getCollisionShape(level, pos).max(Direction.Axis.Y));

        // The seat is mounted only after it has been added to the level. The SITTING entry records
        // its UUID so that the tick handler and stopSit can find it again.
        player.startRiding(seat, true, true);
        SITTING.put(player.getUUID(), seat.getUUID());
        SIT_GRACE.put(player.getUUID(), 5);
        // The clicked block itself is remembered, so breaking or changing it ends the sit.
        rememberSitBlock(player, pos, state);
        showActionBar(player, "message.sitandlay.sat_down", 2);
    }

    /**
     * Samples 0.05 below the feet, so a player standing on a block's top face gets that block and
     * not the air above it. For example, feet at Y 64.0 give 63.95, which is the block at Y 63; on
     * a bottom slab with its top at 64.5, feet at 64.5 give 64.45, which is the slab at Y 64.
     */
    private static BlockPos getBlockUnderPlayer(ServerPlayer player) {
        return BlockPos.containing(
                player.getX(),
                player.getY() - 0.05D,
                player.getZ()
        );
    }

    /**
     * Counts as support when the block under the feet has a non-empty collision shape; air, for
     * example, has an empty shape and fails.
     */
    private static boolean hasSolidSupportUnderPlayer(ServerPlayer player) {
        BlockPos pos = getBlockUnderPlayer(player);
        BlockState state = player.level().getBlockState(pos);
        return !state.getCollisionShape(player.level(), pos).isEmpty();
    }

    /**
     * The five can…Here checks differ only in the message key they queue, with a 2-tick delay,
     * when support is missing.
     */
    private static boolean canSitHere(ServerPlayer player) {
        if (!hasSolidSupportUnderPlayer(player)) {
            showActionBar(player, "message.sitandlay.cannot_sit_here", 2);
            return false;
        }
        return true;
    }

    private static boolean canLayHere(ServerPlayer player) {
        if (!hasSolidSupportUnderPlayer(player)) {
            showActionBar(player, "message.sitandlay.cannot_lay_here", 2);
            return false;
        }
        return true;
    }

    private static boolean canCrawlHere(ServerPlayer player) {
        if (!hasSolidSupportUnderPlayer(player)) {
            showActionBar(player, "message.sitandlay.cannot_crawl_here", 2);
            return false;
        }
        return true;
    }
    private static boolean canLayBackHere(ServerPlayer player) {
        if (!hasSolidSupportUnderPlayer(player)) {
            showActionBar(player, "message.sitandlay.cannot_lay_here", 2);
            return false;
        }
        return true;
    }

    private static boolean canLaySideHere(ServerPlayer player) {
        if (!hasSolidSupportUnderPlayer(player)) {
            showActionBar(player, "message.sitandlay.cannot_lay_here", 2);
            return false;
        }
        return true;
    }

    /**
     * Records the support block for the sit's block-change check. If that block has no collision,
     * it clears any old record instead, and then no block-change check runs for this sit.
     */
    private static void rememberBlockUnderPlayer(ServerPlayer player) {
        UUID id = player.getUUID();
        BlockPos pos = getBlockUnderPlayer(player);
        BlockState state = player.level().getBlockState(pos);

        if (!state.getCollisionShape(player.level(), pos).isEmpty()) {
            rememberSitBlock(player, pos, state);
        } else {
            SIT_BLOCK_POS.remove(id);
            SIT_BLOCK_STATE.remove(id);
        }
    }

    /**
     * immutable() stores a fixed position even when the caller passes a mutable BlockPos.
     */
    private static void rememberSitBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        UUID id = player.getUUID();
        SIT_BLOCK_POS.put(id, pos.immutable());
        SIT_BLOCK_STATE.put(id, state);
    }

    /**
     * Running /sit while already sitting stands the player up. Otherwise the player needs support
     * underneath; then the five other poses are stopped and a seat is spawned.
     */
    private static void toggleSit(ServerPlayer player) {
        if (SITTING.containsKey(player.getUUID())) {
            stopSit(player);
            showActionBar(player, "message.sitandlay.stood_up", 2);
            return;
        }

        if (!canSitHere(player)) {
            return;
        }

        stopLay(player);
        stopCrawl(player);
        stopSpin(player);
        stopLayBack(player);
        stopLaySide(player);

        Level level = player.level();
        SeatEntity seat = new SeatEntity(ModEntities.SEAT, level);
        // The seat goes half a block below the feet. SIT_RETURN_Y keeps the feet height from
        // before sitting so the player can be put back there.
        seat.setPos(player.getX(), player.getY() - 0.5, player.getZ());
        level.addFreshEntity(seat);

        SIT_RETURN_Y.put(player.getUUID(), player.getY());
        rememberBlockUnderPlayer(player);

        player.startRiding(seat, true, true);
        SITTING.put(player.getUUID(), seat.getUUID());
        SIT_GRACE.put(player.getUUID(), 5);
        showActionBar(player, "message.sitandlay.sat_down", 2);
    }

    /**
     * Also works for a player who is not sitting: the removes find nothing, and only the final
     * passenger check can act.
     */
    private static void stopSit(ServerPlayer player) {
        UUID id = player.getUUID();

        SIT_BLOCK_POS.remove(id);
        SIT_BLOCK_STATE.remove(id);

        UUID seatId = SITTING.remove(id);
        SIT_GRACE.remove(id);

        if (seatId != null) {
            Entity seat = player.level().getEntity(seatId);
            if (seat != null) {
                // The player is dismounted before the discard only when the vehicle is this seat.
                if (player.getVehicle() == seat) {
                    player.stopRiding();
                }
                seat.discard();
            }
        }

        // Leaves the player riding nothing, even when the vehicle is not the seat that was
        // recorded.
        if (player.isPassenger()) {
            player.stopRiding();
        }
    }

    private static void rememberLayBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        UUID id = player.getUUID();
        LAY_BLOCK_POS.put(id, pos.immutable());
        LAY_BLOCK_STATE.put(id, state);
    }

    private static void rememberLayBlockUnderPlayer(ServerPlayer player) {
        UUID id = player.getUUID();
        BlockPos pos = getBlockUnderPlayer(player);
        BlockState state = player.level().getBlockState(pos);

        if (!state.getCollisionShape(player.level(), pos).isEmpty()) {
            rememberLayBlock(player, pos, state);
        } else {
            LAY_BLOCK_POS.remove(id);
            LAY_BLOCK_STATE.remove(id);
        }
    }

    /**
     * Maps the facing direction to the lay entity's yaw: south gives 90, west 0, north -90 and
     * east 180. Any other direction falls back to 90.
     */
    private static float directionToLayYaw(Direction direction) {
        return switch (direction) {
            case SOUTH -> 90.0F;
            case WEST -> 0.0F;
            case NORTH -> -90.0F;
            case EAST -> 180.0F;
            default -> 90.0F;
        };
    }

    /**
     * Follows the same steps as toggleSit: stand up if already lying, otherwise require support,
     * stop the other five poses, then spawn and mount the lay entity.
     */
    private static void toggleLay(ServerPlayer player) {
        if (LAYING.containsKey(player.getUUID())) {
            stopLay(player);
            showActionBar(player, "message.sitandlay.stood_up", 2);
            return;
        }

        if (!canLayHere(player)) {
            return;
        }

        stopSit(player);
        stopCrawl(player);
        stopSpin(player);
        stopLayBack(player);
        stopLaySide(player);

        Level level = player.level();
        LayEntity lay = new LayEntity(ModEntities.LAY, level);

        Direction facing = player.getDirection();
        float layYaw = directionToLayYaw(facing);

        // The lay entity is placed at the player's feet.
        lay.setPos(player.getX(), player.getY(), player.getZ());

        lay.setYRot(layYaw);
        lay.setXRot(0.0F);
        lay.setLayYaw(layYaw);

        // The support block is read before the entity is added and the player is mounted, so it is
        // the block under the standing player.
        BlockPos supportPos = getBlockUnderPlayer(player);
        BlockState supportState = player.level().getBlockState(supportPos);

        level.addFreshEntity(lay);

        player.startRiding(lay, true, true);
        // The tick handler applies SLEEPING again on every tick while any lying pose is active.
        player.setPose(Pose.SLEEPING);

        LAYING.put(player.getUUID(), lay.getUUID());
        LAY_GRACE.put(player.getUUID(), 5);
        rememberLayBlock(player, supportPos, supportState);
        showActionBar(player, "message.sitandlay.laid_down", 2);
    }

    /**
     * Resets the pose to STANDING every time, even for a player who was not lying, because every
     * other toggle calls this method before starting.
     */
    private static void stopLay(ServerPlayer player) {
        UUID id = player.getUUID();

        LAY_BLOCK_POS.remove(id);
        LAY_BLOCK_STATE.remove(id);

        UUID layId = LAYING.remove(id);
        LAY_GRACE.remove(id);

        if (layId != null) {
            Entity lay = player.level().getEntity(layId);
            if (lay != null) {
                if (player.getVehicle() == lay) {
                    player.stopRiding();
                }
                lay.discard();
            }
        }

        if (player.isPassenger()) {
            player.stopRiding();
        }

        player.setPose(Pose.STANDING);
    }


    /**
     * Crawling does not mount the player. The crawl entity carries the owner's UUID, and the tick
     * handler moves it to the player each tick.
     */
    private static void toggleCrawl(ServerPlayer player) {
        UUID id = player.getUUID();

        if (CRAWLING.containsKey(id)) {
            stopCrawl(player);
            showActionBar(player, "message.sitandlay.stood_up", 2);
            return;
        }

        if (!canCrawlHere(player)) {
            return;
        }

        stopSit(player);
        stopLay(player);
        stopSpin(player);
        stopLayBack(player);
        stopLaySide(player);

        Level level = player.level();
        CrawlEntity crawl = new CrawlEntity(ModEntities.CRAWL, level);
        crawl.setOwnerUUID(id);
        crawl.setPos(player.getX(), player.getY(), player.getZ());

        level.addFreshEntity(crawl);

        CRAWLING.put(id, crawl.getUUID());
        showActionBar(player, "message.sitandlay.started_crawling", 2);
    }

    /**
     * The pose is reset only when a crawl entry existed, unlike stopLay.
     */
    private static void stopCrawl(ServerPlayer player) {
        UUID id = player.getUUID();
        UUID crawlId = CRAWLING.remove(id);

        if (crawlId != null) {
            Entity crawl = player.level().getEntity(crawlId);
            if (crawl != null) {
                crawl.discard();
            }

            player.setPose(Pose.STANDING);
        }
    }
    /**
     * Spinning needs no support check, so it can start in mid-air.
     */
    private static void toggleSpin(ServerPlayer player) {
        UUID id = player.getUUID();

        if (SPINNING.containsKey(id)) {
            stopSpin(player);
            showActionBar(player, "message.sitandlay.stopped_spinning", 2);
            return;
        }

        stopSit(player);
        stopLay(player);
        stopCrawl(player);
        stopLayBack(player);
        stopLaySide(player);

        Level level = player.level();
        SpinEntity spin = new SpinEntity(ModEntities.SPIN, level);

        spin.setOwnerUUID(id);

        spin.setPos(player.getX(), player.getY(), player.getZ());

        level.addFreshEntity(spin);

        SPINNING.put(id, spin.getUUID());
        showActionBar(player, "message.sitandlay.started_spinning", 2);
    }

    /**
     * Like stopCrawl, this resets the pose only when the player was spinning.
     */
    private static void stopSpin(ServerPlayer player) {
        UUID id = player.getUUID();

        UUID spinId = SPINNING.remove(id);

        if (spinId != null) {
            Entity spin = player.level().getEntity(spinId);

            if (spin != null) {
                spin.discard();
            }
            player.setPose(Pose.STANDING);
        }
    }
    private static void rememberLayBackBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        UUID id = player.getUUID();

        LAYBACK_BLOCK_POS.put(id, pos.immutable());

        LAYBACK_BLOCK_STATE.put(id, state);
    }

    /**
     * Each result is the lay yaw for the same facing turned by 180 degrees. For example, north
     * gives 90 here against -90 in directionToLayYaw.
     */
    private static float directionToLayBackYaw(Direction direction) {
        return switch (direction) {
            case SOUTH -> -90.0F;

            case WEST -> 180.0F;

            case NORTH -> 90.0F;

            case EAST -> 0.0F;

            default -> -90.0F;

        };
    }

    /**
     * Follows the same steps as toggleLay, except that it spawns a LayBackEntity with its own yaw.
     */
    private static void toggleLayBack(ServerPlayer player) {
        if (LAYING_BACK.containsKey(player.getUUID())) {
            stopLayBack(player);
            showActionBar(player, "message.sitandlay.stood_up", 2);
            return;
        }

        if (!canLayBackHere(player)) {
            return;
        }

        stopSit(player);
        stopLay(player);
        stopCrawl(player);
        stopSpin(player);
        stopLaySide(player);

        Level level = player.level();
        LayBackEntity layBack = new LayBackEntity(ModEntities.LAYBACK, level);

        Direction facing = player.getDirection();
        float layBackYaw = directionToLayBackYaw(facing);

        layBack.setPos(player.getX(), player.getY(), player.getZ());

        layBack.setYRot(layBackYaw);
        layBack.setXRot(0.0F);
        layBack.setLayBackYaw(layBackYaw);

        BlockPos supportPos = getBlockUnderPlayer(player);
        BlockState supportState = player.level().getBlockState(supportPos);

        level.addFreshEntity(layBack);

        player.startRiding(layBack, true, true);
        player.setPose(Pose.SLEEPING);

        LAYING_BACK.put(player.getUUID(), layBack.getUUID());
        LAYBACK_GRACE.put(player.getUUID(), 5);
        rememberLayBackBlock(player, supportPos, supportState);
        showActionBar(player, "message.sitandlay.laid_back", 2);
    }

    /**
     * Follows the same steps as stopLay: clear the block snapshot, entry and grace, discard the
     * entity, dismount, and reset to STANDING.
     */
    private static void stopLayBack(ServerPlayer player) {
        UUID id = player.getUUID();

        LAYBACK_BLOCK_POS.remove(id);

        LAYBACK_BLOCK_STATE.remove(id);

        UUID layBackId = LAYING_BACK.remove(id);

        LAYBACK_GRACE.remove(id);

        if (layBackId != null) {
            Entity layBack = player.level().getEntity(layBackId);

            if (layBack != null) {
                if (player.getVehicle() == layBack) {
                    player.stopRiding();
                }
                layBack.discard();
            }
        }

        if (player.isPassenger()) {
            player.stopRiding();
        }

        player.setPose(Pose.STANDING);
    }

    private static void rememberLaySideBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        UUID id = player.getUUID();
        LAYSIDE_BLOCK_POS.put(id, pos.immutable());
        LAYSIDE_BLOCK_STATE.put(id, state);
    }

    private static float directionToLayLeftYaw(Direction direction) {
        return switch (direction) {
            case SOUTH -> 90.0F;
            case WEST -> 0.0F;
            case NORTH -> -90.0F;
            case EAST -> 180.0F;
            default -> 90.0F;
        };
    }

    private static float directionToLayRightYaw(Direction direction) {
        return switch (direction) {
            case SOUTH -> 90.0F;
            case WEST -> 0.0F;
            case NORTH -> -90.0F;
            case EAST -> 180.0F;
            default -> 90.0F;
        };
    }

    /**
     * The roll is -90 for the left side and 90 for the right, and it is stored on the entity
     * together with the yaw.
     */
    private static float getLaySideRoll(boolean left) {
        return left ? -90.0F : 90.0F;
    }

    /**
     * Either side command ends an existing side-lying pose; a new pose starts only with support
     * underneath and after the five other poses are stopped.
     */
    private static void toggleLaySide(ServerPlayer player, boolean left) {
        if (LAYING_SIDE.containsKey(player.getUUID())) {
            stopLaySide(player);
            showActionBar(player, "message.sitandlay.stood_up", 2);
            return;
        }

        if (!canLaySideHere(player)) {
            return;
        }

        stopSit(player);
        stopLay(player);
        stopLayBack(player);
        stopCrawl(player);
        stopSpin(player);

        Level level = player.level();
        LaySideEntity laySide = new LaySideEntity(ModEntities.LAYSIDE, level);

        Direction facing = player.getDirection();
        // The side picks the yaw table; for example, a player facing east gets yaw 180.
        float laySideYaw = left ? directionToLayLeftYaw(facing) : directionToLayRightYaw(facing);
        float laySideRoll = getLaySideRoll(left);

        laySide.setPos(player.getX(), player.getY(), player.getZ());

        laySide.setYRot(laySideYaw);
        laySide.setXRot(0.0F);

        laySide.setLaySideYaw(laySideYaw);
        laySide.setLaySideRoll(laySideRoll);

        BlockPos supportPos = getBlockUnderPlayer(player);
        BlockState supportState = player.level().getBlockState(supportPos);

        level.addFreshEntity(laySide);

        player.startRiding(laySide, true, true);
        player.setPose(Pose.SLEEPING);

        LAYING_SIDE.put(player.getUUID(), laySide.getUUID());
        LAYSIDE_GRACE.put(player.getUUID(), 5);

        rememberLaySideBlock(player, supportPos, supportState);

        showActionBar(player, left ? "message.sitandlay.laid_left" : "message.sitandlay.laid_right", 2);
    }

    /**
     * Follows the same steps as stopLay, for the side-lying maps.
     */
    private static void stopLaySide(ServerPlayer player) {
        UUID id = player.getUUID();

        LAYSIDE_BLOCK_POS.remove(id);
        LAYSIDE_BLOCK_STATE.remove(id);

        UUID laySideId = LAYING_SIDE.remove(id);
        LAYSIDE_GRACE.remove(id);

        if (laySideId != null) {
            Entity laySide = player.level().getEntity(laySideId);

            if (laySide != null) {
                if (player.getVehicle() == laySide) {
                    player.stopRiding();
                }

                laySide.discard();
            }
        }

        if (player.isPassenger()) {
            player.stopRiding();
        }

        player.setPose(Pose.STANDING);
    }

    /**
     * Handles poses in a fixed order: side, back, spin, crawl, sit, then lay. The spin and crawl
     * branches always return, so later checks never see those players, and any branch that ends a
     * pose also returns, so nothing more is done for that player on that tick.
     */
    private static void onServerTickForPlayer(ServerPlayer player) {
        UUID id = player.getUUID();

        // The pose is applied before any other check, and only when it is not already SLEEPING.
        if ((LAYING.containsKey(id) || LAYING_BACK.containsKey(id) || LAYING_SIDE.containsKey(id))
                && player.getPose() != Pose.SLEEPING) {
            player.setPose(Pose.SLEEPING);
        }

        tickDelayedActionBar(player);

        // Put the player back at the return height once they are no longer sitting.
        if (!SITTING.containsKey(id) && SIT_RETURN_Y.containsKey(id)) {
            // This runs before the pose checks, so a sit ended further down in this method is
            // returned from on the next tick.
            double returnY = SIT_RETURN_Y.remove(id);
            player.teleportTo(player.getX(), returnY, player.getZ());
        }

        // The grace value used below is the one read before the decrement. After the 5 set on
        // start, ticks one to five read 5 down to 1 and skip the vehicle check, and the sixth tick
        // reads 0 and applies it.
        if (LAYING_SIDE.containsKey(id)) {
            UUID laySideId = LAYING_SIDE.get(id);
            int grace = LAYSIDE_GRACE.getOrDefault(id, 0);

            if (grace > 0) {
                LAYSIDE_GRACE.put(id, grace - 1);
            }

            BlockPos laySideBlockPos = LAYSIDE_BLOCK_POS.get(id);
            BlockState oldLaySideBlockState = LAYSIDE_BLOCK_STATE.get(id);

            if (laySideBlockPos != null && oldLaySideBlockState != null) {
                BlockState currentState = player.level().getBlockState(laySideBlockPos);

                // Any change of state at the remembered position, such as the block being broken
                // or replaced, ends the pose.
                if (!currentState.equals(oldLaySideBlockState)) {
                    stopLaySide(player);
                    showActionBar(player, "message.sitandlay.stood_up", 2);
                    return;
                }
            }

            // Sneaking ends the pose on the tick it is seen.
            if (player.isShiftKeyDown()) {
                stopLaySide(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }

            Entity vehicle = player.getVehicle();

            // Once grace has run out, the pose ends when the player rides nothing or rides a
            // vehicle other than the recorded one.
            if (grace <= 0 && (vehicle == null || vehicle.getUUID() != laySideId)) {
                stopLaySide(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }

            // Zeroing the velocity every tick stops movement while lying.
            player.setDeltaMovement(0.0, 0.0, 0.0);
        }

        // Applies the same grace, block-change, sneak and vehicle checks to the back-lying pose.
        if (LAYING_BACK.containsKey(id)) {
            UUID layBackId = LAYING_BACK.get(id);
            int grace = LAYBACK_GRACE.getOrDefault(id, 0);

            if (grace > 0) {
                LAYBACK_GRACE.put(id, grace - 1);
            }

            BlockPos layBackBlockPos = LAYBACK_BLOCK_POS.get(id);
            BlockState oldLayBackBlockState = LAYBACK_BLOCK_STATE.get(id);

            if (layBackBlockPos != null && oldLayBackBlockState != null) {
                BlockState currentState = player.level().getBlockState(layBackBlockPos);

                if (!currentState.equals(oldLayBackBlockState)) {
                    stopLayBack(player);
                    showActionBar(player, "message.sitandlay.stood_up", 2);
                    return;
                }
            }

            if (player.isShiftKeyDown()) {
                stopLayBack(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }

            Entity vehicle = player.getVehicle();

            if (grace <= 0 && (vehicle == null || vehicle.getUUID() != layBackId)) {
                stopLayBack(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }

            player.setDeltaMovement(0.0, 0.0, 0.0);
        }


        // The spin entity follows the player each tick; if the level no longer finds the entity,
        // the spin ends.
        if (SPINNING.containsKey(id)) {
            UUID spinId = SPINNING.get(id);

            Entity spin = player.level().getEntity(spinId);
            if (spin == null) {
                stopSpin(player);
                showActionBar(player, "message.sitandlay.stopped_spinning", 2);
                return;
            }

            spin.setPos(player.getX(), player.getY(), player.getZ());

            if (player.isShiftKeyDown()) {
                stopSpin(player);
                showActionBar(player, "message.sitandlay.stopped_spinning", 2);
                return;
            }

            // The early return skips the crawl, sit and lay checks for a spinning player.
            return;
        }

        if (CRAWLING.containsKey(id)) {
            UUID crawlId = CRAWLING.get(id);

            Entity crawl = player.level().getEntity(crawlId);
            if (crawl == null) {
                stopCrawl(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }

            crawl.setPos(player.getX(), player.getY(), player.getZ());

            if (player.isShiftKeyDown()) {
                stopCrawl(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }

            // Unlike spinning, crawling also ends when the player loses support, for example by
            // moving off an edge.
            if (!hasSolidSupportUnderPlayer(player)) {
                stopCrawl(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }


            return;
        }

        // Applies the same grace, block-change, sneak and vehicle checks as the lying poses, using
        // the seat entity.
        if (SITTING.containsKey(id)) {
            UUID seatId = SITTING.get(id);

            int grace = SIT_GRACE.getOrDefault(id, 0);

            if (grace > 0) {
                SIT_GRACE.put(id, grace - 1);
            }

            BlockPos sitBlockPos = SIT_BLOCK_POS.get(id);
            BlockState oldSitBlockState = SIT_BLOCK_STATE.get(id);

            if (sitBlockPos != null && oldSitBlockState != null) {
                BlockState currentState = player.level().getBlockState(sitBlockPos);
                // For example, a bottom-slab seat that becomes a double slab changes state and
                // stands the player up.
                if (!currentState.equals(oldSitBlockState)) {
                    stopSit(player);
                    showActionBar(player, "message.sitandlay.stood_up", 2);
                    return;
                }
            }

            if (player.isShiftKeyDown()) {
                stopSit(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }

            Entity vehicle = player.getVehicle();

            if (grace <= 0 && (vehicle == null || vehicle.getUUID() != seatId)) {
                stopSit(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }

            player.setDeltaMovement(0.0, 0.0, 0.0);

        }

        // Lay is handled last, outside any block, with the same steps as the other ridden poses.
        if (!LAYING.containsKey(id)) {
            return;
        }

        UUID layId = LAYING.get(id);

        int grace = LAY_GRACE.getOrDefault(id, 0);
        if (grace > 0) {
            LAY_GRACE.put(id, grace - 1);
        }

        BlockPos layBlockPos = LAY_BLOCK_POS.get(id);
        BlockState oldLayBlockState = LAY_BLOCK_STATE.get(id);

        if (layBlockPos != null && oldLayBlockState != null) {
            BlockState currentState = player.level().getBlockState(layBlockPos);

            if (!currentState.equals(oldLayBlockState)) {
                stopLay(player);
                showActionBar(player, "message.sitandlay.stood_up", 2);
                return;
            }
        }

        if (player.isShiftKeyDown()) {
            stopLay(player);
            showActionBar(player, "message.sitandlay.stood_up", 2);
            return;
        }

        Entity vehicle = player.getVehicle();

        // With grace used up, a player no longer on the recorded lay entity is stood up.
        if (grace <= 0 && (vehicle == null || vehicle.getUUID() != layId)) {
            stopLay(player);
            showActionBar(player, "message.sitandlay.stood_up", 2);
            return;
        }

        // The velocity is zeroed only for a player still lying after every check above.
        player.setDeltaMovement(0.0, 0.0, 0.0);
    }
}
