/*
 * Shows a draggable counter in a system overlay window and keeps it alive as a foreground service
 * with a controlling notification. onCreate builds the overlay and restores the saved count from
 * PreferenceClass. A touch that barely moves adds one to the count, up to a stored maximum, with
 * optional sound and vibration; a longer touch drags the window instead. Intents with custom
 * actions, several sent by the notification's buttons, show the notification, toggle visibility,
 * reset the count or stop the service. On destroy the overlay is removed and the displayed count
 * is saved back under the same preference key.
 */
package com.caltedex.tasbihcounter.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedex.tasbihcounter.MainActivity;
import com.caltedex.tasbihcounter.R;
import com.caltedex.tasbihcounter.SettingActivity;
import com.caltedex.tasbihcounter.Utility.Constants;
import com.caltedex.tasbihcounter.Utility.PreferenceClass;

public class FloatingViewService extends Service{

    /**
     * Adds, moves and removes the overlay; it is set in init.
     */
    private WindowManager mWindowManager;
    /**
     * Root of the overlay; it stays null if setup fails before inflation, which onDestroy checks.
     */
    private View mFloatingView;
    private Typeface fonttype;
    /**
     * Shows the count; onDestroy persists its text, so every change to COUNT is also written here.
     */
    TextView txt_count;
    /**
     * In-memory tap count, restored from and saved to the "tasbeeh_count" preference as a decimal
     * string.
     */
    private int COUNT;
    private PreferenceClass preferenceClass;
    /**
     * Filled lazily by getManager.
     */
    private NotificationManager manager;
    /**
     * Shared by init and the touch listener; x and y are the overlay's pixel offset from the
     * top-left corner and change while dragging.
     */
    private WindowManager.LayoutParams params;


