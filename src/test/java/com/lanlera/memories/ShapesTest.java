/*
 * Renders the custom shaped views into ARGB bitmaps under Robolectric's native graphics mode and
 * checks their pixels. It tests the home cards and logo inside the running app, and standalone
 * ImageShape and FrameShape views built from an attribute set with a path and zero padding.
 * Standalone views are laid out at exactly 100×100 before drawing, so each path is judged at fixed
 * pixel positions.
 */
package com.lanlera.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.memories.Views.Activities.MainActivity;
import com.lanlera.memories.Views.CustomViews.FrameShape;
import com.lanlera.memories.Views.CustomViews.ImageShape;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Draws the shaped views to bitmaps and reads their pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapesTest extends AppTest {

    /**
     * Both paths use a 24-unit square. The tests expect the path scaled to the view, so at 100 px
     * the pixel at x = 25 lies inside LEFT_HALF and x = 80 lies outside.
     */
    static final String LEFT_HALF = "M0,0 L12,0 L12,24 L0,24 Z";
    static final String SQUARE = "M0,0 L24,0 L24,24 L0,24 Z";

    @Test
    public void homeCardDrawsItsPhotoInTheShapeAndKeepsItWhenItsColourChanges() throws Exception {
        saveProfile("Ada");
        insert("Hike", "hills", "2024/04/01", "red", false, false);
        HomeTest.insertParkWithAGreenPhoto();
        MainActivity activity = startApp();
        RecyclerView grid = HomeTest.grid(activity);
        ImageShape park = HomeTest.card(grid, 0);

        // Card 0 is the park with its green photo; card 1 has no photo and is filled with the red
        // of the palette.
        assertEquals(Color.GREEN, centre(draw(park)));
        assertEquals(Color.parseColor("#F44336"), centre(draw(HomeTest.card(grid, 1))));
        // as closing a memory does
        park.setPathColor(Color.BLUE);
        // The photo must still be drawn after the fill colour changes, not replaced by the new
        // colour.
        assertEquals(Color.GREEN, centre(draw(park)));
    }

    @Test
    public void homeLogoKeepsItsLetterOnEveryDraw() {
        saveProfile("Ada");
        MainActivity activity = startApp();
        View logo = activity.findViewById(R.id.logo);

        Bitmap first = draw(logo);
        // Two draws must be identical and contain white pixels, so the letter is drawn every time,
        // not only on the first pass.
        assertTrue(first.sameAs(draw(logo)));
        int white = 0;
        for (int x = 0; x < first.getWidth(); x++) {
            for (int y = 0; y < first.getHeight(); y++) {
                if (first.getPixel(x, y) == Color.WHITE) white++;
            }
        }
        assertTrue(white > 0);
    }

    @Test
    public void imageShapesClipWithTheirOwnPathAndSkipDrawablesThatAreNoBitmap() {
        ImageShape left = laidOut(new ImageShape(RuntimeEnvironment.getApplication(), shape(LEFT_HALF)));
        ImageShape square = laidOut(new ImageShape(RuntimeEnvironment.getApplication(), shape(SQUARE)));
        // The square is drawn after the left half, so the left shape's next draw must use its own
        // path rather than the one drawn last.
        left.setImageDrawable(solid(Color.GREEN));
        draw(left);
        square.setImageDrawable(solid(Color.GREEN));
        draw(square);

        left.setImageDrawable(solid(Color.BLUE));
        Bitmap drawn = draw(left);
        assertEquals(Color.BLUE, drawn.getPixel(25, 50));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(80, 50));

        left.setImageDrawable(new ColorDrawable(Color.RED));
        // A ColorDrawable is not a bitmap and is skipped, so the pixel has no red component;
        // masking with 0xFF0000 isolates red, which must be 0.
        assertEquals(Color.TRANSPARENT, draw(left).getPixel(25, 50) & 0xFF0000);
    }

    @Test
    public void frameShapesDrawTheirOwnPathWithoutABackground() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(new FrameShape(RuntimeEnvironment.getApplication(), shape(LEFT_HALF)));
        // This second FrameShape is never attached, so the parent's drawing must use only the
        // first shape's path.
        new FrameShape(RuntimeEnvironment.getApplication(), shape(SQUARE));

        Bitmap drawn = draw(laidOut(parent));
        // White inside the path and transparent outside it: the frame draws its path and no
        // background.
        assertEquals(Color.WHITE, drawn.getPixel(25, 50));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(80, 50));
    }

    static android.util.AttributeSet shape(String path) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pathData, path)
                .addAttribute(R.attr.shapePadding, "0")
                .build();
    }

    static <V extends View> V laidOut(V view) {
        // An exact 100×100 measure and layout give the view the size that draw later reads.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        return view;
    }

    static BitmapDrawable solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    static Bitmap draw(View view) {
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int centre(Bitmap bitmap) {
        // Integer division picks the centre, (50, 50) for a 100×100 view.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
