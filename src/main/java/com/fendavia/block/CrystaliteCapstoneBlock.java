/*
 * Defines a light-emitting pillar block that can be rotated along an axis. It overrides whatever
 * properties it is given with a diamond map colour, stone sound, full light level 15 and no
 * occlusion, and it never allows mobs to spawn on it.
 */
package com.fendavia.block;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

public final class CrystaliteCapstoneBlock extends RotatedPillarBlock
{
    public CrystaliteCapstoneBlock(BlockBehaviour.Properties properties)
    {
        super(properties
                .mapColor(MapColor.DIAMOND)
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.STONE)
                .strength(3.0F, 10.0F)
                .lightLevel(state -> 15)
                .noOcclusion()
                .isValidSpawn((state, level, pos, entityType) -> false));
    }

    /**
     * Returning true lets skylight pass straight down through the block, which fits its
     * non-occluding shape.
     */
    @Override
    public boolean propagatesSkylightDown(BlockState state)
    {
        return true;
    }
}
