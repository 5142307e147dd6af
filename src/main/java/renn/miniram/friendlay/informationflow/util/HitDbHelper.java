package renn.miniram.friendlay.informationflow.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local database that holds the mogo_backup table of HitRecordStore.
 */
public final class HitDbHelper extends SQLiteOpenHelper {

	public HitDbHelper(Context context) {
		super(context, "mogo_backup.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS mogo_backup (uuid TEXT, nid TEXT, aid TEXT, country TEXT, type TEXT,"
				+ " request TEXT, impression TEXT, click TEXT, blank TEXT, datetime TEXT, adtype TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
