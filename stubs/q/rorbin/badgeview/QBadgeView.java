// Stand-in for BadgeView's QBadgeView (not served here): draws a numbered circle over the top-right corner of its target.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * bindTarget lays the badge over the target: inside it when the target is a FrameLayout, else in a
 * FrameLayout that takes the target's place in its parent. Numbers above 99 show as "99+".
 */
public class QBadgeView extends View implements Badge {

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int number;
    private float offsetX, offsetY, padding;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        background.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        padding = 4 * density;
        setVisibility(GONE);
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        number = 0;
        if (animate) {
            animate().alpha(0f).setDuration(200).withEndAction(() -> {
                setVisibility(GONE);
                setAlpha(1f);
            }).start();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? padding * density : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View target) {
        ViewParent current = getParent();
        if (current == target || (current instanceof BadgeFrame && current == target.getParent())) {
            return this;
        }
        if (current instanceof ViewGroup) ((ViewGroup) current).removeView(this);
        FrameLayout.LayoutParams matchParent = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // If the target is not a FrameLayout and has no ViewGroup parent, the badge is left
        // unattached, where BadgeView throws IllegalStateException.
        if (target instanceof FrameLayout) {
            ((FrameLayout) target).addView(this, matchParent);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            BadgeFrame frame = new BadgeFrame(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(matchParent));
            frame.addView(this, matchParent);
            parent.addView(frame, index, params);
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0) return;
        // A negative number is drawn here as a circle with that number in it, where BadgeView
        // draws a plain dot with no text.
        String label = number > 99 ? "99+" : String.valueOf(number);
        float textHeight = text.descent() - text.ascent();
        float radius = Math.max(textHeight, text.measureText(label)) / 2 + padding;
        float cx = getWidth() - offsetX - radius;
        float cy = offsetY + radius;
        canvas.drawCircle(cx, cy, radius, background);
        canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2, text);
    }

    /** The frame that holds a target which cannot hold the badge itself. */
    private static final class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}
