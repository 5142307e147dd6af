/*
 * Sends a click-position tracking request on a background thread and only logs the status code.
 */
package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.L;

/**
 * ClickTrackThread 用于坐标点击
 * 
 * 
 */
final class ClickTrackThread extends Thread {
    private FriendlayS2sAdapter adapter;
    private int x;
    private int y;

    ClickTrackThread(FriendlayS2sAdapter adapter, int x, int y) {
        super();
        this.adapter = adapter;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        // The pattern from buildPclkUrl is filled in order with a fixed number, the app id, the
        // ration type, the ration nid and the touch point written as "x,y", for example "120,48".
        String url = String.format(adapter.buildPclkUrl(), 322,
                adapter.configCenter.getAppid(), adapter.getRation().type, adapter.getRation().nid, x + "," + y);
        int statusCode = new FriendlayNetWorkHelper().getStatusCodeByGetType(url);
        L.i("AdsMOGO SDK", "tow Click url:" + url + ",StatusCode:" + statusCode);
    }
}
