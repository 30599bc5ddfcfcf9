/*
 * Registers a renderer that draws nothing for each of six mod entity types (seat, lay, crawl,
 * spin, lay-back and lay-side). The entities can then exist in the client world, serving as
 * vehicles or markers, while staying invisible.
 */
package com.valnevex.sitandlay;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "sitandlay", value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw EntityType cast lets the generic EmptyRenderer constructor reference satisfy the
        // registration signature.
        event.registerEntityRenderer((EntityType) ModEntities.SEAT.get(), EmptyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.LAY.get(), EmptyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.CRAWL.get(), EmptyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.SPIN.get(), EmptyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.LAYBACK.get(), EmptyRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.LAYSIDE.get(), EmptyRenderer::new);
    }

    /**
     * An entity renderer that doesn't actually render anything.
     * Used for the mod's internal seat, lay, crawl and spin entities.
     */
    public static class EmptyRenderer<T extends Entity> extends EntityRenderer<T> {
        public EmptyRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public boolean shouldRender(T entity, Frustum frustum, double x, double y, double z) {
            // Returning false makes the renderer skip every instance, whatever its position or the
            // frustum.
            return false;
        }

        @Override
        public ResourceLocation getTextureLocation(T entity) {
            // No texture is supplied; the false from shouldRender keeps the renderer from drawing.
            return null;
        }
    }
}
