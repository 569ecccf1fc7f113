/*
 * A custom Android view that draws a round dial labelled every five units and two rotating hands,
 * and keeps a time in milliseconds that counts up or down. While running, a tick task is re-posted
 * on each animation frame: it adds or subtracts the elapsed wall-clock time, derives both hand
 * angles from the result, posts a time update to an optional Handler and redraws. setTime either
 * snaps the hands to a new time or, when animation is enabled in settings, polls three value
 * animations every 15 ms until they finish. The running flag, last tick time and watch time are
 * saved to and restored from SharedPreferences, and an alarm is scheduled or cancelled through
 * AlarmUpdater; a short tap toggles running.
 */
package electron.media.pro.allsmarttool.functionality.stoptimer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import electron.media.pro.allsmarttool.R;

import unnamed.ValueAnimation;
import unnamed.SoundPlayer;

public class StopwatchCustomView extends View {

    /**
     * One full turn in radians; every hand angle is measured in these units.
     */
    private final float TWO_PI = 2.0f * (float) Math.PI;
    private Drawable minuteHand;
    private Drawable hourHand;
    private Paint dialPaint;
    private Paint fillPaint;

    private int viewHeight = 480;
    private int viewWidth = 320;

    /**
     * Current time in milliseconds, which stays an int, so any total of 597 hours or more no
     * longer fits.
     */
    private int watchTimeMillis = 0;

    private boolean running = false;

    private boolean countingUp = true;

    /**
     * Wall-clock time of the last tick; the gap between it and now is the amount the watch
     * advances on the next tick.
     */
    private long lastTickTime = 0;

    /**
     * Radians for the hand that turns once per 3,600,000 ms.
     */
    private float hourAngle = 0;
    private int hourOffset;
    private int initialCenterX = 156;
    private int spareOffset = 0;
    private int spareSize = 185;
    private int centerOffset = 0;
    private int hourHalfHeight = 0;
    private int hourHalfWidth = 0;
    /**
     * Radians for the hand that turns once per 60,000 ms.
     */
    private float minuteAngle = 0;
    private int centerX = 156;
    private int centerY = 230;
    private int minuteHalfHeight = 0;
    private int minuteHalfWidth = 0;
    private int radius;
    private int hourLength;
    private int tickSize;
    /**
     * When false, the three preference keys get a "_cd" suffix, giving a separate set of saved
     * values.
     */
    private boolean useDefaultKey = true;
    private Handler handler;

    /**
     * Start of a press that can still toggle the watch on release; 0 means no press is armed.
     */
    private long pressStartTime = 0;

