/*
 * Stores a list of liked-member records in one SQLite table and returns them as LikeListData lists
 * sorted by their sort value. open() builds the private DatabaseHelper and gets the writable
 * database kept in mDb, which the other methods use. Call open() first and close() or closeDB()
 * when done. Rows are added with insertDB, read with fetchAllValues, getAllCursor or
 * getDBSendLikeList, and removed with deleteRow or deleteAllDB. The ContentProvider callbacks do
 * no work, so callers use these direct methods instead.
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
import java.util.Collections;
import java.util.Comparator;

import renn.miniram.friendlay.api.data.LikeListData;
import renn.miniram.gaf.base.LogUtils;

public class DBPass extends ContentProvider{
	/**
	 * Kept only for open(), where the helper is built from it.
	 */
	private final Context mContext;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "PASS_DB";
	private static String DATABASE_TABLE = "pass_table";
	private final String FB_ID_OTHER = "fb_id_other";
	private final String MEM_NAME = "mem_name";
	private final String MAIN_IMG_URL = "main_img_url";
	private final String CREATE_DATE = "create_date";
	private final String SORT= "sort";
	private final String FB_LINK= "fb_link";
	private final String CANCEL_DENY_MSG = "cancel_deny_msg";
	private final String CANCEL_DENY_SEC = "cancel_deny_sec";
	
	
	public DBPass(Context ctx){  
		mContext = ctx;
	}

	/**
	 * Each call builds a new helper. If getWritableDatabase throws, the exception is swallowed and
	 * mDb keeps its previous value, which is null on a first call. Methods that check mDb then do
	 * nothing, while fetchAllValues and getAllCursor need a successful open.
	 */
	public DBPass open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		try{
			mDb = mDbHelper.getWritableDatabase();
		}catch(Exception e){
			
		}
		return this;
	}

	/**
	 * Call these in order: begin, then mark successful, then end. endTransaction commits only if
	 * setTransactionSuccessful ran after begin, and otherwise rolls back. Each one does nothing
	 * when no database is held.
	 */
	public void beginTransaction(){
		if(mDb != null)
			mDb.beginTransaction();
	}
	public void setTransactionSuccessful(){
		if(mDb != null)
			mDb.setTransactionSuccessful();
	}
	public void endTransaction(){
		if(mDb != null)
			mDb.endTransaction();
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
	public boolean isOpen(){
		return mDb == null ? false : mDb.isOpen();
	}
	
	/**
	 * Closes both the database and the helper but keeps the mDb reference, so isOpen then reports
	 * false through mDb.isOpen() rather than through the null check.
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
	 * Unlike close(), this drops the mDb reference, so every method that checks mDb does nothing
	 * until open() runs again. The helper is left alone.
	 */
	public void closeDB() {
		if (mDb != null) {
			mDb.close();
			mDb.releaseMemory();
			mDb = null;
    	}
	}
	public void showDB(){
		if(mDb == null)
			return;
		Cursor c = fetchAllValues();
		
		while(c.moveToNext()){
			// Index 4 in the fetchAllValues projection is the sort column, so this logs each row's
			// sort value.
			LogUtils.vv("DB", "디비값 MESSAGE:"+c.getString(4));
		}
		c.close();
	}
	/**
	 * Removes every row with this id, so repeated inserts for the same id are all deleted. The id
	 * is bound as an argument rather than joined into the SQL.
	 */
	public void deleteRow(String fb_id_other) {
		if(mDb != null){
			String str = "delete from "+DATABASE_TABLE+" where fb_id_other=?;";
			mDb.execSQL(str, new Object[]{fb_id_other});
		}
	}
	public void deleteAllDB() {
		if(mDb != null){
			String str = "delete from "+DATABASE_TABLE;
			mDb.execSQL(str);
		}
	}
	/**
	 * Sets is_check on the rows matching band_key. Both columns exist in the table schema, but
	 * insertDB never fills them.
	 */
	public void updateDB(String band_key, String check) {
		if(mDb != null){
			String str = "update "+DATABASE_TABLE+" set is_check=? where band_key=?;";
			mDb.execSQL(str, new Object[]{check, band_key});
		}
	}


	/**
	 * Null or empty arguments are left out of the row, so those columns stay NULL, and
	 * getDBSendLikeList later turns them into "". Returns the row id from SQLite insert, or -1
	 * when no database is held.
	 */
	public long insertDB(String fb_id_other,String mem_name, String main_img_url,
            String create_date, String sort, String fb_link, String cancel_deny_msg, String cancel_deny_sec) {
		if (mDb == null) return -1;
		ContentValues newTaskValues = new ContentValues();
		
		if(!TextUtils.isEmpty(fb_id_other))
			newTaskValues.put(FB_ID_OTHER, fb_id_other);
		if(!TextUtils.isEmpty(mem_name))
			newTaskValues.put(MEM_NAME, mem_name);
		if(!TextUtils.isEmpty(main_img_url))
			newTaskValues.put(MAIN_IMG_URL, main_img_url);
		if(!TextUtils.isEmpty(create_date))
			newTaskValues.put(CREATE_DATE, create_date);
		if(!TextUtils.isEmpty(sort))
			newTaskValues.put(SORT, sort);
		if(!TextUtils.isEmpty(fb_link))
			newTaskValues.put(FB_LINK, fb_link);
		if(!TextUtils.isEmpty(cancel_deny_msg))
			newTaskValues.put(CANCEL_DENY_MSG, cancel_deny_msg);
		if(!TextUtils.isEmpty(cancel_deny_sec))
			newTaskValues.put(CANCEL_DENY_SEC, cancel_deny_sec);
	
		return mDb.insert(DATABASE_TABLE, null, newTaskValues);
	}
	/**
	 * This column order fixes the indexes 0 to 7 that showDB and getDBSendLikeList read by
	 * position, so reordering it changes what they read. Needs an open database.
	 */
	public Cursor fetchAllValues() { 
	    return mDb.query(DATABASE_TABLE, new String[] {
	    		FB_ID_OTHER,MEM_NAME,MAIN_IMG_URL,CREATE_DATE,SORT,FB_LINK,CANCEL_DENY_MSG,CANCEL_DENY_SEC},null,null,null,null,null);
	}
	
	/**
	 * Reads every row, replaces NULL columns with "" and sorts the list by sort. With no database,
	 * arr stays null, the sort throws on it and is caught, and null is returned. An open but empty
	 * table gives an empty list.
	 */
	public ArrayList<LikeListData> getDBSendLikeList() {
		ArrayList<LikeListData> arr = null;
		if (mDb != null) {
			Cursor c = fetchAllValues();
			
			arr = new ArrayList<LikeListData>();
			LikeListData data = null;
			while(c.moveToNext()){
				data = new LikeListData();
				data.fb_id_other = c.getString(0);
				data.mem_name = c.getString(1);
				data.main_img_url = c.getString(2);
				data.create_date = c.getString(3);
				data.sort = c.getString(4);
				data.fb_link = c.getString(5);
				data.cancel_deny_msg = c.getString(6);
				data.cancel_deny_sec = c.getString(7);
				if(data.fb_id_other == null)	data.fb_id_other = "";	
				if(data.mem_name == null)	data.mem_name = "";	
				if(data.main_img_url == null)	data.main_img_url = "";	
				if(data.create_date == null)	data.create_date = "";
				if(data.sort == null)	data.sort = "";	
				if(data.fb_link == null)	data.fb_link = "";	
				if(data.cancel_deny_msg == null)	data.cancel_deny_msg = "";	
				if(data.cancel_deny_sec == null)	data.cancel_deny_sec = "";	
				arr.add(data);
			}
			c.close();
		}
		try {
			Collections.sort(arr, comparator);
		} catch (Exception e) {

		}
		return arr;
	}
	/**
	 * Compares sort as plain strings, so the order is lexicographic: "10" comes before "9" and ""
	 * comes first. A null on either side counts as equal.
	 */
	Comparator<LikeListData> comparator = new Comparator<LikeListData>() {
		public int compare(LikeListData one, LikeListData other) {
			if (one.sort != null && other.sort != null)
				return one.sort.compareTo(other.sort);
			return 0;
		}
	};
	
	/**
	 * Uses the same projection and order as fetchAllValues. The caller must close the returned
	 * cursor.
	 */
	public Cursor getAllCursor(){
		return mDb.query(DATABASE_TABLE, new String[] {
				FB_ID_OTHER,MEM_NAME,MAIN_IMG_URL,CREATE_DATE,SORT,FB_LINK,CANCEL_DENY_MSG,CANCEL_DENY_SEC
				}, null, null, null, null, null);
	}
	/**
	 * Non-static so that onCreate can read the instance column-name fields when it builds the
	 * table.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper{
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		/**
		 * Drops any existing table first, so creation always starts empty. id autoincrements, and
		 * is_check and band_key serve only updateDB.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			String delSQL = "DROP TABLE IF EXISTS "+ DATABASE_TABLE;
			db.execSQL(delSQL);
			
			String createSQL = "CREATE TABLE IF NOT EXISTS " +DATABASE_TABLE + "("+
					"id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					FB_ID_OTHER+" TEXT, "+
					MEM_NAME+" TEXT, "+
					MAIN_IMG_URL +" TEXT, "+
					CREATE_DATE + " TEXT, "+
					SORT + " TEXT, "+
					FB_LINK+" TEXT, "+
					CANCEL_DENY_MSG+" TEXT, "+
					CANCEL_DENY_SEC +" TEXT, is_check TEXT, band_key TEXT"

					+");";
			db.execSQL(createSQL);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version increase drops the table and rebuilds it through onCreate, which
			// discards every stored row.
			if (oldVersion < newVersion) {
				String delSQL = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
				db.execSQL(delSQL);
				onCreate(db);
			}
		}
	}
}
