// Stand-in for GeckoLib's GeoBone (host stand-in; see README): a named bone with a pivot (in model pixels,
// 1/16 block) and a rotation (radians) that the renderer may adjust for one render pass.
package com.geckolib.model;

public final class GeoBone {
    private final String name;
    private final GeoBone parent;
    private final float pivotX, pivotY, pivotZ;
    private float rotX, rotY, rotZ;

    public GeoBone(String name, GeoBone parent, float pivotX, float pivotY, float pivotZ) {
        this.name = name;
        this.parent = parent;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    public String getName() {
        return name;
    }

    public GeoBone getParent() {
        return parent;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    void resetRotation() {
        rotX = rotY = rotZ = 0.0F;
    }
}
