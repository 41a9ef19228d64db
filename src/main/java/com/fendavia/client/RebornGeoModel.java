/*
 * Maps a mob id to the GeckoLib model, texture and animation resources under the
 * "aether_bedrock_mobs_reborn" namespace. The model and animation lookups share one id-to-name
 * table, with any id lacking its own case falling back to "twinkler". The model lookup reads the
 * id from the render state and the animation lookup reads it from the entity. The texture path
 * comes straight from the state's texture field, so the renderer must fill id and texture before
 * the model is asked for resources.
 */
package com.fendavia.client;

import com.fendavia.entity.RebornMobEntity;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public final class RebornGeoModel extends GeoModel<RebornMobEntity> {
    /**
     * True only for the exact ids listed; any other spelling gives false, and a null id throws
     * NullPointerException from the string switch.
     */
    public static boolean supports(String id) {
        return switch (id) {
            case "aether_naga", "buterfly", "crystalitegolem", "crystaliteminion", "guardianangel", "mutatedcritter",
                 "percipitus", "saltcrab", "eldershulker", "saltcrabking", "shimaenaga", "spirit", "twinkler" -> true;
            default -> false;
        };
    }

    @Override
    public Identifier getModelResource(GeoRenderState state) {
        // The cast assumes the state was built by RebornGeoRenderer; any other state type throws
        // ClassCastException here.
        String id = ((RebornRenderState) state).id;
        String model = switch (id) {
            case "aether_naga" -> "slider";
            case "crystalitegolem" -> "crystalite_golem";
            case "crystaliteminion" -> "crystalite_minion";
            case "guardianangel" -> "guardian_angel_m";
            case "mutatedcritter" -> "mutated_critter";
            case "percipitus" -> "percipitus";
            case "saltcrab" -> "salt_crab";
            case "shimaenaga" -> "shima_enaga";
            case "spirit" -> "spirit";
            case "saltcrabking" -> "salt_crab_king";
            case "eldershulker" -> "elder_shulker";
            // Covers "twinkler" itself and every id without a case of its own.
            default -> "twinkler";
        };
        return Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", model);
    }

    @Override
    public Identifier getTextureResource(GeoRenderState state) {
        // A texture name of "salt_crab", for example, resolves to textures/entities/salt_crab.png
        // in the mod namespace.
        return Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn",
                "textures/entities/" + ((RebornRenderState) state).texture + ".png");
    }

    @Override
    public Identifier getAnimationResource(RebornMobEntity entity) {
        // Same table as getModelResource but keyed from the entity, so a new id must be added to
        // both switches to keep model and animation matched.
        String animation = switch (entity.getIdPath()) {
            case "aether_naga" -> "slider";
            case "crystalitegolem" -> "crystalite_golem";
            case "crystaliteminion" -> "crystalite_minion";
            case "guardianangel" -> "guardian_angel_m";
            case "mutatedcritter" -> "mutated_critter";
            case "percipitus" -> "percipitus";
            case "saltcrab" -> "salt_crab";
            case "shimaenaga" -> "shima_enaga";
            case "spirit" -> "spirit";
            case "saltcrabking" -> "salt_crab_king";
            case "eldershulker" -> "elder_shulker";
            default -> "twinkler";
        };
        return Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", animation);
    }
}
