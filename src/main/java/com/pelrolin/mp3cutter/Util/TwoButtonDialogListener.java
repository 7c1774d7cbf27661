/*
 * Two callbacks: onOk receives whether the yes button was clicked, and onCancel takes no
 * arguments.
 */
package com.pelrolin.mp3cutter.Util;

public interface TwoButtonDialogListener {
    public void onOk(boolean isYesButtonClicked);

    public void onCancel();
}
