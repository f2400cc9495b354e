// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final ServerLevel level;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;

    protected Entity(ServerLevel level) {
        this.level = level;
    }

    public void tick() {
    }

    public int getId() {
        return id;
    }

    public ServerLevel level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    public void move(Vec3 movement) {
        position = position.add(movement);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 movement) {
        deltaMovement = movement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /** Yaw in degrees: 0 faces +Z. */
    public float getYRot() {
        return yRot;
    }

    public boolean isInWater() {
        return level.water;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public void startRiding(Entity entity) {
        stopRiding();
        vehicle = entity;
        entity.passengers.add(this);
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return attachments.containsKey(type.get());
    }

    /** A missing attachment is attached with its default first. */
    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> attachment = type.get();
        return (T) attachments.computeIfAbsent(attachment, key -> attachment.createDefault());
    }

    public <T> void setData(Supplier<AttachmentType<T>> type, T value) {
        attachments.put(type.get(), value);
    }

    /** The attachments that have a serializer, keyed by the attachment type's registry id. */
    public JsonObject serializeAttachments() {
        JsonObject json = new JsonObject();
        NeoForgeRegistries.ATTACHMENT_TYPES.forEach((id, type) -> {
            if (type.isSerializable() && attachments.containsKey(type)) {
                json.add(id.toString(), type.write(attachments.get(type)));
            }
        });
        return json;
    }

    public void deserializeAttachments(JsonObject json) {
        NeoForgeRegistries.ATTACHMENT_TYPES.forEach((id, type) -> {
            if (type.isSerializable() && json.has(id.toString())) {
                attachments.put(type, type.read(json.getAsJsonObject(id.toString())));
            }
        });
    }
}
