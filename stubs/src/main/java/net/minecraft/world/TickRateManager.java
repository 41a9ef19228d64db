// Stand-in for Minecraft's TickRateManager (host stand-in; see README): the stand-in's game is never frozen.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;

public class TickRateManager {
    public boolean isEntityFrozen(Entity entity) {
        return false;
    }
}
