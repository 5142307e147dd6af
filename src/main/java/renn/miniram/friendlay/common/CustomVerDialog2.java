/*
 * Builds a leaner translucent dialog from the dialog_ver_custom2 layout with a message, optional
 * sub-text, an optional check row and a single wide button. Each constructor runs
 * initDialogLayout, which finds those views and queues the scale-in animation through mHandler. A
 * tap on the wide button passes BUTTON_POSITIVE and this dialog to the caller's listener, then
 * dismisses. The check row flips isCheck and reports the new state as 1 or 0.
 */
package renn.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renn.miniram.friendlay.R;
import renn.miniram.gaf.base.BaseDialog;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;

public class CustomVerDialog2 extends BaseDialog implements View.OnClickListener{
    public TextView mContentText;
    public TextView mContentSubText;
    public LinearLayout mCheckLayout;
    public ImageView mCheckImg;
    public LinearLayout mOneButtonLayout;
    private LayoutInflater mInflater;

    public RelativeLayout mPositiveButton;
    public RelativeLayout mPositiveLongButton;
    public RelativeLayout mNeutralButton;

    public LinearLayout mMainDlgLayout;
    private DialogInterface.OnClickListener mPositiveClickListener;
    private DialogInterface.OnClickListener mNeutralClickListener;
    private DialogInterface.OnClickListener mNegativeClickListener;
    private DialogInterface.OnClickListener mCheckClickListener;
    /**
     * initDialogLayout does not look up this field, addInputLayout, addLikeMsg, subMsgText,
     * mPositiveButton or mNeutralButton, so they stay null in this class.
     */
    public LinearLayout mTwoButtonLayout;
    public LinearLayout addInputLayout;
    public EditText addLikeMsg;
    public TextView subMsgText;
    private Context mContext;

    public int mType;
    public boolean isCheck;

    /**
     * Bound to the constructing thread's Looper. It exists before initDialogLayout runs because
     * field initializers run right after super(), and message 0 scales in mMainDlgLayout on a
     * later loop pass.
     */
    Handler mHandler = new Handler(){///애니매이션 작동
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch( msg.what ) {
                case 0:
                    AnimUtils.scaleIn( mMainDlgLayout, 200);
                    break;
            }
        }
    };

    public CustomVerDialog2(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        initDialogLayout(context);
    }

    public CustomVerDialog2(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected CustomVerDialog2(Context context, boolean cancelable,
                              OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogLayout(context);
    }

    /**
     * Empty overrides, so titles and icons passed to this dialog are ignored.
     */
    public void setTitle(int titleId) {

    }

    public void setTitle(CharSequence title) {

    }

    public void setContentMessage(int messageId) {
        mContentText.setText(messageId);
    }

    public void setContentMessage(CharSequence messageId) {
        mContentText.setText(messageId);
    }

    public void setType(int type){
        mType = type;
    }

    /**
     * The boolean only switches the check row between VISIBLE and GONE. A null listener leaves the
     * row without a tap handler.
     */
    public void setCheckBox(boolean bool, DialogInterface.OnClickListener onCheckClick){
        if(bool){
            mCheckLayout.setVisibility(View.VISIBLE);
        }else{
            mCheckLayout.setVisibility(View.GONE);
        }
        setOnClickCheck(onCheckClick);
    }

    public void setContentSubText(String str){
        mContentSubText.setVisibility(View.VISIBLE);
        mContentSubText.setText(str);
    }

    public void setIcon(int iconId) {

    }

    /**
     * Exceptions thrown by the platform show are swallowed, and the dialog then simply stays
     * hidden.
     */
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // NOT CRITICAL
        }
    }

    /**
     * Plain dismissal; this dialog has no input field whose keyboard would need hiding.
     */
    public void dismiss() {
        super.dismiss();
        
    }

    private void initDialogLayout(Context context) {//뷰를 초기화하는 곳
        mContext = context;
        View layout;

        layout = getLayoutInflater().inflate(
                R.layout.dialog_ver_custom2, null);
        // A ColorDrawable of 0 is transparent, so only the layout's own backgrounds show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout);

        // Dialog 초기화
        mMainDlgLayout = (LinearLayout) findViewById(R.id.CustomDialogLayout);
        // mMainDlgLayout is assigned just before, so the queued scale-in has its target.
        mHandler.sendEmptyMessage(0);
        mContentText = (TextView) findViewById(R.id.custom_msgText);
        mContentSubText = (TextView) findViewById(R.id.custom_msgText_sub);
        mCheckLayout = (LinearLayout) findViewById(R.id.check_alert);
        mCheckImg = (ImageView) findViewById(R.id.check_img);
        mOneButtonLayout = (LinearLayout) findViewById(R.id.dialog_custom_bottom_layout2);

        mPositiveLongButton = (RelativeLayout) findViewById(R.id.dialog_long_bt);

    }


    public void setPositiveLongButton(
            final DialogInterface.OnClickListener onClickListener) {
        // The row is shown even for a null listener, but only a non-null listener gets a tap
        // handler, which reports BUTTON_POSITIVE and then dismisses.
        mOneButtonLayout.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            mPositiveClickListener = onClickListener;
            mPositiveLongButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.vv("log1", "tttttt click isCheck: " + isCheck);
                    mPositiveClickListener.onClick(CustomVerDialog2.this,
                            DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }

    public void setOnClickCheck(
            final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mCheckClickListener = onClickListener;
            mCheckLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From unchecked, a tap shows check_on, sets isCheck to true and sends which =
                    // 1; the next tap shows check_off and sends 0.
                    if(!isCheck){
                        mCheckImg.setImageResource(R.drawable.check_on);
                    }else{
                        mCheckImg.setImageResource(R.drawable.check_off);
                    }
                    isCheck = !isCheck;
                    int which = 0;
                    if(isCheck) which = 1;
                    mCheckClickListener.onClick(CustomVerDialog2.this, which);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
    	// No case here does anything, so clicks routed to this method have no effect.
    	switch (v.getId()) {
    	case R.id.CustomDialogLayout:
    		break;
    	}
    }
}
