/*
 * Stores the analytics library's records in one SQLite database taken from DataManager, and reads
 * them back as upload batches. Insert helpers stamp each API, session, event, screen, crash and
 * non-fatal row with the current device id and valid user id. The sync builders read up to 200
 * rows for one device and user pair. They wrap the rows in a SyncModel with the id of the last row
 * included, and the range deletes can then drop rows up to that id. Batch inserts run in one
 * transaction and return the first and last new row ids as a Range. Other helpers keep the device
 * info, user info, cross-promotion, tracked API and ticket tables, and every cursor is closed
 * through closeQuietly in a finally block.
 */
package com.zoho.zanalytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zoho.zanalytics.crosspromotion.AppItemData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DataWrapper {

    /**
     * Inserts each Api whose start and end times are both non-zero and returns the first and last
     * new row ids as strings. With an empty list, or only calls that have a zero time, both ends
     * stay "-1". Example: three valid calls stored as rows 41, 42 and 43 give Range("41", "43").
     */
    static Range<String, String> insertApis(List<Api> list){
        String start_id = "-1";
        String end_id = "-1";
        try {
            DataManager dataManager = DataManager.getInstance();
            SQLiteDatabase sqLiteDatabase = dataManager.getDatabase();
            // endTransaction in the finally rolls back every row of this call unless
            // setTransactionSuccessful was reached first.
            sqLiteDatabase.beginTransaction();
            try {
            for(Api api : list) {
                // A call missing either timestamp is not stored at all; getApiSyncModel also
                // deletes such rows if any are in the table.
                if (api.startTime != 0 && api.endTime != 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("d_id", BasicInfo.getDeviceId());
                    contentValues.put("u_id", UInfoProcessor.getValidUserId());
                    contentValues.put("apiinfo", api.toJson().toString());
                    // SQLiteDatabase.insert returns -1 when it fails. So if the first insert
                    // fails, start_id is "-1" again and the next row is taken as the start.
                    if (start_id.equals("-1")) {
                        start_id = String.valueOf(sqLiteDatabase.insert("api", null, contentValues));
                        // a single inserted row is both the start and the end of the range
                        end_id = start_id;
                    } else {
                        end_id = String.valueOf(sqLiteDatabase.insert("api", null, contentValues));
                    }
                }
            }
            // Only reached when every insert went through; if an exception skips it, the catch
            // below logs it and returns whatever range was built so far.
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return new Range<>(start_id,end_id);
    }

    /**
     * Passing "-1" for both bounds makes deleteApisInRange drop every api row of this device and
     * user pair.
     */
    static void deleteApis(String d_id,String u_id){
        deleteApisInRange("-1", "-1",d_id,u_id);
    }

    /**
     * Deletes the pair's api rows with _id up to and including at_id. An at_id of "-1" widens this
     * to all rows of the pair, and "-1" is what getApiSyncModel sets as lastId when it accepts no
     * row.
     */
    static void deleteApisUpTo(String at_id,String d_id,String u_id){
        deleteApisInRange("-1", at_id,d_id,u_id);
    }

    /**
     * Builds the WHERE clause from whichever bounds are set, with "-1" meaning unbounded. Both
     * "-1" deletes the whole pair, one set bound gives a one-sided limit, and two set bounds give
     * an inclusive range. Example: ("12", "-1") adds "_id >= 12", ("-1", "30") adds "_id <= 30",
     * and ("12", "30") adds both.
     */
    static void deleteApisInRange(String start_id, String end_id,String d_id,String u_id){
        SQLiteDatabase sqLiteDatabase = DataManager.getInstance().getDatabase();
        // The ids are matched with LIKE, so a % or _ in a bound id acts as a pattern character;
        // the sync queries compare with = instead.
        String whereClause = "d_id like ? AND u_id like ?";
        String[] whereArgs;
        if(start_id.equals("-1") && end_id.equals("-1")){
            whereArgs = new String[]{d_id, u_id};
        }else if(start_id.equals("-1") || end_id.equals("-1")){
            if(!start_id.equals("-1")){
                whereClause = whereClause + " AND _id >= ?";
                whereArgs = new String[]{d_id, u_id, start_id};
            }else{
                whereClause = whereClause + " AND _id <= ?";
                whereArgs = new String[]{d_id, u_id, end_id};
            }
        }else{
            whereClause = whereClause + " AND _id >= ? AND _id <= ?";
            whereArgs =  new String[]{d_id, u_id, start_id, end_id};
        }
        sqLiteDatabase.delete("api", whereClause, whereArgs);
    }

    /**
     * Deletes one api row of the pair, or every row of the pair when _id is "-1". getApiSyncModel
     * calls this for the rows it rejects while its own cursor is still open.
     */
    static void deleteApiById(String _id,String d_id,String u_id){
        String whereClause = "d_id like ? AND u_id like ?";
        String [] whereArgs;
        if(!_id.equals("-1")){
            whereClause = whereClause + "AND _id = ?";
            whereArgs = new String[]{d_id, u_id, _id};
        }else{
            whereArgs = new String[]{d_id, u_id};
        }
        DataManager.getInstance().getDatabase().delete("api", whereClause, whereArgs);
    }

    /**
     * Builds the next api upload batch for one device and user pair from at most 200 rows. Each
     * row is parsed and checked. A row without an api id is matched to a tracked API, and rows
     * that fail any of these steps are deleted from the table. Accepted rows are appended until
     * the Validator rejects the growing array, and the last accepted _id goes into the SyncModel.
     * Returns null when the pair has no rows or the query fails.
     */
    static SyncModel getApiSyncModel(String d_id,String u_id){
        SyncModel syncModel = null;
        Cursor cursor = null;
        try{
            // The row limit is passed as the string "200". No ORDER BY is given, so the batch
            // takes rows in whatever order SQLite returns them.
            cursor = DataManager.getInstance().getDatabase().query("api", null, "d_id = ? AND u_id = ? " , new String[]{d_id ,u_id},null, null, null, String.valueOf(200));
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                syncModel = new SyncModel();
                // This starts at "-1", not null like the other builders; with no row accepted
                // "-1" is the value that reaches setLastId.
                String last_at_id = "-1";
                JSONArray jsonArray = new JSONArray();
                List<JSONObject> internalApiList = new ArrayList<>();
                // Inside this do-while, continue jumps to cursor.moveToNext(), so after a row is
                // deleted and skipped the loop still moves on.
                do{
                    try {
                        JSONObject apiObject = new JSONObject(cursor.getString(cursor.getColumnIndex("apiinfo")));
                        Api api = new Api();
                        api.fromJson(apiObject);
                        // The url and query are joined only for the header check. A missing url
                        // counts as empty and a missing query adds nothing. Example: url "/a" with
                        // query "x=1" is checked as "/a?x=1".
                        String apiUrl = "";
                        if(api.url!=null){
                            apiUrl = api.url;
                        }
                        if(api.query!=null){
                            apiUrl = apiUrl + "?" +api.query;
                        }
                        HashMap<String, String> fielsToValiadte = new HashMap<>();
                        fielsToValiadte.put("url", apiUrl);
                        fielsToValiadte.put("method", (api.method));
                        boolean isValidApi = Validator.instance.isValidHeaders(fielsToValiadte);

                        // A row that fails the header check is removed from the table, not just
                        // left out of this batch, so it is not offered again.
                        if(!isValidApi){
                            String apiId = cursor.getString(cursor.getColumnIndex("_id"));
                            deleteApiById(apiId, d_id, u_id);
                            continue;
                        }

                        // A row with a zero start or end time is deleted and skipped the same way.
                        if(api.startTime==0 || api.endTime==0){
                            String apiId = cursor.getString(cursor.getColumnIndex("_id"));
                            deleteApiById(apiId, d_id, u_id);
                            continue;
                        }

                        JSONObject effectiveApiObj = null;

                        // When apiId is 0, the id is looked up from the url and the parsed query
                        // among the tracked APIs, and a call that matches none is deleted. The
                        // found id is parsed as a long. A non-numeric id throws, and the catch
                        // below skips that row without sending or deleting it.
                        if(api.apiId == 0){
                            String effectiveApiId = ApiTrackingValidator.instance2.findApiIdForUrl(api.url, ApiTracker.parseQueryString(api.query));
                            if(effectiveApiId==null){
                                String apiId = cursor.getString(cursor.getColumnIndex("_id"));
                                deleteApiById(apiId, d_id, u_id);
                                continue;
                            }
                            api.apiId = Long.parseLong(effectiveApiId);
                            effectiveApiObj = api.toSyncJson();
                            internalApiList.add(effectiveApiObj);
                        }else{
                            effectiveApiObj = api.toSyncJson();
                            internalApiList.add(effectiveApiObj);
                        }

                        // The object is added to jsonArray before the check so the Validator sees
                        // the batch as it would be sent. jsonArray is not cleaned after a
                        // rejection because it is rebuilt from internalApiList once the loop ends.
                        jsonArray.put(effectiveApiObj);
                        if (Validator.instance.isValidField("apiBody", jsonArray.toString())) {
                            last_at_id = cursor.getString(cursor.getColumnIndex("_id"));
                        } else {
                            // A first row that is over the limit on its own becomes the last id,
                            // so only it is dropped and the rows after it still sync.
                            if (last_at_id.equals("-1")) {
                                internalApiList.remove(effectiveApiObj);
                                last_at_id = cursor.getString(cursor.getColumnIndex("_id"));
                                break;
                            } else {
                                // The rejected row and all rows after it stay in the table for a
                                // later batch.
                                internalApiList.remove(effectiveApiObj);
                                break;
                            }
                        }
                    }
                    catch (Exception e){ }
                }while(cursor.moveToNext());
                // Rebuilding from the accepted list leaves out the object that was removed after a
                // failed check.
                jsonArray = new JSONArray(internalApiList);
                syncModel.setData(jsonArray);
                // When every row is rejected or fails, this is still "-1" and the data array is
                // empty.
                syncModel.setLastId(last_at_id);
                syncModel.setDeviceId(d_id);
                syncModel.setUserId(u_id);
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return syncModel;
    }

    /**
     * Stores the session's string form with the current device and user ids. Returns the new row
     * id cast to int, or -1 when the insert fails or throws.
     */
    static int insertSession(Session session){
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("d_id", BasicInfo.getDeviceId());
            contentValues.put("u_id", UInfoProcessor.getValidUserId());
            contentValues.put("sessioninfo", session.toString());
            return (int)DataManager.getInstance().getDatabase().insert("session", null, contentValues);
        }
        catch(Exception e){
            Utils.logThrowable(e);
        }
        return -1;
    }

    /**
     * Deletes by _id alone, with no device or user filter; errors reach the caller.
     */
    static void deleteSession(String _id){
        DataManager.getInstance().getDatabase().delete("session", "_id = ?", new String[]{_id});
    }

    /**
     * Deletes the pair's session rows with _id up to and including the given one. A null id
     * deletes every session of the pair, and null is what getSessionSyncModel returns as lastId
     * when no row is accepted.
     */
    static void deleteSessionsUpTo(String _id,String d_id,String u_id){
        String whereClause = "d_id like ? AND u_id like ?";
        String[] whereArgs;
        if(_id!=null){
            whereClause = whereClause + " AND _id <= ?";
            whereArgs = new String[]{d_id, u_id, _id};
        }else{
            whereArgs =  new String[]{d_id, u_id};
        }
        DataManager.getInstance().getDatabase().delete("session", whereClause, whereArgs);
    }

    /**
     * Batches up to 200 session rows for the pair while the Validator accepts the growing
     * "sessionBody" array, stopping at the first rejected row. There is no per-row validation and
     * nothing is deleted here. Unlike the api, event and screen builders, a first row rejected on
     * its own is not marked as the last id, so last_at_id stays null and the data is empty.
     */
    static SyncModel getSessionSyncModel(String d_id,String u_id){
        SyncModel syncModel = null;
        String last_at_id = null;
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("session", null, "d_id = ? AND u_id = ? " , new String[]{d_id, u_id},null, null, null, String.valueOf(200));
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                syncModel = new SyncModel();
                JSONArray jsonArray = new JSONArray();
                List<JSONObject> internalSessionList = new ArrayList<>();
                do{
                    try {
                        JSONObject sessionObject = new JSONObject(cursor.getString(cursor.getColumnIndex("sessioninfo")));
                        internalSessionList.add(sessionObject);
                        jsonArray.put(sessionObject);
                        if(Validator.instance.isValidField("sessionBody", jsonArray.toString())){
                            last_at_id = cursor.getString(cursor.getColumnIndex("_id"));
                        }else{
                            internalSessionList.remove(sessionObject);
                            break;
                        }
                    }
                    catch (Exception e){}
                }while(cursor.moveToNext());
                jsonArray = new JSONArray(internalSessionList);
                syncModel.setData(jsonArray);
                syncModel.setLastId(last_at_id);
                syncModel.setDeviceId(d_id);
                syncModel.setUserId(u_id);
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return syncModel;
    }

    /**
     * Writes one device info row from the getters. jp_id is not set here; in this class only
     * updateDInfoJpId writes it.
     */
    static int insertDInfo(DInfo dInfo) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("udid", dInfo.getUdid());
            contentValues.put("osversion", dInfo.getOsVersion());
            contentValues.put("libversion", dInfo.getLibVersion());
            contentValues.put("apprelease", dInfo.getAppRelease());
            contentValues.put("appversion", dInfo.getAppVersion());
            contentValues.put("serviceprovider", dInfo.getServiceProvider());
            return  (int)DataManager.getInstance().getDatabase().insert("dinfo", null, contentValues);
        }
        catch(Exception e){
            Utils.logThrowable(e);
        }
        return -1;
    }

    /**
     * Returns every dinfo row, or null (not an empty list) when the table is empty or the read
     * fails. Platform, device name, device type and user id are not read from the row. They are
     * filled from constants and Utils calls at read time.
     */
    static ArrayList<DInfo> getAllDInfos() {
        ArrayList<DInfo> dInfoList = null;
        Cursor cursor = null;
        try{
            String selectQuery = "select * from dinfo";
            cursor = DataManager.getInstance().getDatabase().rawQuery(selectQuery, null);
            if(cursor!=null && cursor.getCount()>0) {
                dInfoList = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    DInfo dInfo = new DInfo();
                    dInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    dInfo.setUdid(cursor.getString(cursor.getColumnIndex("udid")));
                    dInfo.setAppRelease(cursor.getString(cursor.getColumnIndex("apprelease")));
                    dInfo.setAppVersion(cursor.getString(cursor.getColumnIndex("appversion")));
                    dInfo.setLibVersion(cursor.getString(cursor.getColumnIndex("libversion")));
                    dInfo.setOsVersion(cursor.getString(cursor.getColumnIndex("osversion")));
                    dInfo.setServiceProvider(cursor.getString(cursor.getColumnIndex("serviceprovider")));
                    dInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
                    dInfo.setPlatform("android");
                    dInfo.setDeviceName(Utils.getDeviceName());
                    dInfo.setDeviceType(Utils.isTablet() ? "tab" : "phone");
                    dInfo.setUserId(Utils.getUserId());
                    dInfoList.add(dInfo);
                } while (cursor.moveToNext());
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return dInfoList;
    }

    /**
     * Looks up one device info row by _id and fills it the same way getAllDInfos does. Returns
     * null when no row matches or the read fails.
     */
    static DInfo getDInfo(String _id){
        Cursor cursor = null;
        DInfo dInfo = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("dinfo", null, "_id = ?" , new String[]{_id},null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                dInfo = new DInfo();
                dInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                dInfo.setUdid(cursor.getString(cursor.getColumnIndex("udid")));
                dInfo.setAppRelease(cursor.getString(cursor.getColumnIndex("apprelease")));
                dInfo.setAppVersion(cursor.getString(cursor.getColumnIndex("appversion")));
                dInfo.setLibVersion(cursor.getString(cursor.getColumnIndex("libversion")));
                dInfo.setOsVersion(cursor.getString(cursor.getColumnIndex("osversion")));
                dInfo.setServiceProvider(cursor.getString(cursor.getColumnIndex("serviceprovider")));
                dInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
                dInfo.setPlatform("android");
                dInfo.setDeviceName(Utils.getDeviceName());
                dInfo.setDeviceType(Utils.isTablet() ? "tab" : "phone");
                dInfo.setUserId(Utils.getUserId());
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return dInfo;
    }

    /**
     * Sets jp_id on the dinfo row with this _id. Errors are logged and the call returns normally.
     */
    static void updateDInfoJpId(String dInfoId, String jpId) {
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("jp_id", jpId);
            DataManager.getInstance().getDatabase().update("dinfo", contentValues, "_id = ?", new String[]{dInfoId});
        }catch(Exception e){
            Utils.logThrowable(e);
        }
    }

    /**
     * Inserts all app items in one transaction. Existing rows are kept, so only clearAppItems
     * removes earlier items.
     */
    static void insertAppItems(ArrayList<AppItemData> list){
        try{
            SQLiteDatabase sqLiteDatabase = DataManager.getInstance().getDatabase();
            sqLiteDatabase.beginTransaction();
            try {
            for(AppItemData itemData : list ){
                ContentValues values = new ContentValues();
                values.put("zennonix_id", itemData.getZennonixId());
                values.put("appname", itemData.getAppName());
                values.put("appdesc", itemData.getAppDesc());
                values.put("appicon", itemData.getAppIcon());
                values.put("appidentifier", itemData.getAppIdentifier());
                values.put("apptype", itemData.getAppType());
                // A failed insert returns -1 without throwing, so that item is missing while the
                // other items still commit.
                sqLiteDatabase.insert("crosspromotion", null, values);
            }
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    /**
     * A null WHERE clause deletes every row of the table.
     */
    static void clearAppItems(){
        try {
            DataManager.getInstance().getDatabase().delete("crosspromotion", null, null);
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    /**
     * Reads all cross-promotion rows. Returns an empty list, never null, when there are none or
     * the read fails.
     */
    static ArrayList<AppItemData> getAppItems() {
        ArrayList<AppItemData> appsList = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("crosspromotion", null, null, null, null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    AppItemData appItemData = new AppItemData();
                    appItemData.setZennonixId(cursor.getString(cursor.getColumnIndex("zennonix_id")));
                    appItemData.setAppName(cursor.getString(cursor.getColumnIndex("appname")));
                    appItemData.setAppDesc(cursor.getString(cursor.getColumnIndex("appdesc")));
                    appItemData.setAppIcon(cursor.getString(cursor.getColumnIndex("appicon")));
                    appItemData.setAppIdentifier(cursor.getString(cursor.getColumnIndex("appidentifier")));
                    appItemData.setAppType(cursor.getInt(cursor.getColumnIndex("apptype")));
                    appsList.add(appItemData);
                }while(cursor.moveToNext());
            }
        }catch (Exception e) {
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return appsList;
    }

    /**
     * Sets jp_id on each uinfo row whose emailid equals emailId exactly.
     */
    static void updateUInfoJpId(String emailId, String jpId) {
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("jp_id", jpId);
            DataManager.getInstance().getDatabase().update("uinfo", contentValues, "emailid = ?", new String[]{emailId});
        }catch(Exception e){
            Utils.logThrowable(e);
        }
    }

    /**
     * Matches emailid with LIKE against the given UInfo's email and returns a new UInfo filled
     * from the first matching row. The argument itself is not changed. Returns null when nothing
     * matches.
     */
    static UInfo getUInfoByEmail(UInfo uInfo) {
        Cursor cursor = null;
        UInfo userInfo = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, "emailid like ?" , new String[]{uInfo.getEmailId()},null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                userInfo = new UInfo();
                userInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                userInfo.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
                userInfo.setDclIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
                userInfo.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
                userInfo.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
                userInfo.setAnonymous(cursor.getString(cursor.getColumnIndex("anonymous")));
                userInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
                userInfo.setDontTrack(cursor.getString(cursor.getColumnIndex("donttrack")));
                userInfo.setShouldSendCrash(cursor.getString(cursor.getColumnIndex("should_send_crash")));
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return userInfo;
    }

    /**
     * Returns the first row whose iscurrent is "1", with the current flag set. Returns null when
     * no user is current or the read fails.
     */
    static UInfo getCurrentUInfo(){
        Cursor cursor = null;
        UInfo userInfo = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, "iscurrent = ?" , new String[]{"1"},null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                userInfo = new UInfo();
                userInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                userInfo.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
                userInfo.setDclIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
                userInfo.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
                userInfo.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
                userInfo.setAnonymous(cursor.getString(cursor.getColumnIndex("anonymous")));
                userInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
                userInfo.setDontTrack(cursor.getString(cursor.getColumnIndex("donttrack")));
                userInfo.setShouldSendCrash(cursor.getString(cursor.getColumnIndex("should_send_crash")));
                userInfo.setCurrent(true);
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return userInfo;
    }

    /**
     * Looks up a user by the integer _id passed as a string. Returns null when no row matches.
     */
    static UInfo getUInfoById(String u_id){
        Cursor cursor = null;
        UInfo userInfo = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, "_id = ?" , new String[]{u_id},null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                userInfo = new UInfo();
                userInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                userInfo.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
                userInfo.setDclIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
                userInfo.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
                userInfo.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
                userInfo.setAnonymous(cursor.getString(cursor.getColumnIndex("anonymous")));
                userInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
                userInfo.setDontTrack(cursor.getString(cursor.getColumnIndex("donttrack")));
                userInfo.setShouldSendCrash(cursor.getString(cursor.getColumnIndex("should_send_crash")));
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return userInfo;
    }

    /**
     * Reads the user row as a ZAnalyticsUser and turns the stored strings into booleans with
     * Boolean.parseBoolean. That call gives true only for "true" in any letter case, and false for
     * null or any other text.
     */
    static ZAnalyticsUser getUserByEmail(String emailId){
        Cursor cursor = null;
        ZAnalyticsUser user = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, "emailid = ?" , new String[]{emailId},null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                user = new ZAnalyticsUser();
                user.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
                user.setDclIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
                user.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
                user.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
                user.setAnonymous(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("anonymous"))));
                // tracking is enabled unless the "donttrack" flag is set
                user.setTrackingEnabled(!Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("donttrack"))));
                user.setShouldSendCrash(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("should_send_crash"))));
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return user;
    }

    /**
     * Writes "true" or "false" into synced for this email; a null email is replaced before it is
     * bound. Returns false only when something throws. It doesn't check that any row matched.
     */
    static boolean updateSynced(String emailId, boolean synced){
        boolean isUpdated = false;
        try{
            if(emailId==null){
                emailId = "";
            }
            ContentValues values = new ContentValues();
            values.put("synced",String.valueOf(synced));
            DataManager dataManager = DataManager.getInstance();
            SQLiteDatabase sqLiteDatabase = dataManager.getDatabase();
            sqLiteDatabase.update("uinfo", values, "emailid = ?", new String[]{emailId});
            isUpdated= true;
        }catch(Exception e){
            isUpdated = false;
        }
        return isUpdated;
    }

    /**
     * Returns the raw synced text of the first row with this email, or null when no row has it.
     */
    static String getSyncedByEmail(String emailId){
        Cursor cursor = null;
        String synced = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, "emailid = ?" , new String[]{emailId},null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                synced = cursor.getString(cursor.getColumnIndex("synced"));
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return synced;
    }

    /**
     * Returns the stored anonymous text unchanged, or null when no row matches.
     */
    static String getAnonymousByEmail(String emailId){
        Cursor cursor = null;
        String anonymous = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, "emailid = ?" , new String[]{emailId},null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                anonymous = cursor.getString(cursor.getColumnIndex("anonymous"));
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return anonymous;
    }

    /**
     * Updates the anonymous column first, then the in-memory current user. If that second step
     * throws, the method returns false even though the row was already updated.
     */
    static boolean updateAnonymous(String emailId, String anonymous){
        try{
            if(emailId==null){
                emailId = "";
            }
            ContentValues values = new ContentValues();
            values.put("anonymous", anonymous);
            DataManager dataManager = DataManager.getInstance();
            SQLiteDatabase sqLiteDatabase = dataManager.getDatabase();
            sqLiteDatabase.update("uinfo", values, "emailid = ?", new String[]{emailId});
            UInfoProcessor.getCurrentUser().setAnonymous(anonymous);
            return true;
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Stores "0" in iscurrent for this email. Returns false only when an exception is thrown.
     */
    static boolean clearCurrentUInfo(String emailId){
        try{
            if(emailId==null){
                emailId = "";
            }
            ContentValues values = new ContentValues();
            values.put("iscurrent", "0");
            DataManager.getInstance().getDatabase().update("uinfo", values, "emailid = ? ", new String[]{emailId});
            return true;
        }catch(Exception e){
            Utils.logThrowable(e);
            return false;
        }
    }

    /**
     * Returns users whose synced column is the string "false". In this class only updateSynced
     * writes that value, and insertUInfo writes "true". Returns an empty list when none match.
     */
    static ArrayList<UInfo> getUnsyncedUInfos(){
        ArrayList<UInfo> uInfoList = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, "synced = ? ", new String[]{"false"},null, null, null,null);
            if(cursor!=null && cursor.getCount()>0){
                // No moveToFirst is needed: a new cursor starts before the first row, so
                // moveToNext visits each row once.
                while (cursor.moveToNext()) {
                    UInfo userInfo = new UInfo();
                    userInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    userInfo.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
                    userInfo.setDclIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
                    userInfo.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
                    userInfo.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
                    userInfo.setAnonymous(cursor.getString(cursor.getColumnIndex("anonymous")));
                    userInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
                    userInfo.setDontTrack(cursor.getString(cursor.getColumnIndex("donttrack")));
                    userInfo.setShouldSendCrash(cursor.getString(cursor.getColumnIndex("should_send_crash")));
                    // A null iscurrent throws here. The outer catch then logs it, and the list
                    // holds only the users read before that row.
                    if(cursor.getString(cursor.getColumnIndex("iscurrent")).equals("1")){
                        userInfo.setCurrent(true);
                    }else{
                        userInfo.setCurrent(false);
                    }
                    uInfoList.add(userInfo);
                }
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return uInfoList;
    }

    /**
     * Returns every user row with the current flag left unset, or an empty list.
     */
    static ArrayList<UInfo> getAllUInfos(){
        ArrayList<UInfo> uInfoList = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("uinfo", null, null, null,null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                while (cursor.moveToNext()) {
                    UInfo userInfo = new UInfo();
                    userInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    userInfo.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
                    userInfo.setDclIsPfx(cursor.getString(cursor.getColumnIndex("dclispfx")));
                    userInfo.setDclPfx(cursor.getString(cursor.getColumnIndex("dclpfx")));
                    userInfo.setDclBd(cursor.getString(cursor.getColumnIndex("dclbd")));
                    userInfo.setAnonymous(cursor.getString(cursor.getColumnIndex("anonymous")));
                    userInfo.setJpId(cursor.getString(cursor.getColumnIndex("jp_id")));
                    userInfo.setDontTrack(cursor.getString(cursor.getColumnIndex("donttrack")));
                    userInfo.setShouldSendCrash(cursor.getString(cursor.getColumnIndex("should_send_crash")));
                    uInfoList.add(userInfo);
                }
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return uInfoList;
    }

    /**
     * Moves the current flag to the user with this email. Every row whose iscurrent is like "1" is
     * cleared first. The matching row is then set, and its anonymous, donttrack and
     * should_send_crash values are copied from userInfo. Boolean ContentValues are bound as 1 and
     * 0. The two updates are not in one transaction. If no row matches the email, the old current
     * user is still cleared and the re-read returns null.
     */
    static UInfo setCurrentUInfo(UInfo userInfo){
        try{
            ContentValues valuesAllCurrentFalse = new ContentValues();
            valuesAllCurrentFalse.put("iscurrent", false);

            ContentValues values = new ContentValues();
            values.put("iscurrent", true);
            values.put("anonymous", userInfo.getAnonymous());
            values.put("donttrack", userInfo.getDontTrack());
            values.put("should_send_crash", userInfo.getShouldSendCrash());

            DataManager.getInstance().getDatabase().update("uinfo", valuesAllCurrentFalse, "iscurrent like ?", new String[]{"1"});
            DataManager.getInstance().getDatabase().update("uinfo", values, "emailid like ?", new String[]{userInfo.getEmailId()});

            return getCurrentUInfo();
        }catch(Exception e){
            Utils.logThrowable(e);
        }
        return null;
    }

    /**
     * Inserts a user with synced "true" and iscurrent taken from isCurrent(). Returns the row id
     * as int, or -1.
     */
    static int insertUInfo(UInfo userInfo) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("emailid", userInfo.getEmailId());
            contentValues.put("iscurrent", userInfo.isCurrent());
            contentValues.put("dclispfx", userInfo.getDclIsPfx());
            contentValues.put("dclpfx", userInfo.getDclPfx());
            contentValues.put("dclbd", userInfo.getDclBd());
            contentValues.put("anonymous", userInfo.getAnonymous());
            contentValues.put("should_send_crash", userInfo.getShouldSendCrash());
            contentValues.put("donttrack", userInfo.getDontTrack());
            contentValues.put("synced", "true");
            return (int) DataManager.getInstance().getDatabase().insert("uinfo", null, contentValues);
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return -1;
    }

    /**
     * Inserts all tracked API definitions in one transaction. Existing rows stay until
     * clearApisToTrack runs.
     */
    static void insertApisToTrack(ArrayList<ApiToTrack> list){
        try{
            SQLiteDatabase sqLiteDatabase = DataManager.getInstance().getDatabase();
            sqLiteDatabase.beginTransaction();
            try {
            for(ApiToTrack apiToTrack : list ){
                ContentValues values = new ContentValues();
                values.put("api_id", apiToTrack.apiId);
                values.put("api_type", apiToTrack.apiType);
                values.put("api_name", apiToTrack.apiName);
                values.put("api_url", apiToTrack.apiUrl);
                sqLiteDatabase.insert("apistotrack", null, values);
            }
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    static void clearApisToTrack(){
        try {
            DataManager.getInstance().getDatabase().delete("apistotrack", null, null);
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    /**
     * Reads every tracked API as strings. Returns an empty list, never null, when there are none
     * or the read fails.
     */
    static ArrayList<ApiToTrack> getApisToTrack() {
        ArrayList<ApiToTrack> apis = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("apistotrack", null, null, null, null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                while(cursor.moveToNext()) {
                    ApiToTrack apiToTrack = new ApiToTrack();
                    apiToTrack.apiId = cursor.getString(cursor.getColumnIndex("api_id"));
                    apiToTrack.apiType = cursor.getString(cursor.getColumnIndex("api_type"));
                    apiToTrack.apiName = cursor.getString(cursor.getColumnIndex("api_name"));
                    apiToTrack.apiUrl = cursor.getString(cursor.getColumnIndex("api_url"));
                    apis.add(apiToTrack);
                }
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        } finally {
            closeQuietly(cursor);
        }
        return apis;
    }

    /**
     * Stores a ticket. Attachments are joined with commas, and getAllTickets splits on commas
     * again, so an attachment containing a comma comes back as two entries. guestid is written
     * only when present; otherwise the column keeps its default. Returns the row id as int, or -1.
     */
    static int insertTicket(Ticket ticket) {
        try {
            ContentValues values = new ContentValues();
            values.put("logs", ticket.getLogs());
            values.put("dyns", ticket.getDyns());
            values.put("dinfoid", ticket.getDInfoId());
            values.put("uinfoid", ticket.getUInfoId());
            if(ticket.getGuestId()!=null){
                values.put("guestid",ticket.getGuestId());
            }
            values.put("infoJSON", ticket.toString());
            values.put("attachments", TextUtils.join(",",ticket.getAttachments()));
            values.put("isAnon",ticket.getIsAnon());
            return (int) DataManager.getInstance().getDatabase().insert("sentiment", null, values);
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return -1;
    }

    /**
     * fieldToUpdate is used as the column name as given. Returns the number of updated rows, or -1
     * when the update throws, for example for an unknown column.
     */
    static int updateTicketField(String ticketId, String fieldToUpdate, String valueToUpdate) {
        try {
            ContentValues values = new ContentValues();
            values.put(fieldToUpdate, valueToUpdate);
            return DataManager.getInstance().getDatabase().update("sentiment", values, "_id = ?",new String[]{ticketId});
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return -1;
    }
    /**
     * Returns the number of deleted rows: 0 when no ticket has this id, -1 on error.
     */
    static int deleteTicket(String ticketId) {
        try {
            return DataManager.getInstance().getDatabase().delete("sentiment", "_id = ?", new String[]{ticketId});
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return -1;
    }

    /**
     * Reads every stored ticket into a Ticket object. Returns an empty list when there are none,
     * or the tickets read so far when a row throws. feedid is not among the columns insertTicket
     * writes.
     */
    public static ArrayList<Ticket> getAllTickets() {
        ArrayList<Ticket> tickets = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("sentiment", null, null, null, null, null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                tickets = new ArrayList<>();
                do{
                        Ticket ticket = new Ticket();
                        ticket.setFeedId(cursor.getString(cursor.getColumnIndex("feedid")));
                        String attachmentsString = cursor.getString(cursor.getColumnIndex("attachments"));
                        // An empty string is handled separately because split on "" returns one
                        // blank entry instead of none.
                        if(!attachmentsString.isEmpty()){
                            ArrayList<String> attachments = new ArrayList<>(Arrays.asList(attachmentsString.split(",")));
                            ticket.setAttachments(attachments);
                        }else{
                            ArrayList<String> attachments = new ArrayList<>();
                            ticket.setAttachments(attachments);
                        }
                        ticket.setDInfoId(cursor.getString(cursor.getColumnIndex("dinfoid")));
                        ticket.setUInfoId(cursor.getString(cursor.getColumnIndex("uinfoid")));
                        ticket.setDyns(cursor.getString(cursor.getColumnIndex("dyns")));
                        ticket.setLogs(cursor.getString(cursor.getColumnIndex("logs")));
                        ticket.setGuestId(cursor.getString(cursor.getColumnIndex("guestid")));
                        ticket.setInfoJson(cursor.getString(cursor.getColumnIndex("infoJSON")));
                        ticket.setIsAnon(cursor.getString(cursor.getColumnIndex("isAnon")));
                        ticket.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        tickets.add(ticket);
                }while(cursor.moveToNext());
            }
        }catch (Exception e) {
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return tickets;
    }

    /**
     * Stores a crash with the current device and user ids. crashInfo has to be JSON object text,
     * because getCrashSyncModel parses it into a JSONObject.
     */
    static int insertCrash(String stackTrace, String crashInfo) {
        try {
            ContentValues values = new ContentValues();
            values.put("d_id", BasicInfo.getDeviceId());
            values.put("u_id",UInfoProcessor.getValidUserId());
            values.put("crash_info", crashInfo);
            values.put("stacktrace", stackTrace);
            return (int) DataManager.getInstance().getDatabase().insert("crash", null, values);
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return -1;
    }

    /**
     * Returns one crash row (limit "1") whose _id is above last_up_crash_id, so passing back each
     * returned lastId walks through the crashes one per call. Returns null when none is left. If
     * crash_info is not valid JSON, the parse throws after lastId, device and user are already
     * set, and that partly filled model is returned.
     */
    static SyncModel getCrashSyncModel(String last_up_crash_id){
        SyncModel syncModel = null;
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("crash", null, "_id > ?", new String[]{last_up_crash_id},null, null, null,"1");
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                syncModel = new SyncModel();
                syncModel.setLastId(cursor.getString(cursor.getColumnIndex("_id")));
                syncModel.setDeviceId(cursor.getString(cursor.getColumnIndex("d_id")));
                syncModel.setUserId(cursor.getString(cursor.getColumnIndex("u_id")));
                syncModel.setCrashInfo(new JSONObject(cursor.getString(cursor.getColumnIndex("crash_info"))));
                syncModel.setStackTrace(cursor.getString(cursor.getColumnIndex("stacktrace")));
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return syncModel;
    }

    /**
     * Deletes one crash by _id with no device or user filter; errors are not caught.
     */
    static void deleteCrash(String crash_id){
        DataManager.getInstance().getDatabase().delete("crash", "_id = ?", new String[]{crash_id});
    }

    /**
     * Stores a non-fatal crash: crash_info holds crash.toString() and the stacktrace column holds
     * crash.getCrashId(). Unlike insertCrash, a failure returns -1 without logging.
     */
    static int insertNonFatal(Crash crash) {
        try {
            ContentValues values = new ContentValues();
            values.put("d_id", BasicInfo.getDeviceId());
            values.put("u_id",UInfoProcessor.getValidUserId());
            values.put("crash_info", crash.toString());
            values.put("stacktrace", crash.getCrashId());
            return (int) DataManager.getInstance().getDatabase().insert("nonfatal", null, values);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads non-fatal rows one at a time, the same way getCrashSyncModel reads crashes, including
     * the partly filled result when crash_info fails to parse.
     */
    static SyncModel getNonFatalSyncModel(String last_up_crash_id){
        SyncModel syncModel = null;
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("nonfatal", null, "_id > ?", new String[]{last_up_crash_id},null, null, null,"1");
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                syncModel = new SyncModel();
                syncModel.setLastId(cursor.getString(cursor.getColumnIndex("_id")));
                syncModel.setDeviceId(cursor.getString(cursor.getColumnIndex("d_id")));
                syncModel.setUserId(cursor.getString(cursor.getColumnIndex("u_id")));
                syncModel.setCrashInfo(new JSONObject(cursor.getString(cursor.getColumnIndex("crash_info"))));
                syncModel.setStackTrace(cursor.getString(cursor.getColumnIndex("stacktrace")));
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return syncModel;
    }

    /**
     * Deletes one non-fatal row by _id; errors reach the caller.
     */
    static void deleteNonFatal(String crash_id){
        DataManager.getInstance().getDatabase().delete("nonfatal", "_id = ?", new String[]{crash_id});
    }

    /**
     * Inserts each event object as its JSON text in one transaction and returns the first and last
     * new row ids, both "-1" for an empty list. Unlike insertApis, no object is filtered out.
     */
    static Range<String, String> insertEvents(List<JSONObject> list){
        String start_id = "-1";
        String end_id = "-1";
        try {
            DataManager dataManager = DataManager.getInstance();
            SQLiteDatabase sqLiteDatabase = dataManager.getDatabase();
            sqLiteDatabase.beginTransaction();
            try {
            for(JSONObject eventObject : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("d_id", BasicInfo.getDeviceId());
                contentValues.put("u_id", UInfoProcessor.getValidUserId());
                contentValues.put("eventinfo", eventObject.toString());
                if (start_id.equals("-1")) {
                    start_id = String.valueOf(sqLiteDatabase.insert("event", null, contentValues));
                    // a single inserted row is both the start and the end of the range
                    end_id = start_id;
                } else {
                    end_id = String.valueOf(sqLiteDatabase.insert("event", null, contentValues));
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return new Range<>(start_id,end_id);
    }

    /**
     * Batches up to 200 event rows for the pair while the Validator accepts the growing
     * "eventBody" array. When the very first row is rejected, its id becomes the last id with no
     * data, so deleting up to it drops that row alone. A later rejection keeps the previous id. A
     * row that throws is skipped without logging, and last_at_id stays null only if no row was
     * accepted or marked.
     */
    static SyncModel getEventSyncModel(String d_id, String u_id){
        SyncModel syncModel = null;
        String last_at_id = null;
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("event", null, "d_id = ? AND u_id = ? " , new String[]{d_id, u_id},null, null, null, String.valueOf(200));
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                syncModel = new SyncModel();
                JSONArray jsonArray = new JSONArray();
                List<JSONObject> internalEventList = new ArrayList<>();
                do{
                    try{
                        JSONObject eventObject = new JSONObject(cursor.getString(cursor.getColumnIndex("eventinfo")));
                        internalEventList.add(eventObject);
                        jsonArray.put(eventObject);
                        if(Validator.instance.isValidField("eventBody", jsonArray.toString())){
                            last_at_id = cursor.getString(cursor.getColumnIndex("_id"));
                        }else{
                            if(last_at_id == null){
                                internalEventList.remove(eventObject);
                                last_at_id = cursor.getString(cursor.getColumnIndex("_id"));
                                break;
                            }else{
                                internalEventList.remove(eventObject);
                                break;
                            }
                        }
                    }catch (Exception e){ }
                }while(cursor.moveToNext());
                jsonArray = new JSONArray(internalEventList);
                syncModel.setData(jsonArray);
                syncModel.setLastId(last_at_id);
                syncModel.setDeviceId(d_id);
                syncModel.setUserId(u_id);
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return syncModel;
    }

    /**
     * Both bounds are "-1", so every event row of the pair is deleted.
     */
    static void deleteEvents(String d_id, String u_id){
        deleteEventsInRange("-1", "-1",d_id,u_id);
    }

    /**
     * Deletes the pair's event rows with _id up to and including et_id; "-1" removes all of the
     * pair.
     */
    static void deleteEventsUpTo(String et_id,String d_id,String u_id){
        deleteEventsInRange("-1", et_id,d_id,u_id);
    }

    /**
     * Same clause building as deleteApisInRange, run on the event table. Example: ("-1", "57")
     * deletes the pair's events with _id <= 57.
     */
    static void deleteEventsInRange(String start_id, String end_id,String d_id,String u_id){
        SQLiteDatabase sqLiteDatabase = DataManager.getInstance().getDatabase();
        String whereClause = "d_id like ? AND u_id like ?";
        String[] whereArgs;
        if(start_id.equals("-1") && end_id.equals("-1")){
            whereArgs = new String[]{d_id, u_id};
        }else if(start_id.equals("-1") || end_id.equals("-1")){
            if(!start_id.equals("-1")){
                whereClause = whereClause + " AND _id >= ?";
                whereArgs = new String[]{d_id, u_id, start_id};
            }else{
                whereClause = whereClause + " AND _id <= ?";
                whereArgs = new String[]{d_id, u_id, end_id};
            }
        }else{
            whereClause = whereClause + " AND _id >= ? AND _id <= ?";
            whereArgs =  new String[]{d_id, u_id, start_id, end_id};
        }
        sqLiteDatabase.delete("event", whereClause, whereArgs);
    }

    /**
     * Inserts screen objects the same way insertEvents inserts events and returns the first and
     * last new row ids, or "-1" for both when the list is empty.
     */
    static Range<String, String> insertScreens(List<JSONObject> list){
        String start_id = "-1";
        String end_id = "-1";
        try {
            DataManager dataManager = DataManager.getInstance();
            SQLiteDatabase sqLiteDatabase = dataManager.getDatabase();
            sqLiteDatabase.beginTransaction();
            try {
            for(JSONObject screenObject : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("d_id", BasicInfo.getDeviceId());
                contentValues.put("u_id", UInfoProcessor.getValidUserId());
                contentValues.put("screeninfo", screenObject.toString());
                if (start_id.equals("-1")) {
                    start_id = String.valueOf(sqLiteDatabase.insert("screen", null, contentValues));
                    // a single inserted row is both the start and the end of the range
                    end_id = start_id;
                } else {
                    end_id = String.valueOf(sqLiteDatabase.insert("screen", null, contentValues));
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
        return new Range<>(start_id,end_id);
    }

    /**
     * Same batching as getEventSyncModel, checked against "screenBody". The difference is that a
     * row that throws is logged before it is skipped.
     */
    static SyncModel getScreenSyncModel(String d_id, String u_id){
        SyncModel syncModel = null;
        String last_at_id = null;
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query("screen", null, "d_id = ? AND u_id = ? " , new String[]{d_id, u_id},null, null, null, String.valueOf(200));
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                syncModel = new SyncModel();
                JSONArray jsonArray = new JSONArray();
                List<JSONObject> internalScreenList = new ArrayList<>();
                do{
                    try{
                        JSONObject screenObject = new JSONObject(cursor.getString(cursor.getColumnIndex("screeninfo")));
                        internalScreenList.add(screenObject);
                        jsonArray.put(screenObject);
                        if(Validator.instance.isValidField("screenBody", jsonArray.toString())){
                            last_at_id = cursor.getString(cursor.getColumnIndex("_id"));
                        }else{
                            if(last_at_id == null){
                                internalScreenList.remove(screenObject);
                                last_at_id = cursor.getString(cursor.getColumnIndex("_id"));
                                break;
                            }else{
                                internalScreenList.remove(screenObject);
                                break;
                            }
                        }
                    }catch (Exception e){
                        Utils.logThrowable(e);
                    }
                }while(cursor.moveToNext());
                jsonArray = new JSONArray(internalScreenList);
                syncModel.setData(jsonArray);
                syncModel.setLastId(last_at_id);
                syncModel.setDeviceId(d_id);
                syncModel.setUserId(u_id);
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return syncModel;
    }

    /**
     * Both bounds are "-1", so every screen row of the pair is deleted.
     */
    static void deleteScreens(String d_id, String u_id){
        deleteScreensInRange("-1", "-1",d_id,u_id);
    }

    /**
     * Deletes the pair's screen rows with _id up to and including et_id; "-1" removes all of the
     * pair.
     */
    static void deleteScreensUpTo(String et_id,String d_id,String u_id){
        deleteScreensInRange("-1", et_id,d_id,u_id);
    }

    /**
     * Same clause building as deleteApisInRange, run on the screen table. Example: ("8", "20")
     * deletes the pair's screens with _id from 8 to 20 inclusive.
     */
    static void deleteScreensInRange(String start_id, String end_id,String d_id,String u_id){
        SQLiteDatabase sqLiteDatabase = DataManager.getInstance().getDatabase();
        String whereClause = "d_id like ? AND u_id like ?";
        String[] whereArgs;
        if(start_id.equals("-1") && end_id.equals("-1")){
            whereArgs = new String[]{d_id, u_id};
        }else if(start_id.equals("-1") || end_id.equals("-1")){
            if(!start_id.equals("-1")){
                whereClause = whereClause + " AND _id >= ?";
                whereArgs = new String[]{d_id, u_id, start_id};
            }else{
                whereClause = whereClause + " AND _id <= ?";
                whereArgs = new String[]{d_id, u_id, end_id};
            }
        }else{
            whereClause = whereClause + " AND _id >= ? AND _id <= ?";
            whereArgs =  new String[]{d_id, u_id, start_id, end_id};
        }
        sqLiteDatabase.delete("screen", whereClause, whereArgs);
    }

    /**
     * Groups the given table by d_id and u_id so each distinct device and user pair appears once,
     * and reads both ids as ints. Returns null, not an empty list, when the table has no rows or
     * the query fails. tableName is placed into the query as given.
     */
    static ArrayList<UDCombination> getUDCombinations(String tableName){
        ArrayList<UDCombination> uDCombinations = null;
        Cursor cursor = null;
        try{
            cursor = DataManager.getInstance().getDatabase().query(tableName, null, null, null,"d_id, u_id", null, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                uDCombinations = new ArrayList<>();
                do{
                    UDCombination uDCombination = new UDCombination();
                    uDCombination.setDeviceId(cursor.getInt(cursor.getColumnIndex("d_id")));
                    uDCombination.setUserId(cursor.getInt(cursor.getColumnIndex("u_id")));
                    uDCombinations.add(uDCombination);
                }while(cursor.moveToNext());
            }
        }catch(Exception e){
            Utils.logThrowable(e);
        }finally {
            closeQuietly(cursor);
        }
        return uDCombinations;
    }

    /**
     * Skips closing when the query never returned a cursor, so every finally block can call this
     * without its own null check.
     */
    private static void closeQuietly(Cursor cursor){
        if(cursor!=null){
            cursor.close();
        }
    }
}
