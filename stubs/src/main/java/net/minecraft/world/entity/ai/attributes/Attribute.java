// Stand-in for Minecraft's Attribute (a ranged attribute: default, min, max) (host stand-in; see README).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }

    /** Clamps a computed value into the attribute's range, as Minecraft's ranged attributes do. */
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }

    public boolean is(Attribute other) {
        return this == other;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
