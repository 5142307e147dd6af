/*
 * Holds account and session values (fb_id, session key, token, server URL, friend data, two guide
 * flags and a lock flag) in one SQLite table and reads back its first row as a DBData. open()
 * builds the static DatabaseHelper and keeps the writable database in mDb. insertDB adds rows, and
 * the update methods change one column for a given fb_id. The ContentProvider callbacks do no
 * work, so callers use these methods after open() and release with close() or closeDB().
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

public class DBProvider extends ContentProvider{
    private final String TAG = DBProvider.class.getSimpleName();

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Raising this number makes onUpgrade drop and recreate the table on the next open, which
	 * loses every stored row.
	 */
	private static final int DATABASE_VERSION = 6;
	private static String DATABASE_NAME = "SOMEONE";
	private static String DATABASE_TABLE = "someone_db";

	private final String ID = "id";
	private final String SAVE_TIME = "save_time";
	private final String FB_ID = "fb_id";
	private final String SESSION_KEY = "session_key";
	private final String FACEBOOK_TOKEN = "facebook_token";
	private final String API_SERVER_URL = "api_server_url";
	private final String OTHER_FRIENDS = "other_friends";
	private final String SHOW_GUIDE1 = "show_guide1";
	private final String SHOW_GUIDE2 = "show_guide2";

	/**
	 * Used only by open() to build the helper.
	 */
	private final Context mContext;
	
	
	public DBProvider(Context ctx){  
		mContext = ctx;
	}

	/**
	 * If getWritableDatabase throws, the exception is swallowed and mDb stays null on a first
	 * call. Methods without an mDb check then fail, so callers can confirm the open with isOpen().
	 */
	public DBProvider open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		try{
			mDb = mDbHelper.getWritableDatabase();
		}catch(Exception e){
			
		}
		return this;
	}
	/**
	 * The provider callbacks return fixed defaults (0, null, false) and touch no data.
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
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	/**
	 * The lock column exists only in the schema created below, and this is its only writer. There
	 * is no mDb check, so open() must have succeeded. execSQL reports no row count, so the method
	 * returns true whether or not a row matched.
	 */
	public boolean updateLock(String fb_id, String lock){
		String whereClause = "update "+DATABASE_TABLE+" set lock=? where fb_id=?";
		mDb.execSQL(whereClause, new Object[]{lock, fb_id});
		return true;
	}
	/**
	 * Same pattern as updateLock. The value is bound, and true is returned even when no row has
	 * this fb_id.
	 */
	public boolean updateShowGuide1(String fb_id, String show_guide1){
		String whereClause = "update "+DATABASE_TABLE+" set show_guide1=? where fb_id=?";
		mDb.execSQL(whereClause, new Object[]{show_guide1, fb_id});
		return true;
	}
	public boolean updateShowGuide2(String fb_id, String show_guide2){
        String whereClause = "update "+DATABASE_TABLE+" set show_guide2=? where fb_id=?";
        mDb.execSQL(whereClause, new Object[]{show_guide2, fb_id});
        return true;
    }
	/**
	 * False both before open() and after close(), because close() leaves mDb set but closed.
	 */
	public boolean isOpen(){
		return mDb == null ? false : mDb.isOpen();
	}
	
	/**
	 * Closes the database and the helper but keeps the mDb reference. Use closeDB() to make the
	 * guarded methods do nothing.
	 */
	public void close() {
		if (mDb != null) {
			mDb.close();
			mDb.releaseMemory();
		}
		if (mDbHelper != null)
			mDbHelper.close(); 
	}
	/**
	 * Sets mDb to null, so deleteAllDB, updateDB and getDBData do nothing afterwards. The update
	 * and insert methods have no such check and need open() again.
	 */
	public void closeDB() {
		if (mDb != null) {
			mDb.close();
			mDb.releaseMemory();
			mDb = null;
    	}
	}
	/**
	 * Walks every row without reading any column and then closes the cursor, so it produces no
	 * output.
	 */
	public void showDB(){
		if(mDb == null)
			return;
		Cursor c = fetchAllValues();
		
		while(c.moveToNext()){
		}
		c.close();
	}
	/**
	 * moveToNext places the cursor on the first row before isAfterLast is checked. If the table is
	 * empty the loop never runs and no delete is issued. Otherwise the first pass removes all
	 * rows, and later passes repeat the same delete.
	 */
	public void deleteAllDB() {
		if(mDb != null){
			Cursor c = mDb.query(DATABASE_TABLE, new String[] { ID, FB_ID,SESSION_KEY,SAVE_TIME,FACEBOOK_TOKEN,API_SERVER_URL,OTHER_FRIENDS,SHOW_GUIDE1,SHOW_GUIDE2 }, null, null, null, null, null, null);
		
			c.moveToNext();
			while(!c.isAfterLast()){
				String str = "delete from "+DATABASE_TABLE;
			
				mDb.execSQL(str);
				c.moveToNext();
			}
			c.close();
		}
	}
	/**
	 * Runs the same bound update once for each row in the table, which leaves the same result as a
	 * single run. An empty table means no update at all, and rows with another fb_id keep their
	 * value.
	 */
	public void updateDB(String fb_id, String other_friends) {
		if(mDb != null){
			Cursor c = mDb.query(DATABASE_TABLE, new String[] { ID, FB_ID,SESSION_KEY,SAVE_TIME,FACEBOOK_TOKEN,API_SERVER_URL,OTHER_FRIENDS,SHOW_GUIDE1,SHOW_GUIDE2 }, null, null, null, null, null, null);
		
			c.moveToNext();
			while(!c.isAfterLast()){
				String str = "update someone_db set other_friends=? where fb_id=?;";
			
				mDb.execSQL(str, new Object[]{other_friends, fb_id});
				c.moveToNext();
			}
			c.close();
		}
	}
	/**
	 * Null or empty arguments are left out of the row, so those columns stay NULL and getDBData
	 * reads them back as null. There is no mDb check, so open() must have succeeded.
	 */
	public long insertDB(String fb_id,String session_key, String save_time, String facebook_token, String api_server_url,String other_friends,String show_guide1,String show_guide2) {
		ContentValues newTaskValues = new ContentValues();
		
		if(api_server_url == null)
			api_server_url = "";
	
		if(!TextUtils.isEmpty(fb_id))
			newTaskValues.put(FB_ID, fb_id);
		if(!TextUtils.isEmpty(save_time))
			newTaskValues.put(SAVE_TIME, save_time);
		if(!TextUtils.isEmpty(session_key))
			newTaskValues.put(SESSION_KEY, session_key);
		if(!TextUtils.isEmpty(facebook_token))
			newTaskValues.put(FACEBOOK_TOKEN, facebook_token);
		if(!TextUtils.isEmpty(api_server_url))
			newTaskValues.put(API_SERVER_URL, api_server_url);
		if(!TextUtils.isEmpty(other_friends))
			newTaskValues.put(OTHER_FRIENDS, other_friends);
		if(!TextUtils.isEmpty(show_guide1))
			newTaskValues.put(SHOW_GUIDE1, show_guide1);
		if(!TextUtils.isEmpty(show_guide2))
			newTaskValues.put(SHOW_GUIDE2, show_guide2);

		return mDb.insert(DATABASE_TABLE, null, newTaskValues);
	}
	/**
	 * This projection order, with id at index 0, fixes the positions a cursor reader must use.
	 */
	public Cursor fetchAllValues() { 
	    return mDb.query(DATABASE_TABLE, new String[] {
	    		ID,FB_ID,SESSION_KEY,SAVE_TIME,FACEBOOK_TOKEN,API_SERVER_URL,OTHER_FRIENDS,SHOW_GUIDE1,SHOW_GUIDE2},null,null,null,null,null);
	}
	
	/**
	 * Reads only the first row. Returns null when no database is held or the table is empty. Its
	 * column order starts at fb_id (index 0), unlike fetchAllValues, which starts at id.
	 */
	public DBData getDBData() {
		String sql = "select fb_id, session_key, save_time, facebook_token, api_server_url, other_friends, show_guide1, show_guide2 from " + DATABASE_TABLE;
		DBData data = null;
		if (mDb != null) {
	        Cursor cursor = mDb.rawQuery(sql, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                data = new DBData();
	                data.fb_id = cursor.getString(0);
	                data.session_key = cursor.getString(1);
	                data.save_time = cursor.getString(2);
	                data.facebook_token = cursor.getString(3);
	                data.api_server_url = cursor.getString(4);
	                data.other_friends = cursor.getString(5);
	                data.show_guide1 = cursor.getString(6);
	                data.show_guide2 = cursor.getString(7);
	            }
	            cursor.close();
	        }
		}
		return data;
    }
	public Cursor getAllCursor(){
		return mDb.query(DATABASE_TABLE, new String[] {
				ID,FB_ID,SESSION_KEY,SAVE_TIME,FACEBOOK_TOKEN,API_SERVER_URL,OTHER_FRIENDS,SHOW_GUIDE1,SHOW_GUIDE2
				}, null, null, null, null, null);
	}
	/**
	 * Static, so the schema below spells column names as literals instead of reading the instance
	 * fields, and the two must be kept matching by hand.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {//자동 생성 TABLE

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Drops any existing table first, so creation always starts empty. The lock column is set
		 * only through updateLock.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			String delSQL = "DROP TABLE IF EXISTS "+ DATABASE_TABLE;
			db.execSQL(delSQL);
			
			String createSQL = "CREATE TABLE IF NOT EXISTS " +DATABASE_TABLE + "("+
					"id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"fb_id TEXT, "+
					"session_key TEXT, "+
					"save_time TEXT, "+
					"facebook_token TEXT, "+
					"api_server_url TEXT, "+
					"other_friends TEXT, "+
					"show_guide1 TEXT, "+
					"show_guide2 TEXT, "+
					"lock TEXT"+");";
			db.execSQL(createSQL);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version increase drops the table and rebuilds it through onCreate, discarding
			// the stored session row.
			if (oldVersion < newVersion) {
				String delSQL = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
				db.execSQL(delSQL);
				onCreate(db);
			}
		}
	}  
}
