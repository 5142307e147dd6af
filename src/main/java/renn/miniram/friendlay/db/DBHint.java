/*
 * Stores hint records in a local SQLite table and turns them back into HintData objects. open()
 * builds the private DatabaseHelper, which creates or rebuilds the table, and keeps the writable
 * handle in mDb; every insert, lookup and delete then runs against that handle. Lookups are by
 * seq_no, not by the autoincrement id, and several rows may share one seq_no. Most methods quietly
 * do nothing when mDb is null, but the fetch and cursor methods use it directly, so open() must
 * have succeeded before they are called. Callers can group writes with the three transaction
 * methods and finish with close() or closeDB().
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

import renn.miniram.friendlay.api.data.HintData;
import renn.miniram.gaf.base.LogUtils;

/**
 * Extends ContentProvider, but its provider overrides return fixed values; the working interface
 * is the constructor, open() and the public methods that use mDb.
 */
public class DBHint extends ContentProvider{
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which drops the
	 * table and every stored hint.
	 */
	private static final int DATABASE_VERSION		= 2;
	private static String DATABASE_NAME				= "HINT";
	private static String DATABASE_TABLE			= "hint_table";
	/**
	 * Used only to build the DatabaseHelper in open().
	 */
	private final Context mContext;
	/**
	 * Null until open() succeeds and again after closeDB(); the guarded methods below check it
	 * before any database work.
	 */
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	
	/**
	 * Autoincrement primary key, so it is column 0 in a select * cursor, which shifts every other
	 * column up by one in the readers below.
	 */
	private final String ID 						= "id";
	private final String SEQ_NO						= "seq_no";
	private final String GENDER						= "gender";
	private final String BIRTHYEAR					= "birthday_year";
	private final String AREA						= "area";
	private final String MEM_NAME					= "mem_name";
	private final String RELATION					= "relation";
	private final String M_FRIEND					= "m_friend";
	private final String M_FRIEND_FB_ID				= "m_friend_fb_id";
	private final String M_FRIEND_FB_LINK			= "m_friend_fb_link";
	private final String M_FRIEND_PHOTO_URL			= "m_friend_photo_url";
	private final String HAS_CHAT					= "has_chat";
	private final String FB_ID						= "fb_id";
	private final String FB_LINK					= "fb_link";
	private final String FB_ID_OTHER				= "fb_id_other";
	private final String FB_LINK_OTHER				= "fb_link_other";
	private final String MSG						= "msg";
	private final String CREATE_DATE				= "create_date";
	private final String RESULT_CODE				= "result_code";
	private final String LIKE_ME_PHOTOURL			= "like_me_photourl";
	private final String LIKE_HINT					= "like_hint";
	private final String ANONY_CHAT					= "anony_chat";
	private final String ANONY_MATCH_NO				= "anony_match_no";
	private final String ME_PHOTOURL				= "me_photourl";
	private final String HINT_CANDY					= "hint_candy";
	private final String HINT_MSG					= "hint_msg";
	private final String CHAT_CANDY					= "chat_candy";
	private final String CHAT_MSG					= "chat_msg";
	private final String FF_MSG						= "ff_msg";
	private final String FF_CANDY					= "ff_candy";
	
	public DBHint(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Any exception from getWritableDatabase is caught and dropped, so a failed open shows up only
	 * as mDb staying null, which isOpen() then reports as false.
	 */
	public DBHint open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		try{
			mDb = mDbHelper.getWritableDatabase();			
		}catch(Exception e){
			
		}
		return this;
    }
	
	/**
	 * Begin, mark successful and end must be called in that order on the same open handle;
	 * endTransaction commits only if setTransactionSuccessful ran after beginTransaction,
	 * otherwise the writes are rolled back.
	 */
	public void beginTransaction(){
		if(mDb != null){
			mDb.beginTransaction();	
		}
	}
	
	public void setTransactionSuccessful(){
		if(mDb != null){
			mDb.setTransactionSuccessful();	
		}
	}
	
	public void endTransaction(){
		if(mDb != null){
			mDb.endTransaction();
		}
	}
	
	//ContentProvider
	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		// None of the provider entry points touch mDb; delete reports zero affected rows.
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
		// Returning false tells the platform the provider did not load; the database is opened
		// separately through open().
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
	 * False when open() never succeeded or after closeDB(); otherwise the handle's own state, so
	 * it also turns false after close().
	 */
	public boolean isOpen(){
		if(mDb == null){
			return false;
		}
		return mDb.isOpen();
	}
	
