package com.qq.e.ads;

/**
 * The size of a banner in dp and the ad type the server is asked for.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private final int width;

    private final int height;

    private final int adType;

    public AdSize() {
        this(320, 50, 1);
    }

    private AdSize(int width, int height, int adType) {
        this.width = width;
        this.height = height;
        this.adType = adType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdType() {
        return adType;
    }
}
