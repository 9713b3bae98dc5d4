/*
 * Mutable static settings that are read at the moment they are used. A value changed before a
 * screen is built, as AppScreen does with API_BASE_URL, therefore takes effect on that screen.
 */
package com.qualaro.model;

/**
 * The app's settings.
 */
public final class AppConfig {
    public static String APP_ID = "craftbeerkings";
    public static String ACCENT_COLOR = "#E65100";
    /** The shop backend; the start points it at its stand-in. */
    public static String API_BASE_URL = "http://localhost:8080";
    /** The live video engine's app id; none ships with the app. */
    public static String AGORA_APP_ID = "";

    private AppConfig() {
    }
}
