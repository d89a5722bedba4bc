/*
 * Binds a list of stored users to rows showing a name, a photo and voice and video call buttons,
 * and filters the rows by search text. The constructor keeps the caller's list as the displayed
 * list, plus a copy as the unfiltered source and a names list aligned by index with that copy. The
 * context is cast to Listener, and the call buttons report taps through it. filterList rebuilds
 * the displayed list from the copy and refreshes every row. The remaining helpers keep a separate
 * getDataHideContact list in step with single-item insert, remove and move notifications.
 */
package com.tallevo.call_logs.CallContacts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.PhoneContacts.SelectUser;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.picassso.PicassoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallContactsAdapter extends RecyclerView.Adapter<CallContactsAdapter.ItemViewHolder> {
    private static final String TAG = "CallContactsAdapter";
    static final boolean USE_DEBUG_APPEARANCE = false;
    List<SelectUser> people;
    /**
     * Snapshot of the initial users, taken in the constructor. Filtering always reads from it, so
     * users cleared from the displayed list can return.
     */
    List<QMUser> tempList;
    /**
     * The list the RecyclerView shows. It is the caller's list object, cleared and refilled by
     * filterList.
     */
    List<QMUser> selectUsers;
    /**
     * Display names aligned by index with tempList, used only for matching in filterList.
     */
    private List<String> names;

    Context context;
    private PicassoUtil picassoUtil;
    Locale locale = Locale.getDefault();
    ArrayList<SelectUser> getDataHideContact = new ArrayList<>();
    private Listener listener;



    public CallContactsAdapter(CallContactsActivity context, List<QMUser> selectUsers,List<String> names) {
        this.context = context;
        this.selectUsers = selectUsers;
        tempList=new ArrayList<>();
        tempList.addAll(selectUsers);
        this.names=names;
        picassoUtil=new PicassoUtil(CallContactsAdapter.this.context);
        // The parameter type is CallContactsActivity, which implements Listener, so this cast
        // always holds.
        listener = (Listener) context;

    }



    @Override
    public CallContactsAdapter.ItemViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // create a new view
        View itemView = LayoutInflater.from(context).inflate(R.layout.contact_item_call, viewGroup, false);
        CallContactsAdapter.ItemViewHolder holder = new CallContactsAdapter.ItemViewHolder(itemView);
        return holder;
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {


        /**
         *  Binding data
         */

        final QMUser user = selectUsers.get(position);


        // The row's name is set through a callback keyed by phone number, rather than taken from
        // names.
        Username.setUsername(user.getPhone(), new StatusListener<String>() {
            @Override
            public void onSuccess(String data) {
                holder.personNameTextView.setText(data);
            }
        });
         picassoUtil.setContactImage(holder.profile_image,user.getPhone());



        // The video button passes false for isAudio and the voice button passes true. Both convert
        // the QMUser to a QBUser for the listener.
        holder.iv_video_call.setOnClickListener(view->{
            if (listener!=null) listener.onUserSelectedForCall(QMUser.convertQM_to_QB(user),false);
        });

        holder.iv_voice_call.setOnClickListener(view->{
            if (listener!=null) listener.onUserSelectedForCall(QMUser.convertQM_to_QB(user),true);
        });


    }

    @Override
    public int getItemCount() {
        return selectUsers.size();
    }


    public interface Listener {

        void onUserSelectedForCall(QBUser user,boolean isAudio);

    }


    /**
     * Non-empty text keeps a user when the raw text occurs in the phone number (case-sensitive)
     * or, lowercased, in the lowercased name at the same index. For example, "an" keeps a user
     * named "Anna", and "55" keeps the phone "+15551234". Empty or null text restores every user
     * from tempList. Any exception is logged.
     */
    void filterList(CharSequence charSequence) {

        try {

            if (!TextUtils.isEmpty(charSequence)) {
                selectUsers.clear();

                for (int i = 0; i < tempList.size(); i++) {

                    // The index i addresses both tempList and names, so both lists must hold the
                    // same users in the same order, as the activity builds them.
                    if (  tempList.get(i).getPhone().contains(charSequence)
                            ||names.get(i).toLowerCase().contains(charSequence.toString().toLowerCase())

                    ) {


                        selectUsers.add(tempList.get(i));
                    }


                }

            } else {

                    selectUsers.clear();
                    selectUsers.addAll(tempList);


            }
            // A full refresh is used because filtering can change which users are shown in any
            // way.
            notifyDataSetChanged();
        }
        catch (Exception e){
            Log.e("CallContactsAdapter", "filterContacts: error-> "+e.getMessage() );
            e.printStackTrace();        }
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView profile_image, iv_voice_call, iv_video_call;
        TextView personNameTextView, contact_phone;


        ItemViewHolder(View itemView) {
            super(itemView);
            personNameTextView = itemView.findViewById(R.id.contact_name);
            profile_image = itemView.findViewById(R.id.profile_image);
            iv_voice_call = itemView.findViewById(R.id.iv_voice_call);
            iv_video_call = itemView.findViewById(R.id.iv_video_call);


        }
    }

    /**
     * Walks backward so that removing index i leaves the lower indices valid for the rest of the
     * loop.
     */
    private void applyAndAnimateRemovals(List<SelectUser> newModels) {
        for (int i = getDataHideContact.size() - 1; i >= 0; i--) {
            final SelectUser model = getDataHideContact.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Inserts each model that is missing from getDataHideContact at its index in newModels.
     */
    private void applyAndAnimateAdditions(List<SelectUser> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final SelectUser model = newModels.get(i);
            if (!getDataHideContact.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Moves each model whose current index differs to its index in newModels, working from the
     * last position back.
     */
    private void applyAndAnimateMovedItems(List<SelectUser> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final SelectUser model = newModels.get(toPosition);
            final int fromPosition = getDataHideContact.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each of these three helpers changes getDataHideContact and then sends the matching
     * single-item notification.
     */
    public SelectUser removeItem(int position) {
        final SelectUser model = getDataHideContact.remove(position);
        notifyItemRemoved(position);
        System.out.println("removeItem list size  >>  " + getDataHideContact.size());
        return model;
    }

    public void addItem(int position, SelectUser model) {
        getDataHideContact.add(position, model);
        notifyItemInserted(position);
        System.out.println("addItem list size  >>  " + getDataHideContact.size());
    }

    public void moveItem(int fromPosition, int toPosition) {
        final SelectUser model = getDataHideContact.remove(fromPosition);
        getDataHideContact.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
        System.out.println("moveItem list size  >>  " + getDataHideContact.size());
    }


}
