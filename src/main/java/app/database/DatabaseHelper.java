/*
 * Keeps a local SQLite cache of several kinds of data: directory users and computers per domain
 * and report, workflow requests and their objects, report generation ids, and per-user
 * notifications. Callers get one shared helper through getInstance. Many methods work on the
 * static database handle and reopen it through getDatabase when it is null or closed. A report id
 * chooses the table: user methods map "15" to AdmpUserDetails, computer methods map "210" to
 * AdmpComputerDetails, and any other id maps to AdmpReport_<id>. Bulk saves run in one transaction
 * with a statement compiled once and rebound for each row. Page reads depend on the offset field
 * set earlier through setOffset, and most failures are caught and logged, so they show up as null
 * cursors, null results or false.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate the first time the file is opened and
 * onUpgrade when the stored version is below 15; report tables exist only for the ids onCreate
 * lists.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so every helper instance shares one handle; the close calls in deleteRequest,
     * saveRequestObjects and saveRequests affect all other users of it.
     */
    private static SQLiteDatabase database;
    /**
     * Row offset used by getUserPage and getComputerPage. It lives on the instance, so every
     * caller sharing the getInstance helper pages from the same offset. Example: after
     * setOffset(40), a page whose getCount is 20 reads matching rows 41 to 60.
     */
    public int offset = 0;
    /**
     * The page reads seed this from the page size the first time it is zero; the page queries
     * themselves take their size from getCount, not from this field.
     */
    public int rowCount = 0;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DatabaseHelper instance = null;

    /**
     * Public, so code can still build extra helpers; those share the static database handle but
     * have their own offset and rowCount.
     */
    public DatabaseHelper(Context context) {
        // Opens "adsm" with the default cursor factory; raising 15 makes existing installs run
        // onUpgrade, which drops and rebuilds the tables it lists.
        super(context, "adsm", null, 15);
    }

    public static  DatabaseHelper getInstance(Context context) {

        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls get the same helper; the Context from the first call is the one kept.
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // User rows have no unique key besides _id. Since no insert here binds _id, the Insert or
        // Replace in saveUsers never meets a conflict and always adds rows.
        String tableUserCreateQuery = "CREATE TABLE if not exists AdmpUserDetails(" +
                "_id INTEGER PRIMARY KEY autoincrement, " +
                "OBJECT_GUID TEXT ," +
                "OU_NAME TEXT," +
                "SAM_ACCOUNT_NAME TEXT," +
                "DISTINGUISHED_NAME TEXT," +
                "DISPLAY_NAME TEXT," +
                "SID_STRING TEXT, " +
                "LOGON_NAME TEXT, "+
                "DOMAIN_NAME TEXT " +
                ")";

        // REQUEST_ID is not unique either, so saveRequests adds a new row even for a request id
        // already stored; REQUEST_TYPE is what getRequests filters on and deleteRequestsByType
        // clears by.
        String requestCreateQuery = "CREATE TABLE if not exists AdmpWFRequestDetails(" +
                "_id INTEGER PRIMARY KEY autoincrement, " +
                "REQUEST_ID TEXT," +
                "SUBJECT TEXT," +
                "CREATED_ON TEXT," +
                "CREATED_BY TEXT," +
                "REQUEST_TYPE TEXT," +
                "WORKFLOW_STATUS TEXT," +
                "REQUEST_STATUS TEXT " +
                ")";

        // OBJECT_DETAILS holds the full JSON text of each object written by saveRequestObjects,
        // and OBJECT_UNIQUE_ID holds a copy of that object's OBJECT_UNIQUE_ID field, which
        // deleteRequestObject matches on.
        String requestObjectCreateQuery = "CREATE TABLE if not exists AdmpWFRequestObjectDetails(" +
                "_id INTEGER PRIMARY KEY autoincrement, " +
                "REQUEST_ID TEXT," +
                "OBJECT_UNIQUE_ID TEXT," +
                "OBJECT_DETAILS TEXT " +
                ")";

        Log.d("DataBaseHandler","Creating tables AdmpUserDetails, AdmpWFRequestDetails, AdmpWFRequestObjectDetails, AdmpReport, generationIdMapping");
        Log.d("DataBaseHandler","AdUser Table Query " + tableUserCreateQuery);
        Log.d("DataBaseHandler","Request Table Query " + requestCreateQuery);
        Log.d("DataBaseHandler","Request Object Table Query " + requestObjectCreateQuery);

        // Each statement is guarded by if not exists, so a rerun from onUpgrade skips any table
        // that survived the drops.
        db.execSQL(tableUserCreateQuery);
        db.execSQL(requestCreateQuery);
        db.execSQL(requestObjectCreateQuery);

        Log.d("TAG", "created");

        // User report tables share one schema from createTable. Only these five ids get such a
        // table, so queries for an unlisted user report id fail inside their catch blocks.
        createTable(db,"AdmpReport_1");
        createTable(db,"AdmpReport_2");
        createTable(db,"AdmpReport_29");
        createTable(db,"AdmpReport_5");
        createTable(db,"AdmpReport_3");

        // Computer details table; unlike the computer report tables it keeps SAM_ACCOUNT_NAME and
        // has no ATTRIBUTE_LIST.
        db.execSQL("CREATE TABLE if not exists AdmpComputerDetails (" +
                "_id INTEGER PRIMARY KEY autoincrement, " +
                "OBJECT_GUID TEXT ," +
                "OU_NAME TEXT," +
                "SAM_ACCOUNT_NAME TEXT," +
                "DISTINGUISHED_NAME TEXT," +
                "COMPUTER_NAME TEXT, " +
                "SID_STRING TEXT, " +
                "DOMAIN_NAME TEXT" +
                ")");

        // Computer report tables for ids 201 and 203, with the seven columns that the report
        // branch of saveComputers inserts.
        db.execSQL("CREATE TABLE if not exists AdmpReport_201 (_id INTEGER PRIMARY KEY autoincrement, OBJECT_GUID TEXT ,OU_NAME TEXT,DISTINGUISHED_NAME TEXT,COMPUTER_NAME TEXT,SID_STRING TEXT, DOMAIN_NAME TEXT, ATTRIBUTE_LIST TEXT )");
        db.execSQL("CREATE TABLE if not exists AdmpReport_203 (_id INTEGER PRIMARY KEY autoincrement, OBJECT_GUID TEXT ,OU_NAME TEXT,DISTINGUISHED_NAME TEXT,COMPUTER_NAME TEXT,SID_STRING TEXT, DOMAIN_NAME TEXT, ATTRIBUTE_LIST TEXT )");

        // The composite key allows one row per report, login and domain, so insertGenerationId
        // replaces the earlier generation id for that triple. COUNT is stored as text and is
        // written only by updateGenerationCount.
        db.execSQL("CREATE TABLE if not exists generationIdMapping (" +
                "REPORT_ID TEXT NOT NULL," +
                "GENERATION_ID TEXT, " +
                "DOMAIN_NAME TEXT NOT NULL," +
                "LOGIN_ID TEXT NOT NULL, " +
                " COUNT TEXT , " +
                "\tPRIMARY KEY(REPORT_ID,LOGIN_ID,DOMAIN_NAME)" +
                ")");

        // IS_READ holds the text true or false rather than a number; ARRIVAL_TIME is an integer so
        // getNotifications can sort newest first.
        db.execSQL("CREATE TABLE if not exists AdmpNotifications (" +
                "_id INTEGER PRIMARY KEY autoincrement, " +
                "LOGON_NAME TEXT NOT NULL," +
                "MESSAGE TEXT NOT NULL," +
                "TITLE TEXT NOT NULL," +
                "CUSTOM_ATTRIBUTES TEXT NOT NULL," +
                "IS_READ TEXT NOT NULL," +
                "ARRIVAL_TIME INTEGER" +
                ")");

        Log.d("DataBaseHandler", "created report tables");
    }

    /**
     * Builds one user report table named by report. The name is concatenated straight into the
     * SQL, so it has to be a plain table name like those onCreate passes.
     */
    private void createTable(SQLiteDatabase db ,String report){

        // Same user columns as AdmpUserDetails plus ATTRIBUTE_LIST, which saveUsers fills with
        // each entry's raw JSON.
        String createLocalAdUserTableQuery = "CREATE TABLE if not exists "+ report + " (" +
                "_id INTEGER PRIMARY KEY autoincrement, " +
                "OBJECT_GUID TEXT ," +
                "OU_NAME TEXT," +
                "SAM_ACCOUNT_NAME TEXT," +
                "DISTINGUISHED_NAME TEXT," +
                "DISPLAY_NAME TEXT," +
                "SID_STRING TEXT, " +
                "LOGON_NAME TEXT," +
                " DOMAIN_NAME TEXT, " +
                "ATTRIBUTE_LIST TEXT " +
                ")";

        db.execSQL(createLocalAdUserTableQuery);

    }

    /**
     *
     * @param logonName current user logged in
     * Insert notification information into database;
     * if notification key is there in store it will update if not inserts
     */
    public void insertNotification(String logonName, String message, String title, String customAttributes, Boolean isRead, Long arrivalTime){
        String query = "Insert or Replace into AdmpNotifications"
                + " ( LOGON_NAME, MESSAGE, TITLE, CUSTOM_ATTRIBUTES, IS_READ, ARRIVAL_TIME)" +
                " values(?,?,?,?,?,?)";

        // The single insert runs in a transaction, and endTransaction in finally commits only if
        // setTransactionSuccessful was reached, so a failure at any bind leaves no row.
        try {
            database = getDatabase();

            database.beginTransaction();
            Log.d("DataBaseHandler", query);
            SQLiteStatement sqLiteStatement = database.compileStatement(query);

            sqLiteStatement.bindString(1, logonName);
            sqLiteStatement.bindString(2, message);
            sqLiteStatement.bindString(3, title);
            sqLiteStatement.bindString(4, customAttributes);
            // Stored as the text true or false, which deleteReadNotifications,
            // markAllNotificationsRead and getUnreadNotificationCount compare against; a null
            // isRead throws here, the exception is caught, and no row is written.
            sqLiteStatement.bindString(5, isRead.toString());
            // arrivalTime is unboxed for bindLong, so a null value throws and the insert is rolled
            // back.
            sqLiteStatement.bindLong(6, arrivalTime);

            sqLiteStatement.execute();
            database.setTransactionSuccessful();
            Log.d("DataBaseHandler", "Insertion successful");
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if(database != null){
                database.endTransaction();
            }
        }
    }

    /**
     *
     * @param logonName
     * Get all the notifications of the user, newest arrival first
     */
    public Cursor getNotifications(String logonName){
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            // logonName is spliced into the SQL text with each single quote doubled, which keeps
            // it inside the literal: a'b becomes 'a''b'. A null logonName throws inside the try,
            // and null is returned.
            String query = "SELECT * FROM AdmpNotifications WHERE LOGON_NAME = '" +
                    logonName.replace ("'", "''") +
                    "' ORDER BY ARRIVAL_TIME DESC";
            // The cursor comes back open; closing it is up to the caller.
            cursor = database.rawQuery(query,null);
        }
        catch (Exception ex) {
            Log.d("DataBaseHandler", "" + ex.getStackTrace().toString());
        }
        return cursor;
    }

    /*
     * @param logonName
     * Delete all the read notifications for current user
     */
    public void deleteReadNotifications(String logonName) {
        database = getDatabase();
        try {
            // Removes only this user's rows whose IS_READ text is exactly true; unread rows and
            // other users' rows stay.
            database.delete("AdmpNotifications", "IS_READ = ? AND LOGON_NAME = ?",
                    new String[]{"true", logonName});
            Log.d("DataBaseHandler","Read notifications deleted from AdmpNotifications");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * @param logonName
     * Delete all the notifications for current user
     */
    public void deleteNotificationsForUser(String logonName) {
        database = getDatabase();
        try {
            // Removes read and unread rows alike, but only for one user; clearNotifications
            // removes them for every user.
            database.delete("AdmpNotifications", "LOGON_NAME = ?",
                    new String[]{logonName});
            Log.d("DataBaseHandler","All notifications deleted from AdmpNotifications");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * @param id
     * Delete the notification from database by id
     */
    public void deleteNotification(String id){
        try {
            database = getDatabase();
            // id is the _id value as text. SQLite gives the bound text the integer column's
            // affinity when comparing, so "7" removes the row whose _id is 7.
            database.delete("AdmpNotifications", "_id=?", new String[]{id});
            Log.d("DataBaseHandler", "Viewed notification is deleted from DB");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /*
     * @param logonName
     * Mark all the notifications As read for current user
     */
    public void markAllNotificationsRead(String logonName) {
        try {
            database = getDatabase();
            String upadteQuery = "UPDATE AdmpNotifications SET IS_READ='true' WHERE LOGON_NAME = ?";
            Log.d("DataBaseHandler", upadteQuery);
            // The bind argument keeps logonName out of the SQL text; all of the user's rows become
            // true in one statement.
            database.execSQL(upadteQuery, new Object[]{logonName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the writable handle when it is missing or was closed, as happens after
     * deleteRequest, saveRequestObjects or saveRequests. Callers that assign database from here
     * get an open handle or an exception.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        return database;
    }

    /*
     * @param logonName
     * Get count of unread notifications
     */
    public int getUnreadNotificationCount(String logonName) {

        Cursor cursor = null;

        try {
            database = getReadableDatabase();
            Log.d("DataBaseHandler", " Get unread Notifications count called");
            // Counts by loading every matching row and asking the cursor for its size; false is
            // the text written for unread notifications.
            cursor = database.rawQuery("SELECT * FROM AdmpNotifications WHERE IS_READ = ? AND LOGON_NAME = ?", new String[] { "false", logonName });
        }
        catch (Exception ex) {
            Log.d("DataBaseHandler", "" + ex.getStackTrace().toString());
        }

        // A failed query leaves cursor null, which is reported as zero unread.
        if(cursor == null) {
            Log.d("DataBaseHandler", "Unread notifications cursor size:0 cursor null");
            return 0;
        }

        Log.d("DataBaseHandler", "Unread notifications cursor size:" + cursor.getCount());
        return cursor.getCount();
    }

    /*
     * @param customAttribute
     * Mark notifications as read by their custom attributes
     */
    public void markNotificationsReadByAttributes(String customAttribute) {
        try {
            database = getDatabase();
            // Marks every row, whatever its user, whose CUSTOM_ATTRIBUTES text equals the argument
            // exactly.
            String upadteQuery = "UPDATE AdmpNotifications SET IS_READ='true' WHERE CUSTOM_ATTRIBUTES=?";
            Log.d("DataBaseHandler", upadteQuery);
            database.execSQL(upadteQuery, new Object[]{customAttribute});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Cursor getUsersByDomain(String domainName,String reportId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            String table="AdmpUserDetails";
            // Only id 15 maps to AdmpUserDetails; any other id maps to AdmpReport_<id>. A null
            // reportId throws inside the try, and null is returned.
            if(!reportId.equals("15")){
                table="AdmpReport_"+reportId;
            }
            // The domain is a bound argument to LIKE. With no % or _ in it, the whole name must
            // match, ignoring case for ASCII letters, so a.com matches A.COM; % or _ would act as
            // wildcards.
            String selectQuery = "SELECT * FROM " + table
                    + " WHERE DOMAIN_NAME LIKE ?";

            Log.d("DataBaseHandler", " Get All Ad User called" + domainName);

            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] { domainName });

        } catch (Exception ex) {
            Log.d("DataBaseHandler", "" + ex.getStackTrace().toString());
        }
        return cursor;
    }

    public Cursor getComputersByDomain(String domainName,String reportId) {
        Cursor cursor = null;
        // The handle is opened outside the try, so a failure to open reaches the caller; only the
        // table choice and the query are guarded.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        try {
            String dbName="AdmpReport_"+reportId;
            // Here the special id is 210, which maps to AdmpComputerDetails; every other id maps
            // to AdmpReport_<id>.
            if(reportId.equals("210")){
                dbName="AdmpComputerDetails";
            }
            String selectQuery = "SELECT * FROM " + dbName + " WHERE DOMAIN_NAME LIKE ?";
            Log.d("DataBaseHandler", " Get All Ad User called" + domainName);
            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] { domainName });
        } catch (Exception ex) {
            Log.d("DataBaseHandler", "" + ex.getStackTrace().toString());
        }
        return cursor;
    }

    /**
     * Reads one page of computers: its size comes from users.getCount and its start from the
     * offset field, which must be moved through setOffset before each later page.
     */
    public Cursor getComputerPage(DirectoryListData users, String reportId) {

        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        try {
            Log.d("DataBaseHandler", " Get All Ad Computer called" + users.getDomainName());

            if(rowCount ==0){
                rowCount = users.getPageSize();
            }

            String dbName="AdmpReport_"+reportId;
            if(reportId.equals("210")){
                dbName="AdmpComputerDetails";
            }

            // LIMIT and OFFSET are concatenated as numbers, while the domain stays a bound
            // argument. With getCount 25 and offset 50, the cursor holds at most matches 51 to 75.
            String selectQuery = "SELECT * FROM " + dbName
                    + " WHERE DOMAIN_NAME LIKE ? LIMIT " + users.getCount() + " OFFSET " + offset;

            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] {users.getDomainName() });
            // Calling getCount on the cursor runs the query here, so the logged size is the number
            // of rows this page actually returned.
            Log.d("DataBaseHandler","GetAllAdComputer Domain:" + users.getDomainName() + "Sql String : " + selectQuery +
                    " Cursor size:" + cursor.getCount());
        } catch (Exception ex) {
            Log.d("DataBaseHandler", "" + ex.getStackTrace().toString());
        }
        return cursor;
    }

    /**
     * Same paging as getComputerPage, but for users, with 15 as the special table id instead of
     * 210.
     */
    public Cursor getUserPage(DirectoryListData result, String reportid) {

        Cursor cursor = null;

        try {

            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            Log.d("DataBaseHandler", " Get All Ad User called" + result.getDomainName());

            if(rowCount ==0){
                rowCount = result.getPageSize();
            }

            String localAdUser="AdmpUserDetails";

            if(!reportid.equals("15")){
                localAdUser="AdmpReport_"+reportid;
            }

            String selectQuery = "SELECT * FROM " + localAdUser
                    + " WHERE DOMAIN_NAME LIKE ? LIMIT " + result.getCount() + " OFFSET " + offset;

            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] { result.getDomainName() });

            Log.d("DataBaseHandler","GetAllAdUser Domain:" + result.getDomainName() + "Sql String : " +
                    selectQuery + " Cursor size:" + cursor.getCount());

        } catch (Exception ex) {
            Log.d("DataBaseHandler", "" + ex.getStackTrace().toString());
        }
        return cursor;
    }

    /**
     * Takes an Integer, so passing null throws when it is unboxed into the int field; setRowCount
     * below behaves the same way.
     */
    public void setOffset(Integer newOffset){
        this.offset = newOffset;
    }

    public void setRowCount(Integer newRowCount){
        this.rowCount = newRowCount;
    }

    /**
     * Deletes on an exact, case-sensitive DOMAIN_NAME match, unlike the LIKE used by the reads.
     */
    public void deleteDomainRows(String domainName,String reportId) {
        database = getDatabase();
        try {
            String successMessage ="";
            // A null or empty domain skips the delete and only logs, so this method never clears
            // every domain at once.
            if (domainName != null && !"".equals(domainName)) {

                String localAdUser="AdmpUserDetails";

                // Unlike the other table lookups, this one maps both special ids: 15 to users, 210
                // to computers, anything else to AdmpReport_<id>.
                if(reportId.equals("15")){
                    localAdUser="AdmpUserDetails";
                }
                else if(reportId.equals("210")){
                    localAdUser="AdmpComputerDetails";
                }else {
                    localAdUser="AdmpReport_"+reportId;
                }

                database.delete(localAdUser, "DOMAIN_NAME=?", new String[]{domainName});
                successMessage = " DomainName  " + domainName + " matched rwos deleted from " + localAdUser;
            } else {
                successMessage = "While deleting domain name should not be empty or Null ..If it is then it will delete all the rows for all domains";
            }

            Log.d("DataBaseHandler", successMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteRequestsByType(String requestType) {
        try {
            database = getDatabase();
            String successMessage ="";
            // A null or empty request type skips the delete and only logs.
            if (requestType != null && !"".equals(requestType)) {

                database.delete("AdmpWFRequestDetails", "REQUEST_TYPE=?", new String[]{requestType});
                successMessage =" RequesType  " + requestType + " matched rows deleted from AdmpWFRequestDetails";

            } else {
                successMessage = "While deleting request type should not be empty or Null ..If it is then it will delete all the rows for all domain";
            }

            Log.d("DataBaseHandler", successMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteRequestObjects(ObjectPager pager) {
        try {
            database = getDatabase();
            String successMessage ="";

            String requestId = pager.getRequestId();
            // Clears every stored object of the pager's request; a null or empty request id
            // deletes nothing.
            if (requestId != null && !"".equals(requestId)) {

                database.delete("AdmpWFRequestObjectDetails", "REQUEST_ID=?", new String[]{requestId});
                successMessage ="Request Id " +requestId+ " , matched rows deleted from AdmpWFRequestObjectDetails";

            } else {
                successMessage = "While deleting request id should not be empty or Null ..If it is then it will delete all the objects for all requests";
            }

            Log.d("DataBaseHandler", successMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteObjectByGuid(String guid, String reportId) {
        try {
            database = getDatabase();
            String successMessage ="";
            if (guid != null && !"".equals(guid)) {

                String localAdUser="AdmpUserDetails";
                if(!reportId.equals("15")){
                    localAdUser="AdmpReport_"+reportId;
                }

                // delete returns how many rows carried this GUID. More than one can match, because
                // OBJECT_GUID is not unique in these tables.
                int matchedRows = database.delete(localAdUser, "OBJECT_GUID=?", new String[]{guid});

                Log.d("DataBaseHandler", " One user " + guid + " is deleted from " + localAdUser);

                successMessage = " Deleted Rows Count :" + matchedRows;

            } else {
                successMessage = "While deleting object GUID should not be empty or Null ..If it is then it will delete all the rows";
            }

            Log.d("DataBaseHandler", successMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteRequestObject(ServiceRequest ret) {

        try {

            database = getDatabase();

            String successMessage ="";
            // The request id is read before the object id is parsed. If the object id text is not
            // a JSON array, or is an empty one, the exception is caught and nothing is deleted.
            String requestId = ret.getRequestId();

            // getTags gives the id in its ["id"] form; the column holds the id itself.
            String objectuniqueid = new JSONArray(ret.getObjectUniqueId()).getString(0);

            if (requestId != null && !"".equals(requestId)) {

                // Deletes only when both the request id and the object id from getTags match.
                database.delete("AdmpWFRequestObjectDetails", "REQUEST_ID=? AND OBJECT_UNIQUE_ID=?", new String[]{requestId,objectuniqueid});
                successMessage ="Request Id " +requestId +" , object unique id " +objectuniqueid+ " matched rows deleted from AdmpWFRequestObjectDetails";

            } else {
                successMessage = "While deleting request id should not be empty or Null ..If it is then it will delete all the objects for all requests";
            }

            Log.d("DataBaseHandler", successMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteRequest(String requestId) {

        // The handle is fetched outside the try, and the finally closes it even when the id is
        // empty, so the next getDatabase call reopens it.
        database = getDatabase();

        try {

            String successMessage ="";

            if (requestId != null && !"".equals(requestId)) {

                // Removes every row with this request id, since REQUEST_ID is not unique; objects
                // stored in AdmpWFRequestObjectDetails are not touched here.
                int matchedRows = database.delete("AdmpWFRequestDetails", "REQUEST_ID=?", new String[]{requestId});

                Log.d("DataBaseHandler", " One user " + requestId + " is deleted from AdmpWFRequestDetails");

                successMessage = " Deleted Rows Count :" + matchedRows;

            } else {
                successMessage = "While deleting request Id should not be empty or Null ..If it is then it will delete all the rows";
            }

            Log.d("DataBaseHandler", successMessage);

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (database != null) {
                database.close();
            }
        }

    }

    /**
     * Looks up one user by SAM account name and exact domain. Up to 500 rows are fetched, but only
     * the first becomes the result, and null comes back when nothing matches.
     */
    public DirectoryEntry getUserDetails(String query, String reportid, String domainName) {

        database = getDatabase();

        DirectoryEntry userDetails = null;
        Cursor cursor = null;

        try {

            // AdmpUserDetails has no ATTRIBUTE_LIST, so only the report branch requests that
            // column and reads it below.
            if(reportid.equals("15")){
                cursor = database.query("AdmpUserDetails",new String[]{"OBJECT_GUID","OU_NAME","SAM_ACCOUNT_NAME","DISPLAY_NAME",
                                "DISTINGUISHED_NAME","SID_STRING","LOGON_NAME"}, "SAM_ACCOUNT_NAME = ? AND DOMAIN_NAME = ?",
                        new String[]{query, domainName}, null, null, null, "500");
            }else {
                cursor = database.query("AdmpReport_"+reportid,new String[]{"OBJECT_GUID","OU_NAME","SAM_ACCOUNT_NAME","DISPLAY_NAME",
                                "DISTINGUISHED_NAME","SID_STRING","LOGON_NAME","ATTRIBUTE_LIST"}, "SAM_ACCOUNT_NAME = ? AND DOMAIN_NAME = ?",
                        new String[]{query, domainName}, null, null, null, "500");
            }

            if(cursor != null && cursor.moveToFirst()){

                String objectGUID = cursor.getString(cursor.getColumnIndex("OBJECT_GUID"));
                String samAccountName = cursor.getString(cursor.getColumnIndex("SAM_ACCOUNT_NAME"));
                String ouName = cursor.getString(cursor.getColumnIndex("OU_NAME"));
                String displayName = cursor.getString(cursor.getColumnIndex("DISPLAY_NAME"));
                String distinguishedName = cursor.getString(cursor.getColumnIndex("DISTINGUISHED_NAME"));
                String objectSid = cursor.getString(cursor.getColumnIndex("SID_STRING"));
                String userPrincipalName = cursor.getString(cursor.getColumnIndex("LOGON_NAME"));
                // Default attribute JSON for report 15, which stores no attribute list.
                String customAttributes = "{}";

                if(!reportid.equals("15")){
                    customAttributes = cursor.getString(cursor.getColumnIndex("ATTRIBUTE_LIST"));
                }

                Log.d("ListAdapter", "GUID= " + objectGUID +
                        " SamAccountName " + samAccountName +
                        " OUName " + ouName +
                        "displayName " + displayName +
                        " distinguishedName " + distinguishedName +
                        " object sid " + objectSid +
                        "User principalName: " + userPrincipalName);

                userDetails = new DirectoryEntry(objectGUID, ouName, samAccountName, distinguishedName, displayName, objectSid, userPrincipalName ,customAttributes );
            }

        } catch (SQLiteException exception) {
            // Only SQLiteException is caught; a null reportid throws NullPointerException to the
            // caller, and the finally still closes any open cursor.
            exception.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return userDetails;
    }

    /**
     * Computer counterpart of getUserDetails: it matches COMPUTER_NAME and the exact domain,
     * builds a DirectoryUser from the first row, and returns null when no row matches.
     */
    public DirectoryUser getComputerDetails(String query, String reportid, String domainName) {

        database = getDatabase();

        DirectoryUser userDetails = null;
        Cursor cursor = null;

        try {

            if(reportid.equals("210")){
                cursor = database.query("AdmpComputerDetails",
                        new String[]{"OBJECT_GUID", "OU_NAME", "SAM_ACCOUNT_NAME",
                                "DISTINGUISHED_NAME", "COMPUTER_NAME", "SID_STRING"}
                        , "COMPUTER_NAME = ? AND DOMAIN_NAME = ?",
                        new String[]{query, domainName}, null, null, null, "500");
            }else {
                // Report tables lack SAM_ACCOUNT_NAME, so it is left out of this column list; the
                // row reading below does not use it in either branch.
                cursor = database.query("AdmpReport_"+reportid,
                        new String[]{"OBJECT_GUID", "OU_NAME",
                                "DISTINGUISHED_NAME", "COMPUTER_NAME", "SID_STRING"}
                        , "COMPUTER_NAME = ? AND DOMAIN_NAME = ?",
                        new String[]{query, domainName}, null, null, null, "500");
            }

            if(cursor != null && cursor.moveToFirst()){

                String objectGUID = cursor.getString(cursor.getColumnIndex("OBJECT_GUID"));
                String ouName = cursor.getString(cursor.getColumnIndex("OU_NAME"));
                String computerName = cursor.getString(cursor.getColumnIndex("COMPUTER_NAME"));
                String distinguishedName = cursor.getString(cursor.getColumnIndex("DISTINGUISHED_NAME"));
                String objectSid = cursor.getString(cursor.getColumnIndex("SID_STRING"));

                Log.d("ListAdapter", "GUID= " + objectGUID +
                        " OUName " + ouName +
                        "displayName " + computerName +
                        " distinguishedName " + distinguishedName +
                        " object sid " + objectSid);

                // The SAM account name is passed as empty and the attributes as {} for both
                // tables, since ATTRIBUTE_LIST is never selected here.
                userDetails = new DirectoryUser(objectGUID, ouName, "", distinguishedName, computerName,
                        objectSid, "{}" );
            }

        } catch (SQLiteException exception) {
            exception.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return userDetails;
    }


    /**
     * Returns every stored object of the pager's request, unpaged. The request id is bound to
     * LIKE, so % or _ in it would act as wildcards.
     */
    public Cursor getRequestObjects(ObjectPager pager) {

        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;

        try {
           sqLiteDatabase = this.getReadableDatabase();

            String selectQuery = "SELECT * FROM AdmpWFRequestObjectDetails WHERE REQUEST_ID LIKE ?";

            Log.d("DataBaseHandler", "GetAllRequestObject Sql String : " + selectQuery );

            cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] { pager.getRequestId() });

            Log.d("DataBaseHandler","GetAllRequestObject Cursor size : " +cursor.getCount());

        } catch (SQLiteException ex) {
            Log.d("DataBaseHandler", "" +ex.getStackTrace().toString());
        }
        return cursor;
    }

    public Cursor getRequests(WorkflowManager manager) {

        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;

        try {

            sqLiteDatabase = this.getReadableDatabase();

            // The search text is fetched but its value is discarded; the results below are
            // filtered only by request type.
            manager.getSearchText();

            // count is the end row of the current page, not its length, and the LIMIT below starts
            // at row 0, so the cursor holds every page up to the current one. Example: start 20
            // and page size 10 give LIMIT 0, 30.
            int start =  manager.computeRowStart();

            int count = start + manager.getPageSize();

            String query1 = "SELECT * FROM AdmpWFRequestDetails";

            // This unfiltered query only supplies the total size for the log; its cursor is then
            // replaced by the filtered one.
            cursor = sqLiteDatabase.rawQuery(query1 , new String[] {  });

            Log.d("DataBaseHandler","GetAllRequest Cursor size : " +cursor.getCount());

            String selectQuery = "SELECT * FROM AdmpWFRequestDetails WHERE REQUEST_TYPE LIKE ? LIMIT " + "0" + ", " + count;

            String[] whereArgs = { manager.getRequestType() };

            Log.d("DataBaseHandler","GetAllRequest Sql String : " + selectQuery );

            cursor = sqLiteDatabase.rawQuery(selectQuery, whereArgs);

            Log.d("DataBaseHandler","GetAllRequest Cursor size : " +cursor.getCount());

        } catch (SQLiteException ex) {
            Log.d("DataBaseHandler", "" + ex.getStackTrace().toString());
        }

        return cursor;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the listed tables and rebuilds them through onCreate, which discards their cached
        // rows. AdmpReport_29, 201 and 203 are not in this list, so they keep their rows, and the
        // if not exists in onCreate leaves them as they are.
        Log.d("DataBaseHandler","OnUpgrade Called: oldversion" + oldVersion + " new Version :" + newVersion);
        db.execSQL("DROP TABLE IF EXISTS AdmpUserDetails");
        db.execSQL("DROP TABLE IF EXISTS AdmpWFRequestDetails");
        db.execSQL("DROP TABLE IF EXISTS AdmpWFRequestObjectDetails");
        db.execSQL("DROP TABLE IF EXISTS AdmpComputerDetails");
        db.execSQL("DROP TABLE IF EXISTS AdmpReport_2");
        db.execSQL("DROP TABLE IF EXISTS AdmpReport_1");
        db.execSQL("DROP TABLE IF EXISTS AdmpReport_3");
        db.execSQL("DROP TABLE IF EXISTS AdmpReport_5");
        db.execSQL("DROP TABLE IF EXISTS generationIdMapping");
        db.execSQL("DROP TABLE IF EXISTS AdmpNotifications");
        onCreate(db);
    }

    /**
     * Returns false only when an exception was caught. A null argument fails at bindString, is
     * caught, and the transaction rolls back.
     */
    public boolean insertGenerationId(String resportId, String generationId, String domainName,String loginId){
        boolean returnValue = true;
        try {
            database = getDatabase();

            database.beginTransaction();

            // COUNT is not in the column list. REPLACE deletes the old row for the same key before
            // inserting, so the count is null until updateGenerationCount sets it again.
            String query = "Insert or Replace into generationIdMapping " +
                    "( REPORT_ID, GENERATION_ID, DOMAIN_NAME," +
                    "LOGIN_ID) values(?,?,?,?)";

            Log.d("DataBaseHandler", query);

            SQLiteStatement sqLiteStatement = database.compileStatement(query);

            sqLiteStatement.bindString(1, resportId);
            sqLiteStatement.bindString(2, generationId);
            sqLiteStatement.bindString(3, domainName);
            sqLiteStatement.bindString(4, loginId);

            sqLiteStatement.execute();

            database.setTransactionSuccessful();

            Log.d("DataBaseHandler", "Insertion successful");

        } catch (Exception e) {
            e.printStackTrace();
            returnValue = false;
        } finally {
            if(database != null){
                database.endTransaction();
            }
        }
        return returnValue;
    }

    public void updateGenerationCount(String generationId, int count) {
        try {
            database = getDatabase();
            // Matches on GENERATION_ID alone, so every mapping row with that id gets the count,
            // stored as decimal text: 42 becomes "42".
            String upadteQuery = "UPDATE generationIdMapping SET COUNT=? WHERE GENERATION_ID=?";
            Log.d("DataBaseHandler", upadteQuery);
            database.execSQL(upadteQuery, new Object[]{String.valueOf(count), generationId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds generationId and isExists true from the first matching row, or isExists false when
     * there is no match or the lookup throws; a null cursor leaves the object empty.
     */
    public JSONObject getGenerationId(String reportID, String domainName, String loginId) {
        Cursor cursor = null;
        JSONObject jsonObject = new JSONObject();
        try {
            database = getDatabase();

            cursor = database.query("generationIdMapping", null, "REPORT_ID = ? AND " +
                            "DOMAIN_NAME = ? AND LOGIN_ID = ?", new String[]{reportID, domainName, loginId},
                    null, null, null,
                    "50");

            if(cursor != null){
                if(cursor.moveToFirst()) {
                    String generationId = cursor.getString(cursor.getColumnIndex("GENERATION_ID"));
                    jsonObject.put("generationId", generationId);
                    jsonObject.put("isExists", true);
                } else if(!cursor.moveToFirst() || cursor.getCount() == 0){
                    jsonObject.put("isExists", false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                jsonObject.put("isExists", false);
            } catch (JSONException e) {

            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return jsonObject;
    }

    /**
     * Bulk-writes every entry of userData for one report in one transaction. An empty list writes
     * nothing and still returns true.
     */
    public boolean saveUsers(DirectoryListData userData, String reportId) {

        boolean isSaved = false;

        Log.d("DataBaseHandler"," Bulk insertion refresh task started" );

        database = getDatabase();

        try{

            ArrayList<DirectoryEntry> userList = userData.getObjects();

            database.beginTransaction();

            String upsertQuery = "";

            if("15".equals(reportId)) {
                upsertQuery = "Insert or Replace into AdmpUserDetails"
                        + " (OBJECT_GUID, OU_NAME, SAM_ACCOUNT_NAME, DISTINGUISHED_NAME, " +
                        "DISPLAY_NAME, SID_STRING, LOGON_NAME, DOMAIN_NAME) values(?,?,?,?,?,?,?,?)";
            }else {
                upsertQuery = "Insert or Replace into AdmpReport_"+ reportId +
                        " (OBJECT_GUID, OU_NAME, SAM_ACCOUNT_NAME, DISTINGUISHED_NAME, " +
                        "DISPLAY_NAME, SID_STRING, LOGON_NAME, DOMAIN_NAME, ATTRIBUTE_LIST) values(?,?,?,?,?,?,?,?,?)";
            }
            Log.d("DataBaseHandler", upsertQuery);

            SQLiteStatement sqLiteStatement = database.compileStatement(upsertQuery);

            // The statement is compiled once and rebound for each entry. Bindings carry over
            // between executes, so every index in use has to be bound again for each row, as all
            // are here.
            for (int i = 0; i < userList.size(); i++) {

                DirectoryEntry aDirectoryEntry = userList.get(i);

                sqLiteStatement.bindString(1, aDirectoryEntry.getObjectGuid());
                sqLiteStatement.bindString(2, aDirectoryEntry.getOuName());
                sqLiteStatement.bindString(3, aDirectoryEntry.getSamAccountName());
                sqLiteStatement.bindString(4, aDirectoryEntry.getDistinguishedName());
                sqLiteStatement.bindString(5, aDirectoryEntry.getDisplayName());
                sqLiteStatement.bindString(6, aDirectoryEntry.getSidString());
                sqLiteStatement.bindString(7, aDirectoryEntry.getLogonName());
                // Every row gets the list's domain rather than a per-entry one, and this is the
                // value the reads' DOMAIN_NAME filter matches on.
                sqLiteStatement.bindString(8, userData.getDomainName());

                // Index 9 exists only in the report statement; the table 15 insert has eight
                // parameters.
                if(!reportId.equals("15")){
                    sqLiteStatement.bindString(9, aDirectoryEntry.getRawJson());
                }

                sqLiteStatement.execute();
            }

            database.setTransactionSuccessful();
            isSaved = true;
            Log.d("DataBaseHandler"," Bulk insertion refresh task completed" );

        } catch (SQLException e) {
            // Only SQLException is caught. A null field makes bindString throw
            // IllegalArgumentException, which leaves the method, but the finally still ends the
            // transaction and rolls back the rows written so far.
            e.printStackTrace();
            Log.d("DataBaseHandler","" +e.getMessage());
        } finally {
            if(database != null){
                database.endTransaction();
            }
        }

        return isSaved;
    }

    /**
     * Same bulk write as saveUsers, but for computers taken from getUsers, with 210 as the special
     * table id.
     */
    public boolean saveComputers(DirectoryListData userData, String reportId) {

        boolean isSaved = false;

        Log.d("DataBaseHandler"," Bulk insertion refresh task started" );

        database = getDatabase();

        try{

            ArrayList<DirectoryUser> userList = userData.getUsers();

            database.beginTransaction();

            String upsertQuery = "";

            if(reportId.equals("210")) {
                upsertQuery = "Insert or Replace into AdmpComputerDetails"
                        + " (OBJECT_GUID, OU_NAME, SAM_ACCOUNT_NAME, DISTINGUISHED_NAME, " +
                        "COMPUTER_NAME, SID_STRING, DOMAIN_NAME) values(?,?,?,?,?,?,?)";
            }else {
                upsertQuery = "Insert or Replace into AdmpReport_"+ reportId +
                        " (OBJECT_GUID, OU_NAME, DISTINGUISHED_NAME, COMPUTER_NAME, " +
                        "SID_STRING, DOMAIN_NAME, ATTRIBUTE_LIST) values(?,?,?,?,?,?,?)";
            }
            Log.d("DataBaseHandler", upsertQuery);

            SQLiteStatement sqLiteStatement = database.compileStatement(upsertQuery);

            for (int i = 0; i < userList.size(); i++) {

                DirectoryUser aDirectoryEntry = userList.get(i);

                // These six binds follow the report table's column order: GUID, OU, DN, computer
                // name, SID, domain.
                sqLiteStatement.bindString(1, aDirectoryEntry.getObjectGuid());
                sqLiteStatement.bindString(2, aDirectoryEntry.getOuName());
                sqLiteStatement.bindString(3, aDirectoryEntry.getDistinguishedName());
                sqLiteStatement.bindString(4, aDirectoryEntry.getComputerName());
                sqLiteStatement.bindString(5, aDirectoryEntry.getSidString());
                sqLiteStatement.bindString(6, userData.getDomainName());

                // the computer table has a SAM_ACCOUNT_NAME column, so its values are bound again in its own order
                if(reportId.equals("210")) {
                    sqLiteStatement.bindString(1, aDirectoryEntry.getObjectGuid());
                    sqLiteStatement.bindString(2, aDirectoryEntry.getOuName());
                    sqLiteStatement.bindString(3, aDirectoryEntry.getSamAccountName());
                    sqLiteStatement.bindString(4, aDirectoryEntry.getDistinguishedName());
                    sqLiteStatement.bindString(5, aDirectoryEntry.getComputerName());
                    sqLiteStatement.bindString(6, aDirectoryEntry.getSidString());
                    sqLiteStatement.bindString(7, userData.getDomainName());
                } else {
                    // Index 7 of the report insert is ATTRIBUTE_LIST, filled with the entry's raw
                    // JSON.
                    sqLiteStatement.bindString(7, aDirectoryEntry.getRawJson());
                }

                sqLiteStatement.execute();
            }

            database.setTransactionSuccessful();
            Log.d("DataBaseHandler"," Bulk insertion refresh task completed" );
            isSaved = true;

        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("DataBaseHandler","" +e.getMessage());
        } finally {
            if(database != null){
                database.endTransaction();
            }
        }

        return isSaved;
    }

    public void clearNotifications() {
        try {
            database = getDatabase();
            // Removes notifications for every user at once, unlike deleteNotificationsForUser.
            database.execSQL("delete from AdmpNotifications");
            Log.d("DataBaseHandler", "Old Instance's Notification messages are deleted from DB");
        } catch (Exception ex) {
            Log.d("DataBaseHandler", "" + ex.getStackTrace().toString());
        }
    }

    /**
     * Stores each JSONObject of the pager under the pager's request id, keeping its full JSON text
     * in OBJECT_DETAILS. The list is raw, so an element that is not a JSONObject fails the cast
     * and is handled by the general catch.
     */
    public boolean saveRequestObjects(ObjectPager pager) {

        boolean isSaved = false;

        Log.d("DataBaseHandler"," Bulk insertion refresh task started" );

        try{

            database = getDatabase();

            ArrayList objectList = pager.getObjects();

            database.beginTransaction();


            String upsertQuery = "Insert or Replace into AdmpWFRequestObjectDetails"
                    + " (REQUEST_ID, OBJECT_UNIQUE_ID, OBJECT_DETAILS) values(?,?,?)";


            SQLiteStatement sqLiteStatement = database.compileStatement(upsertQuery);

            for (int i = 0; i < objectList.size(); i++) {

                JSONObject aObject = (JSONObject) objectList.get(i);

                sqLiteStatement.bindString(1, pager.getRequestId());
                sqLiteStatement.bindString(2, aObject.getString("OBJECT_UNIQUE_ID"));
                sqLiteStatement.bindString(3, aObject.toString());

                sqLiteStatement.execute();
            }

            database.setTransactionSuccessful();

            Log.d("DataBaseHandler"," Bulk insertion refresh task completed" );

            isSaved = true;

        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("DataBaseHandler","" +e.getMessage());
        } catch (Exception e) {
            // Any non-SQL failure, such as a JSONException from a missing OBJECT_UNIQUE_ID, reports
            // false, since setTransactionSuccessful was not reached and endTransaction rolls
            // back the rows written so far.
            e.printStackTrace();
            isSaved = false;
        } finally {
            if(database != null){
                database.endTransaction();
                // Closing the helper also closes the shared handle; getDatabase reopens it on its
                // next use.
                this.close();
            }
        }

        return isSaved;
    }

    /**
     * Writes each ServiceRequest as one row in a single transaction and then closes the helper.
     * Only SQLException is caught, so a null field reaches the caller after the rollback in
     * finally.
     */
    public boolean saveRequests(WorkflowManager result) {

        boolean isSaved = false;

        try {

            database = getDatabase();


            ArrayList<ServiceRequest> requestArray = result.getRequests();

            database.beginTransaction();

            String upsertQuery = "Insert or Replace into AdmpWFRequestDetails"
                    + " (REQUEST_ID, SUBJECT, CREATED_ON," +
                    " CREATED_BY, REQUEST_TYPE, WORKFLOW_STATUS, REQUEST_STATUS) values(?,?,?,?,?,?,?)";

            SQLiteStatement sqLiteStatement = database.compileStatement(upsertQuery);

            for (int i = 0; i < requestArray.size(); i++) {

                ServiceRequest aServiceRequest = requestArray.get(i);

                sqLiteStatement.bindString(1, aServiceRequest.getRequestId());
                sqLiteStatement.bindString(2, aServiceRequest.getSubject());
                sqLiteStatement.bindString(3, aServiceRequest.getCreationTime());
                sqLiteStatement.bindString(4, aServiceRequest.getRequester());
                sqLiteStatement.bindString(5, aServiceRequest.getRequestType());
                sqLiteStatement.bindString(6, aServiceRequest.getWorkflowStatus());
                sqLiteStatement.bindString(7, aServiceRequest.getStatus());

                sqLiteStatement.execute();

            }

            database.setTransactionSuccessful();

            isSaved = true;

        } catch (SQLException e) {

            e.printStackTrace();

            Log.d("DataBaseHandler","" +e.getMessage());

        } finally {

            if(database != null){
                database.endTransaction();
                this.close();
            }
        }

        return isSaved;
    }
}
