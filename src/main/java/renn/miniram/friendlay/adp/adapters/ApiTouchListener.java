/*
 * Reports a click on each touch-down and returns false, so the web view still receives and handles
 * the touch itself.
 */
package renn.miniram.friendlay.adp.adapters;

import android.view.MotionEvent;
import android.view.View;

final class ApiTouchListener implements View.OnTouchListener{
	private ApiWebViewLoader parent;
	ApiTouchListener(ApiWebViewLoader  parent){
		this.parent=parent;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			AXdXwXoApiAdapter.handleClick(parent.adapter);
		}
		return false;
	}
}
