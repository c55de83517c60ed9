/*
 * Wraps an ORMLite Dao for TContrastCoach rows taken from the shared DatabaseHelper, for insert,
 * lookup by adminssionsId, delete and listing. Every method catches SQLException, prints it and
 * returns a neutral value instead of throwing.
 */
package com.alvebex.cjxc.dao;

import android.content.Context;

import com.alvebex.cjxc.bean.TContrastCoach;
import com.alvebex.cjxc.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class TContrastCoachDao {
	private Context	context;

	private Dao<TContrastCoach, Integer> contrastCoachDaoOpe;

	private DatabaseHelper helper;

	public TContrastCoachDao(Context context) {
		this.context=context;
		try {
			// If getHelper or getDao throws, the exception is only printed and contrastCoachDaoOpe
			// stays null for every later call.
			helper=DatabaseHelper.getHelper(context);
			contrastCoachDaoOpe = helper.getDao(TContrastCoach.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public boolean add(TContrastCoach contrastCoach){
		try {
			// create returns the number of rows inserted, so true means exactly one row was
			// written.
			if (contrastCoachDaoOpe.create(contrastCoach)==1) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public TContrastCoach get(String adminssionsId){
		try {
			// If several rows share the adminssionsId, only the first one returned comes back; no
			// match and a query error both yield null.
			List<TContrastCoach>	users=contrastCoachDaoOpe.queryBuilder().where().eq("adminssionsId", adminssionsId).query();
			if (users==null||users.isEmpty()||users.size()<=0) {
				return null;
			}
			return users.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}


		return null;
	}
	public void delete(TContrastCoach contrastCoach){
		try {
			contrastCoachDaoOpe.delete(contrastCoach);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public List<TContrastCoach> all(){
		List<TContrastCoach>	contrastCoachs = null;
		try {
			contrastCoachs=contrastCoachDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Null means the query failed; an empty table gives an empty list instead.
		return contrastCoachs;
	}
}