	/**
	 * Closes the handle and the helper but leaves mDb set, unlike closeDB(). releaseMemory asks
	 * SQLite to free the memory it can spare once the handle is gone.
	 */
	public void close(){
		if(mDb != null){
			mDb.close();
			SQLiteDatabase.releaseMemory();
		}	
		if(mDbHelper != null){
			mDbHelper.close();
		}	
	}
	
	/**
	 * Nulls mDb so later guarded calls become no-ops, while mDbHelper stays as it is; a later
	 * open() builds a fresh helper and handle.
	 */
	public void closeDB(){
		if(mDb != null){
			mDb.close();
			SQLiteDatabase.releaseMemory();
			mDb = null;
		}		
	}
	
	public void showDB(){
		if(mDb != null){
			// fetchAllValues() has no id column, so index 15 in this projection is the msg column,
			// and that is what the log prints for each row.
			Cursor id_cursor_show = fetchAllValues();
			while(id_cursor_show.moveToNext()){
				LogUtils.vv("DB", "디비값 clie_key:"+id_cursor_show.getString(15));
			}
			id_cursor_show.close();
		}
	}
	
	/**
	 * Existence is decided by stepping the cursor for seq_no and counting rows; any count above
	 * zero gives true, and only seq_no takes part in the query.
	 */
	public boolean isExistRow(String seq_no, String client_key){
		boolean isExist = false;
		if(mDb == null){
			return isExist;
		}
		int db_size = 0;
		if(mDb != null){
			Cursor id_cursor = fetchAllValues(seq_no);
			while(id_cursor.moveToNext()){
				db_size++;
			}
			id_cursor.close();
		}
		if(db_size > 0){
			isExist = true;
		}		
		return isExist;
	}
	
	/**
	 * The delete runs once for each row the cursor reports for seq_no. With no match, the first
	 * moveToNext already leaves the cursor after the last row, so no delete runs.
	 */
	public void deleteDB(String seq_no){
		if(mDb != null){
			Cursor id_cursor = fetchAllValues(seq_no);			
			id_cursor.moveToNext();
			while (id_cursor.isAfterLast() == false) {
				// seq_no is bound through the ? placeholder as a parameter instead of being
				// spliced into the SQL text.
				String SQL = "delete from "+DATABASE_TABLE+" where seq_no=?;";
				mDb.execSQL(SQL, new Object[]{String.valueOf(seq_no)});
				id_cursor.moveToNext();
				LogUtils.vv("DB", "삭제....");
			}	
			id_cursor.close();
		}		
	}
	
	/**
	 * Same steps as deleteDB(String) with one log line before the loop instead of one per pass.
	 */
	public void deleteAllDB(String seq_no){
		if(mDb != null){
			LogUtils.vv("temp", "디비 삭제");
			Cursor id_cursor = fetchAllValues(seq_no);			
			id_cursor.moveToNext();
			while (id_cursor.isAfterLast() == false) {
				String SQL = "delete from "+DATABASE_TABLE+" where seq_no=?;";
				mDb.execSQL(SQL, new Object[]{String.valueOf(seq_no)});
				id_cursor.moveToNext();
			}
			id_cursor.close();
		}		
	}
	
	/**
	 * The statement has no where clause and empties the whole table; it runs only when the table
	 * holds at least one row, because an empty cursor ends the loop before the first pass.
	 */
	public void deleteAllDB(){
		if(mDb != null){
			Cursor id_cursor = fetchAllValues();			
			id_cursor.moveToNext();
			while (id_cursor.isAfterLast() == false) {
				String SQL = "delete from "+DATABASE_TABLE;
				mDb.execSQL(SQL);
				LogUtils.vv("DB", "모든행 디비 삭제");
				id_cursor.moveToNext();
			}
			id_cursor.close();
		}		
	}
	
