/*
 * Keeps a local SQLite copy of like-me list rows in the table like_me_table and turns them back
 * into HintListData objects. Callers build it with a Context and call open() to get a writable
 * database. They then use insertDB, fetchAllValues or getDBLikMeList, and finish with close() or
 * closeDB(). All data methods share the single mDb handle, and most of them return quietly while
 * it is null, which is the case before open() or after opening failed. Although it extends
 * ContentProvider, its provider callbacks do no data access.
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

import renn.miniram.friendlay.api.data.HintListData;
import renn.miniram.gaf.base.LogUtils;

public class DBLikeMe extends ContentProvider {
	/**
	 * Column names. The same constants build both the CREATE TABLE statement and the query
	 * projection, so renaming one changes the schema and the reads together.
	 */
	private final String SEQ_NO = "seq_no";
	private final String ANONY_MATCH_NO = "anony_match_no";
	private final String HAS_CHAT = "has_chat";
	private final String MESSAGE = "message";
	private final String RESULT_CODE = "result_code";
	private final String CREATE_DATE = "create_date";
	private final String FB_LINK = "fb_link";
	private final String FB_ID_OTHER = "fb_id_other";
	private final String SORT = "sort";
	

	/**
	 * Database file and table name. The table is dropped and rebuilt both on create and on
	 * upgrade, so raising DATABASE_VERSION wipes every stored row.
	 */
	private static String DATABASE_NAME = "LIKE_ME_DB";
	private static String DATABASE_TABLE = "like_me_table";
	private static final int DATABASE_VERSION = 1;

	private final Context mContext;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public DBLikeMe(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Creates a new helper on each call. Any exception from getWritableDatabase is swallowed and
	 * mDb keeps its previous value (null on first use), so check isOpen() afterwards.
	 */
	public DBLikeMe open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
		}
		return this;
	}

	/**
	 * Wrap several insertDB calls between beginTransaction and endTransaction. If
	 * setTransactionSuccessful is not called in between, endTransaction rolls the changes back.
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
	 * The provider entry points touch no data and return constants. Reads and writes go through
	 * the direct methods of this class.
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
	 * Returns false before open() and after closeDB(), when mDb is null. After close(), mDb is
	 * kept but reports closed.
	 */
	public boolean isOpen() {
		if (mDb == null)
			return false;
		return mDb.isOpen();
	}

	/**
	 * Closes both the database and the helper but keeps the mDb reference. closeDB() instead nulls
	 * mDb and leaves the helper alone.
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
	 * Logs column index 4 of each row, which in the fetchAllValues projection is result_code.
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

	public void deleteAllDB() {
		if (mDb == null)
			return;
		mDb.execSQL("delete from " + DATABASE_TABLE);
	}

	/**
	 * Sets is_check on rows whose band_key matches, using bound parameters. Both columns are in
	 * the table schema but not in the query projection, and insertDB does not set them.
	 */
	public void updateDB(String band_key, String check) {
		if (mDb == null)
			return;
		mDb.execSQL("update " + DATABASE_TABLE + " set is_check=? where band_key=?;", new Object[] { check, band_key });
	}

	/**
	 * Null or empty arguments are left out of the ContentValues, so those columns are stored as
	 * NULL. For example, message="" is stored as NULL and getDBLikMeList reads it back as "".
	 * Returns the new row id, or -1 when mDb is null or the insert fails.
	 */
	public long insertDB(String seq_no, String anony_match_no, String has_chat, String message, String result_code, String create_date, String fb_link, String fb_id_other, String sort) {
		if (mDb == null)
			return -1;
		ContentValues newTaskValues = new ContentValues();
		if(!TextUtils.isEmpty(seq_no)) newTaskValues.put(SEQ_NO, seq_no);
		if(!TextUtils.isEmpty(anony_match_no)) newTaskValues.put(ANONY_MATCH_NO, anony_match_no);
		if(!TextUtils.isEmpty(has_chat)) newTaskValues.put(HAS_CHAT, has_chat);
		if(!TextUtils.isEmpty(message)) newTaskValues.put(MESSAGE, message);
		if(!TextUtils.isEmpty(result_code)) newTaskValues.put(RESULT_CODE, result_code);
		if(!TextUtils.isEmpty(create_date)) newTaskValues.put(CREATE_DATE, create_date);
		if(!TextUtils.isEmpty(fb_link)) newTaskValues.put(FB_LINK, fb_link);
		if(!TextUtils.isEmpty(fb_id_other)) newTaskValues.put(FB_ID_OTHER, fb_id_other);
		if(!TextUtils.isEmpty(sort)) newTaskValues.put(SORT, sort);

		return mDb.insert(DATABASE_TABLE, null, newTaskValues);
	}
	
	/**
	 * Returns all rows with the columns in order seq_no(0) through sort(8); the index-based reads
	 * in showDB and getDBLikMeList depend on that order. There is no null check, so a successful
	 * open() is required, and the caller must close the cursor.
	 */
	public Cursor fetchAllValues() {
		return mDb.query(DATABASE_TABLE, new String[] { 
				SEQ_NO, 
				ANONY_MATCH_NO,
				HAS_CHAT,
				MESSAGE,
				RESULT_CODE,
				CREATE_DATE,
				FB_LINK,
				FB_ID_OTHER,
				SORT}, null, null, null, null, null);
	}

	/**
	 * Maps each row by column index. fb_link (index 6) is not copied, and every copied field
	 * except fb_id_other gets "" in place of NULL. Returns null when mDb is null and an empty list
	 * when the table is empty.
	 */
	public ArrayList<HintListData> getDBLikMeList() {
		if (mDb == null)
			return null;
		ArrayList<HintListData> td = null;
		Cursor c = fetchAllValues();
		td = new ArrayList<HintListData>();
		while (c.moveToNext()) {
			HintListData hd = new HintListData();
			hd.seq_no = c.getString(0);
			hd.anony_match_no = c.getString(1);
			hd.haschat = c.getString(2);
			hd.message = c.getString(3);
			hd.result_code = c.getString(4);
			hd.create_date = c.getString(5);
			hd.fb_id_other = c.getString(7);
			hd.sort = c.getString(8);
			
			if(hd.seq_no == null)hd.seq_no="";
			if(hd.anony_match_no == null)hd.anony_match_no="";
			if(hd.haschat == null)hd.haschat="";
			if(hd.message == null)hd.message="";
			if(hd.result_code == null)hd.result_code="";
			if(hd.create_date == null)hd.create_date="";
			if(hd.sort == null)hd.sort="";
			td.add(hd);			
		}

		c.close();
		return td;
	}

	/**
	 * Runs the same query as fetchAllValues with the same precondition; the caller owns the cursor
	 * and must close it.
	 */
	public Cursor getAllCursor() {
		return mDb.query(DATABASE_TABLE, new String[] { 
				SEQ_NO, 
				ANONY_MATCH_NO,
				HAS_CHAT,
				MESSAGE,
				RESULT_CODE,
				CREATE_DATE,
				FB_LINK,
				FB_ID_OTHER,
				SORT}, null, null, null, null, null);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Dropping first lets onUpgrade reuse onCreate to rebuild from scratch. The
			// autoincrement id is the only key, so rows with duplicate seq_no are accepted.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + 
					DATABASE_TABLE + 	"(" 
					// 저장할 데이터 필드, 변수
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ SEQ_NO 			+ " TEXT, "
					+ ANONY_MATCH_NO 	+ " TEXT, "
					+ HAS_CHAT 			+ " TEXT, "
					+ MESSAGE 			+ " TEXT, "
					+ RESULT_CODE 		+ " TEXT, "
					+ CREATE_DATE 		+ " TEXT, "
					+ FB_LINK 			+ " TEXT, "
					+ FB_ID_OTHER 		+ " TEXT, "
					+ SORT 				+ " TEXT, is_check TEXT, band_key TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
			// Only a version increase rebuilds the table, and all stored rows are lost when it
			// does.
			if (oldV < newV) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		}
	}
}
