/*
 * Keeps a local SQLite cache of directory users and computers, per-report result rows, a
 * report-to-generation mapping, and workflow requests with their objects. Callers get one shared
 * helper from getInstance. Writers go through getMyWritableDatabase, which reuses a static
 * connection and reopens it after a method has closed it. Report id "15" selects the plain user
 * table and "210" the plain computer table; any other id is appended to AdmpReport_ to name a
 * per-report table, and onCreate makes those tables for ids 1, 2, 3, 5, 201 and 203. Bulk refresh
 * methods write a whole list inside one transaction, while the Cursor-returning reads hand an open
 * cursor to the caller to close. Paged reads take their offset from the startingIndex field, which
 * must be set beforehand.
 */
package com.calvodex.admp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate the first time the database file is
 * created and onUpgrade when DATABASE_VERSION is higher than the stored version; every table in
 * the cache is defined in onCreate.
 */
public class DatabaseHandler extends SQLiteOpenHelper{

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 13;
    // Database Name
    private static final String DATABASE_NAME = "adsm";
    // Table Name
    public static final String TABLE_NAME_USER = "AdmpUserDetails";
    /**
     * Plain computer table, selected by report id "210" in the computer methods and in
     * deleteDomainRows.
     */
    public static final String TABLE_NAME_COMPUTER = "AdmpComputerDetails";
    public static final String TABLE_NAME_REQUEST = "AdmpWFRequestDetails";
    public static final String TABLE_NAME_REQUEST_OBJECT = "AdmpWFRequestObjectDetails";
    /**
     * Holds one row per (REPORT_ID, DOMAIN_NAME) pair, with the generation id last stored for that
     * pair and an object count kept as text.
     */
    public static final String GENERATION_MAPPING_TABLE = "generationIdMapping";
    /**
     * Prefix only: a per-report table is named by appending an underscore and the report id, so
     * report 201 uses AdmpReport_201.
     */
    public static final String REPORT_TABLE_STRING = "AdmpReport";

    private static final String TAG = "DataBaseHandler";
    // Rows Names
    public static final String OBJECT_GUID = "OBJECT_GUID";
    public static final String SAM_ACCOUNT_NAME = "SAM_ACCOUNT_NAME";
    public static final String LOGON_NAME = "LOGON_NAME";
    public static final String DOMAIN_NAME = "DOMAIN_NAME";
    public static final String OU_NAME = "OU_NAME";
    public static final String DISTINGUISHED_NAME = "DISTINGUISHED_NAME";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String SID_STRING = "SID_STRING";
    /**
     * Key read out of each request object's JSON in refreshRequestObjectList and matched together
     * with REQUEST_ID in deleteRequestObject.
     */
    public static final String OBJECT_UNIQUE_ID = "OBJECT_UNIQUE_ID";
    /**
     * Holds the whole request object serialized as JSON text.
     */
    public static final String OBJECT_DETAILS = "OBJECT_DETAILS";


    // Rows Names for Request table
    public static final String REQUEST_ID = "REQUEST_ID";
    public static final String SUBJECT = "SUBJECT";
    public static final String CREATED_ON = "CREATED_ON";
    public static final String CREATED_BY = "CREATED_BY";
    public static final String REQUEST_TYPE = "REQUEST_TYPE";
    public static final String WORKFLOW_STATUS = "WORKFLOW_STATUS";
    public static final String REQUEST_STATUS = "REQUEST_STATUS";

    // Rows Names for Computer table
    public static final String COMPUTER_NAME = "COMPUTER_NAME";

    // Rows Names for Report table
    public static final String REPORT_ID = "REPORT_ID";
    public static final String GENERATION_ID = "GENERATION_ID";
    /**
     * Stored as TEXT; updateReportObjectsCount writes the decimal string and getReportOjectsCount
     * turns it back into an int with Integer.parseInt.
     */
    public static final String COUNT = "COUNT";
    /**
     * Present only in per-report tables. The plain user and computer tables lack it, so readers of
     * those tables substitute "{}".
     */
    public static final String ATTRIBUTE_LIST = "ATTRIBUTE_LIST";

    // rowid
    public static final String ROW_ID = "_id";


    /**
     * Lazily created single instance returned by getInstance.
     */
    private static DatabaseHandler databaseHandler = null;
    /**
     * OFFSET used by the paged getAllAdUser and getAllAdComputers. It is public mutable state on
     * the shared instance, so a caller sets it through setStartingIndex right before each paged
     * read.
     */
    public int startingIndex =0;
    /**
     * Filled from the object's range by the paged reads while it is zero; once nonzero it keeps
     * its value until setEndIndex changes it.
     */
    public int endIndex =0;

    /**
     * Static, so the connection opened by getMyWritableDatabase is shared by every instance. A
     * method that reassigns this field, closes it, or calls close() on the helper affects all
     * other callers.
     */
    private static SQLiteDatabase db;

