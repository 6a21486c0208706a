package com.vallenor.steptouch.controller.helper.lutimagefilter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallenor.steptouch.controller.helper.lutimagefilter.filter.Filter;
import com.vallenor.steptouch.controller.helper.lutimagefilter.lutimage.CoordinateToColor;
import com.vallenor.steptouch.controller.helper.lutimagefilter.lutimage.LutImage;

/**
 * Builds the editor's colour filters from LUT drawables (see LutImage for the image layout; the
 * app's LUTs are 64 x 64 PNGs in drawable-nodpi, 16 levels per channel).
 */
public class EasyLUT {

    private EasyLUT() {
    }

    /**
     * The "original" entry of a filter strip: it hands the picture back unchanged.
     */
    public static Filter createNonFilter() {
        return new Filter() {
            @Override
            public Bitmap apply(Bitmap src) {
                // The result is the source itself, not a copy, so recycling one recycles the
                // other.
                return src;
            }
        };
    }

    public static LutFilterFromResource fromResourceId() {
        return new LutFilterFromResource();
    }

    /**
     * A filter from a LUT drawable. The axes default to RGB_TO_XYZ: red along x, green along y,
     * blue selecting the tile.
     */
    public static class LutFilterFromResource {

        /**
         * Resources and lutBitmapId have no defaults and must be set before createFilter.
         */
        private Resources resources;
        private int lutBitmapId;
        private CoordinateToColor.Type colorAxes = CoordinateToColor.Type.RGB_TO_XYZ;

        public LutFilterFromResource withResources(Resources resources) {
            this.resources = resources;
            return this;
        }

        public LutFilterFromResource withLutBitmapId(int lutBitmapId) {
            this.lutBitmapId = lutBitmapId;
            return this;
        }

        public LutFilterFromResource withColorAxes(CoordinateToColor.Type colorAxes) {
            this.colorAxes = colorAxes;
            return this;
        }

        /**
         * Reads the LUT drawable at its own size; the table is read once, here.
         */
        public Filter createFilter() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Without this the decoder scales to the screen density, the side is no longer t*t*t,
            // and LutImage rejects it.
            options.inScaled = false;
            Bitmap lutBitmap = BitmapFactory.decodeResource(resources, lutBitmapId, options);
            final LutImage lutImage = new LutImage(lutBitmap, colorAxes);
            // LutImage keeps its own pixel array, so the bitmap can be freed at once.
            lutBitmap.recycle();
            return new Filter() {
                @Override
                public Bitmap apply(Bitmap src) {
                    int width = src.getWidth();
                    int height = src.getHeight();
                    // One int per pixel: a 4000 x 3000 photo takes 12 million ints, 48 MB, besides
                    // the result.
                    int[] pixels = new int[width * height];
                    src.getPixels(pixels, 0, width, 0, 0, width, height);
                    for (int i = 0; i < pixels.length; i++) {
                        pixels[i] = lutImage.lookup(pixels[i]);
                    }
                    // Always ARGB_8888, whatever the source's config.
                    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    result.setPixels(pixels, 0, width, 0, 0, width, height);
                    return result;
                }
            };
        }
    }
}
