package com.gartalin.happyfamily.base;

/**
 * Describe: 数据库定义
 */
public class AppDatabase {
    /**
     * Name under which the DBFlow database is created and opened.
     */
    public static final String NAME = "AppDatabase";//数据库名称

    /**
     * Schema version; raising it is what makes DBFlow run migrations on devices that already have
     * the database.
     */
    public static final int VERSION = 1;//数据库版本号
}
