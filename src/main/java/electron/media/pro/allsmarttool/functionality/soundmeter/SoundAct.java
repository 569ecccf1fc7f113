/*
 * Runs a sound level screen: while the activity is on screen, a handler loop polls a SoundMeter
 * for amplitude every 300 ms, converts each reading to an approximate decibel figure, smooths it
 * and pushes it to two text views, a SoundView graph and a sliding band label. A user offset from
 * -30 to +30 dB is kept in shared preferences under "calibr" and edited in a panel that slides up
 * from the bottom of the screen. onResume starts the loop and onStop ends it, and the monitoring
 * flag keeps a second start from stacking another loop.
 */
package electron.media.pro.allsmarttool.functionality.soundmeter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.views.SoundView;

import unnamed.SoundMeter;

public class SoundAct extends Activity {
   
	
	private SoundMeter meter; 
	private Handler handler = new Handler();
	private Handler logHandler = new Handler();
	private int sampleCount;
	/**
	 * Exponential moving average of the dB estimate, carried between samples; it starts at 0, so
	 * the readings climb over the first few samples.
	 */
	private double smoothedDb = 0;
	private TextView volumeView;
	private TextView dbView;
	private View calibrateView;
	private View calibrateWrapper;
	private NumberPicker calibrationPicker;
	/**
	 * Offset in whole dB added to the large reading and to the band choice; defaultCalibration
	 * holds the last saved value, which cancel and back restore.
	 */
	private int calibration;
	private int defaultCalibration;
	private int screenHeight;
	private ObjectAnimator showAnimator;
	private ObjectAnimator hideAnimator;
	private ObjectAnimator calibrateFadeIn;
	private ObjectAnimator calibrateFadeOut;
	private ObjectAnimator fadeIn;
	private ObjectAnimator fadeOut;
	private View fadeView;
	private TextSwitcher levelSwitcher;
	  
	    private Animation inAnimFromTop;
	    private Animation inAnimFromBottom;
	    
	    private Animation outAnimToTop;
	    private Animation outAnimToBottom;
	  
    private String[] levelLabels;
    /**
     * Starts at -1 so the first computed band always differs from it and is set with an animation,
     * even though onCreate already shows the first label.
     */
    private int levelIndex = -1;
    /**
     * Time of the last band change; because it starts at 0, the first change passes the two-second
     * hold at once.
     */
    private long lastLevelChangeMillis;
	
	
	SoundView soundView;
	private final int delayMillis = 500;

