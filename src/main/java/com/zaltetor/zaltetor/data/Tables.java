/*
 * Defines SQL names and statements for a recents table. BaseTable supplies the shared id, name and
 * number columns, their create clauses and an id filter. Recents adds call time, type and
 * duration, the full column list, the CREATE TABLE statement and a newest-first sort.
 */
package com.zaltetor.zaltetor.data;

public interface Tables {

    public interface BaseTable {
        public interface Columns {
            public static final String ID = "id";
            public static final String NAME = "name";
            public static final String NUMBER = "number";
        }

        /**
         * AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
         */
        public static final String CREATE_ID = "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
        public static final String CREATE_NAME = "name VARCHAR(100)";
        public static final String CREATE_NUMBER = "number VARCHAR(15)";

        /**
         * Bind the row id as the only argument for the placeholder.
         */
        public static final String WHERE_ID = Columns.ID + "=?";
    }

    public interface Recents extends BaseTable {
        public interface Columns extends BaseTable.Columns {
            public static final String DATETIME = "datetime";
            public static final String CALLTYPE = "calltype";
            public static final String DURATION = "duration";
        }

        public static final String NAME = "recents";
        /**
         * The order matches the create statement, so cursor indexes 0 to 5 follow this list.
         */
        public static final String[] ALL_COLUMNS = { Columns.ID, Columns.NAME, Columns.NUMBER, Columns.DATETIME, Columns.CALLTYPE, Columns.DURATION };
        public static final String SQL_CREATE = "CREATE TABLE " + NAME + " (" +
                BaseTable.CREATE_ID + "," +
                BaseTable.CREATE_NAME + "," +
                BaseTable.CREATE_NUMBER +"," +
                Columns.DATETIME + " INTEGER," +
                Columns.CALLTYPE + " INTEGER," +
                Columns.DURATION + " INTEGER" +
                ")";

        /**
         * Sorting the integer datetime descending puts the latest call first.
         */
        public static final String DEFAULT_SORT_ORDER = Columns.DATETIME + " DESC";
    }
}
