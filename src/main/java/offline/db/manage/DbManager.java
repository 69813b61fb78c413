/*
 * Stores lottery prize results (lotto_prize_details) and stock rows (lotto_stock_details) in a
 * local SQLite database through OfflineDbHelper, converting between rows and org.json objects.
 * Each public method opens the database itself, storing a new helper and handle in the shared
 * fields, and closes it before a normal return, so callers do no opening or closing.
 * isEligibleForOffline combines LoggerDbManager's expiry date and notification flag with the
 * newest stored draw date to decide whether stored data may be used. Errors are printed, and the
 * methods then return an empty array, null, false or "0".
 */
package offline.db.manage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import logger.util.SendRequestServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OfflineDbHelper;

public class DbManager {

    /**
     * Needed to build each OfflineDbHelper and for the LoggerDbManager and network calls.
     */
    public final Context context;
    /**
     * Replaced by every open call; closeDatabase closes whichever helper was stored last.
     */
    public OfflineDbHelper dbHelper;
    public SQLiteDatabase database;

    public DbManager(Context context) {
        this.context = context;
    }





    /**
     * The null check allows calling this before any open.
     */
    public final void closeDatabase()
    {
        if(dbHelper!=null)
            dbHelper.close();
    }

    /**
     * Each call builds a new helper without closing the earlier one, so every open must be paired
     * with closeDatabase.
     */
    public final void openReadableDatabase() {

        dbHelper = new OfflineDbHelper(context);
        database = dbHelper.getReadableDatabase();
    }

