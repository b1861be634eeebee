/*
 * Checks that RemindDao.clearCount zeroes only the count of the type it is given: after clearing
 * 114, type 112 still reads 3, and clearing 0 zeroes the DM count.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RemindDaoTest {

    @Test
    public void clearCountZeroesOnlyThatType() {
        Remind remind = new Remind();
        remind.setCommentCount(3);
        remind.setStatusMentionCount(2);
        remind.setDmCount(1);
        RemindDao.getInstance().insert(remind);
        RemindDao.getInstance().clearCount(114);
        assertEquals(0, RemindDao.getInstance().getRemind().getCountByType(114));
        assertEquals(3, RemindDao.getInstance().getRemind().getCountByType(112));
        RemindDao.getInstance().clearCount(0);
        assertEquals(0, RemindDao.getInstance().getRemind().getDmCount());
    }
}
