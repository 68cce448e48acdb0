/*
 * Runs a tap counter screen where each tap on the main layout raises a count up to a stored
 * maximum, can play a click sound and vibrate, and shows the count in a digital-style font. The
 * count, the maximum and the sound and vibrate flags are reloaded from PreferenceClass in
 * onResume, so changes made in SettingActivity take effect when the user returns here. The shown
 * count is saved back in onStop. The menu button slides the reset and settings buttons in or out,
 * and reset zeroes and saves the count at once.
 */
package com.caltedex.tasbihcounter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedex.tasbihcounter.Interfaces.BasicInterface;
import com.caltedex.tasbihcounter.Utility.AdMob;
import com.caltedex.tasbihcounter.Utility.PreferenceClass;

public class QuickCounter extends AppCompatActivity implements BasicInterface{

	private ImageButton btn_reset, btn_settings, btn_menu;
	private TextView txt_count;
	private RelativeLayout rl_click;
	private Typeface fonttype;
	private AdMob adMob;
	
	/**
	 * COUNT holds the taps so far and MAX_COUNT is the ceiling. Both, along with the sound and
	 * vibrate flags, are filled by setLocalVariable and stay at zero or false until onResume has
	 * run.
	 */
	public int COUNT, MAX_COUNT;
	public boolean IS_SOUND, IS_VIBRATE;
	PreferenceClass preferenceClass;
	MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_counter);
		initializeObject();
	}

	@Override
	public void initializeObject() {
		btn_reset 	= findViewById(R.id.btn_reset);
		btn_settings = findViewById(R.id.btn_counter);
		btn_menu 	= findViewById(R.id.btn_menu);
		txt_count	= findViewById(R.id.txt_counter);
		rl_click	= findViewById(R.id.relativeLayout);
		fonttype	= Typeface.createFromAsset(getAssets(), "Fonts/digital-7.ttf");
		txt_count.setTypeface(fonttype);

		// One MediaPlayer is created here and reused for every tap, and onDestroy releases it.
		mp = MediaPlayer.create(this, R.raw.button_press);

		rl_click.setOnClickListener(this);
		btn_menu.setOnClickListener(this);
		btn_settings.setOnClickListener(this);
		btn_reset.setOnClickListener(this);

		preferenceClass = PreferenceClass.getInstance(this);
		adMob = AdMob.getInstance(this);
		adMob.bannerAd(findViewById(R.id.adView), false);
	}
	
	@Override
	protected void onStop() {
		// Saves the displayed text rather than COUNT, so after taps beyond the maximum the stored
		// value is still the last number shown.
		preferenceClass.write("tasbeeh_count", txt_count.getText().toString());
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mp != null)
			mp.release();
		super.onDestroy();
	}

	@Override
	public  void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.relativeLayout:
			// COUNT rises before the limit check. With MAX_COUNT 100, the 101st tap makes COUNT
			// 101, shows the toast and leaves the display at 100.
			COUNT++;
			if( COUNT <= MAX_COUNT){
				if(IS_SOUND){
					mp.start();
				}
				if(IS_VIBRATE) {
					// API 26 and up use a VibrationEffect of 100 ms at amplitude 10, and older
					// versions use a plain 100 ms vibration.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
						((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(100, 10));
					}else
						((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
				}
				
				txt_count.setText(""+COUNT);
			}else{
				Toast.makeText(this, getResources().getString(R.string.counter_toast), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btn_menu:
			// If both buttons are visible the menu is treated as open and closes; otherwise it
			// opens.
			if(btn_reset.getVisibility() == View.VISIBLE && btn_settings.getVisibility() == View.VISIBLE)
				hideButtons();
			else
				viewButtons();
			break;
		case R.id.btn_counter:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_reset:
			COUNT=0;
			txt_count.setText(""+COUNT);
			preferenceClass.write("tasbeeh_count", ""+COUNT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setLocalVariable();
	}

	private void viewButtons(){
		// The buttons are made visible before the animation starts, so their slide to -100 and
		// -200 px is seen from its beginning.
		ObjectAnimator resetAnim = ObjectAnimator.ofFloat(btn_reset, "translationX", 0, -100);
		resetAnim.setDuration(500);
		ObjectAnimator settingsAnim = ObjectAnimator.ofFloat(btn_settings, "translationX", 0, -200);
		settingsAnim.setDuration(800);

		AnimatorSet animatorSet = new AnimatorSet();

		animatorSet.play(resetAnim).with(settingsAnim);
		btn_reset.setVisibility(View.VISIBLE);
		btn_settings.setVisibility(View.VISIBLE);
		animatorSet.start();
	}

	private void hideButtons(){
		ObjectAnimator resetAnim = ObjectAnimator.ofFloat(btn_reset, "translationX", -100, 0);
		resetAnim.setDuration(500);
		ObjectAnimator settingsAnim = ObjectAnimator.ofFloat(btn_settings, "translationX", -200, 0);
		settingsAnim.setDuration(500);
		AnimatorSet animatorSet = new AnimatorSet();

		animatorSet.play(resetAnim).with(settingsAnim);

		// The buttons become GONE 300 ms after the 500 ms slide back has begun.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				btn_reset.setVisibility(View.GONE);
				btn_settings.setVisibility(View.GONE);
			}
		},300);
			animatorSet.start();
	}

	private void setLocalVariable(){
		try {
			// If the stored count cannot be parsed, the catch shows the exception message and
			// skips the max and flag reads below, so those keep their earlier values.
			String count = preferenceClass.read("tasbeeh_count", "0");
			COUNT = Integer.parseInt(count);
			txt_count.setText(count);
			MAX_COUNT = preferenceClass.read("max_count", 100);
			IS_SOUND  = preferenceClass.read("is_sound", true);
			IS_VIBRATE= preferenceClass.read("is_viberate", true);
		}catch (Exception e){
			Toast.makeText(QuickCounter.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
