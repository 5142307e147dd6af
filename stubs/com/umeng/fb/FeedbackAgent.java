/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), an outside feedback service that is not
 * rebuilt: its feedback screen is a plain dialog (a text field and a send button) that keeps what
 * is sent for as long as the app runs and lists it above the field.
 */
package com.umeng.fb;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {
	private static final List<String> sent = new ArrayList<String>();
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		final Dialog screen = new Dialog(mContext);
		screen.setTitle("Feedback");
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		final TextView history = new TextView(mContext);
		history.setText(TextUtils.join("\n", sent));
		final EditText text = new EditText(mContext);
		text.setHint("Your feedback");
		Button send = new Button(mContext);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = text.getText().toString().trim();
				if (message.length() > 0) {
					sent.add(message);
					history.setText(TextUtils.join("\n", sent));
					text.setText("");
				}
			}
		});
		layout.addView(history);
		layout.addView(text);
		layout.addView(send);
		screen.setContentView(layout);
		screen.show();
	}
}
