/*
 * Builds a bitmap holding a radial gradient that fades from opaque black at the centre to fully
 * transparent at the given radius.
 */
package com.vallenor.steptouch.controller.helper.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class RadialMask extends Mask
{
    int width, height;
    int radius;
    int density;

    public RadialMask ( int width, int height, int radius, int density)
    {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.density = density;
    }

    @Override
    public Bitmap CreateMask()
    {
        // The centre uses integer halves, so 101x60 gives (50,30); pixels outside the radius are
        // never drawn and stay transparent in the new bitmap.
        RadialGradient gradient = new RadialGradient( width / 2, height / 2, radius, 0xFF000000, 0x00FFFFFF, Shader.TileMode.CLAMP);
        Paint p = new Paint();
        p.setDither(true);
        p.setShader( gradient);
        Bitmap map = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        // The density tag sets how the bitmap is scaled when it is drawn onto a canvas with a
        // different density.
        map.setDensity( density);
        Canvas canvas = new Canvas( map);
        canvas.drawCircle( width / 2, height / 2, radius, p);
        return map;
    }
}
