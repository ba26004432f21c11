/*
 * Stores PlayTimeVedio watch-history entries in a fourteen-column SQLite table through greenDAO.
 * createTable and dropTable manage the table, and bindValues writes an entity's fields into an
 * insert or update statement. readEntity and readKey rebuild an entity or its key from a cursor
 * row, and updateKeyAfterInsert copies the new row id back onto the entity. The same column order
 * is spelled out in Properties, the CREATE TABLE text, bindValues and both readEntity methods; all
 * five must change together, or values land in the wrong fields.
 */
package cn.zhengren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.zhengren.entity.PlayTimeVedio;

/**
 * DAO for table "PLAY_TIME_VEDIO" (local watch history).
 */
public class PlayTimeVedioDao extends AbstractDao<PlayTimeVedio, Long> {

    public static final String TABLENAME = "PLAY_TIME_VEDIO";

    /**
     * Properties of entity PlayTimeVedio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is the column's cursor position after offset and bind position n + 1 in
         * bindValues; for example SectionOrder is ordinal 13 and binds at 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VedioId = new Property(1, int.class, "vedioId", false, "VEDIO_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ChapterId = new Property(3, int.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(4, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ResId = new Property(5, int.class, "resId", false, "RES_ID");
        public final static Property ResName = new Property(6, String.class, "resName", false, "RES_NAME");
        public final static Property CourseId = new Property(7, int.class, "courseId", false, "COURSE_ID");
        public final static Property CourseName = new Property(8, String.class, "courseName", false, "COURSE_NAME");
        public final static Property CoursePic = new Property(9, String.class, "coursePic", false, "COURSE_PIC");
        public final static Property Year = new Property(10, String.class, "year", false, "YEAR");
        /**
         * These times and lengths are held as TEXT, so a query that orders or compares by these
         * properties compares strings: "900" sorts after "1000".
         */
        public final static Property JoinTime = new Property(11, String.class, "joinTime", false, "JOIN_TIME");
        public final static Property PlayTime = new Property(12, String.class, "playTime", false, "PLAY_TIME");
        public final static Property SectionOrder = new Property(13, String.class, "sectionOrder", false, "SECTION_ORDER");
    }

    public PlayTimeVedioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without ifNotExists the CREATE fails on an existing table; DaoMaster's onCreate passes
        // false since it only runs for a new database file.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four int columns are NOT NULL, matching the primitive int fields; every TEXT column
        // may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_TIME_VEDIO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VEDIO_ID\" INTEGER NOT NULL ," + // 1: vedioId
                "\"NAME\" TEXT," + // 2: name
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 3: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 4: chapterName
                "\"RES_ID\" INTEGER NOT NULL ," + // 5: resId
                "\"RES_NAME\" TEXT," + // 6: resName
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 7: courseId
                "\"COURSE_NAME\" TEXT," + // 8: courseName
                "\"COURSE_PIC\" TEXT," + // 9: coursePic
                "\"YEAR\" TEXT," + // 10: year
                "\"JOIN_TIME\" TEXT," + // 11: joinTime
                "\"PLAY_TIME\" TEXT," + // 12: playTime
                "\"SECTION_ORDER\" TEXT);"); // 13: sectionOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_TIME_VEDIO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayTimeVedio entity) {
        // The statement is reused between rows, so bindings are cleared first; each null id or
        // string is then left unbound and stored as NULL instead of carrying the previous row's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL so SQLite assigns the next autoincrement value; a set id
            // is written as given.
            stmt.bindLong(1, id);
        }
        // Primitive ints are always bound, so an entity that never set vedioId stores 0.
        stmt.bindLong(2, entity.getVedioId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getChapterId());

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(5, chapterName);
        }
        stmt.bindLong(6, entity.getResId());

        String resName = entity.getResName();
        if (resName != null) {
            stmt.bindString(7, resName);
        }
        stmt.bindLong(8, entity.getCourseId());

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(9, courseName);
        }

        // Example: name "Intro", coursePic null and playTime "60000" bind position 3 to "Intro"
        // and 13 to "60000", leaving 10 NULL.
        String coursePic = entity.getCoursePic();
        if (coursePic != null) {
            stmt.bindString(10, coursePic);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(11, year);
        }

        String joinTime = entity.getJoinTime();
        if (joinTime != null) {
            stmt.bindString(12, joinTime);
        }

        String playTime = entity.getPlayTime();
        if (playTime != null) {
            stmt.bindString(13, playTime);
        }

        String sectionOrder = entity.getSectionOrder();
        if (sectionOrder != null) {
            stmt.bindString(14, sectionOrder);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayTimeVedio entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id so a row with no id is not mistaken for a real one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayTimeVedio readEntity(Cursor cursor, int offset) {
        // Argument order must follow the PlayTimeVedio constructor exactly; swapping two columns
        // of the same type, such as name and chapterName, would still compile and would load the
        // values into the wrong fields.
        PlayTimeVedio entity = new PlayTimeVedio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // vedioId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // chapterId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterName
            cursor.getInt(offset + 5), // resId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // resName
            cursor.getInt(offset + 7), // courseId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // courseName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // coursePic
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // year
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // joinTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // playTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // sectionOrder
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayTimeVedio entity, int offset) {
        // Overwrites every field of an existing object from the row, in the same order as the
        // constructor-based readEntity, so none of the object's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVedioId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterId(cursor.getInt(offset + 3));
        entity.setChapterName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResId(cursor.getInt(offset + 5));
        entity.setResName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourseId(cursor.getInt(offset + 7));
        entity.setCourseName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCoursePic(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setYear(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJoinTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPlayTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSectionOrder(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlayTimeVedio entity, long rowId) {
        // rowId is the _id SQLite chose on insert; saving it on the entity lets later update and
        // delete calls on this object reach its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayTimeVedio entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PlayTimeVedio entity) {
        // This needs a non-null entity; false means no id has been assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
