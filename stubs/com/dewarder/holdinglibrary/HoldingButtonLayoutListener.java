// Stand-in for HoldingButtonLayout (not served here): the stages of a hold.
package com.dewarder.holdinglibrary;

public interface HoldingButtonLayoutListener {

    void onBeforeExpand();

    void onExpand();

    void onBeforeCollapse();

    void onCollapse(boolean isCancel);

    /** offset: how far the finger slid left, as a fraction of the layout's width (0..1). */
    void onOffsetChanged(float offset, boolean isCancel);
}
