// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod names (host stand-in; see README).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ALLAY_AMBIENT_WITHOUT_ITEM = of("entity.allay.ambient_without_item");
    public static final SoundEvent ALLAY_DEATH = of("entity.allay.death");
    public static final SoundEvent ALLAY_HURT = of("entity.allay.hurt");
    public static final SoundEvent ARMOR_EQUIP_GENERIC = of("item.armor.equip_generic");
    public static final SoundEvent FIRECHARGE_USE = of("item.firecharge.use");

    private SoundEvents() {
    }

    /**
     * Creates the event without registering it; Minecraft registers each one.
     */
    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }
}
