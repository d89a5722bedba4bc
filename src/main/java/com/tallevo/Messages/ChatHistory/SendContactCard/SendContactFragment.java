/*
 * Shows a contact picker screen: a searchable vertical list of contacts, a horizontal strip of
 * selected ones, and a counter. The fragment only builds the views and hands them to
 * SendContactPresenter, which attaches click and search handlers and adapters. The presenter calls
 * back through the SendContactView.View methods to toggle the loader, update the count, close the
 * screen or report a created VCF file. The host activity must implement OnContactSendListener; it
 * receives the file path before the fragment pops itself off the back stack.
 */
package com.tallevo.Messages.ChatHistory.SendContactCard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.Utils;

public class SendContactFragment extends Fragment implements SendContactView.View {

    private static final String TAG = "SendContactFragment";
    private Context context;
    private LinearLayout ll_fetching_contacts;
    private TextView tv_cancel_contacts, tv_send_contact, tvSelectedContactCount;
    private EditText et_search_friend;
    private RecyclerView list_contacts, list_selected;
    private RelativeLayout rlRootView;
    private SendContactPresenter presenter;
    /**
     * The host activity, cast in onAttach; it receives the path of the created file.
     */
    private OnContactSendListener onContactSelectListener;

    /**
     * currentType is stored in the arguments under the key "is_private_chat".
     */
    public static SendContactFragment newInstance(boolean currentType) {
        Bundle args = new Bundle();
        args.putBoolean("is_private_chat", currentType);
        SendContactFragment sendContactFragment = new SendContactFragment();


        sendContactFragment.setArguments(args);
        return sendContactFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement OnContactSendListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        onContactSelectListener = (OnContactSendListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("is_private_chat")) {
            bundle.getBoolean("is_private_chat");
        }
        // Uses the context saved in onAttach, which the lifecycle runs before onCreate. The
        // presenter must exist before onCreateView, because initViews hands it the views.
        presenter = new SendContactPresenter(context, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_send_contact_card, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        rlRootView = view.findViewById(R.id.rlRootView);

        // Prevents touch events passing to invisible views behind it
        rlRootView.setOnTouchListener(null);
        rlRootView.setOnClickListener(null);

        // Tapping anywhere on the search bar focuses the text field and opens the keyboard.
        view.findViewById(R.id.rl_search_friends).setOnClickListener(v -> {
            et_search_friend.requestFocus();
            Utils.showKeyboard(getActivity());

        });

        tv_cancel_contacts = (TextView) view.findViewById(R.id.tv_cancel_contacts);
        ll_fetching_contacts = (LinearLayout) view.findViewById(R.id.ll_fetching_contacts);
        tv_send_contact = (TextView) view.findViewById(R.id.tv_send_contact);
        tvSelectedContactCount = (TextView) view.findViewById(R.id.tv_counter);
        et_search_friend = (EditText) view.findViewById(R.id.et_search_friend);
        list_selected = (RecyclerView) view.findViewById(R.id.list_selected);
        list_contacts = (RecyclerView) view.findViewById(R.id.list_contacts);


        list_selected = (RecyclerView) view.findViewById(R.id.list_selected);

        // Layout managers are set before the presenter attaches the adapters below.
        setUpList(list_contacts, RecyclerView.VERTICAL);
        setUpList(list_selected, RecyclerView.HORIZONTAL);

        presenter.setBackPress(tv_cancel_contacts);
        presenter.sendConatct(tv_send_contact);
        presenter.searchForUserContact(et_search_friend);
        // Without contacts permission no adapter is attached and both lists stay empty, while the
        // search and button handlers are still wired.
        if (AppUtils.checkContactsPermission(context)){
            presenter.setAdapter(list_contacts, list_selected);
        }

    }

    private void setUpList(RecyclerView recyclerView, int recyclerViewDirection) {

        recyclerView.setLayoutManager(new LinearLayoutManager(context, recyclerViewDirection, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both lists use a vertical-orientation divider, whatever their scroll direction.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

    }

    @Override
    public void hideContactFetchingLoader() {
        Utils.viewGone(ll_fetching_contacts);
    }

    @Override
    public void showContactFetchingLoader() {
        Utils.viewVisible(ll_fetching_contacts);
    }

    @Override
    public void setCount(int selectedContactsCount) {
        tvSelectedContactCount.setText(String.format("%s", selectedContactsCount));
        // A count of zero hides the badge; for example, removing the last selected contact makes
        // it disappear.
        tvSelectedContactCount.setVisibility(selectedContactsCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void popBackStack() {

        // The keyboard is hidden first, while the activity is still reachable. The fragment is
        // then popped only if it still has a fragment manager; getFragmentManager returns null
        // otherwise.
        Utils.hideSoftKeyboard(getActivity());

        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }


    @Override
    public void onVCFCreated(String filePath) {
        // The host is told about the file first, and then the picker closes itself through
        // popBackStack, which also hides the keyboard.
        if (onContactSelectListener != null)
            onContactSelectListener.onVCF_FileCreated(filePath);

        popBackStack();
    }

}
