/*
 * Holds the title and icon of one option menu row, plus the menu it belongs to; there are no
 * setters.
 */
package com.talnoro.callrecorder;

import android.graphics.drawable.Drawable;

public class OptionMenuItem {
    private String title;
    private Drawable icon;
    final OptionMenu menu;
    public OptionMenuItem(OptionMenu menu,String title, Drawable drawable) {

        this.menu = menu;
        this.title = title;
        this.icon = drawable;

    }

    public String getTitle()
    {
        return title;
    }
    public Drawable getIcon()
    {
        return icon;
    }
}
