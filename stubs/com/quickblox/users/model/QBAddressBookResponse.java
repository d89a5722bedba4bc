// Stand-in for the QuickBlox SDK: what an address-book upload changed.
package com.quickblox.users.model;

public class QBAddressBookResponse {

    private final int createdCount;

    public QBAddressBookResponse(int createdCount) {
        this.createdCount = createdCount;
    }

    public int getCreatedCount() {
        return createdCount;
    }
}
