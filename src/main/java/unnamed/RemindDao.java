/*
 * Process-wide holder of one Remind, read and written under the instance lock. Each change is
 * followed by EventBus posts made outside the lock.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The latest unread counts (Remind) of the current account, as RemindScheduler last fetched
 * them. Each change is posted as a RemindEvent, so the screens showing badges update.
 */
public class RemindDao {
    private static final RemindDao INSTANCE = new RemindDao();
    private Remind remind;

    public static RemindDao getInstance() {
        return INSTANCE;
    }

    /** The latest counts, null before the first fetch. */
    public synchronized Remind getRemind() {
        return remind;
    }

    /** Keeps newly fetched counts: the badges show them (the Remind is posted) and the message list refreshes. */
    public void insert(Remind remind) {
        synchronized (this) {
            this.remind = remind;
        }
        // Posting happens after the lock is released, so subscribers run without holding it.
        EventBus.getDefault().post(remind);
        EventBus.getDefault().post(new RemindEvent(true));
    }

    /** Zeroes the counter of a type (the codes of Remind.getCountByType) once it has been read. */
    public void clearCount(int type) {
        // Counts are zeroed in place on the same Remind object getRemind handed out, so earlier
        // readers see the change too.
        synchronized (this) {
            // Before the first fetch there is nothing to clear, and no event is posted.
            if (remind == null) {
                return;
            }
            switch (type) {
                case 112: remind.setCommentCount(0); break;
                case 113: remind.setCommentMentionCount(0); break;
                case 114: remind.setStatusMentionCount(0); break;
                case 115: remind.setFollowerCount(0); break;
                case 116: remind.setAttitudeCount(0); break;
                case 117: remind.setDmBoxCount(0); break;
                // Any type outside 112 to 117 clears the count that setDmCount sets.
                default: remind.setDmCount(0); break;
            }
        }
        EventBus.getDefault().post(new RemindEvent(false));
    }

    /** A change of the counts; refresh is true when new counts arrived. */
    public static class RemindEvent {
        private final boolean refresh;

        public RemindEvent(boolean refresh) {
            this.refresh = refresh;
        }

        public boolean isRefresh() {
            return refresh;
        }
    }
}
