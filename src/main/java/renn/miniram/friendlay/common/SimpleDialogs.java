/*
 * Static helpers that build and configure dialogs, plus one shared progress dialog. Each create
 * method builds a SystemDialog or a CustomDialog (the latter with the R.style.Dialog theme) and
 * fills in its text from resource ids or Strings. It then attaches one or two buttons with their
 * click listeners, sets whether the dialog can be cancelled and returns it unshown, so the caller
 * must call show(). Wherever a second, negative listener is taken, it is wired to the neutral
 * button slot. showProgressDialog and dismissProgressDialog share the static dialog field and are
 * meant to be called in that order.
 */
package renn.miniram.friendlay.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import renn.miniram.friendlay.R;
import renn.miniram.gaf.base.LogUtils;

public class SimpleDialogs {	
	
	/**
	 * Only one progress dialog is tracked; a second showProgressDialog dismisses the earlier dialog
	 * before replacing the reference.
	 */
	static ProgressDialog dialog;
	
	/**
	 * Dismisses an earlier dialog that is still showing, so two spinners never stack, then builds
	 * a fresh one on the given context. The old reference is dropped even if that dialog was not
	 * showing.
	 */
	public static void showProgressDialog( Context context, String msg ) {
		
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ProgressDialog( context );
		// The back button cannot close it, so it stays up until dismissProgressDialog or the next
		// showProgressDialog closes it.
		dialog.setCancelable(false);
		dialog.setMessage(msg);
		dialog.show();
	}
	/**
	 * Closes whichever progress dialog was shown most recently. The field keeps pointing at it, so
	 * a later showProgressDialog finds it not showing and just replaces it.
	 */
	public static void dismissProgressDialog() {
		dialog.dismiss();
	}
	
	/**
	 * Simple system dialog
	 * 
	 * @param messageResourceId
	 * @param cancelabe
	 * @param positvieClickListener
	 * @return
	 */
	public static SystemDialog createSystemDialog(Context context, int messageResourceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
						
		// SystemDialog with a single button whose label comes from R.string.ok rather than from a
		// parameter.
		SystemDialog dialog = new SystemDialog(context);
		dialog.setCancelable(cancelabe);	
		dialog.setMessage(messageResourceId);
		dialog.setPositiveButton(R.string.ok, positvieClickListener);

		return dialog;                
	}

	/**
	 * Simple system dialog
	 * 
	 * @param messageResourceId
	 * @param cancelabe
	 * @param positvieClickListener
	 * @param negativeClickListener
	 * @return
	 */
	public static SystemDialog createSystemDialog(Context context, int messageResourceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener, DialogInterface.OnClickListener negativeClickListener) {

		// Same as the one-button version, plus a second button labelled R.string.cancel that sits
		// in the neutral slot and gets the negative listener.
		SystemDialog dialog = new SystemDialog(context);
		dialog.setCancelable(cancelabe);	
		dialog.setMessage(messageResourceId);
		dialog.setPositiveButton(R.string.ok, positvieClickListener);

		dialog.setNeutralButton(R.string.cancel, negativeClickListener);
		
		return dialog;                
	}
	
	/**
	 * Create custom dialog and return dialog object
	 * @param messageResourceId	message string resource id 
	 * @param subMsgResouceId	sub message string resource id
	 * @param cancelabe	cancelable dialog
	 * @param positvieClickListener	positive button click listener
	 * @param negativeClickListener	negative button click listner
	 * @return
	 */
	public static CustomDialog createCustomDialog(Context context, int messageResourceId, int subMsgResouceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener, DialogInterface.OnClickListener negativeClickListener) {
		// Title and body both come from string resources. The buttons use the default OK and
		// cancel labels, and cancelable is applied after the buttons.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		
		dialog.setTitleMessage(messageResourceId);	
		
		dialog.setContentMessage(subMsgResouceId);
		dialog.setPositiveButton(R.string.ok, positvieClickListener);
		dialog.setNeutralButton(R.string.cancel, negativeClickListener);	
		
		dialog.setCancelable(cancelabe);

		return dialog;
	}

	public static CustomDialog createCustomDialog(Context context, int messageResourceId, int subMsgResouceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener, DialogInterface.OnClickListener negativeClickListener, int okBtnID, int cancelBtnId) {
		// Like the overload above, but the caller picks both button labels: okBtnID for the
		// positive button and cancelBtnId for the neutral one.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);

		dialog.setTitleMessage(messageResourceId);

		dialog.setContentMessage(subMsgResouceId);
		dialog.setPositiveButton(okBtnID, positvieClickListener);
		dialog.setNeutralButton(cancelBtnId, negativeClickListener);

		dialog.setCancelable(cancelabe);

		return dialog;
	}

