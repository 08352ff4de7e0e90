/*
 * Drives the alarm list of MainActivity under Robolectric. It taps row controls and picks times in
 * the time picker, then checks the alarm manager's next alarm clock or its scheduled alarms. It
 * also fires a scheduled alarm to check which sound AlarmReceiver plays and that the alarm is set
 * again. Expected trigger times come from next, which applies the same rule as
 * AlarmReceiver.setAlarm: today at that time, or tomorrow if that time has passed.
 */
package com.melvolio.clockandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private ListView mList;
    private AlarmManager mAlarmManager;

    @Before
    public void startOnAlarms() {
        // This is static shadow state. Allowing exact alarms sends setAlarm down the setAlarmClock
        // branch, which is what getNextAlarmClock reports.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        start();
    }

    private void start() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        // Runs the work posted to the main thread during setup, so the list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        mList = (ListView) mActivity.findViewById(R.id.alarm_listview);
        // start is called again inside a test to open a new activity over the same stored alarms.
        mAlarmManager = (AlarmManager) mActivity.getSystemService(AlarmManager.class);
    }

    private TextView row(int position, int id) {
        // Builds a fresh row view with no recycled view, so each call gives a view bound to that
        // position. Clicking it runs that row's listener.
        return (TextView) mList.getAdapter().getView(position, null, mList).findViewById(id);
    }

    private void click(int position, int id) {
        row(position, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setTime(int position, int hour, int minute) {
        click(position, R.id.item_alarm_time);
        // The time cell opens a TimePickerDialog, which is taken here as the newest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long next(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // If the test runs past the chosen minute, the expected time moves to tomorrow, just as
        // the receiver's does.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    @Test
    public void fourVoiceAlarmsAreListed() {
        assertEquals(4, mList.getAdapter().getCount());
        // Row 3 is the fourth alarm.
        assertEquals("文雅", row(3, R.id.item_alarm_name).getText().toString());
        assertEquals("00 : 00", row(3, R.id.item_alarm_time).getText().toString());
        assertEquals("声音资源3", row(3, R.id.item_alarm_rb3).getText().toString());
        ImageView photo = (ImageView) mList.getAdapter().getView(3, null, mList).findViewById(R.id.item_alarm_photo);
        assertEquals(R.mipmap.alarm_man04, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickedTimeIsShownKeptAndMovesAnAlarmThatIsOn() {
        // The switch is turned on first, so the picked time must move an alarm that is already
        // set.
        click(1, R.id.item_alarm_switch);
        setTime(1, 7, 5);
        assertEquals(next(7, 5), mAlarmManager.getNextAlarmClock().getTriggerTime());

        start();
        // The new activity must show the picked time with both parts zero-padded.
        assertEquals("07 : 05", row(1, R.id.item_alarm_time).getText().toString());
    }

    @Test
    public void switchSetsTheAlarmAtTheNextSuchTimeAndCancelsIt() {
        setTime(0, 6, 30);
        // Picking a time while the switch is off schedules nothing.
        assertTrue(shadowOf(mAlarmManager).getScheduledAlarms().isEmpty());

        click(0, R.id.item_alarm_switch);
        assertEquals(next(6, 30), mAlarmManager.getNextAlarmClock().getTriggerTime());

        click(0, R.id.item_alarm_switch);
        assertTrue(shadowOf(mAlarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void withoutExactAlarmPermissionTheSettingsScreenIsAsked() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        click(2, R.id.item_alarm_switch);
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(mActivity).getNextStartedActivity().getAction());
        // Without exact-alarm permission, the switch both opens the settings screen and schedules
        // one alarm through the inexact set branch.
        assertEquals(1, shadowOf(mAlarmManager).getScheduledAlarms().size());
    }

    @Test
    public void firedAlarmPlaysTheChosenSoundAndIsSetForTheNextDay() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of each MediaPlayer as it is created, so the receiver's player can be
        // inspected afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Gives every source a 1000 ms duration so that prepare succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Asset descriptors are reduced to strings that carry their offset, so the expected source
        // can be built from the asset's offset alone.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);

        setTime(2, 8, 0);
        click(2, R.id.item_alarm_switch);
        click(2, R.id.item_alarm_rb2);
        mController.pause();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(mAlarmManager).peekNextScheduledAlarm();
        // fireAlarm delivers the scheduled broadcast, and idling the looper then runs onReceive.
        shadowOf(mAlarmManager).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        // The most recently created player is taken as the one the receiver used.
        ShadowMediaPlayer bells = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, bells.getState());
        // After rb2 was chosen on row 2, the played asset must be shenchen2.mp3.
        assertEquals(DataSource.toDataSource("asset at " + mActivity.getAssets().openFd("shenchen2.mp3").getStartOffset()), bells.getDataSource());
        // firing took the alarm off: the receiver has set it again
        assertEquals(next(8, 0), mAlarmManager.getNextAlarmClock().getTriggerTime());
    }
}
