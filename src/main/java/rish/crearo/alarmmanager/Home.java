/*
 * Lets the user pick a first and last alarm time and a spacing, shows a preview row of the alarm
 * times, and when the switch is turned on sends each time to the clock app as a set-alarm intent.
 * The start, stop and interval fields are shared state: the time picker callback, the swipe
 * listeners and the menu change them, and refreshSliderList, setDate and updateSetMessage redraw
 * the preview, date label and summary from them. Times are handled as minutes since midnight. A
 * stop that is 12 or more hours before the start counts as the next day. A four-step snackbar
 * tutorial runs on first launch or when it is picked from the menu.
 */
package rish.crearo.alarmmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.glomadrian.materialanimatedswitch.MaterialAnimatedSwitch;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class Home extends Activity implements TimePickerDialog_.getPickedTime {

    /**
     * Row of preview labels, rebuilt by addTextViews; both it and its parent take the swipe
     * gesture.
     */
    LinearLayout slider_Times;
    LinearLayout slider_Times_parent;
    TextView startTime, stopTime, start_ampm, stop_ampm, alarmdate;
    TextView setMessage;
    /**
     * Y position where the current drag step began; both touch listeners share it and move it
     * forward after each 100-pixel step.
     */
    int slider_inity = 0;
    int slider_finy = 0;
    /**
     * Minutes between alarms; the swipe steps keep it to 5, 10, 15 or 30, and addTextViews,
     * calculateTotalAlarms and createAlarms divide or step the span by it.
     */
    int ALARM_INTERVAL = 15;
    /**
     * First and last alarm as hour (0 to 23) and minute; the defaults give 06:30 to 07:30, which
     * is five alarms at 15-minute spacing.
     */
    int START_TIME_HOUR = 6;
    int START_TIME_MIN = 30;
    int STOP_TIME_HOUR = 7;
    int STOP_TIME_MIN = 30;
    RelativeLayout relativeLayout;
    MaterialAnimatedSwitch on_switch;
    /**
     * Set when the switch turns on, so repeated checked callbacks do not send the alarms twice;
     * cleared when the switch goes off.
     */
    boolean switched = false;
    FloatingActionButton fab_openclock;
    Spinner menu_settings;
    /**
     * True until the spinner's first selection callback, which the listener ignores.
     */
    boolean spinnerfirst = true;
    /**
     * The tutorial snackbar now on screen; each Next action dismisses it through this field before
     * the next step replaces it.
     */
    Snackbar snackbar_helper;
    /**
     * Loaded once here and reused by the tutorial images: horizontal for steps one, three and
     * four, vertical for step two.
     */
    Animation ANIM_HORIZONTAL, ANIM_VERTICAL;

    ImageView help1, help2, help3, help4;

    /**
     * True while the tutorial runs, so an accepted stop time moves the tutorial on to its third
     * step.
     */
    boolean TUTORIAL_RUNNING = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        //get views
        slider_Times = (LinearLayout)findViewById(R.id.home_ll_slider);
        slider_Times_parent = (LinearLayout)findViewById(R.id.home_ll_slider_parent);
        startTime = (TextView)findViewById(R.id.home_starttime);
        stopTime = (TextView)findViewById(R.id.home_endtime);
        start_ampm = (TextView)findViewById(R.id.home_startampm);
        stop_ampm = (TextView)findViewById(R.id.home_endampm);
        alarmdate = (TextView)findViewById(R.id.home_alarmdate);
        setMessage = (TextView)findViewById(R.id.home_setmsg);
        relativeLayout = (RelativeLayout)findViewById(R.id.home_rellay);
        on_switch = (MaterialAnimatedSwitch)findViewById(R.id.home_switch);
        fab_openclock = (FloatingActionButton)findViewById(R.id.home_fab_openclock);
        menu_settings = (Spinner)findViewById(R.id.home_menu);


        //load animations
        ANIM_HORIZONTAL = AnimationUtils.loadAnimation(this,R.anim.move_horizontal);
        ANIM_VERTICAL = AnimationUtils.loadAnimation(this,R.anim.move_vertical);


        //set stuffs up
        setFonts();
        refreshSliderList();
        setBackground();
        setDate();
        setHelpers();
        setSpinner();

        //START TIME CLICKED
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current start time and reports back through
                // getPickedTime with the tag START.
                TimePickerDialog_ t1 = new TimePickerDialog_(Home.this, Home.this, "START", START_TIME_HOUR, START_TIME_MIN);
                t1.show();
            }
        });


        stopTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tagged STOP, so getPickedTime checks the chosen time against the 6-hour limit
                // before keeping it.
                TimePickerDialog_ t2 = new TimePickerDialog_(Home.this, Home.this, "STOP", STOP_TIME_HOUR, STOP_TIME_MIN);
                t2.show();

            }
        });


        //spinner select
        menu_settings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports position 0 once when its adapter is set; this skips that
                // call so it does not count as a menu choice.
                if(spinnerfirst)
                {
                    spinnerfirst = false;
                }
                else {
                    switch (position) {
                        case 0:
                            // The placeholder entry returns early and skips the reset to position
                            // 0 below.
                            return;
                        case 1:
                            // Setting FIRSTRUN back to true makes setHelpers start the tutorial
                            // again; setHelpers then stores false.
                            SharedPreferences wmbPreference = getSharedPreferences("THISAPP", MODE_PRIVATE);

                            wmbPreference.edit().putBoolean("FIRSTRUN", true).commit();
                            setHelpers();
                            break;
                        case 2:
                            final MaterialDialog materialDialog = new MaterialDialog(Home.this);
                            materialDialog.setTitle("About");
                            materialDialog.setMessage("Hi there!\nIf you absolutely love the app, and would like to contact me, dont hesitate!\n");
                            materialDialog.setPositiveButton("Contact", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens a mail compose screen with the recipient, subject and
                                    // body filled in; the dialog is dismissed after the activity
                                    // starts.
                                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                    sendIntent.setType("plain/text");
                                    sendIntent.setData(Uri.parse("owner@mail.example"));
                                    sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Alarm For Lazy People");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi Sam!\n\nHere are a few suggestions/complaints about the alarm app : \n\n");
                                    Home.this.startActivity(sendIntent);
                                    materialDialog.dismiss();
                                }
                            });
                            materialDialog.setNegativeButton("Later", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    materialDialog.dismiss();
                                }
                            });
                            materialDialog.show();
                            break;
                        default:
                            break;
                    }
                    // Reset to the placeholder so that picking the same entry again fires a new
                    // selection.
                    menu_settings.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //LINEAR LAYOUT TOUCH LISTENER
        slider_Times.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A drag down of more than 100 pixels widens the interval one step and a drag up
                // narrows it. For example, from 15 a 250-pixel drag down gives 30 after the first
                // 100 pixels and stays at 30 after the second.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slider_inity = (int)event.getY();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    slider_finy = (int)event.getY();

                    if(slider_finy-slider_inity>100)
                    {
                        incrementCI();
                        // Moving the start point to the current Y means the next step needs
                        // another 100 pixels from here.
                        slider_inity = slider_finy;
                        refreshSliderList();
                        return false;
                    }
                    else if(slider_finy-slider_inity<-100)
                    {
                        decrementCI();
                        slider_inity = slider_finy;
                        refreshSliderList();
                        return false;
                    }
                }
                return true;
            }
        });

        // Same gesture handling on the parent layout, using the same start and end fields, so a
        // drag anywhere in the parent also changes the interval.
        slider_Times_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slider_inity = (int)event.getY();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    slider_finy = (int)event.getY();

                    if(slider_finy-slider_inity>100)
                    {
                        incrementCI();
                        slider_inity = slider_finy;
                        refreshSliderList();
                        return false;
                    }
                    else if(slider_finy-slider_inity<-100)
                    {
                        decrementCI();
                        slider_inity = slider_finy;
                        refreshSliderList();
                        return false;
                    }
                }
                return true;
            }
        });


        //SWITCH LISTENER
        on_switch.setOnCheckedChangeListener(new MaterialAnimatedSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Only the first change from off to on does anything; the flag stays set until the
                // switch goes off.
                if(isChecked && !switched) {
                    switched = true;
                    Snackbar.make(findViewById(android.R.id.content), "Setting alarms. Happy Sleeping!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.RED)
                            .show();

                    // The snackbar shows at once; after 200 ms a new thread runs createAlarms,
                    // which sleeps one second per alarm.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    createAlarms();
                                }
                            }).start();
                        }
                        },200
                    );

                }

                // Turning the switch off only re-arms it; the code here does not remove alarms
                // that were already sent.
                if(!isChecked)
                {
                    switched = false;
                }
            }
        });


        //OPEN CLOCK
        fab_openclock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system list of alarms so the user can see the ones created.
                Intent i = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                Home.this.startActivity(i);
            }
        });

    }

    /**
     * The order of entries fixes the positions the selection listener switches on: 0 is the
     * placeholder, 1 the tutorial, 2 the about dialog.
     */
    private void setSpinner() {
        List<String> list = new ArrayList<String>();
        list.add("-----");
        list.add("Show Tutorial");
        list.add("About");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        menu_settings.setAdapter(dataAdapter);
    }

    /**
     * Makes the root layout unclickable on every call; only the Got it action of the last tutorial
     * step makes it clickable again. FIRSTRUN defaults to true, so the tutorial starts on first
     * launch, and commit stores false at once so it does not start again.
     */
    private void setHelpers() {
        help1 = (ImageView) findViewById(R.id.help_1);
        help2 = (ImageView) findViewById(R.id.help_2);
        help3 = (ImageView) findViewById(R.id.help_3);
        help4 = (ImageView) findViewById(R.id.help_4);

        //disable buttons
        relativeLayout.setClickable(false);
        SharedPreferences prefs = getSharedPreferences("THISAPP", MODE_PRIVATE);

        boolean isFirstRun = prefs.getBoolean("FIRSTRUN", true);

        if(isFirstRun)
        {
            TUTORIAL_RUNNING = true;
            showSnackbar_HELP1();
            prefs.edit().putBoolean("FIRSTRUN", false).commit();
        }
    }

    /**
     * Picks the day label by comparing hours only. Now 7:10 with a 6:30 start gives 7 > 6, so
     * Tomorrow; now 6:45 gives Today. Hours above 11 show pm, so 12 to 23 are pm and 0 to 11 are
     * am.
     */
    private void setDate() {
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if(hours>START_TIME_HOUR)
        {
            alarmdate.setText("Tomorrow");
        }
        else
        {
            alarmdate.setText("Today");
        }

        if(START_TIME_HOUR>11)
        {
            start_ampm.setText("pm");
        }
        else
        {
            start_ampm.setText("am");
        }
        if(STOP_TIME_HOUR>11)
        {
            stop_ampm.setText("pm");
        }
        else
        {
            stop_ampm.setText("am");
        }
    }

    private void setBackground() {
        //night 22:00 - 04:00
        //blue 04:00 - 11:00
        //lightblue 11:00 - 19:00
        //blue 19:00 - 22:00

        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 22, 23 and 0 to 3 fall to the black branch; each hour from 4 to 21 matches one of
        // the inner ranges.
        if(hours<22 && hours>3)
        {
            if(hours>=4 && hours<=10)
            {
                relativeLayout.setBackgroundColor(getResources().getColor(R.color.background_blue));
            }
            else if(hours>=11 && hours<=18)
            {
                relativeLayout.setBackgroundColor(getResources().getColor(R.color.background_lightblue));
            }
            else if(hours>=19 && hours<=21)
            {
                relativeLayout.setBackgroundColor(getResources().getColor(R.color.background_blue));
            }
        }
        else
        {
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.background_black));
        }

    }

    /**
     * Applies the same asset typeface to the time, date, am/pm and summary texts.
     */
    private void setFonts() {

        Typeface tf = TheFont.getPrimaryTypeface(getApplicationContext());
        startTime.setTypeface(tf);
        stopTime.setTypeface(tf);

        alarmdate.setTypeface(tf);
        start_ampm.setTypeface(tf);
        stop_ampm.setTypeface(tf);
        setMessage.setTypeface(tf);
    }

    /**
     * Steps the interval up through 5, 10, 15 and 30, stopping at 30. The summary and date are
     * refreshed before the change, so the caller's refreshSliderList afterwards shows the new
     * count.
     */
    public void incrementCI()
    {
        updateSetMessage();
        setDate();
        switch (ALARM_INTERVAL)
        {
            case 5:
                ALARM_INTERVAL = 10;
                break;
            case 10:
                ALARM_INTERVAL = 15;
                break;
            case 15:
                ALARM_INTERVAL = 30;
                break;
            case 30:
                ALARM_INTERVAL = 30;
                break;
        }
    }

    /**
     * Steps down through 30, 15, 10 and 5, stopping at 5; a value outside these four stays as it
     * is.
     */
    public void decrementCI()
    {
        updateSetMessage();
        setDate();
        switch (ALARM_INTERVAL)
        {
            case 5:
                ALARM_INTERVAL = 5;
                break;
            case 10:
                ALARM_INTERVAL = 5;
                break;
            case 15:
                ALARM_INTERVAL = 10;
                break;
            case 30:
                ALARM_INTERVAL = 15;
                break;
        }
    }

    /**
     * Plays the overshoot animation on the current labels, then rebuilds them 10 ms later on the
     * main thread through addTextViews. The summary is updated now and again after the rebuild.
     */
    private void refreshSliderList() {


        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.overshoot);
        for (int i=0;i<slider_Times.getChildCount();i++){
            View v = slider_Times.getChildAt(i);

                v.startAnimation(myAnim);

        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                addTextViews();
            }
        },10);

        updateSetMessage();

    }

    private void addTextViews() {
        // Minutes since midnight; 06:30 is 390 and 07:30 is 450.
        long calculatedstopTime = STOP_TIME_HOUR*60 + STOP_TIME_MIN;
        long calculatedstartTime = START_TIME_HOUR*60 + START_TIME_MIN;

        // stop time lies on the next day
        if(calculatedstopTime-calculatedstartTime<=-720)
        {
            // Example: a 22:00 start is 1320 and a 02:00 stop is 120, a difference of -1200, so
            // the stop becomes 26*60 = 1560 and the span is 240 minutes.
            calculatedstopTime = (STOP_TIME_HOUR+24)*60 + STOP_TIME_MIN;
        }

        // The cast applies before the division, and integer division drops any remainder: a
        // 50-minute span at 15 gives 3, so the last label is 45 minutes in, short of the stop.
        int totalAlarms = (int) (calculatedstopTime-calculatedstartTime)/ALARM_INTERVAL;

        // The old labels are removed first so repeated calls do not stack rows.
        slider_Times.removeAllViews();

        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_param.weight = 1;
        ll_param.gravity = Gravity.LEFT;
        ll_param.leftMargin = 10;

        Typeface tf = TheFont.getPrimaryTypeface(getApplicationContext());
        // Each new label plays the overshoot_in animation as it is added.
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.overshoot_in);
        // Runs totalAlarms + 1 times, so both ends are included: 390 to 450 at 15 gives 06 : 30,
        // 06 : 45, 07 : 00, 07 : 15 and 07 : 30.
        for (int i=0;i<=totalAlarms;i++)
        {
            TextView tv = new TextView(getApplicationContext());
            tv.setLayoutParams(ll_param);
            tv.setTypeface(tf);
            tv.setGravity(Gravity.CENTER);
            // Text shrinks as the intervals grow: 4 intervals give size 30 - 12 = 18; from 7
            // intervals on, 21 is not below 20, so size 10 is used.
            if(totalAlarms*3<20)
            {
                tv.setTextSize(30-(totalAlarms*3));
            }
            else
            {
                tv.setTextSize(10);
            }
            // getTimeFromMinutes wraps minutes past 1440, so 1320 + 30*8 = 1560 shows as 02 : 00.
            tv.setText(getTimeFromMinutes(ALARM_INTERVAL*i+calculatedstartTime));

            tv.setTextColor(Color.parseColor("#FFFFFF"));

            tv.startAnimation(myAnim);

            slider_Times.addView(tv);

        }
        updateSetMessage();

    }

    /**
     * Takes minutes since midnight, wraps hours past 24 and pads both parts to two digits: 545
     * gives 09 : 05 and 1500 gives 01 : 00.
     */
    private String getTimeFromMinutes(long time) {
        NumberFormat f = new DecimalFormat("00");
        long hour = (time/60)%24;
        long min = time%60;
        return f.format(hour) + " : "+f.format(min);

    }


    /**
     * Callback from TimePickerDialog_; which is START or STOP, as passed when the picker was
     * opened.
     */
    @Override
    public void getPickedTime(String which, int HOUR, int MIN) {
        final Animation animPop = AnimationUtils.loadAnimation(this,R.anim.fade_in);
        if(which.equals("START"))
        {
            START_TIME_HOUR = HOUR;
            START_TIME_MIN = MIN;
            // A new start always resets the stop to one hour later with the same minute, wrapping
            // past midnight: 23:15 gives 00:15.
            STOP_TIME_HOUR = (HOUR+1)%24;
            STOP_TIME_MIN = MIN;
            startTime.setText(new DecimalFormat("00").format(HOUR)+" : "+new DecimalFormat("00").format(MIN));

            stopTime.setText(new DecimalFormat("00").format((HOUR+1)%24)+" : "+new DecimalFormat("00").format(MIN));

            startTime.startAnimation(animPop);
            Handler handler = new Handler();

            // The stop label fades in 100 ms after the start label.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    stopTime.startAnimation(animPop);
                }
            },100);

            refreshSliderList();

            setDate();
        }
        else
        {
            // A stop hour is accepted when it is 0 to 5 hours after the start hour (in the start's
            // own hour only from the start's minute on), or when it wraps past midnight (difference
            // -19 or less). Example: start 22 and stop 2 give -20, which is accepted. Otherwise only
            // hours are compared, so minutes do not count toward the 6-hour limit.
            if((HOUR-START_TIME_HOUR>=0 && HOUR-START_TIME_HOUR<6 && (HOUR>START_TIME_HOUR || MIN>=START_TIME_MIN)) || HOUR-START_TIME_HOUR<=-19)
            {
                STOP_TIME_HOUR = HOUR;
                STOP_TIME_MIN = MIN;
                stopTime.setText(new DecimalFormat("00").format(HOUR)+" : "+new DecimalFormat("00").format(MIN));

                stopTime.startAnimation(animPop);
                refreshSliderList();

                setDate();

                if(TUTORIAL_RUNNING)
                {
                    // An accepted stop moves the tutorial to its third step; the Next action of
                    // step two also opens that step.
                    showSnackbar_HELP3();
                }

            }
            else
            {
                // When the stop is rejected, STOP_TIME_HOUR/MIN keep the last accepted value.
                // The picker then reopens after 500 ms, set to one hour after the start.
                Snackbar.make(findViewById(android.R.id.content), "Set last alarm upto 6 hours from first.", Snackbar.LENGTH_LONG)
                        .setActionTextColor(Color.RED)
                        .show();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        TimePickerDialog_ t2 = new TimePickerDialog_(Home.this, Home.this, "STOP", (START_TIME_HOUR+1)%24, START_TIME_MIN);
                        t2.show();
                    }
                },500);


            }

        }

        // Runs on every path, a rejected stop included, so the summary matches the stored times.
        updateSetMessage();

    }


    /**
     * Counts intervals, not alarms, with the same next-day wrap and truncating division as
     * addTextViews; callers add 1 to get the alarm count.
     */
    public int calculateTotalAlarms()
    {
        long calculatedstopTime = STOP_TIME_HOUR*60 + STOP_TIME_MIN;
        long calculatedstartTime = START_TIME_HOUR*60 + START_TIME_MIN;

        // stop time lies on the next day
        if(calculatedstopTime-calculatedstartTime<=-720)
        {
            calculatedstopTime = (STOP_TIME_HOUR+24)*60 + STOP_TIME_MIN;
        }

        return (int) (calculatedstopTime-calculatedstartTime)/ALARM_INTERVAL;
    }

    /**
     * Shows, for example, Set 5 alarms from 06 : 30 to 07 : 30, with the numbers made bold through
     * Html.fromHtml.
     */
    public void updateSetMessage()
    {
        String calculatedstartTime = getTimeFromMinutes(START_TIME_HOUR*60 + START_TIME_MIN);
        String calculatedstopTime = getTimeFromMinutes(STOP_TIME_HOUR*60 + STOP_TIME_MIN);
        String msg = "Set <b>"+(calculateTotalAlarms()+1)+"</b> alarms from <b>"+calculatedstartTime+"</b> to <b>"+calculatedstopTime+"</b>";

        setMessage.setText(Html.fromHtml(msg));
    }

    /**
     * Sends one set-alarm intent for each preview time, in order from the start. Every intent
     * except the last asks the clock app to skip its screen, so only the final alarm opens it.
     */
    public void createAlarms()
    {
        int totalAlarms = calculateTotalAlarms()+1;
        System.out.println("Setting "+totalAlarms+" alarms");
        for (int count = 0; count<totalAlarms;count++)
        {
            Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
            if(count != totalAlarms-1)
            {
                i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            }

            //calculate a new time every time
            //convert times to minutes
            int hours = (START_TIME_HOUR*60+START_TIME_MIN+ALARM_INTERVAL*count)/60;
            int mins = (START_TIME_HOUR*60+START_TIME_MIN+ALARM_INTERVAL*count)%60;

            // Subtracting a day once past 24 wraps late alarms: a 23:30 start at 30-minute spacing
            // gives 1410 + 60 = 1470 for the third alarm, which is 24 h 30 m and becomes 0:30.
            if(hours>=24)
            {
                hours = hours-24;
            }

            i.putExtra(AlarmClock.EXTRA_HOUR, hours);
            i.putExtra(AlarmClock.EXTRA_MINUTES, mins);
            System.out.println("Set alarm for "+hours+" : "+mins);
            startActivity(i);

            // A one-second pause between intents. The switch listener runs this loop on its own
            // thread, so the screen stays free while the alarms go out.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }



        }
    }


    /**
     * First tutorial step: an indefinite snackbar plus the moving help1 image; Next dismisses it,
     * opens step two and hides help1.
     */
    public void showSnackbar_HELP1()
    {
        snackbar_helper = Snackbar.make(findViewById(android.R.id.content), "Select when the first alarm buzzes", Snackbar.LENGTH_INDEFINITE)
                .setAction("Next", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar_helper.dismiss();
                        showSnackbar_HELP2();
                        help1.clearAnimation();
                        help1.setVisibility(View.GONE);
                    }
                });
        // Each step repeats this styling: green action text, dark grey background and the primary
        // text colour.
        snackbar_helper.setActionTextColor(getResources().getColor(R.color.mat_green));
        View snackbarView = snackbar_helper.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textcolor_pri));
        snackbar_helper.show();
        help1.setVisibility(View.VISIBLE);
        help1.startAnimation(ANIM_HORIZONTAL);

    }

    /**
     * Second step, about swiping; it hides help1 itself and shows help2 with the vertical motion.
     */
    public void showSnackbar_HELP2()
    {
        snackbar_helper = Snackbar.make(findViewById(android.R.id.content), "Swipe Up or Down to change alarm interval", Snackbar.LENGTH_INDEFINITE)
                .setAction("Next", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar_helper.dismiss();
                        showSnackbar_HELP3();
                        help2.clearAnimation();
                        help2.setVisibility(View.GONE);
                    }
                });
        snackbar_helper.setActionTextColor(getResources().getColor(R.color.mat_green));
        View snackbarView = snackbar_helper.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textcolor_pri));
        snackbar_helper.show();
        help1.setVisibility(View.GONE);
        help2.setVisibility(View.VISIBLE);
        help2.startAnimation(ANIM_VERTICAL);
    }

    /**
     * Third step, reached from the Next action of step two or from an accepted stop time while the
     * tutorial runs.
     */
    public void showSnackbar_HELP3()
    {
        snackbar_helper = Snackbar.make(findViewById(android.R.id.content), "Select the last alarm (defaults to 1 hour +1 the first alarm)", Snackbar.LENGTH_INDEFINITE)
                .setAction("Next", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar_helper.dismiss();
                        showSnackbar_HELP4();
                        help3.clearAnimation();
                        help3.setVisibility(View.GONE);
                    }
                });
        snackbar_helper.setActionTextColor(getResources().getColor(R.color.mat_green));
        View snackbarView = snackbar_helper.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textcolor_pri));
        snackbar_helper.show();
        help3.setVisibility(View.VISIBLE);
        help3.startAnimation(ANIM_HORIZONTAL);
    }

    /**
     * Last step; its Got it action ends the tutorial, clears TUTORIAL_RUNNING and makes the root
     * layout clickable again, undoing setHelpers.
     */
    public void showSnackbar_HELP4()
    {
        snackbar_helper = Snackbar.make(findViewById(android.R.id.content), "Slide to turn on, and sleep peacefully!", Snackbar.LENGTH_INDEFINITE)
                .setAction("Got it!", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar_helper.dismiss();
                        help4.clearAnimation();
                        help4.setVisibility(View.GONE);
                        TUTORIAL_RUNNING = false;
                        relativeLayout.setClickable(true);
                    }
                });
        snackbar_helper.setActionTextColor(getResources().getColor(R.color.mat_green));
        View snackbarView = snackbar_helper.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.textcolor_pri));
        snackbar_helper.show();
        help4.setVisibility(View.VISIBLE);
        help4.startAnimation(ANIM_HORIZONTAL);
    }




}
