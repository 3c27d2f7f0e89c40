/*
 * Checks that DatabaseDao stores RelativeTable rows and returns them by user code with their
 * fields intact. It also checks that an unknown user gets an empty list and that rows are removed
 * by care-user code. Robolectric supplies the application context the DAO is built on.
 */
package com.lannoria.fitsleep_nurse_gold.db;

import com.fitsleep_nurse.greendao.RelativeTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDaoTest {

    /**
     * Every row belongs to user U1 and shares its MAC and score, so two rows differ only in
     * care-user code and name.
     */
    private static RelativeTable relative(String careUserCode, String name) {
        RelativeTable t = new RelativeTable();
        t.setCareUserCode(careUserCode);
        t.setUserCode("U1");
        t.setCareUserName(name);
        t.setMacId("A1B2C3D4E5F6");
        t.setScore("88");
        return t;
    }

    @Test
    public void keepsRelativesByUserAndDeletesByCareUser() {
        DatabaseDao dao = new DatabaseDao(RuntimeEnvironment.getApplication());
        dao.addRelatives(relative("C1", "Mother"));
        dao.addRelatives(relative("C2", "Father"));

        List<RelativeTable> list = dao.getRelativesByUserCode("U1");
        assertEquals(2, list.size());
        // The first row added is expected back at index 0, so these checks rely on the query
        // keeping insertion order.
        assertEquals("Mother", list.get(0).getCareUserName());
        assertEquals("A1B2C3D4E5F6", list.get(0).getMacId());
        assertEquals("88", list.get(1).getScore());
        assertEquals(0, dao.getRelativesByUserCode("U2").size());

        // Deleting C1 must leave C2, so the delete keys on the care-user code rather than on the
        // shared user code U1.
        dao.deleteRelativeByCareUserCode("C1");
        list = dao.getRelativesByUserCode("U1");
        assertEquals(1, list.size());
        assertEquals("C2", list.get(0).getCareUserCode());
    }
}
