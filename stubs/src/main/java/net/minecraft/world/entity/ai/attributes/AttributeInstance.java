// Stand-in for Minecraft's AttributeInstance: a base value (host stand-in; see README).
package net.minecraft.world.entity.ai.attributes;


public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }

    /** The base value, clamped to the attribute's range. */
    public double getValue() {
        return attribute.sanitizeValue(baseValue);
    }
}
