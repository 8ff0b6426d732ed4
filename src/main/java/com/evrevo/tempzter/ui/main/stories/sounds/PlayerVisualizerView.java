/*
 * Draws an audio waveform as a row of thin vertical bars and colours them to show playback
 * progress. updateVisualizer supplies the waveform as 5-bit samples packed into bytes, and
 * updatePlayerPercent turns a progress fraction into a pixel position. Both request a redraw, and
 * onLayout records the size they depend on. Nothing is drawn until there is both data and a
 * laid-out width.
 */
package com.evrevo.tempzter.ui.main.stories.sounds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evrevo.tempzter.R;

public class PlayerVisualizerView extends View {
    public static final int VISUALIZER_HEIGHT = 28;
    private byte[] bytes;
    private float denseness;
    private Paint notPlayedStatePainting;
    private Paint playedStatePainting;
    private int width;
    private int height;

    public PlayerVisualizerView(Context context) {
        super(context);
        this.playedStatePainting = new Paint();
        this.notPlayedStatePainting = new Paint();
        this.init();
    }

    public PlayerVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.playedStatePainting = new Paint();
        this.notPlayedStatePainting = new Paint();
        this.init();
    }

    private void init() {
        this.bytes = null;
        this.playedStatePainting.setStrokeWidth(1.0F);
        this.playedStatePainting.setAntiAlias(true);
        this.playedStatePainting.setColor(ContextCompat.getColor(getContext(), R.color.gray));
        this.notPlayedStatePainting.setStrokeWidth(1.0F);
        this.notPlayedStatePainting.setAntiAlias(true);
        this.notPlayedStatePainting.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        this.invalidate();
    }

    public void updatePlayerPercent(float progress) {
        // Rounds up width times progress and clamps the result to 0..width. With a 300px width,
        // 0.5 gives 150 and 1.2 gives 300. Before the first layout the width is 0, so the result
        // is 0.
        this.denseness = (float) ((int) Math.ceil((double) ((float) this.width * progress)));
        if (this.denseness < 0.0F) {
            this.denseness = 0.0F;
        } else if (this.denseness > (float) this.width) {
            this.denseness = (float) this.width;
        }

        this.invalidate();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.width = this.getMeasuredWidth();
        this.height = this.getMeasuredHeight();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bytes != null && this.width != 0) {
            // Each bar takes a 3dp slot: a 2dp bar plus a 1dp gap. A 300px width at density 1
            // gives 100 bars, and 100 bytes hold 160 samples, so the step is 1.6 samples per bar.
            float totalBarsCount = (float) this.width / (float) this.dp(3.0F);
            if (totalBarsCount <= 0.1F) {
                return;
            }

            // the waveform is packed as 5-bit samples
            int value = this.bytes.length * 8 / 5;
            float step = (float) value / totalBarsCount;
            int barNum = 0;
            int lastBarNum = 0;
            int drawnBars = 0;
            float index = 0;
            int drawBarCount = (int) index;
            for (int a = 0; a < value; ++a) {
                if (a == drawBarCount) {
                    // Advances index by step until its integer part moves past lastBarNum,
                    // counting the steps in barNum as the number of bars this sample becomes. With
                    // step 1.6, samples 0, 1, 3, 4, 6 and so on are drawn once each; with step
                    // 0.5, every sample is drawn twice.
                    for (int j = lastBarNum; drawBarCount == j; ++barNum) {
                        index += step;
                        drawBarCount = (int) index;
                    }

                    int bitPointer = a * 5;
                    int byteNum = bitPointer / 8;
                    int byteBitOffset = bitPointer - byteNum * 8;
                    int currentByteCount = 8 - byteBitOffset;
                    int nextByteRest = 5 - currentByteCount;
                    // Math.min(...) - 1 binds before the shift, so the mask is 2^n - 1 for the n
                    // bits left in this byte. For sample 1, bits 5 to 7 of byte 0 are kept and
                    // nextByteRest is 2.
                    byte res = (byte) (this.bytes[byteNum] >> byteBitOffset & (2 << Math.min(5, currentByteCount) - 1) - 1);
                    // The rest of the sample comes from the low bits of the next byte. Because
                    // samples * 5 never exceeds bytes.length * 8, byteNum + 1 stays inside the
                    // array here.
                    if (nextByteRest > 0) {
                        res = (byte) (res << nextByteRest);
                        byte nextByte = this.bytes[byteNum + 1];
                        res = (byte) (res | nextByte & (2 << nextByteRest - 1) - 1);
                    }

                    for (int b = 0; b < barNum; ++b) {
                        float left = (float) (this.dp(3.0F) * drawnBars);
                        // A sample of 31 gives a full 28dp bar, and a sample of 0 still gives a
                        // 1dp bar. The 28dp band is centred vertically using half of the spare
                        // height.
                        float top = (float) this.dp(28.0F - Math.max(1.0F, res * 28 / 31.0F)) + (float) ((this.height - this.dp(28.0F)) / 2);
                        float right = left + (float) this.dp(2.0F);
                        float bottom = (float) ((this.height - this.dp(28.0F)) / 2 + this.dp(28.0F));
                        // At density 1 with progress at 150, a bar at 147 ends at 149 and is
                        // accent. A bar at 148 is drawn gray and then covered in accent. A bar at
                        // 150 stays gray.
                        if (left < this.denseness && left + (float) this.dp(2.0F) < this.denseness) {
                            canvas.drawRect(left, top, right, bottom, this.notPlayedStatePainting);
                        } else {
                            canvas.drawRect(left, top, right, bottom, this.playedStatePainting);
                            if (left < this.denseness) {
                                canvas.drawRect(left, top, right, bottom, this.notPlayedStatePainting);
                            }
                        }

                        ++drawnBars;
                    }

                    barNum = 0;
                    lastBarNum = drawBarCount;
                }
            }

        }
    }

    public int dp(float value) {
        // Multiplies by the screen density and rounds up, so at density 2.75 dp(3) is 9 pixels.
        return value == 0.0F ? 0 : (int) Math.ceil((double) (this.getContext().getResources().getDisplayMetrics().density * value));
    }
}
