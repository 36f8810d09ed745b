// Replacement for ActiveAndroid's Model: a row of the table named by the subclass's @Table, with
// the @Column fields as columns and "Id" as the primary key.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {

    /** Null until the row is inserted. */
    Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row when it has no Id yet, else updates it. As with SQLiteDatabase.insert, a
     * failed insert is logged and leaves the Id at -1.
     */
    public void save() {
        TableInfo info = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insert(info.quotedName, null, info.values(this));
            TableInfo.remember(this);
        } else {
            db.update(info.quotedName, info.values(this), "Id = ?", new String[]{mId.toString()});
        }
    }

    public void delete() {
        ActiveAndroid.getDatabase().delete(TableInfo.get(getClass()).quotedName, "Id = ?", new String[]{mId.toString()});
        TableInfo.forget(this);
    }

    /**
     * Rows of type whose foreignKey column holds this row's Id.
     */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(TableInfo.get(type).quotedName + "." + foreignKey + " = ?", getId()).execute();
    }

    /**
     * Saved rows are equal when table and Id are; unsaved ones only to themselves.
     */
    @Override
    public boolean equals(Object obj) {
        if (mId == null || !(obj instanceof Model)) {
            return this == obj;
        }
        Model other = (Model) obj;
        return mId.equals(other.mId) && TableInfo.tableName(getClass()).equals(TableInfo.tableName(other.getClass()));
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : 31 * TableInfo.tableName(getClass()).hashCode() + mId.hashCode();
    }
}
