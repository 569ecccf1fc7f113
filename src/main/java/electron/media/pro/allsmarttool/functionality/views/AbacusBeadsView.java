/*
 * Draws a twelve-column abacus from bitmaps and lets the user move its beads by dragging. Each
 * column has one upper bead, whose mode is 0 or 1, and four lower beads, whose mode counts how
 * many sit raised against the bar. onMeasure divides the view into 12 columns and 7.3 rows. A
 * press records the touched column and row for up to two pointers, and later move events compare
 * each finger's height with its press point. Once a drag passes half a row, the bead mode is set,
 * the press is spent, the view redraws and the listener receives both arrays; column index 0 is
 * the rightmost column on screen.
 */
package electron.media.pro.allsmarttool.functionality.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import electron.media.pro.allsmarttool.R;

import unnamed.ScanSettings;
import unnamed.ScanState;

public class AbacusBeadsView extends View {

    private static final String TAG = AbacusBeadsView.class.getSimpleName();

    /**
     * Column of each tracked pointer: slot 0 is the first finger and slot 1 the second. The value
     * is mirrored, so index 0 is the rightmost column.
     */
    private int[] indexX;
    /**
     * Row of each tracked pointer. Rows 0 and 1 belong to the upper deck and higher rows to the
     * lower deck.
     */
    private int[] indexY;
    /**
     * Pixel size of one grid cell, set in onMeasure and used both to map touches and to draw, so
     * touch and picture share one grid.
     */
    private float columnWidth;
    private float rowHeight;
    private Paint paint;

    /**
     * Mode 0 draws the bead in row 0, away from the bar; mode 1 draws it in row 1, resting on the
     * bar.
     */
    private ScanSettings[] upperBeads;

    /**
     * Mode is the number of lower beads drawn raised against the bar, from 0 to 4.
     */
    private ScanState[] lowerBeads;
    private OnBeadsChangeListener listener;

    public AbacusBeadsView(Context context) {
        super(context);
        upperBeads = new ScanSettings[12];
        lowerBeads = new ScanState[12];
        indexX = new int[2];
        indexY = new int[2];
               init(context);
    }

