package com.elvotec.androidclient.api;

public class Constants {
    // Preference key SplashActivity writes the menu id under.
    public static final String MENU_ID = "menuid";
    public static final String CURRENT_EPISODE = "current_episode";
    // Slug of the live channel menu item.
    public static final String SLUG_CHANEL_FIX = "kenh-truc-tiep";
    public static final int ACTIVITY_RESULT_LOGIN = 100;
    // Alpha (0-255) of the black dialog backdrop.
    public static final int alpha_default = 200;
    // Share of the screen width a full-width card uses.
    public static final double W_SCALE = 1;
}
