/*
 * Maps Item objects to rows of the SQLite table item for greenDAO, keyed by a Long id. Properties
 * fixes each field's column position; those positions act as zero-based cursor offsets when rows
 * are read and, plus one, as the one-based bind indexes when rows are written. On insert the
 * entity's fields are bound to a statement, and the generated row id is written back into the
 * entity so later updates and deletes can find its row.
 */
package com.welnevio.culturelog.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ItemDao extends AbstractDao<Item, Long> {

    public static final String TABLENAME = "item";

    /**
     * Property ordinals must stay in step with the CREATE TABLE column order, the bind indexes and
     * the readEntity offsets; for example rating is ordinal 7, bound at index 8 and read at offset
     * plus 7.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category = new Property(1, int.class, "category", false, "category");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "thumbnail");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property StartDate = new Property(4, String.class, "startDate", false, "start_date");
        public final static Property FinishDate = new Property(5, String.class, "finishDate", false, "finish_date");
        public final static Property Comment = new Property(6, String.class, "comment", false, "comment");
        public final static Property Rating = new Property(7, int.class, "rating", false, "rating");
        public final static Property State = new Property(8, int.class, "state", false, "state");
    }


    public ItemDao(DaoConfig config) {
        super(config);
    }
    
    public ItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // category, rating and state are NOT NULL, matching their int fields, which are bound and
        // read without null checks; the text columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"item\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"category\" INTEGER NOT NULL ," + // 1: category
                "\"thumbnail\" TEXT," + // 2: thumbnail
                "\"title\" TEXT," + // 3: title
                "\"start_date\" TEXT," + // 4: startDate
                "\"finish_date\" TEXT," + // 5: finishDate
                "\"comment\" TEXT," + // 6: comment
                "\"rating\" INTEGER NOT NULL ," + // 7: rating
                "\"state\" INTEGER NOT NULL );"); // 8: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"item\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Item entity) {
        // Statements are reused between calls, so clearing first makes every parameter skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the AUTOINCREMENT key lets SQLite assign the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(5, startDate);
        }
 
        String finishDate = entity.getFinishDate();
        if (finishDate != null) {
            stmt.bindString(6, finishDate);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(7, comment);
        }
        stmt.bindLong(8, entity.getRating());
        stmt.bindLong(9, entity.getState());
    }

    /**
     * Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Item entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(5, startDate);
        }
 
        String finishDate = entity.getFinishDate();
        if (finishDate != null) {
            stmt.bindString(6, finishDate);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(7, comment);
        }
        stmt.bindLong(8, entity.getRating());
        stmt.bindLong(9, entity.getState());
    }

    @Override
    protected final Long updateKeyAfterInsert(Item entity, long rowId) {
        // Writes the new row id into the entity, after which hasKey returns true for it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0, so a missing id is not mistaken for a real
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public Item readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the entity can be parsed from a cursor where its
        // columns start after others; nullable columns are checked with isNull first, while the
        // NOT NULL integer columns are read directly.
        Item entity = new Item( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // category
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // finishDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // comment
            cursor.getInt(offset + 7), // rating
            cursor.getInt(offset + 8) // state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Item entity, int offset) {
        // Refills an existing entity in place using the same offsets as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory(cursor.getInt(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFinishDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setComment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRating(cursor.getInt(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
    }
    
    @Override
    public Long getKey(Item entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Item entity) {
        // An entity counts as stored only once it has an id, for example after
        // updateKeyAfterInsert has run.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO.
        return true;
    }
    

}