    /**
     * Only registers the database name and version; no file is opened until one of the
     * get...Database calls.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    // Creating Tables
    public void onCreate(SQLiteDatabase db) {
        // Runs when the file is first created and again from onUpgrade after the drops. IF NOT
        // EXISTS keeps a repeated run from failing on a table that is still present.
        Log.d(TAG, "Creating tables " + TABLE_NAME_USER +", "+ TABLE_NAME_REQUEST + ", "+TABLE_NAME_REQUEST_OBJECT+", "+REPORT_TABLE_STRING +", "+GENERATION_MAPPING_TABLE);

        // All user columns are TEXT, and the only key is the autoincrement _id, so no constraint
        // stops two rows with the same GUID and domain.
        String CREATE_CONTACT_AD_USER = "CREATE TABLE if not exists " + TABLE_NAME_USER + "(" + ROW_ID + " INTEGER PRIMARY KEY autoincrement, " + OBJECT_GUID + " TEXT ," +OU_NAME+ " TEXT,"+SAM_ACCOUNT_NAME+" TEXT,"+DISTINGUISHED_NAME+" TEXT,"+DISPLAY_NAME+" TEXT,"+SID_STRING+" TEXT, "+LOGON_NAME + " TEXT, "+DOMAIN_NAME+" TEXT )";
        String CREATE_CONTACT_REQUEST = "CREATE TABLE if not exists " + TABLE_NAME_REQUEST + "(" +ROW_ID + " INTEGER PRIMARY KEY autoincrement, " +REQUEST_ID+ " TEXT,"+SUBJECT+" TEXT,"+CREATED_ON+" TEXT,"+CREATED_BY+" TEXT,"+REQUEST_TYPE+" TEXT,"+WORKFLOW_STATUS+" TEXT,"+REQUEST_STATUS+" TEXT )";
        // Request objects link to their request only through the REQUEST_ID text, with no foreign
        // key, so deleting a request leaves its object rows in place.
        String CREATE_CONTACT_REQUEST_OBJECT = "CREATE TABLE if not exists " + TABLE_NAME_REQUEST_OBJECT + "(" +ROW_ID + " INTEGER PRIMARY KEY autoincrement, " +REQUEST_ID+ " TEXT,"+OBJECT_UNIQUE_ID+" TEXT,"+OBJECT_DETAILS+" TEXT )";
        Log.d(TAG,"AdUser Table Query "+CREATE_CONTACT_AD_USER);
        Log.d(TAG,"Request Table Query "+CREATE_CONTACT_REQUEST);
        Log.d(TAG,"Request Object Table Query "+CREATE_CONTACT_REQUEST_OBJECT);
        db.execSQL(CREATE_CONTACT_AD_USER);
        db.execSQL(CREATE_CONTACT_REQUEST);
        db.execSQL(CREATE_CONTACT_REQUEST_OBJECT);
        Log.d("TAG","created");


        //Report Tables
        String CREATE_CONTACT_Report = "CREATE TABLE if not exists " + REPORT_TABLE_STRING+"_1" + " (" + ROW_ID + " INTEGER PRIMARY KEY autoincrement, " + OBJECT_GUID + " TEXT ," +OU_NAME+ " TEXT,"+SAM_ACCOUNT_NAME+" TEXT,"+DISTINGUISHED_NAME+" TEXT,"+DISPLAY_NAME+" TEXT,"+SID_STRING+" TEXT, "+LOGON_NAME + " TEXT, "+DOMAIN_NAME+" TEXT, "+ATTRIBUTE_LIST+" TEXT )";
        // Report tables 1, 2, 5 and 3 repeat the user table's columns and add ATTRIBUTE_LIST. A
        // report id with no table here makes any insert or query against it fail with a
        // missing-table error.
        db.execSQL(CREATE_CONTACT_Report);
        CREATE_CONTACT_Report = "CREATE TABLE if not exists " + REPORT_TABLE_STRING+"_2" + " (" + ROW_ID + " INTEGER PRIMARY KEY autoincrement, " + OBJECT_GUID + " TEXT ," +OU_NAME+ " TEXT,"+SAM_ACCOUNT_NAME+" TEXT,"+DISTINGUISHED_NAME+" TEXT,"+DISPLAY_NAME+" TEXT,"+SID_STRING+" TEXT, "+LOGON_NAME + " TEXT, "+DOMAIN_NAME+" TEXT, "+ATTRIBUTE_LIST+" TEXT )";
        db.execSQL(CREATE_CONTACT_Report);
        CREATE_CONTACT_Report = "CREATE TABLE if not exists " + REPORT_TABLE_STRING+"_5" + " (" + ROW_ID + " INTEGER PRIMARY KEY autoincrement, " + OBJECT_GUID + " TEXT ," +OU_NAME+ " TEXT,"+SAM_ACCOUNT_NAME+" TEXT,"+DISTINGUISHED_NAME+" TEXT,"+DISPLAY_NAME+" TEXT,"+SID_STRING+" TEXT, "+LOGON_NAME + " TEXT, "+DOMAIN_NAME+" TEXT, "+ATTRIBUTE_LIST+" TEXT )";
        db.execSQL(CREATE_CONTACT_Report);
        CREATE_CONTACT_Report = "CREATE TABLE if not exists " + REPORT_TABLE_STRING+"_3" + " (" + ROW_ID + " INTEGER PRIMARY KEY autoincrement, " + OBJECT_GUID + " TEXT ," +OU_NAME+ " TEXT,"+SAM_ACCOUNT_NAME+" TEXT,"+DISTINGUISHED_NAME+" TEXT,"+DISPLAY_NAME+" TEXT,"+SID_STRING+" TEXT, "+LOGON_NAME + " TEXT, "+DOMAIN_NAME+" TEXT, "+ATTRIBUTE_LIST+" TEXT )";
        db.execSQL(CREATE_CONTACT_Report);
        // The variable is reused to build the plain computer table, which has COMPUTER_NAME where
        // the user table has DISPLAY_NAME and LOGON_NAME.
        CREATE_CONTACT_AD_USER = "CREATE TABLE if not exists " + TABLE_NAME_COMPUTER + " (" +ROW_ID + " INTEGER PRIMARY KEY autoincrement, " +OBJECT_GUID+ " TEXT ,"+OU_NAME+" TEXT,"+SAM_ACCOUNT_NAME+" TEXT,"+DISTINGUISHED_NAME+" TEXT,"+COMPUTER_NAME+" TEXT, "+SID_STRING+" TEXT, "+DOMAIN_NAME+" TEXT)";
        db.execSQL(CREATE_CONTACT_AD_USER);

        //computer tables
        CREATE_CONTACT_Report = "CREATE TABLE if not exists " + REPORT_TABLE_STRING+"_201" + " (" + ROW_ID + " INTEGER PRIMARY KEY autoincrement, " + OBJECT_GUID + " TEXT ," +OU_NAME+ " TEXT,"+DISTINGUISHED_NAME+" TEXT,"+COMPUTER_NAME+" TEXT,"+SID_STRING+" TEXT, "+DOMAIN_NAME+" TEXT, "+ATTRIBUTE_LIST+" TEXT )";
        // Computer report tables 201 and 203 have no SAM_ACCOUNT_NAME column, which is why
        // getAdComputer reads that column only for report 210.
        db.execSQL(CREATE_CONTACT_Report);
        CREATE_CONTACT_Report = "CREATE TABLE if not exists " + REPORT_TABLE_STRING+"_203" + " (" + ROW_ID + " INTEGER PRIMARY KEY autoincrement, " + OBJECT_GUID + " TEXT ," +OU_NAME+ " TEXT,"+DISTINGUISHED_NAME+" TEXT,"+COMPUTER_NAME+" TEXT,"+SID_STRING+" TEXT, "+DOMAIN_NAME+" TEXT, "+ATTRIBUTE_LIST+" TEXT )";
        db.execSQL(CREATE_CONTACT_Report);


        // creating generation id mapping table
        CREATE_CONTACT_Report = "CREATE TABLE if not exists " +GENERATION_MAPPING_TABLE+" ("
                +REPORT_ID+" TEXT NOT NULL,"
                +GENERATION_ID+" TEXT, "
                +DOMAIN_NAME+" TEXT NOT NULL, "
                +COUNT+ " TEXT , "
                +  "\tPRIMARY KEY("+REPORT_ID+","+DOMAIN_NAME+"))";
        // The composite key on REPORT_ID and DOMAIN_NAME lets the INSERT OR REPLACE in
        // addGenerationRow overwrite the single row for a report in a domain instead of adding a
        // second one.
        db.execSQL(CREATE_CONTACT_Report);

        Log.d(TAG,"created report tables");
    }

    // Updating database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards the cached data: the listed tables are dropped and onCreate
        // rebuilds the schema empty, so every cached row is lost and must be loaded again.
        Log.d(TAG,"OnUpgrade Called: oldversion"+oldVersion+" new Version :"+newVersion);
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_REQUEST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_REQUEST_OBJECT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_COMPUTER);

        db.execSQL("DROP TABLE IF EXISTS " + REPORT_TABLE_STRING + "_2");
        db.execSQL("DROP TABLE IF EXISTS " + REPORT_TABLE_STRING + "_1");
        db.execSQL("DROP TABLE IF EXISTS " + REPORT_TABLE_STRING + "_3");
        db.execSQL("DROP TABLE IF EXISTS " + REPORT_TABLE_STRING + "_5");

        // Dropping the mapping table also clears the stored generation ids, so getGenerationId
        // reports isExists false for every report until addGenerationRow runs again.
        db.execSQL("DROP TABLE IF EXISTS " + GENERATION_MAPPING_TABLE);
        // Create tables again
        onCreate(db);

    }

    /**
     * All CURD(Create, Read, Update, Delete) Operations
     */

