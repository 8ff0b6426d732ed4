package com.branovan.audiotrimmer.interfaces;

import com.branovan.audiotrimmer.view.RangeSeekBarView;

/**
 * Thumb events of RangeSeekBarView; index 0 is the start thumb, 1 the end thumb, value a
 * percentage 0..100.
 */
public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
