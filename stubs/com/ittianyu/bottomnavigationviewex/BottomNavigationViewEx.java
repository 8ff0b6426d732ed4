// Stand-in for BottomNavigationViewEx (not served here): material's BottomNavigationView with access to its item views and label settings.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.util.ArrayList;
import java.util.List;

/** Each item view holds its icon and two labels, the small (unselected) and the large (selected). */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Without animation a selected item's label keeps the unselected size. */
    public void enableAnimation(boolean enable) {
        if (enable) return;
        for (int i = 0; i < getItemCount(); i++) {
            List<TextView> labels = labels(getBottomNavigationItemView(i));
            for (TextView label : labels) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labels.get(0).getTextSize());
            }
        }
    }

    /** Shifting mode shows only the selected item's label; without it every label shows. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /** Item shifting moves the selected item sideways to make room for its label. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** The labels' size in sp; 0 hides them. */
    public void setTextSize(float sp) {
        for (int i = 0; i < getItemCount(); i++) {
            for (TextView label : labels(getBottomNavigationItemView(i))) {
                label.setTextSize(sp);
            }
        }
    }

    public int getItemCount() {
        return getMenu().size();
    }

    public BottomNavigationItemView getBottomNavigationItemView(int index) {
        return (BottomNavigationItemView) ((ViewGroup) getMenuView()).getChildAt(index);
    }

    public ImageView getIconAt(int index) {
        BottomNavigationItemView item = getBottomNavigationItemView(index);
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof ImageView) return (ImageView) item.getChildAt(i);
        }
        return null;
    }

    private static List<TextView> labels(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(labels(group.getChildAt(i)));
        }
        return found;
    }
}
