// Stand-in for Minecraft's Direction (not the real game): the six block faces in the game's 3D data order.
package net.minecraft.core;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public enum Axis { X, Y, Z }
    public enum AxisDirection { POSITIVE, NEGATIVE }

    private final int stepX, stepY, stepZ;

    Direction(int x, int y, int z) {
        stepX = x;
        stepY = y;
        stepZ = z;
    }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }

    public Axis getAxis() { return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z; }

    public AxisDirection getAxisDirection() {
        return stepX + stepY + stepZ > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public int get3DDataValue() { return ordinal(); }

    /**
     * A negative value wraps with floorMod here, so -1 gives EAST, where the game takes the
     * absolute remainder and gives UP.
     */
    public static Direction from3DDataValue(int v) { return values()[Math.floorMod(v, 6)]; }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    public Vector3fc getUnitVec3f() { return new Vector3f(stepX, stepY, stepZ); }

    @Override public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
