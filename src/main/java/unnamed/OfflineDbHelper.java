/*
 * Creates both tables when the version 1 database is first opened; SQLiteOpenHelper calls onCreate
 * only when the file does not exist yet. Every column except id is TEXT, so dates, numbers and the
 * prize list JSON are stored as strings and compare as text.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offline database of DbManager: the prize lists fetched from the server and the agent's own
 * stock.
 */
public class OfflineDbHelper extends SQLiteOpenHelper {

    public OfflineDbHelper(Context context) {
        super(context, "lotto_offline.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the server's id, so MAX(id) tells the server which lists are already here.
        db.execSQL("CREATE TABLE lotto_prize_details ("
                + "id INTEGER PRIMARY KEY, "
                + "draw_date TEXT, "
                + "draw_number TEXT, "
                + "lottery_name TEXT, "
                + "prize_list TEXT)");
        // AUTOINCREMENT makes SQLite assign ids that are never reused, even after the highest row
        // is deleted.
        db.execSQL("CREATE TABLE lotto_stock_details ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "draw_date TEXT, "
                + "draw_number TEXT, "
                + "number_to_number TEXT, "
                + "total TEXT, "
                + "lottery_name TEXT, "
                + "created_time TEXT)");
    }

    /**
     * There is only version 1, so nothing is ever upgraded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
