/*
 * Keeps a module, chapter and topic hierarchy, each topic's content, and that content's audio and
 * video URLs in five SQLite tables, and reads them back into the model classes. Writes start at
 * insertIndex, which upserts each module and then calls insertChapters, which upserts each chapter
 * and calls insertTopics. Separately, insertContent stores one topic's content row and then calls
 * insertVideoUrls and insertAudioUrls. Reads go from getTopicDetails through getContentDetails to
 * getAudioURLs and getVideoURLs. Child rows link to their parents only through matching module_id,
 * chapter_id and topic_id values, because the schema declares no foreign keys.
 */
package com.pelnevex.marsauto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.pelnevex.marsauto.models.Audiodatum;
import com.pelnevex.marsauto.models.ContentResponseModel;
import com.pelnevex.marsauto.models.Datum;
import com.pelnevex.marsauto.models.IndexResponseModel;
import com.pelnevex.marsauto.models.SubUnitList;
import com.pelnevex.marsauto.models.Subunitdatum;
import com.pelnevex.marsauto.models.UnitList;
import com.pelnevex.marsauto.models.Videodatum;
import com.pelnevex.marsauto.utilities.Utilities;

import java.util.ArrayList;

public class DatabaseUtils {

    /**
     * Log tag for every message written by this class.
     */
    private static final String TAG = DatabaseUtils.class.getSimpleName();

    //Database Constants
    public final static int DATABASE_VERSION = 4;
    public final static String DATABASE_NAME = "IrecoBookDB";
    // Table Constants
    public final static String TB_URLS = "urls";
    public final static String TB_MODULE = "module";
    public final static String TB_CHAPTER = "chapter";
    public final static String TB_TOPIC = "topic";
    public final static String TB_CONTENT = "content";

    // Table creation statements
    public final static String CREATE_TB_CHAPTER = "CREATE TABLE IF NOT EXISTS  chapter(id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER , chapter_id INTEGER , chapter_name TEXT , created_at TEXT ,UNIQUE( module_id, chapter_id ) ON CONFLICT REPLACE );";
    /**
     * One content row per (module_id, chapter_id, topic_id). The video_urls and audio_urls columns
     * are declared TEXT, but insertContent stores the sizes of the URL lists in them.
     */
    public final static String CREATE_TB_CONTENT = "CREATE TABLE IF NOT EXISTS  content(id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER , chapter_id INTEGER , topic_id INTEGER , text TEXT , is_downloaded TEXT , video_urls TEXT , audio_urls TEXT , created_at TEXT ,UNIQUE( module_id, chapter_id , topic_id ) ON CONFLICT REPLACE );";
    /**
     * One module row per module_id. A duplicate insert replaces the row instead of failing.
     */
    public final static String CREATE_TB_MODULE = "CREATE TABLE IF NOT EXISTS  module(id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER , module_name TEXT , created_at TEXT ,UNIQUE( module_id ) ON CONFLICT REPLACE );";
    /**
     * The availability and download flags are TEXT columns. A boolean put through ContentValues is
     * stored as 1 or 0, and the TEXT affinity keeps it as the string "1" or "0", which is the form
     * the readers compare against.
     */
    public final static String CREATE_TB_TOPIC = "CREATE TABLE IF NOT EXISTS  topic(id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER , chapter_id INTEGER , topic_id INTEGER , topic_name TEXT , is_text_available TEXT , is_audio_available TEXT , is_video_available TEXT , is_downloaded TEXT , created_at TEXT ,UNIQUE( module_id, chapter_id , topic_id ) ON CONFLICT REPLACE );";
    /**
     * The name column is part of the unique key. Inserting a URL with the same name for the same
     * topic again replaces the earlier row and resets its is_downloaded value.
     */
    public final static String CREATE_TB_URLS = "CREATE TABLE IF NOT EXISTS  urls(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT , url TEXT , type TEXT ,module_id INTEGER , chapter_id INTEGER , topic_id INTEGER , is_downloaded TEXT , created_at TEXT ,UNIQUE( module_id, chapter_id , topic_id , name ) ON CONFLICT REPLACE );";


    // COLUMN constanst

