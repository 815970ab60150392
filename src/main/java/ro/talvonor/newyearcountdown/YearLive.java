/*
 * A live wallpaper that redraws about once a second while visible, painting a background image
 * scaled to the screen width and a countdown to the next 1 January written along an arc. The
 * service creates a RenderEngine for each wallpaper instance; visibility and surface callbacks
 * start or stop a frame loop that re-posts itself on a shared Handler after each frame. drawFrame
 * locks the surface, drawCount picks, caches and scales the bitmap, and calculeazaTimp builds the
 * text. The engine's year and bitmap fields act as a cache kept between frames.
 */
package ro.talvonor.newyearcountdown;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class YearLive extends WallpaperService {

    /**
     * Shared by every engine this service creates; each engine only posts and removes its own
     * mDrawFrame runnable.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new RenderEngine();
    }

    class RenderEngine extends Engine {

        private final Paint mPaint = new Paint();
        private float mNumara;
        private boolean mVisible;
        /**
         * drawFrame posts this runnable back after each frame, so removing it from the handler is
         * what stops the loop.
         */
        private final Runnable mDrawFrame = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        int currentYear = 0;
        Bitmap fundal;

        RenderEngine() {

            final float density = getResources().getDisplayMetrics().density;

            mPaint.setColor(Color.rgb(253, 237, 145));
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(1);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);

            // Converts 18 dp to pixels, so a density of 2 gives a text size of 36.5 px.
            mPaint.setTextSize(18 * density + 0.5f);
            // Replaces the STROKE style set above, so text is both filled and outlined.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            mNumara = 0;
        }

        private static final float GESTURE_THRESHOLD_DIP = 16.0f;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mDrawFrame);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            // Drawing right away also restarts the one-second loop, because drawFrame posts the
            // next frame whenever mVisible is true.
            if (visible) {
                drawFrame();
            } else {
                mHandler.removeCallbacks(mDrawFrame);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing the flag keeps a drawFrame that is already running from posting another
            // frame.
            mVisible = false;
            mHandler.removeCallbacks(mDrawFrame);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
        }

        /*
         * Draw the current frame
         */
        void drawFrame() {

            /*
             * Draw directly to the surface, we have a reference to it in
             * SurfaceHolder
             */
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;

            try {
                c = holder.lockCanvas();
                if (c != null) {
                    drawCount(c);
                }
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }

            // Removing before posting leaves at most one pending frame, even when visibility and
            // surface callbacks both call drawFrame.
            mHandler.removeCallbacks(mDrawFrame);

            if (mVisible) {
                mHandler.postDelayed(mDrawFrame, 1000);
            }

        }

        /*
         * Draw the background image for the current year and the countdown
         * text along an arc over it
         */
        void drawCount(Canvas c) {
            float density = getResources().getDisplayMetrics().density;
            c.save();
            c.drawColor(Color.BLACK);
            // currentYear starts at 0, so the first frame always decodes a bitmap. After that,
            // decoding and scaling happen only when the year or the canvas width changes.
            if (currentYear != Calendar.getInstance().get(Calendar.YEAR) || fundal.getWidth() != c.getWidth()) {
                currentYear = Calendar.getInstance().get(Calendar.YEAR);
                // Even years use one drawable and odd years the other.
                if (currentYear % 2 == 0) {
                    fundal = BitmapFactory.decodeResource(getResources(), R.drawable.w2011);
                } else {
                    fundal = BitmapFactory.decodeResource(getResources(), R.drawable.w2012);
                }
                // Scales to the canvas width and keeps the aspect ratio: an 800x600 image on a
                // 1080-wide canvas becomes 1080 by round(600*1080/800) = 810.
                fundal = Bitmap.createScaledBitmap(
                        fundal, c.getWidth(), Math.round(fundal.getHeight() * c.getWidth() / (1f * fundal.getWidth())),
                        false);
            }
            // The subtraction and halving are integer operations, so x is 0 after scaling, and y
            // centres the image vertically, going negative when the image is taller than the
            // canvas.
            float x = (c.getWidth() - fundal.getWidth()) / 2;
            float y = (c.getHeight() - fundal.getHeight()) / 2;
            c.drawBitmap(fundal, x, y, mPaint);

            Path path = new Path();
            int cercH = fundal.getHeight();
            int cercW = fundal.getWidth();
            // The oval covers the left 70% of the image width and about its top 30% of height,
            // shifted by the image's drawing origin.
            RectF cercul = new RectF(0.00f * cercW + x, -0.01f * cercH + y, cercW * 0.7f + x, cercH * 0.29f + y);
            // Angles run clockwise from three o'clock, so the arc starts near the bottom at 85
            // degrees and sweeps back through the right side to -95 degrees near the top, and the
            // text follows that direction.
            path.addArc(cercul, 85, -180);
            String scris = calculeazaTimp();
            c.drawTextOnPath(scris, path, 0.0f, 0.0f, mPaint);
            c.restore();

        }

        public String calculeazaTimp() {
            final float density = getResources().getDisplayMetrics().density;
            String rez = "";
            Date cur = new Date();
            long timpCur = cur.getTime();

            int anul = Calendar.getInstance().get(Calendar.YEAR);
            Calendar timpAnNou = new GregorianCalendar(anul + 1, 0, 1);
            // Seconds until local midnight on 1 January of next year; the millisecond difference
            // is divided as a long before it is stored as a float.
            float secL = (timpAnNou.getTimeInMillis() - timpCur) / 1000;
            // If the target is already past, the countdown moves one more year ahead.
            if (secL < 0) {
                anul = Calendar.getInstance().get(Calendar.YEAR) + 1;
                timpAnNou = new GregorianCalendar(anul + 1, 0, 1);
                secL = (timpAnNou.getTimeInMillis() - timpCur) / 1000;
            }
            long sixty = 60;
            // Each unit below is what remains after the larger units are taken off. For example,
            // 9000 seconds gives 0 days and h = 2, which prints "3 hours left"; 150 seconds gives
            // min = 2, which prints "3 minutes"; and 45 seconds prints "45 seconds left!".
            long nrZile = (long) secL / (sixty * 60 * 24);
            if (nrZile > 99) {
                // Three-digit day counts use smaller text, and only this branch adds one to the
                // day count.
                mPaint.setTextSize(16 * density + 0.5f);
                rez = String.valueOf(nrZile + 1) + " nights";
                return rez;
            } else {
                if (nrZile > 0) {
                    rez = String.valueOf(nrZile) + " nights";
                    return rez;
                }
            }

            long h = (long) secL / (sixty * sixty) - nrZile * 24;
            if (h > 0) {
                rez = String.valueOf(h + 1) + " hours left";
                return rez;
            }

            long min = (long) secL / (sixty) - (h + nrZile * 24) * sixty;
            if (min > 0) {
                rez = String.valueOf(min + 1) + " minutes";
                return rez;
            }

            long s = (long) secL - (min + (h + nrZile * 24) * sixty) * sixty;
            rez = String.valueOf(s) + " seconds left!";
            return rez;
        }

    }
}
