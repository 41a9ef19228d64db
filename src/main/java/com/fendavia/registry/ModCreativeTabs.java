/*
 * Registers two creative tabs that split every entry of ModItems.ALL by whether the item is a
 * BlockItem, so each item lands in exactly one tab. Icons are looked up in the same map by id. Tab
 * contents are resolved lazily in displayItems, after items exist. register must be given the mod
 * event bus or neither tab is added.
 */
package com.fendavia.registry;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
	public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "aether_bedrock_mobs_reborn");
	/**
	 * The icon relies on "spiritsword" being present in ModItems.ALL; a missing key would make get
	 * return null and fail when the icon is built.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ITEM_TAB = TABS.register("aetherbossitem",
			() -> CreativeModeTab.builder().title(Component.translatable("item_group.aether_bedrock_mobs_reborn.aetherbossitem")).icon(() -> ModItems.ALL.get("spiritsword").get().getDefaultInstance())
					.displayItems((parameters, output) -> ModItems.ALL.entrySet().stream().filter(entry -> !(entry.getValue().get() instanceof BlockItem)).map(Map.Entry::getValue)
							.map(DeferredHolder::get).forEach(item -> output.accept(new ItemStack(item)))).build());
	/**
	 * The filter is the exact complement of the item tab's, so blocks and non-blocks never overlap
	 * or go missing.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BLOCK_TAB = TABS.register("aetherboss",
			() -> CreativeModeTab.builder().title(Component.translatable("item_group.aether_bedrock_mobs_reborn.aetherboss")).icon(() -> ModItems.ALL.get("crystalitebricks").get().getDefaultInstance())
					.displayItems((parameters, output) -> ModItems.ALL.entrySet().stream().filter(entry -> entry.getValue().get() instanceof BlockItem).map(Map.Entry::getValue)
							.map(DeferredHolder::get).forEach(item -> output.accept(new ItemStack(item)))).build());

	public static void register(final IEventBus modEventBus) {
		TABS.register(modEventBus);
	}

	private ModCreativeTabs() {
	}
}
