/*
 * Maps ChapterStatisticsBean objects to rows of a five-column SQLite table for greenDAO.
 * createTable and dropTable build or remove the table. bindValues copies an entity into an insert
 * or update statement, while readEntity and readKey turn a cursor row back into an entity or its
 * key. updateKeyAfterInsert writes the new row id back onto the entity. Column order is shared by
 * Properties, the CREATE TABLE text, bindValues and both readEntity methods, so adding or moving a
 * column means changing all of them together.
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

import cn.zhengren.entity.ChapterStatisticsBean;

/**
 * DAO for table "CHAPTER_STATISTICS_BEAN" (offline answer record per chapter).
 */
public class ChapterStatisticsBeanDao extends AbstractDao<ChapterStatisticsBean, Long> {

    public static final String TABLENAME = "CHAPTER_STATISTICS_BEAN";

    /**
     * Properties of entity ChapterStatisticsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals are 0-based cursor positions counted from offset; bind positions in
         * bindValues are one higher, so Id binds at 1 and ErrorIds at 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChapterId = new Property(1, int.class, "chapterId", false, "CHAPTER_ID");
        public final static Property CourseTypeId = new Property(2, int.class, "courseTypeId", false, "COURSE_TYPE_ID");
        public final static Property RightIds = new Property(3, String.class, "rightIds", false, "RIGHT_IDS");
        public final static Property ErrorIds = new Property(4, String.class, "errorIds", false, "ERROR_IDS");
    }

    public ChapterStatisticsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists; DaoMaster's
        // onCreate passes false because it only runs for a newly created database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_STATISTICS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 1: chapterId
                "\"COURSE_TYPE_ID\" INTEGER NOT NULL ," + // 2: courseTypeId
                "\"RIGHT_IDS\" TEXT," + // 3: rightIds
                "\"ERROR_IDS\" TEXT);"); // 4: errorIds
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_STATISTICS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterStatisticsBean entity) {
        // The statement is reused, so bindings are cleared first; a null id or string is then
        // simply left unbound and stored as NULL instead of keeping the previous entity's value.
        // Example: id null, chapterId 7, courseTypeId 2, rightIds "12$15$" and errorIds null bind
        // position 2 to 7, 3 to 2 and 4 to "12$15$", leaving 1 and 5 NULL, and SQLite then assigns
        // _id itself.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChapterId());
        stmt.bindLong(3, entity.getCourseTypeId());

        String rightIds = entity.getRightIds();
        if (rightIds != null) {
            stmt.bindString(4, rightIds);
        }

        String errorIds = entity.getErrorIds();
        if (errorIds != null) {
            stmt.bindString(5, errorIds);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterStatisticsBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null, keeping a row with no id apart from any real row id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChapterStatisticsBean readEntity(Cursor cursor, int offset) {
        // The two int columns are read with no null check; CREATE TABLE declares them NOT NULL, so
        // a stored row always has them.
        ChapterStatisticsBean entity = new ChapterStatisticsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // chapterId
            cursor.getInt(offset + 2), // courseTypeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // rightIds
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // errorIds
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterStatisticsBean entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapterId(cursor.getInt(offset + 1));
        entity.setCourseTypeId(cursor.getInt(offset + 2));
        entity.setRightIds(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setErrorIds(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChapterStatisticsBean entity, long rowId) {
        // rowId is the value SQLite gave _id on insert; storing it on the entity lets later update
        // or delete calls on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChapterStatisticsBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChapterStatisticsBean entity) {
        // Unlike getKey, this needs a non-null entity; false means the entity has not been
        // inserted yet or its id was cleared.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
