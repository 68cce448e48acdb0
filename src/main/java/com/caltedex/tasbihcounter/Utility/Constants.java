/*
 * Shared integer and string constants: one notification ID and seven request codes, each code
 * paired by its suffix with an action string prefixed by the package name.
 */
package com.caltedex.tasbihcounter.Utility;

public interface Constants {
    int NOTIFICATION_ID = 1118;

    /**
     * Request codes run from 1111 to 1117 and NOTIFICATION_ID is 1118, so no two of these integers
     * are equal.
     */
    int REQUEST_CODE_START = 1111;
    int REQUEST_CODE_STOP = 1112;
    int REQUEST_CODE_ON = 1113;
    int REQUEST_CODE_ONOFF = 1114;
    int REQUEST_CODE_RESET = 1115;
    int REQUEST_CODE_MAIN = 1116;
    int REQUEST_CODE_SETTINGS = 1117;

    String ACTION_START = "com.caltedex.tasbihcounter.action.start";
    String ACTION_STOP = "com.caltedex.tasbihcounter.action.stop";
    String ACTION_ON = "com.caltedex.tasbihcounter.action.on";
    String ACTION_ONOFF = "com.caltedex.tasbihcounter.action.off";
    String ACTION_RESET = "com.caltedex.tasbihcounter.action.reset";
    String ACTION_MAIN = "com.caltedex.tasbihcounter.action.main";
    String ACTION_SETTINGS = "com.caltedex.tasbihcounter.action.settings";

}
