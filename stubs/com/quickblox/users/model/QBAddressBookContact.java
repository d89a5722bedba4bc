// Stand-in for the QuickBlox SDK: one contact of the device's address book.
package com.quickblox.users.model;

import java.io.Serializable;

public class QBAddressBookContact implements Serializable {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
