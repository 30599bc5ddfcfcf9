/*
 * Registers one invisible renderer, EmptyRenderer, for each of the six pose marker entity types.
 * The seat, lay, crawl, spin, layback and layside entities then exist in the client world without
 * being drawn. ClientLayPoseHandler still finds them by scanning the level's entities.
 */
package com.valnevex.sitandlay.client;

import com.valnevex.sitandlay.ModEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public class ClientSetup {
    public static void register() {
        // Every type shares the same constructor reference, so a new marker type only needs one
        // more line here.
        EntityRendererRegistry.register(ModEntities.SEAT,
                ClientSetup.EmptyRenderer::new);
        EntityRendererRegistry.register(ModEntities.LAY,
                ClientSetup.EmptyRenderer::new);
        EntityRendererRegistry.register(ModEntities.CRAWL,
                ClientSetup.EmptyRenderer::new);
        EntityRendererRegistry.register(ModEntities.SPIN,
                ClientSetup.EmptyRenderer::new);
        EntityRendererRegistry.register(ModEntities.LAYBACK,
                ClientSetup.EmptyRenderer::new);
        EntityRendererRegistry.register(ModEntities.LAYSIDE,
                ClientSetup.EmptyRenderer::new);
    }

    /**
     * Invisible renderer for all custom pose marker entities.
     */
    public static class EmptyRenderer<T extends Entity> extends EntityRenderer<T, EntityRenderState> {
        public EmptyRenderer(final EntityRendererProvider.Context context) {
            super(context);
        }

        /**
         * Returning false for every entity and position skips drawing, so the marker stays hidden
         * wherever it is.
         */
        @Override
        public boolean shouldRender(final T entity, final Frustum frustum, final double x, final double y, final double z) {
            return false;
        }

        /**
         * A plain base state is enough, because this renderer adds no fields of its own.
         */
        @Override
        public EntityRenderState createRenderState() {
            return new EntityRenderState();
        }

        public Identifier getTextureLocation(final EntityRenderState state) {
            return null;
        }
    }
}
