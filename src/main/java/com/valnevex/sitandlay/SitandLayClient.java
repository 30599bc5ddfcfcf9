package com.valnevex.sitandlay;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = "sitandlay", dist = Dist.CLIENT)
// EventBusSubscriber registers all static methods in the class annotated with @SubscribeEvent
@EventBusSubscriber(modid = "sitandlay", value = Dist.CLIENT)
public class SitandLayClient {
    /**
     * NeoForge passes this mod's container to the constructor.
     */
    public SitandLayClient(ModContainer container) {
        // Allows NeoForge to create a config screen for this mod's configs.
        // The config screen is accessed by going to the Mods screen > clicking on the mod > clicking on config.
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        SitandLay.LOGGER.info("HELLO FROM CLIENT SETUP");
        // Logs the signed-in account name once, when client setup runs.
        SitandLay.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }
}