	/**
	 * Returns -1 without touching the database when it is not open, otherwise the value of
	 * SQLiteDatabase.insert, the new row id or -1 on error. The parameter order ends with ff_candy
	 * before ff_msg, unlike the field order above.
	 */
	public long insertDB(	String seq_no, 
							String gender, 
							String birthyear, 
							String area, 
							String mem_name, 
							String relation,  
							String m_friend, 
							String m_friend_fb_id,  
							String m_friend_fb_link, 
							String m_friend_photo_url,
							String has_chat,
							String fb_id, 
							String fb_link, 
							String fb_id_other, 
							String fb_link_other, 
							String msg, 
							String create_date,
							String result_code,
							String like_me_photourl,
							String like_hint,
							String anony_chat,
							String anony_match_no,
							String me_photourl,
							String hint_candy,
							String hint_msg,
							String chat_candy,
							String chat_msg,
							String ff_candy,
							String ff_msg){
		if(mDb == null){
			return -1;
		}
		ContentValues newTaskValues = new ContentValues();
		// Each value is put only when non-empty, so null and "" both leave that column NULL in the
		// new row. For example hint_candy "" stores NULL, which getDBHintData later reads as 0.
		if(!TextUtils.isEmpty(seq_no)){
			newTaskValues.put(SEQ_NO, seq_no);
		}
		if(!TextUtils.isEmpty(gender)){
			newTaskValues.put(GENDER, gender);
		}
		if(!TextUtils.isEmpty(birthyear)){
			newTaskValues.put(BIRTHYEAR, birthyear);
		}
		if(!TextUtils.isEmpty(area)){
			newTaskValues.put(AREA, area);
		}
		if(!TextUtils.isEmpty(mem_name)){
			newTaskValues.put(MEM_NAME, mem_name);
		}
		if(!TextUtils.isEmpty(relation)){
			newTaskValues.put(RELATION, relation);
		}
		if(!TextUtils.isEmpty(m_friend)){
			newTaskValues.put(M_FRIEND, m_friend);
		}
		if(!TextUtils.isEmpty(m_friend_fb_id)){
			newTaskValues.put(M_FRIEND_FB_ID, m_friend_fb_id);
		}
		if(!TextUtils.isEmpty(m_friend_fb_link)){
			newTaskValues.put(M_FRIEND_FB_LINK, m_friend_fb_link);
		}
		if(!TextUtils.isEmpty(m_friend_photo_url)){
			newTaskValues.put(M_FRIEND_PHOTO_URL, m_friend_photo_url);
		}
		if(!TextUtils.isEmpty(has_chat)){
			newTaskValues.put(HAS_CHAT, has_chat);
		}
		if(!TextUtils.isEmpty(fb_id)){
			newTaskValues.put(FB_ID, fb_id);
		}
		if(!TextUtils.isEmpty(fb_link)){
			newTaskValues.put(FB_LINK, fb_link);
		}
		if(!TextUtils.isEmpty(fb_id_other)){
			newTaskValues.put(FB_ID_OTHER, fb_id_other);
		}
		if(!TextUtils.isEmpty(fb_link_other)){
			newTaskValues.put(FB_LINK_OTHER, fb_link_other);
		}
		if(!TextUtils.isEmpty(msg)){
			newTaskValues.put(MSG, msg);
		}
		if(!TextUtils.isEmpty(create_date)){
			newTaskValues.put(CREATE_DATE, create_date);
		}
		if(!TextUtils.isEmpty(result_code)){
			newTaskValues.put(RESULT_CODE, result_code);
		}
		if(!TextUtils.isEmpty(like_me_photourl)){
			newTaskValues.put(LIKE_ME_PHOTOURL, like_me_photourl);
		}
		if(!TextUtils.isEmpty(like_hint)){
			newTaskValues.put(LIKE_HINT, like_hint);
		}
		if(!TextUtils.isEmpty(anony_chat)){
			newTaskValues.put(ANONY_CHAT, anony_chat);
		}
		if(!TextUtils.isEmpty(anony_match_no)){
			newTaskValues.put(ANONY_MATCH_NO, anony_match_no);
		}
		if(!TextUtils.isEmpty(me_photourl)){
			newTaskValues.put(ME_PHOTOURL, me_photourl);
		}
		if(!TextUtils.isEmpty(hint_candy)){
			newTaskValues.put(HINT_CANDY, hint_candy);
		}
		if(!TextUtils.isEmpty(hint_msg)){
			newTaskValues.put(HINT_MSG, hint_msg);
		}
		if(!TextUtils.isEmpty(chat_candy)){
			newTaskValues.put(CHAT_CANDY, chat_candy);
		}
		if(!TextUtils.isEmpty(chat_msg)){
			newTaskValues.put(CHAT_MSG, chat_msg);
		}
		if(!TextUtils.isEmpty(ff_candy)){
			newTaskValues.put(FF_CANDY, ff_candy);
		}
		if(!TextUtils.isEmpty(ff_msg)){
			newTaskValues.put(FF_MSG, ff_msg);
		}
		// Candy values go in as text, since the schema types those columns TEXT; a stored "3"
		// reads back as 3 through getInt.
		long result = mDb.insert(DATABASE_TABLE, null, newTaskValues);
		LogUtils.vv("temp", "인설트 seq_no: "+seq_no+", HINT_MSG: "+hint_msg+", CHAT_MSG: "+chat_msg+", has_chat: "+has_chat);
		return result;
	}
	
