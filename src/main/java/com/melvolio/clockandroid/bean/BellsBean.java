/*
 * Gson model for the ringtone list: one list of bells, each with a name, a description and a
 * download value, exposed only through getters.
 */
package com.melvolio.clockandroid.bean;

import java.util.ArrayList;

public class BellsBean {

    private ArrayList<Bell> bells;

    public ArrayList<Bell> getBells() {
        return bells;
    }

    public static class Bell {
        private String name;
        private String desc;
        private String download;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getDownload() {
            return download;
        }
    }
}
