/*
 * Lets the user pick a body area on an avatar or search symptoms by name, then hands off to a
 * bottom sheet and the selected-symptoms screen. On view creation, issues and body locations are
 * fetched on a background executor and then stored on the main executor, with each location also
 * appended to the shared HealthData parts. Tapping an avatar region briefly shows its highlight
 * image, records its drawable and location id, and finds the matching location. After 500 ms it
 * reuses cached sub-locations or fetches them through the helper before showing the sheet. Typing
 * in the search box filters the loaded issues into a list whose taps add to the shared
 * SelectedIssues.
 */
package com.tallevo.health.reasonToVisit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.health.Diagnosis.Client.DiagnosisClient;
import com.tallevo.health.Diagnosis.Model.HealthItem;
import com.tallevo.health.Diagnosis.Model.HealthSymptomSelector;
import com.tallevo.health.other.BaseHealthFragment;
import com.tallevo.health.other.SelectedIssues;
import com.tallevo.health.other.callbacks.ItemClickListener;
import com.tallevo.health.other.symptoms.BodyParts;
import com.tallevo.health.other.symptoms.HealthData;
import com.tallevo.health.other.symptoms.SubBodyParts;
import com.tallevo.health.reasonToVisit.bottomSheet.ReasonToVisitBottomSheet;
import com.tallevo.health.selectedSymptoms.SelectedSymptomsFragment;
import com.tallevo.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ReasonToVisitFragment extends BaseHealthFragment implements ItemClickListener<HealthItem>, SearchView.OnQueryTextListener {
    private static final String TAG = "ReasonToVisitFragment";

    private SwipeRefreshLayout srlRoot;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.ivChest)
    ImageView ivChest;
    @BindView(R.id.ivLegs)
    ImageView ivLegs;
    @BindView(R.id.ivLower)
    ImageView ivLower;
    @BindView(R.id.ivLeftHand)
    ImageView ivLeftHand;
    @BindView(R.id.ivRightHand)
    ImageView ivRightHand;
    @BindView(R.id.rlBodyAvatar)
    RelativeLayout rlBodyAvatar;
    @BindView(R.id.svSymptoms)
    SearchView svSymptoms;
    @BindView(R.id.seachViewList)
    ListView listView;
    private Context context;
    private ReasonToVisitHelper helper;
    /**
     * Body locations from the last load; the loaded list replaces this reference rather than being
     * copied into it.
     */
    List<HealthItem> healthItems = new ArrayList<>();
    /**
     * Backing list of the current search adapter, cleared and refilled on every query change.
     */
    List<HealthItem> searchableSymptoms = new ArrayList<>();
    /**
     * Full issue list used as the search source; it stays empty until loadBodyParts finishes, so
     * earlier searches match nothing.
     */
    List<HealthItem> allSymptoms = new ArrayList<>();
    /**
     * Location id picked by the last avatar tap; while it is -1 no location is matched, so
     * onItemClick receives null and does nothing.
     */
    private int bodyPartsId = -1;
    private int bodyPart = R.drawable.ic_user_avatar;

    public static ReasonToVisitFragment newInstance() {
        Bundle args = new Bundle();
        ReasonToVisitFragment fragment = new ReasonToVisitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@Nonnull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the shared selection so each new visit to this screen starts with no chosen
        // symptoms.
        SelectedIssues.getInstance().getSelectedIds().clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_reason_to_visit, container, false);
        ButterKnife.bind(this, rootView);
        svSymptoms.setOnQueryTextListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srlRoot = view.findViewById(R.id.srlRoot);
        // The highlight images start hidden and are only shown briefly by
        // visibleItemFromHalfSeconds.
        Utils.viewInvisible(ivChest, ivHead, ivLeftHand, ivLegs, ivLower, ivRightHand);
        helper = new ReasonToVisitHelper();
        loadBodyParts();
    }

    private synchronized void loadBodyParts() {
        showLoading();
        // Both client calls run off the main thread, and the fields are updated only inside
        // mainExecutor so lists read by the UI are not changed from the background thread.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            try {
                DiagnosisClient diagnosisClient = DiagnosisClient.getInstance();
                List<HealthItem> issues = diagnosisClient.loadIssues();
                List<HealthItem> locations = diagnosisClient.loadBodyLocations();
                mainExecutor.execute(() -> {
                    allSymptoms.clear();
                    allSymptoms.addAll(issues);
                    healthItems = locations;
                    addBodyPartToMainData();
                    hideLoading();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void addBodyPartToMainData() {
        // Appends one BodyParts per location with no duplicate check, so running this again adds
        // the locations a second time.
        for (HealthItem healthItem : healthItems) {
            HealthData.get().parts.add(new BodyParts(healthItem.ID, healthItem.Name));
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeLayout() {
        return srlRoot;
    }

    @Override
    public void onItemClick(HealthItem item) {
        // The 500 ms delay is the same as the highlight flash, so the flash ends around when the
        // next step begins. The null check runs inside the delayed task, so a tap with no matched
        // location does nothing.
        new Handler().postDelayed(() -> {
            if (item == null) {
                return;
            }
            boolean isDataAlreadyCached = false;
            List<SubBodyParts> subBodyParts = new ArrayList<>();
            // Only the first part with this ID whose sub-list is non-null and non-empty counts as
            // cached. A matching part with an empty list falls through to a fresh fetch.
            for (BodyParts parts : HealthData.get().parts) {
                if (parts.ID == item.ID && parts.subBodyParts != null && parts.subBodyParts.size() > 0) {
                    isDataAlreadyCached = true;
                    subBodyParts.addAll(parts.subBodyParts);
                    break;
                }
            }
            if (!isDataAlreadyCached) {
                showLoading();
                DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
                    List<HealthItem> healthItems = DiagnosisClient.getInstance().loadBodySubLocations(item.ID);
                    // The helper receives mainExecutor and reports the sub-locations through the
                    // listener. Loading is hidden only on success before the sheet opens.
                    helper.addData(item, healthItems, mainExecutor, new StatusListener<List<SubBodyParts>>() {
                        @Override
                        public void onSuccess(List<SubBodyParts> object) {
                            hideLoading();
                            moveToNext(item, object);
                        }
                    });
                });
            } else {
                moveToNext(item, subBodyParts);
            }
        }, 500);

    }


    final void moveToNext(HealthItem item, List<SubBodyParts> parts) {
        // Posted to mainExecutor because this is reached both from the delayed handler and from
        // the helper callback.
        mainExecutor.execute(() -> {
            try {
                // When the sheet reports success, the selected-symptoms fragment is opened. Any
                // exception while creating or showing the sheet is only printed.
                ReasonToVisitBottomSheet.newInstance(item, parts, new StatusListener<Void>() {
                    @Override
                    public void onSuccess(Void object) {
                        executeFragment(SelectedSymptomsFragment.newInstance(), SelectedSymptomsFragment.class.getSimpleName());
                    }
                }).show(getChildFragmentManager(), ReasonToVisitBottomSheet.class.getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @OnClick({R.id.ivHeadWhite, R.id.ivChestWhite, R.id.ivLegsWhite, R.id.ivLowerWhite, R.id.ivLeftHandWhite, R.id.ivRightHandWhite, R.id.llSkinJoin})
    public void onViewClicked(View view) {
        // Each white overlay sets a highlight image, drawable and location id. For example,
        // tapping the head gives bodyPart male_head_white and bodyPartsId 6, and the loop below
        // then looks for the location with ID 6. Skin sets id 17 and layer_4 without showing a
        // highlight. An unmatched id keeps the values from the previous tap.
        switch (view.getId()) {
            case R.id.ivHeadWhite:
                setData(ivHead, R.drawable.male_head_white, 6);
                break;
            case R.id.ivChestWhite:
                setData(ivChest, R.drawable.male_chest_white, 15);
                break;
            case R.id.ivLegsWhite:
                setData(ivLegs, R.drawable.male_legs_white, 10);
                break;
            case R.id.ivLowerWhite:
                setData(ivLower, R.drawable.male_lower_white, 16);
                break;
            case R.id.ivLeftHandWhite:
                visibleItemFromHalfSeconds(ivRightHand);
                setData(ivLeftHand, R.drawable.male_left_hand_white, 7);
                break;
            case R.id.ivRightHandWhite:
                visibleItemFromHalfSeconds(ivRightHand);
                setData(ivLeftHand, R.drawable.male_right_hand_white, 7);
                break;
            case R.id.llSkinJoin:
                bodyPartsId = 17;
                bodyPart = R.drawable.layer_4;
                break;
            default:
                break;
        }

        // The chosen drawable goes to shared HealthData before the location lookup, so it is
        // stored even when no location matches.
        HealthData.get().selectedBodyPart = bodyPart;

        HealthItem healthItem = null;
        for (HealthItem item : healthItems) {
            if (item.ID == bodyPartsId) {
                healthItem = item;
                break;
            }
        }
        onItemClick(healthItem);
    }

    private void setData(ImageView iv, int bodyPartRes, int btnId) {
        // The flash only happens when the view is currently invisible, so repeated fast taps
        // schedule no extra hides.
        visibleItemFromHalfSeconds(iv);
        this.bodyPart = bodyPartRes;
        this.bodyPartsId = btnId;
    }

    private void visibleItemFromHalfSeconds(ImageView imageView) {
        if (!Utils.isVisible(imageView)) {
            Utils.viewVisible(imageView);
            // The null check guards only postDelayed; Utils handles visibility on its own.
            if (imageView != null)
                imageView.postDelayed(() -> Utils.viewInvisile(imageView), 500);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchSymptoms(query);
        // Returning false lets SearchView keep its default handling, and each keystroke re-filters
        // through onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchSymptoms(newText);
        return false;
    }

    private void searchSymptoms(String query) {
        searchableSymptoms.clear();
        // An empty or null query hides the results and brings back the avatar.
        if (TextUtils.isEmpty(query)) {
            Utils.viewGone(listView);
            Utils.viewVisible(rlBodyAvatar);
        } else {
            for (HealthItem item : allSymptoms) {
                // Case-insensitive substring match on the name: a query of "HEAD" matches
                // "Headache".
                if (item.Name.toLowerCase().contains(query.toLowerCase())) {
                    searchableSymptoms.add(item);
                }
            }
            Utils.viewVisible(listView);
            Utils.viewInvisile(rlBodyAvatar);
            // A new adapter is built on each call, showing HealthItem.toString() for each entry.
            ArrayAdapter<HealthItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, searchableSymptoms);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // The position indexes searchableSymptoms directly because that list backs the
                // adapter.
                HealthItem item = searchableSymptoms.get(position);
                // Adds to the same shared selection that onCreate cleared, then opens the
                // selected-symptoms screen.
                SelectedIssues.getInstance().getSelectedIds().add(new HealthSymptomSelector(item.ID, item.Name));
                executeFragment(SelectedSymptomsFragment.newInstance(), SelectedSymptomsFragment.class.getSimpleName());
            });
        }
    }

    @OnClick(R.id.ivBack)
    public void onBack() {
        onBackPressed();
    }
}