	/**
	 * Reads one amplitude, handles it on the main thread and reposts itself, so each loop has one
	 * pending post; stopMonitoring removes it through this same reference.
	 */
	private Runnable sampleTask = new Runnable() {
		@Override
		public void run() {
			onSample(meter.getAmplitude());
			handler.postDelayed(sampleTask, 300);
		}
	};
	private boolean monitoring = false;
	 private void updateLevel(double db) {
	        // Truncates toward zero, for example 65.4 dB gives index 6; levels below 0 dB show index 0.
	        int thisLevelIndex = Math.max(0, (int) (db / 10));
	 
	        long now = System.currentTimeMillis();
	        // A change needs both a different band and at least 2000 ms since the last change, so
	        // a level swinging across a boundary updates the label at most once every two seconds.
	        if (thisLevelIndex != levelIndex && now - lastLevelChangeMillis >= 2000) {
	 
	            // change level
	            if (thisLevelIndex > levelIndex) {
	                levelSwitcher.setInAnimation(inAnimFromTop);
	                levelSwitcher.setOutAnimation(outAnimToBottom);
	            } else {
	                levelSwitcher.setInAnimation(inAnimFromBottom);
	                levelSwitcher.setOutAnimation(outAnimToTop);
	            }
	 
	            levelIndex = thisLevelIndex;
	            // levelLabels has 15 entries, indices 0 to 14, which cover calibrated values from
	            // below 10 dB up to under 150 dB.
	            levelSwitcher.setText(levelLabels[levelIndex]);
	 
	            lastLevelChangeMillis = now;
	        }
	    }
	 private void startMonitoring() {
	       
		 // The flag is set before the meter call, so if that call throws, the catch in onResume
		 // clears it again.
		 monitoring = true;
			
		if (meter != null) {
			
	        	meter.toggleRecording(); 
	        }
	      
	        // The first sample is taken 300 ms after start, and sampleTask then repeats every 300
	        // ms.
	        handler.postDelayed(sampleTask, 300);
			
	    }
	 private void onSample(double amp) {
		    double db = 0;

				// convert the amplitude to an approximate dB value, then smooth it
				if (amp > 0) {
					// Full scale 32767 gives 0 here, and adding 90 shifts the scale, so 32767
					// reads 90 dB and 3277 reads about 70 dB.
					db = 20 * Math.log10(Math.abs(amp) / 32767d);
					db += 90;
			}
			
			// Each new value weighs 0.3 against 0.7 for the history; starting from 0, two samples
			// of 70 dB give 21 and then 35.7.
			smoothedDb = 0.3 * db + 0.7 * smoothedDb;

			
			// The large reading includes the user offset, while dbView shows the uncalibrated
			// value; with smoothedDb 35.7 and calibration 5 they read 41 and 36.
			volumeView.setText(String.valueOf(Math.round(smoothedDb + calibration)));
			
            dbView.setText(String.valueOf(Math.round(smoothedDb)));
			
			
			sampleCount++;
			// The graph receives the raw amplitude, not the dB figure.
			soundView.setSensorValue(amp);
            soundView.invalidate();
            // The band is chosen from the calibrated figure so that it matches the large reading.
            updateLevel(smoothedDb + calibration);
		
		
	}

	 
	 private void stopMonitoring() {
	       Log.i("Noise", "==== Stop Noise Monitoring===");
	        // Removing the pending post first means no queued sample runs against the meter after
	        // it is stopped.
	        handler.removeCallbacks(sampleTask);
	        meter.stopRecording();
	        monitoring = false;
	    }
	    private void toggleCalibration(){
	      // Requests that arrive during either slide are ignored, so the two slide animators never
	      // run at the same time.
	      if (showAnimator.isRunning() || hideAnimator.isRunning()) {
	            return;
	        }
	 
	        // Visibility tells open from closed: showAnimator makes the panel VISIBLE when it
	        // starts, and hideAnimator sets it GONE only when it ends.
	        if (calibrateWrapper.getVisibility() == View.VISIBLE) {
	            hideAnimator.start();
	        } else {
	            // Moves the picker to the current offset before the panel appears; an offset of 5
	            // gives position 25, labelled "+ 5".
	            calibrationPicker.setValue(30 - calibration);
	            showAnimator.start();
	        }
       }
	 	
	 	public void Share(View v){
			   
			    // Sends the subject and body text, with the package name string appended to the
			    // body, through the system chooser so the user picks the receiving app.
			    Intent share = new Intent(android.content.Intent.ACTION_SEND);
			    share.setType("text/plain");
			
			    // Add data to the intent, the receiving app will decide
			    // what to do with it.
			    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
			    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.body)+getString(R.string.app_pkg_name));
			
			    startActivity(Intent.createChooser(share, getString(R.string.share_via)));
	
			     
}
	    
public void showHelpDialog() {
	final Dialog dialog = new Dialog(this,R.style.hidetitle);
	dialog.setContentView(R.layout.custom_hp);
	TextView text1=(TextView)dialog.findViewById(R.id.texth);
	  // LinkMovementMethod makes the links in the HTML help text clickable.
	  text1.setMovementMethod(LinkMovementMethod.getInstance());
	        
	Button dismissButton = (Button) dialog.findViewById(R.id.button1);
	dismissButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialog.dismiss();
	        }
	    });

String str=getString(R.string.soundm_html);
text1.setText(Html.fromHtml(str));
	dialog.show();
	}
