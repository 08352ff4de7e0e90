/*
 * Holds app-wide string constants; its single key's value equals its name.
 */
package com.melvolio.clockandroid.config;

public class AppConstant {

    public static final String AGREE_PRIVACY = "AGREE_PRIVACY";

}
