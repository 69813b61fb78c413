package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offline database of DbManager: the prize lists fetched from the server and the agent's own
 * stock.
 */
public class OfflineDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "lotto_offline.db";
    public static final int DATABASE_VERSION = 1;

    public OfflineDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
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
        db.execSQL("CREATE TABLE lotto_stock_details ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "draw_date TEXT, "
                + "draw_number TEXT, "
                + "number_to_number TEXT, "
                + "total TEXT, "
                + "lottery_name TEXT, "
                + "created_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS lotto_prize_details");
        db.execSQL("DROP TABLE IF EXISTS lotto_stock_details");
        onCreate(db);
    }
}
