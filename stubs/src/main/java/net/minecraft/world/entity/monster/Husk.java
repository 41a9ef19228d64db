// Stand-in for Minecraft's Husk, a plain melee monster (host stand-in; see README).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Husk extends Monster {
    public Husk(EntityType<? extends Husk> type, Level level) {
        super(type, level);
    }
}
