package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Jay-Goo's WaveLineView (no registry serves it): a line across the view whose wave
 * height follows setVolume (0 flat, 100 the full half height) and which scrolls while animating,
 * from startAnim until stopAnim, pausing between onPause and onResume.
 */
public class WaveLineView extends View {
    /** Time between frames while animating, about 60 per second. */
    private static final long FRAME_MS = 16;
    /** Phase advance per frame, in radians. */
    private static final float PHASE_STEP = 0.15f;
    /** Full sine periods across the width. */
    private static final float PERIODS = 2.5f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;
    private boolean running;
    private boolean paused;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            phase += PHASE_STEP;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#2ED184"));
    }

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    public void startAnim() {
        running = true;
        schedule();
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(frame);
    }

    public void onResume() {
        paused = false;
        schedule();
    }

    public void onPause() {
        paused = true;
        removeCallbacks(frame);
    }

    public void release() {
        stopAnim();
    }

    private void schedule() {
        removeCallbacks(frame);
        if (running && !paused) {
            postDelayed(frame, FRAME_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        // Largest swing keeps the stroke inside the view; the envelope pins both ends to the middle.
        float amplitude = (mid - paint.getStrokeWidth()) * volume / 100f;
        path.reset();
        path.moveTo(0, mid);
        for (int x = 1; x <= w; x++) {
            float t = (float) x / w;
            double envelope = Math.sin(Math.PI * t);
            double wave = Math.sin(2 * Math.PI * PERIODS * t - phase);
            path.lineTo(x, mid - (float) (amplitude * envelope * wave));
        }
        canvas.drawPath(path, paint);
    }
}
