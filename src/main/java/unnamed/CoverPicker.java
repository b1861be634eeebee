/*
 * Declares the answers that the drawer cover settings receive from CoverPresenter. CoverPresenter
 * delivers them on the main thread and passes itself through setPresenter when it is made.
 */
package unnamed;

import java.io.File;

/**
 * The drawer cover's choice (ThemeSettingsFragment): what CoverPresenter answers.
 */
public interface CoverPicker {

    interface Callback {
        /**
         * The user's profile cover, fetched to a file, or null with the error kind.
         */
        void onCoverPicked(File image, int errorKind);

        /**
         * The presenter that serves this callback, given when it is made.
         */
        void setPresenter(MvpPresenter presenter);

        /**
         * The picture is kept as the drawer cover (an empty kind), or the error kind.
         */
        void onCoverSaved(int errorKind);
    }
}
