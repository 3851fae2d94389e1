/*
 * Supplies the text label BottomListPopup shows for each item.
 */
package com.zenvirix.paotui.goods2;

public interface PopupItem {
    public String getLabel();
}
