/*
 * Lets the user change the settings that QuickCounter reads. The sound and vibration switches and
 * the maximum count are written straight to PreferenceClass, and the maximum is edited in a dialog
 * that accepts 1 to 10000. A third switch starts or stops FloatingViewService through action
 * intents. On API 23 and up, when drawing over other apps is not allowed, it first sends the user
 * to the overlay permission screen, and the answer returns through onActivityResult. Switch states
 * are loaded from preferences and from the running-service list, and an interstitial ad is loaded
 * at start and shown on back press.
 */
package com.caltedex.tasbihcounter;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedex.tasbihcounter.Services.FloatingViewService;
import com.caltedex.tasbihcounter.Utility.AdMob;
import com.caltedex.tasbihcounter.Utility.PreferenceClass;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code that ties the overlay permission screen's result to onActivityResult.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    private SwitchCompat aSwitchViberation;
    private SwitchCompat aSwitchSound;
    private SwitchCompat aSwitchNotification;
    private PreferenceClass preferenceClass;
    private TextView tv_setting_max;
    private Typeface fonttype;
    private Button btn_install;
    private AdMob adMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        // init attaches the switch listeners before setValues runs, so each setChecked there fires
        // onCheckedChanged and writes the same value back. For the notification switch,
        // showNotification then matches neither branch and does nothing.
        setValues();
    }

    private void init() {
        setTitle("Settings");
        preferenceClass = PreferenceClass.getInstance(this);
        aSwitchSound = findViewById(R.id.switch_sound);
        aSwitchViberation = findViewById(R.id.switch_viberation);
        aSwitchNotification = findViewById(R.id.switch_notification);
        tv_setting_max = findViewById(R.id.tv_setting_max);
        btn_install = findViewById(R.id.btn_install);

        aSwitchSound.setOnCheckedChangeListener(this);
        aSwitchViberation.setOnCheckedChangeListener(this);
        aSwitchNotification.setOnCheckedChangeListener(this);
        tv_setting_max.setOnClickListener(this);
        btn_install.setOnClickListener(this);

        fonttype = Typeface.createFromAsset(getAssets(), "Fonts/digital-7.ttf");
        adMob= AdMob.getInstance(this);
        adMob.loadInterstitialAd(this, false);
    }

    private void setValues() {
        aSwitchSound.setChecked(preferenceClass.read("is_sound", true));
        aSwitchViberation.setChecked(preferenceClass.read("is_viberate", true));
        // The notification switch shows whether the service is running now, not the stored
        // is_notification value.
        aSwitchNotification.setChecked(isMyServiceRunning(FloatingViewService.class));
        // The default maximum is 100, the same default that QuickCounter reads.
        tv_setting_max.setText("" + preferenceClass.read("max_count", 100));
    }

    private void alert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialoge);
        dialog.setCancelable(true);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_set = dialog.findViewById(R.id.btn_set);
        final EditText et_maxNo = dialog.findViewById(R.id.et_maxNo);
        et_maxNo.setTypeface(fonttype);
        et_maxNo.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty or non-numeric text throws NumberFormatException and reaches the
                    // catch, which gives the same toast as an out-of-range number. For example, 0
                    // or 10001 is rejected, while 500 is saved, shown and closes the dialog.
                    int count = Integer.parseInt(et_maxNo.getText().toString());
                    if (count > 0 && count<=10000) {
                        preferenceClass.write("max_count", count);
                        tv_setting_max.setText("" + count);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(SettingActivity.this, "Enter number from 1 to 10000", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SettingActivity.this, "Enter number from 1 to 10000", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        // The window size is set after show so the dialog wraps its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_install:
                // Opens the URL stored in a string resource with whichever app handles
                // ACTION_VIEW.
                String url = getResources().getString(R.string.bricks_lock_url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            case R.id.tv_setting_max:
                alert();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_sound:
                preferenceClass.write("is_sound", isChecked);
                break;

            case R.id.switch_viberation:
                preferenceClass.write("is_viberate", isChecked);
                break;

            case R.id.switch_notification:
                showNotification(isChecked);
                break;
        }
    }

    private void showNotification(Boolean isChecked) {
        // Acts only when the switch disagrees with the service state: checked while stopped starts
        // the service, and unchecked while running stops it. In every other case nothing is sent.
        if (!isMyServiceRunning(FloatingViewService.class) && isChecked) {
            // When the overlay permission is missing, the service start and the preference write
            // wait for onActivityResult.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            } else {
                Intent intent = new Intent(SettingActivity.this, FloatingViewService.class);
                intent.setAction("com.caltedex.tasbihcounter.action.start");
                startService(intent);
                preferenceClass.write("is_notification", isChecked);
            }
        } else if (isMyServiceRunning(FloatingViewService.class) && !isChecked) {
            Intent intent = new Intent(SettingActivity.this, FloatingViewService.class);
            // Stopping also goes through startService, carrying the stop action in place of the
            // start action.
            intent.setAction("com.caltedex.tasbihcounter.action.stop");
            startService(intent);
            preferenceClass.write("is_notification", isChecked);
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before the activity finishes.
        adMob.showInterstitialAd();
        super.onBackPressed();
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service reported by ActivityManager and matches by fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // canDrawOverlays is checked again rather than resultCode, so the current setting alone
        // decides whether the service is started.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {

            //Check if the permission is granted or not.
            if (Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(SettingActivity.this, FloatingViewService.class);
                intent.setAction("com.caltedex.tasbihcounter.action.start");
                startService(intent);
                preferenceClass.write("is_notification", true);
            } else { //Permission is not available
                // Unchecking fires onCheckedChanged, which calls showNotification(false). With the
                // service not running, that call does nothing.
                aSwitchNotification.setChecked(false);
            }
        }
    }
}
