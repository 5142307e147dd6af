/*
 * Handles the interstitial ad-load result on this handler's thread. Message 1 carries an ad type
 * and a serialized AdMaterial in its data bundle. A complete material is stored on the controller,
 * its HTML is replaced by the creative Utils.getMraidCretive builds, and the listener hears
 * onReceivedItstAd. A missing type, material or HTML, or message 2, reports
 * onFailedToReceiveItstAd instead.
 */
package renn.miniram.friendlay.ycm.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

final class ItstAdHandler extends Handler {
    private AdItstController itstController;

    private ItstAdHandler(AdItstController controller) {
        this.itstController = controller;
    }

    ItstAdHandler(AdItstController controller, byte b) {
        this(controller);
    }

    public final void handleMessage(Message msg) {
        if (msg != null) {
            String ad_type;
            AdMaterial ad_material;
            if (msg.what == 1) {
                Bundle data = msg.getData();
                ad_type = data.getString("ad_type");
                ad_material = (AdMaterial) data.getSerializable("ad_material");
                // The material must already carry non-empty HTML; otherwise the load is reported
                // as failed and the controller keeps its previous material.
                if (ad_type == null || ad_material == null || TextUtils.isEmpty(ad_material.getcHtmlData())) {
                    if (this.itstController.mControllerListener != null) {
                        this.itstController.mControllerListener.onFailedToReceiveItstAd();
                        return;
                    }
                    return;
                }
                // Stored before the creative is built so getMraidCretive sees this material; the
                // returned HTML then overwrites the raw HTML on the same object.
                this.itstController.mAdMateriadl = ad_material;
                String html = Utils.getMraidCretive(this.itstController.mContext, this.itstController.mAdMateriadl, this.itstController.mData);
                this.itstController.mAdMateriadl.setcHtmlData(html);
                if (this.itstController.mControllerListener != null) {
                    this.itstController.mControllerListener.onReceivedItstAd();
                    return;
                }
                return;
            } else if (msg.what == 2 && this.itstController.mControllerListener != null) {
                this.itstController.mControllerListener.onFailedToReceiveItstAd();
                return;
            } else {
                return;
            }
        }
        return;
    }
}
