/* Stand-in for Minecraft 1.21.1 (not the real class): the camera at the camera entity's eye, or behind it. */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    public Entity getEntity() { return Minecraft.getInstance().getCameraEntity(); }

    public boolean isDetached() { return !Minecraft.getInstance().options.getCameraType().isFirstPerson(); }

    /** The eye, moved back along the view (yaw and pitch) by the camera distance when detached. */
    public Vec3 getPosition() {
        Entity entity = getEntity();
        Vec3 eye = entity.getEyePosition(1.0f);
        if (!isDetached()) return eye;
        Options options = Minecraft.getInstance().options;
        double d = options.getCameraType() == CameraType.THIRD_PERSON_FRONT ? options.cameraDistance : -options.cameraDistance;
        double yaw = Math.toRadians(entity.getYRot()), pitch = Math.toRadians(entity.getXRot());
        return eye.add(-Math.sin(yaw) * Math.cos(pitch) * d, -Math.sin(pitch) * d, Math.cos(yaw) * Math.cos(pitch) * d);
    }
}
