/*
 * Builds and controls a full-screen translucent dialog that hosts an interstitial ad view.
 * showView must run first to create the dialog, the optional close button and the listeners; show
 * then displays it, and dismiss cancels it. The package-visible fields adapter, interstitialCount,
 * canDismiss and backPressCount are shared with the close-click, back-key and cancel listeners.
 * setAdapter must be called before showView, since the cancel listener is attached only when an
 * adapter is already present.
 */
package renn.miniram.friendlay.video;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.InputStream;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.util.FriendlayUtilTool;

/**
 * 插屏广告对话框
 */
public final class InterstitialDialog {
    private Dialog dialog;
    private BitmapDrawable closeDrawable;
    private Activity activity;
    FriendlayAdapter adapter;
    int interstitialCount;
    boolean canDismiss;
    int backPressCount;
    private int state;
    private Handler handler;

    /**
     * 构造函数
     */
    public InterstitialDialog(Activity act) {
        dialog = null;
        canDismiss = true;
        backPressCount = 0;

        activity = act;
        state = 0;
        handler = new Handler(act.getMainLooper());
    }

    /**
     * 显示插屏广告
     */
    public final void show() {
        // Does nothing before showView has created the dialog, while the dialog is already
        // showing, or once the activity is finishing.
        if(activity != null && activity.isFinishing() == false) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 显示自定义View插屏广告
     */
    public final void showView(View view, boolean showCloseButton) {
        if (view == null)
            return;

        // Each call builds a new Dialog and replaces the reference to any earlier one.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        // -1 by -1 is MATCH_PARENT, so the ad view fills the container.
        relativeLayout.addView(view, new RelativeLayout.LayoutParams(-1, -1));

        if (showCloseButton) {
            try {
                ImageButton imageButton = new ImageButton(activity);
                InputStream ins = null;
                // Replaced by the bitmap width only when the drawable is loaded here; when
                // closeDrawable is cached from an earlier call, the button is 60 by 60.
                int width = 60;
                if (closeDrawable == null) {
                    // The image is looked up on the classpath first and, when that yields null,
                    // among the app's assets.
                    ins = this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/adsmogo_rm_closeBtn.png");
                    if (ins == null) {
                        ins = FriendlayUtilTool.openAsset(activity, "adsmogo_rm_closeBtn.png");
                    }
                    closeDrawable = new BitmapDrawable(ins);
                    width = closeDrawable.getBitmap().getWidth();
                    ins.close();
                }

                RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(width, width);
                // 11 is RelativeLayout.ALIGN_PARENT_RIGHT and -1 is RelativeLayout.TRUE, placing
                // the button at the top right.
                closeBtnParams.addRule(11, -1);
                imageButton.setBackgroundDrawable(closeDrawable);
                imageButton.setOnClickListener(new InterstitialCloseClickListener(this));
                relativeLayout.addView(imageButton, closeBtnParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog.setContentView(relativeLayout);
        dialog.setOnKeyListener(new BackKeyListener(this));

        if (adapter != null) {
            /*
			 * 监听对话框关闭回调
			 */
            dialog.setOnCancelListener(new CancelListener(this));
        }
    }

    public final void setAdapter(FriendlayAdapter adapter1) {
        adapter = adapter1;
    }

    /**
     * 关闭对话框
     */
    public final void dismiss() {
        boolean isDialogShowing;
        if (dialog != null) {
            if (canDismiss) {
                canDismiss = false;
            }
            if (dialog != null) {
                isDialogShowing = dialog.isShowing();
            } else {
                isDialogShowing = false;
            }
            // The dialog reference is dropped only when the dialog was showing; cancel fires the
            // CancelListener when one was attached.
            if (isDialogShowing) {
                dialog.cancel();
                dialog = null;
            }
        }
    }
}
