/*
 * Binds one RecyclerView row that shows a shared contact card in a chat. bindData stores the
 * sender and message id, shows the spinner and avatar, and, when the sender is not the logged-in
 * user, fetches the first attachment as a vCard. The vCard is read from a per-message local file
 * or downloaded to that path first. setConatctView then parses the name and phone lines into the
 * label and a click handler, and inflates the group user name before the time and status view.
 */
package com.tallevo.Messages.chatViews;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.ChatHistory.ShowSentContacts.ShowSendContactsFragment;
import com.tallevo.Messages.qb_msgs.FragmentHelper;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.DownloadTask;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.custom.CircularProgressBar;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.QbMessageAdapterHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class LeftSideContact extends RecyclerView.ViewHolder {
    private static final String TAG = "LeftSideContact";
    private ImageView iv_contact_photo;
    private TextView tv_contact_name;
    private LinearLayout ll_chat_contact;
    private PicassoUtil picassoUtil;
    private CircularProgressBar cbp_contacts;
    private Integer msgSenderId;
    /**
     * Holds the imageUrl argument, which is passed to setContactImage as the avatar source.
     */
    private String FRIEND_NUMBER;
    /**
     * Id of the message last bound to this holder; the download callback compares against it so a
     * recycled row is not filled with an older message's contact.
     */
    private String boundMessageId;


    public LeftSideContact(View itemView) {
        super(itemView);
        picassoUtil = new PicassoUtil(itemView.getContext());
        ll_chat_contact = (LinearLayout) itemView.findViewById(R.id.ll_chat_contact);
        iv_contact_photo = (ImageView) itemView.findViewById(R.id.iv_contact_photo);
        tv_contact_name = (TextView) itemView.findViewById(R.id.tv_contact_name);
        cbp_contacts = (CircularProgressBar) itemView.findViewById(R.id.cbp_contacts);

    }

    public void bindData(final int position, final QBChatMessage chatMessage, final QbMessageAdapterHelper adapterHelper, final OnQbMessageClickListener onQbMessageClickListener, String imageUrl, String userName, boolean isTextMessage) {
        this.FRIEND_NUMBER = imageUrl;
        msgSenderId = chatMessage.getSenderId();
        boundMessageId = chatMessage.getId();
        Utils.viewVisible(cbp_contacts,iv_contact_photo);
        picassoUtil.setContactImage(iv_contact_photo, FRIEND_NUMBER);
        // The attachment is fetched only for other users' messages, and the first attachment is
        // taken, so such a message must carry at least one or get(0) throws.
        if (SharedPrefsHelper.getInstance().getQBUserId() != msgSenderId){
            checkContactFileOrDownload(new ArrayList<>(chatMessage.getAttachments()).get(0), adapterHelper, chatMessage, position);
        }
        // Returning true consumes the long press so it does not also count as a click.
        ll_chat_contact.setOnLongClickListener(v -> {
            if (onQbMessageClickListener != null) {
                onQbMessageClickListener.onQBMessageLongClick(position);
            }
            return true;
        });
        ChatItemReplyView.setupReplyView(itemView.getContext(), chatMessage, onQbMessageClickListener, ll_chat_contact, itemView, userName, isTextMessage);
    }

    private void checkContactFileOrDownload(QBAttachment attachment, QbMessageAdapterHelper adapterHelper, final QBChatMessage chatMessage, final int position) {
        // The cache file is named by message id, so each message maps to one file; id "abc" gives
        // external storage + "/Tallevo/Contact/abc.vcf".
        String path = Environment.getExternalStorageDirectory() + File.separator + "Tallevo/Contact/" + chatMessage.getId()+".vcf";
        File contactFile = new File(path);
        if (contactFile.exists()) {
                setConatctView(contactFile, adapterHelper, chatMessage, position);
        } else {
            DownloadTask downloadTask = new DownloadTask(attachment.getUrl(), path, new DownloadTask.Listener() {
                @Override
                public void onSuccess(File file) {
                    // Skips the update when the download failed to produce a file or the holder
                    // was rebound to another message while downloading.
                    if (file.exists() && TextUtils.equals(chatMessage.getId(), boundMessageId)) {
                        setConatctView(contactFile, adapterHelper, chatMessage, position);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }
            });
            // The thread pool executor lets downloads for several rows run at the same time.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        }
    }
    private void setConatctView(File contactFile, QbMessageAdapterHelper adapterHelper, QBChatMessage contactMsg, int position) {
        try {
            // The spinner is hidden before parsing starts, so it stays hidden even if parsing
            // throws.
            Utils.viewVisible(tv_contact_name);
            Utils.viewGone(cbp_contacts);
            ArrayList<String> name = new ArrayList<>();
            ArrayList<String> number = new ArrayList<>();
            BufferedReader br = new BufferedReader(new FileReader(contactFile));
            String line;
            // Each line containing "FN" adds a name and each other line containing "TEL" adds a
            // number, taking the text after the first colon. For example, "FN:Ann Lee" gives "Ann
            // Lee" and "TEL;TYPE=CELL:+123" gives "+123". A matching line with no colon throws,
            // which is handled by the catch below.
            while ((line = br.readLine()) != null) {
                System.out.println(line);
                if (line.contains("FN")){
                    String[] split=line.split(":");
                    String firstvalue=split[0];
                    name.add(split[1]);
                }
                else if (line.contains("TEL")){
                    String[] split=line.split(":");
                    String firstvalue=split[0];
                    number.add(split[1]);
                }
            }
            // With three names the label reads "Ann Lee and 2 others"; with no names get(0) throws
            // and the label is left unset.
            if (name.size()>1){
                tv_contact_name.setText(String.format("%s and %s others",name.get(0),String.valueOf(name.size()-1)));
            } else
                tv_contact_name.setText(name.get(0));
            // The chevron color depends on whether the logged-in user sent the message.
            if (SharedPrefsHelper.getInstance().getQBUserId() == msgSenderId)
                tv_contact_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_white, 0);
            else
                tv_contact_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_blue, 0);
            tv_contact_name.setTextColor(Color.parseColor("#000000"));
            // The parsed name and number lists are captured by the click, which builds a
            // FragmentHelper with a ShowSendContactsFragment made from them.
            ll_chat_contact.setOnClickListener(v -> new FragmentHelper(itemView.getContext(), ShowSendContactsFragment.newInstance(name, number)));
            // The time and status view is inflated only inside the success callback, so it is
            // always added after the group user name.
            adapterHelper.inflateGroupUserName(msgSenderId, ll_chat_contact, new StatusListener<Void>() {
                @Override
                public void onSuccess(Void response) {
                    adapterHelper.infalteMsgTimeStatusView(ll_chat_contact, contactMsg, position);
                }
            });
        } catch (Exception e) {
            // Read or parse errors are only logged, and views already changed above stay as they
            // are.
            Log.e(TAG, "setConatctView: "+e.getMessage() );
        }
    }
}
