/*
 * Animates a circle's radius to make a reveal. startReveal sets the centre and colour, a
 * ValueAnimator drives progress through RevealProgressUpdater, and dispatchDraw paints the circle
 * before the children so it sits behind them. When the animator ends, the inline listener clears
 * revealing so the circle stops being drawn; RevealEndListener receives the end after it. For
 * example, startReveal(0, 500, cx, cy, 300, color) grows the circle from 0 to 500 px over 300 ms.
 */
package com.lanlera.memories;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import memories.ui.RevealEndListener;
import memories.ui.RevealProgressUpdater;

/**
 * A FrameLayout that, while revealing, paints a circle of paint's colour with radius progress at
 * (centerX, centerY) behind its children.
 */
public class CircularRevealFrameLayout extends FrameLayout {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean revealing;
    /**
     * Set true when a reveal starts; nothing in this class sets it back.
     */
    public boolean animating;
    public float centerX, centerY;
    public float radius;
    public float progress;
    public float alpha;

    public CircularRevealFrameLayout(Context context) {
        this(context, null);
    }

    public CircularRevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Starts and returns a reveal whose circle in color goes from fromRadius to toRadius around
     * (cx, cy); the circle is gone once it ends.
     */
    public Animator startReveal(float fromRadius, float toRadius, float cx, float cy, long duration, int color) {
        revealing = true;
        animating = true;
        centerX = cx;
        centerY = cy;
        radius = fromRadius;
        // progress starts at fromRadius so a frame drawn before the first update already shows the
        // starting circle.
        progress = fromRadius;
        paint.setColor(color);
        ValueAnimator animator = ValueAnimator.ofFloat(fromRadius, toRadius);
        animator.setDuration(duration);
        animator.addUpdateListener(new RevealProgressUpdater(this));
        // Listeners are called in the order they were added, so revealing is already false when
        // RevealEndListener runs.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                revealing = false;
            }
        });
        animator.addListener(new RevealEndListener(this));
        animator.start();
        return animator;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (revealing) {
            // Drawn before super.dispatchDraw so the children paint over the circle.
            canvas.drawCircle(centerX, centerY, progress, paint);
        }
        super.dispatchDraw(canvas);
    }
}