    // Adding new object
    public void addAdUser(AdUser adUser,String domainName,String reportId) {

        // Space is reserved for eight values; the ninth, ATTRIBUTE_LIST, is added only when the
        // target is a report table.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put(OBJECT_GUID,adUser.getObjectGUID());
        contentValues.put(OU_NAME,adUser.getOuName());
        contentValues.put(SAM_ACCOUNT_NAME,adUser.getsAMAccountName());
        contentValues.put(DISTINGUISHED_NAME, adUser.getDistinguishedName());
        contentValues.put(DISPLAY_NAME, adUser.getDisplayName());
        contentValues.put(SID_STRING, adUser.getObjectSID());
        contentValues.put(LOGON_NAME, adUser.getUserPrincipalName());
        contentValues.put(DOMAIN_NAME, domainName);
        String tableName = TABLE_NAME_USER;
        // Report "15" writes to the plain user table, which has no ATTRIBUTE_LIST column. Any
        // other id, such as "2", writes to AdmpReport_2 along with the attribute string. A null
        // reportId throws here, before any database call.
        if(!reportId.equals("15")){
            contentValues.put(ATTRIBUTE_LIST, adUser.getAttributeList());
            tableName = "AdmpReport_"+reportId;
        }
        // Reassigns the shared static connection, reopening it if an earlier call closed it.
        db = getMyWritableDatabase();
            try {
                db.insert(tableName, null, contentValues);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }

    }


