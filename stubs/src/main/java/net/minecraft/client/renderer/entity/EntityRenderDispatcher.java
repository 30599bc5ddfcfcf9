// Stand-in for Minecraft's EntityRenderDispatcher: one renderer per entity type, and the player renderer.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    /**
     * A single player renderer serves every player here, whereas Minecraft picks one by the
     * player's skin model.
     */
    private final AvatarRenderer playerRenderer;

    public EntityRenderDispatcher() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        EntityRendererRegistry.PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        playerRenderer = new AvatarRenderer(context);
    }

    public AvatarRenderer getPlayerRenderer() {
        return playerRenderer;
    }

    /** Null where no renderer was registered for the entity's type. */
    public EntityRenderer<?, ?> getRenderer(Entity entity) {
        return entity instanceof Player ? playerRenderer : renderers.get(entity.getType());
    }
}
