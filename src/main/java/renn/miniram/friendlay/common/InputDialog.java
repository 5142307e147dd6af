/*
 * Full-screen translucent dialog that shows a text field from R.layout.dialog_input and raises the
 * soft keyboard for it. Every constructor runs initDialogLayout. That method inflates the layout,
 * makes the window background transparent and finds the EditText. It also makes a tap on the
 * surrounding input_edit_layout dismiss the dialog. show() schedules ShowSoftKey on mHandler 500
 * ms ahead and then shows the dialog, so the keyboard request reaches an EditText that is already
 * on screen.
 */
package renn.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import renn.miniram.friendlay.R;
import renn.miniram.gaf.base.BaseDialog;

public class InputDialog extends BaseDialog {
	
	private Context mContext;
	private LayoutInflater mInflater;	
	private EditText mEdit;
	private DialogInterface.OnClickListener	mPositiveClickListener, mNegativeClickListener, mNeutralClickListener;
	public View.OnClickListener mOnClickListener;

	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch( msg.what ) {
           
            }
        }
    };
    
	/**
	 * Uses the platform translucent no-title theme so that only the inflated layout is visible.
	 */
	public InputDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initDialogLayout(context);
	}

	public InputDialog(Context context, int theme) {
		super(context, theme);
		initDialogLayout(context);
	}

	protected InputDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialogLayout(context);
	}

	/**
	 * Both setTitle overloads are empty, so a title passed in is ignored.
	 */
	public void setTitle(int titleId) {

	}

	public void setTitle(CharSequence title) {

	}

	@Override
	public void show() {


		// Posting before super.show() works because the runnable only runs after the delay. Any
		// exception from super.show() is caught and ignored, and the posted keyboard request still
		// runs.
		try {
			// Bring up the keyboard once the dialog is on screen
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ShowSoftKey();
				}
			}, 500);

			super.show();
		} catch(Exception e) {
		}
	}

	private void HideSoftKey() {

		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

	}

	/**
	 * SHOW_IMPLICIT makes a non-forced keyboard request, with mEdit as the target view.
	 */
	private void ShowSoftKey() {

		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	private void initDialogLayout(Context context) {
		mContext = context;

		View layout = getLayoutInflater().inflate(R.layout.dialog_input, null);

		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(layout);

		mEdit = (EditText)findViewById(R.id.dlg_input_edit);
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.input_edit_layout);
		mainLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
				
	}
	
	/**
	 * Only stores the listener in the public mOnClickListener field.
	 */
	public void setListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;				
	}
}
