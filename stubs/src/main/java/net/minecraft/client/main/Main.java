// Stand-in for Minecraft's client main: starts the mods as Fabric would, boots a flat world with one player,
// then reads the player's input from stdin, one verb a line, and prints what the player would see.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        String username = "Player";
        // Only --username is read; Minecraft's main parses many options with jopt-simple and opens
        // the game window rather than reading stdin.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--username")) {
                username = args[i + 1];
            }
        }
        Minecraft minecraft = start(username, System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                handle(minecraft, line.trim());
            }
        }
    }

    /** Launches the mods (once a run), then a new world with one player; what the player sees goes to out. */
    public static Minecraft start(String username, Consumer<String> out) {
        Minecraft minecraft = new Minecraft(username, out);
        FabricLoaderImpl.launch();
        Language.load(minecraft.options.languageCode);
        minecraft.startWorld();
        return minecraft;
    }

    /** Runs one line of input, then prints the player's state. */
    public static void handle(Minecraft minecraft, String line) {
        String[] words = line.split("\\s+");
        ServerPlayer player = minecraft.getSingleplayerServer().getPlayerList().getPlayers().get(0);
        try {
            switch (words[0]) {
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        minecraft.tick();
                    }
                }
                case "sneak" -> player.setShiftKeyDown(words[1].equals("on"));
                case "look" -> player.setYRot(Float.parseFloat(words[1]));
                case "tp" -> player.teleportTo(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]));
                case "setblock" -> player.level().setBlock(pos(words), parseState(words[4]));
                case "use" -> use(minecraft, player, pos(words));
                case "press" -> KeyMapping.click(InputConstants.getKey(words[1]));
                case "bind" -> bind(minecraft, words[1], words[2]);
                case "render" -> render(minecraft);
                default -> {
                    if (!line.startsWith("/")) {
                        throw new IllegalArgumentException("unknown verb " + words[0]);
                    }
                    minecraft.player.connection.sendCommand(line.substring(1));
                }
            }
        } catch (RuntimeException e) {
            minecraft.say("error: " + e.getMessage());
        }
        minecraft.level.syncFrom(player.level());
        minecraft.say(status(minecraft));
    }

    private static BlockPos pos(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** "id" or "id[prop=value,...]". */
    private static BlockState parseState(String text) {
        int open = text.indexOf('[');
        Identifier id = Identifier.parse(open < 0 ? text : text.substring(0, open));
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + id);
        }
        BlockState state = block.defaultBlockState();
        if (open >= 0) {
            for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=");
                state = withValue(state, block.getProperty(kv[0]), kv[1]);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        T parsed = property == null ? null : property.getValue(value);
        if (parsed == null) {
            throw new IllegalArgumentException("bad property " + value);
        }
        return state.setValue(property, parsed);
    }

    /** A right click on a block: each hand in turn, on the client, then on the server, until one is not PASS. */
    private static void use(Minecraft minecraft, ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos);
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            result = UseBlockCallback.EVENT.invoker().interact(minecraft.player, minecraft.level, hand, hit);
            if (result == InteractionResult.PASS) {
                result = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
            }
            if (result != InteractionResult.PASS) {
                break;
            }
        }
        minecraft.say("use " + BuiltInRegistries.BLOCK.getKey(player.level().getBlockState(pos).getBlock()) + ": "
                + (result == InteractionResult.PASS ? "normal use" : result));
    }

    /** As the controls screen does: the mapping of that name now answers that key. */
    private static void bind(Minecraft minecraft, String name, String key) {
        for (KeyMapping mapping : KeyMapping.ALL) {
            if (mapping.getName().equals(name)) {
                mapping.setKey(InputConstants.getKey(key));
                minecraft.say(Language.getInstance().getOrDefault(mapping.getCategory().label()) + " / "
                        + Language.getInstance().getOrDefault(name) + ": " + mapping.getKey().getName());
                return;
            }
        }
        throw new IllegalArgumentException("no key mapping " + name);
    }

    @SuppressWarnings("unchecked")
    private static void render(Minecraft minecraft) {
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            EntityRenderer<Entity, EntityRenderState> renderer =
                    (EntityRenderer<Entity, EntityRenderState>) minecraft.getEntityRenderDispatcher().getRenderer(entity);
            String name = entity instanceof Player player ? player.getScoreboardName()
                    : String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
            if (renderer == null) {
                minecraft.say(name + ": no renderer");
            } else if (!renderer.shouldRender(entity, new Frustum(), entity.getX(), entity.getY(), entity.getZ())) {
                minecraft.say(name + ": not drawn");
            } else {
                EntityRenderState state = renderer.createRenderState(entity, 1.0F);
                PoseStack poseStack = new PoseStack();
                renderer.render(state, poseStack);
                if (state instanceof AvatarRenderState avatar) {
                    minecraft.say(String.format(Locale.ROOT, "%s: drawn, pose %s, xRot %.1f, bed %s, passenger %s,"
                                    + " rotations %s, head pitch %.3f", name, avatar.pose, avatar.xRot,
                            avatar.bedOrientation, avatar.isPassenger, poseStack.rotations(),
                            minecraft.getEntityRenderDispatcher().getPlayerRenderer().getModel().head.xRot));
                } else {
                    minecraft.say(name + ": drawn");
                }
            }
        }
    }

    private static String status(Minecraft minecraft) {
        Player player = minecraft.player;
        Entity vehicle = player.getVehicle();
        return String.format(Locale.ROOT, "%s at %.2f %.2f %.2f, pose %s, vehicle %s, height %.2f, camera %s",
                player.getScoreboardName(), player.getX(), player.getY(), player.getZ(), player.getPose(),
                vehicle == null ? "none" : BuiltInRegistries.ENTITY_TYPE.getKey(vehicle.getType()),
                player.getBbHeight(), minecraft.options.getCameraType());
    }
}
