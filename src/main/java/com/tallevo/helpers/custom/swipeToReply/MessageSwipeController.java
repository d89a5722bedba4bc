package com.tallevo.helpers.custom.swipeToReply;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

// Swiping a message to the right opens the reply for it; the message then goes back in its place
public class MessageSwipeController extends ItemTouchHelper.SimpleCallback {

    private final SwipeControllerActions swipeControllerActions;
    private RecyclerView recyclerView;

    public MessageSwipeController(Context context, SwipeControllerActions swipeControllerActions) {
        super(0, ItemTouchHelper.RIGHT);
        this.swipeControllerActions = swipeControllerActions;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        this.recyclerView = recyclerView;
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        swipeControllerActions.showReplyUI(viewHolder);
        // bind the swiped row again so that it is drawn back in place
        if (recyclerView != null && recyclerView.getAdapter() != null && position != RecyclerView.NO_POSITION) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }
}
