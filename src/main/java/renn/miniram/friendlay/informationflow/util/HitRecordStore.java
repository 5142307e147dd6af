/*
 * Keeps impression counts that failed to reach the server in a SQLite table and turns them into an
 * XML report. open must be called before clear, insertHit or buildXml, and close afterwards;
 * ImpressionReporter does open, insertHit, close for each failed hit. buildXml sums the counters
 * per hour, nid, type and aid.
 */
package renn.miniram.friendlay.informationflow.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Local SQLite backup of impression hits that could not be reported.
 */
public final class HitRecordStore {
	private HitDbHelper helper;
	private SQLiteDatabase database;
	
	private String tableName = "mogo_backup";

	private String uuidColumn = "uuid";
	private String nidColumn = "nid";
	private String aidColumn = "aid";
	
	private String countryColumn = "country";
	private String typeColumn = "type";
	
	private String requestColumn = "request";
	private String impressionColumn = "impression";
	private String clickColumn = "click";
	private String blankColumn = "blank";
	
	private String datetimeColumn = "datetime";
	
	private String adtypeColumn = "adtype";

	public final boolean clear(){
		// True only if at least one row was deleted, so clearing an empty table returns false.
		boolean result = database.delete(tableName, null, null) > 0;
		return result;
	}
	/**
	 * 保存到本地字符串数据信息
	 * 
	 * 
	 */
	public final long insertHit(Object[] params) {
		// params needs at least nine elements, in the order aid, nid, type, adtype, country,
		// request, impression, click, blank. If one is null, its toString throws after the earlier
		// columns are set; the error is logged and the row is still inserted with only the columns
		// put so far.
		ContentValues contentValues = null;
		try{
			long now = Calendar.getInstance().getTimeInMillis();
			// Subtracting the zone's raw offset before formatting in that same zone yields UTC
			// wall-clock time: at UTC+8 with a local time of 15:42, the stored hour is 07:00:00.
			// The raw offset excludes daylight saving, so during DST the result is off by that
			// amount.
			Date value = new Date(now - TimeZone.getDefault().getRawOffset());
			String dateTime = (new SimpleDateFormat("yyyy-MM-dd HH:00:00")).format(value);
			UUID uuid = UUID.randomUUID();
			contentValues = new ContentValues();
			contentValues.put(uuidColumn, uuid.toString());
			contentValues.put(aidColumn, params[0].toString());
			contentValues.put(nidColumn, params[1].toString());
			contentValues.put(typeColumn, params[2].toString());
			contentValues.put(adtypeColumn, params[3].toString());
			contentValues.put(countryColumn, params[4].toString());
			contentValues.put(requestColumn, params[5].toString());
			contentValues.put(impressionColumn, params[6].toString());
			contentValues.put(clickColumn, params[7].toString());
			contentValues.put(blankColumn, params[8].toString());
			contentValues.put(datetimeColumn, dateTime);
		}catch(Exception e){
			L.e(FriendlayInformationFlowUtil.ADMOGO, "insertData is error " + e.getMessage());
			e.printStackTrace();
		}
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return database.insert(tableName, null, contentValues);
	}

	public final String buildXml() {
		String resultString = null;
		try {
			// Grouping by hour, nid, type and aid merges matching rows into one and sums the four
			// counters. uuid, country, datetime and adtype are not aggregated, so each comes from
			// one row of the group.
			final Cursor cursor = database.query(tableName, new String[] { 
					uuidColumn, nidColumn, aidColumn,
					countryColumn, typeColumn, "SUM (" + requestColumn + ")",
					"SUM (" + impressionColumn + ")", 
					"SUM (" + clickColumn + ")",
					"SUM (" + blankColumn + ")", 
					datetimeColumn, adtypeColumn },
					null, 
					null, 
					"strftime('%Y-%m-%d %H'," + datetimeColumn + ")," + nidColumn
							+ "," + typeColumn + "," + aidColumn,
					null, 
					null);
			// An empty table leaves this as "" and returns it without the XML wrapper; any
			// exception returns null instead.
			resultString = "";

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						String itemString = "<HitTable>";
						itemString = itemString + "<ID>"
								+ cursor.getString(0) + "</ID>";
						String nid = cursor.getString(1);
						// 32-char ids are written in dashed UUID form
						if (nid.length() == 32) {
							nid = "<Nid>" + nid.subSequence(0, 8) + "-"
									+ nid.subSequence(8, 12) + "-"
									+ nid.subSequence(12, 16) + "-"
									+ nid.subSequence(16, 20) + "-"
									+ nid.subSequence(20, 32) + "</Nid>";
						} else {
							nid = "<Nid>" + nid + "</Nid>";
						}
						itemString += nid;

						String aid = cursor.getString(2);
						// Same 8-4-4-4-12 split as nid, so a 32-character aid becomes 36
						// characters; other lengths are written as stored.
						if (aid.length() == 32) {
							aid = "<Aid>" + aid.subSequence(0, 8) + "-"
									+ aid.subSequence(8, 12) + "-"
									+ aid.subSequence(12, 16) + "-"
									+ aid.subSequence(16, 20) + "-"
									+ aid.subSequence(20, 32) + "</Aid>";
						} else {
							aid = "<Aid>" + aid + "</Aid>";
						}
						itemString += aid;

						itemString = itemString + "<Country>"
								+ cursor.getString(3) + "</Country>";
						itemString = itemString + "<Type>" + cursor.getString(4)
								+ "</Type>";
						itemString = itemString + "<Requests>"
								+ cursor.getString(5) + "</Requests>";
						itemString = itemString + "<Impressions>"
								+ cursor.getString(6) + "</Impressions>";
						itemString = itemString + "<Clicks>"
								+ cursor.getString(7) + "</Clicks>";
						itemString = itemString + "<Blanks>"
								+ cursor.getString(8) + "</Blanks>";
						String dTime = cursor.getString(9);
						// Replacing the space with T turns "yyyy-MM-dd HH:00:00" into ISO-8601
						// style.
						itemString = itemString
								+ "<DateTime>"
								+ dTime.replace(" ", "T") + "</DateTime>";
						itemString = itemString + "<ADType>"
								+ cursor.getString(10) + "</ADType>";
 					    itemString = itemString + "</HitTable>";

						resultString += itemString;

					} while (cursor.moveToNext());
				}
				resultString = "<?xml version=\"1.0\" standalone=\"yes\"?><DocumentElement>"
						+ resultString + "</DocumentElement>";
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			resultString = null;
		}
		return resultString;
	}

	public final void close() {
		database.close();
		helper.close();
	}

	public final void open(Context context) {
		helper = new HitDbHelper(context);
		database = helper.getWritableDatabase();
	}
}
