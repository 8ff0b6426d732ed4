/*
 * Draws a track, the selected span, two handles and a play line, and turns touches into changes of
 * three fractions: left, right and play. setVideoPath reads the video length and turns the
 * millisecond limits into fraction limits; until it succeeds the whole span can be selected and
 * the millisecond getters return 0. A touch-down decides what to drag, moves update that value
 * within the span limits, and the delegate is told of each change and of each drag's start and
 * end. The handles sit outside the track, so fractions map to x between one handle width from each
 * edge.
 */
package com.evrevo.tempzter.videotrimmer_tyz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Timeline of a video with a left and a right handle that select a span, and a play marker. All
 * positions are fractions 0..1 of the video length; getMinDuration and getMaxDuration give the
 * selected start and end in milliseconds.
 */
public class VideoTimelinePlayView extends View {

    public interface VideoTimelineViewDelegate {
        void onLeftProgressChanged(float progress);

        void onRightProgressChanged(float progress);

        void onPlayProgressChanged(float progress);

        void didStartDragging();

        void didStopDragging();
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_PLAY = 3;

    /**
     * Milliseconds; 0 when the duration could not be read.
     */
    private long videoLength;
    private float progressLeft;
    private float progressRight = 1f;
    private float playProgress;
    /**
     * Largest and smallest allowed gap between right and left, as fractions; on a 60000 ms video,
     * maxSelectMs 15000 gives 0.25.
     */
    private float maxProgressDiff = 1f;
    private float minProgressDiff;
    /**
     * What the current gesture moves; set on ACTION_DOWN and reset on up or cancel.
     */
    private int dragging = DRAG_NONE;
    private VideoTimelineViewDelegate delegate;

    private final Paint trackPaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final Paint playPaint = new Paint();

    public VideoTimelinePlayView(Context context) {
        super(context);
        init();
    }

    public VideoTimelinePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setColor(Color.DKGRAY);
        selectionPaint.setColor(0x66FFFFFF);
        handlePaint.setColor(Color.WHITE);
        playPaint.setColor(Color.RED);
    }

