/*
 * Adapts a list of chat messages to a RecyclerView, creating one item view per message from the
 * item_dialog_media layout. The item count follows the size of the list passed to the constructor.
 * IDialogMedia is the click callback handed to the three-argument constructor.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.chatMedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.R;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyHolder> {

    private Context context;

    private IDialogMedia iDialogMedia;
    private LayoutInflater inflater;
    private List<QBChatMessage> messages;

    public MediaAdapter(Context context, List<QBChatMessage> messages) {
        this.context = context;
        // This constructor sets neither the inflater nor the click callback.
        this.messages = messages;
    }

    public MediaAdapter(Context context, ArrayList<QBChatMessage> messages, IDialogMedia iDialogMedia) {
        this.context = context;
        this.messages = messages;
        this.iDialogMedia = iDialogMedia;
        // onCreateViewHolder inflates each row with this inflater.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MediaAdapter.MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false lets RecyclerView attach the view to the parent itself, while the parent
        // still supplies the layout parameters.
        View view = inflater.inflate(R.layout.item_dialog_media, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaAdapter.MyHolder myHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return messages != null ? messages.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public MyHolder(View itemView) {
            super(itemView);
        }
    }

    public interface IDialogMedia {
        /**
         * The flag tells a long click apart from an ordinary one.
         */
        void onMediaClick(boolean longClickListener);
    }
}
