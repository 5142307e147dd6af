/*
 * Builds a translucent, frameless dialog from the dialog_ver_custom layout holding a message, an
 * optional sub-text, an optional check row, an optional text-input row, and either one wide button
 * or a pair of buttons. Every constructor runs initDialogLayout, which looks up the views, queues
 * a scale-in animation through mHandler and wires the input field. Callers then fill the text and
 * call the button, check or input setters before show. Each button handler passes this dialog and
 * a which code to the supplied DialogInterface listener and then dismisses. dismiss first hides
 * the soft keyboard from the input field.
 */
package renn.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.menu.FacebookFriendList;
import renn.miniram.gaf.base.BaseDialog;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;

public class CustomVerDialog extends BaseDialog implements View.OnClickListener{
    public TextView mContentText;
    public TextView mContentSubText;
    public LinearLayout mCheckLayout;
    public ImageView mCheckImg;
    public LinearLayout mOneButtonLayout;
    public LinearLayout mTwoButtonLayout;
    private LayoutInflater mInflater;

    public RelativeLayout mPositiveButton;
    public RelativeLayout mPositiveLongButton;
    public RelativeLayout mNeutralButton;

    public LinearLayout mMainDlgLayout;
    /**
     * Both setPositiveButton and setPositiveLongButton store into this one field, and their
     * handlers read it when tapped, so whichever setter ran last decides what both buttons call.
     */
    private DialogInterface.OnClickListener mPositiveClickListener;
    private DialogInterface.OnClickListener mNeutralClickListener;
    private DialogInterface.OnClickListener mNegativeClickListener;
    private DialogInterface.OnClickListener mCheckClickListener;
    private Context mContext;

    public static final int ONE_BUTTON = 1;
    public static final int TWO_BUTTON = 2;
    /**
     * Only read in initDialogLayout, which runs inside the constructor, so after construction the
     * visible button row comes from the button setters rather than from this field.
     */
    public int mType;
    /**
     * Starts false and flips on each tap of the check row; the wide button's handler logs it
     * before calling its listener.
     */
    public boolean isCheck;

    /**
     * Created in a field initializer with the default Handler constructor, so it binds to the
     * Looper of the thread building the dialog. Field initializers run right after super(), so the
     * handler exists by the time initDialogLayout posts message 0, and the scale-in runs on a
     * later loop pass, after the content view is set.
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

    public CustomVerDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        initDialogLayout(context);
    }

    public CustomVerDialog(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected CustomVerDialog(Context context, boolean cancelable,
                              OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogLayout(context);
    }

    FacebookFriendList.DlgEventInterface mDlgListener;
    public LinearLayout addInputLayout;
    public EditText addLikeMsg;
    
    public TextView subMsgText;
    
    /**
     * Title and icon setters are overridden with empty bodies, so any title or icon passed in is
     * dropped and the layout shows none.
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
     * Makes the single wide button row visible; its listener later receives
     * DialogInterface.BUTTON_POSITIVE.
     */
    public void setOneButtonEvent(int type, DialogInterface.OnClickListener onClickListener){
        mType = type;
        setPositiveLongButton(onClickListener);
    }
    
