// Stand-in for Facebook Audience Network's SDK class AdSize, written for this project; not the SDK's code.
package com.facebook.ads;

public final class AdSize {
    /** Full width (-1), 50 high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    /** Full width (-1), 250 high. */
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
