/*
 * Chooses banner width and height strings by screen width; the constructor sets screenWidth to 320
 * first, so the first branch applies and the getters return "320" and "48".
 */
package renn.miniram.friendlay.adp.adapters;

class BannerSize {
    private String width = "320";
    private String height = "48";
    private int screenWidth = -1;

    public BannerSize(AnMobAPIAdapter adapter, int size) {
        screenWidth = 320;
        // Thresholds: below 468 gives 320x48, below 728 gives 468x60, and 728 or more gives
        // 728x90.
        if (screenWidth < 468) {
            width = "320";
            height = "48";
        } else if (screenWidth < 728) {
            width = "468";
            height = "60";
        } else if (screenWidth >= 728) {
            width = "728";
            height = "90";
        }
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
