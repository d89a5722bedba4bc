package com.tallevo.Messages.Channels.CreateNewGroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBDialogRequestBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.PhoneContacts.SelectUser;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.QBMessageApi;
import com.tallevo.R;
import com.tallevo.Utility.ActivityRouter;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.helpers.DialogsManager;
import com.tallevo.quickBlox.helpers.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The last step of a new group: its name and picture, for the members picked in PhoneContactList.
 * Started for a result (from the chat list's contact picker) it returns the name, the picture's file and the
 * members, and the chat list creates the group; started from a chat screen it creates the group itself, with
 * its group-created message, and opens it; with the action update_group_chat (Add participants) it adds them to the
 * chat's group instead.
 */
public class CreateNewGroupActivity extends AppCompatActivity {

    private static final String TAG = "CreateNewGroupActivity";
    private static final int REQUEST_GALLERY = 301;

    private EditText et_group_name;
    private CircleImageView civ_group_image;
    private ArrayList<QBUser> members;
    private File groupImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_group);

        members = (ArrayList<QBUser>) getIntent().getSerializableExtra("QB_USER_FOR_GROUP_CHAT");
        if (members == null) {
            members = new ArrayList<>();
        }
        ArrayList<SelectUser> pickedContacts = (ArrayList<SelectUser>) getIntent().getSerializableExtra("selected_users_for_group_chat");

        et_group_name = findViewById(R.id.et_group_name);
        civ_group_image = findViewById(R.id.civ_group_image);
        TextView tv_participants = findViewById(R.id.tv_participants);
        tv_participants.setText(getString(R.string.group_participants, members.size(), getNames(pickedContacts)));

        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        civ_group_image.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        });
        findViewById(R.id.tv_create).setOnClickListener(v -> onCreateClick());
        if ("update_group_chat".equals(getIntent().getAction())) {
            addParticipants();
        }
    }

    private static String getNames(List<SelectUser> pickedContacts) {
        List<String> names = new ArrayList<>();
        if (pickedContacts != null) {
            for (SelectUser contact : pickedContacts) {
                names.add(contact.getName());
            }
        }
        return TextUtils.join(", ", names);
    }

    private void onCreateClick() {
        String name = et_group_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toaster.shortToast(R.string.enter_group_name);
            return;
        }
        if (getIntent().getBooleanExtra("create_group_chat", false)) {
            createGroup(name);
        } else {
            Intent result = new Intent();
            result.putExtra("GROUP_CHAT_NAME", name);
            result.putExtra("GROUP_CHAT_IMAGE", groupImage != null ? groupImage.getAbsolutePath() : "");
            result.putExtra("CREATE_GROUP_CHAT", members);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    private void createGroup(String name) {
        LoadingBar.showLoader(this, getString(R.string.creating_group));
        String fileName = "";
        if (groupImage != null && groupImage.exists()) {
            fileName = String.format("groupChat%s", System.currentTimeMillis());
            ChatHelper.uploadGroupImageToLocalServer(groupImage, String.format("%s%s.jpeg", "http://media.example/app/uploads/", fileName));
        }
        List<Integer> occupantIds = new ArrayList<>();
        for (QBUser user : members) {
            if (user != null && user.getId() != null) {
                occupantIds.add(user.getId());
            }
        }
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.GROUP);
        dialog.setOccupantsIds(occupantIds);
        dialog.setName(name);
        dialog.setPhoto(fileName);
        ChatHelper.getInstance().createGroupDialog(dialog, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog groupDialog, Bundle bundle) {
                QBMessageApi.get().sendGroupCreatedMessage(groupDialog);
                QBSystemMessagesManager systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();
                if (systemMessagesManager != null) {
                    new DialogsManager().sendSystemMessageAboutCreatingDialog(systemMessagesManager, groupDialog);
                }
                Executors.newSingleThreadExecutor().execute(() -> TallevoDatabase.getInstance(CreateNewGroupActivity.this)
                        .qbDialogDao().save(DialogTransformUtils.createLocalDialog(groupDialog)));
                LoadingBar.dismissDialog();
                ActivityRouter.startActivity(CreateNewGroupActivity.this, groupDialog, false);
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                LoadingBar.dismissDialog();
                Toaster.shortToast(R.string.err_something_went_wrong);
                Log.e(TAG, "createGroup->onError: " + e.getMessage());
            }
        });
    }

    // Add participants: the picked users not in it yet join the group the chat screen selected, are announced there,
    // and the chat, back in front, reloads the group
    private void addParticipants() {
        QBChatDialog group = ChatHelper.getInstance().getSelectedGroupDialog();
        List<QBUser> added = new ArrayList<>();
        for (QBUser user : members) {
            if (!group.getOccupants().contains(user.getId())) {
                added.add(user);
            }
        }
        QBDialogRequestBuilder builder = new QBDialogRequestBuilder();
        builder.addUsers(added.toArray(new QBUser[0]));
        LoadingBar.showLoader(this, getString(R.string.adding_participants));
        QBRestChatService.updateChatDialog(group, builder).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog groupDialog, Bundle bundle) {
                QBMessageApi.get().sendParticipantsAddedMessage(added, group);
                Executors.newSingleThreadExecutor().execute(() -> {
                    TallevoDatabase.getInstance(CreateNewGroupActivity.this).qbDialogDao().save(DialogTransformUtils.createLocalDialog(groupDialog));
                    Intent intent = new Intent("com.tallevo.broadcast_dialog_update.local");
                    intent.putExtra("QB_CHAT_DIALOG", groupDialog.getDialogId());
                    LocalBroadcastManager.getInstance(CreateNewGroupActivity.this).sendBroadcast(intent);
                });
                LoadingBar.dismissDialog();
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                LoadingBar.dismissDialog();
                Toaster.shortToast(R.string.err_something_went_wrong);
                Log.e(TAG, "addParticipants->onError: " + e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            setGroupImage(data.getData());
        }
    }

    // keeps a JPEG copy of the picked picture, which the group is created with
    private void setGroupImage(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                Toaster.shortToast(R.string.err_something_went_wrong);
                return;
            }
            File file = new File(getCacheDir(), String.format("groupChat%s.jpeg", System.currentTimeMillis()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            groupImage = file;
            civ_group_image.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "setGroupImage: " + e.getMessage());
            Toaster.shortToast(R.string.err_something_went_wrong);
        }
    }
}
