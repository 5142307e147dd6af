package renn.miniram.friendlay.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetLikeMeCount;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;

/**
 * Menu 2, "people who like me": how many members like me, and the button that opens their list
 * (ProposeReceiveList) on top of this page.
 */
public class ProposeReceive extends BaseFragment implements View.OnClickListener {
	private SlidingMenu mSlideMenu;
	private MainEventListener mMainListener;
	private LinearLayout mMainLayout;
	private TextView mCountView, mTextView, mEmptyView;
	private boolean isAlived;

	public void setSlideMenu(SlidingMenu menu) {
		mSlideMenu = menu;
	}

	public void setMainEventListener(MainEventListener listener) {
		mMainListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_candy_receive, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		mMainLayout = (LinearLayout) getActivity().findViewById(R.id.layout_receive_friend);
		mCountView = (TextView) getActivity().findViewById(R.id.receive_count);
		mTextView = (TextView) getActivity().findViewById(R.id.receive_text);
		mEmptyView = (TextView) getActivity().findViewById(R.id.receive_empty_ms);
		((Button) getActivity().findViewById(R.id.receive_list_bt)).setOnClickListener(this);
		getActivity().findViewById(R.id.t_title).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.list_single_bt).setVisibility(View.GONE);
		((ImageButton) getActivity().findViewById(R.id.t_menu_bt)).setVisibility(View.VISIBLE);
		((ImageButton) getActivity().findViewById(R.id.t_menu_back)).setVisibility(View.GONE);
		getActivity().findViewById(R.id.t_bug_report).setVisibility(View.GONE);
		getActivity().findViewById(R.id.t_candy_bt).setVisibility(View.VISIBLE);
		if (mSlideMenu != null) mSlideMenu.setSlidingEnabled(true);
		apiLikeMeCount();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
	}

	private void apiLikeMeCount() {
		GetLikeMeCount count = new GetLikeMeCount(Config.getString("FB_ID"), Config.getString("session_key"));
		count.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				if (!isAlived) return;
				if (data.isSuccessed()) {
					GetLikeMeCount result = (GetLikeMeCount) data;
					boolean none = TextUtils.isEmpty(result.like_me_count) || result.like_me_count.equals("0");
					mCountView.setText(none ? "0" : result.like_me_count);
					mTextView.setText(result.result_msg);
					mEmptyView.setVisibility(none ? View.VISIBLE : View.GONE);
				} else if (mMainListener != null) {
					mMainListener.onResErrorEventCall(data.getErrorMsg(), data.getErrorCode());
				}
			}
		});
	}

	/** Played when the list slides in over this page. */
	public void outAnimation() {
		if (mMainLayout != null)
			mMainLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.page_out));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.receive_list_bt) {
			ProposeReceiveList list = ProposeReceiveList.newInstance();
			list.setSlideMenu(mSlideMenu);
			list.setMainEventListener(mMainListener);
			getFragmentManager().beginTransaction().addToBackStack("receiveList")
					.add(R.id.content_frame, list, "receiveList").commitAllowingStateLoss();
		}
	}
}
