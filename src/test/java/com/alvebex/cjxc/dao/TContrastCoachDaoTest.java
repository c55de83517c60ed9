/*
 * Adds two compare entries to the local database through TContrastCoachDao, looks them up by
 * admissions id, and deletes one of them. All counts are relative to the starting count, so rows
 * left in the table from before don't affect the result.
 */
package com.alvebex.cjxc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvebex.cjxc.bean.TContrastCoach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* The coach-compare list in the local database: TContrastCoachDao through DatabaseHelper. */
@RunWith(RobolectricTestRunner.class)
public class TContrastCoachDaoTest {

	/**
	 * Only the admissions id and the name differ between the entries, so a lookup returning the
	 * wrong entry shows up in the name.
	 */
	private static TContrastCoach coach(String adminssionsId, String name) {
		TContrastCoach c = new TContrastCoach();
		c.setAdminssionsId(adminssionsId);
		c.setUserId("7");
		c.setName(name);
		c.setKey("user/a.jpg");
		c.setBucket("supercar");
		return c;
	}

	@Test
	public void storesFindsAndDeletesByAdmissionsId() {
		TContrastCoachDao dao = new TContrastCoachDao(RuntimeEnvironment.getApplication());
		int before = dao.all().size();
		assertTrue(dao.add(coach("11", "王教练")));
		assertTrue(dao.add(coach("12", "赵教练")));

		TContrastCoach found = dao.get("12");
		assertEquals("赵教练", found.getName());
		assertEquals("supercar", found.getBucket());
		// An admissions id that was never added yields null rather than an empty entry.
		assertNull(dao.get("13"));
		assertEquals(before + 2, dao.all().size());

		// Deleting the found entry removes only that one: entry 11 and the count one above the
		// start remain.
		dao.delete(found);
		assertNull(dao.get("12"));
		assertEquals("王教练", dao.get("11").getName());
		assertEquals(before + 1, dao.all().size());
	}
}
