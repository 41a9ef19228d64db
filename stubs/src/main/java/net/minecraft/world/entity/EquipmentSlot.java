// Stand-in for Minecraft's EquipmentSlot (host stand-in; see README).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * No index or name per slot, unlike Minecraft.
     */
    MAINHAND(Type.HAND), OFFHAND(Type.HAND), FEET(Type.HUMANOID_ARMOR), LEGS(Type.HUMANOID_ARMOR),
    CHEST(Type.HUMANOID_ARMOR), HEAD(Type.HUMANOID_ARMOR), BODY(Type.ANIMAL_ARMOR);

    private final Type type;

    EquipmentSlot(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type { HAND, HUMANOID_ARMOR, ANIMAL_ARMOR }
}