    public final static String ID = "id";
    public final static String MODULE_ID = "module_id";
    public final static String MODULE_NAME = "module_name";
    public final static String CHAPTER_ID = "chapter_id";
    public final static String CHAPTER_NAME = "chapter_name";
    public final static String TOPIC_ID = "topic_id";
    public final static String TOPIC_NAME = "topic_name";
    public final static String IS_TEXT_AVAILABLE = "is_text_available";
    public final static String IS_AUDIO_AVAILABLE = "is_audio_available";
    public final static String IS_VIDEO_AVAILABLE = "is_video_available";
    /**
     * Shared by the topic, content and urls tables, and each of them is updated by a different
     * method.
     */
    public final static String IS_DOWNLOADED = "is_downloaded";
    /**
     * Despite the name, this column is rewritten on later updates and read back as a download
     * date. insertContent writes "NA" to it and the URL inserts write an empty string.
     */
    public final static String CREATED_AT = "created_at";
    /**
     * These columns hold counts of URLs. The URLs themselves live in the urls table.
     */
    public final static String AUDIO_URLS = "audio_urls";
    public final static String VIDEO_URLS = "video_urls";

    public final static String TEXT = "text";
    /**
     * Tells video rows from audio rows in the urls table, which holds both kinds.
     */
    public final static String TYPE = "type";
    public final static String NAME = "name";
    public final static String URL = "url";

    /**
     * The URL getters place these values into their SQL as quoted literals, not as bound
     * arguments.
     */
    public final static String TYPE_VIDEO = "video";
    public final static String TYPE_AUDIO = "audio";

