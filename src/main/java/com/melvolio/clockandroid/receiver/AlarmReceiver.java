/*
 * Plays an alarm's chosen sound from the app's assets when its broadcast arrives, then schedules
 * the same alarm for its next occurrence. The alarm screen also uses setAlarm to set or cancel an
 * alarm. Both paths meet in setAlarm, which keys each alarm's PendingIntent by its list position.
 * That position is written into the intent, and onReceive reads it back to find the alarm and its
 * sound.
 */
package com.melvolio.clockandroid.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;

import com.melvolio.clockandroid.bean.AlarmBean;
import com.melvolio.clockandroid.fragment.AlarmFragment;

import java.io.IOException;
import java.util.Calendar;

/**
 * 闹钟到点：播放选中的声音，并把同一个闹钟定到第二天
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String POSITION = "position";
    /**
     * One player is shared by every firing, so a new alarm stops whatever an earlier one is still
     * playing.
     */
    private static MediaPlayer sBells;

    @Override
    public void onReceive(Context context, Intent intent) {
        int position = intent.getIntExtra(POSITION, 0);
        AlarmBean.Alarm alarm = AlarmFragment.getAlarmBean(context).getAlarms().get(position);
        int checkPos = alarm.getSoundSelect();
        // A soundSelect of 0 or 1 both pick the first sound. Otherwise the value is one-based, so
        // a soundSelect of 2 plays sound index 1.
        String name = alarm.getSound().get(checkPos == 0 ? 0 : checkPos - 1).getDownload();
        try {
            if (sBells == null) {
                sBells = new MediaPlayer();
            }
            sBells.stop();
            // reset returns the player to the idle state, the only state in which setDataSource
            // may be called.
            sBells.reset();
            AssetFileDescriptor descriptor = context.getAssets().openFd(name);
            try {
                sBells.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } finally {
                // The player no longer needs the descriptor once setDataSource returns, so it is
                // closed here even if that call throws.
                descriptor.close();
            }
            sBells.prepare();
            sBells.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs even when the sound failed to play, so the alarm is still set again.
        setAlarm(context, true, alarm, position);
    }

    /**
     * 打开：在下一个该时刻响铃（改时间时覆盖原来的闹钟）；关闭：取消
     */
    public static void setAlarm(Context context, boolean open, AlarmBean.Alarm alarm, int position) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(POSITION, position);
        // The request code is the position, so each row has its own PendingIntent. A later call
        // for the same row updates that intent, and the alarm manager replaces or cancels the
        // alarm set with it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, position, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (!open) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.getHourOfDay());
        calendar.set(Calendar.MINUTE, alarm.getMinuteOfHour());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For example, at 09:00 an alarm for 07:05 has already passed today, so it moves to
        // tomorrow's 07:05, while an alarm for 10:00 stays today. The <= also sends a time equal
        // to now to tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        //没有精确闹钟权限时用普通闹钟，不崩溃
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            // setAlarmClock fires at the exact time. It is given no show intent.
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null), pendingIntent);
        }
    }
}