	/**
	 * The projection has no id, so seq_no is index 0 here, one less than in the select * cursor of
	 * fetchAllValues(String). mDb is used without a null check.
	 */
	public Cursor fetchAllValues() {
		return mDb.query(DATABASE_TABLE, new String[] {
									   					SEQ_NO,
									   					GENDER,
									   					BIRTHYEAR,
									   					AREA,
									   					MEM_NAME,
									   					RELATION,
									   					M_FRIEND,
									   					M_FRIEND_FB_ID,
									   					M_FRIEND_FB_LINK,
									   					M_FRIEND_PHOTO_URL,
									   					HAS_CHAT,
									   					FB_ID,						   
									   					FB_LINK,
									   					FB_ID_OTHER,		   
									   					FB_LINK_OTHER,	   
									   					MSG,					   
									   					CREATE_DATE,
									   					RESULT_CODE,
									   					LIKE_ME_PHOTOURL,
									   					LIKE_HINT,
									   					ANONY_CHAT,
									   					ANONY_MATCH_NO,
									   					ME_PHOTOURL,
									   					HINT_CANDY,
									   					HINT_MSG,
									   					CHAT_CANDY,
									   					CHAT_MSG, 
									   					FF_CANDY, 
									   					FF_MSG
		   						  }, null, null, null, null, null);
	}
	/**
	 * select * includes id at index 0, which is why the readers take seq_no from index 1.
	 * String.valueOf turns a null seq_no into the text "null", which does not match rows whose
	 * seq_no is NULL.
	 */
	public Cursor fetchAllValues(String seq_no) {
		return mDb.rawQuery("select * from "+DATABASE_TABLE+" where seq_no = ?", new String[]{String.valueOf(seq_no)});
	}
	
