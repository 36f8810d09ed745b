// Replacement for ActiveAndroid's @Column: marks a Model field stored as a column of its table.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /** SQLite conflict clauses. */
    enum ConflictAction { ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }

    /** SQLite foreign key actions; the name with '_' read as ' ' is the SQL. */
    enum ForeignKeyAction { SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION }

    /** The column name; empty means the field name. */
    String name() default "";

    boolean index() default false;

    boolean unique() default false;

    boolean notNull() default false;

    /** Used only when unique is set. */
    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /** Used only on Model-typed fields, which reference the other table's Id. */
    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;
}
