/*
 * Callback that receives a picked contact's name, phone number and QuickBlox ID.
 */
package com.tallevo.Messages.Channels.AddContact;

public interface OnItemClickListener {
    void onItemClick(String name, String ph_num,String quickBloxID);
}