	/**
	 * Only the first row for seq_no is read; returns null when the database is not open or no row
	 * matches. Indexes 13 and 15, fb_link and fb_link_other, are not copied into the result.
	 */
	public HintData getDBHintData(String seq_no){
		HintData data = null;
		if(mDb != null){
			Cursor cur = fetchAllValues(seq_no);
			if(cur != null){
				if(cur.moveToFirst()){
					data = new HintData();
					data.seq_no					= cur.getString(1);
					data.gender					= cur.getString(2);
					data.birthday_year			= cur.getString(3);
					data.area					= cur.getString(4);
					data.mem_name				= cur.getString(5);
					data.relation				= cur.getString(6);
					data.m_friend				= cur.getString(7);
					data.m_friend_fb_id			= cur.getString(8);
					data.m_friend_fb_link		= cur.getString(9);
					data.m_friend_photo_url		= cur.getString(10);
					data.has_chat				= cur.getString(11);
					data.fb_id					= cur.getString(12);
					data.fb_id_other			= cur.getString(14);
					data.msg					= cur.getString(16);
					data.create_date			= cur.getString(17);
					data.result_code			= cur.getString(18);
					data.likeMePhotoUrl			= cur.getString(19);
					data.like_hint				= cur.getString(20);
					data.anony_chat				= cur.getString(21);
					data.anony_match_no			= cur.getString(22);
					data.mePhotoUrl				= cur.getString(23);
					// insertDB leaves out empty values, so a candy column can hold NULL.
					// getInt reads such a NULL as 0. This applies to all three candy reads.
					data.hint_candy				= cur.getInt(24);
					data.hint_msg				= cur.getString(25);
					data.chat_candy				= cur.getInt(26);
					data.chat_msg				= cur.getString(27);
					data.ff_candy				= cur.getInt(28);
					data.ff_msg					= cur.getString(29);					
					// Each string column that came back NULL becomes "", so callers get non-null
					// strings from this method.
					if(data.seq_no == null){
						data.seq_no = "";
					}
					if(data.gender == null){
						data.gender = "";
					}
					if(data.birthday_year == null){
						data.birthday_year = "";
					}
					if(data.area == null){
						data.area = "";
					}
					if(data.mem_name == null){
						data.mem_name = "";
					}
					if(data.relation == null){
						data.relation = "";
					}
					if(data.m_friend == null){
						data.m_friend = "";
					}
					if(data.m_friend_fb_id == null){
						data.m_friend_fb_id = "";
					}
					if(data.m_friend_fb_link == null){
						data.m_friend_fb_link = "";
					}
					if(data.m_friend_photo_url == null){
						data.m_friend_photo_url = "";
					}
					if(data.has_chat == null){
						data.has_chat = "";
					}
					if(data.fb_id == null){
						data.fb_id = "";
					}
					if(data.fb_id_other == null){
						data.fb_id_other = "";
					}
					if(data.msg == null){
						data.msg = "";
					}
					if(data.create_date == null){
						data.create_date = "";
					}
					if(data.result_code == null){
						data.result_code = "";
					}
					if(data.likeMePhotoUrl == null){
						data.likeMePhotoUrl = "";
					}
					if(data.like_hint == null){
						data.like_hint = "";
					}
					if(data.anony_chat == null){
						data.anony_chat = "";
					}
					if(data.anony_match_no == null){
						data.anony_match_no = "";
					}
					if(data.mePhotoUrl == null){
						data.mePhotoUrl = "";
					}
					if(data.hint_msg == null){
						data.hint_msg = "";
					}
					if(data.chat_msg == null){
						data.chat_msg = "";
					}
					if(data.ff_msg == null){
						data.ff_msg = "";
					}
					// Logs every field of the row after the NULL replacement, so empty columns
					// show as blank values.
					LogUtils.vv("DB", "data.seq_no :"+data.seq_no);
		        	LogUtils.vv("DB", "data.gender :"+data.gender);
		        	LogUtils.vv("DB", "data.birthday_year :"+data.birthday_year);
		        	LogUtils.vv("DB", "data.area :"+data.area);
		        	LogUtils.vv("DB", "data.mem_name :"+data.mem_name);
		        	LogUtils.vv("DB", "data.relation :"+data.relation);        	  				        	
		        	LogUtils.vv("DB", "data.m_friend :"+data.m_friend);
		        	LogUtils.vv("DB", "data.m_friend_fb_id :"+data.m_friend_fb_id);
		        	LogUtils.vv("DB", "data.m_friend_fb_link :"+data.m_friend_fb_link);
		        	LogUtils.vv("DB", "data.m_friend_photo_url :"+data.m_friend_photo_url);
		        	LogUtils.vv("DB", "data.has_chat :"+data.has_chat);
		        	LogUtils.vv("DB", "data.fb_id :"+data.fb_id);
		        	LogUtils.vv("DB", "data.fb_id_other :"+data.fb_id_other);
		        	LogUtils.vv("DB", "data.msg :"+data.msg);
		        	LogUtils.vv("DB", "data.create_date :"+data.create_date);  
		        	LogUtils.vv("DB", "data.result_code :"+data.result_code); 
		        	LogUtils.vv("DB", "data.likeMePhotoUrl :"+data.likeMePhotoUrl);
		        	LogUtils.vv("DB", "data.like_hint :"+data.like_hint);
		        	LogUtils.vv("DB", "data.anony_chat :"+data.anony_chat);
		        	LogUtils.vv("DB", "data.anony_match_no :"+data.anony_match_no);
		        	LogUtils.vv("DB", "data.mePhotoUrl :"+data.mePhotoUrl);
		        	LogUtils.vv("DB", "data.hint_candy :"+data.hint_candy);
		        	LogUtils.vv("DB", "data.hint_msg :"+data.hint_msg);
		        	LogUtils.vv("DB", "data.chat_candy :"+data.chat_candy);
		        	LogUtils.vv("DB", "data.chat_msg :"+data.chat_msg);	
		        	LogUtils.vv("DB", "data.ff_candy :"+data.ff_candy);
		        	LogUtils.vv("DB", "data.ff_msg :"+data.ff_msg);	
				}
				cur.close();
			}
		}
		return data;
	}