@Override
public void onBackPressed() {
	// With the calibration panel open, back closes it and restores the saved offset.
	if (calibrateWrapper.getVisibility() == View.VISIBLE) {
        calibration = defaultCalibration;
        toggleCalibration();
    } else {
        super.onBackPressed();
    }
}

	    @SuppressLint("NewApi") @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Window features must be requested before setContentView, so the action bar overlay
	        // request comes first in onCreate.
	        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);   
	       
	        getActionBar().setBackgroundDrawable(
	        		  new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
	        // From API 21 the window draws its own status bar background with translucency off,
	        // which setStatusBarColor needs in order to take effect.
	        if (Build.VERSION.SDK_INT >= 21) {
	       
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

	        // clear FLAG_TRANSLUCENT_STATUS flag:
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

	        // finally change the color
	        getWindow().setStatusBarColor(ActivityCompat.getColor(this, R.color.ku_blue_lite));
	        }
	        setContentView(R.layout.sound_activity_my);
	        volumeView = (TextView) findViewById(R.id.volumelevel);
	        dbView = (TextView) findViewById(R.id.settingsdb);
	       
	        calibrationPicker = (NumberPicker) findViewById(R.id.picker);
	        levelSwitcher = (TextSwitcher) findViewById(R.id.switcher);
	      
	        
	         
	        inAnimFromTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
	        inAnimFromBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
	        
	        outAnimToTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
	        outAnimToBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
	 
	        // The switcher holds two TextViews made by this factory and alternates between them on
	        // each setText, so both share the centred white size-20 style.
	        levelSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
	            @Override
	            public View makeView() {
	                TextView textView = new TextView(SoundAct.this);
	                textView.setGravity(Gravity.CENTER);
	                textView.setTextSize(20);
	                textView.setTextColor(Color.parseColor("#ffffff"));
	                return textView;
	            }
	        });
	 
	        levelLabels = new String[] {
	                getString(R.string.szero),
	                getString(R.string.ten),
	                getString(R.string.twenty),
	                getString(R.string.thirty),
	                getString(R.string.forty),
	                getString(R.string.fifty),
	                getString(R.string.sixty),
	                getString(R.string.seventy),
	                getString(R.string.eighty),
	                getString(R.string.ninety),
	                getString(R.string.hundred),
	                getString(R.string.hundred_ten),
	                getString(R.string.hundred_twenty),
	                getString(R.string.hundred_thirty),
	                getString(R.string.hundred_forty)
	        };
	 
	        levelSwitcher.setText(levelLabels[0]);
	        final SharedPreferences prefs =
	                PreferenceManager.getDefaultSharedPreferences(this);
	        // On a first run with no saved value, the offset starts at 0 dB.
	        calibration = defaultCalibration = prefs.getInt("calibr", 0);
	       
	        
	        // Picker position i shows offset 30 - i, so the 61 positions run from "+ 30" at 0
	        // through "+ 0" at 30 to "- 30" at 60.
	        String[] values = new String[61];
	        for (int i = 0; i < values.length; i++) {
	            int value = 30-i;
	            values[i] = (value >= 0 ? "+ " : "- ")
	                    + Integer.toString(Math.abs(value));
	        }
	        calibrationPicker.setMinValue(0);
	        calibrationPicker.setMaxValue(60);
	        calibrationPicker.setDisplayedValues(values);
	        calibrationPicker.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Log.i("CALIBR", "AAA calibr="+calibration+" picker value ="+calibrationPicker.getValue()+" OldValue="+"");
					
				}
			});
	        // The picker holds positions, never the offset itself, so every read and write goes
	        // through 30 minus the value.
	        calibrationPicker.setValue(30-calibration);
	        Log.i("CALIBR", "calibr="+calibration+" picker value ="+calibrationPicker.getValue()+" 30-calibr="+(30-calibration));
	        logHandler.postDelayed(new Runnable() {
	        	   @Override
	        	   public void run() {
	        		   Log.i("CALIBR", "calibr="+calibration+" picker value ="+calibrationPicker.getValue()+" 30-calibr="+(30-calibration));
	    }
	        	},1000);

	       
	        final Button button = (Button) findViewById(R.id.ok);
	        button.setFocusable(true);
	        button.requestFocus();
	        button.setOnClickListener(new  View.OnClickListener() {
	        	 			
	        	public void onClick(View v){
	        		// OK saves the live offset with a synchronous commit and makes it the value
	        		// that cancel and back fall back to.
	        		prefs.edit().putInt("calibr", calibration).commit();
	        		defaultCalibration = calibration;
	                toggleCalibration();
	        	}
	        });
	        final Button button2 = (Button) findViewById(R.id.cancel);
	        button2.setOnClickListener(new View.OnClickListener() {
	        	 
	            public void onClick(View v) {
	                // Cancel acts only while the panel is open; it restores the saved offset
	                // before sliding the panel away.
	                if (calibrateWrapper.getVisibility() == View.VISIBLE) {
	        	            calibration = defaultCalibration;
	        	            toggleCalibration();
	        	        } 
	            }
	        });
	        calibrationPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// The offset changes while the wheel turns, so the readings already reflect it
					// before OK or cancel is pressed.
					calibration=30-newVal;
					Log.i("CALIBR", "calibr="+calibration+" picker value ="+calibrationPicker.getValue()+" OldValue="+oldVal+" NewValue="+newVal);
					
				}
			});
	     
	       

	        meter = new SoundMeter();
	        soundView =  (SoundView) findViewById(R.id.soundView);
	        
	        Point size = new Point();
	        getWindowManager().getDefaultDisplay().getSize(size);
	        // The screen height is the off-screen y position the panel slides from and to.
	        screenHeight = size.y;

	        calibrateWrapper = findViewById(R.id.calibrate_wrapper);
	        calibrateView = findViewById(R.id.calibrate);
	        fadeView = findViewById(R.id.fade);
	        
	   
	        fadeIn = ObjectAnimator.ofFloat(fadeView, "alpha", 0, 1);
	        fadeIn.setDuration(500);
	  
	        fadeOut = ObjectAnimator.ofFloat(fadeView, "alpha", 1, 0);
	        fadeOut.setDuration(500);
	 
	        calibrateFadeIn = ObjectAnimator.ofFloat(calibrateView, "alpha", 0, 1);
	        calibrateFadeIn.setDuration(500);
	        // The strong accelerate and decelerate curves make the panel contents fade in late and
	        // fade out early relative to the slide.
	        calibrateFadeIn.setInterpolator(new AccelerateInterpolator(5));
	 
	        calibrateFadeOut = ObjectAnimator.ofFloat(calibrateView, "alpha", 1, 0);
	        calibrateFadeOut.setDuration(500);
	        calibrateFadeOut.setInterpolator(new DecelerateInterpolator(5));
	        
	        // Hide slides the wrapper from y 0 down to the screen height while the overlay and
	        // panel fade out; GONE is set only once the slide ends.
	        hideAnimator = ObjectAnimator.ofFloat(calibrateWrapper, "y", 0, screenHeight);
	        hideAnimator.setDuration(500);

	        hideAnimator.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationStart(Animator animation) {
	                calibrateFadeOut.start();
	                fadeOut.start();
	            }
	 
	            @Override
	            public void onAnimationEnd(Animator animation) {
	                calibrateWrapper.setVisibility(View.GONE);
	            }
	 
	            @Override
	            public void onAnimationCancel(Animator animation) {
	                // Cancelling the slide also cancels its fades, so alpha does not keep
	                // animating on its own.
	                calibrateFadeOut.cancel();
	                fadeOut.cancel();
	            }
	 
	            @Override
	            public void onAnimationRepeat(Animator animation) {}
	        });
	 
	        // Show reverses the slide and makes the wrapper VISIBLE at its start, so the panel can
	        // be seen while it moves up.
	        showAnimator = ObjectAnimator.ofFloat(calibrateWrapper, "y", screenHeight, 0);
	        showAnimator.setDuration(500);
	 
	        showAnimator.addListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationStart(Animator animation) {
	                calibrateWrapper.setVisibility(View.VISIBLE);
	                calibrateFadeIn.start();
	                fadeIn.start();
	            }
	 
	            @Override
	            public void onAnimationEnd(Animator animation) {
	 
	            }
	 
	            @Override
	            public void onAnimationCancel(Animator animation) {
	                calibrateFadeIn.cancel();
	                fadeIn.cancel();
	            }
	 
	            @Override
	            public void onAnimationRepeat(Animator animation) {}
	        });    
	      
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	          
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.sound_my, menu);
	        return true;
	    }
	    
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        
	    }
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
	        switch (item.getItemId()) {
	      	case R.id.sound_help:
	      		showHelpDialog();
	        	
	        	return true;
	        // Opens the calibration panel, or closes it as OK does without saving.
	        case R.id.sound_calibrate:
	        	toggleCalibration();
	        	return true;
	        
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	     
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	       

	        // Guards against starting a second sampling loop if a resume arrives while one is
	        // already running.
	        if (!monitoring) {
	        	try {
					
					startMonitoring();
					
					
				} catch (Exception e) {
					e.printStackTrace();
					// After a failed start, the meter is stopped and the flag cleared, so the next
					// resume tries again.
					meter.stopRecording();
					monitoring = false;
				}
	        	}
	    }
	    
	    @Override
	    public void onStop() {
	        super.onStop();
	      // Sampling ends whenever the activity leaves the screen, and onResume restarts it.
	      stopMonitoring();
	    }
   }
