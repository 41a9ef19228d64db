/*
 * Rewrites the key argument at the start of NamespacedWrapper's holder lookup, under both listed
 * method names, so that matching keys in "aether_bedrock_mobs_reborn" are looked up under
 * "aether_dragon" instead. remap = false means the target strings are used exactly as written.
 */
package com.fendavia.mixin.sharedcontent;

import com.fendavia.registry.SharedContentMigration;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(targets = "net.minecraftforge.registries.NamespacedWrapper", remap = false)
public abstract class LegacyBlockHolderMixin {

    // Redirects lookups of migrated blocks from this mod's namespace to the shared "aether_dragon" namespace.
    @ModifyVariable(
            method = {
                    "getHolder(Lnet/minecraft/resources/ResourceKey;)Ljava/util/Optional;",
                    "m_203636_(Lnet/minecraft/resources/ResourceKey;)Ljava/util/Optional;"
            },
            at = @At("HEAD"),
            argsOnly = true,
            remap = false
    )
    private ResourceKey<?> fendaVia$resolveLegacyBlock(ResourceKey<?> key) {
        ResourceLocation id = key.m_135782_();
        // All three checks must pass: the key's registry is Registries.f_256747_, its namespace
        // matches exactly, and its path is in BLOCK_IDS.
        if (key.m_135783_(Registries.f_256747_)
                && id.m_135827_().equals("aether_bedrock_mobs_reborn")
                && SharedContentMigration.BLOCK_IDS.contains(id.m_135815_())) {
            // Only the namespace changes: "aether_bedrock_mobs_reborn:x" becomes "aether_dragon:x"
            // in the same registry.
            return ResourceKey.m_135785_(Registries.f_256747_, new ResourceLocation("aether_dragon", id.m_135815_()));
        }

        // Any other key reaches the lookup unchanged.
        return key;
    }
}