    /**
     * The context argument is not used. Every method here gets its database from DatabaseManager
     * this way, and none of them closes it.
     */
    public static SQLiteDatabase getDatabaseInstance(Context context) {
        return DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Insert data into modules
     * #indexResponseModel - response model
     */
    public static boolean insertIndex(Context context, IndexResponseModel indexResponseModel, String currentDate) {

        // Overwritten on every pass, so the result reflects only the last module. For example, if
        // the first module is written and the second throws, the method returns false.
        boolean status = false;
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        ContentValues values = new ContentValues();
        //  Iterate index
        for (int i = 0; i < indexResponseModel.getData().size(); i++) {

            Datum datum = indexResponseModel.getData().get(i);
            long insertion = -1;
            // The values are reused: a new module's id must not reach the next module's update.
            values.clear();
            try {

                // Runs one SELECT per module to choose between an update and an insert.
                if (isModulePresent(context, datum.getId())) {

                    String where = DatabaseUtils.MODULE_ID + " = ? ";
                    String[] args = new String[]{datum.getId()};
                    values.put(MODULE_NAME, datum.getName());
                    values.put(CREATED_AT, currentDate);
                    // module_id is not in values, so the key columns stay as they are. update
                    // returns the number of changed rows, not a row id.
                    insertion = database.update(TB_MODULE, values, where, args);
                } else {
                    values.put(MODULE_ID, datum.getId());
                    values.put(MODULE_NAME, datum.getName());
                    values.put(CREATED_AT, currentDate);
                    // insertOrThrow throws on failure instead of returning -1, so a failed insert
                    // ends up in the catch block below.
                    insertion = database.insertOrThrow(TB_MODULE, null, values);
                }

                // An update that matched no rows returns 0, which still passes this test, so the
                // module's chapters are still written.
                if (insertion > -1) {
                    status = true;
                    Log.i(TAG, "Inserted module");
                    // Chapters are written only after their module's row succeeds. The count that
                    // insertChapters returns is ignored here.
                    insertChapters(context, datum.getId(), datum.getUnitList(), currentDate);
                } else {
                    status = false;
                    Log.i(TAG, "Not Inserted");
                }
            } catch (Exception e) {
                status = false;
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Insert chapters of a module
     * #moduleId - request param
     * #chpters - request array list
     */
    public static long insertChapters(Context context, String moduleId, ArrayList<UnitList> chpters, String currentDate) {

        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        ContentValues values = new ContentValues();

        long insertion = -1l;
        for (int i = 0; i < chpters.size(); i++) {
            UnitList unitList = chpters.get(i);
            // Cleared so that the key columns put for an insert are not carried into the next
            // chapter's update.
            values.clear();
            try {

                if(isChapterPresent(context, moduleId, unitList.getId())){

                    // A chapter is identified by its module and chapter ids together, matching the
                    // table's UNIQUE constraint.
                    String where = DatabaseUtils.MODULE_ID + " = ? AND " + DatabaseUtils.CHAPTER_ID + " = ?";
                    String[] args = new String[]{moduleId, unitList.getId()};
                    values.put(CHAPTER_NAME, unitList.getName());
                    values.put(CREATED_AT, currentDate);
                    insertion = database.update(TB_CHAPTER, values, where, args);

                } else {
                    values.put(MODULE_ID, moduleId);
                    values.put(CHAPTER_ID, unitList.getId());
                    values.put(CHAPTER_NAME, unitList.getName());
                    values.put(CREATED_AT, currentDate);
                    insertion = database.insertOrThrow(TB_CHAPTER, null, values);
                }

                if (insertion > -1) {
                    Log.i(TAG, "Inserted chapter");
                    // Topics are written only for chapters whose own write succeeded.
                    insertTopics(context, moduleId, unitList.getId(), unitList.getSubUnitList(), currentDate);
                } else {
                    Log.i(TAG, "Not Inserted");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return insertion;
    }


    /**
     * Insert topics of a chapter
     * #moduleId - request param
     * #chapterId - request param
     * #topics - request array
     */
    public static long insertTopics(Context context, String moduleId, String chapterId, ArrayList<SubUnitList> topics, String currentDate) {

        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        ContentValues values = new ContentValues();
        // Starts at 0, so an empty topic list returns 0, whereas insertChapters returns -1 for an
        // empty list.
        long insertion = 0;
        for (int i = 0; i < topics.size(); i++) {
            SubUnitList subUnitList = topics.get(i);
            values.clear();
            try {

                if (isTopicPresent(context, moduleId, chapterId, subUnitList.getId())) {
                    String where = DatabaseUtils.MODULE_ID + " = ? AND " + DatabaseUtils.CHAPTER_ID + " = ? AND " + DatabaseUtils.TOPIC_ID + " = ?";
                    String[] args = new String[]{moduleId, chapterId, subUnitList.getId()};
                    values.put(TOPIC_NAME, subUnitList.getName());
                    values.put(IS_TEXT_AVAILABLE, subUnitList.isTextAvailable());
                    values.put(IS_AUDIO_AVAILABLE, subUnitList.isAudioAvailable());
                    values.put(IS_VIDEO_AVAILABLE, subUnitList.isVideoAvailable());
                    values.put(CREATED_AT, currentDate);
                    // is_downloaded is not in the update values, so a topic that is synced again
                    // keeps its download state.
                    insertion = database.update(TB_TOPIC, values, where, args);
                } else {
                    values.put(MODULE_ID, moduleId);
                    values.put(CHAPTER_ID, chapterId);
                    values.put(TOPIC_ID, subUnitList.getId());
                    values.put(TOPIC_NAME, subUnitList.getName());
                    values.put(IS_TEXT_AVAILABLE, subUnitList.isTextAvailable());
                    values.put(IS_AUDIO_AVAILABLE, subUnitList.isAudioAvailable());
                    values.put(IS_VIDEO_AVAILABLE, subUnitList.isVideoAvailable());
                    // Only new topic rows start as not downloaded. False is stored as 0.
                    values.put(IS_DOWNLOADED, false);
                    values.put(CREATED_AT, currentDate);
                    insertion = database.insertOrThrow(TB_TOPIC, null, values);
                }

                if (insertion > -1) {
                    Log.i(TAG, "Inserted chapter");
                } else {
                    Log.i(TAG, "Not Inserted");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return insertion;
    }


    /**
     * @param udatedList - list uupdated data
     */
    public static void updateIndex(Context context, ArrayList<Subunitdatum> udatedList) {

        // Iterate comming data
        for (int i = 0; i < udatedList.size(); i++) {
            Subunitdatum subunitdatum = udatedList.get(i);
            switch (udatedList.get(i).getType()) {

                case "Module":

                    if (isModulePresent(context, subunitdatum.getModuleID())) {
                    }
                    break;
                case "Unit":
                    break;
                case "Subunit":
                    break;
                default:
                    break;
            }
        }


    }


    /**
     * Checks if the module is present in the database
     *
     * @param moduleId - request Parameter
     */
    public static boolean isModulePresent(Context context, String moduleId) {

        // moduleId passes through String.valueOf, so a null id is sent as the text "null" instead
        // of as SQL NULL.
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        boolean isPresent = false;
        String query = "SELECT * FROM " + TB_MODULE + " WHERE " + MODULE_ID + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(moduleId)});
        // Only the row count matters here. The cursor is closed in both branches before the result
        // is returned.
        if (cursor.getCount() <= 0) {
            cursor.close();
            isPresent = false;
        } else {
            cursor.close();
            isPresent = true;
        }

        return isPresent;
    }

    /**
     * Check if chapter is present in the database
     *
     * @param context   - context
     * @param moduleId  - request param
     * @param chapterId - request param
     */
    public static boolean isChapterPresent(Context context, String moduleId, String chapterId) {
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        // The chapter is matched on both its module and chapter ids, since chapter ids alone are
        // not unique in the table.
        String query = "SELECT * FROM " + TB_CHAPTER + " WHERE " + MODULE_ID + " = ?" + " AND " + CHAPTER_ID + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(moduleId), String.valueOf(chapterId)});
        boolean isPresent = false;
        if (cursor.getCount() <= 0) {
            cursor.close();
            isPresent = false;
        } else {
            cursor.close();
            isPresent = true;
        }

        return isPresent;
    }


    /**
     * Check if topic is present in the database
     *
     * @param context   - context
     * @param moduleId  - request param
     * @param chapterId - request param
     * @param topicId   - request param
     */
    public static boolean isTopicPresent(Context context, String moduleId, String chapterId, String topicId) {
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        // All three ids are needed to match a topic, following the topic table's unique key.
        String query = "SELECT * FROM " + TB_TOPIC + " WHERE " + MODULE_ID + " = ?" + " AND " + CHAPTER_ID + " = ?"
                + " AND " + TOPIC_ID + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(moduleId), String.valueOf(chapterId), String.valueOf(topicId)});
        boolean isPresent = false;
        if (cursor.getCount() <= 0) {
            cursor.close();
            isPresent = false;
        } else {
            cursor.close();
            isPresent = true;
        }

        return isPresent;
    }


    /**
     * Update download status of a topic
     *
     * @param context      - Context
     * @param moduleId     - request param
     * @param chapterId    - request param
     * @param topicId      - request param
     * @param isDownloaded - download status
     */
    public static boolean updateModule(Context context, String moduleId, String chapterId, String topicId, boolean isDownloaded) {

        // Sets is_downloaded and created_at on the topic table row that matches all three ids. On
        // success it also stamps the matching content row through updateDownloadDate.
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        ContentValues values = new ContentValues();
        int insertion = 0;
        boolean status = false;

        String where = DatabaseUtils.MODULE_ID + " = ? AND " + DatabaseUtils.CHAPTER_ID + " = ? AND " + DatabaseUtils.TOPIC_ID + " = ? ";
        String[] args = new String[]{moduleId, chapterId, topicId};

        values.put(IS_DOWNLOADED, isDownloaded);
        values.put(CREATED_AT, Utilities.getCurrentDate());

        try {
            // Returns the number of matching rows. When no topic row exists the result is 0, the
            // status stays false and the content row is not touched.
            insertion = database.update(TB_TOPIC, values, where, args);
            if (insertion > 0) {
                Log.i(TAG + " ", "User Updated Successfully");
                status = true;
                // The return value of updateDownloadDate is ignored, so the result depends only on
                // the topic update.
                updateDownloadDate(context, moduleId, chapterId, topicId);
            } else {
                Log.i(TAG + " ", "User Updated Not Successfully");
                status = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * @param context      - CONTEXT
     * @param moduleId     - request param
     * @param chapterId    - request param
     * @param topicId      - request param
     * @param isDownloaded - download tstatuis
     * @return - return download status
     */
    public static boolean updateTopicDownloadStatus(Context context, String moduleId, String chapterId, String topicId, boolean isDownloaded) {

        // Same pattern as updateModule, but it writes is_downloaded and created_at to the content
        // table row for the topic.
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        ContentValues values = new ContentValues();
        int insertion = 0;
        boolean status = false;

        String where = DatabaseUtils.MODULE_ID + " = ? AND " + DatabaseUtils.CHAPTER_ID + " = ? AND " + DatabaseUtils.TOPIC_ID + " = ? ";
        String[] args = new String[]{moduleId, chapterId, topicId};

        values.put(IS_DOWNLOADED, isDownloaded);
        values.put(CREATED_AT, Utilities.getCurrentDate());


        try {
            insertion = database.update(TB_CONTENT, values, where, args);
            if (insertion > 0) {
                Log.i(TAG + " ", "User Updated Successfully");
                status = true;
                // Sets created_at on the same content row again.
                updateDownloadDate(context, moduleId, chapterId, topicId);
            } else {
                Log.i(TAG + " ", "User Updated Not Successfully");
                status = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * @param context      - CONTEXT
     * @param urlName      - request param
     * @param isDownloaded - request status
     */
    public static boolean updateUrlDownloadStatus(Context context, String urlName, boolean isDownloaded) {

        // Matches on name alone, so every urls row with that name is updated, across all topics
        // and both media types. Returns true if at least one row changed.
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        ContentValues values = new ContentValues();
        int insertion = 0;
        boolean status = false;

        String where = DatabaseUtils.NAME + " = ? ";
        String[] args = new String[]{urlName};

        values.put(IS_DOWNLOADED, isDownloaded);
        values.put(CREATED_AT, Utilities.getCurrentDate());

        try {
            insertion = database.update(TB_URLS, values, where, args);
            if (insertion > 0) {
                Log.i(TAG + " ", "User Updated Successfully");
                status = true;
            } else {
                Log.i(TAG + " ", "User Updated Not Successfully");
                status = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return status;
    }

    /*
     * Update download date to the data content object
     */
    public static boolean updateDownloadDate(Context context, String moduleId, String chapterId, String topicId) {

        // Touches only created_at on the content row. getTopicDetails reads this value back as the
        // topic's download date.
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        ContentValues values = new ContentValues();
        int insertion = 0;
        boolean status = false;

        String where = DatabaseUtils.MODULE_ID + " = ? AND " + DatabaseUtils.CHAPTER_ID + " = ? AND " + DatabaseUtils.TOPIC_ID + " = ? ";
        String[] args = new String[]{moduleId, chapterId, topicId};
        values.put(CREATED_AT, Utilities.getCurrentDate());
        try {
            insertion = database.update(TB_CONTENT, values, where, args);
            if (insertion > 0) {
                Log.i(TAG + " ", "User Updated Successfully");
                status = true;
            } else {
                Log.i(TAG + " ", "User Updated Not Successfully");
                status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * count(*) always returns exactly one row, so the loop body runs once. Only the module table
     * is checked; data in the other tables is ignored.
     */
    public static boolean isEmpty(Context context) {

        int count = 0;
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        boolean isEmpty = false;
        String query = "SELECT count(*) FROM " + TB_MODULE;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(0);
                    if (count > 0)
                        isEmpty = false;
                    else
                        isEmpty = true;

                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return isEmpty;
    }

    /**
     * Returns every module row. The query has no ORDER BY, so the order of the list is whatever
     * SQLite returns.
     */
    public static ArrayList<Datum> getModuleDetails(Context context) {

        ArrayList<Datum> userDatas = new ArrayList<>();
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        String query = "SELECT * FROM " + TB_MODULE;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Datum data = new Datum();
                    data.setId(cursor.getString(cursor.getColumnIndex(MODULE_ID)));
                    data.setName(cursor.getString(cursor.getColumnIndex(MODULE_NAME)));
                    userDatas.add(data);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return userDatas;
    }

    /**
     * Returns the chapters of one module, each tagged with the module id stored in its row.
     */
    public static ArrayList<UnitList> getChapterDetails(Context context, String moduleId) {

        ArrayList<UnitList> userDatas = new ArrayList<>();
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        String query = "SELECT * FROM " + TB_CHAPTER + " WHERE " + MODULE_ID + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(moduleId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    UnitList data = new UnitList();
                    data.setId(cursor.getString(cursor.getColumnIndex(CHAPTER_ID)));
                    data.setName(cursor.getString(cursor.getColumnIndex(CHAPTER_NAME)));
                    data.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));
                    userDatas.add(data);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return userDatas;
    }

    /**
     * Builds each topic from its topic row and its content row. When a content row exists,
     * getContentDetails runs three times per topic, each time with two URL queries. That is three
     * content queries and six URL queries for each topic; without a content row it is one query.
     */
    public static ArrayList<SubUnitList> getTopicDetails(Context context, String moduleId, String chapterId) {

        ArrayList<SubUnitList> userDatas = new ArrayList<>();
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        String query = "SELECT * FROM " + TB_TOPIC + " WHERE " + MODULE_ID + " = ?" + " AND " + CHAPTER_ID + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(moduleId), String.valueOf(chapterId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SubUnitList data = new SubUnitList();
                    data.setId(cursor.getString(cursor.getColumnIndex(TOPIC_ID)));
                    data.setName(cursor.getString(cursor.getColumnIndex(TOPIC_NAME)));
                    data.setDate(cursor.getString(cursor.getColumnIndex(CREATED_AT)));
                    data.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTER_ID));
                    data.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));
                    // Content rows written by insertContent hold "NA" in created_at until
                    // updateDownloadDate or updateTopicDownloadStatus sets a real date.
                    if (getContentDetails(context, moduleId, chapterId, data.getId()) != null && getContentDetails(context, moduleId, chapterId, data.getId()).getDate() != null) {
                        data.setDownload_date(getContentDetails(context, moduleId, chapterId, data.getId()).getDate());
                    } else {
                        // Same marker text that insertContent stores in created_at.
                        data.setDownload_date("NA");
                    }
                    // Only a stored "1" counts as available, which is the value that a true
                    // boolean written by ContentValues becomes in these TEXT columns.
                    if (cursor.getString(cursor.getColumnIndex(IS_AUDIO_AVAILABLE)).equalsIgnoreCase("1"))
                        data.setAudioAvailable(true);
                    else
                        data.setAudioAvailable(false);

                    if (cursor.getString(cursor.getColumnIndex(IS_VIDEO_AVAILABLE)).equalsIgnoreCase("1"))
                        data.setVideoAvailable(true);
                    else
                        data.setVideoAvailable(false);

                    if (cursor.getString(cursor.getColumnIndex(IS_TEXT_AVAILABLE)).equalsIgnoreCase("1"))
                        data.setTextAvailable(true);
                    else
                        data.setTextAvailable(false);

                    // Null-checked first, because is_downloaded can be missing on rows that were
                    // not created through insertTopics.
                    if (cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)) != null && cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)).equalsIgnoreCase("1"))
                        data.setDownloaded(true);
                    else
                        data.setDownloaded(false);

                    userDatas.add(data);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return userDatas;
    }


    /**
     * @param context              - CONTEXT
     * @param moduleId             - MODULE ID
     * @param chapterId            - CHAPTER ID
     * @param topicId              - TOPIC ID
     * @param contentResponseModel - REQUEST MODEL
     * @return - STATUS
     */
    public static long insertContent(Context context, String moduleId, String chapterId, String topicId, ContentResponseModel contentResponseModel) {
        // Returns the result of the first database write: a row id for an insert or a changed-row
        // count for an update. It returns 0 when that write throws.
        long insertion = 0;

        SQLiteDatabase database = DatabaseUtils.getDatabaseInstance(context);
        ContentValues values = new ContentValues();

        //  if text is not available, only audio / video or both will be there so update
        String where = DatabaseUtils.MODULE_ID + " = ? AND " + DatabaseUtils.CHAPTER_ID + " = ? AND " + DatabaseUtils.TOPIC_ID + " = ? ";
        String[] args = new String[]{moduleId, chapterId, topicId};

        values.put(DatabaseUtils.MODULE_ID, moduleId);
        values.put(DatabaseUtils.CHAPTER_ID, chapterId);
        values.put(DatabaseUtils.TOPIC_ID, topicId);
        // Text is only put when it is non-empty, so the update branch below leaves any text
        // already stored in the row unchanged.
        if (!TextUtils.isEmpty(contentResponseModel.getData()))
            values.put(DatabaseUtils.TEXT, contentResponseModel.getData());
        // Stores list sizes, for example 2 audio and 1 video entry give audio_urls = 2 and
        // video_urls = 1. A null list throws here, before the try block is reached.
        values.put(DatabaseUtils.AUDIO_URLS, contentResponseModel.getAudiodata().size());
        values.put(DatabaseUtils.VIDEO_URLS, contentResponseModel.getVideodata().size());
        // Placeholder date, which getTopicDetails passes on as the download date until a later
        // update replaces it.
        values.put(DatabaseUtils.CREATED_AT, "NA");
        values.put(DatabaseUtils.IS_DOWNLOADED, true);

        try {

            // Non-empty text inserts, and ON CONFLICT REPLACE overwrites any existing content row
            // for the topic. Without text an existing row is updated, keeping its text, and a
            // missing one is inserted.
            if (!TextUtils.isEmpty(contentResponseModel.getData())) {
                insertion = database.insertOrThrow(TB_CONTENT, null, values);
            } else {
                insertion = database.update(TB_CONTENT, values, where, args);
                if (insertion == 0) {
                    insertion = database.insertOrThrow(TB_CONTENT, null, values);
                }
            }
            // update returns a row count and insertOrThrow returns a row id, so any value above
            // -1 counts as success here.
            if (insertion > -1) {
                Log.i(TAG, "Inserted chapter");
                // URL rows are written after the content row, and each URL write has its own try
                // block, so a failing URL does not undo the content row.
                insertVideoUrls(context, moduleId, chapterId, topicId, contentResponseModel.getVideodata());
                insertAudioUrls(context, moduleId, chapterId, topicId, contentResponseModel.getAudiodata());
            } else {
                Log.i(TAG, "Not Inserted");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertion;
    }

    /**
     * @param context   - context
     * @param moduleId  - module ID
     * @param chapterId - chapter ID
     * @param topicId   - topic ID
     * @param list      - video urls
     */
    public static long insertVideoUrls(Context context, String moduleId, String chapterId, String topicId, ArrayList<Videodatum> list) {

        // Returns the row id of the last video URL written, or 0 when the list is empty.
        long insertion = 0;
        SQLiteDatabase database = DatabaseUtils.getDatabaseInstance(context);
        ContentValues values = new ContentValues();

        for (int i = 0; i < list.size(); i++) {

            Videodatum videodatum = list.get(i);

            // The same eight keys are put on every pass, so the reused values never carry a stale
            // column from the previous URL.
            values.put(DatabaseUtils.MODULE_ID, moduleId);

            values.put(DatabaseUtils.CHAPTER_ID, chapterId);

            values.put(DatabaseUtils.TOPIC_ID, topicId);

            // Because name is part of the urls unique key, a repeated name for this topic replaces
            // the earlier row.
            values.put(DatabaseUtils.NAME, videodatum.getName());

            values.put(DatabaseUtils.URL, videodatum.getURL());

            values.put(DatabaseUtils.TYPE, TYPE_VIDEO);

            // Every stored URL starts as not downloaded, even if an earlier row with the same name
            // had been marked downloaded.
            values.put(DatabaseUtils.IS_DOWNLOADED, false);

            values.put(DatabaseUtils.CREATED_AT, "");


            try {
                // Each URL is inserted on its own, so a failure is logged and the loop goes on to
                // the next URL.
                insertion = database.insertOrThrow(TB_URLS, null, values);
                if (insertion > -1) {
                    Log.i(TAG, "Inserted video");
                } else {
                    Log.i(TAG, "Not Inserted");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        return insertion;
    }


    /**
     * @param context   - context
     * @param moduleId  - module ID
     * @param chapterId - chapter ID
     * @param topicId   - topic ID
     * @param list      - audio urls
     */
    public static long insertAudioUrls(Context context, String moduleId, String chapterId, String topicId, ArrayList<Audiodatum> list) {

        // Same as insertVideoUrls, but with the audio type, and it also returns the last row id or
        // 0.
        long insertion = 0;
        SQLiteDatabase database = DatabaseUtils.getDatabaseInstance(context);
        ContentValues values = new ContentValues();

        for (int i = 0; i < list.size(); i++) {

            Audiodatum audiodatum = list.get(i);

            values.put(DatabaseUtils.MODULE_ID, moduleId);

            values.put(DatabaseUtils.CHAPTER_ID, chapterId);

            values.put(DatabaseUtils.TOPIC_ID, topicId);

            values.put(DatabaseUtils.NAME, audiodatum.getName());

            values.put(DatabaseUtils.URL, audiodatum.getURL());

            values.put(DatabaseUtils.TYPE, TYPE_AUDIO);

            values.put(DatabaseUtils.IS_DOWNLOADED, false);

            // Empty string, unlike the "NA" that insertContent writes to the content row.
            values.put(DatabaseUtils.CREATED_AT, "");

            try {
                insertion = database.insertOrThrow(TB_URLS, null, values);
                if (insertion > -1) {
                    Log.i(TAG, "Inserted video");
                } else {
                    Log.i(TAG, "Not Inserted");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return insertion;
    }


    /**
     * @param context   - CONTEXT
     * @param moduleId  - request id
     * @param chapterId - request id
     * @param topicId   - request id
     * @return - stored content, or null if none
     */
    public static ContentResponseModel getContentDetails(Context context, String moduleId, String chapterId, String topicId) {

        // Stays null when the topic has no content row, which is the case getTopicDetails checks
        // for.
        ContentResponseModel userDatas = null;
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        String query = "SELECT * FROM " + TB_CONTENT + " WHERE " + MODULE_ID + " = ?" + " AND " + CHAPTER_ID + " = ?" + " AND " + TOPIC_ID + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(moduleId), String.valueOf(chapterId), String.valueOf(topicId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    // The unique key allows at most one row for these ids, so this loop builds one
                    // object at most.
                    userDatas = new ContentResponseModel();


                    userDatas.setData(cursor.getString(cursor.getColumnIndex(TEXT)));
                    // The URL lists come from the urls table, not from the counts stored in the
                    // audio_urls and video_urls columns.
                    userDatas.setAudiodata(getAudioURLs(context, moduleId, chapterId, topicId));
                    userDatas.setVideodata(getVideoURLs(context, moduleId, chapterId, topicId));

                    userDatas.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));
                    userDatas.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTER_ID));
                    userDatas.topicId = cursor.getString(cursor.getColumnIndex(TOPIC_ID));

                    // The date is the content row's created_at, which the update methods rewrite.
                    userDatas.setDate(cursor.getString(cursor.getColumnIndex(CREATED_AT)));

                    if (cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)) != null && cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)).equalsIgnoreCase("1"))
                        userDatas.setDownloaded(true);
                    else
                        userDatas.setDownloaded(false);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return userDatas;
    }


    /**
     * @param context   - context
     * @param moduleId  - request id
     * @param chapterId - request id
     * @param topicId   - request id
     * @return - video urls
     */
    public static ArrayList<Videodatum> getVideoURLs(Context context, String moduleId, String chapterId, String topicId) {

        ArrayList<Videodatum> userDatas = new ArrayList<>();
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        // The three ids are bound as arguments and the type is a quoted literal, so only video
        // rows for this topic are returned.
        String query = "SELECT * FROM " + TB_URLS + " WHERE " + MODULE_ID + " = ?" + " AND " + CHAPTER_ID + " = ?" + " AND " + TOPIC_ID + " = ?" + " AND " + TYPE + " = '" + TYPE_VIDEO + "'";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(moduleId), String.valueOf(chapterId), String.valueOf(topicId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Videodatum data = new Videodatum();
                    data.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    data.setURL(cursor.getString(cursor.getColumnIndex(URL)));
                    data.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));
                    data.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTER_ID));
                    data.topicId = cursor.getString(cursor.getColumnIndex(TOPIC_ID));
                    // A NULL or any value other than "1" leaves the URL marked as not downloaded.
                    if (cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)) != null && cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)).equalsIgnoreCase("1"))
                        data.setDownloaded(true);
                    else
                        data.setDownloaded(false);

                    userDatas.add(data);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return userDatas;
    }

    /**
     * @param context   - context
     * @param moduleId  - request id
     * @param chapterId - request id
     * @param topicId   - request id
     * @return - audio urls
     */
    public static ArrayList<Audiodatum> getAudioURLs(Context context, String moduleId, String chapterId, String topicId) {

        ArrayList<Audiodatum> userDatas = new ArrayList<>();
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        // Same query as getVideoURLs, restricted to the audio type.
        String query = "SELECT * FROM " + TB_URLS + " WHERE " + MODULE_ID + " = ?" + " AND " + CHAPTER_ID + " = ?" + " AND " + TOPIC_ID + " = ?" + " AND " + TYPE + " = '" + TYPE_AUDIO + "'";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(moduleId), String.valueOf(chapterId), String.valueOf(topicId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Audiodatum data = new Audiodatum();
                    data.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    data.setURL(cursor.getString(cursor.getColumnIndex(URL)));
                    data.moduleId = cursor.getString(cursor.getColumnIndex(MODULE_ID));
                    data.chapterId = cursor.getString(cursor.getColumnIndex(CHAPTER_ID));
                    data.topicId = cursor.getString(cursor.getColumnIndex(TOPIC_ID));
                    // Same rule as for video: only a stored "1" counts as downloaded.
                    if (cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)) != null && cursor.getString(cursor.getColumnIndex(IS_DOWNLOADED)).equalsIgnoreCase("1"))
                        data.setDownloaded(true);
                    else
                        data.setDownloaded(false);
                    userDatas.add(data);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return userDatas;
    }


    /**
     * DELETE INDEX
     *
     * @param context - context
     */
    public static void deleteIndex(Context context) {
        // Clears all five tables with separate statements and no transaction, so an exception
        // partway through leaves the later tables filled. DELETE does not reset the AUTOINCREMENT
        // counters, so new rows continue numbering after the old ones.
        SQLiteDatabase database = DatabaseUtils
                .getDatabaseInstance(context);
        String querymodule = "DELETE FROM  " + TB_MODULE;
        String querychapter = "DELETE FROM  " + TB_CHAPTER;
        String querytopic = "DELETE FROM  " + TB_TOPIC;
        String querycontent = "DELETE FROM  " + TB_CONTENT;
        String queryurls = "DELETE FROM  " + TB_URLS;

        database.execSQL(querymodule);
        database.execSQL(querychapter);
        database.execSQL(querytopic);
        database.execSQL(querycontent);
        database.execSQL(queryurls);

    }
}