	/**
	 * Returns an empty list when no row matches and null only when the database is not open.
	 * Unlike getDBHintData, NULL columns stay null here, and ff_candy and ff_msg are not set on
	 * the items.
	 */
	public ArrayList<HintData> getDBHintList(String seq_no){
		ArrayList<HintData> temp = null;
		if(mDb != null){
			Cursor cur = fetchAllValues(seq_no);
			temp = new ArrayList<HintData>();
			while(cur.moveToNext()){
				HintData data = new HintData();
				// Same index mapping as getDBHintData, with seq_no at 1 because id is column 0.
				data.seq_no					= cur.getString(1);
				data.gender					= cur.getString(2);
				data.birthday_year			= cur.getString(3);
				data.area					= cur.getString(4);
				data.mem_name				= cur.getString(5);
				data.relation				= cur.getString(6);
				data.m_friend				= cur.getString(7);
				data.m_friend_fb_id			= cur.getString(8);	
				data.m_friend_fb_link		= cur.getString(9);
				data.m_friend_photo_url		= cur.getString(10);
				data.has_chat				= cur.getString(11);
				data.fb_id					= cur.getString(12);
				data.fb_id_other			= cur.getString(14);
				data.msg					= cur.getString(16);
				data.create_date			= cur.getString(17);
				data.result_code			= cur.getString(18);
				data.likeMePhotoUrl			= cur.getString(19);
				data.like_hint				= cur.getString(20);
				data.anony_chat				= cur.getString(21);
				data.anony_match_no			= cur.getString(22);
				data.mePhotoUrl				= cur.getString(23);
				// A NULL candy value is read as 0.
				data.hint_candy				= cur.getInt(24);
				data.hint_msg				= cur.getString(25);
				data.chat_candy				= cur.getInt(26);
				data.chat_msg				= cur.getString(27);
				// The item is added before logging, so each logged block describes an entry
				// already in the list.
				temp.add(data);
				LogUtils.vv("DB", "data.seq_no :"+data.seq_no);
	        	LogUtils.vv("DB", "data.gender :"+data.gender);
	        	LogUtils.vv("DB", "data.birthday_year :"+data.birthday_year);
	        	LogUtils.vv("DB", "data.area :"+data.area);
	        	LogUtils.vv("DB", "data.mem_name :"+data.mem_name);
	        	LogUtils.vv("DB", "data.relation :"+data.relation);        	  				        	
	        	LogUtils.vv("DB", "data.m_friend :"+data.m_friend);
	        	LogUtils.vv("DB", "data.m_friend_fb_id :"+data.m_friend_fb_id);
	        	LogUtils.vv("DB", "data.m_friend_fb_link :"+data.m_friend_fb_link);
	        	LogUtils.vv("DB", "data.m_friend_photo_url :"+data.m_friend_photo_url);
	        	LogUtils.vv("DB", "data.has_chat :"+data.has_chat);
	        	LogUtils.vv("DB", "data.fb_id :"+data.fb_id);
	        	LogUtils.vv("DB", "data.fb_id_other :"+data.fb_id_other);
	        	LogUtils.vv("DB", "data.msg :"+data.msg);
	        	LogUtils.vv("DB", "data.create_date :"+data.create_date);  
	        	LogUtils.vv("DB", "data.result_code :"+data.result_code); 
	        	LogUtils.vv("DB", "data.likeMePhotoUrl :"+data.likeMePhotoUrl);
	        	LogUtils.vv("DB", "data.like_hint :"+data.like_hint);
	        	LogUtils.vv("DB", "data.anony_chat :"+data.anony_chat);
	        	LogUtils.vv("DB", "data.anony_match_no :"+data.anony_match_no);
	        	LogUtils.vv("DB", "data.mePhotoUrl :"+data.mePhotoUrl);
	        	LogUtils.vv("DB", "data.hint_candy :"+data.hint_candy);
	        	LogUtils.vv("DB", "data.hint_msg :"+data.hint_msg);
	        	LogUtils.vv("DB", "data.chat_candy :"+data.chat_candy);
	        	LogUtils.vv("DB", "data.chat_msg :"+data.chat_msg);	
	        	LogUtils.vv("DB", "----------------------------------------------------------------");
			}
			cur.close();
		}
		return temp;
	}
	