    @Override
    public void onCreate() {
        super.onCreate();
        init();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The intent is null when the system recreates this sticky service, and then nothing is
        // dispatched.
        if (intent != null){
            switch (intent.getAction()){
                case "com.caltedex.tasbihcounter.action.start":
                    // Promotes the service to the foreground with the notification whose buttons
                    // send the actions below.
                    showNotification();
                    break;
                case "com.caltedex.tasbihcounter.action.stop":
                    stopSelf();
                    break;
                case "com.caltedex.tasbihcounter.action.on":
                    mFloatingView.setVisibility(View.VISIBLE);
                    break;
                case "com.caltedex.tasbihcounter.action.off":
                    // Toggles visibility. Anything but VISIBLE becomes VISIBLE, otherwise
                    // INVISIBLE, which keeps the window in place but hides its content.
                    if (mFloatingView.getVisibility() != View.VISIBLE){
                        mFloatingView.setVisibility(View.VISIBLE);
                    }else {
                        mFloatingView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case "com.caltedex.tasbihcounter.action.reset":
                    // Resets memory, display and stored value together, so a later restore or save
                    // in onDestroy sees zero.
                    COUNT = 0;
                    txt_count.setText(""+COUNT);
                    preferenceClass.write("tasbeeh_count",""+COUNT);
                    break;
                // Any unrecognised action stops the service.
                default:
                    stopSelf();
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * Click sound for taps; it is created in init and released in onDestroy.
     */
    MediaPlayer mp;

    /**
     * Builds the overlay window, wires touch handling and restores the saved count. Any exception
     * ends setup early; it is logged and the service stops itself.
     */
    private void init(){
        try{
            mp = MediaPlayer.create(this, R.raw.button_press);
            preferenceClass = PreferenceClass.getInstance(this);
            fonttype = Typeface.createFromAsset(getAssets(), "Fonts/digital-7.ttf");
            mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
            // Before Android O the overlay type is TYPE_PHONE; from O on, overlays must use
            // TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE leaves key input with the app
            // underneath.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }else{
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
            }

            // Top-left gravity makes x and y offsets from the screen's top-left corner, which the
            // drag arithmetic in onTouch relies on.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            params.y = 100;
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // This throws if the app may not draw overlays, and the catch below then stops the
            // service.
            mWindowManager.addView(mFloatingView, params);

            mFloatingView.findViewById(R.id.expanded_container);
            txt_count = mFloatingView.findViewById(R.id.txt_service_counter);
            txt_count.setTypeface(fonttype);


            RelativeLayout relativeLayout = mFloatingView.findViewById(R.id.relativeLayout);
            // Tells taps from drags by comparing the raw screen position at ACTION_UP with the one
            // saved at ACTION_DOWN; the four fields keep that down state between events.
            relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                @Override
                public boolean onTouch(View view, MotionEvent event) {


                    // Settings are read again on every event, so changes made elsewhere apply
                    // without restarting the service; the maximum defaults to 100.
                    final boolean isSound = preferenceClass.read("is_sound",true);
                    final boolean isVibrate = preferenceClass.read("is_viberate",true);
                    final int MAX= preferenceClass.read("max_count",100);

                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            //remember the initial position.
                            initialX = params.x;
                            initialY = params.y;

                            //get the touch location
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            //return true to indicate that you handled the event
                            return true;
                        case MotionEvent.ACTION_UP:
                            // Example: a down at raw (200, 300) and an up at (205, 296) give diffs
                            // 5 and -4, both under 10, so the touch counts as a tap. A move of 10
                            // pixels on either axis does not count.
                            final int Xdiff = (int) (event.getRawX() - initialTouchX);
                            final int Ydiff = (int) (event.getRawY() - initialTouchY);

                            // a touch that barely moved counts as a tap
                            if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10) {
                                COUNT++;
                                // The increment is undone when it would pass MAX. With MAX 100, a
                                // tap at 100 goes to 101 and back, so the count stays at 100 with
                                // no sound or vibration. A count already above a lowered MAX also
                                // stays unchanged.
                                if (COUNT <= MAX) {
                                    if (isSound)
                                        mp.start();
                                    if (isVibrate) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(100, 10));
                                        } else {
                                            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
                                        }
                                    }
                                    // Only an accepted count reaches the display.
                                    txt_count.setText("" + COUNT);
                                } else {
                                    COUNT--;
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            //Calculate how far away the touch event has 'moved' from initial position.
                            //Move the 'mFloating view according to this amount.
                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                            params.y = initialY + (int) (event.getRawY() - initialTouchY);
                            // Applies the new position to the live overlay window.
                            mWindowManager.updateViewLayout(mFloatingView, params);
                            return true;
                    }
                    // Other actions, such as ACTION_CANCEL, are not consumed.
                    return false;
                }
            });
            // Runs last because it writes to txt_count, which must already be bound.
            setLocalVariable();
        }catch (Exception e){
            Log.e("ServiceErro",e.getMessage());
            stopSelf();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A view that setup could not add to the window has no parent and nothing to remove.
        if (mFloatingView != null && mFloatingView.getParent() != null) {
            mWindowManager.removeView(mFloatingView);
        }
        // Saves the displayed text rather than COUNT, so the stored value is what the user last
        // saw.
        if (txt_count != null)
            preferenceClass.write("tasbeeh_count",txt_count.getText().toString());
        if (mp != null)
            mp.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    /**
     * Restores the count from the stored string, which defaults to "0". A non-numeric value throws
     * before either COUNT or the display changes, and the error is shown as a toast.
     */
    private void setLocalVariable() {
        try{
            String str = preferenceClass.read("tasbeeh_count","0");
            COUNT = Integer.parseInt(str);
            txt_count.setText(str);
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Builds the intents behind the notification's content tap and buttons. Each action string
     * either matches a case in onStartCommand or goes to the activity it opens.
     */
    private void showNotification() {

        Intent mainIntent = new Intent(this,MainActivity.class);
        mainIntent.setAction("com.caltedex.tasbihcounter.action.main");

        Intent settingIntent = new Intent(this,SettingActivity.class);
        settingIntent.setAction("com.caltedex.tasbihcounter.action.settings");

        Intent onOffIntent = new Intent(this,FloatingViewService.class);
        onOffIntent.setAction("com.caltedex.tasbihcounter.action.off");

        Intent resetIntent = new Intent(this,FloatingViewService.class);
        resetIntent.setAction("com.caltedex.tasbihcounter.action.reset");

        Intent stopIntent = new Intent(this,FloatingViewService.class);
        stopIntent.setAction("com.caltedex.tasbihcounter.action.stop");

        // All use request code 0, but each differs by target class or action, so the system keeps
        // them as separate PendingIntents.
        PendingIntent pendingIntent_main_activity = PendingIntent.getActivity(this,0,mainIntent,0);
        PendingIntent pendingIntent_settings_activity = PendingIntent.getActivity(this,0,settingIntent,0);
        PendingIntent pendingIntent_on_off_service = PendingIntent.getService(this,0,onOffIntent,0);
        PendingIntent pendingIntent_reset_service = PendingIntent.getService(this,0,resetIntent,0);
        PendingIntent pendingIntent_stop_activity = PendingIntent.getActivity(this,0,stopIntent,0);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // From Android O a notification needs a channel, and the channel must exist before the
            // notification is built and posted.
            new com.caltedex.tasbihcounter.Utility.NotificationManager(this).createMainNotificationChannel();
        }

        Notification notification = getBuilder(pendingIntent_main_activity,
                pendingIntent_settings_activity,
                pendingIntent_on_off_service,
                pendingIntent_reset_service,
                pendingIntent_stop_activity).build();
        // Same id as startForeground, so both calls refer to one notification.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            getManager().notify(Constants.NOTIFICATION_ID, notification);
        }
        // Required for a started service that must keep running with a visible overlay; after this
        // the notification stays while the service is in the foreground.
        startForeground(Constants.NOTIFICATION_ID,notification);
    }

    /**
     * Reads its arguments by position, in the order showNotification passes them: 0 content tap, 1
     * settings, 2 on/off, 3 reset. Fewer than four throws ArrayIndexOutOfBoundsException.
     */
    private NotificationCompat.Builder getBuilder(PendingIntent... pendingIntent) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // From O the builder needs the channel id created in showNotification. Otherwise both
            // branches match, and setOngoing keeps the notification from being swiped away.
            return new NotificationCompat.Builder(this, new com.caltedex.tasbihcounter.Utility.NotificationManager(this).getMainNotificationId())
                    .setContentTitle(getString(R.string.notification_title))
                    .setTicker(getString(R.string.notification_title))
                    .setContentText(getString(R.string.app_running))
                    .setSmallIcon(R.drawable.ic_counter_24dp)
                    .setContentIntent(pendingIntent[0])
                    .setOngoing(true)
                    .setShowWhen(false)
                    .addAction(R.drawable.ic_on_off_24dp,getString(R.string.action_onoff), pendingIntent[2])
                    .addAction(R.drawable.ic_reset_24dp,getString(R.string.action_reset), pendingIntent[3])
                    .addAction(R.drawable.ic_settings_24dp,getString(R.string.action_settings), pendingIntent[1]);
        }else {
            // Below O there are no channels, so the channel-less constructor is used.
            return new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.notification_title))
                    .setTicker(getString(R.string.notification_title))
                    .setContentText(getString(R.string.app_running))
                    .setSmallIcon(R.drawable.ic_counter_24dp)
                    .setContentIntent(pendingIntent[0])
                    .setOngoing(true)
                    .setShowWhen(false)
                    .addAction(R.drawable.ic_on_off_24dp,getString(R.string.action_onoff), pendingIntent[2])
                    .addAction(R.drawable.ic_reset_24dp,getString(R.string.action_reset), pendingIntent[3])
                    .addAction(R.drawable.ic_settings_24dp,getString(R.string.action_settings), pendingIntent[1]);
        }

    }

    private NotificationManager getManager() {
        // Looked up once and then reused for later notifications.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return manager;
    }
}
