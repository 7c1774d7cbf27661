/*
 * Keeps a string stack, and each getHistory call pushes another "root" before returning it.
 */
package com.pelrolin.mp3cutter.Util;

import java.util.Stack;

public class FolderHistory {

    Stack<String> history = new Stack<>();

    public Stack<String> getHistory() {
        history.add("root");
        return history;
    }
}
