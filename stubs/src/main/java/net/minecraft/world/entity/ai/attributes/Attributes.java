// Stand-in for Minecraft's Attributes, with vanilla defaults and ranges (host stand-in; see README).
package net.minecraft.world.entity.ai.attributes;

/**
 * Only nine of Minecraft's attributes are defined here.
 */
public final class Attributes {
    public static final Attribute MAX_HEALTH = create("max_health", 20.0, 1.0, 1024.0);
    public static final Attribute MOVEMENT_SPEED = create("movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute FLYING_SPEED = create("flying_speed", 0.4, 0.0, 1024.0);
    public static final Attribute ARMOR = create("armor", 0.0, 0.0, 30.0);
    public static final Attribute ARMOR_TOUGHNESS = create("armor_toughness", 0.0, 0.0, 20.0);
    public static final Attribute ATTACK_DAMAGE = create("attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute ATTACK_KNOCKBACK = create("attack_knockback", 0.0, 0.0, 5.0);
    public static final Attribute KNOCKBACK_RESISTANCE = create("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute FOLLOW_RANGE = create("follow_range", 32.0, 0.0, 2048.0);

    private Attributes() {
    }

    private static Attribute create(String name, double defaultValue, double min, double max) {
        return new Attribute("attribute.name." + name, defaultValue, min, max);
    }
}
