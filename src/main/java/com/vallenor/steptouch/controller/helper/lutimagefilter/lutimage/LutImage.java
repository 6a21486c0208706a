package com.vallenor.steptouch.controller.helper.lutimagefilter.lutimage;

import android.graphics.Bitmap;

/**
 * A colour lookup table read from a square image of side t*t*t: t*t tiles of (t*t) x (t*t) pixels,
 * laid out row by row, so each axis has n = t*t levels (a 64 x 64 image gives 16 levels, a
 * 512 x 512 image 64 levels). Level i of an axis stands for the channel value i * 255 / (n - 1).
 * Colours between the levels are interpolated along all three axes.
 */
public class LutImage {

    private final int[] pixels;
    private final int side;
    private final int tilesPerRow;
    private final int levels;
    private final CoordinateToColor.Type colorAxes;

    public LutImage(Bitmap lutBitmap, CoordinateToColor.Type colorAxes) {
        side = lutBitmap.getWidth();
        // A 64 px side gives 4 tiles per row and 16 levels; 512 gives 8 and 64.
        tilesPerRow = (int) Math.round(Math.cbrt(side));
        levels = tilesPerRow * tilesPerRow;
        // A side that is not a whole cube fails here: 100 rounds to 5, and 25 * 5 = 125.
        if (lutBitmap.getHeight() != side || levels * tilesPerRow != side) {
            throw new IllegalArgumentException("Not a LUT image: " + side + "x" + lutBitmap.getHeight());
        }
        pixels = new int[side * side];
        lutBitmap.getPixels(pixels, 0, side, 0, 0, side, side);
        this.colorAxes = colorAxes;
    }

    /**
     * The colour the table gives for an opaque RGB colour; the source alpha is kept.
     */
    public int lookup(int color) {
        // With 16 levels, 255 maps to 15.0 and 128 to about 7.53.
        float scale = (levels - 1) / 255f;
        float r = ((color >> 16) & 0xff) * scale;
        float g = ((color >> 8) & 0xff) * scale;
        float b = (color & 0xff) * scale;
        // Capped at levels - 2 so the upper neighbour r0 + 1 stays in the table; 255 gives r0 = 14
        // and fraction 1.0.
        int r0 = Math.min((int) r, levels - 2);
        int g0 = Math.min((int) g, levels - 2);
        int b0 = Math.min((int) b, levels - 2);
        float fr = r - r0;
        float fg = g - g0;
        float fb = b - b0;

        float[] out = new float[3];
        for (int i = 0; i < 8; i++) {
            int dr = i & 1;
            int dg = (i >> 1) & 1;
            int db = (i >> 2) & 1;
            float weight = (dr == 1 ? fr : 1 - fr) * (dg == 1 ? fg : 1 - fg) * (db == 1 ? fb : 1 - fb);
            if (weight == 0) {
                continue;
            }
            int entry = entry(r0 + dr, g0 + dg, b0 + db);
            out[0] += weight * ((entry >> 16) & 0xff);
            out[1] += weight * ((entry >> 8) & 0xff);
            out[2] += weight * (entry & 0xff);
        }
        // The eight weights sum to 1, so each rounded channel stays within 0..255 and cannot spill
        // into the next byte.
        return (color & 0xff000000)
                | (Math.round(out[0]) << 16)
                | (Math.round(out[1]) << 8)
                | Math.round(out[2]);
    }

    private int entry(int red, int green, int blue) {
        int[] xyz = CoordinateToColor.toCoordinate(colorAxes, red, green, blue);
        // Tile z sits at column z % tilesPerRow, row z / tilesPerRow. With 16 levels, blue 5 is
        // column 1, row 1, so x and y start at 16.
        int x = (xyz[2] % tilesPerRow) * levels + xyz[0];
        int y = (xyz[2] / tilesPerRow) * levels + xyz[1];
        return pixels[y * side + x];
    }
}
