/*
 * String constants shared across the library: a preferences name, an http scheme, and brightness
 * and volume keys.
 */
package com.galdetra.library;

public class Constants {
    public static final String APP_PREFERENCES = "app_preference";
    public static final String HTTP_SCHEMA = "http";
    public static final String WINDOW_BRIGHTNESS = "window_brightness";
    public static final String WINDOW_VOLUME = "window_volume";
}
