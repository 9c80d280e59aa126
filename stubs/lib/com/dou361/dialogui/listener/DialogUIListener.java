// Stand-in for the DialogUI library's DialogUIListener (com.dou361.dialogui): callbacks of an alert/input dialog.
package com.dou361.dialogui.listener;

/**
 * Buttons of a dialog built by DialogUIUtils.showAlert. OK first hands over the typed text through
 * onGetInput, then calls onPositive.
 */
public abstract class DialogUIListener {

    public abstract void onPositive();

    public abstract void onNegative();

    /**
     * The text of the input fields when OK is pressed. input2 is null when the dialog has one field.
     */
    public void onGetInput(CharSequence input1, CharSequence input2) {
    }
}
