package com.gartalin.utils;

/**
 * Turns a colour picked on the screen into the red, green and blue values the lights are driven
 * with.
 */
public class ColorHelper {

    /**
     * The three channel values, each 0 to 255.
     */
    public static class ColorTriplet {
        public int R;
        public int G;
        public int B;

        public ColorTriplet(int r, int g, int b) {
            R = r;
            G = g;
            B = b;
        }
    }

    /**
     * The lights are driven with the screen's channel values as they are.
     */
    public static ColorTriplet translateColor(int r, int g, int b) {
        // There is no range check: values outside 0..255 are passed on as given.
        return new ColorTriplet(r, g, b);
    }
}
