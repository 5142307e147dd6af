package renn.miniram.friendlay.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import renn.miniram.friendlay.R;

/**
 * Alert dialog inflated from dialog_custom: a title line, a content line, an optional sub line and
 * a positive and a neutral button; each part shows once its setter is called. A button runs its
 * listener, then dismisses the dialog.
 */
public class CustomDialog extends AlertDialog {

	private TextView mTitleText;
	private TextView mContentText;
	private TextView mSubText;
	private View mPositiveButton;
	private View mNeutralButton;
	private View mButtonLine;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		View view = getLayoutInflater().inflate(R.layout.dialog_custom, null);
		setView(view);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mTitleText = (TextView) view.findViewById(R.id.custom_msgText);
		mContentText = (TextView) view.findViewById(R.id.custom_subText);
		mSubText = (TextView) view.findViewById(R.id.custom_subText_2);
		mPositiveButton = view.findViewById(R.id.btn_custom_positive);
		mNeutralButton = view.findViewById(R.id.btn_custom_neutural);
		mButtonLine = view.findViewById(R.id.popup_h_line);
		mTitleText.setVisibility(View.GONE);
		mContentText.setVisibility(View.GONE);
		mSubText.setVisibility(View.GONE);
		mPositiveButton.setVisibility(View.GONE);
		mNeutralButton.setVisibility(View.GONE);
		mButtonLine.setVisibility(View.GONE);
	}

	public void setTitleMessage(int resId) {
		setTitleMessage(getContext().getString(resId));
	}

	public void setTitleMessage(String msg) {
		mTitleText.setVisibility(View.VISIBLE);
		mTitleText.setText(msg);
	}

	public void setContentMessage(int resId) {
		setContentMessage(getContext().getString(resId));
	}

	public void setContentMessage(String msg) {
		mContentText.setVisibility(View.VISIBLE);
		mContentText.setText(msg);
	}

	public void setSubMessage(int resId) {
		mSubText.setVisibility(View.VISIBLE);
		mSubText.setText(resId);
	}

	public void setPositiveButton(int labelRes, DialogInterface.OnClickListener listener) {
		setButton(mPositiveButton, labelRes, listener, BUTTON_POSITIVE);
	}

	/** The neutral slot is the dialog's cancel button; its clicks are reported as BUTTON_NEGATIVE. */
	public void setNeutralButton(int labelRes, DialogInterface.OnClickListener listener) {
		setButton(mNeutralButton, labelRes, listener, BUTTON_NEGATIVE);
	}

	private void setButton(View button, int labelRes, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setVisibility(View.VISIBLE);
		if (mPositiveButton.getVisibility() == View.VISIBLE && mNeutralButton.getVisibility() == View.VISIBLE) {
			mButtonLine.setVisibility(View.VISIBLE);
		}
		((TextView) ((ViewGroup) button).getChildAt(0)).setText(labelRes);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CustomDialog.this, which);
				}
				dismiss();
			}
		});
	}
}
