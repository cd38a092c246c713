/*
 * Plain holder for one contact's display name and phone number, as bound to a row by
 * ContactPickerAdapter.
 */
package com.talnoro.callrecorder;

public class ContactItem {

    String name;
    String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
