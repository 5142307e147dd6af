/*
 * Keeps a local list of entries (other user's key, member name, image URL) in a SQLite table and
 * reads them back as cursors or FBListData objects. Callers build it with a Context, call open()
 * to get a writable database, run the insert, delete, update and fetch methods, and then call
 * close() or closeDB(). The insert, delete, update, log and list methods check mDb first and do
 * nothing, or return -1 or null, when no database is open. fetchAllValues and getAllCursor need a
 * successful open(). Several calls can be grouped with beginTransaction, setTransactionSuccessful
 * and endTransaction.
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

import renn.miniram.friendlay.api.data.FBListData;
import renn.miniram.gaf.base.LogUtils;

public class DBCandySend extends ContentProvider {
    private static String DATABASE_NAME = "CANDY_SEND_DB";
    private static final int DATABASE_VERSION = 1;
    private static String DATABASE_TABLE = "candy_send_table";
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    private final Context mContext;
    private final String USER_KEY_OTHER = "user_key_other";
    private final String MEM_NAME = "mem_name";
    private final String MAIN_IMG_URL = "main_img_url";


    public DBCandySend(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Builds a new helper on every call. If getWritableDatabase throws, the error is caught and
     * mDb keeps its earlier value (null before the first open), so isOpen() is how a caller learns
     * whether opening worked.
     */
    public DBCandySend open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);

        try {
            mDb = mDbHelper.getWritableDatabase();
        } catch (Exception e) {
        }

        return this;
    }

    /**
     * Call order is begin, run the batch, setTransactionSuccessful, then endTransaction.
     * endTransaction commits only if setTransactionSuccessful ran in between; otherwise the batch
     * is rolled back.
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

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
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

    public boolean isOpen() {
        return mDb == null ? false : mDb.isOpen();
    }


    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Clears any leftover table so the create below always starts from the column layout
            // defined here.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);

            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + DATABASE_TABLE
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_key_other TEXT, " + "mem_name TEXT, "
                    + "main_img_url TEXT, is_check TEXT, band_key TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version increase throws away every stored row and rebuilds the empty table.
            if (oldVersion < newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }
        }
    }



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
     * Unlike close(), this sets mDb to null, so later data calls become no-ops until open() runs
     * again. It leaves the helper open.
     */
    public void closeDB() {
        if (mDb != null) {
            mDb.close();
            SQLiteDatabase.releaseMemory();
            mDb = null;
        }
    }

    public void showDB() {
        if (mDb != null) {
            Cursor result = fetchAllValues();
            while (result.moveToNext()) {
                // Index 2 is main_img_url, given the column order in fetchAllValues.
                LogUtils.vv("DB", "디비값 MESSAGE:" + result.getString(2));
            }
            result.close();
        }
    }

    /**
     * The key is bound as a parameter rather than joined into the SQL, and every row with that key
     * is removed.
     */
    public void deleteRow(String user_key_other) {
        if (mDb != null) {
            mDb.execSQL("delete from " + DATABASE_TABLE
                    + " where user_key_other=?;", new Object[]{user_key_other});
        }
    }

    public void deleteAllDB() {
        if (mDb != null) {
            mDb.execSQL("delete from " + DATABASE_TABLE);
        }
    }

    /**
     * Sets is_check on every row whose band_key equals the given value. If no row matches, nothing
     * changes.
     */
    public void updateDB(String band_key, String check) {
        if (mDb != null) {
            mDb.execSQL("update " + DATABASE_TABLE + " set is_check=?"
                    + " where band_key=?;", new Object[]{check, band_key});
        }
    }

    public long insertDB(String user_key_other, String mem_name, String main_img_url) {
        if (mDb == null) {
            return -1;
        }

        ContentValues initialValues = new ContentValues();

        // Null or empty arguments are left out, so those columns stay NULL in the stored row.
        // insert returns the new row id, or -1 on failure.
        if (!TextUtils.isEmpty(user_key_other)) {
            initialValues.put("user_key_other", user_key_other);
        }

        if (!TextUtils.isEmpty(mem_name)) {
            initialValues.put("mem_name", mem_name);
        }

        if (!TextUtils.isEmpty(main_img_url)) {
            initialValues.put("main_img_url", main_img_url);
        }

        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * The projection order fixes the indices used by callers: 0 is user_key_other, 1 is mem_name,
     * 2 is main_img_url. The caller must close the returned cursor.
     */
    public Cursor fetchAllValues() {
        return mDb.query(DATABASE_TABLE,
                new String[]{"user_key_other", "mem_name",
                        "main_img_url"}, null, null, null,
                null, null);
    }

    /**
     * 캔디 리스트를 불러오는 메소드
     */
    public ArrayList<FBListData> getDBSendcandyList() {

        if (mDb != null) {
            Cursor c = fetchAllValues();

            ArrayList<FBListData> aFacebookInfodataSet = new ArrayList<FBListData>();

            while (c.moveToNext()) {

                FBListData data = new FBListData();
                data.fb_id_other = c.getString(0);
                data.mem_name = c.getString(1);
                data.main_img_url = c.getString(2);

                // NULL columns, such as those from empty values skipped in insertDB, become "" so
                // each returned object holds non-null strings.
                if (data.fb_id_other == null) {
                    data.fb_id_other = "";
                }
                if (data.mem_name == null) {
                    data.mem_name = "";
                }
                if (data.main_img_url == null) {
                    data.main_img_url = "";
                }

                aFacebookInfodataSet.add(data);

            }
            c.close();
            return aFacebookInfodataSet;
        }

        // Returns null when no database is open, but an empty list when the table is simply empty.
        return null;
    }

    /**
     * Runs the same query as fetchAllValues with the same column order, and the caller must close
     * the cursor.
     */
    public Cursor getAllCursor() {
        return mDb.query(DATABASE_TABLE,
                new String[]{"user_key_other", "mem_name",
                        "main_img_url"}, null, null, null,
                null, null);

    }

}