	public static CustomDialog createCustomDialog(Context context, int subMsgResouceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener, DialogInterface.OnClickListener negativeClickListener, int okBtnID, int cancelBtnId) {
		// Sets no title, only the body text, with caller-chosen labels for both buttons.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);

		dialog.setContentMessage(subMsgResouceId);
		dialog.setPositiveButton(okBtnID, positvieClickListener);
		dialog.setNeutralButton(cancelBtnId, negativeClickListener);

		dialog.setCancelable(cancelabe);

		return dialog;
	}

	/**
	 * Create custom dialog and return dialog object
	 * @param messageResourceId	title message text
	 * @param subMsgResouceId	content message text
	 * @param cancelabe	cancelable dialog
	 * @param positvieClickListener	positive button click listener
	 * @param negativeClickListener	negative button click listner
	 * @return
	 */
	public static CustomDialog createCustomDialog(Context context, String messageResourceId, String subMsgResouceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener, DialogInterface.OnClickListener negativeClickListener) {
		// Both texts are Strings handed straight to the String setters. The buttons keep the
		// default OK and cancel labels.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		
		dialog.setTitleMessage(messageResourceId);	
		
		dialog.setContentMessage(subMsgResouceId);
		dialog.setPositiveButton(R.string.ok, positvieClickListener);
		dialog.setNeutralButton(R.string.cancel, negativeClickListener);	
		
		dialog.setCancelable(cancelabe);
		
		return dialog;
	}
	
	public static CustomDialog createCustomDialog(Context context, String messageResourceId, String subMsgResouceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
		// Title and body from Strings, with a single OK button and no neutral button.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		dialog.setTitleMessage(messageResourceId);
		dialog.setContentMessage(subMsgResouceId);
		dialog.setCancelable(cancelabe);
		dialog.setPositiveButton(R.string.ok, positvieClickListener);

		return dialog;
	}
	
	public static CustomDialog createCustomDialog(Context context, int messageResourceId, int subMsgResouceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
		// Resource-id counterpart of the String single-button overload just above.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		dialog.setTitleMessage(messageResourceId);
		dialog.setContentMessage(subMsgResouceId);
		dialog.setCancelable(cancelabe);
		dialog.setPositiveButton(R.string.ok, positvieClickListener);
		
		return dialog;
	}
	
	public static CustomDialog createCustomDialog(Context context, String titleMsg, String subMsg, int okRes, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
		// Title and body from Strings, with a single button whose label resource okRes the caller
		// chooses.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		dialog.setTitleMessage(titleMsg);
		dialog.setContentMessage(subMsg);
		dialog.setCancelable(cancelabe);
		dialog.setPositiveButton(okRes, positvieClickListener);

		return dialog;
	}
	
	public static CustomDialog createCustomDialog2(Context context, int titleMsg, int subMsg, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
		// Unlike the other title variants, this calls setTitle(int) instead of setTitleMessage for
		// the title resource.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		
		dialog.setTitle(titleMsg);	
		
		dialog.setContentMessage(subMsg);
		dialog.setCancelable(cancelabe);
		
		dialog.setPositiveButton(R.string.ok, positvieClickListener);

		return dialog;
	}
	
	
	
	/**
	 * Create custom dialog with ok and cancel buttons and return dialog object
	 * 
	 * @param messageResourceId
	 * @param cancelabe
	 * @param positvieClickListener
	 * @param negativeClickListener
	 * @return
	 */
	public static CustomDialog createCustomDialog(Context context, int messageResourceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener, DialogInterface.OnClickListener negativeClickListener) {
		// Body text only, no title, with the default OK and cancel buttons.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		
		dialog.setContentMessage(messageResourceId);		
		dialog.setPositiveButton(R.string.ok, positvieClickListener);
		dialog.setNeutralButton(R.string.cancel, negativeClickListener);	
		
		dialog.setCancelable(cancelabe);		
		
		return dialog;		                
	}
	
