/*
 * Draws a filled, shadowed vector-path shape behind the children of a frame layout. The
 * constructor reads the path string, its viewport size, padding, colours and shadow offsets from
 * the CustomShape attributes and switches to a software layer. The first onDraw parses the path,
 * scales it to the view and paints it both on screen and into cacheBitmap. Later draws only copy
 * that bitmap, so fields changed afterwards show only once cached is cleared.
 */
package com.lanlera.memories.Views.CustomViews;

import androidx.core.graphics.PathParser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanlera.memories.R;

public class FrameShape extends FrameLayout {

    /**
     * Viewport units added to pathWidth and pathHeight before scaling; it also sets the scale
     * pivot, so a larger value shrinks the shape and moves it in from the edges.
     */
    public int padding;
    public int fillColor;
    public int shadowColor;
    public int shadowDx;
    public int shadowDy;

    public float pathHeight;
    public float pathWidth;

    /**
     * False until the first draw; once true, onDraw only copies cacheBitmap, so the size captured
     * at that draw is kept even if the view is later resized.
     */
    public boolean cached;
    public Bitmap cacheBitmap;

    /**
     * Path commands in the pathWidth by pathHeight coordinate space, parsed by PathParser on the
     * first draw.
     */
    public String pathData;

    public FrameShape(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomShape);

        pathData = arr.getString(R.styleable.CustomShape_pathData);

        pathHeight = arr.getFloat(R.styleable.CustomShape_pathHeight, 24);
        pathWidth = arr.getFloat(R.styleable.CustomShape_pathWidth, 24);

        padding = arr.getInteger(R.styleable.CustomShape_shapePadding, 8);
        fillColor = arr.getInteger(R.styleable.CustomShape_fillColor, Color.WHITE);
        shadowColor = arr.getInteger(R.styleable.CustomShape_shadowColor, Color.BLACK);

        shadowDx = arr.getInteger(R.styleable.CustomShape_shadowDx, 0);
        shadowDy = arr.getInteger(R.styleable.CustomShape_shadowDy, 0);

        arr.recycle();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A layout skips onDraw unless told it draws, so the shape shows without a background.
        setWillNotDraw(false);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The shape is built once and afterwards drawn from the cached bitmap
        if (!cached) {

            // Sized from the view at the first draw; createBitmap rejects a zero width or height,
            // so the view must be laid out before it draws.
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cacheCanvas = new Canvas(cacheBitmap);

            Path path = PathParser.createPathFromPathData(pathData);
            path.setFillType(Path.FillType.WINDING);

            Matrix matrix = new Matrix();
            RectF rect = new RectF();

            path.computeBounds(rect, true);

            // With a width of 200, pathWidth 24 and padding 8, scaleX is 200 / 32 = 6.25.
            float scaleX = width / (pathWidth + padding);
            float scaleY = height / (pathHeight + padding);

            // The pivot is -(4 + 0.5) = -4.5 for padding 8, so path x 0 maps to -4.5 + 6.25 * 4.5
            // = 23.6 and x 24 to 173.6, leaving margins of about 24 and 26 in a 200-wide view.
            matrix.setScale(scaleX, scaleY,
                    -(padding / 2f + padding / 16f),
                    -(padding / 2f + padding / 16f));
            path.transform(matrix);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

            p.setStyle(Paint.Style.FILL);
            p.setColor(fillColor);

            // The blur radius is fixed at 8 here, while ImageShape and TextShape use padding.
            p.setShadowLayer(8f, shadowDx, shadowDy, shadowColor);

            canvas.drawPath(path, p);

            // The same path and paint go into the cache, so later frames copy an identical image.
            cacheCanvas.drawPath(path, p);

            path.close();
            cached = true;
        } else {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
    }
}
