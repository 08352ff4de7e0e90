/*
 * Shows the alarm list from JSON kept in shared preferences, falling back to four built-in alarms,
 * and writes the whole list back as JSON. The adapter calls back in two ways. One callback
 * schedules or cancels an alarm through the receiver and then saves. The other sends the user to
 * the exact-alarm permission screen on Android 12 and later. The list is saved again whenever the
 * fragment pauses. The static loader lets other code read the same stored list with just a
 * Context.
 */
package com.melvolio.clockandroid.fragment;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.melvolio.clockandroid.R;
import com.melvolio.clockandroid.adapter.AlarmListAdapter;
import com.melvolio.clockandroid.bean.AlarmBean;
import com.melvolio.clockandroid.receiver.AlarmReceiver;

public class AlarmFragment extends Fragment {

    private static final String ALARMS = "ALARMS";
    /**
     * Four alarms with three sounds each; this string is only parsed, never written, so the first
     * save replaces it entirely.
     */
    private static final String ALARM_JSON = "{\"alarms\":[{\"name\":\"温润\",\"sound\":[{\"name\":\"声音资源1\",\"download\":\"wenrun1.mp3\"},{\"name\":\"声音资源2\",\"download\":\"wenrun2.mp3\"},{\"name\":\"声音资源3\",\"download\":\"wenrun3.mp3\"}]},{\"name\":\"赤诚\",\"sound\":[{\"name\":\"声音资源1\",\"download\":\"chicheng1.mp3\"},{\"name\":\"声音资源2\",\"download\":\"chicheng2.mp3\"},{\"name\":\"声音资源3\",\"download\":\"chicheng3.mp3\"}]},{\"name\":\"深沉\",\"sound\":[{\"name\":\"声音资源1\",\"download\":\"shenchen1.mp3\"},{\"name\":\"声音资源2\",\"download\":\"shenchen2.mp3\"},{\"name\":\"声音资源3\",\"download\":\"shenchen3.mp3\"}]},{\"name\":\"文雅\",\"sound\":[{\"name\":\"声音资源1\",\"download\":\"wenya1.mp3\"},{\"name\":\"声音资源2\",\"download\":\"wenya2.mp3\"},{\"name\":\"声音资源3\",\"download\":\"wenya3.mp3\"}]}]}";

    private View mRootView;
    private ListView mListview;
    private AlarmListAdapter mAlarmListAdapter;
    /**
     * The adapter is given this bean's alarm list, and saveAlarms serializes this same bean.
     */
    private AlarmBean mAlarmBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_alarm, container, false);
        // Reloaded every time the view is created, so the list shows the last saved state.
        mAlarmBean = getAlarmBean(getActivity());
        mListview = (ListView) mRootView.findViewById(R.id.alarm_listview);
        mAlarmListAdapter = new AlarmListAdapter(getActivity(), mAlarmBean.getAlarms(), new AlarmListAdapter.SetAlarmListener() {
            @Override
            public void onSetAlarm(boolean open, AlarmBean.Alarm alarm, int position) {
                // The alarm is scheduled or cancelled first, then the whole list is saved so that
                // the stored time and flag match what was set.
                AlarmReceiver.setAlarm(getActivity(), open, alarm, position);
                saveAlarms();
            }

            @Override
            public void onCheck() {
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // canScheduleExactAlarms exists only from API 31, so the version check must come
                // first; on older versions nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    // The package URI opens the permission screen for this app instead of a
                    // general list; the result is not awaited here.
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(intent);
                }
            }
        });
        mListview.setAdapter(mAlarmListAdapter);
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        //选声音只改了列表里的闹钟，离开时一并保存，响铃时读到的就是选中的声音
        saveAlarms();
    }

    /**
     * Writes the entire bean as one JSON string under ALARMS, replacing the previous value; apply
     * writes asynchronously.
     */
    private void saveAlarms() {
        getActivity().getSharedPreferences(ALARMS, Context.MODE_PRIVATE).edit()
                .putString(ALARMS, new Gson().toJson(mAlarmBean)).apply();
    }

    /**
     * 用户设置过的闹钟；还没有设置过时是四个默认闹钟
     */
    public static AlarmBean getAlarmBean(Context context) {
        // Each call parses anew and returns fresh objects, so changes made to one result reach
        // storage only after they are saved.
        String json = context.getSharedPreferences(ALARMS, Context.MODE_PRIVATE).getString(ALARMS, ALARM_JSON);
        return new Gson().fromJson(json, AlarmBean.class);
    }
}
