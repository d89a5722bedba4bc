/*
 * Callback that receives the path of a created VCF contact file.
 */
package com.tallevo.Messages.ChatHistory.SendContactCard;

public interface OnContactSendListener {

    void onVCF_FileCreated(String contact_file_name);
}
