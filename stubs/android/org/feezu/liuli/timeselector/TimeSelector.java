/*
 * Stand-in for the time picker org.feezu.liuli.timeselector.TimeSelector (not served by any
 * registry here): a DatePickerDialog limited to the start and end dates ("yyyy-MM-dd HH:mm"),
 * opening on today (kept within them); the picked day, at the start's time of day and kept within
 * the bounds, goes to the ResultHandler as "yyyy-MM-dd HH:mm". Mode YMD: year, month and day.
 */
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeSelector {

    public enum MODE {
        YMD
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final Context context;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        try {
            this.start = format.parse(startDate);
            this.end = format.parse(endDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** YMD, the one mode there is, is what the date dialog shows. */
    public void setMode(MODE mode) {
    }

    public void show() {
        Calendar shown = Calendar.getInstance();
        shown.setTime(within(new Date()));
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.setTime(start);
                picked.set(year, month, dayOfMonth);
                handler.handle(format.format(within(picked.getTime())));
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start.getTime());
        dialog.getDatePicker().setMaxDate(end.getTime());
        dialog.show();
    }

    private Date within(Date date) {
        return date.before(start) ? start : date.after(end) ? end : date;
    }
}
