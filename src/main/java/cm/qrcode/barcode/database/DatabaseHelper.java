package cm.qrcode.barcode.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's history: one row for each scanned or created code.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "history.db";
    public static final String TABLE_HISTORY = "history";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "scanned_text TEXT, code_type TEXT, result_text TEXT, barcode_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the raw text, its category ("web", "wifi", ...), the text shown to the user and
     * 1 for a linear barcode, 0 otherwise.
     */
    public void addData(String scannedText, String codeType, String resultText, int barcode_type) {
        ContentValues values = new ContentValues();
        values.put("scanned_text", scannedText);
        values.put("code_type", codeType);
        values.put("result_text", resultText);
        values.put("barcode_type", barcode_type);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_HISTORY, null, values);
        db.close();
    }
}
