package com.tallevo.Messages.ChatHistory.ShowSentContacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.helpers.custom.CircularTextView;

import java.util.ArrayList;
import java.util.Random;

// the names and numbers of a contact card (vCard) from a chat bubble
public class ShowSendContactsFragment extends Fragment {

    private static final String NAMES = "names";
    private static final String NUMBERS = "numbers";
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> numbers = new ArrayList<>();

    public static ShowSendContactsFragment newInstance(ArrayList<String> names, ArrayList<String> numbers) {
        Bundle args = new Bundle();
        args.putStringArrayList(NAMES, names);
        args.putStringArrayList(NUMBERS, numbers);
        ShowSendContactsFragment fragment = new ShowSendContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getStringArrayList(NAMES) != null) names = bundle.getStringArrayList(NAMES);
            if (bundle.getStringArrayList(NUMBERS) != null) numbers = bundle.getStringArrayList(NUMBERS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_sent_contacts, container, false);

        // Prevents touch events passing to the chat behind it
        view.findViewById(R.id.ll_sent_contacts).setOnClickListener(null);
        view.findViewById(R.id.tv_sent_contacts_back).setOnClickListener(v -> {
            if (getFragmentManager() != null) getFragmentManager().popBackStack();
        });

        RecyclerView rvContacts = view.findViewById(R.id.rv_sent_contacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvContacts.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        rvContacts.setAdapter(new ContactsAdapter());
        return view;
    }

    private class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Holder> {
        private final Random random = new Random();

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sent_contact, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            String name = names.get(position);
            holder.tvName.setText(name);
            holder.tvNumber.setText(position < numbers.size() ? numbers.get(position) : "");
            holder.tvIcon.setText(!TextUtils.isEmpty(name) && name.length() >= 2 ? name.substring(0, 2) : "TS");
            holder.tvIcon.setSolidColor(String.format("#%06x", random.nextInt(0xffffff + 1)));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            private final TextView tvName, tvNumber;
            private final CircularTextView tvIcon;

            Holder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_sent_contact_name);
                tvNumber = itemView.findViewById(R.id.tv_sent_contact_number);
                tvIcon = itemView.findViewById(R.id.tv_sent_contact_icon);
            }
        }
    }
}
