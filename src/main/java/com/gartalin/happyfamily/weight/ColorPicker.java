/*
 * Draws a square colour picker with three controls: a hue ring the user spins, a lower arc that
 * picks a point between a warm yellow and white, and a central disc that scrolls a 5–100
 * brightness scale. Each change is passed to an OnChangedListener. Touches go through a
 * GestureDetector to onSingleTapUp, onScroll and onFling. These hit-test the ring, the arc and the
 * disc by distance and angle from the centre, update the shared rotation, arc angle and brightness
 * offset, then call handleChange and redraw. onSizeChanged must run before drawing, since it sets
 * the sizes, paints and wheelRect that the wheel bitmap and every hit test use. setMode picks
 * which parts are drawn and which accept touches.
 */
package com.gartalin.happyfamily.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 选色器
 */

public class ColorPicker extends View implements GestureDetector.OnGestureListener {

    /**
     * 全功能模式
     */
    public final static int MODE_ALL_FUNCTION = 0;
    /**
     * 只用来调节RGB
     */
    public final static int MODE_SINGLE_COLOR = 100;
    /**
     * 只用来调节冷暖
     */
    public final static int MODE_SINGLE_CCT = 101;
    /**
     * 只用来调节明亮度
     */
    public final static int MODE_SINGLE_BRIGHTNESS = 102;

    /**
     * With this mode, onDraw draws nothing at all.
     */
    public final static int MODE_ALL_GONE = 404;

    private RectF wheelRect;//画圆弧的容器
    private Paint brightnessBgPaint;//亮度背景
    private Paint brightnessScaleTextPaint;//刻度
    private PointF centerPoint;//中心点
    private Bitmap bitmap;//轮
    private Paint colorWheelPaint,cctArcPaint;//色轮的画笔
    private GestureDetector mDetector;//手势
    /**
     * Set to 5% of the width, this is the pixel distance of one brightness step and also the base
     * text size of the scale labels.
     */
    private float oneScaleValue;//刻度之间的间距
    private float brightnessBgRadius;//亮度背景半径
    private float textHeight;//刻度高度
    /**
     * Ring rotation in degrees, committed by onFling; the live rotation is lastDegree +
     * offsetDegree.
     */
    private float lastDegree;//上一次的角度
    /**
     * Rotation added by the current drag, summed from the angle changes between consecutive scroll
     * events.
     */
    private float offsetDegree;
    private Matrix matrix = new Matrix();//圆轮变换矩阵
    /**
     * Kept between -95 and 0 steps of oneScaleValue; an offset of -20 steps means brightness 80.
     */
    private float currentBrightnessOffset;//亮度偏移量
    /**
     * Angle of the arc pointer, in mDegree terms: 220 is the yellow end and 320 the white end, so
     * the default 270 sits halfway.
     */
    private float currentCCTDegree = 270;//冷暖当前弧度
    /**
     * Hue comes from the ring rotation and value from the brightness offset; saturation stays 1.
     */
    private float[] colorHsv = {0f,1f,1f};//颜色HSV值
    private float wheelStrokeWith;//圆弧Stroke宽度
    private Paint cctPointerPaint;//颜色游标
    private Paint colorMaskPaint;//色轮遮罩
    private Paint elevationPaint;
    int mode;//当前模式
    private OnChangedListener listener;
    PaintFlagsDrawFilter paintFlagsDrawFilter;
    /**
     * Previous event of a ring drag, held as a MotionEvent.obtain copy so it stays valid after the
     * framework recycles the original.
     */
    private MotionEvent lastEvent;
    /**
     * True when the hue ring was moved last and false after an arc touch. In full and brightness
     * modes it decides whether handleChange reports onColor or onBrightness.
     */
    private boolean isColorLast;
    /**
     * Colour last computed by handleChange, drawn as the swatch in the top-left corner.
     */
    int displayColor = Color.WHITE;

