/*
 * Shows the first guide screen from dialog_guide1 and records that it was seen. Building the
 * dialog writes the guide flag to the database for the stored FB_ID and sets the "balloon"
 * preference to true. The cancel button and every dismissal set "balloon" again, so the flag ends
 * up true whether or not the dialog is ever shown.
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

public class GuideFriendDialog extends BaseDialog{
    private LayoutInflater mInflater;
    public LinearLayout mMainLayout;
    public Button mBtnMen;
    public Button mBtnWomen;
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

    public GuideFriendDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        initDialogLayout(context);
    }

    public GuideFriendDialog(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected GuideFriendDialog(Context context, boolean cancelable,
                                OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogLayout(context);
    }

    public void setTitle(int titleId) {

    }

    public void setTitle(CharSequence title) {

    }

    /**
     * Exceptions from the platform show are caught and ignored, so a failed show is silent.
     */
    public void show() {
            try {
                super.show();
            } catch (Exception e) {
                // NOT CRITICAL
            }

    }
    /**
     * Any path that ends in this dismiss leaves "balloon" true.
     */
    public void dismiss(){
        Config.put("balloon", true);
        super.dismiss();
    }

    public void setIcon(int iconId) {

    }

    private void initDialogLayout(Context context) {
        // The database is opened, given the guide-one flag "1" for the stored FB_ID, and closed
        // before any view is built, all in the constructor.
        DBProvider dbHelper = new DBProvider(context);
        dbHelper.open();
        dbHelper.updateShowGuide1(Config.getString("FB_ID"), "1");
        dbHelper.close();

        // The preference is set at construction, not at first display, so the flag is true as soon
        // as the dialog is created.
        Config.put("balloon", true);
        View layout;

        layout = getLayoutInflater().inflate(
                R.layout.dialog_guide1, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout);

        // Dialog 초기화
        mMainLayout = (LinearLayout) findViewById(R.id.guide1_layout);

        Button btn = (Button)findViewById(R.id.guide1_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This write is repeated by dismiss right after, so the tap's result matches any
                // other dismissal.
                Config.put("balloon", true);
                dismiss();
            }
        });
    }

}
