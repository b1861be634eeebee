/*
 * Lets the user pick a start time and an end time of day inside an AlertDialog, each shown as a
 * tappable label. Tapping a label records in startSelected which end is being edited and opens one
 * shared TimePickerDialog, created on first use and seeded from that end's Calendar. The picker's
 * callback writes the chosen hour and minute back into the matching Calendar and refreshes that
 * label. The OK button hands both Calendars to the OnDateRangeSetListener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class DateRangeDialog extends AlertDialog {
    TextView startView;
    TextView endView;
    TimePickerDialog timePickerDialog;
    Calendar startCalendar;
    Calendar endCalendar;
    /**
     * True while the start label is being edited. The picker callback reads it later, so the last
     * label tapped decides which Calendar receives the picked time.
     */
    boolean startSelected;

    public DateRangeDialog(Context context, long start, long end) {
        super(context);
        initialize(start, end);
    }

    private void initialize(long start, long end) {

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        View root = View.inflate(getContext(), R.layout.dialog_date_time, null);
        // The start label reuses the date slot of the shared date-time layout and the end label
        // reuses its time slot, so the click handler below tells them apart by those ids.
        startView = (TextView) root.findViewById(R.id.date_time_date);
        endView = (TextView) root.findViewById(R.id.date_time_time);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.date_time_date) {
                    startSelected = true;
                    showTimePicker();
                } else if (v.getId() == R.id.date_time_time) {
                    startSelected = false;
                    showTimePicker();
                }
            }
        };
        startView.setOnClickListener(onClickListener);
        endView.setOnClickListener(onClickListener);

        setTitle(R.string.night_mode_duration);
        setView(root);
        setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The listener receives the dialog's own Calendar fields, not copies, so any
                    // edits it makes to them change what the labels and the picker read later.
                    listener.onDateRangeSet(startCalendar, endCalendar);
                }
            }
        });

        // Runs last because updateLabel needs both the Calendars and the TextViews created above.
        setRange(start, end);
    }

    public void setRange(long start, long end){
        this.startCalendar.setTimeInMillis(start);
        this.endCalendar.setTimeInMillis(end);
        updateLabel(true);
        updateLabel(false);
    }

    private void showTimePicker() {
        Calendar calendar = startSelected ? startCalendar : endCalendar;
        TimePickerDialog timePickerDialog = getTimePickerDialog();
        // The cached picker was created at 00:00, so it is reseeded on every open to match
        // whichever end was tapped.
        timePickerDialog.setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // A tap while the picker fragment is already added closes it instead of adding the same
        // fragment a second time. The host activity must be a FragmentActivity, or the cast
        // throws.
        if (timePickerDialog.isAdded()) {
            timePickerDialog.dismiss();
        } else {
            timePickerDialog.show(((FragmentActivity) getHostActivity()).getSupportFragmentManager(), "TimePickerDialog");
        }
    }

    // The dialog context may be a wrapper around the hosting activity
    private Activity getHostActivity() {
        return getContext() instanceof ContextWrapper ? ((Activity) ((ContextWrapper) getContext()).getBaseContext()) : (Activity) getContext();
    }

    public TimePickerDialog getTimePickerDialog() {
        if (timePickerDialog == null) {
            timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                    // Example: editing the end at 23:00 and picking 06:30 builds a copy set to
                    // 06:30 on the same day. The end Calendar itself changes only if the change
                    // listener returns true or no listener is set.
                    Calendar calendar = startSelected ? startCalendar : endCalendar;
                    if (changeListener != null) {
                        Calendar changeCalendar = Calendar.getInstance();
                        changeCalendar.setTimeInMillis(calendar.getTimeInMillis());
                        changeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        changeCalendar.set(Calendar.MINUTE, minute);
                        if (!changeListener.onRangeTimeChange(startSelected, changeCalendar.getTimeInMillis())) {
                            return;
                        }
                    }

                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    updateLabel(startSelected);
                }
            }, 0, 0, true);
            // Vibration and closing on a single minute tap are both turned off, so the picker
            // stays open while the user adjusts it.
            timePickerDialog.setVibrate(false);
            timePickerDialog.setCloseOnSingleTapMinute(false);
        }
        return timePickerDialog;
    }

    private void updateLabel(boolean start) {

        TextView textView = start ? startView : endView;
        Calendar calendar = start ? startCalendar : endCalendar;
        // The label uses the night_range_time_format string resource, applied through
        // DateTimeUtils.formatTime.
        textView.setText(DateTimeUtils.formatTime(calendar.getTimeInMillis(), ResourceUtil.getString(R.string.night_range_time_format)));
    }

    OnDateRangeSetListener listener;

    public void setOnDateRangeSetListener(OnDateRangeSetListener listener) {
        this.listener = listener;
    }

    public interface OnDateRangeSetListener {
        void onDateRangeSet(Calendar startCalendar, Calendar endCalendar);
    }

    /**
     * Consulted before each picked time is applied. A false return leaves the Calendar and its
     * label unchanged.
     */
    OnRangeTimeChangeListener changeListener;

    public interface OnRangeTimeChangeListener {
        boolean onRangeTimeChange(boolean isStart, long changeDate);
    }

}
