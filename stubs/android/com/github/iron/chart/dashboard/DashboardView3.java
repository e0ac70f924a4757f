/*
 * Stand-in for the gauge com.github.iron.chart.dashboard.DashboardView3 (not served by any
 * registry here; member names kept as the code calls them): a 240-degree dial over the
 * calibration, its thresholds marked with their numbers, each band with its label and cut into
 * `split` short ticks, an arc filled up to the value, the value in the middle and under it the
 * level pattern with "{level}" replaced by the label of the value's band. The same text is the
 * view's content description.
 * a(int[] thresholds, String[] labels, int split) the calibration (labels.length + 1 thresholds),
 * a(int value, boolean anim, boolean reset) the value, run up from the lowest threshold (reset)
 * or from the one shown when anim.
 */
package com.github.iron.chart.dashboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DashboardView3 extends View {

    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String levelPattern = "{level}";
    private int[] thresholds = {0, 100};
    private String[] labels = {""};
    private int split = 1;
    private float shown;

    public DashboardView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValueLevelPattern(String pattern) {
        this.levelPattern = pattern;
    }

    public void a(int[] thresholds, String[] labels, int split) {
        this.thresholds = thresholds;
        this.labels = labels;
        this.split = Math.max(1, split);
        invalidate();
    }

    public void a(int value, boolean anim, boolean reset) {
        setContentDescription(value + " " + levelText(value));
        if (!anim) {
            shown = value;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(reset ? thresholds[0] : shown, value);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private String levelText(float value) {
        int band = 0;
        while (band < labels.length - 1 && value >= thresholds[band + 1]) {
            band++;
        }
        return levelPattern.replace("{level}", labels[band]);
    }

    private float angleOf(float value) {
        float min = thresholds[0];
        float max = thresholds[thresholds.length - 1];
        float clamped = Math.max(min, Math.min(max, value));
        return START_ANGLE + SWEEP_ANGLE * (clamped - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - 28 * density;
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(0xFF1E88E5);
        canvas.drawArc(oval, START_ANGLE, angleOf(shown) - START_ANGLE, false, arcPaint);

        arcPaint.setStrokeWidth(density);
        arcPaint.setColor(0xFF757575);
        textPaint.setColor(0xFF757575);
        textPaint.setTextSize(11 * density);
        for (int band = 0; band < labels.length; band++) {
            float from = thresholds[band];
            float step = (thresholds[band + 1] - from) / split;
            for (int t = 0; t < split; t++) {
                float length = t == 0 ? 12 * density : 6 * density;
                tick(canvas, cx, cy, radius - 8 * density, length, angleOf(from + step * t));
            }
            textAt(canvas, cx, cy, radius + 16 * density, angleOf(from), String.valueOf(thresholds[band]));
            textAt(canvas, cx, cy, radius - 30 * density, angleOf(from + step * split / 2f), labels[band]);
        }
        float last = thresholds[labels.length];
        tick(canvas, cx, cy, radius - 8 * density, 12 * density, angleOf(last));
        textAt(canvas, cx, cy, radius + 16 * density, angleOf(last), String.valueOf(thresholds[labels.length]));

        textPaint.setColor(0xFF212121);
        textPaint.setTextSize(40 * density);
        canvas.drawText(String.valueOf(Math.round(shown)), cx, cy + 10 * density, textPaint);
        textPaint.setColor(0xFF1E88E5);
        textPaint.setTextSize(16 * density);
        canvas.drawText(levelText(shown), cx, cy + 36 * density, textPaint);
    }

    private void tick(Canvas canvas, float cx, float cy, float r, float len, float angle) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        canvas.drawLine(cx + r * cos, cy + r * sin, cx + (r - len) * cos, cy + (r - len) * sin, arcPaint);
    }

    private void textAt(Canvas canvas, float cx, float cy, float r, float angle, String text) {
        double rad = Math.toRadians(angle);
        canvas.drawText(text, cx + r * (float) Math.cos(rad),
                cy + r * (float) Math.sin(rad) + textPaint.getTextSize() / 3, textPaint);
    }
}
