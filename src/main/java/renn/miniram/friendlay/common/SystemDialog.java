/*
 * Builds a dialog from the dialog_system layout with a message area and two button rows, one at
 * the bottom and one in the center, each shown only once a setter configures it. Each button
 * setter sets the text, shows the row and button, and, when given a listener, installs a click
 * handler that forwards to the listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then dismisses
 * the dialog. The positive setters share one stored listener and the negative setters share the
 * other, and each handler reads that field when clicked.
 */
package renn.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import renn.miniram.friendlay.R;
import renn.miniram.gaf.base.BaseDialog;

public class SystemDialog extends BaseDialog{

    /**
     * Written by both setNeutralButton and setCenterNegativeButton; both handlers read it at click
     * time, so the last listener set is the one either negative button calls.
     */
    private DialogInterface.OnClickListener mNegativeClickListener;
    /**
     * Written by both setPositiveButton and setCenterPositiveButton; whichever was called last
     * decides what either positive button calls.
     */
    private DialogInterface.OnClickListener mPositiveClickListener;

    private LinearLayout SystemDialogLayout;
    /** center layout */
    private LinearLayout mMsgLinear;
    private LinearLayout mBtnBottomLinear;

    // center
    public TextView mTextMsg;
    // bottom
    public Button mBtnPositive, mBtnNegative;
    /**
     * Container for the center button pair, revealed by the two center setters.
     */
    private LinearLayout mBtnCenterLinear;
    private Button mBtnCenterPositive;
    private Button mBtnCenterNegative;

    /**
     * constructor
     * @param context
     */
    public SystemDialog(Context context) {
        super(context);
        // The view fields are looked up here in the constructor, so every setter can use them
        // right after construction.
        initDialogLayout();
    }

    /**
     * initialization layout
     */
    private void initDialogLayout() {
        View view = this.getLayoutInflater().inflate(R.layout.dialog_system, null);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own drawing shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(view);
        // findViewById can only find these views after setContentView above.
        mMsgLinear = (LinearLayout) findViewById(R.id.linearCenter);
        mTextMsg = (TextView) findViewById(R.id.msgText);
        mBtnPositive = (Button) findViewById(R.id.btn_positive);
        mBtnNegative = (Button) findViewById(R.id.btn_negative);
        mBtnBottomLinear = (LinearLayout) findViewById(R.id.dialog_bottom_layout);
        mBtnCenterLinear = (LinearLayout)findViewById(R.id.bt_center_layout);
        mBtnCenterPositive = (Button) findViewById(R.id.bt_center_positive);
        mBtnCenterNegative = (Button) findViewById(R.id.bt_center_negative);
    }


    /**
     * setting content
     * @param msgId
     */
    public void setMessage(int msgId) {
        // The message container is made visible before the text is set, so calling either
        // setMessage overload is enough to show a message.
        mMsgLinear.setVisibility(View.VISIBLE);
        mTextMsg.setText(msgId);
    }

    public void setMessage(String msg) {
        mMsgLinear.setVisibility(View.VISIBLE);
        mTextMsg.setText(msg);
    }

    /**
     * setting button
     * @param text
     * @param listener
     */
    public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        mBtnBottomLinear.setVisibility(View.VISIBLE);
        mBtnPositive.setVisibility(View.VISIBLE);
        mBtnPositive.setText(text);
        // With a null listener no click handler is installed here, so the button shows its text
        // but a click does not dismiss the dialog unless an earlier call installed a handler.
        if(listener != null) {
            mPositiveClickListener = listener;
            mBtnPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listener runs before dismiss, so it still sees the dialog showing.
                    mPositiveClickListener.onClick(SystemDialog.this, BUTTON_POSITIVE);
                    mBtnPositive.setTextColor(Color.WHITE);
                    SystemDialog.this.dismiss();
                }
            });
        }
    }


    /**
     * Configures the bottom negative button and reports BUTTON_NEGATIVE to the listener.
     */
    public void setNeutralButton(int text,OnClickListener Listener){
        mBtnBottomLinear.setVisibility(View.VISIBLE);
        mBtnNegative.setVisibility(View.VISIBLE);
        mBtnNegative.setText(text);
        if (Listener!= null){
            mNegativeClickListener = Listener;
            mBtnNegative.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mNegativeClickListener.onClick(SystemDialog.this, BUTTON_NEGATIVE);
                    SystemDialog.this.dismiss();
                }
            });
        }
    }


    /**
     * Center-row counterpart of setPositiveButton; it overwrites the same shared positive listener
     * field.
     */
    public void setCenterPositiveButton(int text, DialogInterface.OnClickListener listener) {
        mBtnCenterLinear.setVisibility(View.VISIBLE);
        mBtnCenterPositive.setVisibility(View.VISIBLE);
        mBtnCenterPositive.setText(text);
        if(listener != null) {
            mPositiveClickListener = listener;
            mBtnCenterPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mPositiveClickListener.onClick(SystemDialog.this, BUTTON_POSITIVE);
                    mBtnCenterPositive.setTextColor(Color.WHITE);
                    SystemDialog.this.dismiss();
                }
            });
        }
    }
    /**
     * Center-row counterpart of setNeutralButton; it overwrites the same shared negative listener
     * field.
     */
    public void setCenterNegativeButton(int text, DialogInterface.OnClickListener listener) {
        mBtnCenterLinear.setVisibility(View.VISIBLE);
        mBtnCenterNegative.setVisibility(View.VISIBLE);
        mBtnCenterNegative.setText(text);
        if(listener != null) {
            mNegativeClickListener = listener;
            mBtnCenterNegative.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mNegativeClickListener.onClick(SystemDialog.this, BUTTON_NEGATIVE);
                    mBtnCenterNegative.setTextColor(Color.WHITE);
                    SystemDialog.this.dismiss();
                }
            });
        }
    }



}