    public final void openWritableDatabase() {

        dbHelper = new OfflineDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * MAX over an empty table still returns one row holding NULL, so getString gives null and "0"
     * is returned. The column is looked up by the expression text because the query gives it no
     * alias.
     */
    public String getLastPrizeId() {
        String prizeId = null;
        openReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT MAX(id) FROM  lotto_prize_details", null);
            if (cursor.moveToNext()) {
                prizeId = cursor.getString(cursor.getColumnIndex("MAX(id)"));
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();
        if (prizeId != null) {
            return prizeId;
        }
        return "0";
    }

    /**
     * Returns true only when every element was inserted, and true for an empty array (0 == 0). A
     * missing key raises JSONException, which closes the database and returns false. Rows inserted
     * before it stay, since no transaction wraps the loop.
     */
    public boolean insertPrizeList(JSONArray resultArray) {
        try {
            openWritableDatabase();
            int resultCount = 0;
            for (int index = 0; index < resultArray.length(); index++) {
                JSONObject resultObj = resultArray.getJSONObject(index);
                ContentValues values = new ContentValues();
                values.put("draw_date", resultObj.getString("draw_date"));
                values.put("draw_number", resultObj.getString("draw_number"));
                values.put("id", resultObj.getString("id"));
                values.put("lottery_name", resultObj.getString("lottery_name"));
                values.put("prize_list", resultObj.getString("prize_list"));
                // insert returns the new row id, or -1 when SQLite rejects the row, for example on
                // a constraint. Only positive ids are counted.
                long inserted = database.insert("lotto_prize_details", null,
                        values);
                if (inserted > 0) {
                    resultCount++;
                }
            }
            closeDatabase();
            if (resultCount == resultArray.length())
                return true;
        } catch (JSONException e) {
            closeDatabase();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like insertPrizeList, but the count is compared after the catch. A JSONException partway
     * through leaves the count below the length, so the result is false. The lottery name is read
     * from the JSON key "lotteryName", not "lottery_name".
     */
    public boolean insertStock(JSONArray resultArray) {
        int resultCount = 0;
        try {
            openWritableDatabase();
            for (int index = 0; index < resultArray.length(); index++) {
                JSONObject resultObj = resultArray.getJSONObject(index);
                ContentValues values = new ContentValues();
                values.put("draw_date", resultObj.getString("draw_date"));
                values.put("draw_number", resultObj.getString("draw_number"));
                values.put("number_to_number", resultObj.getString("number_to_number"));
                values.put("total", resultObj.getString("total"));
                values.put("lottery_name", resultObj.getString("lotteryName"));
                // created_time is stamped with the device clock in day-first form. Unlike the
                // yyyy-MM-dd draw_date, this text does not sort chronologically.
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                values.put("created_time", format.format(new Date()));
                long inserted = database.insert("lotto_stock_details", null,
                        values);
                if (inserted > 0) {
                    resultCount++;
                }
            }
            closeDatabase();
        } catch (JSONException e) {
            closeDatabase();
            e.printStackTrace();
        }
        if (resultCount == resultArray.length())
            return true;
        return false;
    }

    /**
     * Returns up to 150 prize rows without id, ordered by draw_date as text. That ordering is
     * chronological only for a year-first format such as the yyyy-MM-dd that isEligibleForOffline
     * parses. On an empty table moveToFirst fails, isAfterLast is true, and an empty array is
     * returned.
     */
    public JSONArray getAllPrizeLists()
    {

        JSONArray jsonArray = new JSONArray();
        openReadableDatabase();

        try {
            String query = "SELECT * FROM lotto_prize_details ORDER BY draw_date DESC LIMIT 150";
            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject object = new JSONObject();
                object.put("draw_date", cursor.getString(cursor.getColumnIndex("draw_date")));
                object.put("draw_number", cursor.getString(cursor.getColumnIndex("draw_number")));
                object.put("lottery_name", cursor.getString(cursor.getColumnIndex("lottery_name")));
                object.put("prize_list", cursor.getString(cursor.getColumnIndex("prize_list")));
                jsonArray.put(object);
                cursor.moveToNext();
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        closeDatabase();
        return jsonArray;
    }
    /**
     * Same 150-row, newest-first read for stock, including id and created_time. A NULL column
     * makes trim throw. The outer catch then returns only the rows gathered before that row.
     */
    public JSONArray getAllStock()
    {
        JSONArray jsonArray = new JSONArray();
        try {
            openReadableDatabase();
            String query = "SELECT * FROM lotto_stock_details ORDER BY draw_date DESC LIMIT 150";
            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject object = new JSONObject();
                object.put("id", cursor.getString(cursor.getColumnIndex("id")).trim());
                object.put("draw_date", cursor.getString(cursor.getColumnIndex("draw_date")).trim());
                object.put("created_time", cursor.getString(cursor.getColumnIndex("created_time")).trim());
                object.put("number_to_number", cursor.getString(cursor.getColumnIndex("number_to_number")).trim());
                object.put("draw_number", cursor.getString(cursor.getColumnIndex("draw_number")).trim());
                object.put("total", cursor.getString(cursor.getColumnIndex("total")).trim());
                object.put("lottery_name", cursor.getString(cursor.getColumnIndex("lottery_name")).trim());
                jsonArray.put(object);
                cursor.moveToNext();
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(jsonArray.length() + " ===========================================LENGTH");
        return jsonArray;
    }

    /**
     * Returns up to limit distinct draw numbers ordered by draw_date descending. limit is an int,
     * so the concatenated SQL can only hold a number.
     */
    public ArrayList<String> getDrawNumberForPrize(int limit)
    {
        ArrayList<String> drawNumbers = new ArrayList<>();
        try {
            openReadableDatabase();
            String query = "SELECT DISTINCT draw_number FROM lotto_prize_details ORDER BY draw_date DESC LIMIT "+limit;
            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                drawNumbers.add(cursor.getString(cursor.getColumnIndex("draw_number")));
                cursor.moveToNext();
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawNumbers;
    }

    /**
     * All stock rows for one draw, sorted by number_to_number; the draw number is bound as an
     * argument, not concatenated.
     */
    public JSONArray getAllStock(String drawNumber)
    {
        JSONArray jsonArray = new JSONArray();
        try {
            openReadableDatabase();
            Cursor cursor = database.query("lotto_stock_details", null, "draw_number = ?",
                    new String[]{drawNumber}, null, null, "number_to_number");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject object = new JSONObject();
                object.put("id", cursor.getString(cursor.getColumnIndex("id")).trim());
                object.put("draw_date", cursor.getString(cursor.getColumnIndex("draw_date")).trim());
                object.put("created_time", cursor.getString(cursor.getColumnIndex("created_time")).trim());
                object.put("number_to_number", cursor.getString(cursor.getColumnIndex("number_to_number")).trim());
                object.put("draw_number", cursor.getString(cursor.getColumnIndex("draw_number")).trim());
                object.put("total", cursor.getString(cursor.getColumnIndex("total")).trim());
                object.put("lottery_name", cursor.getString(cursor.getColumnIndex("lottery_name")).trim());
                jsonArray.put(object);
                cursor.moveToNext();
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(jsonArray.length() + " ===========================================LENGTH");
        return jsonArray;
    }

    /**
     * Three gates, in order. First, without an expiry date the answer is false. Second, the
     * notification flag: null is initialised to "0" and checking continues. A "1" with network
     * available is reset to "0" and returns false, so the first online check after such a push
     * refuses offline use. A "1" without network stays "1" and checking continues. Third, the
     * newest draw date and the expiry date are compared with today.
     */
    public boolean isEligibleForOffline() {
        LoggerDbManager manager = new LoggerDbManager();
        String expiryDate = manager.getExpiryDate(context);

        if (expiryDate == null) {
            return false;
        }
        else
        {
            String valueGet = LoggerDbManager.getNotificationBoolean(context);
            System.out.println(valueGet+" NEED TO NOTIFYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY");
            if(valueGet==null)
            {
                LoggerDbManager.setNotificationBoolean("0",context);
            }
            else {
                if (valueGet.equals("1")) {
                    if(SendRequestServer.isNetworkAvailable(context)) {
                        LoggerDbManager.setNotificationBoolean("0",context);
                        return false;
                    }
                }
            }
        }
        boolean eligible = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        openReadableDatabase();
        try {
            String query = "SELECT MAX(draw_date) AS draw_date FROM lotto_prize_details";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToNext()) {
                // MAX on an empty table returns NULL. Parsing it throws, the catch leaves eligible
                // false, and the database is still closed below.
                String maxDate = cursor.getString(cursor.getColumnIndex("draw_date"));
                System.out.println("MAX DATEEEEEEEEEEEEEEEEEEEE "+maxDate);
                // Formatting and reparsing truncates now to local midnight, so both differences
                // count whole calendar days; TimeUnit.convert truncates toward zero.
                Date todayDate = sdf.parse(sdf.format(new Date()));
                Date drawMaxDate = sdf.parse(maxDate);
                System.out.println(todayDate + "  Today=====Max Draw  " + drawMaxDate);
                long diff = todayDate.getTime() - drawMaxDate.getTime();
                long difference = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                System.out.println("DATEEEEEEEEEEEEEEEEEEEE COUNT "+difference);

                // Offline use needs recent results and at least one day left before expiry
                if (difference >= 0 && difference <= 4) {
                    // Example: a newest draw 3 days ago gives difference 3, which passes. An
                    // expiry 2 days ahead gives difference2 = 2, so the result is eligible. An
                    // expiry of today gives 0, so it is not. A non-yyyy-MM-dd expiry fails to
                    // parse, and false is returned.
                    Date date2 = sdf.parse(expiryDate);
                    System.out.println(todayDate + "  Today=====Expire  " + date2);
                    long diff2 = date2.getTime() - todayDate.getTime();
                    long difference2 = TimeUnit.DAYS.convert(diff2, TimeUnit.MILLISECONDS);
                    System.out.println("BALANCE DAYSSSSSS " + difference2);
                    if (difference2 >= 1)
                        eligible = true;
                }
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();
        return eligible;
    }

    /**
     * BETWEEN is inclusive and compares text, so both bounds must use the stored draw_date format.
     * Rows come newest first and omit prize_list.
     */
    public JSONArray getAllPrize(String startDate, String endDate) {
        JSONArray jsonArray = new JSONArray();
        try {
            openReadableDatabase();
            Cursor cursor = database.query("lotto_prize_details", null, "draw_date BETWEEN ? AND ?", new String[]{startDate, endDate}, null, null,
                    "draw_date desc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject object = new JSONObject();
                object.put("id", cursor.getString(cursor.getColumnIndex("id")).trim());
                object.put("draw_date", cursor.getString(cursor.getColumnIndex("draw_date")).trim());
                object.put("draw_number", cursor.getString(cursor.getColumnIndex("draw_number")).trim());
                object.put("lottery_name", cursor.getString(cursor.getColumnIndex("lottery_name")).trim());
                jsonArray.put(object);
                cursor.moveToNext();
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(jsonArray.length() + " ===========================================LENGTH");
        return jsonArray;
    }

    /**
     * Same inclusive text-range read as getAllPrize, over the stock table.
     */
    public JSONArray getAllStock(String startDate, String endDate) {
        JSONArray jsonArray = new JSONArray();
        try {
            openReadableDatabase();
            Cursor cursor = database.query("lotto_stock_details", null, "draw_date BETWEEN ? AND ?", new String[]{startDate, endDate}, null, null,
                    "draw_date desc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject object = new JSONObject();
                object.put("id", cursor.getString(cursor.getColumnIndex("id")).trim());
                object.put("draw_date", cursor.getString(cursor.getColumnIndex("draw_date")).trim());
                object.put("created_time", cursor.getString(cursor.getColumnIndex("created_time")).trim());
                object.put("number_to_number", cursor.getString(cursor.getColumnIndex("number_to_number")).trim());
                object.put("draw_number", cursor.getString(cursor.getColumnIndex("draw_number")).trim());
                object.put("total", cursor.getString(cursor.getColumnIndex("total")).trim());
                object.put("lottery_name", cursor.getString(cursor.getColumnIndex("lottery_name")).trim());
                jsonArray.put(object);
                cursor.moveToNext();
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(jsonArray.length() + " ===========================================LENGTH");
        return jsonArray;
    }


    /**
     * Deletes every prize row; false only if the open or delete throws.
     */
    public boolean deletePrizeList() {
        try {
            openWritableDatabase();
            database.delete("lotto_prize_details", null, null);
            closeDatabase();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the first matching row, or null when none matches or a read fails. No ORDER BY is
     * given, so with duplicate draw numbers which row comes first is not fixed.
     */
    public JSONObject getSinglePrize(String drawNumber)
    {
        JSONObject responseObj = null;
        openReadableDatabase();
        try {
            String query = "SELECT * FROM lotto_prize_details WHERE draw_number =?";
            Cursor cursor = database.rawQuery(query, new String[]{drawNumber});
            if (cursor.moveToNext()) {
                responseObj = new JSONObject();
                responseObj.put("draw_date", cursor.getString(cursor.getColumnIndex("draw_date")));
                responseObj.put("draw_number", cursor.getString(cursor.getColumnIndex("draw_number")));
                responseObj.put("lottery_name", cursor.getString(cursor.getColumnIndex("lottery_name")));
                responseObj.put("prize_list", cursor.getString(cursor.getColumnIndex("prize_list")));
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();
        return responseObj;
    }

    /**
     * True only when at least one row matched; an unknown id returns false.
     */
    public boolean deleteStockById(String id) {
        try {
            openWritableDatabase();
            int deletedRows = database
                    .delete("lotto_stock_details", "id=?",
                            new String[]{id});
            if (deletedRows > 0) {
                closeDatabase();
                return true;
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every stock row of the draw; false when none existed.
     */
    public boolean deleteStockByDraw(String drawNumber) {
        try {
            openWritableDatabase();
            int deletedRows = database
                    .delete("lotto_stock_details", "draw_number=?",
                            new String[]{drawNumber});
            if (deletedRows > 0) {
                closeDatabase();
                return true;
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
