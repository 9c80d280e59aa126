// Stand-in for the DialogUI library's DialogUIItemListener (com.dou361.dialogui): callbacks of a sheet.
package com.dou361.dialogui.listener;

/**
 * Rows of a sheet built by DialogUIUtils.showSheet or showMdBottomSheet.
 */
public abstract class DialogUIItemListener {

    /**
     * The row at position was tapped; text is its title. The sheet closes afterwards.
     */
    public abstract void onItemClick(CharSequence text, int position);

    /**
     * The bottom button of showSheet (its cancel button) was tapped.
     */
    public void onBottomBtnClick() {
    }
}
