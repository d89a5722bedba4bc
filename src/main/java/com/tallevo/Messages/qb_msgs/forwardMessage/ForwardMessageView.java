/*
 * Wraps the callback interface that the forward screen implements to close itself.
 */
package com.tallevo.Messages.qb_msgs.forwardMessage;

public class ForwardMessageView {

    public interface View {

        void onBackPressed();
    }
}