	/**
	 * Same projection as fetchAllValues() without ff_candy and ff_msg, giving 27 columns with
	 * seq_no at index 0. The trailing comma after CHAT_MSG is allowed in a Java array initializer.
	 */
	public Cursor getAllCursor() {
		return mDb.query(DATABASE_TABLE, new String[] {
												SEQ_NO,					//seq_no		
												GENDER,					//gender		
												BIRTHYEAR,				//birthday_year
												AREA,					//area
												MEM_NAME,				//mem_name
												RELATION,				//relation
												M_FRIEND,				//m_friend
												M_FRIEND_FB_ID,			//m_friend_fb_id
												M_FRIEND_FB_LINK,		//m_friend_fb_link
												M_FRIEND_PHOTO_URL,		//m_friend_photo_url
												HAS_CHAT,				//has_chat
												FB_ID,					//fb_id
												FB_LINK,				//fb_link		
												FB_ID_OTHER,			//fb_id_other		
												FB_LINK_OTHER,			//fb_link_other
												MSG,					//msg					
												CREATE_DATE,			//create_date
												RESULT_CODE,			//result_code
												LIKE_ME_PHOTOURL,				//like_me_photourl
												LIKE_HINT,				//like_hint
												ANONY_CHAT,				//anony_chat
												ANONY_MATCH_NO,			//anony_match_no
												ME_PHOTOURL,			//me_photourl
												HINT_CANDY,				//hint_candy
												HINT_MSG,				//hint_msg
												CHAT_CANDY,				//chat_candy
												CHAT_MSG,				//chat_msg
												
		   						  }, null, null, null, null, null);
	}
	
	
	/**
	 * Binds the HINT database name and DATABASE_VERSION; SQLiteOpenHelper calls onCreate when the
	 * database is first created and onUpgrade when the stored version is lower than
	 * DATABASE_VERSION.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper{
        DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
        	// Dropping first lets onUpgrade reuse onCreate as its rebuild step, so the table
        	// always ends up with exactly the columns below.
        	db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
        	// Every column except id is TEXT, candy counts included, and this column order fixes
        	// the index numbers used by the select * readers.
        	String SQL = 
    		"CREATE TABLE IF NOT EXISTS "+DATABASE_TABLE+
    		"("+
    		ID 					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "			+
    		SEQ_NO				+ " TEXT, "											+
    		GENDER				+ " TEXT, "											+
    		BIRTHYEAR			+ " TEXT, "											+
    		AREA				+ " TEXT, "											+
    		MEM_NAME			+ " TEXT, "											+
    		RELATION			+ " TEXT, "											+
    		M_FRIEND			+ " TEXT, "											+
    		M_FRIEND_FB_ID		+ " TEXT,  "										+	
    		M_FRIEND_FB_LINK	+ " TEXT, "											+
    		M_FRIEND_PHOTO_URL	+ " TEXT, "											+	
    		HAS_CHAT			+ " TEXT, "											+
    		FB_ID				+ " TEXT, "											+
    		FB_LINK				+ " TEXT, "											+
    		FB_ID_OTHER			+ " TEXT, "											+
    		FB_LINK_OTHER		+ " TEXT, "											+
    		MSG					+ " TEXT, "											+
    		CREATE_DATE			+ " TEXT, "											+
    		RESULT_CODE			+ " TEXT, "											+
    		LIKE_ME_PHOTOURL	+ " TEXT, "											+
    		LIKE_HINT			+ " TEXT, "											+
    		ANONY_CHAT			+ " TEXT, "											+
    		ANONY_MATCH_NO		+ " TEXT, "											+
    		ME_PHOTOURL			+ " TEXT, "											+
    		HINT_CANDY			+ " TEXT, "											+
    		HINT_MSG			+ " TEXT, "											+
    		CHAT_CANDY			+ " TEXT, "											+
    		CHAT_MSG			+ " TEXT, "   										+
    		FF_CANDY			+ " TEXT, "   										+
    		FF_MSG				+ " TEXT"   										+
    		");"; 		
	        db.execSQL(SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        	// A device at version 1 opening with version 2 gives 1 < 2, so the table and all
        	// stored hints are dropped and then recreated empty through onCreate.
        	if((oldVersion < newVersion)){
        		String SQL = "DROP TABLE IF EXISTS "+DATABASE_TABLE;
        		db.execSQL(SQL);
        		onCreate(db);
        	}        	
        }
	}
}
