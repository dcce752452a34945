/*
 * Opens a version 1 SQLite database named im.db with one table, group_member, and gives access to
 * it through an inner DAO that reads member user ids for a group. getInstance keeps one shared
 * helper per application context. Because GroupMemberDao is an inner class, each DAO queries
 * through the helper that created it.
 */
package com.selvalio.im.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库 im.db，群成员表 group_member(group_id, user_id, nick_name)
 */
public class DbManager extends SQLiteOpenHelper {
    private static DbManager instance;
    private final Context context;
    private final GroupMemberDao groupMemberDao = new GroupMemberDao();

    private DbManager(Context context) {
        super(context, "im.db", null, 1);
        this.context = context;
    }

    public static synchronized DbManager getInstance(Context context) {
        // The application context is used so the helper never holds on to an Activity, and the
        // identity check below compares against this same object.
        Context app = context.getApplicationContext();
        // Application 换了（如每个测试一个）就重新打开
        if (instance == null || instance.context != app) {
            instance = new DbManager(app);
        }
        return instance;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS means the statement does nothing if the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_member (group_id TEXT, user_id TEXT, nick_name TEXT)");
    }

    /**
     * The version passed to the constructor stays at 1, so SQLite has no upgrade step to run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public class GroupMemberDao {
        /**
         * 群成员的 user_id 列表
         */
        public List<String> getGroupMemberListInfo(String groupId) {
            List<String> members = new ArrayList<>();
            // try-with-resources closes the cursor even if reading throws. A group with no rows
            // gives an empty list, and a user_id stored twice is returned twice.
            try (Cursor cursor = getReadableDatabase().rawQuery(
                    "SELECT user_id FROM group_member WHERE group_id = ?", new String[]{groupId})) {
                while (cursor.moveToNext()) {
                    members.add(cursor.getString(0));
                }
            }
            return members;
        }
    }
}
