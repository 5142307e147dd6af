package renn.miniram.friendlay.controller.listener;

import android.view.ViewGroup;

public interface FriendlayCoreListener {

	void requestAdSuccess(ViewGroup viewGroup, int adType);

	void requestAdSuccess(ViewGroup viewGroup, int adType, int width, int height);

	void requestAdFail(ViewGroup viewGroup);

	void playEnd();

	void ErrorPlayEnd();

}
