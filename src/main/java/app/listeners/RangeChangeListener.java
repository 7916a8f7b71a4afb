/*
 * A one-method callback that reports the low and high ends of a range.
 */
package app.listeners;

/**
 * Told the selected range of a RangeSeekBar whenever it changes.
 */
public interface RangeChangeListener {
    /**
     * Both bounds come as Number, and the receiver picks the numeric type it needs.
     */
    void onRangeChanged(Number minValue, Number maxValue);
}
