/*
 * Sets up the client side of the mod: seven pose key mappings under one shared category, the
 * invisible marker renderers, and a hook that runs after every client tick. Each tick,
 * ClientLayPoseHandler.onClientTick reads these keys with consumeClick and sends the matching
 * command, then syncs the camera and player poses.
 */
package com.valnevex.sitandlay.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.valnevex.sitandlay.SitandLay;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class SitandLayClient implements ClientModInitializer {
    /**
     * The category is built before the key mappings below, because each KeyMapping constructor
     * takes it and static fields are set up in the order they are written.
     */
    private static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("sitandlay", "sitandlay"));
    /**
     * Sit is the only key with a default binding, right shift. The other six start as
     * InputConstants.UNKNOWN and stay unbound until the player assigns them in the controls
     * screen.
     */
    public static final KeyMapping SIT_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.sitandlay.sit", InputConstants.Type.KEYBOARD, InputConstants.getKey("key.keyboard.right.shift").getValue(),
            KEY_CATEGORY));
    public static final KeyMapping LAY_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.sitandlay.lay", InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(), KEY_CATEGORY));
    public static final KeyMapping LAYBACK_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.sitandlay.layback", InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(), KEY_CATEGORY));
    public static final KeyMapping LAYLEFT_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.sitandlay.layleft", InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(), KEY_CATEGORY));
    public static final KeyMapping LAYRIGHT_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.sitandlay.layright", InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(), KEY_CATEGORY));
    public static final KeyMapping CRAWL_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.sitandlay.crawl", InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(), KEY_CATEGORY));
    public static final KeyMapping SPIN_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.sitandlay.spin", InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(), KEY_CATEGORY));

    @Override
    public void onInitializeClient() {
        // Logs a start line and the local user's name before anything is registered.
        SitandLay.LOGGER.info("sitandlay: client initializer running");
        SitandLay.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
        ClientSetup.register();
        // The lambda ignores its client argument, because onClientTick fetches
        // Minecraft.getInstance() itself.
        ClientTickEvents.END_CLIENT_TICK.register(client -> ClientLayPoseHandler.onClientTick());
    }
}