    public ColorPicker(Context context) {
        super(context);
        init(context);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only creates the paints and the detector; everything that depends on size waits for
     * onSizeChanged.
     */
    void init(Context context) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mDetector = new GestureDetector(context, this);
        centerPoint = new PointF();
        colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        colorWheelPaint.setDither(true);
        brightnessBgPaint = new Paint();
        brightnessBgPaint.setAntiAlias(true);
        brightnessScaleTextPaint = new Paint();
        brightnessScaleTextPaint.setAntiAlias(true);
        brightnessScaleTextPaint.setColor(Color.WHITE);
        cctArcPaint = new Paint();
        cctArcPaint.setAntiAlias(true);
        cctArcPaint.setDither(true);
        colorMaskPaint = new Paint();
        colorMaskPaint.setAntiAlias(true);
        colorMaskPaint.setDither(true);
        colorMaskPaint.setColor(Color.WHITE);
        colorMaskPaint.setAlpha(220);
        wheelRect = new RectF();
        cctPointerPaint = new Paint();
        cctPointerPaint.setAntiAlias(true);
        // Applied to the canvas in onDraw; it adds anti-aliasing and bitmap filtering to every
        // paint without clearing any flags.
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        elevationPaint = new Paint();
        elevationPaint.setColor(Color.RED);
        elevationPaint.setStyle(Paint.Style.STROKE);
        elevationPaint.setStrokeWidth(5f);
        elevationPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All sizes here are fractions of the width; onMeasure makes the view square, so width and
        // height agree.
        centerPoint.set(w / 2, h / 2);
        oneScaleValue = (float) (w * 0.05);
        brightnessBgRadius = (float) (w * 0.25);
        // Vertical gradient across the disc, white at its top edge and dark grey at its bottom
        // edge.
        LinearGradient linearGradient = new LinearGradient(centerPoint.x, centerPoint.y - brightnessBgRadius, centerPoint.x, centerPoint.y + brightnessBgRadius, 0xffffffff, 0xff444444, Shader.TileMode.CLAMP);
        brightnessBgPaint.setShader(linearGradient);
        brightnessScaleTextPaint.setTextAlign(Paint.Align.CENTER);
        brightnessScaleTextPaint.setTextSize(oneScaleValue);
        Rect rect = new Rect();
        // Measures a three-digit label at the base text size, so drawBrightnessScaleText can
        // centre the labels vertically.
        brightnessScaleTextPaint.getTextBounds("100", 0, 3, rect);
        textHeight = rect.height();
        // The arc gradient is yellow up to 20% of the turn (72 degrees clockwise from 3 o'clock),
        // white at 40% (144 degrees), and yellow again at 100%. The arc drawn from 40 to 140
        // degrees therefore shades from yellow to nearly white.
        SweepGradient cctArcSweep = getCCTSweepGradient(getWidth(),new float[]{0.2f, 0.4f, 1f});
        // The stroke is 0.22w wide and centred on a rect inset by 0.11w, so the ring runs from
        // radius 0.28w to 0.5w with its centre line at 0.39w. For w = 1000 that is 280 to 500 px,
        // the same band the hit tests and the arc pointer use.
        wheelStrokeWith = (float) (getWidth() * 0.11);
        cctArcPaint.setStrokeWidth(wheelStrokeWith * 2);
        cctArcPaint.setStyle(Paint.Style.STROKE);
        wheelRect = new RectF(wheelStrokeWith, wheelStrokeWith, getWidth() - wheelStrokeWith, getWidth() - wheelStrokeWith);
        cctArcPaint.setShader(cctArcSweep);
        // Wider than the ring, so the mask also covers the ring's edges.
        colorMaskPaint.setStrokeWidth(wheelStrokeWith * 2 + 5);
        colorMaskPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller offered size for both sides; offered 1080 by 1500, the view is 1080
        // square.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSize < heightSize) {
            setMeasuredDimension(widthSize, widthSize);
        } else {
            setMeasuredDimension(heightSize, heightSize);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing order matters. The brightness disc sits on top of the wheel. The mask covers
        // the wheel in arc-only and brightness-only modes. The arc is drawn after the mask so it
        // stays bright.
        canvas.setDrawFilter(paintFlagsDrawFilter);
        if (mode != MODE_ALL_GONE) {//直接隐藏View
            drawRotatingWheel(canvas);
            drawBrightnessScale(canvas);//亮度背景及刻度
            if (mode == MODE_SINGLE_COLOR||mode == MODE_ALL_FUNCTION) {
                drawDisplayColor(canvas);
            }
            if (mode == MODE_SINGLE_CCT || mode == MODE_SINGLE_BRIGHTNESS) {
                drawColorWheelMask(canvas);
            }
            if (mode == MODE_ALL_FUNCTION || mode == MODE_SINGLE_CCT) {
                drawCCTWheel(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the detector, which calls back into the gesture methods
        // below.
        return mDetector.onTouchEvent(event);
    }

    //如果不实现会接收不到TouchEvent
    @Override
    public boolean onDown(MotionEvent e) {
        // Marks the start of a ring drag, so the first onScroll measures the angle swept from
        // here.
        lastEvent = MotionEvent.obtain(e);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap moves the arc pointer straight to the tapped angle; taps on the ring or the disc
        // are ignored.
        boolean result = false;
        //判断当前点在不在arc上
        if (isCCTArcRange(e)) {
            // Touch is only accepted inside 220–320.
            currentCCTDegree = mDegree(e);
            isColorLast = false;
            handleChange();
            invalidate();
            result = true;
        }
        return result;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Each region is tested on e1, the gesture's starting point, so a drag that begins on the
        // disc keeps adjusting brightness after the finger leaves it.
        boolean result = false;
        //画面滑动到亮度调节的范围内
        if (isBrightnessRange(e1)) {
            // distanceY is positive when the finger moves up, so dragging up lowers the offset and
            // the brightness. The clamp keeps brightness between 5 and 100.
            currentBrightnessOffset -= distanceY;
            if (currentBrightnessOffset > 0) {
                currentBrightnessOffset = 0;
            } else if (currentBrightnessOffset < -oneScaleValue * 95) {
                currentBrightnessOffset = -oneScaleValue * 95;
            }
            handleChange();
            invalidate();
        }
        if (isRotatingRange(e1)) {
            // Adds the angle swept since the previous event; a move from 100 to 110 degrees grows
            // the rotation by 10.
            offsetDegree += (mDegree(e2) - mDegree(lastEvent));
            lastEvent = MotionEvent.obtain(e2);//重新GET一个
            // The remainder of a negative rotation is negative, so 360 brings it into 0..360.
            float temp = ((lastDegree + offsetDegree + 270) % 360 + 360) % 360;
            // The hue is the colour under the top arrow. The gradient puts hue (a + 180) mod 360
            // at angle a clockwise from 3 o'clock, so with no rotation the top (270) shows 90. A
            // 30-degree clockwise turn brings 60 there.
            colorHsv[0] = 360 - temp;
            // The arc-only and brightness-only cases never run, because isRotatingRange rejects
            // those modes.
            switch (mode) {
                case MODE_ALL_FUNCTION:
                case MODE_SINGLE_COLOR:
                    isColorLast = true;
                    break;
                case MODE_SINGLE_CCT:
                    isColorLast = false;
                    break;
                case MODE_SINGLE_BRIGHTNESS:
                    isColorLast = false;
                    break;
            }
            handleChange();
            rotate(lastDegree + offsetDegree);
        }
        //如果滑动的起点和终点都在范围内的话
        if (isCCTArcRange(e2) && isCCTArcRange(e1)) {
            currentCCTDegree = mDegree(e2);
            isColorLast = false;
            handleChange();
            invalidate();
        }
        return result;
    }

    /**
     * Nothing is recomputed, displayColor included, until a listener is set.
     */
    void handleChange() {
        if (listener != null) {
            // Converts the offset to a value from 0.05 to 1; an offset of -20 steps gives (100 -
            // 20) / 100 = 0.8.
            colorHsv[2] = (100 + currentBrightnessOffset / oneScaleValue) / 100;
            switch (mode) {
                case MODE_ALL_FUNCTION:
                case MODE_SINGLE_BRIGHTNESS:
                    // Reports whichever control was touched last. A brightness drag after a hue
                    // change sends a new colour; after an arc change it sends a new pair.
                    if (isColorLast) {
                        displayColor = Color.HSVToColor(colorHsv);
                        listener.onColor(displayColor);
                    } else {
                        int brightness = Math.round(colorHsv[2] * 255);
                        // rate runs from 0 at 220 degrees to 1 at 320. With brightness 255 and the
                        // pointer at 270, rate 0.5 gives y = 128 and w = 127; the two always add
                        // up to brightness.
                        float rate = 1 - ((320 - currentCCTDegree) / 100);
                        int y = Math.round(brightness * rate);
                        int w = brightness - y;
                        listener.onBrightness(y, w);
                        // The swatch mixes the same yellow toward white by rate, just as the arc
                        // pointer does.
                        displayColor = getColor(Color.parseColor("#FFe050"), Color.WHITE, rate);
                    }
                    break;
                // Colour-only mode always reports the colour, whatever was touched last.
                case  MODE_SINGLE_COLOR:
                    displayColor = Color.HSVToColor(colorHsv);
                    listener.onColor(displayColor);
                    break;
                // Arc-only mode always reports the pair and ignores isColorLast.
                case MODE_SINGLE_CCT:
                    int brightness = Math.round(colorHsv[2] * 255);
                    float rate = 1 - ((320 - currentCCTDegree) / 100);
                    int y = Math.round(brightness * rate);
                    int w = brightness - y;
                    listener.onBrightness(y, w);
                    displayColor = getColor(Color.parseColor("#FFe050"), Color.WHITE, rate);
                    break;
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Commits the drag's rotation so the next drag builds on it. A drag that ends without a
        // fling leaves its rotation in offsetDegree, where the sum lastDegree + offsetDegree still
        // holds.
        if (isRotatingRange(e1)) {
            lastDegree = lastDegree + offsetDegree;
            offsetDegree = 0;
            // Keeps the stored angle between -360 and 360 so it cannot grow without bound over
            // many turns.
            lastDegree = lastDegree % 360;
        }
        if (isBrightnessRange(e1)) {
            // Snaps the scale to a whole step, for example -20.4 steps to -20, so one label sits
            // exactly at the centre.
            int value = Math.round(currentBrightnessOffset / oneScaleValue);
            currentBrightnessOffset = value * oneScaleValue;
            invalidate();
        }
        return true;
    }

    /**
     * 绘制状态Color图标
     */
    private void drawDisplayColor(Canvas canvas) {
        cctPointerPaint.setColor(displayColor);
        cctPointerPaint.setStyle(Paint.Style.FILL);
        // The swatch sits in the top-left corner, centred 2/3 of the ring width in from each edge,
        // with a radius of half the ring width.
        canvas.drawCircle(wheelStrokeWith / 3 * 2, (wheelStrokeWith / 3 * 2), wheelStrokeWith / 2, cctPointerPaint);
        cctPointerPaint.setStyle(Paint.Style.STROKE);
        cctPointerPaint.setColor(Color.LTGRAY);
        cctPointerPaint.setStrokeWidth((float) (0.005 * this.getWidth()));
    }

    /**
     * 在色轮周围绘制一个带色阶的白色圆弧
     */
    private void drawCCTWheel(Canvas canvas) {
        // Android angles run clockwise from 3 o'clock, so 40 to 140 is the lower arc, the same
        // span that mDegree reports as 220 to 320.
        canvas.drawArc(wheelRect, 40, 100, false, cctArcPaint);
        double brightnessRadians = Math.toRadians(currentCCTDegree);
        // mDegree adds 180 to the screen angle, so negating cos and sin puts the pointer back in
        // the touched direction, on the ring's centre line at 0.39w. At 270 it sits straight below
        // the centre.
        float bx = (float) (getWidth() / 2 - getWidth() * 0.39 * Math.cos(brightnessRadians));
        float by = (float) (getWidth() / 2) - (float) (getWidth() * 0.39 * Math.sin(brightnessRadians));
        // This is the same 0-to-1 rate that handleChange uses, so the pointer colour matches the
        // swatch.
        float rate = (float) ((Math.toDegrees(brightnessRadians) - 220) / 100);
        cctPointerPaint.setColor(getColor(Color.parseColor("#FFe050"), Color.WHITE, rate));
        cctPointerPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(bx, by, wheelStrokeWith / 2, cctPointerPaint);
        cctPointerPaint.setStyle(Paint.Style.STROKE);
        cctPointerPaint.setColor(Color.LTGRAY);
        cctPointerPaint.setStrokeWidth((float) (0.005 * this.getWidth()));
        // The fill is drawn first, then a thin grey outline over it.
        canvas.drawCircle(bx, by, wheelStrokeWith / 2, cctPointerPaint);
    }

    /**
     * 绘制色轮的遮罩
     */
    private void drawColorWheelMask(Canvas canvas) {
        // A full-circle stroke in white at alpha 220 over the ring hides most of the hue colours.
        canvas.drawArc(wheelRect, 0, 360, false, colorMaskPaint);
    }

    /**
     * 画亮度背景以及其上的刻度
     */
    private void drawBrightnessScale(Canvas canvas) {
        //亮度背景
        canvas.drawCircle(centerPoint.x, centerPoint.y, brightnessBgRadius, brightnessBgPaint);
        //刻度
        for (int i = 5; i <= 100; i++) {
            // Label i sits (100 - i) steps below the offset point. At an offset of -20 steps,
            // label 80 lands at the centre and matches the brightness.
            drawBrightnessScaleText(canvas, String.valueOf(i), currentBrightnessOffset + oneScaleValue * (100 - i));
        }
    }

    /**
     * 绘制单个刻度，离中心越远越透明、越小
     */
    private void drawBrightnessScaleText(Canvas canvas, String text, float offset) {
        // Adding half the text height centres the label vertically on the step position, since
        // drawText places the baseline.
        float y = centerPoint.y + textHeight / 2 + offset;
        float visualRange = oneScaleValue * 4;
        // Only labels within 4 steps of the centre are drawn. A label 2 steps away gets rate 0.5,
        // alpha 127 and 0.75 of the base text size.
        float rate = Math.abs(centerPoint.y - y) / visualRange;
        if (rate <= 1) {
            rate = 1 - rate;
            brightnessScaleTextPaint.setAlpha((int) (255 * rate));
            brightnessScaleTextPaint.setTextSize((float) (oneScaleValue * (0.5 + 0.5 * rate)));
            canvas.drawText(text, centerPoint.x, y, brightnessScaleTextPaint);
        }

    }

    /**
     * 绘制旋转的色轮
     */
    private void drawRotatingWheel(Canvas canvas) {
        // Built on the first draw, after onSizeChanged has set the wheelRect and stroke width it
        // needs, then reused; only the matrix changes as the ring turns.
        if (bitmap == null && mode != MODE_ALL_GONE) {
            bitmap = createRotatingWheelBitmap(getWidth());
        }
        canvas.drawColor(Color.parseColor("#00FFFFFF"));
        // matrix holds the current rotation set by rotate.
        canvas.drawBitmap(bitmap, matrix, colorWheelPaint);
        float strokeWidth = (float) (getWidth()*0.0025);
        RectF rectF = new RectF(strokeWidth,strokeWidth,getWidth()-strokeWidth,getHeight()-strokeWidth);
        colorWheelPaint.setStyle(Paint.Style.STROKE);
        colorWheelPaint.setColor(Color.WHITE);
        colorWheelPaint.setStrokeWidth(2*strokeWidth);
        //画Arrow
        double radians = Math.toRadians(80);
        // Outlines the fixed arrow at the top: a point at 0.1w joined to a stretch of the view
        // edge from -100 to -80 degrees. onScroll reads the hue at this top position.
        float x = (float) Math.abs(getWidth()/2*Math.cos(radians));
        float y = (float) getHeight() - (float) Math.abs(getWidth() * Math.sin(radians));
        Path path = new Path();
        path.moveTo(getWidth()/2,(float) (0.1*getWidth()));
        path.lineTo(getWidth()/2-x,y);
        path.arcTo(rectF,-100,20);
        path.lineTo(getWidth()/2+x,y);
        path.close();
        canvas.drawPath(path,colorWheelPaint);
    }

    /**
     * 预先画出色轮
     */
    private Bitmap createRotatingWheelBitmap(int width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(wheelStrokeWith * 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        float cx = width / 2;
        float cy = cx;
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        SweepGradient sweepGradient = getColorSweepGradient(width);
        // The sweep is the destination and the radial gradient the source. SRC_ATOP keeps the
        // sweep's full alpha and lays the radial white over it, so the ring (56% to 100% of the
        // radius) runs from nearly white at its inner edge to pure hue at its outer edge.
        RadialGradient radialGradient = new RadialGradient(cx, cy, cx, new int[]{Color.WHITE, Color.parseColor("#00000000")}, new float[]{0.55f, 1f}, Shader.TileMode.MIRROR);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_ATOP);
        paint.setShader(composeShader);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawArc(wheelRect, 0, 360, false, paint);
        return bitmap;
    }

    private SweepGradient getCCTSweepGradient(float width,float[] floats) {
        int[] colors = new int[3];
        colors[0] = Color.parseColor("#FFe050");
        colors[1] = Color.WHITE;
        colors[2] = Color.parseColor("#FFe050");
        return new SweepGradient(width/2,width/2,colors,floats);
    }

    /**
     * 获取色轮SweepGradient
     */
    private SweepGradient getColorSweepGradient(float width) {
        int[] colors = new int[13];
        int colorCount = 12;
        int colorAngleStep = 360 / colorCount;
        float[] hsv = {0f, 1f, 1f};
        for (int i = 0; i < colors.length; i++) {
            // The stop for i has hue 30i + 180, so angle a clockwise from 3 o'clock shows hue (a +
            // 180) mod 360, the relation onScroll relies on.
            hsv[0] = (i * colorAngleStep + 180) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        colors[colorCount] = colors[0];//颜色 首尾相连 不然时间一长会出现锯齿
        // Null positions spread the 13 colours evenly, 30 degrees apart.
        return new SweepGradient(width / 2, width / 2, colors, null);
    }

    /**
     * 触摸点相对中心点的角度（0-360）
     */
    private float mDegree(MotionEvent e) {
        float x = e.getX() - centerPoint.x;
        float y = e.getY() - centerPoint.y;
        // On screen coordinates atan2 runs clockwise from 3 o'clock, from -180 to 180. Adding 180
        // moves zero to the left side, so straight up is 90, right is 180 and straight down is
        // 270.
        return (float) (Math.toDegrees(Math.atan2(y, x)) + 180);
    }

    /**
     * Called with the total rotation, lastDegree + offsetDegree.
     */
    private void rotate(float degree) {
        matrix.setScale(1, 1);
        // setScale resets the matrix, so the rotation is absolute rather than cumulative. The wheel
        // bitmap is width x width, so it turns about that centre even before it is first drawn.
        matrix.postRotate(degree, getWidth() / 2, getWidth() / 2);
        invalidate();
    }

    /**
     * 判断是否在REG范围内
     */
    private boolean isRotatingRange(MotionEvent event) {
        // Rotation is off in arc-only and brightness-only modes. In other modes the touch must
        // fall in the ring, between radius 0.28w and 0.5w.
        boolean result = true;
        if (mode == MODE_SINGLE_CCT || mode == MODE_SINGLE_BRIGHTNESS) {
            result = false;
        } else {
            float outRadius = getWidth() / 2;
            float inRadius = (float) (getWidth() * 0.28);
            float x = event.getX() - centerPoint.x;
            float y = event.getY() - centerPoint.y;
            double distance = Math.sqrt(x * x + y * y);
            if (distance > outRadius || distance < inRadius) {
                result = false;
            } else {
                //在色轮范围内时排除色温弧所在的角度
                float degree = mDegree(event);
                if (degree >= 220 && degree <= 320) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 判断是否在亮度范围内
     */
    private boolean isBrightnessRange(MotionEvent event) {
        boolean result = true;
        float x = event.getX() - centerPoint.x;
        float y = event.getY() - centerPoint.y;
        double distance = Math.sqrt(x * x + y * y);
        // The disc radius 0.25w lies inside the ring's inner radius 0.28w, so no point counts as
        // both disc and ring.
        if (distance > brightnessBgRadius) {
            result = false;
        }
        return result;
    }

    /**
     * 判断是否在色温弧上
     */
    private boolean isCCTArcRange(MotionEvent event) {
        boolean result = false;
        // Off in colour-only and brightness-only modes. Otherwise it runs the same ring test as
        // isRotatingRange but keeps only 220 to 320, so the two regions split the ring.
        if (mode == MODE_SINGLE_COLOR || mode == MODE_SINGLE_BRIGHTNESS) {
            result = false;
        } else {
            float outRadius = getWidth() / 2;
            float inRadius = (float) (getWidth() * 0.28);
            float x = event.getX() - centerPoint.x;
            float y = event.getY() - centerPoint.y;
            double distance = Math.sqrt(x * x + y * y);
            if (distance > outRadius || distance < inRadius) {
                result = false;
            } else {
                float degree = mDegree(event);
                if (degree >= 220 && degree <= 320)
                    result = true;
            }
        }
        return result;
    }

    /**
     * 或得中间颜色
     */
    private int getColor(int mStartColor, int mEndColor, float radio) {
        int redStart = Color.red(mStartColor);
        int blueStart = Color.blue(mStartColor);
        int greenStart = Color.green(mStartColor);
        int redEnd = Color.red(mEndColor);
        int blueEnd = Color.blue(mEndColor);
        int greenEnd = Color.green(mEndColor);
        // Mixes each channel linearly and rounds by adding 0.5 before truncating. A channel going
        // from 80 to 255 at ratio 0.5 gives (int)(80 + 87.5 + 0.5) = 168; ratio 0 returns the
        // start colour and ratio 1 the end colour.
        int red = (int) (redStart + ((redEnd - redStart) * radio + 0.5));
        int greed = (int) (greenStart + ((greenEnd - greenStart) * radio + 0.5));
        int blue = (int) (blueStart + ((blueEnd - blueStart) * radio + 0.5));
        return Color.argb(0xFF, red, greed, blue);
    }

    /**
     * 设置模式
     */
    public void setMode(int mode) {
        // Only redraws now; the hit tests and handleChange read the new mode on the next touch.
        this.mode = mode;
        invalidate();
    }

    public void setListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public int getDisplayColor() {
        return displayColor;
    }

    /**
     * onColor receives an opaque colour built from the hue and brightness; onBrightness receives
     * two integers that add up to the brightness scaled to 0–255.
     */
    public interface OnChangedListener {
        void onColor(int color);

        void onBrightness(int y, int w);
    }
}
