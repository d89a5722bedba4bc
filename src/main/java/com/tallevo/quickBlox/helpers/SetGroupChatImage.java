/*
 * Shows up to two member photos for a group chat dialog in a pair of circular views. Local lookup
 * comes first: setImagesForGroup runs on a background executor, finds occupants whose phone number
 * is already stored in the local user table, and posts those photos to the views. It then reports
 * how many were found and which occupants are left. setImage uses that report to fetch the missing
 * users from the chat server, stores them locally so later calls find them, and fills the
 * remaining view or views. Where a lookup fails, it falls back to the default avatar.
 */
package com.tallevo.quickBlox.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListeners;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SetGroupChatImage {

    Context context;
    PicassoUtil picassoUtil;

    public SetGroupChatImage(Context context){
        this.context = context;
        picassoUtil = new PicassoUtil(this.context);
    }

    /**
     * Left shows the first photo found locally, so any photo fetched afterwards goes to the right
     * view first.
     */
    public void setImage(QBChatDialog chatDialog, CircleImageView CircleImageViewLeft, CircleImageView CircleImageViewRight) {
        // Copies the occupant ids so the removals done in setImagesForGroup change this list and
        // not the dialog's own.
        final ArrayList<Integer> arrayList = new ArrayList<>(chatDialog.getOccupants());
        // This callback runs on the background executor thread, so each view update and server
        // request inside it is posted to a view.
        setImagesForGroup(CircleImageViewLeft, CircleImageViewRight, context, arrayList, new StatusListeners<Integer, List<Integer>>() {
            @Override
            public void onSuccess(Integer integer, List<Integer> list) {

                // A count of 2 means both views already hold local photos, and an empty list means
                // no occupant is left to fetch.
                if (integer != 2 && list.size() > 0) {
                    final List<Integer> listIDs = new ArrayList<>();
                    final CircleImageView finalView = CircleImageViewLeft;
                    final CircleImageView finalViewRight = CircleImageViewRight;

                    // Example: occupants [7, 9] with only 7 stored locally gives (1, [9]), so 9 is
                    // fetched for the right view.
                    if (integer == 1) {
                        listIDs.add(list.get(0));
                        CircleImageViewRight.post(() ->
                                ChatHelper.getInstance().getUsersByIds(listIDs, new StatusListener<ArrayList<QBUser>>() {
                            @Override
                            public void onSuccess(ArrayList<QBUser> object) {
                                if (object.size() > 0) {
                                    // Storing the fetched users lets the next call find their
                                    // phones in the local table and skip the request.
                                    saveUserToLocalDB(object, context);
                                    picassoUtil.setContactImage(finalViewRight,
                                            object.get(0).getPhone());
                                }
                            }

                            @Override
                            public void onError(String error) {
                                super.onError(error);
                                // Only the right view falls back here, because the left one
                                // already shows a local photo.
                                finalViewRight.setImageResource(R.drawable.ic_user_avatar);
                            }
                        }));

                    } else if (integer == 0) {
                        // With no local photos, at least two ids are needed to fill both views
                        // from the server.
                        if (list.size() >= 2) {
                            listIDs.add(list.get(0));
                            listIDs.add(list.get(1));
                            CircleImageViewLeft.post(() ->
                                    ChatHelper.getInstance().getUsersByIds(listIDs, new StatusListener<ArrayList<QBUser>>() {
                                @Override
                                public void onSuccess(ArrayList<QBUser> object) {
                                    if (object.size() > 0) {

                                        saveUserToLocalDB(object, context);
                                        // The first fetched user fills the right view, and the
                                        // left one is set only if the response holds a second
                                        // user.
                                        picassoUtil.setContactImage(CircleImageViewRight,
                                                object.get(0).getPhone());
                                        if (object.size() > 1) {
                                            picassoUtil.setContactImage(CircleImageViewLeft,
                                                    object.get(1).getPhone());
                                        }
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    super.onError(error);
                                    actionOnError(finalViewRight, finalView);
                                }
                            }));

                        } else {
                            // A single remaining id with no local photo is not fetched; both views
                            // get the default avatar.
                            actionOnError(CircleImageViewRight, CircleImageViewLeft);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets both views to the default avatar drawable.
     */
    final void actionOnError(CircleImageView ivOpponentPhotoV1, CircleImageView ivOpponentPhotoV2) {
        ivOpponentPhotoV1.setImageResource(R.drawable.ic_user_avatar);
        ivOpponentPhotoV2.setImageResource(R.drawable.ic_user_avatar);
    }

    /**
     * Writes the fetched users on the lightweight executor so the database insert stays off the
     * calling thread.
     */
    final void saveUserToLocalDB(final ArrayList<QBUser> object, final Context context) {
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(() ->
                TallevoDatabase.getInstance(context).qmUserDao().saveAll(QMUser.convertList(object)));
    }

    /**
     * Fills V1 then V2 from the first two occupants whose phone is stored locally, then calls the
     * listener once with the count and the occupants not yet shown.
     */
    private void setImagesForGroup(final CircleImageView ivOpponentPhotoV1, final CircleImageView ivOpponentPhotoV2,
                                   final Context context, final List<Integer> occupants,
                                   final StatusListeners<Integer, List<Integer>> listener) {

        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {

            final List<Integer> idList = new ArrayList<>();
            // clear current id
            if (occupants.size() > 2) {
                occupants.remove(Integer.valueOf(SharedPrefsHelper.getInstance()
                        .getQBUserId()));
            }

            // find local photo
            int imageCount = 0;
            for (int i = 0; i < occupants.size(); i++) {

                String phone = TallevoDatabase.getInstance(context).qmUserDao()
                        .findPhoneNumberById(occupants.get(i));

                if (!TextUtils.isEmpty(phone)) {
                    idList.add(occupants.get(i));
                    final String finalUrl = phone;
                    imageCount++;
                    if (imageCount == 1) {
                        ivOpponentPhotoV1.post(() ->
                                picassoUtil.setContactImage(ivOpponentPhotoV1, finalUrl));

                    } else if (imageCount == 2) {
                        ivOpponentPhotoV2.post(() ->
                                picassoUtil.setContactImage(ivOpponentPhotoV2, finalUrl));
                    }
                }
                // Stops after the second local photo or at the last occupant. With an empty
                // occupant list the loop never runs, so the listener is not called.
                if (imageCount == 2 || i == occupants.size() - 1) {
                    // Dropping the ids already shown leaves the listener only those still needing
                    // a server lookup.
                    occupants.removeAll(idList);
                    listener.onSuccess(imageCount, occupants);
                    break;
                }
            }
        });
    }

}
