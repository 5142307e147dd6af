/*
 * Shows the second guide screen from dialog_guide2 and records that it was seen. Construction
 * already writes the guide flag to the database for the stored FB_ID. Every dismissal sets the
 * "send_candy_dlg" preference, and the cancel button also sets "balloon" before dismissing.
 */
package renn.miniram.friendlay.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.gaf.base.BaseDialog;
import renn.miniram.gaf.util.AnimUtils;

public class GuideCandyDialog extends BaseDialog{
    private LayoutInflater mInflater;
    public LinearLayout mMainLayout;
    private int type = 1;

    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch( msg.what ) {
                case 0:
                    AnimUtils.scaleIn( mMainLayout, 200);
                    break;
            }
        }
    };

    public GuideCandyDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        initDialogLayout(context);
    }

    public GuideCandyDialog(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected GuideCandyDialog(Context context, boolean cancelable,
                                OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogLayout(context);
    }

    public void setTitle(int titleId) {

    }

    public void setTitle(CharSequence title) {

    }

    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // NOT CRITICAL
        }
    }

    public void dismiss(){
        // Setting the flag here, rather than only in the button handler, means any path that ends
        // in this dismiss marks the candy dialog as seen.
        Config.put("send_candy_dlg", true);
        super.dismiss();
    }

    public void setIcon(int iconId) {

    }

    private void initDialogLayout(Context context) {
        // The database is opened, updated and closed inside the constructor, so the guide counts
        // as shown once the dialog is built, even if show later fails.
        DBProvider dbHelper = new DBProvider(context);
        dbHelper.open();
        dbHelper.updateShowGuide2(Config.getString("FB_ID"), "1");
        dbHelper.close();

        View layout;

        layout = getLayoutInflater().inflate(
                R.layout.dialog_guide2, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout);

        // Dialog 초기화
        mMainLayout = (LinearLayout) findViewById(R.id.guide2_layout);

        Button btn = (Button)findViewById(R.id.guide2_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // "balloon" is set first, then dismiss adds "send_candy_dlg", so one tap leaves
                // both flags true.
                Config.put("balloon", true);
                dismiss();
            }
        });
    }

}
