package rish.crearo.alarmmanager;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A 24-hour time picker that hands the set time back to its caller, tagged with which time
 * ("START" or "STOP") it was opened for.
 */
public class TimePickerDialog_ extends TimePickerDialog {

    public interface getPickedTime {
        void getPickedTime(String which, int HOUR, int MIN);
    }

    /**
     * The final true makes the picker 24-hour, so hourOfDay runs 0 to 23; which is passed back
     * unchanged, letting one callback serve both times.
     */
    public TimePickerDialog_(Context context, final getPickedTime callback, final String which, int hour, int min) {
        super(context, new OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                callback.getPickedTime(which, hourOfDay, minute);
            }
        }, hour, min, true);
    }
}
