// Stands in for the blur-image library's BlurImage: blurs a bitmap and hands back the blurred
// copy. The blur is a box blur run three times over the pixels (close to a Gaussian), in place of
// the library's RenderScript blur.
package com.jackandphantom.blurimage;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurImage {

    private Bitmap source;
    private float intensity = 1;
    private boolean async;

    private BlurImage() {
    }

    public static BlurImage with(Context context) {
        // The context is ignored here because this stub blurs in plain Java; the library uses it
        // to run its RenderScript blur.
        return new BlurImage();
    }

    public BlurImage load(Bitmap bitmap) {
        source = bitmap;
        return this;
    }

    /**
     * The blur radius in pixels, 1 to 25.
     */
    public BlurImage intensity(float intensity) {
        this.intensity = Math.max(1, Math.min(25, intensity));
        return this;
    }

    /**
     * Kept for the caller's chain; getImageBlur always hands its result straight back.
     */
    public BlurImage Async(boolean async) {
        this.async = async;
        return this;
    }

    /**
     * A blurred copy of the loaded bitmap; the loaded bitmap is left as it is.
     */
    public Bitmap getImageBlur() {
        int width = source.getWidth();
        int height = source.getHeight();
        int radius = Math.round(intensity);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along rows (horizontal) or
     * columns, each channel on its own; edges repeat the border pixel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[index(line, clamp(i, length), width, horizontal)];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xFF;
                g += (pixel >> 8) & 0xFF;
                b += pixel & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[index(line, clamp(i - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
