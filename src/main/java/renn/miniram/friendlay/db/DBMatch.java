/*
 * Keeps a local SQLite copy of match list rows in the table match_table and turns them back into
 * MatchListData objects. A caller opens it with open() and writes rows with insertDB, removing
 * them per other user with deleteRow or all at once with deleteAllDB. It reads them with
 * getDBMatchList, which also converts the "1" flag strings into booleans. The methods share the
 * single mDb handle; most return quietly while it is null, before open() or after a failed open,
 * while fetchAllValues and getAllCursor need it set. The ContentProvider callbacks do no data
 * access.
 */
package renn.miniram.friendlay.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import renn.miniram.friendlay.api.data.MatchListData;
import renn.miniram.gaf.base.LogUtils;

public class DBMatch extends ContentProvider {
	/**
	 * The column-name constants feed both the CREATE TABLE statement and the projection, and their
	 * order in the projection fixes the cursor indexes used below.
	 */
	private final String FB_ID_OTHER = "fb_id_other";
	private final String MEM_NAME = "mem_name";
	private final String MAIN_IMG_URL = "main_img_url";
	private final String CREATE_DATE = "create_date";
	private final String MATCH_NO = "match_no";
	private final String IS_NEW_CHAT = "is_new_chat";
	private final String IS_NEW = "is_new";
	private final String SORT = "sort";
	private final String MESSAGE = "message";
	private final String FB_LINK = "fb_link";

	/**
	 * Table names are concatenated directly into SQL. The table is recreated empty on create and
	 * whenever DATABASE_VERSION rises.
	 */
	private static String DATABASE_NAME = "MATCH_DB";
	private static String DATABASE_TABLE = "match_table";
	private static final int DATABASE_VERSION = 1;

