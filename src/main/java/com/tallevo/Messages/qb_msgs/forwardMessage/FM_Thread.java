/*
 * Runs one send to a dialog on its own thread, named after the dialog id. run holds the
 * presenter's monitor, so instances that share a presenter send one at a time.
 */
package com.tallevo.Messages.qb_msgs.forwardMessage;

public class FM_Thread implements Runnable {

    private Thread thread;
    private String dialogId;

    private final ForwardMessagePresenter presenter;

    FM_Thread(String dialogId, ForwardMessagePresenter presenter) {
        this.dialogId = dialogId;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        synchronized (presenter) {
            presenter.sendMessageToDialog(dialogId);
        }
    }

    public void start() {
        // Only the first call starts a thread; later calls on the same instance do nothing.
        if (thread == null) {
            thread = new Thread(this, dialogId);
            thread.start();
        }
    }
}
