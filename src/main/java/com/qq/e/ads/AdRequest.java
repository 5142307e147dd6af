package com.qq.e.ads;

/**
 * What a banner request asks for: test ads, and the refresh interval (-1: the server's).
 */
public class AdRequest {

    private int refresh = -1;

    private boolean testAd;

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setTestAd(boolean testAd) {
        this.testAd = testAd;
    }

    public boolean getTestAd() {
        return testAd;
    }
}
