/*
 * Shows a translucent gender picker inflated from dialog_gender with one button for men and one
 * for women. After construction, callers attach a DialogInterface listener to each button with
 * setCallbackListener or the single setters. A tap passes this dialog and a fixed which code to
 * that listener and then dismisses.
 */
package renn.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import renn.miniram.friendlay.R;
import renn.miniram.gaf.base.BaseDialog;
import renn.miniram.gaf.util.AnimUtils;

public class GenderDialog extends BaseDialog{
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

    public GenderDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        initDialogLayout(context);
    }

    public GenderDialog(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected GenderDialog(Context context, boolean cancelable,
                                OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogLayout(context);
    }

    public void setTitle(int titleId) {

    }

    public void setTitle(CharSequence title) {

    }

    /**
     * Any exception from the platform show is caught and dropped, leaving the dialog unshown
     * without notice.
     */
    public void show() {
            try {
                super.show();
            } catch (Exception e) {
                // NOT CRITICAL
            }
    }

    public void setIcon(int iconId) {

    }

    private void initDialogLayout(Context context) {
        View layout;

        layout = getLayoutInflater().inflate(
                R.layout.dialog_gender, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout);

        // Dialog 초기화
        mMainLayout = (LinearLayout) findViewById(R.id.gender_layout);
        mBtnMen = (Button) findViewById(R.id.gen_m_bt);
        mBtnWomen = (Button) findViewById(R.id.gen_f_bt);
    }

    /**
     * The women listener comes first, the men listener second. A null for either leaves that
     * button with no handler.
     */
    public void setCallbackListener(
            DialogInterface.OnClickListener onWomenClickListener,
            DialogInterface.OnClickListener onManClickListener){
        setWomenButton(onWomenClickListener);
        setManBtn(onManClickListener);
    }

    public void setWomenButton(
            final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mBtnWomen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Women report -2, the value of DialogInterface.BUTTON_NEGATIVE, and the
                    // dialog closes after the listener returns.
                    onClickListener.onClick(GenderDialog.this, -2);
                    dismiss();
                }
            });
        }
    }

    public void setManBtn(
            final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mBtnMen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Men report -1, the value of DialogInterface.BUTTON_POSITIVE, and the dialog
                    // closes after the listener returns.
                    onClickListener.onClick(GenderDialog.this,
                            -1);
                    dismiss();
                }
            });
        }
    }
}
