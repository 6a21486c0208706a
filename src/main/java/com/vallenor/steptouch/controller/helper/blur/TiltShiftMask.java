/*
 * Builds a bitmap split at half its height. The top half fades from transparent at the top edge to
 * opaque green at the middle. The bottom half fades from transparent at the bottom edge to opaque
 * red at the middle.
 */
package com.vallenor.steptouch.controller.helper.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class TiltShiftMask extends Mask
{
    int width, height;
    int density;

    public TiltShiftMask( int width, int height, int density)
    {
        this.width = width;
        this.height = height;
        this.density = density;
    }

    @Override
    public Bitmap CreateMask()
    {
        LinearGradient gradient1 = new LinearGradient( 0, 0, 0, height / 2, 0x00FFFFFF, 0xFF00FF00, Shader.TileMode.CLAMP);
        // Runs upward from the bottom edge: with height 400, red is opaque at y 200 and
        // transparent at y 400. With an odd height such as 401, the split is at 200, so the lower
        // rectangle covers 200..401.
        LinearGradient gradient2 = new LinearGradient( 0, height, 0, height / 2, 0x00FFFFFF, 0xFFFF0000, Shader.TileMode.CLAMP);
        Paint p = new Paint();
        p.setDither(true);
        Bitmap map = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        map.setDensity( density);
        Canvas canvas = new Canvas( map);
        Rect rect = canvas.getClipBounds();
        // Grows the clip by 50 px on each side; clipRect intersects it with the current clip, so
        // drawing still covers exactly the bitmap.
        rect.inset( -50, -50);
        canvas.clipRect( rect);
        p.setShader( gradient1);
        canvas.drawRect ( 0, 0, width, height / 2, p);
        p.setShader( gradient2);
        canvas.drawRect ( 0, height / 2, width, height, p);



        return map;
    }
}
