// Stand-in for NeoForge's RegisterSpawnPlacementsEvent (host stand-in; see README): fills SpawnPlacements.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public enum Operation { REPLACE, OR, AND }

    // The mod only replaces; OR/AND (combining with an earlier rule) is not needed here.
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        if (operation != Operation.REPLACE && SpawnPlacements.get(type) != null) {
            throw new UnsupportedOperationException("Only REPLACE is supported by the host stand-in");
        }
        SpawnPlacements.register(type, placement, heightmap, predicate);
    }
}
