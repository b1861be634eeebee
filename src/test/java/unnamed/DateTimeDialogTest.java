/*
 * Opens DateTimeDialog over a BaseActivity taken from a settings screen and walks its chain. A
 * click on the date field shows the library DatePickerDialog, its done button leads on to the
 * TimePickerDialog, and the dialog's positive button hands the combined Calendar to the
 * OnDateSetListener. Both pickers are found by their tags in the host's support FragmentManager,
 * so the looper is idled after each click that shows one.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.dalsaza.share.R;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DateTimeDialogTest {

    @Test
    public void dateAndTimeArePickedWithTheLibraryPickers() {
        // SettingsScreensTest.open supplies a running activity; it is cast to BaseActivity, whose
        // support fragment manager holds the pickers.
        BaseActivity host = (BaseActivity) SettingsScreensTest.open(SoundSettingsFragment.class).getActivity();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.JUNE, 1, 12, 0);
        // A one-element array lets the lambda store the result, because a captured local must be
        // effectively final.
        final Calendar[] picked = new Calendar[1];
        DateTimeDialog dialog = new DateTimeDialog(host, calendar.getTimeInMillis());
        dialog.setOnDateSetListener((result, dateTime) -> picked[0] = result);
        dialog.show();
        FragmentManager fragments = host.getSupportFragmentManager();
        // the date picker's one-year range threw before it could show
        dialog.findViewById(R.id.date_time_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) fragments.findFragmentByTag("DatePickerDialog");
        // Picks a day in the year after the starting calendar's year, so the picker's range must
        // reach past the start.
        date.onDayOfMonthSelected(2027, Calendar.JANUARY, 5);
        date.getView().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the RadialPickerLayout before done means the hour and minute come from the
        // picker, not from the starting calendar's noon.
        DialogFragment time = (DialogFragment) fragments.findFragmentByTag("TimePickerDialog");
        ((RadialPickerLayout) time.getView().findViewById(R.id.time_picker)).setTime(8, 30);
        time.getView().findViewById(R.id.done_button).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text joins the picked day with the picked time, which shows the date step's
        // result survived the time step.
        assertEquals("2027-01-05 08:30", DateTimeUtils.formatTime(picked[0].getTimeInMillis(), "yyyy-MM-dd HH:mm"));
    }
}