    public void setDelegate(VideoTimelineViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Reads the video length and limits the selectable span to maxSelectMs and minSelectMs. A
     * video longer than maxSelectMs starts with the first maxSelectMs selected.
     */
    public void setVideoPath(Uri uri, long maxSelectMs, long minSelectMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Any failure to read leaves videoLength at 0, which the code below treats as no
            // limits.
            videoLength = duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            videoLength = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        progressLeft = 0f;
        playProgress = 0f;
        if (videoLength > 0) {
            // Capped at 1, so a limit longer than the video selects all of it: a 30000 ms limit on
            // a 10000 ms video gives 1. The float division makes 15000 of 60000 give 0.25 rather
            // than 0.
            maxProgressDiff = Math.min(1f, maxSelectMs / (float) videoLength);
            minProgressDiff = Math.min(1f, minSelectMs / (float) videoLength);
        } else {
            maxProgressDiff = 1f;
            minProgressDiff = 0f;
        }
        // The right handle starts at the largest allowed gap from 0, so a limit of 0.25 selects
        // the first quarter.
        progressRight = maxProgressDiff;
        invalidate();
    }

    public long getVideoLength() {
        return videoLength;
    }

    public float getProgress() {
        return playProgress;
    }

    public float getLeftProgress() {
        return progressLeft;
    }

    public float getRightProgress() {
        return progressRight;
    }

    /** Start of the selection, in milliseconds. */
    public long getMinDuration() {
        return (long) (videoLength * progressLeft);
    }

    /** End of the selection, in milliseconds. */
    public long getMaxDuration() {
        return (long) (videoLength * progressRight);
    }

    public void setProgress(float value) {
        // Clamped to 0..1 but not to the selection, and the delegate is not called.
        playProgress = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    private int handleWidth() {
        return Utils.dp(getContext(), 12);
    }

    private float trackWidth() {
        // At least 1, so onTouchEvent never divides by zero before layout.
        return Math.max(1, getMeasuredWidth() - 2 * handleWidth());
    }

    private float xOf(float progress) {
        // If handleWidth() is 36 px and the view is 1000 px wide, the track is 928 px and progress
        // 0.5 maps to x 500.
        return handleWidth() + progress * trackWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        float x = event.getX();
        // Turns the touch x back into a fraction, clamped so a drag past either end stops at 0 or
        // 1.
        float progress = Math.max(0f, Math.min(1f, (x - handleWidth()) / trackWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int slop = Utils.dp(getContext(), 16);
                // The left handle is drawn left of its x, so its center is at xOf minus half a
                // handle, and the touch must fall within the slop of that center. The left handle
                // is tested first, so it wins when both handles are within reach.
                if (Math.abs(x - xOf(progressLeft) + handleWidth() / 2f) <= slop) {
                    dragging = DRAG_LEFT;
                } else if (Math.abs(x - xOf(progressRight) - handleWidth() / 2f) <= slop) {
                    dragging = DRAG_RIGHT;
                } else if (progress >= progressLeft && progress <= progressRight) {
                    dragging = DRAG_PLAY;
                    setProgress(progress);
                    if (delegate != null) delegate.onPlayProgressChanged(playProgress);
                } else {
                    return false;
                }
                // Keeps a scrolling parent from taking over the gesture during the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (delegate != null) delegate.didStartDragging();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_LEFT) {
                    // Keeps at least minProgressDiff and at most maxProgressDiff before the right
                    // handle, and not below 0. With right 0.5, min 0.1 and max 0.25, a drag to 0.1
                    // ends at 0.25 and a drag to 0.45 ends at 0.4.
                    progressLeft = Math.min(progress, progressRight - minProgressDiff);
                    progressLeft = Math.max(0f, Math.max(progressLeft, progressRight - maxProgressDiff));
                    // Pulls the play marker along so it stays inside the selection; the delegate
                    // hears only about the handle change.
                    if (playProgress < progressLeft) playProgress = progressLeft;
                    if (delegate != null) delegate.onLeftProgressChanged(progressLeft);
                } else if (dragging == DRAG_RIGHT) {
                    // Same as the left case, mirrored: at least minProgressDiff and at most
                    // maxProgressDiff after the left handle, and not above 1.
                    progressRight = Math.max(progress, progressLeft + minProgressDiff);
                    progressRight = Math.min(1f, Math.min(progressRight, progressLeft + maxProgressDiff));
                    if (playProgress > progressRight) playProgress = progressRight;
                    if (delegate != null) delegate.onRightProgressChanged(progressRight);
                } else if (dragging == DRAG_PLAY) {
                    // Keeps the dragged play marker inside the current selection.
                    playProgress = Math.max(progressLeft, Math.min(progress, progressRight));
                    if (delegate != null) delegate.onPlayProgressChanged(playProgress);
                } else {
                    return false;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends any drag; a gesture that never started a drag is not consumed.
                if (dragging != DRAG_NONE) {
                    dragging = DRAG_NONE;
                    if (delegate != null) delegate.didStopDragging();
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getMeasuredHeight();
        int hw = handleWidth();
        float left = xOf(progressLeft);
        float right = xOf(progressRight);
        // Order matters: the track first, the translucent selection over it, the handles just
        // outside the selection edges, and the play line last so it stays on top, spanning one
        // Utils.dp(…, 1) unit on each side of the play x.
        canvas.drawRect(hw, 0, hw + trackWidth(), h, trackPaint);
        canvas.drawRect(left, 0, right, h, selectionPaint);
        canvas.drawRect(left - hw, 0, left, h, handlePaint);
        canvas.drawRect(right, 0, right + hw, h, handlePaint);
        float play = xOf(playProgress);
        canvas.drawRect(play - Utils.dp(getContext(), 1), 0, play + Utils.dp(getContext(), 1), h, playPaint);
    }
}
