package com.tallevo.Messages.Channels.AddContact;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;

// Searching the backend's users (the stand-in) from the add-contact screen of the chat tab
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {

    @Test
    public void aSearchListsTheMatchingUser() throws Exception {
        BackendStore backend = useStandIns();
        backend.addUser("93700444000", "Farida Sultani", "41");
        backend.addUser("93700555000", "Jawad Rahimi", "42");

        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_friend)).setText("farida");

        RecyclerView users = activity.findViewById(R.id.recyclerview_users);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 1);
        idle();
        TextView name = users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tallevo_user_name);
        assertEquals("Farida Sultani", name.getText().toString());
    }
}
