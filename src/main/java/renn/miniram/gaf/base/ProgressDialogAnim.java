/*
 * Full-screen translucent dialog that blocks input while showing a frame animation. Its views and
 * animations are built in onCreate on the first show. show re-reveals the container that the
 * fade-out listener hides, and back and closeDlg both end in a dismiss that swallows exceptions.
 */
package renn.miniram.gaf.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import renn.miniram.friendlay.R;

public class ProgressDialogAnim extends BaseDialog {
	private Animation mCloseAnim;
	private RelativeLayout mLinear;
	private ProgressBar mProgressBar;
	
	
	private Animation.AnimationListener LoginOkComplete = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
			
		}

		public void onAnimationRepeat(Animation animation) {
			
		}

		// When the fade-out finishes, it hides the container and then dismisses the dialog.
		public void onAnimationEnd(Animation animation) {
			
			mLinear.setVisibility(View.GONE);
			
			
			LogUtils.vv("log1", "close 애님");
			dismiss();
		}
	};

	private Context mContext;
	
	
	public ProgressDialogAnim(Context cntxt) {
		super(cntxt, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = cntxt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_anim);
		
		
		
		ImageView img = (ImageView)findViewById(R.id.progress_anim_img);
		img.setBackgroundResource(R.anim.progress_frame_list);
		// The progress_frame_list resource must produce an AnimationDrawable, or the cast throws.
		// The frames only run once start is called.
		AnimationDrawable framAnim = (AnimationDrawable) img.getBackground();
		framAnim.start();
		
		
		
		mLinear = (RelativeLayout)findViewById(R.id.layout_progress_anim);
		
		this.setCancelable(true);
		
		mCloseAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
		mCloseAnim.setAnimationListener(LoginOkComplete);
		
	}
	
	@Override
	public void show() {
		try {
			// mLinear is null until onCreate runs on the first show. After that, it is made
			// visible again in case the fade-out listener hid it.
			if (mLinear != null) {
				mLinear.setVisibility(View.VISIBLE);
			}
			
			super.show();
		} catch(Exception e) {
			
		}
	}
	
	public void closeDlg() {
		dismiss();
	}
    
	/**
	 * Back always closes the dialog through closeDlg, instead of the default cancel path, which
	 * depends on the cancelable flag.
	 */
	@Override
	public void onBackPressed() {
		closeDlg();
	}
	
	@Override
	public void dismiss() {
		try {
			super.dismiss();	
		} catch(Exception e) {
			
		}
	}
}
