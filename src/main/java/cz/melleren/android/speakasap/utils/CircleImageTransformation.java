/*
 * Crops a bitmap to its centred square and paints that square as an anti-aliased circle for
 * Picasso, recycling the source and returning a new bitmap.
 */
package cz.melleren.android.speakasap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public final class CircleImageTransformation implements Transformation {

    private static String KEY = "circleImageTransformation";

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets centre the square crop: a 200x100 source gives size 100, x 50 and y 0.
        float x = (source.getWidth() - size) / 2f;
        float y = (source.getHeight() - size) / 2f;

        // Shader that will diffuse bitmap to oval on canvas
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by the negative offsets puts the crop's top-left pixel at the canvas
        // origin.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        // New bitmap that will be finally drawn
        Bitmap output = Bitmap.createBitmap(size, size, source.getConfig());
        Canvas canvas = new Canvas(output);
        canvas.drawOval(new RectF(0f, 0f, (float) size, (float) size), paint);

        // Picasso expects the source to be recycled when a different bitmap is returned, so it
        // must not be used afterwards.
        source.recycle();

        return output;
    }

    @Override
    public String key() {
        // Picasso builds its cache key from this, and every instance returns the same constant.
        return KEY;
    }

}
