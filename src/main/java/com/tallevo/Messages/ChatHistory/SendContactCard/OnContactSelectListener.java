/*
 * Callbacks from contact list rows: selecting a contact, or removing one by its details or by its
 * position.
 */
package com.tallevo.Messages.ChatHistory.SendContactCard;

public interface OnContactSelectListener {


    void OnContactSelected(String number, String name, int index);


    void removeContact(String number, String name, int index);

    void removeContact(int adapterPosition);
}
