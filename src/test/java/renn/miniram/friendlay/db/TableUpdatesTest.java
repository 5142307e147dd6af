package renn.miniram.friendlay.db;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list tables' check update and the sign-in table's lock update run on an open database. */
@RunWith(RobolectricTestRunner.class)
public class TableUpdatesTest {
	@Test
	public void checkAndLockUpdatesFindTheirColumns() {
		Context context = RuntimeEnvironment.getApplication();
		DBFBList friends = new DBFBList(context).open();
		friends.updateDB("band-1", "1");
		friends.close();
		DBPass passes = new DBPass(context).open();
		passes.updateDB("band-1", "1");
		passes.close();
		DBSendLike sent = new DBSendLike(context).open();
		sent.updateDB("band-1", "1");
		sent.close();
		DBCandySend candy = new DBCandySend(context).open();
		candy.updateDB("band-1", "1");
		candy.close();
		DBMatch matches = new DBMatch(context).open();
		matches.updateDB("band-1", "1");
		matches.close();
		DBLikeMe likes = new DBLikeMe(context).open();
		likes.updateDB("band-1", "1");
		likes.close();
		DBProvider session = new DBProvider(context).open();
		session.insertDB("2001", "key", "0", "token", "", "0", "", "");
		session.updateLock("2001", "1");
		session.close();
	}
}
