package rish.crearo.alarmmanager;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs of ../shared/JOBS.md, each started as the README starts the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static List<String> labels(Home home) {
        LinearLayout slider = (LinearLayout) home.findViewById(R.id.home_ll_slider);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < slider.getChildCount(); i++) {
            labels.add(((TextView) slider.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    @Test
    public void launchShowsTheDefaultAlarms() throws Exception {
        Home home = (Home) Launch.start();
        assertEquals("06 : 30", text(home, R.id.home_starttime));
        assertEquals("07 : 30", text(home, R.id.home_endtime));
        assertEquals("am", text(home, R.id.home_startampm));
        assertEquals("am", text(home, R.id.home_endampm));
        assertEquals(Arrays.asList("06 : 30", "06 : 45", "07 : 00", "07 : 15", "07 : 30"), labels(home));
        assertEquals("Set 5 alarms from 06 : 30 to 07 : 30", text(home, R.id.home_setmsg));
    }
}
