/*
 * Lets the user edit a single moment inside a support AlertDialog, with a date label and a time
 * label over one Calendar. Tapping a label toggles a date or time picker fragment on the host
 * activity; each picker is built on first use and then cached. Each picker's callback first offers
 * the candidate instant to the OnDateTimeChangeListener, which may veto it, then writes the chosen
 * fields into the shared Calendar and refreshes only its own label. After the first accepted date,
 * the time picker opens automatically if it has never been created. The OK button reports the
 * Calendar and its milliseconds to the OnDateSetListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class DateTimeDialog extends AlertDialog {
    TextView dateView;
    TextView timeView;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    Calendar calendar;

    public DateTimeDialog(Context context, long dateTime) {
        super(context);
        initialize(dateTime);
    }

    /**
     * Calling this again creates a new Calendar and a new view that replace the old ones, and
     * resets the title and buttons.
     */
    public void initialize(long dateTime) {
        calendar = Calendar.getInstance();

        View root = View.inflate(getContext(), R.layout.dialog_date_time, null);
        dateView = (TextView) root.findViewById(R.id.date_time_date);
        timeView = (TextView) root.findViewById(R.id.date_time_time);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.date_time_date){
                    showDatePicker();
                }else if(v.getId() == R.id.date_time_time){
                    showTimePicker();
                }
            }
        };
        dateView.setOnClickListener(onClickListener);
        timeView.setOnClickListener(onClickListener);


        setTitle(R.string.choose_date_time);
        setView(root);
        setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtil.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dateSetListener != null){
                    // Both arguments come from the same live Calendar, which is passed itself, not
                    // as a copy.
                    dateSetListener.onDateSet(getCalendar(), getTimeInMillis());
                }
            }
        });

        // Runs last because updateViews needs the Calendar and both labels set up above.
        setTime(dateTime);
    }

    private void updateViews(){
        updateDate();
        updateTime();
    }

    private void updateDate(){
        dateView.setText(DateTimeUtils.formatTime(calendar.getTimeInMillis(), ResourceUtil.getString(R.string.date_format_yyyymmdd)));
    }

    private void updateTime(){
        timeView.setText(DateTimeUtils.formatTime(calendar.getTimeInMillis(), ResourceUtil.getString(R.string.time_format_hhmm)));
    }

    private void showDatePicker(){
        DatePickerDialog datePickerDialog = getDatePickerDialog();
        // Works like the time picker toggle: a second tap closes an added picker instead of adding
        // it twice. The host must be a FragmentActivity.
        if(datePickerDialog.isAdded()){
            datePickerDialog.dismiss();
        }else {
            datePickerDialog.show(((FragmentActivity) getHostActivity()).getSupportFragmentManager(), "DatePickerDialog");
        }
    }

    private void showTimePicker(){
        TimePickerDialog timePickerDialog = getTimePickerDialog();
        // Reseeded from the Calendar on every open, so a time set through setTime shows up in the
        // picker.
        timePickerDialog.setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        if(timePickerDialog.isAdded()){
            timePickerDialog.dismiss();
        }else {
            timePickerDialog.show(((FragmentActivity) getHostActivity()).getSupportFragmentManager(), "TimePickerDialog");
        }
    }

    // The dialog context may be a wrapper around the hosting activity
    private Activity getHostActivity(){
        return getContext() instanceof ContextWrapper ? ((Activity) ((ContextWrapper)getContext()).getBaseContext()) : (Activity) getContext();
    }

    public DatePickerDialog getDatePickerDialog(){
        // The picker is built once and cached. Its initial date and year range come from the
        // Calendar at that moment, and later setTime calls do not update them.
        if(datePickerDialog == null){
            datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    if(dateTimeChangeListener != null){
                        Calendar calendar = Calendar.getInstance();
                        // Example: with the dialog at 14:05, picking another day yields a copy on
                        // that day still at 14:05, because set(year, month, day) leaves the time
                        // fields alone. The month uses the zero-based Calendar.MONTH scale the
                        // picker was seeded with.
                        calendar.setTimeInMillis(DateTimeDialog.this.calendar.getTimeInMillis());
                        calendar.set(year, monthOfYear, dayOfMonth);
                        if(!dateTimeChangeListener.onDateTimeChange(true, calendar.getTimeInMillis())){
                            return;
                        }
                    }

                    // Reached only when no change listener is set or the listener accepted the
                    // candidate.
                    DateTimeDialog.this.calendar.set(year, monthOfYear, dayOfMonth);
                    updateDate();

                    // Moves straight on to time selection, but only before the time picker has
                    // ever been created. Once it exists, picking a date just updates the date
                    // label.
                    if(DateTimeDialog.this.timePickerDialog == null){
                        showTimePicker();
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setVibrate(false);
            // The selectable years start at the calendar's current year: a calendar in year Y
            // offers Y and Y + 1 (the library refuses an end year that is not after the start).
            datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
            datePickerDialog.setCloseOnSingleTapDay(false);
        }
        return datePickerDialog;
    }

    public TimePickerDialog getTimePickerDialog(){
        if(timePickerDialog == null){
            timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                    if(dateTimeChangeListener != null){
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(DateTimeDialog.this.calendar.getTimeInMillis());
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // The candidate differs from the Calendar only in hour and minute. A false
                        // return leaves both the Calendar and the label untouched.
                        if(!dateTimeChangeListener.onDateTimeChange(false, calendar.getTimeInMillis())){
                            return;
                        }
                    }

                    DateTimeDialog.this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    DateTimeDialog.this.calendar.set(Calendar.MINUTE, minute);
                    updateTime();
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
            timePickerDialog.setVibrate(false);
            // Repeats the start time given to newInstance. showTimePicker reseeds it again on each
            // open.
            timePickerDialog.setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            timePickerDialog.setCloseOnSingleTapMinute(false);
        }
        return timePickerDialog;
    }


    public void setTime(long time){
        this.calendar.setTimeInMillis(time);
        updateViews();
    }

    public long getTimeInMillis(){
        return calendar.getTimeInMillis();
    }

    public Calendar getCalendar(){
        // Returns the live Calendar, so a caller that modifies it changes the dialog's value
        // without the labels being refreshed.
        return calendar;
    }

    OnDateSetListener dateSetListener;

    public void setOnDateSetListener(OnDateSetListener dateSetListener){
        this.dateSetListener = dateSetListener;
    }

    public interface OnDateSetListener{
        void onDateSet(Calendar calendar, long dateTime);
    }

    OnDateTimeChangeListener dateTimeChangeListener;

    public void setOnDateTimeChangeListener(OnDateTimeChangeListener dateTimeChangeListener){
        this.dateTimeChangeListener = dateTimeChangeListener;
    }

    public interface OnDateTimeChangeListener {
        /**
         * isDate is true for candidates from the date picker and false for candidates from the
         * time picker. Returning false rejects the change.
         */
        boolean onDateTimeChange(boolean isDate, long dateTime);
    }

}
