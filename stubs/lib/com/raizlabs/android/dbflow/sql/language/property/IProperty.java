package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's IProperty (no registry serves DBFlow): a column of a table.
 */
public interface IProperty {
}