    /**
     * Writes every user in the ADObject to the user table or to a report table inside one
     * transaction, and returns false only when an SQLException ends it. On failure no row from
     * this call is kept, because endTransaction without setTransactionSuccessful rolls the
     * transaction back.
     */
    public boolean refreshAdUserList(ADObject adObject, String reportId){
        boolean isSuccess= true;
        Log.d(TAG," Bulk insertion refresh task started");
        // Takes a local reference to the shared connection instead of reassigning the static
        // field.
        SQLiteDatabase db = this.getMyWritableDatabase();
        try {
            ArrayList<AdUser> aduserList = adObject.getAdObjectList();
            // One transaction for the whole list means one commit instead of one per row, and it
            // makes the batch all-or-nothing.
            db.beginTransaction();
            String sql;
            // Same rule as addAdUser: "15" uses the 8-column user insert, and any other id uses a
            // 9-column insert into AdmpReport_<id>.
            if(reportId.equals("15")){
                sql = "Insert or Replace into " + TABLE_NAME_USER + " (" + OBJECT_GUID + ", " + OU_NAME + ", " + SAM_ACCOUNT_NAME + ", " + DISTINGUISHED_NAME + ", " + DISPLAY_NAME + ", " + SID_STRING + ", "+LOGON_NAME+", "+DOMAIN_NAME+
                        ") values(?,?,?,?,?,?,?,?)";
            }else {
                sql = "Insert or Replace into " + REPORT_TABLE_STRING+"_"+reportId + " (" + OBJECT_GUID + ", " + OU_NAME + ", " + SAM_ACCOUNT_NAME + ", " + DISTINGUISHED_NAME + ", " + DISPLAY_NAME + ", " + SID_STRING + ", "+LOGON_NAME+", "+DOMAIN_NAME+", "+ATTRIBUTE_LIST+
                        ") values(?,?,?,?,?,?,?,?,?)";
            }
            Log.d(TAG,sql);
            // The statement is compiled once and rebound for each user. bindString rejects null,
            // so each bound getter and the domain name must return a non-null string.
            SQLiteStatement stmt = db.compileStatement(sql);
            // These tables have no unique column other than the unbound _id, so OR REPLACE finds
            // nothing to conflict with and each iteration adds a new row. deleteDomainRows is the
            // method that clears a domain's earlier rows.
            for (int i = 0; i < aduserList.size(); i++) {
                AdUser adUser = aduserList.get(i);
                stmt.bindString(1, adUser.getObjectGUID());
                stmt.bindString(2, adUser.getOuName());
                stmt.bindString(3, adUser.getsAMAccountName());
                stmt.bindString(4, adUser.getDistinguishedName());
                stmt.bindString(5, adUser.getDisplayName());
                stmt.bindString(6, adUser.getObjectSID());
                stmt.bindString(7, adUser.getUserPrincipalName());
                // The domain comes from the containing ADObject, so every row in one call gets the
                // same domain.
                stmt.bindString(8, adObject.getDomainName());
                // Placeholder 9 exists only in the report SQL; binding it for "15" would be out of
                // range for the 8-placeholder statement.
                if(!reportId.equals("15")) {
                    stmt.bindString(9,adUser.getAttributeList());
                }
                stmt.execute();
            }
            db.setTransactionSuccessful();
            Log.d(TAG," Bulk insertion refresh task completed");
        } catch (SQLException e) {
            isSuccess= false;
            e.printStackTrace();
            Log.d(TAG,""+e.getMessage());
        } finally {
            if(db != null) {
                // endTransaction commits only if setTransactionSuccessful was reached. An
                // exception thrown earlier rolls back every row inserted in this call.
                db.endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * Same transactional bulk write for computers. Report "210" selects the plain computer table
     * and its column order; any other id selects AdmpReport_<id>, whose columns drop
     * SAM_ACCOUNT_NAME and add ATTRIBUTE_LIST. Returns false only on SQLException.
     */
    public boolean refreshAdComputerList(ADObject computerObject,String reportId){
        boolean isSuccess= true;
        Log.d(TAG," Bulk insertion refresh task started");
        SQLiteDatabase db = this.getMyWritableDatabase();
        try {
            ArrayList<AdComputer> adComputerList = computerObject.getComputerObjectList();
            db.beginTransaction();
            String sql;
            if(reportId.equals("210")) {
                sql = "Insert or Replace into " + TABLE_NAME_COMPUTER + " (" + OBJECT_GUID + ", " + OU_NAME + ", " + SAM_ACCOUNT_NAME + ", " + DISTINGUISHED_NAME + ", " + COMPUTER_NAME + ", " + SID_STRING + ", " + DOMAIN_NAME +
                        ") values(?,?,?,?,?,?,?)";
                Log.d(TAG, sql);
                // Compiled once per call and rebound for each computer. Every getter used below
                // must return non-null, since bindString rejects null.
                SQLiteStatement stmt = db.compileStatement(sql);
                for (int i = 0; i < adComputerList.size(); i++) {
                    AdComputer adComputer = adComputerList.get(i);
                    stmt.bindString(1, adComputer.getObjectGUID());
                    stmt.bindString(2, adComputer.getOuName());
                    stmt.bindString(3, adComputer.getSAMAccountName());
                    stmt.bindString(4, adComputer.getDistinguishedName());
                    stmt.bindString(5, adComputer.getComputerName());
                    stmt.bindString(6, adComputer.getObjectSID());
                    stmt.bindString(7, computerObject.getDomainName());
                    stmt.execute();
                }
            }else {
                // Placeholder positions follow this column list, so index 3 is the distinguished
                // name here but the SAM account name in the "210" branch.
                sql = "Insert or Replace into " + REPORT_TABLE_STRING+"_"+reportId + " (" + OBJECT_GUID + ", " + OU_NAME + ", " + DISTINGUISHED_NAME + ", " + COMPUTER_NAME + ", " + SID_STRING + ", " + DOMAIN_NAME + ", " + ATTRIBUTE_LIST +
                        ") values(?,?,?,?,?,?,?)";
                Log.d(TAG, sql);
                SQLiteStatement stmt = db.compileStatement(sql);
                for (int i = 0; i < adComputerList.size(); i++) {
                    AdComputer adComputer = adComputerList.get(i);
                    stmt.bindString(1, adComputer.getObjectGUID());
                    stmt.bindString(2, adComputer.getOuName());
                    stmt.bindString(3, adComputer.getDistinguishedName());
                    stmt.bindString(4, adComputer.getComputerName());
                    stmt.bindString(5, adComputer.getObjectSID());
                    stmt.bindString(6, computerObject.getDomainName());
                    // The attribute string is bound last, matching ATTRIBUTE_LIST at the end of
                    // the column list.
                    stmt.bindString(7, adComputer.getAttributeList());
                    stmt.execute();
                }
            }
            db.setTransactionSuccessful();
            Log.d(TAG," Bulk insertion refresh task completed");
        } catch (SQLException e) {
            isSuccess= false;
            e.printStackTrace();
            Log.d(TAG,""+e.getMessage());
        } finally {
            if(db != null) {
                db.endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * Get by sam account name
     * @param samAccountName aduser object's samAccountName
     * @param reportId reportId which report user get called
     * @param domainName domain name
     * @return
     */
    public AdUser getAdUser(String samAccountName,String reportId,String domainName) {
        // Looks a user up by SAM account name within one domain and builds an AdUser from the
        // first matching row. Returns null when nothing matches or when the query throws
        // SQLiteException, for example for a report id with no table.
        Cursor cursor = null;
        db = this.getMyWritableDatabase();
        AdUser adUser = null;
        try {
            if(reportId.equals("15")) {
                // The 500-row limit bounds the cursor, but only the first row is read, so when a
                // name appears more than once the row SQLite returns first wins.
                cursor = db.query(TABLE_NAME_USER, new String[]{OBJECT_GUID, OU_NAME, SAM_ACCOUNT_NAME, DISPLAY_NAME, DISTINGUISHED_NAME, SID_STRING, LOGON_NAME}, SAM_ACCOUNT_NAME + " = ?"+ " AND "+DOMAIN_NAME+ " = ?",
                        new String[]{samAccountName,domainName}, null, null, null, "500");
            }else{
                cursor = db.query(REPORT_TABLE_STRING+"_"+reportId, new String[]{OBJECT_GUID, OU_NAME, SAM_ACCOUNT_NAME, DISPLAY_NAME, DISTINGUISHED_NAME, SID_STRING, LOGON_NAME,ATTRIBUTE_LIST}, SAM_ACCOUNT_NAME + " = ?"+ " AND "+DOMAIN_NAME+ " = ?",
                        new String[]{samAccountName,domainName}, null, null, null, "500");
            }
            if (cursor != null && cursor.moveToFirst()) {
                // Columns are found by name because the projection differs between the two
                // branches. getColumnIndex would return -1 for a column left out of the
                // projection.
                String guid = cursor.getString(cursor.getColumnIndex(OBJECT_GUID));
                String samAccountNameTemp = cursor.getString(cursor.getColumnIndex(SAM_ACCOUNT_NAME));
                String ouName = cursor.getString(cursor.getColumnIndex(OU_NAME));
                String displayName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                String distinguishedName = cursor.getString(cursor.getColumnIndex(DISTINGUISHED_NAME));
                String objectSID = cursor.getString(cursor.getColumnIndex(SID_STRING));
                String userPrincipalName = cursor.getString(cursor.getColumnIndex(LOGON_NAME));
                // Plain-table users get "{}" as their attribute string because that table has no
                // ATTRIBUTE_LIST column.
                String attributeString = "{}";
                if(!reportId.equals("15")) {
                    attributeString = cursor.getString(cursor.getColumnIndex(ATTRIBUTE_LIST));
                }
                Log.d("ListAdapter", "GUID= " + guid + " SamAccountName " + samAccountNameTemp + " OUName " + ouName + "displayName " + displayName + " distinguishedName " + distinguishedName + " object sid " + objectSID + "User principalName: " +userPrincipalName);

                adUser = new AdUser(guid,ouName,samAccountNameTemp,distinguishedName,displayName,objectSID,userPrincipalName,attributeString);
            }
        }catch (SQLiteException e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                // The cursor is closed here on every path, so the returned AdUser holds copies of
                // the strings and no live cursor.
                cursor.close();
            }
        }
        return adUser;
    }

    /**
     * Get by computerName
     * @param computerName name of the computer
     * @param reportId repord id of this search
     * @param domainName domain name
     * @return
     */
    public AdComputer getAdComputer(String computerName,String reportId,String domainName) {
        // Matches on COMPUTER_NAME and domain. Report "210" reads SAM_ACCOUNT_NAME and leaves the
        // attributes as "{}"; report tables have no SAM column, so the name stays "" and
        // ATTRIBUTE_LIST is read instead.
        Cursor cursor = null;
        db = this.getMyWritableDatabase();
        AdComputer adComputer = null;
        try {
            if(reportId.equals("210"))
            {
                cursor = db.query(TABLE_NAME_COMPUTER, new String[]{OBJECT_GUID, OU_NAME, SAM_ACCOUNT_NAME, DISTINGUISHED_NAME, COMPUTER_NAME, SID_STRING}, COMPUTER_NAME + " = ?" + " AND " + DOMAIN_NAME + " = ?",
                        new String[]{computerName, domainName}, null, null, null, "500");
            }else {
                cursor = db.query(REPORT_TABLE_STRING+"_"+reportId, new String[]{OBJECT_GUID, OU_NAME, DISTINGUISHED_NAME, COMPUTER_NAME, SID_STRING, ATTRIBUTE_LIST}, COMPUTER_NAME + " = ?"+ " AND "+DOMAIN_NAME+ " = ?",
                        new String[]{computerName,domainName}, null, null, null, "500");
            }
            if (cursor != null && cursor.moveToFirst()) {
                String guid = cursor.getString(cursor.getColumnIndex(OBJECT_GUID));
                String ouName = cursor.getString(cursor.getColumnIndex(OU_NAME));
                String computerNameDB = cursor.getString(cursor.getColumnIndex(COMPUTER_NAME));
                String distinguishedName = cursor.getString(cursor.getColumnIndex(DISTINGUISHED_NAME));
                String objectSID = cursor.getString(cursor.getColumnIndex(SID_STRING));
                String attributeString = "{}";
                String samAccountName = "";
                if(reportId.equals("210")) {
                    samAccountName = cursor.getString(cursor.getColumnIndex(SAM_ACCOUNT_NAME));
                } else {
                    attributeString = cursor.getString(cursor.getColumnIndex(ATTRIBUTE_LIST));
                }

                Log.d("ListAdapter", "GUID= " + guid + " OUName " + ouName + "displayName " + computerNameDB + " distinguishedName " + distinguishedName + " object sid " + objectSID);
                // Returns null when no row matched or the query threw, and the cursor is closed in
                // finally either way.
                adComputer = new AdComputer(guid,ouName,samAccountName,distinguishedName,computerNameDB,objectSID,attributeString) ;
            }
        }catch (SQLiteException e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return adComputer;
    }

    /**
     * Get list of Ad User whose samAccountName contains the given search string
     * @param searchString
     * @param domainName
     * @return
     */
    public Cursor getSearchAdUser(String searchString,String domainName){
        // Passes a null OU list, which skips the OU filter, so every user in the domain whose SAM
        // name contains the text matches.
        return getSearchAdUser(searchString,domainName,null);
    }

    /**
     * Get search specific aduser list
     * @param searchString
     * @param domainName
     * @param authorizedOUList
     * @return
     */
    public Cursor getSearchAdUser(String searchString, String domainName, ArrayList authorizedOUList){
        // Returns an open cursor over users whose SAM name contains the search text and, when OUs
        // are given, whose distinguished name ends with one of them. Returns null if building or
        // running the query threw.
        Cursor c=null;
        Log.d(TAG," Get Search specific AdUser-SearchString: "+searchString+" domainName :"+domainName);
        try {
            SQLiteDatabase readabledb = this.getReadableDatabase();
            // Concatenating '%' around the bound value gives a substring match while keeping user
            // text out of the SQL. SQLite LIKE ignores ASCII case, and a % or _ typed by the user
            // still acts as a wildcard.
            String sql = "SELECT * FROM "+ TABLE_NAME_USER+" WHERE " + SAM_ACCOUNT_NAME + " LIKE '%' || ? || '%' AND "+DOMAIN_NAME+" LIKE ?";
            String[] keywords;

            if(authorizedOUList != null && authorizedOUList.size()>0) {
                keywords = new String[authorizedOUList.size() + 2];
                keywords[0] = searchString;
                keywords[1] = domainName;
                // Placeholders 1 and 2 hold the search text and the domain, so OU values start at
                // array index 2.
                int i = 2;
                sql = sql + " AND (";
                // For two OUs the clause becomes AND (DISTINGUISHED_NAME LIKE '%' || ? OR
                // DISTINGUISHED_NAME LIKE '%' || ? ). With only a leading %, the OU must be a
                // suffix of the DN: OU=Sales,DC=corp matches CN=A,OU=Sales,DC=corp.
                for (Object distinguishedName : authorizedOUList) {
                    // No OR is added before the first OU, because i still equals 2 at that point.
                    if (i != 2) {
                        sql = sql + " OR ";
                    }
                    sql = sql + DISTINGUISHED_NAME + " LIKE '%' || ? ";
                    // toString is called on each element, so the untyped list may hold any object
                    // whose string form is a distinguished name.
                    keywords[i] = distinguishedName.toString();
                    i++;
                }
                sql = sql + " )";
            }else{
                keywords = new String[2];
                keywords[0] = searchString;
                keywords[1] = domainName;
            }
            Log.d(TAG," getAllAdUser : sql select query :" + sql);
            c = readabledb.rawQuery(sql, keywords);
        }catch (Exception e){
            Log.d(TAG, "Exception in getSearchAdUser " + e.getMessage());
            e.printStackTrace();
        }

        Log.d(TAG,"GetSearchAdUser completed");
        return c;
    }

    /**
     * Is to get all ad users based on the offset and count
     * @param adObject
     * @param reportId id of the report which report table to query
     * @return
     */
    public Cursor getAllAdUser(ADObject adObject, String reportId){
        // Returns one page of a domain's rows, with LIMIT from getCount and OFFSET from
        // startingIndex. For example, count 50 with startingIndex 100 yields rows 101 to 150.
        // There is no ORDER BY, so page boundaries follow SQLite's scan order.
        Cursor c = null;
        try {
            SQLiteDatabase readabledb = this.getReadableDatabase();
            Log.d(TAG," Get All Ad User called"+adObject.getDomainName());
            // Fills endIndex from the object's range only while it is still zero; the query below
            // does not use it.
            if(endIndex == 0){
                endIndex = adObject.getRange();
            }
            String tableName = TABLE_NAME_USER;
            if(!reportId.equals("15")){
                tableName = REPORT_TABLE_STRING+"_"+reportId;
            }
            // Count and offset are concatenated in as numbers rather than bound. DOMAIN_NAME LIKE
            // ? with no wildcard acts as an ASCII case-insensitive equality.
            String sql = "SELECT * FROM " + tableName + " WHERE "+DOMAIN_NAME+" LIKE ? LIMIT "+adObject.getCount()+" OFFSET "+startingIndex;
            String[] keywords = {adObject.getDomainName()};
            c = readabledb.rawQuery(sql, keywords);
            // getCount makes the cursor run the query now, so the logged size is the real page
            // size.
            Log.d(TAG,"GetAllAdUser Domain:"+adObject.getDomainName()+ "Sql String : "+sql + " Cursor size:"+c.getCount());
        }catch(Exception e){
            // On failure only a log line is written and null is returned, so callers must check
            // for null.
            Log.d(TAG,""+e.getStackTrace().toString());
        }
        return c;
    }

    /**
     * Is to get all ad computers based on the offset and count
     * @param adObject
     * @param reportId id of the report which report table to query
     * @return
     */
    public Cursor getAllAdComputers(ADObject adObject,String reportId){
        Cursor c = null;
        // getReadableDatabase is called outside the try, so a failure to open the database
        // propagates to the caller instead of producing null.
        SQLiteDatabase readabledb = this.getReadableDatabase();
        try {
            Log.d(TAG," Get All Ad Computer called"+adObject.getDomainName());
            if(endIndex == 0){
                endIndex = adObject.getRange();
            }
            String tableName = TABLE_NAME_COMPUTER;
            // Report "210" keeps the plain computer table; every other id is turned into
            // AdmpReport_<id>.
            if(!reportId.equals("210")){
                tableName = REPORT_TABLE_STRING+"_"+reportId;
            }

            // Same paging as the user variant: the LIMIT comes from getCount and the OFFSET from
            // the shared startingIndex.
            String sql = "SELECT * FROM " + tableName + " WHERE "+DOMAIN_NAME+" LIKE ? LIMIT "+adObject.getCount()+" OFFSET "+startingIndex;


            String[] keywords = {adObject.getDomainName()};
            c = readabledb.rawQuery(sql, keywords);
            Log.d(TAG,"GetAllAdComputer Domain:"+adObject.getDomainName()+ "Sql String : "+sql + " Cursor size:"+c.getCount());
        }catch(Exception e){
            Log.d(TAG,""+e.getStackTrace().toString());
        }
        return c;
    }

    /**
     * Is to get all ad users
     * @param domainName
     * @param reportId
     * @return
     */
    public Cursor getAllAdUser(String domainName,String reportId){
        // Unpaged: returns every row of the domain from the user table or a report table, or null
        // if the query threw.
        Cursor c = null;
        try {
            SQLiteDatabase readabledb = this.getReadableDatabase();
            Log.d(TAG," Get All Ad User called"+domainName);
            String tableName = TABLE_NAME_USER;
            if(!reportId.equals("15")){
                tableName = REPORT_TABLE_STRING+"_"+reportId;
            }
            String sql = "SELECT * FROM " + tableName + " WHERE "+DOMAIN_NAME+" LIKE ?";
            String[] keywords = {domainName};
            c = readabledb.rawQuery(sql, keywords);
        }catch(Exception e){
            Log.d(TAG,""+e.getStackTrace().toString());
        }
        return c;
    }

    /**
     * Is to get all ad computers
     * @param domainName
     * @param reportId
     * @return
     */
    public Cursor getAllAdComputers(String domainName,String reportId){
        // Unpaged computer read that returns the whole domain. It opens the database outside the
        // try, like the paged computer variant.
        Cursor c = null;
        SQLiteDatabase readabledb = this.getReadableDatabase();

        try {
            Log.d(TAG," Get All Ad User called"+domainName);
            String tableName = TABLE_NAME_COMPUTER;
            if(!reportId.equals("210")){
                tableName = REPORT_TABLE_STRING+"_"+reportId;
            }
            String sql = "SELECT * FROM " + tableName + " WHERE "+DOMAIN_NAME+" LIKE ?";
            String[] keywords = {domainName};
            c = readabledb.rawQuery(sql, keywords);
        }catch(Exception e){
            Log.d(TAG,""+e.getStackTrace().toString());
        }
        return c;
    }

    /**
     * This is to get list of authorised ad user from db
     * @param domainName
     * @param authorizedOUList
     * @param reportId
     * @return
     */
    public Cursor getAllAdUser(String domainName,ArrayList authorizedOUList,String reportId){
        Log.d(TAG, " Get all aduser with authorization");
        // Applies the same OU-suffix filter as getSearchAdUser without the name match, so OU
        // values start at placeholder 1. With a null or empty list it returns every row of the
        // domain.
        Cursor c=null;
        try {
            SQLiteDatabase readabledb = this.getReadableDatabase();
            String tableName = TABLE_NAME_USER;
            if(!reportId.equals("15")){
                tableName = REPORT_TABLE_STRING+"_"+reportId;
            }
            String sql = "SELECT * FROM "+ tableName+" WHERE (" + DOMAIN_NAME + " LIKE ? )";
            String[] keywords;

            if(authorizedOUList != null && authorizedOUList.size()>0) {
                keywords = new String[authorizedOUList.size() + 1];
                keywords[0] = domainName;
                int i = 1;
                sql = sql + " AND (";
                for (Object distinguishedName : authorizedOUList) {
                    // The first OU skips the OR because i is still 1.
                    if (i != 1) {
                        sql = sql + " OR ";
                    }
                    sql = sql + DISTINGUISHED_NAME + " LIKE '%' || ? ";
                    keywords[i] = distinguishedName.toString();
                    i++;
                }
                sql = sql + " )";
            }else{
                keywords = new String[1];
                keywords[0] = domainName;
            }
            Log.d(TAG," getAllAdUser : sql select query :" + sql);
            // The caller owns the returned cursor; it is null when the query threw.
            c = readabledb.rawQuery(sql, keywords);

        }catch (Exception e){
            Log.d(TAG, " Exception :" + e.getMessage());
        }

        return c;
    }




    // delete user
    public void deleteUser(String objectGUID,String reportId){
        // Deletes the rows with this GUID from the user table for "15", or from AdmpReport_<id>
        // for any other id. Errors are only printed.
        int noOfRows;
        try {
            db = this.getMyWritableDatabase();
            // A null or empty GUID only logs and skips the delete.
            if(objectGUID == null || "".equals(objectGUID)){
                Log.d(TAG,"While deleting object GUID should not be empty or Null ..If it is then it will delete all the rows");
            }else {
                String tableName = TABLE_NAME_USER;
                if(!reportId.equals("15")) {
                    tableName = REPORT_TABLE_STRING+"_"+reportId;
                }
                noOfRows = db.delete(tableName, OBJECT_GUID + "=?", new String[]{objectGUID});
                Log.d(TAG, " One user " + objectGUID + " is deleted from "+tableName);
                Log.d(TAG, " Deleted Rows Count :" + noOfRows);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    // delete rows for given domain

    public void deleteDomainRows(String domainName,String reportId){
        // will delete only domain rows
        SQLiteDatabase db = this.getMyWritableDatabase();
        // Unlike deleteUser, this chooses among three tables: "15" for users, "210" for computers,
        // and AdmpReport_<id> otherwise. It removes every row of the domain, so a later bulk
        // insert starts from no rows for that domain.
        try {
            // A null or empty domain only logs; no delete runs.
            if(domainName == null || "".equals(domainName)){
                Log.d(TAG,"While deleting domain name should not be empty or Null ..If it is then it will delete all the rows for all domains");
            }else {
                String tableName;
                if (reportId.equals("15")) {
                    tableName = TABLE_NAME_USER;
                }else if (reportId.equals("210")) {
                    tableName = TABLE_NAME_COMPUTER;
                } else {
                    tableName = REPORT_TABLE_STRING + "_" + reportId;
                }
                db.delete(tableName, DOMAIN_NAME+"=?", new String[]{domainName});
                Log.d(TAG, " DomainName  " + domainName + " matched rwos deleted from " + tableName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // delete rows for workflow table for given request type

    public void deleteRequestRows(String requestType){
        // will delete only requesttyoe rows
        try {
            // Removes every cached request of one type and leaves their request-object rows in
            // place.
            db = getMyWritableDatabase();
            if(requestType == null || "".equals(requestType)){
                Log.d(TAG,"While deleting request type should not be empty or Null ..If it is then it will delete all the rows for all domain");
            }else {
                db.delete(TABLE_NAME_REQUEST, REQUEST_TYPE+"=?", new String[]{requestType});
                Log.d(TAG, " RequesType  " + requestType + " matched rows deleted from "+TABLE_NAME_REQUEST);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Lazily creates one shared helper under a class lock, so concurrent first calls cannot build
     * two instances. Later calls return that first instance and ignore the Context they pass.
     */
    public static DatabaseHandler getInstance(Context applicationContext) {
        synchronized (DatabaseHandler.class)
        {
            if(databaseHandler==null)
            {
                databaseHandler=new DatabaseHandler(applicationContext);
            }
        }
        return databaseHandler;
    }


    /**
     * Returns the static connection and opens it through getWritableDatabase only when it is null
     * or closed. It is closed, for example, after deleteRequest's db.close() or after the helper
     * close() in refreshRequestList.
     */
    public SQLiteDatabase getMyWritableDatabase(){

        if((db == null) || (!db.isOpen())){
            db = this.getWritableDatabase();
        }

        return db;

    }

    /**
     * Takes an Integer and unboxes it, so passing null throws NullPointerException.
     */
    public void setStartingIndex(Integer startingIndex) {
        this.startingIndex = startingIndex;
    }
    public void setEndIndex(Integer endIndex) {
        this.endIndex = endIndex;
    }

    // table generationIdMapping

    /**
     * Useful to insert a row in generation id mapping table
     * @param reportId
     * @param generationId
     * @param domainName
     * @return
     */
    public boolean addGenerationRow(String reportId, String generationId,String domainName){
        // Stores the generation id for one report and domain. Because the key is (REPORT_ID,
        // DOMAIN_NAME) and COUNT is not listed, replacing an existing row resets COUNT to NULL;
        // getReportOjectsCount then reads 0 until updateReportObjectsCount sets it again.
        boolean isAdded = true;
        SQLiteDatabase db = null ;
        try {
            db = getMyWritableDatabase();
            db.beginTransaction();
            String sql = "Insert or Replace into " + GENERATION_MAPPING_TABLE + " ( " + REPORT_ID + ", " + GENERATION_ID +", " + DOMAIN_NAME+ ") values(?,?,?)";
            Log.d(TAG, sql);
            SQLiteStatement stmt = db.compileStatement(sql);
            stmt.bindString(1, reportId);
            stmt.bindString(2, generationId);
            stmt.bindString(3, domainName);
            stmt.execute();
            db.setTransactionSuccessful();
            Log.d(TAG, "Insertion successful");
        }catch (Exception e){
            isAdded = false;
            e.printStackTrace();
        }finally {
            if (db != null) {
                // Commits when the insert succeeded and rolls back otherwise; the return value is
                // false only if an exception was caught.
                db.endTransaction();
            }
        }
        return  isAdded;
    }

    // get GenerationId from table
    public JSONObject getGenerationId(String reportId, String domainName){
        // The JSON holds isExists: true together with a generationId when a row matches, and false
        // when none matches or the query throws. For example {"generationId":"g7","isExists":true}
        // versus {"isExists":false}.
        JSONObject resultJSON = new JSONObject();
        Cursor cursor = null;
        try {
            db = getMyWritableDatabase();
            // The composite key allows at most one matching row, so the 50-row limit never trims
            // anything.
            cursor = db.query(GENERATION_MAPPING_TABLE, null,REPORT_ID + " = ? AND " + DOMAIN_NAME+" = ?",
                    new String[]{ reportId,  domainName}, null, null, null, "50");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String generationId = cursor.getString(cursor.getColumnIndex(GENERATION_ID));
                    resultJSON.put("generationId",generationId);
                    resultJSON.put("isExists", true);
                }else if(cursor.moveToFirst() == false || cursor.getCount()==0){
                    resultJSON.put("isExists", false);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            try {
                resultJSON.put("isExists", false);
            } catch (JSONException jse) {}
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultJSON;
    }

    // Udpate report objects count for given generation id

    public  void updateReportObjectsCount(String generationId, int count){
        try {
            db = getMyWritableDatabase();
            // Matches on GENERATION_ID alone, so every mapping row sharing that id, across reports
            // or domains, gets the same count. The int is stored as its decimal string, so 1250
            // becomes "1250".
            String sql = "UPDATE "+ GENERATION_MAPPING_TABLE+" SET "+COUNT+"=? WHERE "+GENERATION_ID+"=?";
            Log.d(TAG, sql);
            db.execSQL(sql, new Object[]{String.valueOf(count), generationId});
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // get report object count
    public int getReportOjectsCount(String reportId, String domainName){
        // Returns 0 when no row matches, when COUNT is NULL, or when the text fails
        // Integer.parseInt, since the general catch also swallows NumberFormatException.
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(GENERATION_MAPPING_TABLE, null, REPORT_ID + "=? AND " + DOMAIN_NAME + "=?",
                    new String[]{reportId, domainName}, null, null, null, "1");

            if (cursor != null && cursor.moveToFirst() ){
                if(cursor.getCount()!= 0 && cursor.getString(cursor.getColumnIndex(COUNT)) != null)
                count = Integer.parseInt( cursor.getString(cursor.getColumnIndex(COUNT)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  count;
    }

    // table Workflow

    // get all workflow requests from db
    public Cursor getAllRequests(AdmpWorkflow adObject){
        // Returns the cached requests of one type, from the first row up to startingIndex plus
        // range. For example, startingIndex 20 with range 10 gives LIMIT 0, 30, so each call
        // returns everything up to the current page instead of just that page.
        Cursor c = null;
        SQLiteDatabase readabledb = null;
        try {
            readabledb = this.getReadableDatabase();
            adObject.getSearchPattern();
            int total = adObject.getStartingIndex()+adObject.getRange();

            String sql = "SELECT * FROM " + TABLE_NAME_REQUEST;
            String[] keywords ={};
            c = readabledb.rawQuery(sql, keywords);
            Log.d(TAG,"GetAllRequest Cursor size : " + c.getCount());

            // LIMIT 0, n is SQLite's offset-then-count form. The request type is bound and matched
            // with LIKE, so without wildcards it is a case-insensitive equality.
            sql = "SELECT * FROM " + TABLE_NAME_REQUEST + " WHERE "+REQUEST_TYPE+" LIKE ? LIMIT 0, "+ total;
            keywords = new String[]{adObject.getRequestType()};

            Log.d(TAG,"GetAllRequest Sql String : "+sql);
            c = readabledb.rawQuery(sql, keywords);
            Log.d(TAG,"GetAllRequest Cursor size : " + c.getCount());
        }catch(SQLiteException e){
            // Only SQLiteException is caught here; any other exception, such as a null workflow
            // object, reaches the caller.
            Log.d(TAG,""+e.getStackTrace().toString());
        }
        return c;
    }


    /**
     * Is to refresh request list list with updated ones
     * @param workflow
     * @return
     */
    public boolean refreshRequestList(AdmpWorkflow workflow){
        // Bulk-inserts requests in one transaction and then closes the helper. That closes the
        // shared static connection, so the next getMyWritableDatabase call reopens it.
        boolean isAdded = true;
        try {
            db = this.getMyWritableDatabase();
            ArrayList<WorkflowRequest> requestList = workflow.getRequestList();
            db.beginTransaction();
            // The request table's only key is _id, so REPLACE has nothing to conflict with and
            // each request is appended as a new row.
            String sql = "Insert or Replace into " + TABLE_NAME_REQUEST + " (" + REQUEST_ID + ", " + SUBJECT + ", " + CREATED_ON + ", " + CREATED_BY + ", " + REQUEST_TYPE + ", " + WORKFLOW_STATUS + ", " + REQUEST_STATUS +
                    ") values(?,?,?,?,?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);
            for (int i = 0; i < requestList.size(); i++) {
                WorkflowRequest request = requestList.get(i);
                stmt.bindString(1, request.getRequestId());
                stmt.bindString(2, request.getSubject());
                stmt.bindString(3, request.getCreatedOn());
                stmt.bindString(4, request.getCreatedBy());
                stmt.bindString(5, request.getRequestType());
                stmt.bindString(6, request.getWorkflowStatus());
                stmt.bindString(7, request.getRequestStatus());
                stmt.execute();
            }
            // Reached only when every request was bound and executed. A null field makes
            // bindString throw before this line, leaving the transaction to roll back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            isAdded = false;
            e.printStackTrace();
            Log.d(TAG, "" + e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
                close();
            }
        }
        return isAdded;
    }

    // delete request
    public void deleteRequest(String requestId){
        int noOfRows;
        // Opened outside the try and closed in finally, so every call leaves the shared connection
        // closed until getMyWritableDatabase reopens it.
        db = this.getMyWritableDatabase();
        try {
            // A null or empty id only logs, but the connection is still closed in finally.
            if(requestId == null || "".equals(requestId)){
                Log.d(TAG,"While deleting request Id should not be empty or Null ..If it is then it will delete all the rows");
            }else {
                noOfRows = db.delete(TABLE_NAME_REQUEST, REQUEST_ID + "=?", new String[]{requestId});
                Log.d(TAG, " One user " + requestId + " is deleted from "+TABLE_NAME_REQUEST);
                Log.d(TAG, " Deleted Rows Count :" + noOfRows);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db != null){
                db.close();
            }
        }


    }


    // table Request Objects

    // get all request objects of a request from db
    public Cursor getAllRequestObject(RequestObject requestObject){
        // Returns all object rows for one request id, matched with LIKE against the bound id. The
        // caller owns and must close the cursor, which is null if the query threw SQLiteException.
        Cursor c = null;
        SQLiteDatabase readabledb = null;
        try {
            readabledb = this.getReadableDatabase();

                String sql = "SELECT * FROM " + TABLE_NAME_REQUEST_OBJECT + " WHERE " + REQUEST_ID + " LIKE ?";
                Log.d(TAG, "GetAllRequestObject Sql String : " + sql);
                String[] keywords = {requestObject.getRequestId()};
                c = readabledb.rawQuery(sql, keywords);
                Log.d(TAG,"GetAllRequestObject Cursor size : " + c.getCount());
        }catch(SQLiteException e){
            Log.d(TAG,""+e.getStackTrace().toString());
        }
        return c;
    }


    /**
     * Is to refresh request obj details list
     * @param requestObject
     * @return
     */
    public boolean refreshRequestObjectList(RequestObject requestObject){
        boolean isSuccess = true;
        Log.d(TAG," Bulk insertion refresh task started");
        try {
            db = this.getMyWritableDatabase();
            // Elements are raw objects cast to JSONObject. A non-JSONObject element throws
            // ClassCastException, and a missing OBJECT_UNIQUE_ID key throws JSONException; both
            // are caught below, return false, and leave nothing from this call committed.
            ArrayList objectList = requestObject.getRequestObjectList();
            db.beginTransaction();
            String sql = "Insert or Replace into " + TABLE_NAME_REQUEST_OBJECT + " (" + REQUEST_ID + ", " + OBJECT_UNIQUE_ID + ", " + OBJECT_DETAILS +
                    ") values(?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);
            for (int i = 0; i < objectList.size(); i++) {
                JSONObject jsonObject = (JSONObject) objectList.get(i);
                stmt.bindString(1, requestObject.getRequestId());
                stmt.bindString(2, jsonObject.getString(OBJECT_UNIQUE_ID));
                // The whole object, including its unique id, is stored as JSON text in
                // OBJECT_DETAILS.
                stmt.bindString(3, jsonObject.toString());
                stmt.execute();
            }
            db.setTransactionSuccessful();
            Log.d(TAG," Bulk insertion refresh task completed");
        } catch (SQLException e) {
            isSuccess = false;
            e.printStackTrace();
            Log.d(TAG, "" + e.getMessage());
        } catch (Exception ex){
            isSuccess = false;
            ex.printStackTrace();
        }finally {
            if(db != null) {
                db.endTransaction();
                // Closes the helper and with it the shared connection, as refreshRequestList does.
                close();
            }
        }
        return isSuccess;
    }

    // delete request object rows of a request
    public void deleteRequestObjectRow(RequestObject requestObject){
        try {
            db = getMyWritableDatabase();
            // Clears all object rows of one request; the request row itself stays in its own
            // table.
            String requestId = requestObject.getRequestId();
            if(requestId == null || requestId.equals("")){
                Log.d(TAG,"While deleting request id should not be empty or Null ..If it is then it will delete all the objects for all requests");
            }else {
                db.delete(TABLE_NAME_REQUEST_OBJECT, REQUEST_ID + "=?", new String[]{requestId});
                Log.d(TAG, "Request Id " + requestId + " , matched rows deleted from "+TABLE_NAME_REQUEST_OBJECT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // delete a single request object of a request
    public void deleteRequestObject(WorkflowRequest workflowRequest){
        try {
            db = getMyWritableDatabase();
            String requestId = workflowRequest.getRequestId();
            // The row is deleted only when both ids match. The guard checks just the request id,
            // so a null object unique id is passed to the delete unchanged.
            String objectUniqueID = workflowRequest.getObjectUniqueId();

            if(requestId == null || requestId.equals("")){
                Log.d(TAG,"While deleting request id should not be empty or Null ..If it is then it will delete all the objects for all requests");
            }else {
                String[] args = new String[]{requestId,objectUniqueID};
                db.delete(TABLE_NAME_REQUEST_OBJECT, REQUEST_ID + "=? AND "+ OBJECT_UNIQUE_ID+"=?", args);
                Log.d(TAG, "Request Id " + requestId + " , object unique id "+objectUniqueID+" matched rows deleted from "+TABLE_NAME_REQUEST_OBJECT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
