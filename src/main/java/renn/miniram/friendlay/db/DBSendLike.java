/*
 * Keeps rows of text fields in one SQLite table, created through an inner SQLiteOpenHelper, and
 * turns them into LikeListData lists for callers. A caller constructs the object, calls open() to
 * get the shared mDb handle, then inserts, updates, deletes or reads rows, and finally calls
 * close() or closeDB(). Most methods check mDb for null first and quietly do nothing when it is
 * missing. The exceptions are fetchAllValues and getAllCursor, which need an open handle. The
 * ContentProvider overrides are not used by these methods.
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

import renn.miniram.friendlay.api.data.LikeListData;
import renn.miniram.gaf.base.LogUtils;

public class DBSendLike extends ContentProvider {
    private static String DATABASE_NAME = "SEND_LIKE_DB";
    private static String DATABASE_TABLE = "send_like_table";
    private static final int DATABASE_VERSION = 1;

    /**
     * Context handed to DatabaseHelper in open(); the constructor does nothing else, so no
     * database exists until open() runs.
     */
    private final Context mContext;
	
	private DatabaseHelper mDbHelper;
	/**
	 * Shared handle that every read and write uses; null before open(), after a failed open() and
	 * after closeDB().
	 */
	private SQLiteDatabase mDb;
    
    private final String fB_ID_OTHER = "fb_id_other";
    private final String MEM_NAME = "mem_name";
    private final String MAIN_IMG_URL = "main_img_url";
    private final String CREATE_DATE = "create_date";
    private final String HASCHAT = "haschat";
    private final String ANONY_MATCH_NO = "anony_match_no";
    private final String SORT = "sort";
    private final String MESSAGE = "message";
    private final String FB_LINK = "fb_link";
    private final String CANCEL_DENY_MSG = "cancel_deny_msg";
    private final String CANCEL_DENY_SEC = "cancel_deny_sec";
    
	public DBSendLike(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Each call builds a new helper. If getWritableDatabase throws, the exception is swallowed and
	 * mDb stays null, so later guarded calls silently do nothing and isOpen() returns false.
	 */
	public DBSendLike open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
			
		}
		return this;
	}
	
	/**
	 * Use in the order begin, setTransactionSuccessful, end. SQLite commits the work only if
	 * setTransactionSuccessful ran before endTransaction, and otherwise rolls it back.
	 */
	public void beginTransaction() {
		if(mDb != null) {
			mDb.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if(mDb != null) {
			mDb.setTransactionSuccessful();
		}
	}
	
	public void endTransaction() {
		if(mDb != null) {
			mDb.endTransaction();
		}
	}	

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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {        	
        	// Drops any old table before creating it, so a fresh schema never keeps earlier
        	// columns. is_check and band_key are added here but are not written by insertDB or
        	// read by the query methods.
        	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	        db.execSQL("CREATE TABLE IF NOT EXISTS "+
	        		"" + DATABASE_TABLE 		+ 
	        		"("+
	        		"id INTEGER PRIMARY KEY AUTOINCREMENT, "
	        		+ fB_ID_OTHER 				+ " TEXT, "
                    + MEM_NAME 				+ " TEXT, "
                    + MAIN_IMG_URL 			+ " TEXT, "
                    + CREATE_DATE 			+ " TEXT, "
                    + HASCHAT 			+ " TEXT, "
                    + ANONY_MATCH_NO 			+ " TEXT, "
                    + FB_LINK 			+ " TEXT, "
                    + SORT 			+ " TEXT, "
                    + MESSAGE 			+ " TEXT, "
                    + CANCEL_DENY_MSG 			+ " TEXT, "
                    + CANCEL_DENY_SEC 			+ " TEXT, is_check TEXT, band_key TEXT"                    
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// A version increase drops the table and rebuilds it through onCreate, so every stored
        	// row is lost on upgrade.
        	if(oldVersion < newVersion) {
        		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        		onCreate(db);
        	}
        }
    }

    public boolean isOpen(){
    	if(mDb == null)
    		return false;

    	return mDb.isOpen();
    }    
    
    /**
     * Unlike closeDB, this leaves mDb non-null. isOpen() then reports mDb.isOpen(), which is
     * false, and guarded methods still pass their null check.
     */
    public void close() {
    	if(mDb != null) {
    		mDb.close();
    		SQLiteDatabase.releaseMemory();
    	}
    	if(mDbHelper != null)
            mDbHelper.close();
    }

    /**
     * Sets mDb to null so later calls take their no-op branch, but leaves mDbHelper alive.
     */
    public void closeDB() {
	
		if(mDb != null) {
			mDb.close();
			SQLiteDatabase.releaseMemory();
			mDb = null;
		}
	}
    
    public void showDB() {    	
    	if(mDb != null){
    		Cursor cursor = fetchAllValues();

		    while (cursor.moveToNext()) {
		    	// Index 4 in the fetchAllValues projection is the HASCHAT column.
		    	LogUtils.vv("DB","디비값 MESSAGE:" + cursor.getString(4));
		    }
		    
		    cursor.close();
    	}
    }    
    
    public void deleteRow(String _fb_id_other) {	
    	if(mDb != null)
			mDb.execSQL("delete from " + DATABASE_TABLE + " where "+ fB_ID_OTHER+"=?;", new Object[] { String.valueOf(_fb_id_other) });
	}    
    
    public void deleteAllDB() {	
    	
    	if(mDb != null)
    		mDb.execSQL("delete from " + DATABASE_TABLE);
	}    
    
    public void updateDB(String _band_key, String _is_check) {
		if(mDb != null)
    	mDb.execSQL("update " + DATABASE_TABLE + " set is_check=? where band_key=?;", new Object[] { String.valueOf(_is_check), String.valueOf(_band_key) });
	}    
    
    public long insertDB(
    		String fb_id_other,
    		String mem_name,
    		String main_img_url,
    		String create_date,
    		String haschat,
    		String anony_match_no,
    		String fb_link,
    		String sort,
    		String message,
    		String cancel_deny_msg,
    		String cancel_deny_sec
    		) {
    	// Returns -1 when not opened; otherwise returns the new row id, or -1 if SQLite rejects
    	// the insert.
    	if(mDb == null){
    		return -1;
    	}else{
	        ContentValues newTaskValues = new ContentValues();
	        
	        // Null or empty arguments are left out, so their columns stay NULL. If all eleven are
	        // empty, the ContentValues is empty and, with no nullColumnHack, the insert fails and
	        // returns -1.
	        if(!TextUtils.isEmpty(fb_id_other))
	        	newTaskValues.put(fB_ID_OTHER, fb_id_other);
	        if(!TextUtils.isEmpty(mem_name))
	        	newTaskValues.put(MEM_NAME, mem_name);
	        if(!TextUtils.isEmpty(main_img_url))
	        	newTaskValues.put(MAIN_IMG_URL, main_img_url);
	        if(!TextUtils.isEmpty(create_date))
	        	newTaskValues.put(CREATE_DATE, create_date);
	        if(!TextUtils.isEmpty(haschat))
	        	newTaskValues.put(HASCHAT, haschat);
	        if(!TextUtils.isEmpty(anony_match_no))
	        	newTaskValues.put(ANONY_MATCH_NO, anony_match_no);
	        if(!TextUtils.isEmpty(fb_link))
	        	newTaskValues.put(FB_LINK, fb_link);
	        if(!TextUtils.isEmpty(sort))
	        	newTaskValues.put(SORT, sort);
	        if(!TextUtils.isEmpty(message))
	        	newTaskValues.put(MESSAGE, message);
	        if(!TextUtils.isEmpty(cancel_deny_msg))
	        	newTaskValues.put(CANCEL_DENY_MSG, cancel_deny_msg);
	        if(!TextUtils.isEmpty(cancel_deny_sec))
	        	newTaskValues.put(CANCEL_DENY_SEC, cancel_deny_sec);
	       	        
	        return mDb.insert(DATABASE_TABLE, null, newTaskValues);
    	}
    }

    /**
     * Needs a successful open(): with mDb null this throws NullPointerException. The caller must
     * close the returned cursor. Column indexes follow this projection order, 0 for fb_id_other
     * through 10 for cancel_deny_sec.
     */
    public Cursor fetchAllValues(){
    
        return mDb.query(DATABASE_TABLE,
        		new String[] {
            		fB_ID_OTHER,
                    MEM_NAME,
                    MAIN_IMG_URL,
                    CREATE_DATE,
                    HASCHAT,
                    ANONY_MATCH_NO,
                    FB_LINK,
                    SORT,
                    MESSAGE,
                    CANCEL_DENY_MSG,
                    CANCEL_DENY_SEC}, 
                    null, 
                    null, 
                    null, 
                    null, 
                    null);        
    }
    
    /*
     * 저장된 db 내용을 data list로 반환
     */
    public ArrayList<LikeListData> getDBSendLikeList(){
    	
    	// Stays null when the database is not open, so callers can tell that case apart from an
    	// empty table, which returns an empty list.
    	ArrayList<LikeListData> mainList = null; 
    	if(mDb != null){    		
    		Cursor cursor = fetchAllValues();

		    mainList = new ArrayList<LikeListData> (); 
		    while (cursor.moveToNext()) {
		    	
		    	LikeListData data = new LikeListData();
		    	
		    	// The getString indexes rely on the projection order in fetchAllValues, so
		    	// reordering that array shifts every field here.
		    	data.fb_id_other = cursor.getString(0);
		    	data.mem_name = cursor.getString(1);
		    	data.main_img_url = cursor.getString(2);
		    	data.create_date = cursor.getString(3);
		    	data.haschat = cursor.getString(4);

		    	data.anony_match_no = cursor.getString(5);
		    	data.fb_link = cursor.getString(6);
		    	data.sort = cursor.getString(7);
		    	data.message = cursor.getString(8);
		    	data.cancel_deny_msg = cursor.getString(9);
		    	
		    	data.cancel_deny_sec = cursor.getString(10);
		    	
		    	// NULL columns, such as ones skipped by insertDB, become "" so consumers never see
		    	// null fields.
		    	if(data.fb_id_other == null) { data.fb_id_other = ""; }
		    	if(data.mem_name == null) { data.mem_name = ""; }
		    	if(data.main_img_url == null) { data.main_img_url = ""; }		    	
		    	if(data.create_date == null) { data.create_date = ""; }
		    	if(data.haschat == null) { data.haschat = ""; }
		    	if(data.anony_match_no == null) { data.anony_match_no = ""; }
		    	if(data.fb_link == null) { data.fb_link = ""; }
		    	if(data.sort == null) { data.sort = ""; }
		    	if(data.message == null) { data.message = ""; }		    	
		    	if(data.cancel_deny_msg == null) { data.cancel_deny_msg = ""; }
		    	if(data.cancel_deny_sec == null) { data.cancel_deny_sec = ""; }
		    	
		    	
		    	mainList.add(data);
		    }
		    
		    // The cursor is closed only on the normal path; an exception thrown inside the loop
		    // would leave it open.
		    cursor.close();
    	}
    	
    	return mainList;
    }
    
    /*
     * 커서 얻기
     */
    public Cursor getAllCursor() {
    	
    	// Same query and column order as fetchAllValues, also without a null check on mDb; the
    	// caller owns and must close the cursor.
    	return mDb.query(DATABASE_TABLE, 
    			new String[] { 
    				fB_ID_OTHER,
                    MEM_NAME,
                    MAIN_IMG_URL,
                    CREATE_DATE,
                    HASCHAT,
                    ANONY_MATCH_NO,
                    FB_LINK,
                    SORT,
                    MESSAGE,
                    CANCEL_DENY_MSG,
                    CANCEL_DENY_SEC}, 
                    null, 
                    null, 
                    null, 
                    null, 
                    null);

    }
}
