/*
 * Using the pyre spear fires a spear projectile from the player through
 * RebornProjectileEntity.shootShulker, with 1.0 as its last argument.
 */
package com.fendavia.item;

import com.fendavia.entity.RebornProjectileEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The pyre spear, built from the properties its registration gives.
 */
public class PyreSpearItem extends Item {
    public PyreSpearItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        RebornProjectileEntity.shootShulker(level, player, 1.0F);
        // Success is returned on every use, and the stack is left as it is here.
        return InteractionResult.SUCCESS;
    }
}
