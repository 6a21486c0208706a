/*
 * Stores award progress and paired-camera details in an on-device SQLite database with two tables,
 * Awards and Devices. When the database is first created, award rows are seeded from the asset
 * award_list.json, one row per requirement ID from 0 to 9. Later calls raise the award print
 * counters and timestamps. Each device update method looks up the MAC address with isMacExist,
 * then either updates two columns or inserts a full row with empty strings elsewhere. All methods
 * share the cached db handle: onCreate and onUpgrade set it, and the others open it lazily through
 * getWritableDatabase when it is still null.
 */
package com.vallenor.steptouch.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vallenor.steptouch.controller.application.PolaroidApplication;
import com.vallenor.steptouch.controller.printer.BluetoothConn;
import com.vallenor.steptouch.model.screen.AwardModel;
import com.vallenor.steptouch.model.screen.CameraModel;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQLiteHelper extends SQLiteOpenHelper {
	
	/* Context used to read assets */
	private Context context;
	
	private final String TAG = "SQLiteHelper";
	
    /**
     * Shared helper created on the first getInstance call. The constructor stays public, so an
     * instance built directly keeps its own separate db handle.
     */
    private static SQLiteHelper mInstance = null;
    
    /* Database Information */
    private static final int DATABASE_VERSION = 3;
    /**
     * DATABASE_VERSION 3 means onUpgrade runs for stored versions 1 and 2, the only cases its
     * switch handles.
     */
    private static final String DATABASE_NAME = "SnapTouch";
    
    /* Tables */
    private static final String TableAwards = "Awards"; 
    private static final String TableDevices = "Devices"; 
    
    /* Common Fields */
    private static final String Feild_auto_id = "Id";
    
    /* Award Table Field */
    private static final String Field_requirement_ID = "requirementId";
    /**
     * The order in which these columns appear in CreateTableQuery_Awards fixes the cursor indexes
     * that getAllAwardsList and getLastUpdatedAward read by position.
     */
    private static final String Field_requirement = "requirement";
    private static final String Field_Total_Tier = "totalTier";
    private static final String Field_tier1Count = "tier1Count";
    private static final String Field_tier2Count = "tier2Count";
    private static final String Field_tier3Count = "tier3Count";
    /**
     * Per-award counter. In the trophy_total row it holds the value last passed to updateAward as
     * the print count, and isFirstPrint and is11thPrint test that value.
     */
    private static final String Field_totalPrint = "printCount";
    private static final String Field_tier1Title = "tier1Title";
    private static final String Field_tier2Title = "tier2Title";
    private static final String Field_tier3Title = "tier3Title";
    /**
     * Time of the last change in milliseconds; getLastUpdatedAward sorts on it.
     */
    private static final String Field_Updated_On = "dateUpdated";
    private static final String Field_tier1SubTitle = "tier1SubTitle";
    private static final String Field_tier2SubTitle = "tier2SubTitle";
    private static final String Field_tier3SubTitle = "tier3SubTitle";
    
    /* Device Table Field */
    private static final String Field_mac_Address = "MacAddress";
    /**
     * Every Devices value is TEXT, and each value column is paired with a date column holding
     * getDate text.
     */
    private static final String Field_device_name = "DeviceName";
    private static final String Field_battery = "BatteryLevel";
    private static final String Field_Print_count = "PrintCount";
    private static final String Field_Auto_power_off = "AutoPowerOff";
    private static final String Field_TMD = "TMDVersion";
    private static final String Field_Firmware = "FirmwareViersion";
    private static final String Field_battery_date = "BatteryLevelDate";
    private static final String Field_Print_count_date = "PrintCountDate";
    private static final String Field_Auto_power_off_date = "AutoPowerOffDate";
    private static final String Field_TMD_date = "TMDVersionDate";
    private static final String Field_Firmware_date = "FirmwareVersionDate";
    
    /* Database Creation Statement */
    private static final String CreateTableQuery_Awards = "CREATE TABLE IF NOT EXISTS " + TableAwards + 
			" ( "+ 
			Feild_auto_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
			Field_requirement_ID + " INTEGER, " + 
			Field_requirement + " TEXT, " + 
			Field_Total_Tier + " INTEGER," + 
			Field_tier1Count + " INTEGER," + 
			Field_tier2Count + " INTEGER," + 
			Field_tier3Count + " INTEGER," + 
			Field_totalPrint + " INTEGER," + 
			Field_tier1Title + " TEXT," + 
			Field_tier2Title + " TEXT, " + 
			Field_tier3Title + " TEXT, " + 
			Field_tier1SubTitle + " TEXT," + 
			Field_tier2SubTitle + " TEXT, " + 
			Field_tier3SubTitle + " TEXT, " + 
			Field_Updated_On + " INTEGER );";
    
    /**
     * Column order here (Id, MAC address, name, then five value/date pairs) fixes the indexes 1 to
     * 12 that getAllDevices reads.
     */
    private static final String CreateTableQuery_Devices = "CREATE TABLE IF NOT EXISTS " + TableDevices + 
			" ( "+ 
			Feild_auto_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
			Field_mac_Address + " TEXT, " + 
			Field_device_name + " TEXT, " + 
			Field_battery + " TEXT, " + 
			Field_battery_date + " TEXT," + 
			Field_Print_count + " TEXT," + 
			Field_Print_count_date + " TEXT," + 
			Field_Auto_power_off + " TEXT," + 
			Field_Auto_power_off_date + " TEXT," + 
			Field_TMD + " TEXT," + 
			Field_TMD_date + " TEXT," + 
			Field_Firmware + " TEXT," + 
			Field_Firmware_date + " TEXT );" ;
    
    /* Instance for database*/
    private SQLiteDatabase db;
    
    /**
     * Requirement IDs stored in the requirementId column. getTrophyIDFromPosition maps list
     * position i to the constant of value i, so the award order in the JSON asset must match these
     * numbers.
     */
    public static final int trophy_mosaic = 0;
    public static final int trophy_secret = 1;
    public static final int trophy_picture_on_weekend = 2;
    public static final int trophy_midnight = 3;
    public static final int trophy_sunrise = 4;
    public static final int trophy_photobooth = 5;
    public static final int trophy_total = 6;
    public static final int trophy_first_use = 7;
    public static final int trophy_sticker_border = 8; // Swap Extra award's requirement ID
    public static final int trophy_11th_picture = 9;
    /**
     * Number of rows AddAllAwards inserts. The list passed to it needs at least this many entries,
     * or get(i) throws IndexOutOfBoundsException.
     */
    private static final int totalAward = 10;
    
    private static int trophy_id;
    private static String trophy_name;
    
    
	/**
	 * Keeps the context for asset reads; the database itself is opened later, on demand.
	 */
	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
    }
	
	/**
	 * Stores a helper built from getApplicationContext, so the shared instance holds the
	 * application context rather than the caller's.
	 */
	public static SQLiteHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new SQLiteHelper(ctx.getApplicationContext());
            
        }
        return mInstance;
    }
	
	/* Asset JSON File Read*/
	public static String AssetJSONFile (String filename, Context context) throws IOException {
	    // Sizes the buffer from available() and fills it with one read; the bytes are decoded with
	    // the platform default charset. A missing asset throws IOException.
	    AssetManager manager = context.getAssets();
	    InputStream file = manager.open(filename);
	    byte[] formArray = new byte[file.available()];
	    file.read(formArray);
	    file.close();
	    return new String(formArray);
	}

	/**
	 * Runs when SQLiteOpenHelper creates the file, and also from onUpgrade and from
	 * getAllAwardFromJSONFileWithUpdatedPrintCount. Because both statements use CREATE TABLE IF
	 * NOT EXISTS, they do nothing for a table that is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Caches the handle being created so that AddAllAwards and isEmptyTable, called below, use
		// it instead of calling getWritableDatabase, which SQLiteOpenHelper rejects as recursive
		// while it is still opening.
		this.db = db;
		
		Log.e(TAG, "Create Query Award: " + CreateTableQuery_Awards);
		Log.e(TAG, "Create Query Devices: " + CreateTableQuery_Devices);
		
		/* Create Table Awards */
		db.execSQL(CreateTableQuery_Awards);
		
		/* Craete Table Devices */
		db.execSQL(CreateTableQuery_Devices);
		// A new database (version 0) starts with every award of the asset list at its initial state;
		// the upgrades that call onCreate keep their own handling.
		if (db.getVersion() == 0) {
			// Null when the asset can't be read or parsed, in which case the Awards table stays
			// without rows.
			ArrayList<AwardModel> awardModelList = getNewSubTitle();
			if (awardModelList != null) {
				AddAllAwards(awardModelList);
			}
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Log.e(TAG, "onUpgrade: ");
		
		this.db = db;
		
		// Only oldVersion 1 and 2 have cases; any other value leaves the schema untouched.
		switch (oldVersion) {
			case 1:
				
				// Both tables are dropped and recreated. getVersion() still reports 1 inside
				// onCreate, so the new Awards table gets no seeded rows here.
				db.execSQL("DROP TABLE IF EXISTS " + TableAwards);
				db.execSQL("DROP TABLE IF EXISTS " + TableDevices);
				
				onCreate(db);
				break;

			case 2:
				
				/* Get Already Exist Print Counts to Apply Over Updated Award List. */
				ArrayList<Integer> printCountList = getAlreadyExistPrintCount(db);
				
				/* Get All awards with updated information. */
				boolean didUpdate = getAllAwardFromJSONFileWithUpdatedPrintCount(printCountList, db);
				
				// True means the old table was renamed to Awards_old and a fresh Awards table was
				// filled from the asset together with the previous counters.
				if (didUpdate) {
					
					Log.e(TAG, "onUpgrade: getAllAwardFromJSONFileWithUpdatedPrintCount : Success");
					
				} else {
					// Fallback used when the asset list and the stored rows differ in count or
					// reading failed. The existing Awards table is kept, and three subtitle
					// columns are added, each with the default text given in its statement.
					onCreate(db);
					Log.e(TAG, "onUpgrade: getAllAwardFromJSONFileWithUpdatedPrintCount : Not Success");
					
					String query1 = "ALTER TABLE " + TableAwards + " ADD COLUMN " + Field_tier1SubTitle + " TEXT DEFAULT 'Polaroid Badge'";
					String query2 = "ALTER TABLE " + TableAwards + " ADD COLUMN " + Field_tier2SubTitle + " TEXT DEFAULT 'Polaroid Badge'";
					String query3 = "ALTER TABLE " + TableAwards + " ADD COLUMN " + Field_tier3SubTitle + " TEXT DEFAULT 'Polaroid Badge'";
					
					Log.e(TAG, "onUpgrade: query1 : " + query1);
					Log.e(TAG, "onUpgrade: query2 : " + query2);
					Log.e(TAG, "onUpgrade: query3 : " + query3);
					db.execSQL(query1);
					db.execSQL(query2);
					db.execSQL(query3);
					
					// The asset's subtitles are then written per requirement ID, replacing the
					// default text on the rows that match.
					ArrayList<AwardModel> awardModelList = getNewSubTitle();
					
					if (awardModelList != null) {
						for (int i = 0; i < awardModelList.size(); i++) {
							// The subtitle texts are bound as arguments, while the requirement ID
							// is joined into the SQL as a number.
							String updateQuery = "UPDATE " + TableAwards + " SET " + Field_tier1SubTitle + " = ?, " + Field_tier2SubTitle + " = ?, " + Field_tier3SubTitle + " = ? WHERE " + Field_requirement_ID + " = " +awardModelList.get(i).getRequirementId();
							
							Log.e(TAG, "onUpgrade : updateQuery : " + updateQuery);
							db.execSQL(updateQuery, new Object[]{ awardModelList.get(i).getTier1SubTitle(), awardModelList.get(i).getTier2SubTitle(), awardModelList.get(i).getTier3SubTitle() });
						}
					}
				}
				break;
		}
	}
	
	/*
	 * Inserting all Awards list with initial state.
	 * */
	public void AddAllAwards(ArrayList<AwardModel> arrList ) {
		
		// Inserts only when the Awards table has no rows, so repeated calls never duplicate the
		// awards.
		if (isEmptyTable()) {
			
			// db was set by onCreate, onUpgrade or an earlier call; otherwise it is opened here,
			// and opening can itself trigger onCreate.
			if (db == null) {
				db = this.getWritableDatabase();
			}
			
			for (int i = 0; i < totalAward; i++) {
				AwardModel awardModel = arrList.get(i);
				ContentValues values = new ContentValues();
				// Position i becomes requirement ID i; for example, the seventh entry (i = 6)
				// becomes trophy_total.
				values.put(Field_requirement_ID, getTrophyIDFromPosition(i));
				values.put(Field_requirement, awardModel.getRequirement());
				values.put(Field_Total_Tier, awardModel.getTotalTier());
				// The counter starts from the model's current count, which the version 2 upgrade
				// fills with the preserved value.
				values.put(Field_totalPrint, awardModel.getCurrentCount());
				values.put(Field_tier1Count, awardModel.getTier1Count());
				values.put(Field_tier2Count, awardModel.getTier2Count());
				values.put(Field_tier3Count, awardModel.getTier3Count());
				values.put(Field_tier1Title, awardModel.getTier1Title());
				values.put(Field_tier2Title, awardModel.getTier2Title());
				values.put(Field_tier3Title, awardModel.getTier3Title());
				values.put(Field_tier1SubTitle, awardModel.getTier1SubTitle());
		        values.put(Field_tier2SubTitle, awardModel.getTier2SubTitle());
		        values.put(Field_tier3SubTitle, awardModel.getTier3SubTitle());
		        values.put(Field_Updated_On, (int)System.currentTimeMillis());
		        
		        db.insert(TableAwards, null, values);
		        Log.e(TAG, "AddAllAwards: awardModel : SubTitle1 : " + awardModel.getTier1SubTitle());
			}
		}
	}
	
	/*
	 * Rebuilds the award table from the JSON asset, keeping the print counts already stored.
	 * */
	private boolean getAllAwardFromJSONFileWithUpdatedPrintCount(ArrayList<Integer> printCountList, SQLiteDatabase db) {
		
		// Any failure inside, including a NumberFormatException from a missing or non-numeric tier
		// count, is caught and yields false, which sends onUpgrade to its fallback.
		try {
			
			int count = -1;
			String Title = "";
			String subTitle = "";
			
			String jsonDataString = null;
			// Falls back to the application-wide context when this helper has none.
			if (context != null) {
				jsonDataString = AssetJSONFile("award_list.json", context);
			} else {
				jsonDataString = AssetJSONFile("award_list.json", PolaroidApplication.applicationContext);
			}
			
			JSONObject jsonObject =  new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObject.getJSONArray("AwardList");
			
			ArrayList<AwardModel> awardsList = new ArrayList<AwardModel>();
			
			for (int i = 0; i < jsonArray.length(); i++) {
				
				AwardModel awardModel = new AwardModel();
				
				JSONObject jObj = jsonArray.getJSONObject(i);
				
				awardModel.setRequirement(jObj.optString("requirementTitle"));
				// getJSONArray throws when TierLevels is absent, while a missing requirementTitle
				// becomes an empty string through optString.
				JSONArray jTierArray = jObj.getJSONArray("TierLevels");
				
				// totalTier counts every tier, but only the first three fill tier fields. For a
				// two-tier entry, totalTier is 2 and the tier3 fields stay unset.
				awardModel.setTotalTier(jTierArray.length());
				
				for (int j = 0; j < jTierArray.length(); j++) {
					
					JSONObject jTierObj = jTierArray.getJSONObject(j);
					// optString gives an empty string for a missing count, and parseInt rejects
					// it.
					count = Integer.parseInt(jTierObj.optString("count"));
					Title = jTierObj.optString("Title");
					subTitle = jTierObj.optString("subTitle");
					
					if (j == 0) {
						awardModel.setTier1Count(count);
						awardModel.setTier1Title(Title);
						awardModel.setTier1SubTitle(subTitle);
					}
					
					if (j == 1) {
						awardModel.setTier2Count(count);
						awardModel.setTier2Title(Title);
						awardModel.setTier2SubTitle(subTitle);
					}
					
					if (j == 2) {
						awardModel.setTier3Count(count);
						awardModel.setTier3Title(Title);
						awardModel.setTier3SubTitle(subTitle);
					}
				}
				awardsList.add(awardModel);
			}
			// Counters are matched by position: the i-th stored row's print count goes to the i-th
			// asset entry, so both lists must be the same length. With 10 stored rows and 10 asset
			// entries the rebuild goes ahead; with 11 asset entries it returns false.
			if (awardsList.size() == printCountList.size()) {
				
				Log.e(TAG, "getAllAwardFromJSONFileWithUpdatedPrintCount: printCount :  " + printCountList.toString());
				
				for (int i = 0; i < awardsList.size(); i++) {
					
					awardsList.get(i).setCurrentCount(printCountList.get(i));
				}
				
				// An empty asset list with no stored rows also passes the size check, but nothing
				// is rebuilt.
				if (!awardsList.isEmpty()) {
					
					if (db == null) {
						db = this.getWritableDatabase();
					}
					// Renaming frees the Awards name so onCreate can create the current schema;
					// the old rows remain in Awards_old.
					String renameQuery = "ALTER TABLE " + TableAwards + " RENAME TO " + "Awards_old";
					Log.e(TAG, "getAllAwardFromJSONFileWithUpdatedPrintCount: renameQuery : " + renameQuery);
					db.execSQL(renameQuery);
					
					// During this upgrade getVersion() is 2, so onCreate only creates tables and
					// AddAllAwards below fills the empty new table.
					onCreate(db);
					
					AddAllAwards(awardsList);
					return true;
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reads the counter from every award row, in whatever order SQLite returns them without ORDER
	 * BY. SQLite column names are case-insensitive, so Field_Print_count names the Awards column
	 * printCount.
	 */
	private ArrayList<Integer> getAlreadyExistPrintCount(SQLiteDatabase db) {
		
		ArrayList<Integer> printCountList = new ArrayList<Integer>();
		
		String selectQuery = "SELECT "+ Field_Print_count + " FROM " + TableAwards ;
		
		Log.e(TAG, "getAlreadyExistPrintCount : " + selectQuery);
		
		if (db == null) {
			db = this.getWritableDatabase();
		}
		// A table with no rows gives an empty list, which matches only an equally empty asset
		// list.
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				printCountList.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		return printCountList;
	}
	
	/**
	 * Parses award_list.json into models holding requirement text, tier total, and per-tier count,
	 * title and subtitle; requirement IDs and current counts stay unset. Returns null when the
	 * asset is missing or is not valid JSON. A NumberFormatException from a tier count is not
	 * caught here and reaches the caller.
	 */
	private ArrayList<AwardModel> getNewSubTitle () {
		
		// If a JSONException occurs after the list below is created, the entries parsed so far are
		// returned.
		ArrayList<AwardModel> awardsList = null;
		
		try {
			
			int count = -1;
			String Title = "";
			String subTitle = "";
			
			String jsonDataString = null;
			if (context != null) {
				jsonDataString = AssetJSONFile("award_list.json", context);
			} else {
				jsonDataString = AssetJSONFile("award_list.json", PolaroidApplication.applicationContext);
			}
			
			JSONObject jsonObject =  new JSONObject(jsonDataString);
			JSONArray jsonArray = jsonObject.getJSONArray("AwardList");
			
			awardsList = new ArrayList<AwardModel>();
			
			for (int i = 0; i < jsonArray.length(); i++) {
				
				AwardModel awardModel = new AwardModel();
				
				JSONObject jObj = jsonArray.getJSONObject(i);
				
				awardModel.setRequirement(jObj.optString("requirementTitle"));
				JSONArray jTierArray = jObj.getJSONArray("TierLevels");
				
				awardModel.setTotalTier(jTierArray.length());
				
				for (int j = 0; j < jTierArray.length(); j++) {
					
					JSONObject jTierObj = jTierArray.getJSONObject(j);
					count = Integer.parseInt(jTierObj.optString("count"));
					Title = jTierObj.optString("Title");
					subTitle = jTierObj.optString("subTitle");
					
					if (j == 0) {
						awardModel.setTier1Count(count);
						awardModel.setTier1Title(Title);
						awardModel.setTier1SubTitle(subTitle);
					}
					
					if (j == 1) {
						awardModel.setTier2Count(count);
						awardModel.setTier2Title(Title);
						awardModel.setTier2SubTitle(subTitle);
					}
					
					if (j == 2) {
						awardModel.setTier3Count(count);
						awardModel.setTier3Title(Title);
						awardModel.setTier3SubTitle(subTitle);
					}
				}
				awardsList.add(awardModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return awardsList;
	}
	
	/*
	 * Checks if award table is empty
	 * */
	private boolean isEmptyTable() 
    {
        // COUNT(*) always yields one row, so moveToFirst succeeds and column 0 holds the row
        // count.
        String count = "SELECT COUNT(*) FROM " + TableAwards;
        
        if (db == null) {
			db = this.getWritableDatabase();
		}
        Cursor mcursor = db.rawQuery(count, null);
        if (mcursor != null) {
            mcursor.moveToFirst();
            if(mcursor.getInt(0) == 0) {
               return true;
            }
        }
       return false;
    }
	
	/*
	 * Fetching all Award list.
	 * */
	public ArrayList<AwardModel> getAllAwardsList() {
		
		// Stays empty when the table has no rows.
		ArrayList<AwardModel> arrAwardList = new ArrayList<AwardModel>();
		
		String selectQuery = "SELECT * FROM " + TableAwards;
		
		Log.e(TAG, "getAllAwardsList : " + selectQuery);
		
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				
				Log.v("TAG", "Award :" + cursor.getString(2));
				AwardModel awardModel = new AwardModel();
				
				// Index 0 is the Id column and is skipped; indexes 1 to 13 follow
				// CreateTableQuery_Awards, and dateUpdated at index 14 is not read.
				awardModel.setRequirementId(cursor.getInt(1));
				awardModel.setRequirement(cursor.getString(2));
				awardModel.setTotalTier(cursor.getInt(3));
				awardModel.setTier1Count(cursor.getInt(4));
				awardModel.setTier2Count(cursor.getInt(5));
				awardModel.setTier3Count(cursor.getInt(6));
				awardModel.setCurrentCount(cursor.getInt(7));
				awardModel.setTier1Title(cursor.getString(8));
				awardModel.setTier2Title(cursor.getString(9));
				awardModel.setTier3Title(cursor.getString(10));
				awardModel.setTier1SubTitle(cursor.getString(11));
				awardModel.setTier2SubTitle(cursor.getString(12));
				awardModel.setTier3SubTitle(cursor.getString(13));
				
				arrAwardList.add(awardModel);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		return arrAwardList;
	}
	
	/*
	 * Fetching last updated Award.
	 * */
	public AwardModel getLastUpdatedAward() {
		
		// Stays null for an empty table or on any failure.
		AwardModel awardModel = null;
		
		try {
			// With LIMIT 1 the loop builds at most one model, and unlike getAllAwardsList it reads
			// no subtitles.
			String selectQuery = "SELECT * FROM " + TableAwards + " ORDER BY "+Field_Updated_On+" DESC LIMIT 1";
			
			Log.e(TAG, "getLastUpdatedAward : " + selectQuery);
			
			if (db == null) {
				db = this.getWritableDatabase();
			}
			
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					
					Log.e("TAG", "Award :" + cursor.getString(2));
					awardModel = new AwardModel();
					
					awardModel.setRequirementId(cursor.getInt(1));
					awardModel.setRequirement(cursor.getString(2));
					awardModel.setTotalTier(cursor.getInt(3));
					awardModel.setTier1Count(cursor.getInt(4));
					awardModel.setTier2Count(cursor.getInt(5));
					awardModel.setTier3Count(cursor.getInt(6));
					awardModel.setCurrentCount(cursor.getInt(7));
					awardModel.setTier1Title(cursor.getString(8));
					awardModel.setTier2Title(cursor.getString(9));
					awardModel.setTier3Title(cursor.getString(10));
					
				} while (cursor.moveToNext());
			}
			cursor.close();	
		} catch (Exception e) {
			e.printStackTrace();
			awardModel = null;
		}
		return awardModel;
	}
	
	/*
	 * Update table for particular Award Id with the Print Count updated.
	 * */
	public int updateAward(int requirementId, int printCount) {
		
		// Sets one award's counter to printCount and the trophy_total row's counter to printCount
		// + 1; the return value counts only the rows changed by the second update. For
		// updateAward(3, 4), the midnight row becomes 4 and the total row 5.
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		ContentValues values = new ContentValues();
	    values.put(Field_totalPrint, printCount);
	    int  affectedRows = db.update(TableAwards, values, Field_requirement_ID+" = ?",
	            new String[]{  String.valueOf(requirementId) });
	    
	    ContentValues lasttotalPrintValue = new ContentValues();
	    lasttotalPrintValue.put(Field_totalPrint, (printCount+1));
	    affectedRows = db.update(TableAwards, lasttotalPrintValue, Field_requirement_ID+" = ?",
	            new String[]{  String.valueOf(trophy_total) });
	 
	    return affectedRows;
	}
	/**
	 * Records a print. It sets the trophy_total counter to currentPrintCount, then adds one to
	 * each listed award, and also to trophy_11th_picture when that total equals 10. SQL errors are
	 * logged and swallowed.
	 */
	public void updateAward(ArrayList<Integer> arrAwardIds, int currentPrintCount) {
		
		try {
			
			Log.e(TAG, "updateAward: ");
			
			if (db == null) {
				db = this.getWritableDatabase();
			}
			
			// Must run before is11thPrint below, which reads the value written here: a
			// currentPrintCount of 10 makes the 11th-picture award count.
			String  totalPrintQuery = "UPDATE " + TableAwards + " SET " + 
						Field_totalPrint +"=" + currentPrintCount + ", " +
						Field_Updated_On + " = " + System.currentTimeMillis()+ 
						" WHERE " + Field_requirement_ID + "=" + trophy_total;
						
						
			Log.e(TAG, "totalPrintQuery : " + totalPrintQuery);
			db.execSQL(totalPrintQuery);
			
			// This is the same list object as arrAwardIds, so adding trophy_11th_picture also
			// changes the caller's list.
			ArrayList<Integer> returnedArr = arrAwardIds;
			
			if (is11thPrint())
				returnedArr.add(trophy_11th_picture);
			
			for (int i = 0; i < returnedArr.size(); i++) {
				
				// Each occurrence adds one, so an ID listed twice is counted twice; an ID with no
				// row changes nothing.
				String updateQuery = "UPDATE " + TableAwards + " SET " + 
										Field_Updated_On + " = " + System.currentTimeMillis() + ", " +
										Field_totalPrint + " = " + Field_totalPrint + " + 1" + 
										" WHERE " + Field_requirement_ID + " = " + String.valueOf(returnedArr.get(i)) ;
			
				Log.e(TAG, "updateQuery : " + updateQuery);
				db.execSQL(updateQuery);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Counts the first-use award once: the printCount = 0 condition lets only the first call raise
	 * it to 1, and later calls match no row.
	 */
	public void updateUPAConnectAward() {
		
		try {
		
			Log.e(TAG, "updateUPAConnectAward: ");
			
			if (db == null) {
				db = this.getWritableDatabase();
			}
			
			String updateQuery = "UPDATE " + TableAwards + " SET " + 
							Field_Updated_On + " = " + System.currentTimeMillis() + ", " +
							Field_totalPrint + " = " + Field_totalPrint + " + 1" + 
							" WHERE " + Field_requirement_ID + " = " + trophy_first_use + " AND " + Field_totalPrint + " = 0";
		
			Log.e(TAG, "updateQuery : " + updateQuery);
			db.execSQL(updateQuery);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/*
	 * Checks the total print award row for a print count of 0.
	 * */
	public boolean isFirstPrint() {
		
		boolean isFirstPrint = false;
		
		try {
			// Matches only when the trophy_total row exists and its counter is exactly 0; no row
			// or an error gives false.
			String count = "SELECT * FROM " + TableAwards +" WHERE " +Field_totalPrint + " = 0" + " AND " + Field_requirement_ID + " = " + trophy_total;
			
			Log.e(TAG, "isFirstPrint : " + count);
	        
	        if (db == null) {
				db = this.getWritableDatabase();
			}
	        Cursor mcursor = db.rawQuery(count, null);
	        if (mcursor != null) {
	            if(mcursor.moveToFirst()) {
	               isFirstPrint = true;
	            }
	        }
	        
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return isFirstPrint;
	}
	
	/*
	 * Checks the total print award row for a print count of 10.
	 * */
	public boolean is11thPrint() {
		
		boolean is11thPrint = false;
		
		try{
			// Compares the counter with 10, so this is true right after updateAward(list, 10) has
			// stored 10 in the trophy_total row.
			String count = "SELECT * FROM " + TableAwards +" WHERE " +Field_totalPrint + " = " + 10 +
					" AND " + Field_requirement_ID + " = " + trophy_total;
			
			Log.e(TAG, "isFirstPrint : " + count);
	        
	        if (db == null) {
				db = this.getWritableDatabase();
			}
	        Cursor mcursor = db.rawQuery(count, null);
	        if (mcursor != null) {
	            if(mcursor.moveToFirst()) {
	               is11thPrint = true;
	            }
	        }
			
		 } catch (Exception e) {
				e.printStackTrace();
			}
		
		
		return is11thPrint;
	}
	
	/*
	 * Updating Battery level with mac address. 
	 * */
	public void updateBatteryLevel(String macAddress, String batLevel) {
		
		// Upsert keyed on the exact MAC string. An existing row gets the battery value and today's
		// date; otherwise a new row stores the MAC, the connected device's name and empty strings
		// for every other value.
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		Log.e(TAG, "updateBatteryLevel: " + batLevel);
		
		// isMacExist also returns false on a query error, so an error leads to an insert rather
		// than an update.
		if (isMacExist(macAddress)) {
			
			ContentValues values = new ContentValues();
			values.put(Field_battery, batLevel);
			values.put(Field_battery_date, getDate());

		    int affectedRows = db.update(TableDevices, values, 
		    		Field_mac_Address + " = ?",
		            new String[]{ macAddress });
			
			Log.d (TAG, "updateBatteryLevel: :" + affectedRows);
			
		} else {
			ContentValues values = new ContentValues();
			values.put(Field_mac_Address, macAddress);
			// The name comes from BluetoothConn's currently connected device, independent of
			// macAddress.
			values.put(Field_device_name, BluetoothConn.MainConnectedBluetoothDeviceName);
	        values.put(Field_battery, batLevel);
	        values.put(Field_battery_date, getDate());
	        
	        values.put(Field_Print_count, "");
	        values.put(Field_Print_count_date, "");
	        values.put(Field_Auto_power_off, "");
	        values.put(Field_Auto_power_off_date, "");
	        values.put(Field_TMD, "");
	        values.put(Field_TMD_date, "");
	        values.put(Field_Firmware, "");
	        values.put(Field_Firmware_date, "");
	        
	        db.insert(TableDevices, null, values);
		}
	}	
	
	/*
	 * Updating Auto Power off time.
	 * */
	public void updateAutoPowerOffTime(String macAddress, String cameraAutoPowerOffTime) {
		
		// Same upsert as updateBatteryLevel, for the auto power-off value and its date.
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		Log.e(TAG, "updateAutoPowerOffTime: " + cameraAutoPowerOffTime);
		
		if (isMacExist(macAddress)) {
			
			ContentValues values = new ContentValues();
			values.put(Field_Auto_power_off, cameraAutoPowerOffTime);
			values.put(Field_Auto_power_off_date, getDate());

		    int affectedRows = db.update(TableDevices, values, 
		    		Field_mac_Address + " = ?",
		            new String[]{ macAddress });
			
			Log.d (TAG, "updateAutoPowerOffTime: :" + affectedRows);
			
		} else {
			ContentValues values = new ContentValues();
			values.put(Field_mac_Address, macAddress);
			values.put(Field_device_name, BluetoothConn.MainConnectedBluetoothDeviceName);
	        values.put(Field_battery, "");
	        values.put(Field_battery_date, "");
	        
	        values.put(Field_Print_count, "");
	        values.put(Field_Print_count_date, "");
	        values.put(Field_Auto_power_off, cameraAutoPowerOffTime);
	        values.put(Field_Auto_power_off_date, getDate());
	        values.put(Field_TMD, "");
	        values.put(Field_TMD_date, "");
	        values.put(Field_Firmware, "");
	        values.put(Field_Firmware_date, "");
	        
	        db.insert(TableDevices, null, values);
		}
	}		
	
	/*
	 * Updating TMD version with mac address.
	 * */
	public void updateTMDVersion(String macAddress, String tmdversion) {
		
		// Same upsert for the TMD version; unlike the other device updates, it does not log the
		// affected row count.
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		Log.e(TAG, "updateTMDVersion: " + tmdversion);
		
		if (isMacExist(macAddress)) {
			ContentValues values = new ContentValues();
			values.put(Field_TMD, tmdversion);
			values.put(Field_TMD_date, getDate());
		
			Log.e(TAG, "updateTMDVersion: ");
			db.update(TableDevices, values, 
		    		Field_mac_Address + " = ?",
		            new String[]{ macAddress });
			
		} else {
			ContentValues values = new ContentValues();
			values.put(Field_mac_Address, macAddress);
			values.put(Field_device_name, BluetoothConn.MainConnectedBluetoothDeviceName);
	        values.put(Field_battery, "");
	        values.put(Field_battery_date, "");
	        
	        values.put(Field_Print_count, "");
	        values.put(Field_Print_count_date, "");
	        values.put(Field_Auto_power_off, "");
	        values.put(Field_Auto_power_off_date, "");
	        values.put(Field_TMD, tmdversion);
	        values.put(Field_TMD_date, getDate());
	        values.put(Field_Firmware, "");
	        values.put(Field_Firmware_date, "");
	        
	        db.insert(TableDevices, null, values);
		}
	}
	
	/*
	 * Updating Firmware version with mac address.
	 * */
	public void updateFirmwareVersion(String macAddress, String fwversion) {
		
		// Same upsert for the firmware version and its date.
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		Log.e(TAG, "updateFirmwareVersion: " + fwversion);
		
		if (isMacExist(macAddress)) {
			
			ContentValues values = new ContentValues();
			values.put(Field_Firmware, fwversion);
			values.put(Field_Firmware_date, getDate());
			
			int affectedRows = db.update(TableDevices, values, 
		    		Field_mac_Address + " = ?",
		            new String[]{ macAddress });
			
			Log.d (TAG, "updateFirmwareVersion: :" + affectedRows);
			
		} else {
			ContentValues values = new ContentValues();
			values.put(Field_mac_Address, macAddress);
			values.put(Field_device_name, BluetoothConn.MainConnectedBluetoothDeviceName);
	        values.put(Field_battery, "");
	        values.put(Field_battery_date, "");
	        
	        values.put(Field_Auto_power_off, "");
	        values.put(Field_Auto_power_off_date, "");
	        values.put(Field_TMD, "");
	        values.put(Field_TMD_date, "");
	        values.put(Field_Firmware, fwversion);
	        values.put(Field_Firmware_date, getDate());
	        values.put(Field_Print_count, "");
	        values.put(Field_Print_count_date, "");
	        
	        db.insert(TableDevices, null, values);
		}
	}
	
	
	/*
	 * Updating Firmware and TMD version with mac address.
	 * */
	public void updateFirmwareAndTMD(String macAddress, String fwversion, String tmd) {
		
		// Sets firmware and TMD together in one update or one insert, each paired with today's
		// date.
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		Log.e(TAG, "updateFirmwareAndTMD: " + fwversion + " : " + tmd);
		
		if (isMacExist(macAddress)) {
			
			ContentValues values = new ContentValues();
			values.put(Field_Firmware, fwversion);
			values.put(Field_Firmware_date, getDate());
			
			values.put(Field_TMD, tmd);
			values.put(Field_TMD_date, getDate());
			
			int affectedRows = db.update(TableDevices, values, 
		    		Field_mac_Address + " = ?",
		            new String[]{ macAddress });
			
			Log.d (TAG, "updateFirmwareAndTMD: :" + affectedRows);
			
		} else {
			ContentValues values = new ContentValues();
			values.put(Field_mac_Address, macAddress);
			values.put(Field_device_name, BluetoothConn.MainConnectedBluetoothDeviceName);
	        values.put(Field_battery, "");
	        values.put(Field_battery_date, "");
	        
	        values.put(Field_Print_count, "");
	        values.put(Field_Print_count_date, "");
	        values.put(Field_Auto_power_off, "");
	        values.put(Field_Auto_power_off_date, "");
	        values.put(Field_TMD, tmd);
	        values.put(Field_TMD_date, getDate());
	        values.put(Field_Firmware, fwversion);
	        values.put(Field_Firmware_date, getDate());
	        
	        db.insert(TableDevices, null, values);
		}
	}
	
	/*
	 * Updating Print Count with mac address.
	 * */
	public void updatePrintCount(String macAddress, String pCount) {
		
		// Same upsert for the camera's print count, which is stored as text like every Devices
		// value.
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		Log.e(TAG, "updatePrintCount: " + pCount);
		
		if (isMacExist(macAddress)) {
			
			ContentValues values = new ContentValues();
			values.put(Field_Print_count, pCount);
			values.put(Field_Print_count_date, getDate());

			int affectedRows = db.update(TableDevices, values, 
		    		Field_mac_Address + " = ?",
		            new String[]{ macAddress });
			
			Log.d (TAG, "updatePrintCount: :" + affectedRows);
			
		} else {
			ContentValues values = new ContentValues();
			values.put(Field_mac_Address, macAddress);
			values.put(Field_device_name, BluetoothConn.MainConnectedBluetoothDeviceName);
	        values.put(Field_battery, "");
	        values.put(Field_battery_date, "");
	        values.put(Field_Print_count, pCount);
	        values.put(Field_Print_count_date, getDate());
	        values.put(Field_Auto_power_off, "");
	        values.put(Field_Auto_power_off_date, "");
	        values.put(Field_TMD, "");
	        values.put(Field_TMD_date, "");
	        values.put(Field_Firmware, "");
	        values.put(Field_Firmware_date, "");
	        
	        db.insert(TableDevices, null, values);
		}
	}
	
	
	/**
	 * Exact, case-sensitive match on MacAddress under SQLite's default text comparison. Any
	 * exception gives false.
	 */
	private boolean isMacExist(String mac) {
		
		try {
	        if (db == null) {
				db = this.getWritableDatabase();
			}
	        Cursor cursor = db.query(TableDevices, new String[]{ Field_mac_Address }, "MacAddress = ? ",
		            new String[]{ mac }, null, null, null, null);
		
			if (cursor.moveToFirst()) {
				
				cursor.close();
				return true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Today's date as yyyy/MM/dd text in the device's default time zone, from a new formatter on
	 * each call.
	 */
	private String getDate() {
		String date = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		Date nowDate =  new Date();
		date = formatter.format(nowDate);
		return date;
	}
	/* Private Methods */
	private int getTrophyIDFromPosition(int position) {
		// Positions 0 to 9 map to the trophy constant of the same value; any other position gives
		// -1.
		int requirementId = -1;
		switch (position) {
		case 0:
			requirementId = trophy_mosaic;
			break;
			
		case 1:
			requirementId = trophy_secret;
			break;
		
		case 2:
			requirementId = trophy_picture_on_weekend;
			break;
		
		case 3:
			requirementId = trophy_midnight;
			break;
			
		case 4:
			requirementId = trophy_sunrise;
			break;
			
		case 5:
			requirementId = trophy_photobooth;
			break;
			
		case 6:
			requirementId = trophy_total;
			break;
			
		case 7:
			requirementId = trophy_first_use;
			break;
		
		case 8:
			requirementId = trophy_sticker_border;  // Swap Extra award's requirement ID
			break;
		
		case 9:
			requirementId = trophy_11th_picture;
			break;	
		}
		return requirementId;
	}
	
	private boolean isTableExist(String tableName) {
		return false;
	}
	
	/**
	 * Lists stored cameras except the one whose MAC equals the connected device address, compared
	 * case-insensitively. If that address is null, equalsIgnoreCase is false and no row is
	 * skipped.
	 */
	public ArrayList<CameraModel> getAllDevices() {
		
		ArrayList<CameraModel> arrCameraList = new ArrayList<CameraModel>();
		
		String selectQuery = "SELECT * FROM " + TableDevices;
		
		Log.e(TAG, "getAllDevices : " + selectQuery);
		
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				
				CameraModel cameraModel = new CameraModel();
				
				if (!cursor.getString(1).equalsIgnoreCase(BluetoothConn.MainConnectedBluetoothDeviceAddress)) {
					// Indexes 1 to 12 follow CreateTableQuery_Devices: MAC, name, then value/date
					// pairs for battery, print count, auto power-off, TMD and firmware.
					cameraModel.setCameraAddress(cursor.getString(1));
					cameraModel.setCameraName(cursor.getString(2));
					cameraModel.setCameraBattery(cursor.getString(3));
					cameraModel.setCameraBatteryDate(cursor.getString(4));
					cameraModel.setCameraPrintCount(cursor.getString(5));
					cameraModel.setCameraPrintCountDate(cursor.getString(6));
					cameraModel.setCameraAutoPowerOff(cursor.getString(7));
					cameraModel.setCameraAutoPowerOffDate(cursor.getString(8));
					cameraModel.setCameraTMD(cursor.getString(9));
					cameraModel.setCameraTMDDate(cursor.getString(10));
					cameraModel.setCameraFirmware(cursor.getString(11));
					cameraModel.setCameraFirmwareDate(cursor.getString(12));
					
					arrCameraList.add(cameraModel);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		Log.e (TAG, "getAllDevices: " + arrCameraList.toString());
		
		return arrCameraList;
	}

	/**
	 * Adds one to the trophy_sticker_border row and stamps the time. Unlike the other award
	 * updates, SQL errors are not caught here and reach the caller.
	 */
	public void updateSwapExtraAward() {
		if (db == null) {
			db = this.getWritableDatabase();
		}
		
		String  totalPrintQuery = "UPDATE " + TableAwards + " SET " + 
					Field_Updated_On + " = " + System.currentTimeMillis()+ ", " +
					Field_totalPrint + " = " + Field_totalPrint + " + 1" + 
					" WHERE " + Field_requirement_ID + " = " + trophy_sticker_border;
					
					
		Log.e(TAG, "updateQuery : " + totalPrintQuery);
		db.execSQL(totalPrintQuery);
	}
}