    public AbacusBeadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        upperBeads = new ScanSettings[12];
        lowerBeads = new ScanState[12];
        indexX = new int[2];
        indexY = new int[2];
               init(context);
    }

    public AbacusBeadsView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        upperBeads = new ScanSettings[12];
        lowerBeads = new ScanState[12];
        indexX = new int[2];
        indexY = new int[2];
        init(context);
    }

    /**
     * A view with no size limit gets 200 pixels; under AT_MOST or EXACTLY the full offered size is
     * taken.
     */
    private int measureDimension(int measureSpec) {
        int result = 200;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = specSize;
        }
        return result;
    }

    /**
     * Maps a touch to a column and row and arms that bead for dragging by saving the press point.
     * Example: with columnWidth 50 and rowHeight 40, a touch at (20, 130) gives column 11 - 0 = 11
     * and row 3, so lower bead 11 is armed with y 130. The indices are stored even when out of
     * range; only the array access is guarded here.
     */
    private void pressBead(MotionEvent event, float x, float y, int index) {
        indexX[index] = 11 - (int)(x / columnWidth);
        indexY[index] = (int)(y / rowHeight);
        Log.d(TAG, "indexX[" + index + "] = " + indexX[index] + "  indexY[" + index + "] = " + indexY[index]);
        if (indexX[index] >= 0 && indexX[index] < upperBeads.length){
            // Rows 0 and 1 are the upper deck; every other row arms the column's lower bead.
            if(indexY[index] == 0 || indexY[index] == 1) {
                upperBeads[indexX[index]].enabled = true;
                upperBeads[indexX[index]].x = x;
                upperBeads[indexX[index]].y = y;
                Log.i(TAG, "ACTION_DOWN uBead[" + indexX[index] + "]");
            }
            else  {
                lowerBeads[indexX[index]].enabled = true;
                lowerBeads[indexX[index]].x = x;
                lowerBeads[indexX[index]].y = y;
                Log.i(TAG, "ACTION_DOWN lBead[" + indexX[0] + "]");
            }
        }
    }

    /**
     * Checks each tracked pointer against its armed bead. Offset is the press y minus the current
     * y, so a positive offset means the finger moved up.
     */
    private void dragBeads(MotionEvent event, int pointerCount) {
        // only the first two pointers are tracked
        for (int j = 0; j < pointerCount && j < indexY.length; j++) {
            if (indexY[j] == 0 || indexY[j] == 1) {
                if (upperBeads[indexX[j]].enabled) {
                    int offset;
                    offset = (int) (upperBeads[indexX[j]].y - event.getY(j));

                    // The drag must pass half a row before anything changes. Example: with
                    // rowHeight 40, a press at y 30 moved to y 55 gives offset -25, past 20, so an
                    // upper bead in mode 0 drops to mode 1 against the bar.
                    if (Math.abs(offset) > rowHeight / 2) {
                        if(upperBeads[indexX[j]].mode == 0) {
                            if (offset < 0) {upperBeads[indexX[j]].mode = 1;}
                                            }
                        else{if (offset > 0) {upperBeads[indexX[j]].mode = 0;}
                            }

                        // The bead is disarmed even when its mode did not change, which limits
                        // each press to one step; the listener is still called in that case.
                        upperBeads[indexX[j]].enabled = false;
                        invalidate();

                        if (listener != null) {
                            listener.onBeadsChanged(this, this.upperBeads, this.lowerBeads);
                        }
                    }
                }
            } else {
                if (lowerBeads[indexX[j]].enabled) {
                    int offset;
                    offset = (int) (lowerBeads[indexX[j]].y - event.getY(j));

                    if (Math.abs(offset) > rowHeight / 2) {
                        // A downward drag uses the first switch, an upward drag the second.
                        if (offset <= 0) {
                            // Both switches set mode to row minus 2. Dragging down on row 4 gives
                            // mode 2: the two beads above stay raised and the touched bead drops
                            // with the one below it. Downward drags accept rows 2 to 5 and upward
                            // drags rows 3 to 6, so an upward drag on row 6 raises all four.
                            switch (indexY[j]) {
                                case 2:
                                    lowerBeads[indexX[j]].mode = 0;
                                    break;
                                case 3:
                                    lowerBeads[indexX[j]].mode = 1;
                                    break;
                                case 4:
                                    lowerBeads[indexX[j]].mode = 2;
                                    break;
                                case 5:
                                    lowerBeads[indexX[j]].mode = 3;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (indexY[j]) {
                                case 3:
                                    lowerBeads[indexX[j]].mode = 1;
                                    break;
                                case 4:
                                    lowerBeads[indexX[j]].mode = 2;
                                    break;
                                case 5:
                                    lowerBeads[indexX[j]].mode = 3;
                                    break;
                                case 6:
                                    lowerBeads[indexX[j]].mode = 4;
                                    break;
                                default:
                                    break;
                            }
                        }


                        lowerBeads[indexX[j]].enabled = false;
                        invalidate();
                        if (listener != null) {
                            listener.onBeadsChanged(this, this.upperBeads, this.lowerBeads);
                        }
                    }
                }
            }

        }

    }

    /**
     * Replaces all 24 bead objects with new ones, dropping the current modes and any armed press.
     * The arrays themselves must already exist.
     */
    public void createBeads() {
        for (int i = 0; i < upperBeads.length; i++) {
            upperBeads[i] = new ScanSettings();
            lowerBeads[i] = new ScanState();
        }
    }

    /**
     * The constructors allocate the bead and index arrays before calling this, because the loop
     * fills them.
     */
    protected void init(Context context) {
        setFocusable(true);
        Resources res = getResources();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(res.getColor(R.color.black));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        int i;

        for(i = 0; i < upperBeads.length; i++) {
            upperBeads[i] = new ScanSettings();
            lowerBeads[i] = new ScanState();
        }
    }

    /**
     * The three bitmaps are decoded again on every draw. Drawing order matters: posts first, then
     * beads over them, then the bar and its dots on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        Resources res = getResources();
        Bitmap post = BitmapFactory.decodeResource(res, R.drawable.abacus_post);
        Bitmap bead = BitmapFactory.decodeResource(res, R.drawable.abacus_bead);
        Bitmap frame = BitmapFactory.decodeResource(res, R.drawable.abacus_frame);

        int i, j;

        for (i = 0; i < 12; i++) {
            // Posts cover the middle of each column, from 37% to 62% of its width, over the full
            // 7.3-row height.
            canvas.drawBitmap(post, null, new Rect((int) (i * columnWidth + columnWidth * .37f), 0,
                    (int) (i * columnWidth + columnWidth * .62f), (int) (7.3 * rowHeight)), null);
        }

        for (i = 0; i < 12; i++) {
            if(upperBeads[i].mode == 0){
                // Bead i is drawn in screen column 11 - i, matching pressBead's mirrored index;
                // with columnWidth 50, bead 0 spans x 550 to 600.
                canvas.drawBitmap(bead, null, new Rect((int) (12 * columnWidth - (i+1) * columnWidth), 0,
                        (int) (12 * columnWidth - i * columnWidth), (int) (rowHeight)), null);
            }
            else{
                canvas.drawBitmap(bead, null, new Rect((int) (12 * columnWidth - (i+1) * columnWidth), (int) (rowHeight),
                        (int) (12 * columnWidth - i * columnWidth), (int) (2 * rowHeight)), null);
            }
        }

        float Count = 12;
        for (i = 0; i < Count; i++) {
            for (j = 0; j < 4; j++) {
                // When j is below the mode, lower bead j is raised, drawn from row j + 2.3 up
                // against the bar's bottom edge at 2.3. Otherwise it sits one row lower at j +
                // 3.3, so mode 4 raises all four.
                if(lowerBeads[i].mode <= j){
                    canvas.drawBitmap(bead, null, new Rect((int) (12 * columnWidth - (i+1) * columnWidth), (int) (rowHeight * (j + 3.3f)),
                            (int) (12 * columnWidth - i * columnWidth), (int) (rowHeight * (j + 4.3f))), null);
                }
                else {
                    canvas.drawBitmap(bead, null, new Rect((int) (12 * columnWidth - (i+1) * columnWidth), (int) (rowHeight * (j + 2.3f)),
                            (int) (12 * columnWidth - i * columnWidth), (int) (rowHeight * (j + 3.3f))), null);
                }


            }
        }

        // The bar spans rows 2 to 2.3, between the upper and lower decks.
        canvas.drawBitmap(frame, null, new Rect(0, (int) (2 * rowHeight),
                (int) (12 * columnWidth), (int) (2.3f * rowHeight)), null);

        for (i = 0; i < 12; i++) {
            // A dot on the bar marks columns 0, 3, 6 and 9 counted from the left, unlike the
            // mirrored bead index.
            if (i % 3 == 0) {
                canvas.drawCircle((int) (i * columnWidth + columnWidth * .5f), (int) (2.15f * rowHeight), (int) (.1f * rowHeight), paint);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);

        // The 7.3 rows are two upper rows, a 0.3-row bar and five lower rows: four bead slots plus
        // one free row. Example: a height of 365 gives rowHeight 50.
        columnWidth = ((float) width) / 12;

        rowHeight = ((float) height) / 7.3f;

        setMeasuredDimension(width, height);
    }


    public boolean onTouchEvent(MotionEvent event) {

        int pointerCount = event.getPointerCount();

        Log.d(TAG, "event.getPointerCount() = " + pointerCount);

        float[] eventX, eventY;

        // Coordinates are copied for every pointer, but only the first two are used.
        eventX = new float[pointerCount];
        eventY = new float[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            eventX[i] = event.getX(i);
            eventY[i] = event.getY(i);
        }

            // getAction is not masked, so the pointer-down case matches only the second pointer,
            // whose index 1 is part of the action value; a third finger falls to default.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressBead(event, eventX[0], eventY[0], 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Both slots must hold valid columns. Slot 1 starts at 0 and is reset to 0, so
                    // a one-finger drag passes whenever slot 0 is in range.
                    if (indexX[0] >= 0 && indexX[0] < upperBeads.length &&
                            indexX[1] >= 0 && indexX[1] < upperBeads.length) {
                        dragBeads(event, pointerCount);
                        break;
                    }
                    // out-of-range columns are ignored while moving
                    break;
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    pressBead(event, eventX[1], eventY[1], 1);

                    break;
                // Lifting the last finger resets both slots to column 0, row 0; armed beads are
                // not cleared here.
                case MotionEvent.ACTION_UP:
                    for (int i = 0; i < indexX.length; i++) {
                        indexX[i] = 0;
                        indexY[i] = 0;
                    }
                    break;
                default:
                    break;
            }

        // Returning true claims the whole gesture, so move and up events keep arriving.
        return true;
    }

    public void setOnAbacusBeadsViewChangeListener(OnBeadsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called after each bead change with the arrays the view itself holds and keeps changing.
     */
    public interface OnBeadsChangeListener {
        void onBeadsChanged(AbacusBeadsView view, ScanSettings[] upperBeads, ScanState[] lowerBeads);
    }
}