	private final Context mContext;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public DBMatch(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * A failure inside getWritableDatabase is swallowed, so mDb may still be null on return;
	 * isOpen() tells whether the open worked.
	 */
	public DBMatch open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * The changes made between beginTransaction and endTransaction are kept only if
	 * setTransactionSuccessful is called first. Each of these three methods does nothing while mDb
	 * is null.
	 */
	public void beginTransaction() {
		if (mDb != null)
			mDb.beginTransaction();
	}

	public void setTransactionSuccessful() {
		if (mDb != null)
			mDb.setTransactionSuccessful();
	}

	public void endTransaction() {
		if (mDb != null)
			mDb.endTransaction();
	}

	/**
	 * The ContentProvider overrides return fixed values; data access is only through the methods
	 * of this class that use mDb.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * Returns false while mDb is null, which is the state before open() and after closeDB().
	 */
	public boolean isOpen() {
		if (mDb == null)
			return false;
		return mDb.isOpen();
	}

	/**
	 * Closes the database and the helper and asks SQLite to free memory, but leaves mDb set.
	 * closeDB() nulls mDb so that the guarded methods turn into no-ops.
	 */
	public void close() {
		if (mDb != null) {
			mDb.close();
			SQLiteDatabase.releaseMemory();
		}
		if (mDbHelper != null)
			mDbHelper.close();
	}

	public void closeDB() {
		if (mDb != null) {
			mDb.close();
			SQLiteDatabase.releaseMemory();
			mDb = null;
		}
	}

	/**
	 * Logs column index 4, which in this projection is match_no.
	 */
	public void showDB() {
		if (mDb == null)
			return;
		Cursor c = fetchAllValues();
		while (c.moveToNext()) {
			String band_key = c.getString(4);
			LogUtils.vv("DB", "디비값 MESSAGE:" + band_key);
		}
		c.close();
	}

	/**
	 * Removes every row whose fb_id_other equals the argument, so duplicate rows for one user all
	 * go. The value is bound as a parameter rather than concatenated.
	 */
	public void deleteRow(String user_key_other) {
		if (mDb == null)
			return;
		mDb.execSQL("delete from " + DATABASE_TABLE + " where " + FB_ID_OTHER + "=?;", new Object[] { user_key_other });
	}

	public void deleteAllDB() {
		if (mDb == null)
			return;
		mDb.execSQL("delete from " + DATABASE_TABLE);
	}

	/**
	 * Updates is_check by band_key; neither column is written by insertDB or read by the queries
	 * here.
	 */
	public void updateDB(String band_key, String check) {
		if (mDb == null)
			return;
		mDb.execSQL("update " + DATABASE_TABLE + " set is_check=? where band_key=?;", new Object[] { check, band_key });
	}

	/**
	 * Each null or empty argument is skipped, so its column stays NULL. For example, is_new="" is
	 * stored as NULL and getDBMatchList reads it back as false. Returns the row id, or -1 when mDb
	 * is null or the insert fails.
	 */
	public long insertDB(String fb_id_other, String mem_name, String main_img_url, String create_date, String match_no, String is_new_chat, String is_new, String sort, String message, String fb_link) {
		if (mDb == null)
			return -1;

		ContentValues newTaskValues = new ContentValues();
		if(!TextUtils.isEmpty(fb_id_other)) newTaskValues.put(FB_ID_OTHER, fb_id_other);
		if(!TextUtils.isEmpty(mem_name)) newTaskValues.put(MEM_NAME, mem_name);
		if(!TextUtils.isEmpty(main_img_url)) newTaskValues.put(MAIN_IMG_URL, main_img_url);
		if(!TextUtils.isEmpty(create_date)) newTaskValues.put(CREATE_DATE, create_date);
		if(!TextUtils.isEmpty(match_no)) newTaskValues.put(MATCH_NO, match_no);
		if(!TextUtils.isEmpty(is_new_chat)) newTaskValues.put(IS_NEW_CHAT, is_new_chat);
		if(!TextUtils.isEmpty(is_new)) newTaskValues.put(IS_NEW, is_new);
		if(!TextUtils.isEmpty(sort)) newTaskValues.put(SORT, sort);
		if(!TextUtils.isEmpty(message)) newTaskValues.put(MESSAGE, message);
		if(!TextUtils.isEmpty(fb_link)) newTaskValues.put(FB_LINK, fb_link);

		return mDb.insert(DATABASE_TABLE, null, newTaskValues);
	}

	/**
	 * The projection order runs fb_id_other(0) to fb_link(9) and must match the indexes in
	 * getDBMatchList. There is no null check on mDb, and the caller must close the cursor.
	 */
	public Cursor fetchAllValues() {
		return mDb.query(DATABASE_TABLE, new String[] { 
				FB_ID_OTHER, 
				MEM_NAME,
				MAIN_IMG_URL,
				CREATE_DATE,
				MATCH_NO,
				IS_NEW_CHAT,
				IS_NEW,
				SORT,
				MESSAGE,
				FB_LINK}, null, null, null, null, null);
	}

	/**
	 * Copies all ten columns. is_new_chat and is_new are true only when the stored text equals "1"
	 * ignoring case, so "0", NULL or "true" all give false. The remaining string fields get "" in
	 * place of NULL. Returns null when mDb is null and an empty list for an empty table.
	 */
	public ArrayList<MatchListData> getDBMatchList() {
		if (mDb == null)
			return null;
		ArrayList<MatchListData> td = null;
		Cursor c = fetchAllValues();
		td = new ArrayList<MatchListData>();
		while (c.moveToNext()) {
			MatchListData hd = new MatchListData();
			hd.fb_id_other = c.getString(0);
			hd.mem_name = c.getString(1);
			hd.main_img_url = c.getString(2);
			hd.create_date = c.getString(3);
			hd.match_no = c.getString(4);
			hd.is_new_chat = "1".equalsIgnoreCase(c.getString(5));
			hd.is_new = "1".equalsIgnoreCase(c.getString(6));
			hd.sort = c.getString(7);
			hd.message = c.getString(8);
			hd.fb_link = c.getString(9);
			
			if(hd.fb_id_other == null)hd.fb_id_other="";
			if(hd.mem_name == null)hd.mem_name="";
			if(hd.main_img_url == null)hd.main_img_url="";
			if(hd.create_date == null)hd.create_date="";
			if(hd.match_no == null)hd.match_no="";
			if(hd.sort == null)hd.sort="";
			if(hd.message == null)hd.message="";
			if(hd.fb_link == null)hd.fb_link="";
			td.add(hd);			
		}

		c.close();
		return td;
	}
	/**
	 * Returns the same cursor as fetchAllValues, with the same precondition and the same duty to
	 * close it.
	 */
	public Cursor getAllCursor() {
		return mDb.query(DATABASE_TABLE, new String[] { 
				FB_ID_OTHER, 
				MEM_NAME,
				MAIN_IMG_URL,
				CREATE_DATE,
				MATCH_NO,
				IS_NEW_CHAT,
				IS_NEW,
				SORT,
				MESSAGE,
				FB_LINK}, null, null, null, null, null);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The table is dropped before it is created so onUpgrade can call this to rebuild. The
			// autoincrement id is the only key, so duplicate fb_id_other rows are allowed.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + 
					DATABASE_TABLE + 	"(" 
					// 저장할 데이터 필드, 변수
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ FB_ID_OTHER 	+ " TEXT, "
					+ MEM_NAME 		+ " TEXT, "
					+ MAIN_IMG_URL 	+ " TEXT, "
					+ CREATE_DATE 	+ " TEXT, "
					+ MATCH_NO 		+ " TEXT, "
					+ IS_NEW_CHAT 	+ " TEXT, "
					+ IS_NEW 		+ " TEXT, "
					+ SORT 			+ " TEXT, "
					+ MESSAGE 		+ " TEXT, "
					+ FB_LINK 		+ " TEXT, is_check TEXT, band_key TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			// The rebuild runs only when the version rises, and it discards all match rows.
			if (oldV < newV) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		}
	}
}
