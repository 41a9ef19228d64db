// Stand-in for Minecraft's Item and its Properties (host stand-in; see README).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    /** "item.namespace.path" from the id set on the properties, else the registry id. */
    public String getDescriptionId() {
        // Unlike the game, where an item cannot be built without an id set on its properties, this
        // falls back to the registry key and then to item.unregistered.
        Identifier id = properties.id != null ? properties.id.location() : BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** A right click in the air. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Always PASS, so the food and equippable data on the properties never make a right click
        // eat or wear the item, unlike the game.
        return InteractionResult.PASS;
    }

    /** A right click on a block that the block itself did not consume. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    /** An attribute modifier the item gives while it is in the slot. */
    public record SlotModifier(Attribute attribute, AttributeModifier modifier, EquipmentSlot slot) { }

    // The values are kept as given; fields are public so the host and tests can read them.
    public static class Properties {
        public final Map<DataComponentType<?>, Object> components = new HashMap<>();
        public final List<SlotModifier> modifiers = new ArrayList<>();
        public ResourceKey<Item> id;
        public int maxStackSize = 64;
        public Rarity rarity = Rarity.COMMON;
        public FoodProperties food;
        public EntityType<?> spawnEgg;
        public ToolMaterial toolMaterial;
        public float attackDamage;
        public float attackSpeed;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEgg = type;
            return this;
        }

        /** A sword: one per stack; attack damage is the given value plus the material's bonus. */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            // Unlike the game, only the attack damage modifier is added: the attack speed is kept
            // in a field with no modifier, and no durability or tool data is set.
            this.toolMaterial = material;
            this.attackDamage = attackDamage + material.attackDamageBonus();
            this.attackSpeed = attackSpeed;
            this.maxStackSize = 1;
            modifiers.add(new SlotModifier(Attributes.ATTACK_DAMAGE, new AttributeModifier(Identifier.withDefaultNamespace("base_attack_damage"),
                    this.attackDamage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND));
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /** Worn in the type's slot, giving the material's armor, toughness and knockback resistance there. */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            // Unlike the game, the material's durability, equip sound, asset id and repair
            // ingredient never reach the item, and the Equippable holds only the slot.
            EquipmentSlot slot = type.getSlot();
            Identifier id = Identifier.withDefaultNamespace("armor." + type.name().toLowerCase(java.util.Locale.ROOT));
            modifiers.add(new SlotModifier(Attributes.ARMOR, new AttributeModifier(id, material.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), slot));
            modifiers.add(new SlotModifier(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, material.toughness(), AttributeModifier.Operation.ADD_VALUE), slot));
            modifiers.add(new SlotModifier(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, material.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), slot));
            this.maxStackSize = 1;
            return component(DataComponents.EQUIPPABLE, new Equippable(slot));
        }
    }
}
