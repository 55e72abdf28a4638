/*
 * Turns the app's color resources into hex strings so that a memory can store its color as text.
 * It then maps between the four base colors, their light shades, their names and a fixed cycle of
 * the four.
 */
package memories.ui;

import android.content.Context;

import com.lanlera.memories.R;

public class ColorHexPalette {

    public final Context context;

    public final String lightRedHex;
    public final String redHex;

    public final String lightYellowHex;
    public final String yellowHex;

    public final String lightGreenHex;
    public final String greenHex;

    public final String lightBlueHex;
    public final String blueHex;

    public final String deletedHex;

    public ColorHexPalette(Context context) {
        this.context = context;

        // Light shades are not masked, so they keep their alpha byte (#AARRGGBB)
        lightRedHex = String.format("#%06X", (context.getResources().getColor(R.color.light_red)));
        // Masking drops the alpha byte and leaves exactly six digits: a resource value of
        // 0xFF112233 gives "#112233".
        redHex = String.format("#%06X",(context.getResources().getColor(R.color.red) & 0xFFFFFF));

        lightYellowHex = String.format("#%06X", (context.getResources().getColor(R.color.light_yellow)));
        yellowHex = String.format("#%06X",(context.getResources().getColor(R.color.yellow) & 0xFFFFFF));

        lightGreenHex = String.format("#%06X", (context.getResources().getColor(R.color.light_green)));
        greenHex = String.format("#%06X",(context.getResources().getColor(R.color.green) & 0xFFFFFF));

        lightBlueHex = String.format("#%06X", (context.getResources().getColor(R.color.light_blue)));
        blueHex = String.format("#%06X",(context.getResources().getColor(R.color.blue) & 0xFFFFFF));

        deletedHex = String.format("#%06X",(context.getResources().getColor(R.color.deleted) & 0xFFFFFF));
    }

    /**
     * Matches ignore case, and hex must not be null; a light shade, deletedHex or any other string
     * gives null.
     */
    public String getLightHexOf(String hex) {
        if(hex.equalsIgnoreCase(blueHex)) return lightBlueHex;

        if(hex.equalsIgnoreCase(redHex)) return lightRedHex;

        if(hex.equalsIgnoreCase(yellowHex)) return lightYellowHex;

        if(hex.equalsIgnoreCase(greenHex)) return lightGreenHex;

        return null;
    }

    /**
     * Cycles red, yellow, green, blue and back to red; any other value, deletedHex included, gives
     * null.
     */
    public String getNextHexColor(String hex) {
     if (hex.equalsIgnoreCase(redHex)) return yellowHex;
     else if (hex.equalsIgnoreCase(yellowHex)) return greenHex;
     else if (hex.equalsIgnoreCase(greenHex)) return blueHex;
     else if (hex.equalsIgnoreCase(blueHex)) return redHex;
     else
         return null;
    }

    public String getColorNameOf(String hex) {
        if (hex.equalsIgnoreCase(blueHex)) return "blue";
        else if (hex.equalsIgnoreCase(redHex)) return "red";
        else if (hex.equalsIgnoreCase(yellowHex)) return "yellow";
        else if (hex.equalsIgnoreCase(greenHex)) return "green";
        else
            return null;
    }

    /**
     * The inverse of getColorNameOf, except that an unknown name gives an empty string rather than
     * null.
     */
    public String getHexOf(String name) {
        switch (name){
            case "blue":
                return blueHex;
            case "red":
                return redHex;
            case "yellow":
                return yellowHex;
            case "green":
                return greenHex;
            default:
                return "";
        }
    }

}
