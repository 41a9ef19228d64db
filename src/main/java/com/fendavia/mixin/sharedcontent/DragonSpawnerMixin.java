/*
 * Diverts two methods of another mod's spawner block whenever DragonSummoning.isKeySpawner accepts
 * the block's default state. Both hooks run at the head of their target method. For such blocks
 * the proximity check is cancelled outright, and activate returns whatever
 * DragonSummoning.activateDragon decides. Any other block falls through to the target's own code
 * unchanged.
 */
package com.fendavia.mixin.sharedcontent;

import com.fendavia.block.DragonSummoning;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.aetherdragon.block.SpecialSpawnerBlock", remap = false)
public abstract class DragonSpawnerMixin {

	// Key spawners must not summon the dragon just because a player is nearby.
	@Inject(method = "checkPlayerProximity", at = @At("HEAD"), cancellable = true, remap = false)
	private void fendaVia$preventAutomaticDragon(final ServerLevel level, final BlockPos position, final Player player, final CallbackInfo callback) {
		// The cast through Object is needed because the mixin class is not a Block at compile
		// time; at runtime this is the target block instance.
		if (DragonSummoning.isKeySpawner(((Block) (Object) this).defaultBlockState())) {
			callback.cancel();
		}
	}

	// Key spawners hand activation over to the mod's own summoning logic.
	@Inject(method = "activate", at = @At("HEAD"), cancellable = true, remap = false)
	private void fendaVia$requireFinalKey(final Level level, final BlockPos position, final Player player, final CallbackInfoReturnable<Boolean> callback) {
		if (DragonSummoning.isKeySpawner(((Block) (Object) this).defaultBlockState())) {
			// Setting a return value on a cancellable callback also cancels the rest of the target
			// method, so the target's own activation code never runs for key spawners.
			callback.setReturnValue(DragonSummoning.activateDragon(level, position, player));
		}
	}
}