	public static CustomDialog createCustomDialog(Context context, 
			int messageResourceId, 
			boolean cancelabe, 
			DialogInterface.OnClickListener positvieClickListener, 
			DialogInterface.OnClickListener negativeClickListener,
			int subTextId) {
		// Body from messageResourceId plus a second line from subTextId via setSubMessage. The sub
		// text id is the last parameter, after both listeners.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		
		
		dialog.setContentMessage(messageResourceId);
		dialog.setSubMessage(subTextId);
		
		dialog.setPositiveButton(R.string.ok, positvieClickListener);
		dialog.setNeutralButton(R.string.cancel, negativeClickListener);	
		
		dialog.setCancelable(cancelabe);		
		
		return dialog;		                
	}
	
	public static CustomDialog createCustomDialog(Context context, String messageResourceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener, DialogInterface.OnClickListener negativeClickListener) {
		// Passes the message text to LogUtils.vv under tag auth before setting it as the body. The
		// buttons use the default OK and cancel labels.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		
		LogUtils.vv("auth", "messageResourceId:" + messageResourceId);
		dialog.setContentMessage(messageResourceId);		
		dialog.setPositiveButton(R.string.ok, positvieClickListener);
		dialog.setNeutralButton(R.string.cancel, negativeClickListener);	
		
		dialog.setCancelable(cancelabe);		
		
		return dialog;		                
	}
	
	public static CustomDialog createCustomDialogBtn(Context context, int btn1, int btn2, int messageResourceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener, DialogInterface.OnClickListener negativeClickListener) {
		// Sets only a title and no body. btn1 labels the positive button and btn2 the neutral
		// button.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
						
		dialog.setTitleMessage(messageResourceId);	
		
		dialog.setPositiveButton(btn1, positvieClickListener);
		dialog.setNeutralButton(btn2, negativeClickListener);	
				
		dialog.setCancelable(cancelabe);		
		
		return dialog;		                
	}
	
	public static CustomDialog createCustomDialogBtn(Context context, int btn1, int btn2, int messageResourceId, int msg,boolean cancelabe, DialogInterface.OnClickListener positvieClickListener, DialogInterface.OnClickListener negativeClickListener) {
		// Title plus body msg, with btn1 and btn2 as the two button labels. The title id comes
		// before msg in the argument list.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
						
		dialog.setTitleMessage(messageResourceId);
		
		dialog.setContentMessage(msg);
		
		
		dialog.setPositiveButton(btn1, positvieClickListener);
		dialog.setNeutralButton(btn2, negativeClickListener);	
		
		dialog.setCancelable(cancelabe);		
		
		return dialog;		                
	}
	
	public static CustomDialog createCustomDialogBtn(Context context, int btn1, int messageResourceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
		// One button labelled btn1, body from a resource id, no title.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
						
		dialog.setContentMessage(messageResourceId);		
		dialog.setPositiveButton(btn1, positvieClickListener);
	
		dialog.setCancelable(cancelabe);		
		
		return dialog;		                
	}
	
	public static CustomDialog createCustomDialogBtn(Context context, int btn1, String messageResourceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
		// String-body version of the single custom-button overload above.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
						
		dialog.setContentMessage(messageResourceId);		
		dialog.setPositiveButton(btn1, positvieClickListener);
	
		dialog.setCancelable(cancelabe);		
		
		return dialog;		                
	}
	
	/**
	 * Create custom dialog with an ok button and return dialog object
	 * 
	 * @param messageResourceId
	 * @param cancelabe
	 * @param positvieClickListener
	 * @return
	 */
	public static CustomDialog createCustomDialog(Context context, int messageResourceId, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
		// Body from a resource id and a single default OK button; no title is set.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
						
		dialog.setContentMessage(messageResourceId);		
		dialog.setPositiveButton(R.string.ok, positvieClickListener);
	
		dialog.setCancelable(cancelabe);		
		
		return dialog;		                
	}
	
	/**
	 * Create custom dialog with an ok button and return dialog object
	 * 
	 * @param messageString
	 * @param cancelabe
	 * @param positvieClickListener
	 * @return
	 */
	public static CustomDialog createCustomDialog(Context context, String messageString, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
		// Same as the resource-id single-button version, but the body is given as a String.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
						
		dialog.setContentMessage(messageString);		
		dialog.setPositiveButton(R.string.ok, positvieClickListener);
	
		dialog.setCancelable(cancelabe);		
		
		return dialog;		                
	}

	public static CustomDialog createCustomDialog(Context context, String messageString, int okRes, boolean cancelabe, DialogInterface.OnClickListener positvieClickListener) {
		// String body with one button whose label okRes the caller supplies.
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);

		dialog.setContentMessage(messageString);
		dialog.setPositiveButton(okRes, positvieClickListener);

		dialog.setCancelable(cancelabe);

		return dialog;
	}
}
