package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's SQLite (no registry serves DBFlow): where the app's queries start.
 */
public class SQLite {

    public static Select select() {
        return new Select("*");
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
