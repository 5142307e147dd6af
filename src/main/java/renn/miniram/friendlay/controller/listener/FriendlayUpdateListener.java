package renn.miniram.friendlay.controller.listener;

import renn.miniram.friendlay.model.obj.Update;

public interface FriendlayUpdateListener {

	void onAppUpdateRemindReturnedInfo(Update update);

}
