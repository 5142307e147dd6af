/*
 * Stores chat messages for each match in a local SQLite table and reads them back as LetterData
 * lists. open() builds a DatabaseHelper and keeps one writable database in mDb; the other methods
 * work on that handle, and most of them do nothing when it is null because opening failed or
 * closeDB() ran. Messages are added with insertDB. They are then changed through the updateDB
 * overloads, which are keyed by client_key, or by match_no for read flags and deletes.
 * getDBChatList runs the per-match query and re-sorts the rows by numeric chat_no. Callers open
 * before use and close when done, and can wrap batches of writes in the three transaction methods.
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

import renn.miniram.friendlay.api.data.LetterData;
import renn.miniram.gaf.base.LogUtils;

public class DBChat extends ContentProvider {

    /**
     * Raising this value makes onUpgrade drop chat_table and recreate it empty, so every stored
     * message is lost on that upgrade: an install created at version 4 and opened with version 5
     * starts with no rows.
     */
    private static final int DATABASE_VERSION = 5;
    private static String DATABASE_NAME = "CHAT";
    private static String DATABASE_TABLE = "chat_table";

    /**
     * Kept so that open() can build a new DatabaseHelper each time it is called.
     */
    private final Context mContext;

    private DatabaseHelper mDbHelper;
    /**
     * Stays null until open() succeeds, and again after closeDB() or a failed getWritableDatabase;
     * the guarded methods test it and then do nothing.
     */
    private SQLiteDatabase mDb;

    /**
     * Column names shared by the CREATE statement, the queries and the updates; the projection
     * order in fetchAllValues decides which cursor index getDBChatList and showDB read for each
     * column.
     */
    private final String ID = "id";
    private final String MATCH_NO = "match_no";
    private final String CHAT_NO = "chat_no";
    private final String FB_ID = "fb_id";
    private final String IS_READ = "is_read";// 텍스트타입 int 0, 1
    private final String MEM_NAME = "mem_name"; // 텍스트타입
    private final String MAIN_IMG_URL = "main_img_url"; // 텍스트타입
    private final String CHAT_BODY = "chat_body";
    private final String CREATE_DATE = "create_date";
    private final String TIMESTAMP = "timestamp";
    private final String MINE = "mine"; // 텍스트타입
    private final String WARN_STR = "warn_str";
    private final String F_DATE = "f_date";
    private final String L_HOUR = "l_hour";
    private final String IS_SENDED = "is_sended";
    private final String LETTER_KEY = "letter_key";
    private final String CLIENT_KEY = "client_key";

    public DBChat(Context ctx) {
        mContext = ctx;
    }

    /**
     * getWritableDatabase creates or upgrades the CHAT database as needed; any exception is only
     * logged, so open() does not throw in that case and mDb stays null, which isOpen() then
     * reports as false. Returns this so the call can be chained after the constructor.
     */
    public DBChat open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);

        try {
            mDb = mDbHelper.getWritableDatabase();
        } catch (Exception e) {
            LogUtils.vv("temp", "db error : " + e.getMessage());
        }

        return this;
    }

    /**
     * Call beginTransaction, then setTransactionSuccessful after the writes, then endTransaction;
     * ending without the middle call rolls the writes back. All three do nothing while mDb is
     * null.
     */
    public void beginTransaction() {
        if (mDb != null) {
            mDb.beginTransaction();
        }
    }

    public void setTransactionSuccessful() {
        if (mDb != null) {
            mDb.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        if (mDb != null) {
            mDb.endTransaction();
        }
    }

    /**
     * The ContentProvider callbacks return empty results; all reading and writing in this class
     * goes through the methods on mDb below.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri arg0) {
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

    public boolean isOpen() {
        // False both when no handle exists and when the handle has been closed by close().
        return mDb == null ? false : mDb.isOpen();
    }

    /**
     * Closes both the database and its helper; unlike closeDB it leaves mDb set, so isOpen()
     * answers through mDb.isOpen() and returns false.
     */
    public void close() {
        if (mDb != null) {
            mDb.close();
            SQLiteDatabase.releaseMemory();
        }

        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Closes only the database and clears mDb, leaving the helper; afterwards the guarded methods
     * do nothing until open() builds a new helper and handle.
     */
    public void closeDB() {
        if (mDb != null) {
            mDb.close();
            SQLiteDatabase.releaseMemory();
            mDb = null;
        }
    }

    /**
     * Logs the client_key of each row: index 15 is the last of the 16 columns in the
     * fetchAllValues() projection.
     */
    public void showDB() {
        if (mDb != null) {
            Cursor cursor = fetchAllValues();
            while (cursor.moveToNext()) {
                LogUtils.vv("DB",
                        "디비값 clie_key:" + cursor.getString(15));
            }
            cursor.close();
        }
    }

    /**
     * True when at least one row has both this match_no and this client_key, counted by stepping
     * through the cursor; false when the database is not open.
     */
    public boolean isExistRow(String match_no, String client_key) {
        boolean isExist = false;
        if (mDb != null) {
            int count = 0;
            if (mDb != null) {
                Cursor cursor = fetchAllValues(match_no, client_key);
                while (cursor.moveToNext()) {
                    count++;
                }
                cursor.close();
            }
            // db를 비어 있지 않다면
            if (count > 0) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Rewrites the message fields of every row with this client_key, while match_no, mem_name,
     * main_img_url, warn_str, f_date and letter_key keep their stored values. Each argument goes
     * through String.valueOf, so a null is stored as the text "null". When mDb is null, nothing is
     * written and only a log line is emitted.
     */
    public void updateDB(String client_key, String chat_no, String fb_id,
            String timestamp, String chat_body, String create_date,
            String mine, String is_read, String isSended, String l_hour) {
        if (mDb != null) {
            mDb.execSQL("update " + DATABASE_TABLE + " set " + CHAT_NO + "=?, "
                    + FB_ID + "=?, "
                    + TIMESTAMP + "=?, "
                    + CHAT_BODY + "=?, "
                    + CREATE_DATE + "=?, "
                    + MINE + "=?, "
                    + IS_READ + "=?, "
                    + IS_SENDED + "=?, "
                    + L_HOUR + "=? where " + CLIENT_KEY + "=?;",
                    new Object[] { String.valueOf(chat_no), String.valueOf(fb_id),
                            String.valueOf(timestamp), String.valueOf(chat_body),
                            String.valueOf(create_date), String.valueOf(mine),
                            String.valueOf(is_read), String.valueOf(isSended),
                            String.valueOf(l_hour), String.valueOf(client_key) });
        } else {
            LogUtils.vv("sti", "mDb null");
        }
    }
    
    /**
     * Changes chat_no, is_sended and create_date of the rows with this client_key and leaves the
     * other columns alone; it does nothing, without logging, when mDb is null.
     */
    public void updateDB(String client_key, String chat_no, String is_sended, String create_date) {
        if (mDb != null) {
            mDb.execSQL("update " + DATABASE_TABLE + " set " + CHAT_NO + "=?, "
                    + IS_SENDED + "=?, "
                    + CREATE_DATE + "=? where " + CLIENT_KEY + "=?;",
                    new Object[] { String.valueOf(chat_no), String.valueOf(is_sended),
                            String.valueOf(create_date), String.valueOf(client_key) });
        } 
    }

    /**
     * Sets only chat_no for the rows with this client_key.
     */
    public void updateDBChatNo(String client_key, String chat_no) {
        if (mDb != null) {
            mDb.execSQL("update " + DATABASE_TABLE + " set " + CHAT_NO + "=? where "
                    + CLIENT_KEY + "=?;",
                    new Object[] { String.valueOf(chat_no), String.valueOf(client_key) });
        } 
    }

    /**
     * Marks every message of the match as read by writing the text '1', the 0/1 text form noted on
     * IS_READ.
     */
    public void updateReadedAll(String match_no) {
        if (mDb != null) {
            mDb.execSQL("update " + DATABASE_TABLE + " set " + IS_READ + "='1' where " + MATCH_NO
                    + "=?;", new Object[] { String.valueOf(match_no) });
        } 
    }


    /**
     * Changes only is_sended for the rows with this client_key.
     */
    public void updateDB(String client_key, String is_sended) {
        if (mDb != null) {
            mDb.execSQL("update " + DATABASE_TABLE + " set " + IS_SENDED + "=? where "
                    + CLIENT_KEY + "=?;",
                    new Object[] { String.valueOf(is_sended), String.valueOf(client_key) });
        } 
    }
    
    /**
     * chat_no is a TEXT column and is bound as a string, so both sides are cast to real and <=
     * compares numerically. Only rows of the given match are affected.
     */
    public void updateAllRead(String match_no, String chat_no) {
        if (mDb != null) {
            // An IllegalStateException from execSQL is caught and ignored, so rows can stay unread
            // with no error reported; the log line runs either way.
            try {
                // With "10" as the chat_no argument, a row holding "9" is marked read, although as
                // text "9" sorts after "10".
                mDb.execSQL("update " + DATABASE_TABLE + " set " + IS_READ + " ='1'"
                        + " where " + MATCH_NO + "=? and cast(" + CHAT_NO + " as real) <= cast(? as real);",
                        new Object[] { String.valueOf(match_no), String.valueOf(chat_no) });
            } catch (IllegalStateException e) {
            }
            
            LogUtils.vv("temp", "update updateAllRead");
        }
    }

    /**
     * Removes every row with this client_key.
     */
    public void deleteDB(String client_key) {
        if (mDb != null) {
            mDb.execSQL("delete from " + DATABASE_TABLE
                    + " where " + CLIENT_KEY + "=?;",
                    new Object[] { String.valueOf(client_key) });
        }
    }

    /**
     * Removes the whole conversation of one match and leaves other matches untouched.
     */
    public void deleteAllDB(String match_no) {
        if (mDb != null) {
            LogUtils.vv("temp", "디비 삭제");
            mDb.execSQL("delete from " + DATABASE_TABLE + " where " + MATCH_NO + "=?;",
                    new Object[] { String.valueOf(match_no) });
        }
    }

    /**
     * Empties chat_table for all matches; the table itself stays.
     */
    public void deleteAllDB() {
        LogUtils.vv("temp", "DB삭제...1.");
        if (mDb != null) {
            LogUtils.vv("temp", "DB삭제...2.");
            mDb.execSQL("delete from " + DATABASE_TABLE);
        }
    }

    /**
     * Inserts one message row from raw strings. Each null or empty argument is left out of the
     * ContentValues, so that column stays NULL instead of holding an empty string. Returns the new
     * row id, or -1 when mDb is null or the insert fails.
     */
    public long insertDB(String match_no, String chat_no, String fb_id,
            String is_read, String mem_name, String main_img_url,
            String chat_body, String create_date, String timestamp, String mine, String warn_str,
            String f_date, String l_hour, String is_sended, String letter_key,
            String client_key) {
        if (mDb == null) {
            return -1;
        }
        ContentValues newTaskValues = new ContentValues();
        if (!TextUtils.isEmpty(match_no)) {
            newTaskValues.put(MATCH_NO, match_no);
        }

        if (!TextUtils.isEmpty(chat_no)) {
            newTaskValues.put(CHAT_NO, chat_no);
        }

        if (!TextUtils.isEmpty(fb_id)) {
            newTaskValues.put(FB_ID, fb_id);
        }

        if (!TextUtils.isEmpty(is_read)) {
            newTaskValues.put(IS_READ, is_read);
        }

        if (!TextUtils.isEmpty(mem_name)) {
            newTaskValues.put(MEM_NAME, mem_name);
        }

        if (!TextUtils.isEmpty(main_img_url)) {
            newTaskValues.put(MAIN_IMG_URL, main_img_url);
        }

        if (!TextUtils.isEmpty(chat_body)) {
            newTaskValues.put(CHAT_BODY, chat_body);
        }

        if (!TextUtils.isEmpty(create_date)) {
            newTaskValues.put(CREATE_DATE, create_date);
        }
        
        if (!TextUtils.isEmpty(timestamp)) {
            newTaskValues.put(TIMESTAMP, timestamp);
        }

        if (!TextUtils.isEmpty(mine)) {
            newTaskValues.put(MINE, mine);
        }

        if (!TextUtils.isEmpty(warn_str)) {
            newTaskValues.put(WARN_STR, warn_str);
        }

        if (!TextUtils.isEmpty(f_date)) {
            newTaskValues.put(F_DATE, f_date);
        }

        if (!TextUtils.isEmpty(l_hour)) {
            newTaskValues.put(L_HOUR, l_hour);
        }

        if (!TextUtils.isEmpty(is_sended)) {
            newTaskValues.put(IS_SENDED, is_sended);
        }

        if (!TextUtils.isEmpty(letter_key)) {
            newTaskValues.put(LETTER_KEY, letter_key);
        }

        if (!TextUtils.isEmpty(client_key)) {
            newTaskValues.put(CLIENT_KEY, client_key);
        }

        return mDb.insert(DATABASE_TABLE, null, newTaskValues);
    }

    /**
     * Returns every row in no set order; the 16 columns start with match_no at index 0 and end
     * with client_key at index 15.
     */
    public Cursor fetchAllValues() {
        return mDb.query(DATABASE_TABLE, new String[] { MATCH_NO, CHAT_NO,
                FB_ID,
                IS_READ, MEM_NAME, MAIN_IMG_URL, CHAT_BODY, CREATE_DATE, TIMESTAMP, MINE, WARN_STR,
                F_DATE, L_HOUR, IS_SENDED,
                LETTER_KEY, CLIENT_KEY }, null, null, null, null, null);
    }

    /**
     * Sorted by chat_no as text, which is why getDBChatList sorts the list again in numeric
     * order.
     */
    public Cursor fetchAllValues(String match_no) {
        // The column order here must match the getString indices in getDBChatList, which read
        // match_no at 0 through client_key at 15. Because the order by compares text, chat_no
        // values "9" and "10" come back with "10" first.
        String sql = "select " + MATCH_NO + ", " + CHAT_NO + ", "
                + FB_ID + ", " + IS_READ + ", " + MEM_NAME + ", "
                + MAIN_IMG_URL + ", " + CHAT_BODY + ", " + CREATE_DATE + ", "
                + TIMESTAMP + ", "
                + MINE + ", " + WARN_STR + ", " + F_DATE + ", " + L_HOUR + ", "
                + IS_SENDED + ", " + LETTER_KEY + ", "
                + CLIENT_KEY + " from " + DATABASE_TABLE + " where "
                + MATCH_NO
                + " = ?"
                + " order by " + CHAT_NO + " asc";

        return mDb.rawQuery(sql, new String[] { String.valueOf(match_no) });
    }

    public Cursor fetchAllValues(String match_no, String client_key) {
        // select * returns all 17 columns including id, so its indices differ from the other
        // queries; isExistRow only counts the rows.
        String sql = "select * from " + DATABASE_TABLE + " where "
                + MATCH_NO + " = ?"
                + " and " + CLIENT_KEY + "=?";
        return mDb.rawQuery(sql, new String[] { String.valueOf(match_no), String.valueOf(client_key) });
    }

    /**
     * Compares chat_no as numbers, so "9" comes before "10" (as strings when either is not a
     * number). When either side is null it returns
     * 0, which can break the comparator contract, and Collections.sort may then throw.
     */
    Comparator<LetterData> comparator = new Comparator<LetterData>() {
        @Override
        public int compare(LetterData lhs, LetterData rhs) {
            if (lhs.chat_no != null && rhs.chat_no != null) {
                try {
                    return Double.compare(Double.parseDouble(lhs.chat_no), Double.parseDouble(rhs.chat_no));
                } catch (NumberFormatException e) {
                    return lhs.chat_no.compareTo(rhs.chat_no);
                }
            }
            else
                return 0;
        }
    };

    /**
     * Builds one LetterData per row of the match by copying the columns by index, then sorts with
     * comparator so that chat_no "9" comes before "10". If the sort throws, the exception is
     * ignored and the list keeps the query's text order. Returns null when the database is not
     * open, and an empty list when the match has no rows.
     */
    public ArrayList<LetterData> getDBChatList(String match_no) {
        if (mDb != null) {
            Cursor cursor = fetchAllValues(match_no);
            ArrayList<LetterData> dbChatList = new ArrayList<LetterData>();
            LetterData dbLetterData = null;
            while (cursor.moveToNext()) {
                dbLetterData = new LetterData();
                dbLetterData.match_no = cursor.getString(0);
                dbLetterData.chat_no = cursor.getString(1);
                dbLetterData.fb_id = cursor.getString(2);
                dbLetterData.is_read = cursor.getString(3);
                dbLetterData.mem_name = cursor.getString(4);
                dbLetterData.main_img_url = cursor.getString(5);
                dbLetterData.chat_body = cursor.getString(6);
                dbLetterData.create_date = cursor.getString(7);
                dbLetterData.timestamp = cursor.getString(8);
                dbLetterData.mine = cursor.getString(9);
                dbLetterData.warn_str = cursor.getString(10);
                dbLetterData.f_date = cursor.getString(11);
                dbLetterData.l_hour = cursor.getString(12);
                // Index 13 is is_sended, stored into the isSended field.
                dbLetterData.isSended = cursor.getString(13);
                dbLetterData.letter_key = cursor.getString(14);
                dbLetterData.client_key = cursor.getString(15);
                dbChatList.add(dbLetterData);
            }
            try {
                Collections.sort(dbChatList, comparator);
            } catch (Exception e) {
            }
            cursor.close();
            return dbChatList;
        } else {
            return null;
        }
    }

    /**
     * Same rows as fetchAllValues() but with id first, which moves every other column one index
     * up: client_key is index 16 here.
     */
    public Cursor getAllCursor() {
        return mDb.query(DATABASE_TABLE, new String[] { ID, MATCH_NO,
                CHAT_NO, FB_ID, IS_READ, MEM_NAME, MAIN_IMG_URL, CHAT_BODY, CREATE_DATE,
                TIMESTAMP, MINE, WARN_STR, F_DATE, L_HOUR, IS_SENDED, LETTER_KEY,
                CLIENT_KEY }, null, null, null, null, null);
    }

    /**
     * Gives SQLiteOpenHelper the CHAT name and version, and the create and upgrade steps for
     * chat_table.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Dropping first makes onCreate rebuild the table from nothing, also when onUpgrade
            // calls it; id is the only typed key and every other column, numeric values included,
            // is TEXT.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " + MATCH_NO
                    + " TEXT, " + CHAT_NO + " TEXT, " + FB_ID + " TEXT, "
                    + IS_READ + " TEXT, " + MEM_NAME + " TEXT, " + MAIN_IMG_URL + " TEXT, "
                    + CHAT_BODY + " TEXT, " + CREATE_DATE + " TEXT, " + TIMESTAMP + " TEXT, "
                    + MINE + " TEXT, " + WARN_STR + " TEXT, " + F_DATE
                    + " TEXT, " + L_HOUR + " TEXT, " + IS_SENDED + " TEXT, "
                    + LETTER_KEY + " TEXT, " + CLIENT_KEY + " TEXT);");
            LogUtils.vv("DB", "채팅db 테이블생성");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade discards all chat rows and rebuilds the table through onCreate instead
            // of migrating columns.
            if (oldVersion < newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }
        }
    }
}
