/*
 * Shows a shared contact card, read from a .vcf file, inside a chat bubble held by a RecyclerView
 * view holder. bindData loads the card only when the message's sender id equals the stored
 * QuickBlox user id. It first tries the local file path stored in the message properties, then a
 * cached file named after the message id, and otherwise downloads the first attachment to that
 * cached path. setConatctView parses the file into name and number lists, fills the bubble and
 * opens ShowSendContactsFragment on click. boundMsgId is shared with the download callback so that
 * a late download does not redraw a holder that now shows another message.
 */
package com.tallevo.Messages.chatViews;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.ChatHistory.ShowSentContacts.ShowSendContactsFragment;
import com.tallevo.Messages.qb_msgs.FragmentHelper;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.DownloadTask;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.QbMessageAdapterHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class RightSideContact extends RecyclerView.ViewHolder {
    private LinearLayout ll_chat_contact;
    private ImageView iv_contact_photo;
    private TextView tv_contact_name;
    private ProgressBar pb_contact;
    private static final String TAG = "RightSideContact";
    /**
     * Handed to PicassoUtil.setContactImage when the card is drawn.
     */
    private String MY_NUMBER;
    /**
     * Compared with the stored user id, both to decide whether the card is loaded and to pick the
     * chevron colour.
     */
    private Integer msgSenderId;
    /**
     * Id of the message currently bound; download callbacks compare against it because holders are
     * reused while scrolling.
     */
    private String boundMsgId;
    private PicassoUtil picassoUtil;

    public RightSideContact(@NonNull View itemView) {
        super(itemView);
        picassoUtil = new PicassoUtil(itemView.getContext());

        ll_chat_contact = itemView.findViewById(R.id.ll_chat_contact);
        iv_contact_photo = itemView.findViewById(R.id.iv_contact_photo);
        tv_contact_name = itemView.findViewById(R.id.tv_contact_name);
        pb_contact = itemView.findViewById(R.id.pb_contact);
    }

    public void bindData(int pos, QBChatMessage chatMessage, QbMessageAdapterHelper qbMessageAdapterHelper,
                         OnQbMessageClickListener listener, String chatId, String msgId, boolean isScrollingHighlight) {

        this.MY_NUMBER = MY_NUMBER;
        msgSenderId = chatMessage.getSenderId();
        boundMsgId = chatMessage.getId();
        // Hides the progress bar and the photo first, so a recycled holder does not show the
        // previous message's photo before this card is parsed.
        Utils.viewGone(pb_contact,iv_contact_photo);
        Map<String, String> customFields = chatMessage.getProperties();
        if(SharedPrefsHelper.getInstance().getQBUserId() ==msgSenderId) {
            // With no recorded local path, the cache path is used instead; the message must carry
            // at least one attachment, and only the first one is read.
            if(customFields==null||!customFields.containsKey("qb_attachment_local_file_path")){
                checkContactFileOrDownload((QBAttachment) new ArrayList<>(chatMessage.getAttachments()).get(0),qbMessageAdapterHelper,chatMessage,pos);
            }
            else {
                String path = customFields.get("qb_attachment_local_file_path");
                File file = new File(path);
                // A recorded path can point to a file that no longer exists, in which case the
                // cache-or-download route is taken.
                if(file.exists()){
                    setConatctView(file,qbMessageAdapterHelper,chatMessage,pos);
                }
                else {
                    checkContactFileOrDownload((QBAttachment) new ArrayList<>(chatMessage.getAttachments()).get(0),qbMessageAdapterHelper,chatMessage,pos);
                }
            }

        }
        // Returning true consumes the long press, so no click is delivered after it.
        ll_chat_contact.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onQBMessageLongClick(pos);
            }
            return true;
        });

        ChatItemReplyView.setupReplyView(itemView.getContext(), chatMessage, listener, ll_chat_contact, itemView, msgId, isScrollingHighlight);

    }

    /**
     * Builds the cache path, e.g. message id "abc" gives <external
     * storage>/Tallevo/Contact/abc.vcf. The card is shown at once if that file exists; otherwise a
     * download is started. The path is returned in both cases, even while the download is still
     * running.
     */
    private String checkContactFileOrDownload(QBAttachment qbAttachment, QbMessageAdapterHelper qbMessageAdapterHelper, QBChatMessage chatMessage, int pos) {
        String fileName =  Environment.getExternalStorageDirectory() + File.separator+"Tallevo/Contact/"+  chatMessage.getId() + ".vcf";
        File contactFile = new File(fileName);
        if(contactFile.exists()){
            setConatctView(contactFile,qbMessageAdapterHelper,chatMessage,pos);
        } else {
            DownloadTask downloadTask = new DownloadTask(qbAttachment.getUrl(),fileName, new DownloadTask.Listener() {
                @Override
                public void onSuccess(File file) {
                    // If the holder was rebound to another message during the download, the ids
                    // differ and the finished file is not shown here.
                    if (file.exists() && Objects.equals(boundMsgId, chatMessage.getId())) {
                        setConatctView(contactFile,qbMessageAdapterHelper,chatMessage,pos);
                    }
                }
                @Override
                public void onProgress(int progress) {

                }
            });
            // The thread-pool executor lets several downloads run in parallel instead of queuing
            // on AsyncTask's serial executor.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        return fileName;
    }

    private void setConatctView(File file, QbMessageAdapterHelper qbMessageAdapterHelper, QBChatMessage chatMessage, int pos) {
        try {
            Utils.viewVisible(iv_contact_photo,tv_contact_name);
            picassoUtil.setContactImage(iv_contact_photo,MY_NUMBER);
            ArrayList<String> receivedcontacts = new ArrayList<>();
            ArrayList<String> receivedcontacts2 = new ArrayList<>();
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                System.out.println(line);
                // Matches any line containing "FN" and keeps the text after the first colon, e.g.
                // "FN:Ann Lee" gives "Ann Lee". A line with no colon throws at str[1], and the
                // catch below handles it.
                if (line.contains("FN")) {
                    String str[] = line.split(":");
                    String name = str[0];
                    receivedcontacts.add(str[1]);
                } else if (line.contains("TEL")) {
                    String str[] = line.split(":");
                    String tel = str[0];
                    receivedcontacts2.add(str[1]);
                }
            }

            // Three FN lines "Ann", "Bob", "Cy" give "Ann and 2 others". With no FN line, get(0)
            // throws, so the click listener and status view below are not set.
            if (receivedcontacts.size() > 1) {
                tv_contact_name.setText(String.format("%s and %s others", receivedcontacts.get(0), String.valueOf(receivedcontacts.size() - 1)));
            } else {
                tv_contact_name.setText(receivedcontacts.get(0));
            }

            // White chevron for messages from the stored user, blue for all others; the text
            // colour is white in both cases.
            if (SharedPrefsHelper.getInstance().getQBUserId() == msgSenderId) {
                tv_contact_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_white, 0);
            } else {
                tv_contact_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_blue, 0);
            }
            tv_contact_name.setTextColor(Color.parseColor("#FFFFFF"));
            ll_chat_contact.setOnClickListener(view -> {
                new FragmentHelper(itemView.getContext(),ShowSendContactsFragment.newInstance(receivedcontacts, receivedcontacts2));

            });
            // The time/status view is inflated only in the callback, after the group user name has
            // been inflated.
            qbMessageAdapterHelper.inflateGroupUserName(msgSenderId, ll_chat_contact, new StatusListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    qbMessageAdapterHelper.infalteMsgTimeStatusView(ll_chat_contact, chatMessage, pos);
                }
            });
        } catch (Exception e) {
            // Any failure while reading or parsing is logged, and the views keep whatever was set
            // before the failure.
            Log.e(TAG, "setConatctView: "+e.getMessage());
        }
    }

}
