/*
 * Draws text over a filled, shadowed vector-path shape, using a typeface loaded from the comic.ttf
 * asset. The first onDraw parses and scales the path, paints it on screen and into cacheBitmap,
 * then lets the text view draw its text on top. Later draws copy the bitmap and then draw the text
 * again. setText clears cached, so the next draw builds a new bitmap at the view's size at that
 * time.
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
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanlera.memories.R;

public class TextShape extends AppCompatTextView {

    /**
     * A float here, default 4, unlike the integer padding of the other shape views; it sets both
     * the margin and the shadow blur.
     */
    public float padding;
    public int fillColor;
    public int shadowColor;
    public float shadowDx;
    public float shadowDy;

    public float pathHeight;
    public float pathWidth;

    public boolean cached;
    public Bitmap cacheBitmap;

    public String pathData;

    public TextShape(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomShape);

        pathData = arr.getString(R.styleable.CustomShape_pathData);

        pathHeight = arr.getFloat(R.styleable.CustomShape_pathHeight, 24);
        pathWidth = arr.getFloat(R.styleable.CustomShape_pathWidth, 24);

        padding = arr.getFloat(R.styleable.CustomShape_shapePadding, 4f);
        fillColor = arr.getInteger(R.styleable.CustomShape_fillColor, Color.WHITE);
        shadowColor = arr.getInteger(R.styleable.CustomShape_shadowColor, Color.BLACK);

        shadowDx = arr.getFloat(R.styleable.CustomShape_shadowDx, 0f);
        shadowDy = arr.getFloat(R.styleable.CustomShape_shadowDy, 0f);

        // Loaded from the app's assets once for each instance.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "comic.ttf");
        setTypeface(customFont);

        arr.recycle();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (!cached) {
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cacheCanvas = new Canvas(cacheBitmap);

            int width = getWidth();
            int height = getHeight();

            Path path = PathParser.createPathFromPathData(pathData);

            // EVEN_ODD, unlike the WINDING fill of the other shape views, makes overlapping
            // subpaths leave holes.
            path.setFillType(Path.FillType.EVEN_ODD);

            Matrix matrix = new Matrix();
            RectF rect = new RectF();

            path.computeBounds(rect, true);

            // With a width of 280, pathWidth 24 and padding 4, scaleX is 280 / 28 = 10; the pivot
            // is -(2 + 0.25) = -2.25, so path x 0 maps to 20.25 and x 24 to 260.25.
            float scaleX = width / (pathWidth + padding);
            float scaleY = height / (pathHeight + padding);

            matrix.setScale(
                    scaleX,
                    scaleY,
                    -(padding / 2f + padding / 16f),
                    -(padding / 2f + padding / 16f)
            );

            path.transform(matrix);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

            p.setStyle(Paint.Style.FILL);
            p.setColor(fillColor);

            // The shadow blur equals padding, 4 by default.
            p.setShadowLayer(padding, shadowDx, shadowDy, shadowColor);

            canvas.drawPath(path, p);

            cacheCanvas.drawPath(path, p);

            path.close();

            // Text is drawn over the shape on the live canvas only; it is not written into
            // cacheBitmap, so every draw draws it again.
            super.onDraw(canvas);

            cached = true;
        } else {
            // The cache holds only the shape, so the text view's own drawing follows to put the
            // text on top.
            canvas.drawBitmap(cacheBitmap, 0, 0, new Paint());
            super.onDraw(canvas);
        }
    }

    /**
     * Clearing cached before the new text is set makes the next draw repaint the shape into a
     * fresh bitmap.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        cached = false;
        super.setText(text, type);
    }
}
