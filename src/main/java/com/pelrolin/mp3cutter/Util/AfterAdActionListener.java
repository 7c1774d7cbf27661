/*
 * Declares a single no-argument callback, afterAdAction, for callers to invoke on implementers.
 */
package com.pelrolin.mp3cutter.Util;

public interface AfterAdActionListener {
    void afterAdAction();
}
