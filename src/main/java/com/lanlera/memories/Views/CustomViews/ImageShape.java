/*
 * Shows an image clipped to a vector-path shape, drawn over a shadowed silhouette of that shape.
 * The first onDraw parses pathData, scales it to the view, keeps the path and paint in shapePath
 * and shapePaint, and paints the shape on screen and into cacheBitmap through cacheCanvas. Each
 * draw then compares the current drawable's constant state with lastDrawable. When they differ and
 * the drawable is a BitmapDrawable, its bitmap is copied, scaled and masked by applyShape, then
 * drawn on screen and into the cache. setPathColor clears cached and lastDrawable, so the next
 * draw rebuilds both layers.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanlera.memories.R;

public class ImageShape extends AppCompatImageView {

    public int padding;
    public int fillColor;
    public int shadowColor;
    public int shadowDx;
    public int shadowDy;

    public float pathHeight;
    public float pathWidth;

    public boolean cached;
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;

    /**
     * Set only by onDraw, so applyShape needs this view to have drawn first.
     */
    public Path shapePath;
    public Paint shapePaint;

    public String pathData;

    /**
     * Reads no CustomShape attributes, so every field keeps its Java default until it is set.
     */
    public ImageShape(Context context) {
        super(context, null);
    }

    public ImageShape(Context context, AttributeSet attrs) {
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
    }

    // Clips the image to the current shape path
    public Bitmap applyShape(Bitmap selectedImage, int width, int height) {
        // Rescales without filtering only when a dimension differs: a 1000 by 800 bitmap for a 200
        // by 200 view becomes 200 by 200, ignoring the aspect ratio.
        if (selectedImage.getWidth() != width
                | selectedImage.getHeight() != height)
            selectedImage = Bitmap.createScaledBitmap(selectedImage,
                    width, height, false);
        Bitmap newBitmap = Bitmap.createBitmap(selectedImage.getWidth(),
                selectedImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Rect rect = new Rect(0, 0, selectedImage.getWidth(),
                selectedImage.getHeight());
        // Removes the shadow set in onDraw, so the mask has hard edges; shapePaint stays
        // shadowless until onDraw rebuilds it.
        shapePaint.setShadowLayer(0, 0, 0, 0);
        // The filled path becomes the destination alpha that SRC_IN keeps.
        canvas.drawPath(shapePath, shapePaint);
        // SRC_IN keeps image pixels only where the path was painted, which yields the clipped
        // image.
        shapePaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(selectedImage, rect, rect, shapePaint);
        // Resets the transfer mode so the shared paint draws normally when it is used again.
        shapePaint.setXfermode(null);
        return newBitmap;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (!cached) {
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);

            shapePath = PathParser.createPathFromPathData(pathData);

            shapePath.setFillType(Path.FillType.WINDING);

            Matrix matrix = new Matrix();
            RectF rect = new RectF();

            shapePath.computeBounds(rect, true);

            // With a width of 240, pathWidth 24 and padding 8, scaleX is 240 / 32 = 7.5; the pivot
            // of -4.5 sets the margins as in FrameShape.
            float scaleX = width / (pathWidth + padding);
            float scaleY = height / (pathHeight + padding);

            matrix.setScale(scaleX, scaleY,
                    -(padding / 2f + padding / 16f),
                    -(padding / 2f + padding / 16f));
            shapePath.transform(matrix);

            shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(fillColor);

            // The blur radius follows padding, 8 by default.
            shapePaint.setShadowLayer(padding, shadowDx, shadowDy, shadowColor);

            canvas.drawPath(shapePath, shapePaint);

            cacheCanvas.drawPath(shapePath, shapePaint);

            shapePath.close();
            cached = true;
        } else {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }

        // The image is redrawn into the shape only when the drawable has changed
        try {
            // Returns only when the drawable is unchanged; any other outcome, including a null
            // drawable, constant state or lastDrawable (as on the first draw or after a colour
            // change), lands in the catch and redraws.
            if (this.getDrawable().getConstantState().equals(lastDrawable.getConstantState())) {
                return;
            }
            throw new Exception();
        } catch (Exception e) {
            Drawable origDrawable = this.getDrawable();

            // Only a bitmap is clipped into the shape; other drawables draw nothing here.
            if (!(origDrawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) return;

            // Recorded before the copy and masking, so if those throw, the next draw sees an
            // unchanged drawable and does not try again.
            lastDrawable = origDrawable;

            Bitmap sourceBitmap = ((BitmapDrawable) origDrawable).getBitmap();

            try {
                // The copy is what applyShape scales and masks; the drawable's own bitmap is not
                // passed on.
                sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

                sourceBitmap = applyShape(sourceBitmap, width, height);

                canvas.drawBitmap(sourceBitmap, 0, 0, null);
                // Written into the cache as well, because later frames draw only cacheBitmap and
                // then return early at the constant-state check.
                cacheCanvas.drawBitmap(sourceBitmap, 0, 0, null);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Drawable last clipped into the cache; it is compared by constant state, so a new drawable
     * sharing that state counts as unchanged.
     */
    public Drawable lastDrawable;

    /**
     * Only forwards to super; change detection happens in onDraw through lastDrawable.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    /**
     * Does not invalidate, so the new colour appears at the next draw.
     */
    public void setPathColor(int fillColor) {
        this.fillColor = fillColor;
        // Clearing cached makes the next draw rebuild the path and paint with the new color,
        // and clearing lastDrawable draws the image into the rebuilt cache again.
        cached = false;
        lastDrawable = null;
    }
}
