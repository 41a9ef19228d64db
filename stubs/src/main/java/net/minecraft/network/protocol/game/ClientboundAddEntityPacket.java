// Stand-in for Minecraft's ClientboundAddEntityPacket: what a client needs to add an entity (host stand-in; see README).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public record ClientboundAddEntityPacket(int id, EntityType<?> type, Vec3 position, Vec3 movement)
        implements Packet<ClientGamePacketListener> {
    public ClientboundAddEntityPacket(Entity entity, ServerEntity serverEntity) {
        this(entity.getId(), entity.getType(), entity.position(), entity.getDeltaMovement());
    }
}
