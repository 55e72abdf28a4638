/*
 * Draws a bar background with rounded top corners and a notch shaped around a floating action
 * button that is looked up in the parent by buttonId. The first onDraw reads the button's x
 * position and height, builds the outline, and paints it with a centred shadow both on screen and
 * into cacheBitmap. Later draws copy the bitmap, so the notch stays where the button was at that
 * first draw.
 */
package com.lanlera.memories.Views.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanlera.memories.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NavigationBar extends RelativeLayout {

    public int fillColor;
    public int shadowColor;
    public float shadowRadius;

    public boolean cached;
    public Bitmap cacheBitmap;

    /**
     * Resource id of a FloatingActionButton in the parent's view tree; it must be laid out before
     * this bar first draws, since its x and height set the notch.
     */
    public int buttonId;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);

        fillColor = arr.getInteger(R.styleable.NavigationBar_fillColor, 0);
        shadowRadius = arr.getFloat(R.styleable.NavigationBar_shadowRadius, 8);
        shadowColor = arr.getInteger(R.styleable.NavigationBar_shadowColor, Color.BLACK);
        buttonId = arr.getResourceId(R.styleable.NavigationBar_buttonId, 0);

        arr.recycle();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (!cached) {
            // Sized from the view at the first draw; a zero width or height makes createBitmap
            // throw.
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cacheCanvas = new Canvas(cacheBitmap);

            FloatingActionButton button = ((View) getParent()).findViewById(buttonId);

            float cX = button.getX();
            // With a 56-pixel button, depth is 56 and radius 28, so the bar's top edge sits at y
            // 28.
            float depth = (button.getHeight());
            float radius = depth / 2;

            Paint p = new Paint();

            p.setColor(fillColor);

            p.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            Path path = new Path();

            // Starts at the bottom-left corner and curves up to the top edge at (radius, radius)
            // for the rounded left corner.
            path.moveTo(0, getHeight());
            path.quadTo(0, radius, radius, radius);
            path.lineTo(0, radius);

            // Notch around the floating action button
            path.lineTo(cX - 6, radius);
            // For a button at x 100 with depth 56, the curve runs from x 94 to x 161, with control
            // points at y 64 and 62, dipping below the top edge under the button.
            path.cubicTo(cX - 6, (radius / 2 + depth) - 6, cX + depth + 6, (radius / 2 + depth) - 8, cX + depth + 5, radius);

            path.lineTo(getWidth() - radius, radius);
            // Mirrors the left corner, curving from the top edge down to the bottom-right corner.
            path.quadTo(getWidth(), radius, getWidth(), getHeight());

            path.close();

            cacheCanvas.drawPath(path, p);
            canvas.drawPath(path, p);

            super.onDraw(canvas);
            cached = true;
        } else {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }

    }
}
