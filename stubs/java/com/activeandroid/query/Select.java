// Replacement for ActiveAndroid's Select: starts a "SELECT *" chain on one Model table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
