/*
 * Writes an account and a draft through the app's data layer, then reads them through a new
 * session on the same database, as a restart would. Saving the same account twice keeps one row
 * with the newer token and makes it current. The second test checks that with no account there is
 * no token and that the token observable fails with a retryable error.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** What the app keeps in its database is there for a new session (as after a restart). */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Test
    public void accountAndDraftSurvive() {
        AccessToken token = new AccessToken();
        token.setUid("1002");
        token.setAccessToken("token-bob");
        AccountManager2.saveAccount(token, "bob", "secret", null);
        // The second save reuses uid 1002 with a new token, which must update the row rather than
        // add one.
        token.setAccessToken("token-bob-2");
        AccountManager2.saveAccount(token, "bob", "secret", null);
        StatusDraft draft = new StatusDraft();
        draft.setText("写了一半");
        draft.setCreateTime(new Date(1700000000000L));
        long draftId = DatabaseManager.getDaoSession().getStatusDraftDao().insert(draft);

        // A new DaoMaster session over the same database does not share the old session's loaded
        // entities, so the reads below come from storage.
        DaoSession fresh = new DaoMaster(DatabaseManager.getDaoSession().getDatabase()).newSession();
        assertEquals(1, fresh.getUserDao().loadAll().size());
        User2 saved = fresh.getUserDao().loadAll().get(0);
        assertEquals("token-bob-2", saved.getToken());
        // The name passed to saveAccount is stored in the field read by getSchool.
        assertEquals("bob", saved.getSchool());
        assertEquals("1002", AccountManager2.getCurrentUid());
        StatusDraft read = fresh.getStatusDraftDao().load(draftId);
        assertEquals("写了一半", read.getText());
        assertEquals(1700000000000L, read.getCreateTime().getTime());
        // A field the draft never set reads back as null.
        assertNull(read.getTypeCode());
    }

    @Test
    public void noAccountMeansNoToken() {
        assertNull(AccountManager2.getAccessToken());
        // With no account the observable fails. The first error must be a WeiboException marked
        // retryable.
        Throwable error = AccountManager.getTokenObservable().test().errors().get(0);
        assertEquals(true, ((WeiboException) error).isRetryable());
    }
}
