package com.vallenor.steptouch.controller.helper.lutimagefilter.lutimage;

/**
 * Says which colour channel each coordinate of a LUT image stands for: x and y inside a tile, and
 * z, the tile's index.
 */
public class CoordinateToColor {

    public enum Type {
        /**
         * Red along x, green along y, blue selects the tile.
         */
        RGB_TO_XYZ,
        /**
         * Red selects the tile, green along y, blue along x.
         */
        RGB_TO_ZYX
    }

    private CoordinateToColor() {
    }

    /**
     * Maps a colour's red, green and blue levels to the LUT's x, y and z for the given type.
     */
    public static int[] toCoordinate(Type type, int red, int green, int blue) {
        // The result is x, y, z in that order; for RGB_TO_ZYX (10, 20, 30) gives {30, 20, 10}.
        if (type == Type.RGB_TO_ZYX) {
            return new int[]{blue, green, red};
        }
        return new int[]{red, green, blue};
    }
}
