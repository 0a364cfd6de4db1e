package tormetra.apps.mwananchi.thirdparty.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "datacollection_db" and creates the table defined by model.CREATE_TABLE on first use.
 */
public class sqliteDatabase extends SQLiteOpenHelper {

    // Database version
    private static final int DATABASE_VERSION = 1;

    // Database name
    private static final String DATABASE_NAME = "datacollection_db";

    public sqliteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create data table
        db.execSQL(model.CREATE_TABLE);
    }

    /**
     * Runs only when DATABASE_VERSION is raised above the version stored on the device. The table
     * is dropped and recreated, so every collected row is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + model.TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    /**
     * Adds one row and returns its new id, or -1 if SQLite rejects the insert. A null argument
     * stores NULL in that column. The database is closed afterwards, so each call opens it again.
     */
    public long insert(String occupation, String description,String location,String idno,String cordinates,String username,String employerNo,String company,String employmentYear,String hrid,String salary,String firstname,String lastname,String group,String level,String date) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // `id` and `timestamp` will be inserted automatically.
        // no need to add them
        values.put(model.COLUMN_OCCUPATION, occupation);
        values.put(model.COLUMN_DESCRIPTION, description);
        values.put(model.COLUMN_LOCATION, location);
        values.put(model.COLUMN_IDNO, idno);
        values.put(model.COLUMN_CORDINATES, cordinates);
        values.put(model.COLUMN_USERNAME, username);
        values.put(model.COLUMN_EMPLOYEENO, employerNo);
        values.put(model.COLUMN_COMPANY, company);
        values.put(model.COLUMN_EMPLOYEEYEAR, employmentYear);
        values.put(model.COLUMN_HRID, hrid);
        values.put(model.COLUMN_SALARY, salary);
        values.put(model.COLUMN_FIRSTNAME, firstname);
        values.put(model.COLUMN_LASTNAME, lastname);
        // "group" is an SQL keyword and must be quoted
        values.put("\"" + model.COLUMN_GROUP + "\"", group);
        values.put(model.COLUMN_LEVEL, level);
        values.put(model.COLUMN_DATE, date);

        // insert row
        long id = db.insert(model.TABLE_NAME, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

}
