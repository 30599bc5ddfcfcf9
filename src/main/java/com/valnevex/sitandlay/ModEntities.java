package com.valnevex.sitandlay;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * The helper entity types behind each pose, registered under the mod id. They are saved like any
 * entity, since a vehicle that cannot be saved takes no riders.
 */
public class ModEntities {
    public static final EntityType<SeatEntity> SEAT = register("seat", SeatEntity::new);
    public static final EntityType<LayEntity> LAY = register("lay", LayEntity::new);
    public static final EntityType<CrawlEntity> CRAWL = register("crawl", CrawlEntity::new);
    public static final EntityType<SpinEntity> SPIN = register("spin", SpinEntity::new);
    public static final EntityType<LayBackEntity> LAYBACK = register("layback", LayBackEntity::new);
    public static final EntityType<LaySideEntity> LAYSIDE = register("layside", LaySideEntity::new);

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath(SitandLay.MOD_ID, name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(factory, MobCategory.MISC).sized(0.0F, 0.0F).build(key));
    }

    /**
     * Loading this class registers the types above.
     */
    public static void init() {
    }
}
