/*
 * Paints a bitmap into the drawable's bounds as a rounded rectangle by using the bitmap as a
 * shader instead of drawing it directly.
 */
package com.zaltetor.zaltetor.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * Draws a contact's photo with rounded corners; a contact without a photo draws nothing.
 */
public class RoundedCornersDrawable extends BitmapDrawable {

    public RoundedCornersDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(getBounds());
        // CLAMP repeats edge pixels outside the bitmap, but the matrix below already maps the
        // bitmap onto the whole rect.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Stretches the whole bitmap to fill the bounds without keeping its aspect ratio. For
        // example, a 100x50 bitmap in a 200x200 rect is scaled 2x wide and 4x tall.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // The corner radius is a quarter of the shorter side, so bounds of 200x120 give a radius
        // of 30.
        float radius = Math.min(rect.width(), rect.height()) / 4;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
