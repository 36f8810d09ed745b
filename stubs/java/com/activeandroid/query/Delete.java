// Replacement for ActiveAndroid's Delete: starts a "DELETE" chain on one Model table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