    public StopwatchCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawing();
    }

    /**
     * Picks which copy of the target angle (end, end plus a turn, or end minus a turn) a hand
     * animates to from start. When going clockwise it takes the copy nearest to start, with ties
     * going to end plus a turn. For example start 0.2 and end 6.0 give distances 5.8, 8.08 and
     * 0.48, so it returns -0.28 and the hand steps back a short way instead of sweeping almost a
     * full turn.
     */
    private float adjustAngle(float start, float end, boolean counterClockwise) {
        float corrected;
        if (counterClockwise && countingUp) {
            corrected = end;
        } else if (counterClockwise && !countingUp) {
            // Counting down counterclockwise forces the target above start, e.g. start 3, end 1
            // returns 7.28.
            corrected = end <= start ? end + TWO_PI : end;
        } else {
            float forward = Math.abs(start - end);
            float forwardOverflow = Math.abs(start - (end + TWO_PI));
            float backward = Math.abs(start - (end - TWO_PI));

            if (forward >= forwardOverflow)
                corrected = end + TWO_PI;
            else if (backward < forward)
                corrected = end - TWO_PI;
            else corrected = end;
        }
        return corrected;
    }

    private void sendTimeUpdate(double millis) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("msg_update_counter", true);
        bundle.putDouble("msg_new_time_double", millis);
        sendMessage(bundle);
    }

    /**
     * Updates are dropped when no Handler has been set; each message carries its data only in the
     * Bundle.
     */
    private void sendMessage(Bundle bundle) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    private void clearState(boolean notify) {
        new Bundle();
    }

    private void animateToTime(final int hours, final int minutes, final int seconds, boolean counterClockwise) {
        // Reducing both angles to under one turn first keeps the distance, and so the chosen
        // duration, within a turn or two.
        minuteAngle %= TWO_PI;
        hourAngle %= TWO_PI;

        final float newMinuteAngle = adjustAngle(minuteAngle, TWO_PI * seconds / 60, counterClockwise);

        // Minutes above 60 are shifted down by 60 before they set the slow hand, and seconds add
        // their share of an hour, e.g. 15 min 30 s gives (0.25 + 0.0083) of a turn.
        final int shownHours = minutes > 60 ? minutes - 60 : minutes;
        final float newHourAngle = adjustAngle(hourAngle, (shownHours / 60f + seconds / 3600f) * TWO_PI, counterClockwise);

        //largest distance either hand has to travel, in radian
        final float distance = Math.max(Math.abs(minuteAngle - newMinuteAngle), Math.abs(newHourAngle - hourAngle));
        // All three animations share one duration taken from the longer hand travel: under a
        // quarter turn 300 ms, under a half turn 750 ms, otherwise 1250 ms.
        final int duration = distance < (TWO_PI / 4)
                ? 300
                : distance < (TWO_PI / 2)
                ? 750
                : 1250;

        final ValueAnimation minuteAnim = ValueAnimation.ofFloat(minuteAngle, newMinuteAngle);
        minuteAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        minuteAnim.setDuration(duration);
        minuteAnim.start();

        final ValueAnimation hourAnim = ValueAnimation.ofFloat(hourAngle, newHourAngle);
        hourAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        hourAnim.setDuration(duration);
        hourAnim.start();

        // The displayed time is animated separately, as an int, from the current value to the
        // target in milliseconds.
        final ValueAnimation timeAnim = ValueAnimation.ofInt(watchTimeMillis, hours * 3600 * 1000 + minutes * 60 * 1000 + seconds * 1000);
        timeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        timeAnim.setDuration(duration);
        timeAnim.start();

        // Stop the watch's normal updates and start the animator
        removeCallbacks(tickTask);
        post(new AnimateToTimeTask(this, minuteAnim, hourAnim, timeAnim, newMinuteAngle, newHourAngle,
                hours, minutes, seconds));

    }

    /**
     * When not running it only moves lastTickTime to now, so paused time is never counted later.
     * Otherwise the gap since the last tick is added (counting up) or subtracted (counting down),
     * both angles are recomputed from the total, and the new value is sent, negated when counting
     * down.
     */
    private void updateElapsed(boolean notify) {
        long currentTime = System.currentTimeMillis();
        if (!running) {
            lastTickTime = currentTime;
        } else if (countingUp) {
            watchTimeMillis += (int) (currentTime - lastTickTime);
        } else {
            watchTimeMillis = (int) (watchTimeMillis - (currentTime - lastTickTime));
        }
        // Angles are taken from the total before the clamp below, so they can reflect a slightly
        // negative time for one frame.
        hourAngle = watchTimeMillis / 3600000f * TWO_PI;
        minuteAngle = (watchTimeMillis * TWO_PI) / (60 * 1000);

        if (watchTimeMillis < 0) {
            watchTimeMillis = 0;
        }
        sendTimeUpdate(countingUp ? watchTimeMillis : -watchTimeMillis);
        // Moving the reference forward after sending means each millisecond is counted once.
        lastTickTime = currentTime;

        if (running && !countingUp && watchTimeMillis <= 0) {
            //finish
            clearState(notify);
        }
    }

    /**
     * Runs from the constructor with the default 320 by 480 size and again after every size
     * change. It picks a scale factor from the smaller dimension, e.g. 500 falls in the 460 band
     * for a factor of 0.64, and scales each hand's half-size by it; the compound int assignments
     * truncate, so a 40 px drawable gives 20 * 0.64 = 12.8, stored as 12.
     */
    private void initDrawing() {
        Resources res = getResources();
        int minDimension = Math.min(viewHeight, viewWidth);
        double multiplicator;
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inScaled = false;

        dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dialPaint.setTextAlign(Paint.Align.CENTER);
        dialPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // Scale the hands and the label size with the smaller view dimension
        if (minDimension >= 1000) {
            multiplicator = 1.388;
            dialPaint.setTextSize(25);
        } else if (minDimension >= 720) {
            multiplicator = 1;
            dialPaint.setTextSize(24);
        } else if (minDimension >= 590) {
            multiplicator = 0.82;
            dialPaint.setTextSize(23);
        } else if (minDimension >= 460) {
            multiplicator = 0.64;
            dialPaint.setTextSize(22);
        } else if (minDimension >= 320) {
            multiplicator = 0.444;
            dialPaint.setTextSize(20);
        } else if (minDimension >= 240) {
            multiplicator = 0.333;
            dialPaint.setTextSize(20);
        } else {
            multiplicator = 0.208;
            dialPaint.setTextSize(20);
        }

        minuteHand = countingUp ? res.getDrawable(R.drawable.btn_div)
                : res.getDrawable(R.drawable.btn_div);

        if (countingUp) {
            hourHand = res.getDrawable(R.drawable.btn_div);
            minuteHalfWidth = minuteHand.getIntrinsicWidth() / 2;
            minuteHalfHeight = minuteHand.getIntrinsicHeight() / 2;
            hourHalfWidth = hourHand.getIntrinsicWidth() / 2;
            hourHalfHeight = hourHand.getIntrinsicHeight() / 2;
            hourHalfHeight *= multiplicator;
            hourHalfWidth *= multiplicator;
            minuteHalfHeight *= multiplicator;
            minuteHalfWidth *= multiplicator;
        } else {
            hourHand = res.getDrawable(R.drawable.btn_div);
            minuteHalfWidth = minuteHand.getIntrinsicWidth() / 2;
            minuteHalfHeight = minuteHand.getIntrinsicHeight() / 2;
            hourHalfWidth = hourHand.getIntrinsicWidth() / 2;
            hourHalfHeight = hourHand.getIntrinsicHeight() / 2;
            hourHalfHeight *= multiplicator;
            hourHalfWidth *= multiplicator;
            minuteHalfHeight *= multiplicator;
            minuteHalfWidth *= multiplicator;
        }

        // A negative offset moves the pivot down by its size; otherwise centerOffset keeps its
        // earlier value.
        if (hourOffset < 0) {
            centerOffset = -hourOffset;
        }

        // The hands pivot at the middle of the padded view, where the dial is drawn.
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        initialCenterX = viewWidth / 2;
    }

    private void notifyCannotStart() {
        new Bundle();
    }

    private void sendStateChange() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("msg_state_change", true);
        sendMessage(bundle);
    }

    private final Runnable tickTask = new TickTask(this);

    /**
     * Resetting lastTickTime first stops the paused interval from being added on the first tick.
     */
    private void start() {
        lastTickTime = System.currentTimeMillis();
        running = true;

        if (SettingsActivity.isVibrationEnabled()) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
        }

        // Removing any queued tick before posting keeps only one tick chain alive.
        removeCallbacks(tickTask);
        post(tickTask);
    }

    /*
     * Sets the current time on the watch.
     */
    public void setTime(int hours, int minutes, int seconds, boolean counterClockwise) {
        // Setting the time requires pausing time counting
        running = false;
        lastTickTime = System.currentTimeMillis();

        // Both paths stop the tick chain first, so a running watch cannot overwrite the new time.
        if (SettingsActivity.isAnimationEnabled()) {
            animateToTime(hours, minutes, seconds, counterClockwise);
        } else {
            // No animation. Just update the view immediately.
            removeCallbacks(tickTask);
            post(new SetTimeTask(this, seconds, minutes, hours));
        }
    }

    /**
     * When counting up with no time on the clock it clears every entry in the editor instead of
     * writing zeros. Otherwise an alarm is scheduled only for a running countdown with time left,
     * and the state is written under the key set chosen by useDefaultKey.
     */
    public void saveState(SharedPreferences.Editor editor) {
        if (!countingUp || watchTimeMillis > 0) {
            if (!countingUp && watchTimeMillis > 0 && running) {
                AlarmUpdater.scheduleAlarm(getContext(), watchTimeMillis);
            } else {
                AlarmUpdater.cancelAlarm(getContext());
            }
            editor.putBoolean("state_bool" + (useDefaultKey ? "" : "_cd"), running);
            editor.putLong("lasttime" + (useDefaultKey ? "" : "_cd"), lastTickTime);
            editor.putInt("currenttime_int" + (useDefaultKey ? "" : "_cd"), watchTimeMillis);
        } else {
            editor.clear();
        }
    }

    /**
     * Calling updateElapsed with the saved lastTickTime adds or subtracts the time spent away when
     * the saved state was running. The state change is announced and the alarm cancelled even when
     * preferences is null.
     */
    public synchronized void restoreState(SharedPreferences preferences) {
        if (preferences != null) {
            running = preferences.getBoolean("state_bool" + (useDefaultKey ? "" : "_cd"), false);
            lastTickTime = preferences.getLong("lasttime" + (useDefaultKey ? "" : "_cd"), System.currentTimeMillis());
            watchTimeMillis = preferences.getInt("currenttime_int" + (useDefaultKey ? "" : "_cd"), 0);
            updateElapsed(true);

            removeCallbacks(tickTask);
            if (running) {
                post(tickTask);
            }
        }
        sendStateChange();

        AlarmUpdater.cancelAlarm(getContext());
    }

    /**
     * Expects onDraw to have set radius and tickSize and moved the origin to the dial's centre.
     * Each of 13 passes draws a tick and a label at the top, then rotates 30 degrees; the 13th
     * pass lands on the top again after a full turn, labelling it "60" where the first pass left
     * it blank.
     */
    public void drawDial(Canvas canvas) {
        dialPaint.setColor(getResources().getColor(R.color.gray_vim));
        canvas.drawCircle(0, 0, radius - tickSize / 2, dialPaint);
        for (int i = 0; i < 13; i++) {
            String label;

            label = i == 0 ? "" : String.valueOf(i * 5);

            canvas.drawLine(0, -radius + tickSize / 2, 0, -radius - tickSize / 5 + tickSize / 2, dialPaint);

            // Labels are drawn filled with a hairline stroke, then the paint is set back to a 4 px
            // stroke for the next tick line.
            dialPaint.setStrokeWidth(0);
            dialPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawText(label, 0, -radius - tickSize / 3 + tickSize / 2,
                    dialPaint);
            dialPaint.setTextSize(20);
            dialPaint.setStrokeWidth(4);
            dialPaint.setStyle(Paint.Style.STROKE);
            canvas.rotate(30, 0, 0);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /*
     * Toggles the state of the running timer (stops it when it is currently running and
     * vice versa).
     */
    public boolean toggleRunning() {
        if (running) {
            pause();
            sendStateChange();
        } else {
            // A countdown with no time left cannot start; counting up may start from zero.
            if (countingUp || watchTimeMillis != 0) {
                start();
                sendStateChange();
            } else {
                notifyCannotStart();
            }
        }
        return running;
    }

    protected void pause() {
        running = false;

        if (SettingsActivity.isVibrationEnabled()) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
        }

        // Dropping queued ticks freezes the watch at the value from its last tick.
        removeCallbacks(tickTask);
    }

    /**
     * Returns the millisecond count widened to double.
     */
    public double getWatchTime() {
        return watchTimeMillis;
    }

    @Override
    public boolean isOpaque() {
        // Tells the framework this view paints all of its area, so views behind it need not be
        // redrawn.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Hands are drawn before the canvas is translated, so they use view coordinates around
        // centerX and centerY.
        if (hourHand != null && minuteHand != null) {

            //Draw hours hand
            canvas.save();

            canvas.rotate((float) Math.toDegrees(hourAngle), centerX,
                    centerY + centerOffset);

            hourHand.setBounds(centerX - hourHalfWidth,
                    centerY - hourHalfHeight + centerOffset, centerX + hourHalfWidth,
                    centerY + centerOffset + hourHalfHeight);

            hourHand.draw(canvas);

            canvas.restore();

            //Draw minutes hand
            canvas.save();

            canvas.rotate((float) Math.toDegrees(minuteAngle), centerX,
                    centerY + centerOffset);

            minuteHand.setBounds(centerX - minuteHalfWidth,
                    centerY - minuteHalfHeight + centerOffset, centerX + minuteHalfWidth,
                    centerY + centerOffset + minuteHalfHeight);

            minuteHand.draw(canvas);
            canvas.restore();
        }

        final int halfW = getMeasuredWidth() / 2;
        final int halfH = getMeasuredHeight() / 2;

        // The dial fills 90 percent of the smaller half-size, e.g. a 600 by 800 view gives radius
        // 270, tickSize 54 and hourLength 108.
        final int dialRadius = (int) Math.round(Math.min(halfW, halfH) * 0.9);

        radius = dialRadius;
        hourLength = (int) ((int) Math.round(Math.min(halfW, halfH) * 0.9) / 2.5);
        tickSize = radius / 5;

        // Moves the origin to the centre for drawDial; nothing restores it, so nothing may be
        // drawn after this in view coordinates.
        canvas.translate(halfW, halfH);
        drawDial(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The dimensions used for drawing exclude padding on both axes.
        int height = getPaddingTop() + getPaddingBottom();
        int width = w - getPaddingLeft() - getPaddingRight();


        viewWidth = width;
        viewHeight = h - height;

        initDrawing();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap while a sound is playing only stops the sound and leaves no press armed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SoundPlayer soundPlayer = SoundPlayer.getInstance(getContext());
            if (soundPlayer.isPlaying()) {
                soundPlayer.stopPlaying();
            } else {
                //Remember when the press began
                pressStartTime = System.currentTimeMillis();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Holding longer than a second disarms the press, though this is checked only on move
            // events, so a still finger held longer still toggles.
            if (pressStartTime > 0 && System.currentTimeMillis() - pressStartTime > 1000) {
                pressStartTime = 0;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pressStartTime > 0) {
                toggleRunning();
            }
            pressStartTime = 0;
        }
        // Returning true for ACTION_DOWN is what keeps the later move and up events of the gesture
        // coming to this view.
        return true;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    class TickTask implements Runnable {
        final StopwatchCustomView view;

        TickTask(StopwatchCustomView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Posting to the next animation frame with postOnAnimation ties the update rate to the
            // display refresh, and the chain ends on the first tick after running turns false.
            view.updateElapsed(false);
            if (view.running) {
                view.invalidate();
                removeCallbacks(this);
                ViewCompat.postOnAnimation(view, this);
            }
        }
    }

    class AnimateToTimeTask implements Runnable {
        final StopwatchCustomView view;
        final ValueAnimation minuteAnim;
        final ValueAnimation hourAnim;
        final ValueAnimation timeAnim;
        final float newMinuteAngle;
        final float newHourAngle;
        final int targetHours;
        final int targetMinutes;
        final int targetSeconds;

        AnimateToTimeTask(StopwatchCustomView view, ValueAnimation minuteAnim, ValueAnimation hourAnim,
                          ValueAnimation timeAnim, float newMinuteAngle, float newHourAngle,
                          int targetHours, int targetMinutes, int targetSeconds) {
            this.view = view;
            this.minuteAnim = minuteAnim;
            this.hourAnim = hourAnim;
            this.timeAnim = timeAnim;
            this.newMinuteAngle = newMinuteAngle;
            this.newHourAngle = newHourAngle;
            this.targetHours = targetHours;
            this.targetMinutes = targetMinutes;
            this.targetSeconds = targetSeconds;
        }

        @Override
        public void run() {
            //Update drawing every 15ms until all animations are done
            if (minuteAnim.isFinished()
                    && hourAnim.isFinished()
                    && timeAnim.isFinished()) {
                // Once all three animations report finished, the exact target values replace the
                // last animated ones so no rounding is left behind.
                minuteAngle = newMinuteAngle;
                hourAngle = newHourAngle;
                watchTimeMillis = targetHours * 3600000 + targetMinutes * 60000 + targetSeconds * 1000;
                sendTimeUpdate(countingUp ? watchTimeMillis : -watchTimeMillis);
                invalidate();
            } else {
                // The casts depend on ofFloat producing Float values and ofInt producing Integer
                // values.
                minuteAngle = (Float) minuteAnim.getValue();
                hourAngle = (Float) hourAnim.getValue();
                sendTimeUpdate(countingUp ? (Integer) timeAnim.getValue() : -(Integer) timeAnim.getValue());
                invalidate();
                postDelayed(this, 15);
            }
        }
    }

    class SetTimeTask implements Runnable {
        final StopwatchCustomView view;
        final int seconds;
        final int minutes;
        final int hours;

        SetTimeTask(StopwatchCustomView view, int targetSeconds, int targetMinutes, int targetHours) {
            this.view = view;
            this.seconds = targetSeconds;
            this.minutes = targetMinutes;
            this.hours = targetHours;
        }

        @Override
        public void run() {
            // Unlike the animated path, the slow hand here uses only minutes, with no seconds
            // fraction and no shift above 60.
            minuteAngle = seconds / 60f * TWO_PI;
            hourAngle = minutes / 60f * TWO_PI;
            // For example 1 h 2 min 3 s gives 3,723,000 ms.
            watchTimeMillis = hours * 3600000 + minutes * 60000 + seconds * 1000;

            sendTimeUpdate(countingUp ? watchTimeMillis : -watchTimeMillis);
            invalidate();
        }
    }
}
