/*
 * Defines the single SQLite table "data" that holds collected records: its column-name constants,
 * the CREATE TABLE statement built from them, and a plain object for one row. The sqliteDatabase
 * helper runs CREATE_TABLE when the database is first created and uses the same constants as
 * ContentValues keys on insert, so changing a constant's value changes both the schema and the
 * insert keys. Every column except id and timestamp is TEXT; id comes from AUTOINCREMENT and
 * timestamp from a CURRENT_TIMESTAMP default, so inserts never supply them.
 */
package tormetra.apps.mwananchi.thirdparty.database;

public class model {

    /**
     * Shared by CREATE_TABLE and by the helper's onUpgrade, which drops this table by name before
     * recreating it.
     */
    public static final String TABLE_NAME = "data";


    public static final String COLUMN_ID = "id";
    public static final  String COLUMN_OCCUPATION = "occupation";
    public static final  String COLUMN_DESCRIPTION = "description";
    public static final  String COLUMN_LOCATION = "location";
    public static final  String COLUMN_IDNO = "idno";
    public static final  String COLUMN_CORDINATES = "cordinates";
    public static final  String COLUMN_USERNAME = "username";
    /**
     * The constant name and the stored column name differ; the string value "employerNo" is what
     * SQLite sees.
     */
    public static final  String COLUMN_EMPLOYEENO = "employerNo";
    public static final  String COLUMN_COMPANY = "company";
    public static final  String COLUMN_EMPLOYEEYEAR = "employmentYear";
    public static final  String COLUMN_HRID = "hrid";
    public static final  String COLUMN_SALARY = "salary";
    public static final  String COLUMN_FIRSTNAME = "firstname";
    public static final  String COLUMN_LASTNAME = "lastname";
    /**
     * Wherever this name appears in SQL text it has to be wrapped in double quotes, as
     * CREATE_TABLE does.
     */
    public static final  String COLUMN_GROUP = "group";
    public static final  String COLUMN_LEVEL = "level";
    public static final  String COLUMN_DATE = "date";
    /**
     * Declared DATETIME with a CURRENT_TIMESTAMP default, so a row inserted without this column
     * gets the insertion time.
     */
    public static final  String COLUMN_TIMESTAMP = "timestamp";

    /**
     * Holds the AUTOINCREMENT key once a row is read back; it stays 0 for an object not loaded
     * from the table.
     */
    private int id;
    /**
     * Every field is a String to match the TEXT columns, and only id and timestamp have accessors
     * here.
     */
    private String occupation,description,location,idno,cordinates,username,employerNo,company,employmentYear,hrid,salary,firstname,lastname,group,level,date,timestamp;

    // Create table SQL query ("group" is an SQL keyword and must be quoted)
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_OCCUPATION + " TEXT,"
                    + COLUMN_DESCRIPTION + " TEXT,"
                    + COLUMN_LOCATION + " TEXT,"
                    + COLUMN_IDNO + " TEXT,"
                    + COLUMN_CORDINATES + " TEXT,"
                    + COLUMN_USERNAME + " TEXT,"
                    + COLUMN_EMPLOYEENO + " TEXT,"
                    + COLUMN_COMPANY + " TEXT,"
                    + COLUMN_EMPLOYEEYEAR + " TEXT,"
                    + COLUMN_HRID + " TEXT,"
                    + COLUMN_SALARY + " TEXT,"
                    + COLUMN_FIRSTNAME + " TEXT,"
                    + COLUMN_LASTNAME + " TEXT,"
                    + "\"" + COLUMN_GROUP + "\" TEXT,"
                    + COLUMN_LEVEL + " TEXT,"
                    + COLUMN_DATE + " TEXT,"
                    + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";

    /**
     * Leaves id at 0 and every string field null.
     */
    public model() {
    }

    /**
     * Arguments are positional and almost all are Strings, so two swapped arguments still compile
     * and land in the wrong fields.
     */
    public model(int id, String occupation, String description, String location, String idno, String cordinates, String username, String employerNo, String company, String employmentYear, String hrid, String salary, String firstname, String lastname, String group, String level, String date, String timestamp) {
        this.id = id;
        this.occupation = occupation;
        this.description = description;
        this.location = location;
        this.idno = idno;
        this.cordinates = cordinates;
        this.username = username;
        this.employerNo = employerNo;
        this.company = company;
        this.employmentYear = employmentYear;
        this.hrid = hrid;
        this.salary = salary;
        this.firstname = firstname;
        this.lastname = lastname;
        this.group = group;
        this.level = level;
        this.date = date;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
