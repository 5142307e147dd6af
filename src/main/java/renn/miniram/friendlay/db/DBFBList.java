/*
 * Caches a list of people in member_table of its own SQLite database and reads them back as
 * CanListData objects. open() sets up mDb through DatabaseHelper; every guarded method does
 * nothing while mDb is null, and close() or closeDB() release it. Rows are added one at a time
 * with insertDB, read in bulk by getDBFriendList, and removed by fb_id_other or all at once.
 * updateDB writes only the is_check column, matching rows by band_key.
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

import renn.miniram.friendlay.api.data.CanListData;
import renn.miniram.gaf.base.LogUtils;

public class DBFBList extends ContentProvider {

    /**
     * Raising this value makes onUpgrade drop member_table and recreate it empty.
     */
    private static final int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "MEMBER_DB";
    private static String DATABASE_TABLE = "member_table";

    private final Context mContext;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Column names used by the schema, insertDB and the projections; is_check and band_key have no
     * constant and are written as literals.
     */
    private final String FB_ID_OTHER = "fb_id_other";
    private final String MEM_NAME = "mem_name";
    private final String MAIN_IMG_URL = "main_img_url";
    private final String BIRTH_YEAR = "birth_year";
    private final String LOCATION = "location";
    private final String FB_LINK = "fb_link";
    private final String TYPE = "type";
    private final String DEPTH = "depth";
    private final String FB_STR = "fb_str";
    private final String LIST_MEM_NAME = "list_mem_name";

    public DBFBList(Context ctx) {
        mContext = ctx;
    }

    /**
     * A failure here is swallowed without any logging; mDb stays null and isOpen() returns false.
     */
    public DBFBList open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);
        try {
            mDb = mDbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Call beginTransaction, then setTransactionSuccessful, then endTransaction; skipping the
     * middle call rolls the writes back. All three do nothing while mDb is null.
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
     * The ContentProvider callbacks return empty results; the data goes only through the methods
     * on mDb in this class.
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
        return mDb == null ? false : mDb.isOpen();
    }

    /**
     * Closes the database and the helper but keeps the mDb reference, so isOpen() returns false
     * through mDb.isOpen().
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
     * Closes only the database and clears mDb; the guarded methods then do nothing until open() is
     * called again.
     */
    public void closeDB() {
        if (mDb != null) {
            mDb.close();
            SQLiteDatabase.releaseMemory();
            mDb = null;
        }
    }

    /**
     * Logs mem_name (index 1) and fb_id_other (index 0) for each row, following the projection
     * order of fetchAllValues().
     */
    public void showDB() {
        if (mDb != null) {
            Cursor cursor = fetchAllValues();
            while (cursor.moveToNext()) {
                LogUtils.vv("DB",
                        "디비값 mem_name:" + cursor.getString(1) + ", fb_id_other: "
                                + cursor.getString(0));
            }
            cursor.close();
        }

    }

    /**
     * Deletes every row with this fb_id_other; a null argument is bound as the text "null".
     */
    public void deleteRow(String fb_id_other) {
        if (mDb != null) {
            mDb.execSQL("delete from " + DATABASE_TABLE + " where "
                    + FB_ID_OTHER + "=?;", new Object[] { String.valueOf(fb_id_other) });
        }
    }

    public void deleteAllDB() {
        if (mDb != null) {
            mDb.execSQL("delete from " + DATABASE_TABLE);
        }
    }

    /**
     * Sets is_check on the rows of this band_key.
     */
    public void updateDB(String band_key, String check) {
        if (mDb != null) {
            // A null check value is bound as the text "null", since String.valueOf turns null into
            // that string.
            mDb.execSQL("update " + DATABASE_TABLE + " set " + "is_check" + "=?"
                    + " where band_key=?;",
                    new Object[] { String.valueOf(check), String.valueOf(band_key) });
        }
    }

    /**
     * Each null or empty argument is left out, so its column stays NULL; is_check and band_key are
     * not set here. Returns the new row id, or -1 when mDb is null or the insert fails.
     */
    public long insertDB(String fb_id_other, String mem_name,
            String main_img_url, String birth_year, String location,
            String fb_link, String type, String depth, String fb_str,
            String list_mem_name) {
        if (mDb == null) {
            return -1;
        }
        ContentValues newTaskValues = new ContentValues();

        if (!TextUtils.isEmpty(fb_id_other)) {
            newTaskValues.put(FB_ID_OTHER, fb_id_other);
        }

        if (!TextUtils.isEmpty(mem_name)) {
            newTaskValues.put(MEM_NAME, mem_name);
        }

        if (!TextUtils.isEmpty(main_img_url)) {
            newTaskValues.put(MAIN_IMG_URL, main_img_url);
        }

        if (!TextUtils.isEmpty(birth_year)) {
            newTaskValues.put(BIRTH_YEAR, birth_year);
        }
        if (!TextUtils.isEmpty(location)) {
            newTaskValues.put(LOCATION, location);
        }

        if (!TextUtils.isEmpty(fb_link)) {
            newTaskValues.put(FB_LINK, fb_link);
        }

        if (!TextUtils.isEmpty(type)) {
            newTaskValues.put(TYPE, type);
        }

        if (!TextUtils.isEmpty(depth)) {
            newTaskValues.put(DEPTH, depth);
        }

        if (!TextUtils.isEmpty(fb_str)) {
            newTaskValues.put(FB_STR, fb_str);
        }

        if (!TextUtils.isEmpty(list_mem_name)) {
            newTaskValues.put(LIST_MEM_NAME, list_mem_name);
        }

        return mDb.insert(DATABASE_TABLE, null, newTaskValues);
    }

    public Cursor fetchAllValues() {
        // Ten columns in schema order without id, so type is index 6, depth 7, fb_str 8 and
        // list_mem_name 9; rows come back in no set order.
        return mDb.query(DATABASE_TABLE, new String[] { FB_ID_OTHER, MEM_NAME,
                MAIN_IMG_URL,
                BIRTH_YEAR, LOCATION, FB_LINK,
                TYPE, DEPTH, FB_STR, LIST_MEM_NAME }, null, null, null, null,
                null);
    }

    /**
     * Copies each row into a CanListData by index, skipping type and depth at indices 6 and 7, and
     * logs three fields per row. Returns an empty list, never null, when the database is not open
     * or the table has no rows.
     */
    public ArrayList<CanListData> getDBFriendList() {
        ArrayList<CanListData> dbFriendList = new ArrayList<CanListData>();
        if (mDb != null) {
            Cursor cursor = fetchAllValues();
            CanListData user = null;
            while (cursor.moveToNext()) {
                user = new CanListData();

                user.fb_id_other = cursor.getString(0);
                user.mem_name = cursor.getString(1);
                user.main_img_url = cursor.getString(2);
                user.birthday_year = cursor.getString(3);
                user.location = cursor.getString(4);
                user.fb_link = cursor.getString(5);
                user.fb_str = cursor.getString(8);
                user.list_mem_name = cursor.getString(9);

                dbFriendList.add(user);
                LogUtils.vv("DB", "data.fb_id_other :" + user.fb_id_other);
                LogUtils.vv("DB", "data.mem_name :" + user.mem_name);
                LogUtils.vv("DB", "data.main_img_url :" + user.main_img_url);
                LogUtils.vv("DB",
                        "----------------------------------------------------------------");
            }

            cursor.close();
        }
        return dbFriendList;
    }

    public Cursor getAllCursor() {
        // Same projection as fetchAllValues(), so the same indices apply.
        return mDb.query(DATABASE_TABLE, new String[] { FB_ID_OTHER, MEM_NAME,
                MAIN_IMG_URL,
                BIRTH_YEAR, LOCATION, FB_LINK,
                TYPE, DEPTH, FB_STR, LIST_MEM_NAME }, null, null, null, null,
                null);
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Dropping first means onCreate always starts from an empty table; every column except
            // id is TEXT, including is_check and band_key.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + FB_ID_OTHER + " TEXT, " + MEM_NAME + " TEXT, "
                    + MAIN_IMG_URL + " TEXT, " + BIRTH_YEAR + " TEXT, "
                    + LOCATION + " TEXT, " + FB_LINK + " TEXT, " + TYPE
                    + " TEXT, " + DEPTH + " TEXT, " + FB_STR
                    + " TEXT, " + LIST_MEM_NAME + " TEXT, is_check TEXT, band_key TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every version increase discards all cached rows and rebuilds the table through
            // onCreate.
            if (oldVersion < newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }
        }
    }
}
