package com.zalvevex.views;

import android.widget.EditText;

/**
 * Callback receiving the text the user typed and the field it came from.
 */
public interface InputDialogCallback {

    void textEntered(String enteredText, EditText editText);

}
