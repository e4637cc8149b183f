/*
 * Reads the screen's pixel width and height once, keeps them in static fields and saves them to
 * the default shared preferences, so the static getters can return the saved values later.
 * getDisplayInfo must run before getScreenWidth or getScreenHeight, because those use the context
 * that only the constructor sets.
 */
package vn.fendezo.ootruyen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

public class DisplayInfo {

    private static DisplayInfo displayInfo = null;
    private static Context mContex;
    public static int screenHeightSize;
    public static int screenWidthSize;
    public int screenLevel;

    /**
     * The context is used only on the first call; later calls return the existing instance.
     */
    public static DisplayInfo getDisplayInfo(Context context) {
        if (displayInfo == null) {
            displayInfo = new DisplayInfo(context);
        }

        return displayInfo;
    }

    private DisplayInfo( Context context) {
        mContex = context;
        DisplayMetrics metrics = mContex.getResources().getDisplayMetrics();
        screenHeightSize = metrics.heightPixels;
        screenWidthSize = metrics.widthPixels;
        SharedPreferences defaultSharePreference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharePreference.edit();
        editor.putInt("screen_width",screenWidthSize);
        editor.putInt("screen_height",screenHeightSize);
        // commit writes synchronously, so both values are stored before the constructor returns.
        editor.commit();
    }
    /**
     * Returns the saved width, falling back to the current display metrics when no width is
     * stored.
     */
    public static int getScreenWidth(){
        SharedPreferences defaultSharePreference = PreferenceManager.getDefaultSharedPreferences(mContex);
        int width = defaultSharePreference.getInt("screen_width", mContex.getResources().getDisplayMetrics().widthPixels);
        return width;
    }
    /**
     * Returns the saved height, falling back to the current display metrics when no height is
     * stored.
     */
    public static int getScreenHeight(){
        SharedPreferences defaultSharePreference = PreferenceManager.getDefaultSharedPreferences(mContex);
        int height = defaultSharePreference.getInt("screen_height",mContex.getResources().getDisplayMetrics().heightPixels);
        return height;
    }
}
