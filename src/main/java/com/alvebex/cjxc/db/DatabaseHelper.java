/*
 * The app's local SQLite database "cjxc.db" through ORMLite, one instance per process
 * (getHelper). It holds the coach-compare table of bean.TContrastCoach; an upgrade drops and
 * recreates it.
 */
package com.alvebex.cjxc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alvebex.cjxc.bean.TContrastCoach;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "cjxc.db";
	/**
	 * Raising this makes onUpgrade run on installed copies, which empties the compare table.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so concurrent first calls build only one helper; it keeps the application
	 * context, so no activity is held, and the context passed to later calls is ignored.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, TContrastCoach.class);
		} catch (SQLException e) {
			// onCreate may not throw SQLException, so a failed table creation surfaces as an
			// unchecked error.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors such as a missing table; recreating it then gives an
			// empty table, so saved compare coaches are lost.
			TableUtils.dropTable(connectionSource, TContrastCoach.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
