/*
 * Stores notifications in one SQLite table and reads them back as NotificationModel objects.
 * onCreate builds the table with a local autoincrement _id plus text columns, with the server id
 * kept in ref_id; onUpgrade drops and rebuilds it, so every stored row is lost on a schema version
 * change. Each operation opens the database into the shared sqLiteDatabase field and closes it
 * before returning. Deletion is soft: deleteNotification only sets state to DELETED, and
 * getNotificationList and getNotification skip such rows.
 */
package com.torrovan.taxiapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torrovan.taxiapp.service.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    private final String TAG = getClass().getSimpleName();
    public static final String EXTRA_KEY_ID = "ID";

    public DBHelper(Context context) {
        // Database file name and schema version 1; raising the version triggers onUpgrade, which
        // discards all rows.
        super(context, "taxi_beam_driver.db", null, 1);
    }

    private SQLiteDatabase sqLiteDatabase;

    /**
     * The trailing numbers in the column list are the indices the reads pass to the cursor
     * getters, since a query with null columns returns them in this table order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /* Create Table */
        String CREATE_NOTIFICATION_TABLE = String.format(""
                        + "CREATE TABLE %s (%s INTEGER PRIMARY KEY  AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                "notification",
                "_id",         //0
                "ref_id",      //1
                "title",       //2
                "message",     //3
                "image_url",   //4
                "type",        //5
                "cgroup",      //6
                "state",       //7
                "created"      //8
        );

        Log.i(TAG, CREATE_NOTIFICATION_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS notification");
        Log.i(TAG, "Upgrade Database from " + oldVersion + " to " + newVersion);
        //Changing my database to my new structure of tables.
        onCreate(db);
    }

    /* Operations */

    // Query all NotificationModel that are not deleted
    public ArrayList<NotificationModel> getNotificationList() {
        ArrayList<NotificationModel> notificationList = new ArrayList<NotificationModel>();
        sqLiteDatabase = getWritableDatabase();
        // A null column selection yields all nine columns in table order, so the indices below
        // follow the CREATE TABLE comments; _id DESC puts the newest row first.
        Cursor cursor = sqLiteDatabase.query("notification", null, "state != ?", new String[]{NotificationModel.STATE.DELETED.toString()}, null, null, "_id DESC");
        if (cursor != null)
            cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NotificationModel notification = new NotificationModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
            notificationList.add(notification);
            cursor.moveToNext();
        }
        sqLiteDatabase.close();
        return notificationList;
    }

    // Query ref id and state of all NotificationModel
    public ArrayList<NotificationModel> getNotificationAllList() {
        ArrayList<NotificationModel> notificationList = new ArrayList<NotificationModel>();
        sqLiteDatabase = getWritableDatabase();
        // Only ref_id and state are fetched, so index 0 is ref_id, stored into the model's _id
        // field (addNotification writes it back from get_id), and index 1 is state; rows marked
        // deleted are included here.
        Cursor cursor = sqLiteDatabase.query("notification", new String[]{"ref_id", "state"}, null, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NotificationModel notification = new NotificationModel();
            notification.set_id(cursor.getString(0));
            notification.setStatus(cursor.getString(1));
            notificationList.add(notification);
            cursor.moveToNext();
        }
        sqLiteDatabase.close();
        return notificationList;
    }

    /* NotificationModel */
    public NotificationModel getNotification(String id) {
        sqLiteDatabase = getReadableDatabase();
        // Looks up by ref_id, not by the local _id, and reads only the first matching row; null when
        // there is none.
        Cursor cursor = sqLiteDatabase.query("notification", null, "ref_id = ? AND state != ? ", new String[]{id, NotificationModel.STATE.DELETED.toString()}, null, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            sqLiteDatabase.close();
            return null;
        }
        NotificationModel notify = new NotificationModel();
        // The local row id comes back as a long and is narrowed to int for the model; ref_id goes
        // to set_id.
        notify.setId((int) cursor.getLong(0));
        notify.set_id(cursor.getString(1));
        notify.setTitle(cursor.getString(2));
        notify.setMessage(cursor.getString(3));
        notify.setImageUrl(cursor.getString(4));
        notify.setType(cursor.getString(5));
        notify.setCGroup(cursor.getString(6));
        notify.setStatus(cursor.getString(7));
        notify.setCreated(cursor.getString(8));
        sqLiteDatabase.close();
        return notify;
    }

    /**
     * Matches rows by ref_id and overwrites every column except _id; because ref_id is also
     * rewritten from notification.get_id(), a different value there moves the row to a new ref_id.
     * Returns the ref_id argument, not a row count, whether or not any row matched.
     */
    public String updateNotification(String ref_id, NotificationModel notification) {
        sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ref_id", notification.get_id());
        values.put("title", notification.getTitle());
        values.put("message", notification.getMessage());
        values.put("image_url", notification.getImageUrl());
        values.put("state", notification.getStatus());
        values.put("type", notification.getType());
        values.put("cgroup", notification.getCGroup());
        values.put("created", notification.getCreated());
        sqLiteDatabase.update("notification", values, "ref_id = ?", new String[]{ref_id});
        sqLiteDatabase.close();
        return ref_id;
    }

    public long addNotification(NotificationModel notification) {
        sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ref_id", notification.get_id());
        values.put("title", notification.getTitle());
        values.put("message", notification.getMessage());
        values.put("image_url", notification.getImageUrl());
        values.put("state", notification.getStatus());
        values.put("type", notification.getType());
        values.put("cgroup", notification.getCGroup());
        values.put("created", notification.getCreated());
        // insert returns the new local _id, or -1 when the row could not be written.
        long id = sqLiteDatabase.insert("notification", null, values);
        sqLiteDatabase.close();
        return id;
    }

    // Marks a single notification as deleted
    public void deleteNotification(String id) {
        sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", NotificationModel.STATE.DELETED.toString());
        // Unlike getNotification and updateNotification, this matches the local _id column, not
        // ref_id, so the caller must pass the row id as a string.
        sqLiteDatabase.update("notification", values, "_id = ?", new String[]{id});
        sqLiteDatabase.close();
    }

    // Clean Data & Add All Notification
    public void cleanAllThenUpdate(List<NotificationModel> notificationList) {
        // Removes every row, including ones marked deleted, then inserts the list in order.
        // AUTOINCREMENT keeps the highest _id ever used, so new ids continue past the old ones:
        // with ids up to 20 before, a three-item list gets 21, 22 and 23, and getNotificationList
        // then shows the last item first.
        sqLiteDatabase = getWritableDatabase();
        //Clear All Data
        sqLiteDatabase.delete("notification", null, null);
        //Add All
        for (int i = 0; i < notificationList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("ref_id", notificationList.get(i).get_id());
            values.put("title", notificationList.get(i).getTitle());
            values.put("message", notificationList.get(i).getMessage());
            values.put("image_url", notificationList.get(i).getImageUrl());
            values.put("state", notificationList.get(i).getStatus());
            values.put("type", notificationList.get(i).getType());
            values.put("cgroup", notificationList.get(i).getCGroup());
            values.put("created", notificationList.get(i).getCreated());
            sqLiteDatabase.insert("notification", null, values);
        }
        sqLiteDatabase.close();
    }

}
