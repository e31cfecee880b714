package com.sk.weichat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sk.weichat.MyApplication;

/**
 * The app's local database: the friend table (friends and rooms of each logged-in user) and the
 * message table (each user's conversations, a message kept in its JSON form).
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "weichat.db";
    private static final int DB_VERSION = 1;
    private static SQLiteHelper instance;
    private final Context context;

    private SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** The database of the running application (one helper per application). */
    public static synchronized SQLiteDatabase getDatabase() {
        Context app = MyApplication.getInstance();
        if (instance == null || instance.context != app) {
            instance = new SQLiteHelper(app);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE friend (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId TEXT NOT NULL,"
                + " userId TEXT NOT NULL, nickName TEXT, remarkName TEXT, roomFlag INTEGER DEFAULT 0,"
                + " roomTalkTime INTEGER DEFAULT 0, groupStatus INTEGER DEFAULT 0, roomId TEXT, UNIQUE (ownerId, userId))");
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId TEXT NOT NULL,"
                + " toUserId TEXT NOT NULL, packetId TEXT, timeSend INTEGER, json TEXT NOT NULL,"
                + " UNIQUE (ownerId, toUserId, packetId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
