// Stand-in for the PopWindow library (com.hmy.popwindow): only what this app calls.
package com.hmy.popwindow;

public class PopItemAction {
    public enum PopItemStyle { Diy }

    public interface OnClickListener {
        void onClick();
    }

    final String text;
    final OnClickListener listener;

    // Only the Diy style exists here: every action is a plain button.
    public PopItemAction(String text, PopItemStyle style, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
