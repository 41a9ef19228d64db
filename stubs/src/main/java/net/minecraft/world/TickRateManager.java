// Stand-in for Minecraft's TickRateManager (host stand-in; see README): whether the game is frozen, which
// freezes every entity but players.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class TickRateManager {
    private boolean frozen;

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isEntityFrozen(Entity entity) {
        return frozen && !(entity instanceof Player);
    }
}
