/*
 * Static helpers shared by the tests. They boot a server into its own temporary game folder, add a
 * player, spawn entities by id, collect live entities by id, right-click a block's top face, and
 * step the server a given number of ticks. Each boot gets a new directory, so no two servers share
 * world or game files.
 */
package com.fendavia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Boots the mod as the example host does, each call into a new game folder with one world.
 */
public final class TestHost {
    private TestHost() {
    }

    public static MinecraftServer boot() {
        try {
            // Uses a new temporary directory as the game folder, with the world in its "world"
            // subfolder. The IOException is wrapped as unchecked so that @BeforeEach and
            // @BeforeAll methods can call this without a throws clause.
            Path game = Files.createTempDirectory("reborn-test");
            return ExampleHost.boot(game, game.resolve("world"), false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ServerPlayer player(MinecraftServer server, double x, double y, double z) {
        // Places the player named "Tester" before adding it to the player list, so it is in the
        // list at that position from the start.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Tester");
        player.snapTo(x, y, z, 0.0F, 0.0F);
        server.getPlayerList().addPlayer(player);
        return player;
    }

    /**
     * The cast is unchecked, so the caller's chosen T is not verified here; a wrong T shows up as
     * a ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> T spawn(ServerLevel level, String id, double x, double y, double z) {
        Entity entity = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id)).create(level, EntitySpawnReason.COMMAND);
        entity.snapTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return (T) entity;
    }

    /** The live entities of this type id in the level. */
    public static List<Entity> entities(ServerLevel level, String id) {
        List<Entity> found = new ArrayList<>();
        level.getAllEntities().forEach(e -> {
            // Skips removed entities and compares the full namespaced id, for example
            // "aether_dragon:aetherdragon".
            if (!e.isRemoved() && EntityType.getKey(e.getType()).toString().equals(id)) found.add(e);
        });
        return found;
    }

    /** A main-hand right click on the block's top face, as the host's game mode handles it. */
    public static InteractionResult rightClick(ServerPlayer player, BlockPos pos) {
        // Aims at the centre of the top face, so for a block at (0, 64, 0) the hit point is (0.5,
        // 65.0, 0.5) with face UP. The call goes straight to the game mode with whatever the main
        // hand holds.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Runs each tick synchronously on the calling thread.
            server.tick();
        }
    }
}
