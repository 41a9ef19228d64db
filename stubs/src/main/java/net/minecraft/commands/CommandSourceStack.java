// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission, and where its feedback goes (host stand-in; see README).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Consumer<Component> output;
    private final Vec3 position;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permission;
    private final String textName;
    private final Entity entity;
    private final MinecraftServer server;

    public CommandSourceStack(Consumer<Component> output, Vec3 position, Vec2 rotation, ServerLevel level, int permission, String textName, Entity entity, MinecraftServer server) {
        this.output = output;
        this.position = position;
        this.rotation = rotation;
        this.level = level;
        this.permission = permission;
        this.textName = textName;
        this.entity = entity;
        this.server = server;
    }

    public CommandSourceStack withPermission(int newPermission) {
        return new CommandSourceStack(output, position, rotation, level, newPermission, textName, entity, server);
    }

    public boolean hasPermission(int required) {
        return permission >= required;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    /** x is the pitch, y the yaw. */
    public Vec2 getRotation() {
        return rotation;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; Minecraft then also sends the message on to
        // operators.
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        // The message goes out as given; Minecraft colours failure messages red.
        output.accept(message);
    }
}