    public void setOnButtonVisible(){
    	mOneButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The first listener goes to the positive button with BUTTON_POSITIVE. The second goes to the
     * neutral view but is reported as BUTTON_NEGATIVE, through setNeutralButton.
     */
    public void setTwoButtonEvent(int type, DialogInterface.OnClickListener onClickListener1, DialogInterface.OnClickListener onClickListener2){
        mType = type;
        setPositiveButton(onClickListener1);
        setNeutralButton(onClickListener2);
    }

    /**
     * The flag only toggles the row between VISIBLE and GONE. The listener is passed on either
     * way, and a null listener leaves the row without a tap handler.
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

    /**
     * Reveals the input row and the sub-message. It also registers the listener that the
     * TextWatcher in initDialogLayout feeds with the full text after every edit. No text is
     * forwarded before this call.
     */
    public void setAddInputLikeMsg(FacebookFriendList.DlgEventInterface dlgEventInterface){
    	addInputLayout.setVisibility(View.VISIBLE);
    	mDlgListener = dlgEventInterface;
    	subMsgText.setVisibility(View.VISIBLE);
    }
    
    public void setIcon(int iconId) {

    }

    /**
     * Any exception from the platform show is caught and ignored, so a failed show leaves the
     * dialog hidden and the caller is not told.
     */
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // NOT CRITICAL
        }
    }

    /**
     * The keyboard is hidden before the dialog is torn down, while addLikeMsg is still attached to
     * the dialog window whose token HideSoftKey uses.
     */
    public void dismiss() {
    	HideSoftKey();
        super.dismiss();
    }

    private void initDialogLayout(Context context) {//뷰를 초기화하는 곳
        mContext = context;
        View layout;

        layout = getLayoutInflater().inflate(
                R.layout.dialog_ver_custom, null);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own backgrounds
        // are drawn over the translucent theme.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout);

        // Dialog 초기화
        mMainDlgLayout = (LinearLayout) findViewById(R.id.CustomDialogLayout);
        // A tap on the dialog body reaches onClick below, which hides the keyboard.
        mMainDlgLayout.setOnClickListener(this);
        // mMainDlgLayout is assigned on the line before, so the queued message finds the view it
        // animates.
        mHandler.sendEmptyMessage(0);
        mContentText = (TextView) findViewById(R.id.custom_msgText);
        mContentSubText = (TextView) findViewById(R.id.custom_msgText_sub);
        mCheckLayout = (LinearLayout) findViewById(R.id.check_alert);
        mCheckImg = (ImageView) findViewById(R.id.check_img);
        mOneButtonLayout = (LinearLayout) findViewById(R.id.dialog_custom_bottom_layout2);
        mTwoButtonLayout = (LinearLayout) findViewById(R.id.dialog_custom_bottom_layout1);

        mPositiveButton = (RelativeLayout) findViewById(R.id.btn_custom_positive);
        mNeutralButton = (RelativeLayout) findViewById(R.id.btn_custom_neutural);
        mPositiveLongButton = (RelativeLayout) findViewById(R.id.dialog_long_bt);

        if(mType == ONE_BUTTON ){
            mOneButtonLayout.setVisibility(View.VISIBLE);
        } else if(mType == TWO_BUTTON ){
            mTwoButtonLayout.setVisibility(View.VISIBLE);
        }
        
        subMsgText = (TextView)findViewById(R.id.sub_msg_dlg);
        
        addInputLayout =(LinearLayout)findViewById(R.id.dialog_custom_add_input);
        addLikeMsg =(EditText)findViewById(R.id.likemsg);
        // The hint depends on the stored "gender" value, compared without case: "male" or "MALE"
        // gives dlg_like_msg2, and any other value gives dlg_like_msg1.
        if (Config.getString("gender").equalsIgnoreCase("male")){
        	addLikeMsg.setHint(mContext.getResources().getString(R.string.dlg_like_msg2));

        }else {
        	addLikeMsg.setHint(mContext.getResources().getString(R.string.dlg_like_msg1));

        }
        
        addLikeMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit the whole current text is sent, not the change. For example,
                // typing "hi" sends "h" and then "hi".
                String editText = s.toString();
                if(mDlgListener != null){
                	mDlgListener.onEditText(editText);
                }
            }

        });
        
        // Tapping the field swaps its background to textarea_p; nothing in this class switches it
        // back.
        addLikeMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addLikeMsg.setBackgroundResource(R.drawable.textarea_p);
			}
		});
        
    }

    public void setPositiveButton(
            final DialogInterface.OnClickListener onClickListener) {
        // The two-button row becomes visible even when the listener is null; the tap handler is
        // only attached for a non-null listener.
        mTwoButtonLayout.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            mPositiveClickListener = onClickListener;
            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPositiveClickListener.onClick(CustomVerDialog.this,
                            DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }

    public void setNeutralButton(
            final DialogInterface.OnClickListener onClickListener) {
        mTwoButtonLayout.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            // Stored in mNegativeClickListener, and the handler reports BUTTON_NEGATIVE (-2) even
            // though the view is the neutral button.
            mNegativeClickListener = onClickListener;
            mNeutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNegativeClickListener.onClick(CustomVerDialog.this,
                            DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }
    }

    public void setPositiveLongButton(
            final DialogInterface.OnClickListener onClickListener) {
        // Shows the one-button row and, for a non-null listener, routes taps to the shared
        // positive listener with BUTTON_POSITIVE before dismissing.
        mOneButtonLayout.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            mPositiveClickListener = onClickListener;
            mPositiveLongButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	LogUtils.vv("log1", "tttttt click isCheck: " + isCheck);
                    mPositiveClickListener.onClick(CustomVerDialog.this,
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
                    // The image and flag flip together, and which reports the new state. From
                    // unchecked, a tap shows check_on, sets isCheck to true and sends which = 1; a
                    // second tap shows check_off and sends 0.
                    if(!isCheck){
                        mCheckImg.setImageResource(R.drawable.check_on);
                    }else{
                        mCheckImg.setImageResource(R.drawable.check_off);
                    }
                    isCheck = !isCheck;
                    int which = 0;
                    if(isCheck) which = 1;
                    mCheckClickListener.onClick(CustomVerDialog.this, which);
                }
            });
        }
    }
    
    private void HideSoftKey(){
    	// The keyboard is hidden using addLikeMsg's window token, so this needs the input view
    	// found in initDialogLayout.
    	InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(addLikeMsg.getWindowToken(), 0);
    }
    
    private void ShowSoftKey(){
    	InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.showSoftInput(addLikeMsg, InputMethodManager.SHOW_IMPLICIT);
    }
    
    @Override
    public void onClick(View v) {
    	// Only taps on the main dialog layout, the one view given this listener, hide the
    	// keyboard.
    	switch (v.getId()) {
    	case R.id.CustomDialogLayout:
    		HideSoftKey();
    	}
    }
}
