/*
 * Declares a data view that receives three lists together, profile statuses, user statuses and
 * image links, plus a cache flag.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Contract for the profile content view.
 */
public interface ProfileContentContract {
    interface ProfileContentView extends DataView {
        void showTimelines(
                ArrayList<Status> profileStatuses,
                ArrayList<Status> userStatuses,
                ArrayList<ImageLink> imageLinks,
                boolean hasCache);
    }
}
