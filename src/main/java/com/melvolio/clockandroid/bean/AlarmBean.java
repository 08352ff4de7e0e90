/*
 * Gson model for the alarm list. The top level holds the alarms. Each alarm has a name, a time, an
 * on/off flag, a selected sound index and a list of sounds. Each sound has a name and a download
 * value. Fields are filled from JSON by name. Only the time, the flag and the sound index have
 * setters, so these are the only values code can change after parsing.
 */
package com.melvolio.clockandroid.bean;

import java.util.List;

public class AlarmBean {

    private List<Alarm> alarms;

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public static class Alarm {
        private String name;
        /**
         * The default JSON carries no time, flag or index, so the default alarms start at hour 0,
         * minute 0, unchecked, with index 0.
         */
        private int hourOfDay;
        private int minuteOfHour;
        private boolean checked;
        /*选中的声音，1~3；0 为第一个*/
        private int soundSelect;
        private List<Sound> sound;

        public String getName() {
            return name;
        }

        public int getHourOfDay() {
            return hourOfDay;
        }

        public void setHourOfDay(int hourOfDay) {
            this.hourOfDay = hourOfDay;
        }

        public int getMinuteOfHour() {
            return minuteOfHour;
        }

        public void setMinuteOfHour(int minuteOfHour) {
            this.minuteOfHour = minuteOfHour;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getSoundSelect() {
            return soundSelect;
        }

        public void setSoundSelect(int soundSelect) {
            this.soundSelect = soundSelect;
        }

        public List<Sound> getSound() {
            return sound;
        }
    }

    public static class Sound {
        private String name;
        /**
         * In the default data this is a bare file name such as wenrun1.mp3.
         */
        private String download;

        public String getName() {
            return name;
        }

        public String getDownload() {
            return download;
        }
    }
}
