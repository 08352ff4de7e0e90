/*
 * Binds a list of alarms to list rows, each row showing a picture, a name, a zero-padded 24-hour
 * time, an on/off switch and a three-choice sound group. Rows are recycled through a Holder stored
 * as the view tag. Each call to getView rebinds every widget and reattaches click listeners bound
 * to that row's alarm. Picking a time or flipping the switch writes the change into the alarm
 * object and then reports it to the SetAlarmListener, which is responsible for scheduling.
 */
package com.melvolio.clockandroid.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvolio.clockandroid.R;
import com.melvolio.clockandroid.bean.AlarmBean;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter {

    /**
     * Alarms shared by reference with the caller, so edits made from row clicks land directly in
     * the caller's objects.
     */
    private List<AlarmBean.Alarm> mList;
    private Context mContext;
    /**
     * Receives time and switch changes; the switch handler tolerates null, but the time picker
     * handler calls it without a check.
     */
    private SetAlarmListener mSetAlarmListener;

    public AlarmListAdapter(Context context, List<AlarmBean.Alarm> list, SetAlarmListener setAlarmListener) {
        mContext = context;
        mList = list;
        mSetAlarmListener = setAlarmListener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmListAdapter.Holder holder;
        // The first use of a row inflates it and caches its child views in a Holder; later uses
        // reuse the cached Holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm_listview, parent, false);
            holder = new AlarmListAdapter.Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlarmListAdapter.Holder) convertView.getTag();
        }

        AlarmBean.Alarm alarm = mList.get(position);
        List<AlarmBean.Sound> list = alarm.getSound();
        // Each alarm must carry at least three sounds, or these get calls throw
        // IndexOutOfBoundsException.
        holder.mRB1.setText(list.get(0).getName());
        holder.mRB2.setText(list.get(1).getName());
        holder.mRB3.setText(list.get(2).getName());


        // Only positions 0 to 3 get an image here; other positions leave the ImageView as it is.
        switch (position){
            case 0:
                holder.mPhoto.setImageResource(R.mipmap.alarm_man01);
                break;

            case 1:
                holder.mPhoto.setImageResource(R.mipmap.alarm_man02);
                break;

            case 2:
                holder.mPhoto.setImageResource(R.mipmap.alarm_man03);
                break;

            case 3:
                holder.mPhoto.setImageResource(R.mipmap.alarm_man04);
                break;
        }


        // The sound choice is stored 1-based: the first button writes 1, the second 2 and the
        // third 3.
        holder.mRB1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarm.setSoundSelect(1);
            }
        });
        holder.mRB2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarm.setSoundSelect(2);
            }
        });
        holder.mRB3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarm.setSoundSelect(3);
            }
        });
        // A recycled row may still show the previous alarm's check, so it is cleared before the
        // current one is applied.
        holder.mRadioGroup.clearCheck();
        int checkPos = alarm.getSoundSelect();
        // Maps the 1-based choice to a child index, treating 0 (nothing chosen) as the first
        // button: 0 gives 0, 1 gives 0, 3 gives 2.
        RadioButton rb = (RadioButton)holder.mRadioGroup.getChildAt(checkPos==0?0:checkPos-1);
        rb.setChecked(true);

        Typeface typeface=Typeface.createFromAsset(mContext.getAssets(),"fonts/simhei.ttf");
        holder.mName.setText(alarm.getName());
        holder.mName.setTypeface(typeface);

        // Builds an "HH : MM" label by hand-padding single digits, so hour 7 and minute 5 show as
        // "07 : 05"; midnight gets its own branch with the same result.
        if (alarm.getHourOfDay() == 0 && alarm.getMinuteOfHour() == 0) {
            holder.mTime.setText("00 : 00");
        } else {

            String hour;
            String minute;
            if (alarm.getHourOfDay() < 10) {
                hour = "0" + alarm.getHourOfDay();
            } else {
                hour = String.valueOf(alarm.getHourOfDay());
            }

            if (alarm.getMinuteOfHour() < 10) {
                minute = "0" + alarm.getMinuteOfHour();
            } else {
                minute = String.valueOf(alarm.getMinuteOfHour());
            }
            holder.mTime.setText(hour + " : " + minute);
        }

        holder.mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a 24-hour picker that always starts at 00:00 rather than at the alarm's
                // current time.
                new TimePickerDialog(mContext
                        , android.R.style.Theme_DeviceDefault_Light_Dialog
                        , new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                        String hour;
                        String minute;
                        if (hourOfDay < 10) {
                            hour = "0" + hourOfDay;
                        } else {
                            hour = String.valueOf(hourOfDay);
                        }
                        if (minuteOfHour < 10) {
                            minute = "0" + minuteOfHour;
                        } else {
                            minute = String.valueOf(minuteOfHour);
                        }
                        holder.mTime.setText(hour + " : " + minute);
                        // The new time is written into the alarm before the listener runs, so the
                        // listener sees the updated hour and minute.
                        alarm.setHourOfDay(hourOfDay);
                        // The switch state is passed through as-is, so changing the time of an
                        // alarm that is off leaves it off.
                        alarm.setMinuteOfHour(minuteOfHour);
                        //not close the switch but change the time

                        mSetAlarmListener.onSetAlarm(holder.mSwitch.isChecked(), alarm, position);
                    }
                }
                , 0, 0, true).show();
            }
        });

        // A click listener fires only on user taps, so the setChecked call below does not trigger
        // it while a row is being bound.
        holder.mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarm.setChecked(holder.mSwitch.isChecked());
                if (mSetAlarmListener != null) {

                    // onCheck runs only when the switch is turned on; onSetAlarm runs for both on
                    // and off.
                    if (holder.mSwitch.isChecked()) {
                        mSetAlarmListener.onCheck();
                    }
                    mSetAlarmListener.onSetAlarm(holder.mSwitch.isChecked(), alarm, position);
                }
            }
        });


        // Applied after the listener is attached, so a recycled row shows this alarm's state and
        // not the previous one's.
        if (alarm.isChecked()) {
            holder.mSwitch.setChecked(true);
        } else {
            holder.mSwitch.setChecked(false);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class Holder {
        private View mRootView;
        private TextView mName;
        private TextView mTime;
        private Switch mSwitch;
        private RadioGroup mRadioGroup;
        private RadioButton mRB1;
        private RadioButton mRB2;
        private RadioButton mRB3;
        private ImageView mPhoto;



        Holder(View convertView) {
            mRootView = convertView;
            mName = (TextView) mRootView.findViewById(R.id.item_alarm_name);
            mPhoto = (ImageView) mRootView.findViewById(R.id.item_alarm_photo);
            mSwitch = (Switch) convertView.findViewById(R.id.item_alarm_switch);
            mTime = (TextView) convertView.findViewById(R.id.item_alarm_time);

            mRadioGroup = (RadioGroup)convertView.findViewById(R.id.item_alarm_rg);
            mRB1 = (RadioButton)convertView.findViewById(R.id.item_alarm_rb1);
            mRB2 = (RadioButton)convertView.findViewById(R.id.item_alarm_rb2);
            mRB3 = (RadioButton)convertView.findViewById(R.id.item_alarm_rb3);

        }
    }

    /**
     * open is the switch state, alarm is the edited object and position is its row index in the
     * list.
     */
    public interface SetAlarmListener {
        void onSetAlarm(boolean open, AlarmBean.Alarm alarm, int position);
        void onCheck();
    }
}
