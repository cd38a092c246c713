/*
 * Holds one picker row's name and phone text views and its checkbox.
 */
package com.talnoro.callrecorder;

import android.widget.CheckBox;
import android.widget.TextView;

class ContactPickerViewHolder {

    TextView nameText;
    TextView phoneText;
    CheckBox checkBox;


}
