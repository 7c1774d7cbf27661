/*
 * A stand-in for Crystal Range Seekbar's OnRangeSeekbarChangeListener (com.crystal:crystalrangeseekbar,
 * not served by any registry here): told the selected range on apply() and on every thumb move.
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
