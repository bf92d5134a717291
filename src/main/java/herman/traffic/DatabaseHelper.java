/*
 * Keeps the app's local SQLite store in three tables: a city table holding the chosen city name,
 * and two car tables, beijing_table and shanghai_table. The Android SQLiteOpenHelper base runs
 * onCreate when the database file does not exist yet, and runs onUpgrade when the stored schema
 * version is lower than DATABASE_VERSION. Each table has its own group of insert, select, delete
 * and update methods. These take row ids as strings and bind them as query arguments. Insert
 * methods close the connection before returning, while select methods leave it open and hand their
 * cursor to the caller, who must close it.
 */
package herman.traffic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the next open of an existing database run onUpgrade with the
	 * stored number as oldVersion and this one as newVersion.
	 */
	private static final int DATABASE_VERSION = 6;
	
	private static final String DATABASE_NAME = "traffic_db";
	/**
	 * Every table names its key column _id, the column Android's CursorAdapter looks for; declared
	 * INTEGER PRIMARY KEY, it aliases SQLite's rowid, so inserts leave it out and SQLite assigns
	 * the next id.
	 */
	public static final String BJ_FIELD_ID = "_id";
	public static final String CITY_FIELD_ID = "_id";
	/**
	 * Declared INTEGER; bj_insert fills it from carID and bj_updateById from its district
	 * argument.
	 */
	public static final String BJ_FIELD_CAR_ID = "car_index";
	public static final String BJ_FIELD_CAR_NICKNAME = "car_nickName";
	public static final String BJ_FIELD_CAR_NUM = "car_num";
	public static final String BJ_FIELD_ENGINE_NUM = "engine_num";
	
	public static final String SH_FIELD_ID = "_id";
	public static final String SH_FIELD_CAR_ID = "car_index";
	/**
	 * Declared INTEGER; filled from typeID by both sh_insert and sh_updateById.
	 */
	public static final String SH_FIELD_TYPE_ID = "car_type";
	public static final String SH_FIELD_CAR_NICKNAME = "car_nickName";
	public static final String SH_FIELD_CAR_NUM = "car_num";
	/**
	 * Holds the chosen city's name; main compares the first row's value against "BeiJing" and
	 * "ShangHai".
	 */
	public static final String CITY_FIELD_CITY_NAME = "cicy_name";
	
	
	private static final String CITY_TABLE_NAME = "city_table";
	private static final String BJ_TABLE_NAME = "beijing_table";
	private static final String SH_TABLE_NAME = "shanghai_table";
	
	
	public DatabaseHelper(Context context)
	{
		// A null cursor factory makes queries return the platform's default cursor type.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + CITY_TABLE_NAME + " (" +
				CITY_FIELD_ID + " INTEGER PRIMARY KEY," +
				CITY_FIELD_CITY_NAME + " TEXT);");
		
		db.execSQL("CREATE TABLE " + BJ_TABLE_NAME + " (" +
				BJ_FIELD_ID + " INTEGER PRIMARY KEY," +
				BJ_FIELD_CAR_ID + " INTEGER," +
				BJ_FIELD_CAR_NICKNAME + " TEXT," +
				BJ_FIELD_CAR_NUM + " TEXT," +
				BJ_FIELD_ENGINE_NUM + " TEXT);");
		
		db.execSQL("CREATE TABLE " + SH_TABLE_NAME + " (" +
				SH_FIELD_ID + " INTEGER PRIMARY KEY," +
				SH_FIELD_CAR_ID + " INTEGER," +
				SH_FIELD_TYPE_ID + " INTEGER," +
				SH_FIELD_CAR_NICKNAME + " TEXT," +
				SH_FIELD_CAR_NUM + " TEXT);");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Only creates tables that are missing. CREATE TABLE IF NOT EXISTS does nothing for a
	    // table that already exists, so it keeps its rows and its old columns, and a column added
	    // to these statements never reaches an existing table.
	    db.execSQL("CREATE TABLE IF NOT EXISTS " + CITY_TABLE_NAME + " (" +
				CITY_FIELD_ID + " INTEGER PRIMARY KEY," +
				CITY_FIELD_CITY_NAME + " TEXT);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + BJ_TABLE_NAME + " (" +
				BJ_FIELD_ID + " INTEGER PRIMARY KEY," +
				BJ_FIELD_CAR_ID + " INTEGER," +
				BJ_FIELD_CAR_NICKNAME + " TEXT," +
				BJ_FIELD_CAR_NUM + " TEXT," +
				BJ_FIELD_ENGINE_NUM + " TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SH_TABLE_NAME + " (" +
				SH_FIELD_ID + " INTEGER PRIMARY KEY," +
				SH_FIELD_CAR_ID + " INTEGER," +
				SH_FIELD_TYPE_ID + " INTEGER," +
				SH_FIELD_CAR_NICKNAME + " TEXT," +
				SH_FIELD_CAR_NUM + " TEXT);");
	}
	
	/**
	 * Empties the city table by dropping and recreating it with the onCreate schema; with a fresh
	 * table the next insert gets _id 1 again.
	 */
	public void dropTable() {
        SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + CITY_TABLE_NAME);
		db.execSQL("CREATE TABLE " + CITY_TABLE_NAME + " (" +
				CITY_FIELD_ID + " INTEGER PRIMARY KEY," +
				CITY_FIELD_CITY_NAME + " TEXT);");
	}
	
	/**
	 * Returns true only when SQLite assigns a row id: db.insert reports failure as -1, and a
	 * thrown exception also yields false. The finally block closes the connection in every case,
	 * and the next getWritableDatabase or getReadableDatabase call on this helper reopens it.
	 */
	public boolean city_insert(String cityName)
	{
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor myCursor = null;
        
		try {
			ContentValues cv = new ContentValues();
			cv.put(CITY_FIELD_CITY_NAME, cityName);
			long row = db.insert(CITY_TABLE_NAME, null, cv);
			
			if (row == -1)
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
		finally{
	        if (db != null)
	        	db.close();
	        if (myCursor != null)
	        {
	        	myCursor.close();
	        	myCursor = null;
	        }
		}
	}
	
    /**
     * Returns every city row in ascending _id order, with _id at index 0 and cicy_name at index 1.
     * An empty table gives a cursor whose count is 0, not null, and the caller must close the
     * cursor.
     */
    public Cursor city_selectAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = { CITY_FIELD_ID, CITY_FIELD_CITY_NAME};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String order = CITY_FIELD_ID + " ASC";
        String limit = null;
        Cursor c = db.query(CITY_TABLE_NAME, columns, selection, selectionArgs, groupBy, having, order, limit);
        return c;
    }
	
	/**
	 * The id is bound to the ? placeholder as a value, not joined into the SQL text. Because _id
	 * is the primary key, the cursor holds zero or one row; id "1" returns the row with _id 1.
	 */
	public Cursor city_selectById(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = {CITY_FIELD_ID, CITY_FIELD_CITY_NAME};
		String selection = CITY_FIELD_ID + "=?";
		String[] selectionArgs = { id };

		String groupBy = null;
		String having = null;
		String order = CITY_FIELD_ID + " ASC";
		String limit = null;
		Cursor c = db.query(CITY_TABLE_NAME, columns, selection,
				selectionArgs, groupBy, having, order, limit);
		return c;
	}
	
	/**
	 * Returns the number of rows removed, which is 0 when no row has that id.
	 */
	public int city_deleteById(String recordID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = CITY_FIELD_ID + "=?";
        String[] whereArgs = { String.valueOf(recordID) };
		int result = db.delete(CITY_TABLE_NAME, whereClause, whereArgs);
        return result;
	}
	
	/**
	 * A null where clause makes SQLiteDatabase.delete remove every row, and it still returns how
	 * many rows were removed.
	 */
	public int city_deleteAll()
	{
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = null;
        String[] whereArgs = null;
		int result = db.delete(CITY_TABLE_NAME, whereClause, whereArgs);
        return result;
	}
	
	/**
	 * Overwrites cicy_name in the row with recordID and returns the changed-row count, 0 or 1. A
	 * name of only spaces is stored as an empty string, and a null cityName throws
	 * NullPointerException at trim before the database is opened.
	 */
	public int city_updateById(String recordID, String cityName)
	{
    	if (cityName.trim().equals(""))
    		cityName = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String where = CITY_FIELD_ID + "=?";
        String[] whereValue = { recordID };

        ContentValues cv = new ContentValues();
		cv.put(CITY_FIELD_CITY_NAME, cityName);
		
        return db.update(CITY_TABLE_NAME, cv, where, whereValue);
	}
	
	
	
	
	
	/**
	 * Adds one car row and applies city_insert's rules: false on -1 or on an exception, and the
	 * connection is always closed. A whitespace-only nickName is stored as "", and a null one
	 * throws before the try block.
	 */
	public boolean bj_insert(int carID, String nickName, String carNUM, String engineNum)
	{
    	if (nickName.trim().equals(""))
    		nickName = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor myCursor = null;
        
		try {
			ContentValues cv = new ContentValues();
			cv.put(BJ_FIELD_CAR_ID, carID);
			cv.put(BJ_FIELD_CAR_NICKNAME, nickName);
			cv.put(BJ_FIELD_CAR_NUM, carNUM);
			cv.put(BJ_FIELD_ENGINE_NUM, engineNum);
			long row = db.insert(BJ_TABLE_NAME, null, cv);
			
			if (row == -1)
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
		finally{
	        if (db != null)
	        	db.close();
	        if (myCursor != null)
	        {
	        	myCursor.close();
	        	myCursor = null;
	        }
		}
	}

	/**
	 * Columns come back in this order: _id 0, car_index 1, car_nickName 2, car_num 3, engine_num
	 * 4. Rows are sorted by ascending _id, and the caller closes the cursor.
	 */
	public Cursor bj_selectAll() {


        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = { BJ_FIELD_ID, BJ_FIELD_CAR_ID,BJ_FIELD_CAR_NICKNAME,BJ_FIELD_CAR_NUM,BJ_FIELD_ENGINE_NUM };
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String order = BJ_FIELD_ID + " ASC";
        String limit = null;
        Cursor c = db.query(BJ_TABLE_NAME, columns, selection, selectionArgs, groupBy, having, order, limit);
        return c;
    }

	/**
	 * Same column order as bj_selectAll, with the id bound as an argument; it matches at most one
	 * row.
	 */
	public Cursor bj_selectById(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = { BJ_FIELD_ID, BJ_FIELD_CAR_ID,BJ_FIELD_CAR_NICKNAME,BJ_FIELD_CAR_NUM,BJ_FIELD_ENGINE_NUM };
		String selection = BJ_FIELD_ID + "=?";
		String[] selectionArgs = { id };
		String groupBy = null;
		String having = null;
		String order = BJ_FIELD_ID + " ASC";
		String limit = null;
		Cursor c = db.query(BJ_TABLE_NAME, columns, selection,
				selectionArgs, groupBy, having, order, limit);
		return c;
	}
	
	/**
	 * Returns how many rows were deleted, 0 if recordID matches no _id.
	 */
	public int bj_deleteById(String recordID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = BJ_FIELD_ID + "=?";
        String[] whereArgs = { String.valueOf(recordID) };
		int result = db.delete(BJ_TABLE_NAME, whereClause, whereArgs);
        return result;
	}
	
	/**
	 * Clears beijing_table and returns the number of rows removed.
	 */
	public int bj_deleteAll()
	{
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = null;
        String[] whereArgs = null;
		int result = db.delete(BJ_TABLE_NAME, whereClause, whereArgs);
        return result;
	}
	
	/**
	 * Rewrites all four data columns of one row and returns the changed-row count.
	 * Integer.toString turns district into text, and SQLite's INTEGER column affinity stores it
	 * back as a number, so district 3 becomes "3" and is saved as 3.
	 */
	public int bj_updateById(String recordID, int district, String nickName, String carNum, String engineNum)
	{
    	if (nickName.trim().equals(""))
    		nickName = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String where = BJ_FIELD_ID + "=?";
        String[] whereValue = { recordID };

        ContentValues cv = new ContentValues();
		cv.put(BJ_FIELD_CAR_ID, Integer.toString(district));
		cv.put(BJ_FIELD_CAR_NICKNAME, nickName);
		cv.put(BJ_FIELD_CAR_NUM,carNum);
		cv.put(BJ_FIELD_ENGINE_NUM,engineNum);
        return db.update(BJ_TABLE_NAME, cv, where, whereValue);
	}
	
	
	
	
	
	
	
	/**
	 * Same insert rules as bj_insert; typeID goes into car_type and carID into car_index.
	 */
	public boolean sh_insert(int carID, int typeID, String nickName, String carNUM)
	{
    	if (nickName.trim().equals(""))
    		nickName = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor myCursor = null;
        
		try {
			ContentValues cv = new ContentValues();
			cv.put(SH_FIELD_CAR_ID, carID);
			cv.put(SH_FIELD_TYPE_ID, typeID);
			cv.put(SH_FIELD_CAR_NICKNAME, nickName);
			cv.put(SH_FIELD_CAR_NUM, carNUM);
			long row = db.insert(SH_TABLE_NAME, null, cv);
			
			if (row == -1)
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
		finally{
	        if (db != null)
	        	db.close();
	        if (myCursor != null)
	        {
	        	myCursor.close();
	        	myCursor = null;
	        }
		}
	}
	
	
	/**
	 * Column order here is _id 0, car_index 1, car_type 2, car_nickName 3, car_num 4, in ascending
	 * _id order.
	 */
	public Cursor sh_selectAll() {


        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = { SH_FIELD_ID, SH_FIELD_CAR_ID,SH_FIELD_TYPE_ID,SH_FIELD_CAR_NICKNAME,SH_FIELD_CAR_NUM };
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String order = SH_FIELD_ID + " ASC";
        String limit = null;
        Cursor c = db.query(SH_TABLE_NAME, columns, selection, selectionArgs, groupBy, having, order, limit);
        return c;
    }

	/**
	 * Returns at most one row in sh_selectAll's column order.
	 */
	public Cursor sh_selectById(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = { SH_FIELD_ID, SH_FIELD_CAR_ID,SH_FIELD_TYPE_ID,SH_FIELD_CAR_NICKNAME,SH_FIELD_CAR_NUM };
		String selection = SH_FIELD_ID + "=?";
		String[] selectionArgs = { id };
		String groupBy = null;
		String having = null;
		String order = SH_FIELD_ID + " ASC";
		String limit = null;
		Cursor c = db.query(SH_TABLE_NAME, columns, selection,
				selectionArgs, groupBy, having, order, limit);
		return c;
	}
	
	/**
	 * Returns the number of shanghai_table rows removed, 0 when none match.
	 */
	public int sh_deleteById(String recordID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = SH_FIELD_ID + "=?";
        String[] whereArgs = { String.valueOf(recordID) };
		int result = db.delete(SH_TABLE_NAME, whereClause, whereArgs);
        return result;
	}
	
	/**
	 * Rewrites one row's four data columns and returns the rows changed. District passes through
	 * Integer.toString into the INTEGER car_index column, while typeID is stored as an int.
	 */
	public int sh_updateById(String recordID, int district, int typeID, String nickName, String carNum)
	{
    	if (nickName.trim().equals(""))
    		nickName = "";
        SQLiteDatabase db = this.getWritableDatabase();
        String where = SH_FIELD_ID + "=?";
        String[] whereValue = { recordID };

        ContentValues cv = new ContentValues();
		cv.put(SH_FIELD_CAR_ID, Integer.toString(district));
		cv.put(SH_FIELD_TYPE_ID, typeID);
		cv.put(SH_FIELD_CAR_NICKNAME, nickName);
		cv.put(SH_FIELD_CAR_NUM,carNum);
        return db.update(SH_TABLE_NAME, cv, where, whereValue);
	}


}
