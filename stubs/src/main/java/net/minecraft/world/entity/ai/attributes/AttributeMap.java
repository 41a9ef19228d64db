// Stand-in for Minecraft's AttributeMap, an entity's attribute instances (host stand-in; see README).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    void put(AttributeInstance instance) {
        instances.put(instance.getAttribute(), instance);
    }

    public AttributeInstance getInstance(Attribute attribute) {
        return instances.get(attribute);
    }

    // Base values are saved and loaded as Minecraft's "attributes" list keeps them.
    public void save(ValueOutput output) {
        instances.forEach((attribute, instance) -> output.putDouble("attributes." + attribute, instance.getBaseValue()));
    }

    public void load(ValueInput input) {
        instances.forEach((attribute, instance) -> instance.setBaseValue(input.getDoubleOr("attributes." + attribute, instance.getBaseValue())));
    }

    /**
     * Only the clamped base value is returned, because there are no modifiers here; Minecraft adds
     * them on top of the base value.
     */
    public double getValue(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }
}
