/*
 * Shows the signed-in user's name and picture and lets them choose who a health visit is for,
 * moving to the next screen through executeFragment. Clicks arrive through one ButterKnife handler
 * bound in onCreateView. For the user's own card, a DiagnosisClient is created with a listener
 * whose success callback hides the loading indicator and opens the next fragment. The context
 * saved in onAttach is used to go back, so the host must be a HealthActivity.
 */
package com.tallevo.health.whoVisit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.health.Diagnosis.Client.DiagnosisClient;
import com.tallevo.health.HealthActivity;
import com.tallevo.health.other.BaseHealthFragment;
import com.tallevo.health.patientInfo.OtherPatientInfoFragment;
import com.tallevo.health.patientInfo.PatientInfoFragment;
import com.tallevo.health.reasonToVisit.ReasonToVisitFragment;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import javax.annotation.Nonnull;

public class WhoVisitFragment extends BaseHealthFragment {

    @BindView(R.id.ivUserImage)
    ImageView ivUserImage;
    @BindView(R.id.tvUsername)
    AppCompatTextView tvUserName;
    @BindView(R.id.swlRefresh)
    SwipeRefreshLayout swlRefresh;
    /**
     * Set in onAttach and later cast to HealthActivity for the back button, so it is only valid
     * while attached.
     */
    private Context context;
    /**
     * Replaced on every user-card click; it holds the client from the latest click.
     */
    private DiagnosisClient diagnosisClient;

    public static WhoVisitFragment newInstance() {
        Bundle args = new Bundle();
        WhoVisitFragment fragment = new WhoVisitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@Nonnull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.fragment_who_visit, container, false);
        // Binding must run before the views below are used, and it also wires the click handler.
        ButterKnife.bind(this, vRoot);

        // Name and picture are read once per view creation, so later profile changes show only
        // when the view is rebuilt.
        tvUserName.setText(SharedPrefsHelper.getInstance().getQbUser().getFullName());
        Picasso.get().load(Cons.myPicUrl()).into(ivUserImage);

        return vRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.tvSomeoneElse2, R.id.cvUser, R.id.vMyChild, R.id.vParents, R.id.tvSomeoneElse, R.id.ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                ((HealthActivity) context).onBackPressed();
                break;
            case R.id.cvUser:
                try {
                    showLoading();
                    // The target is chosen at click time from stored prefs: a missing year of
                    // birth (default 0) or a false myGender flag opens PatientInfoFragment. For
                    // example, year 1990 with myGender true opens ReasonToVisitFragment.
                    if (SharedPrefsHelper.getInstance().get("yearOfBirth", 0) == 0 || !SharedPrefsHelper.getInstance().get("myGender", false)) {
                        diagnosisClient = DiagnosisClient.newInstance(new StatusListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                hideLoading();
                                executeFragment(PatientInfoFragment.newInstance(), PatientInfoFragment.class.getSimpleName());
                            }
                        });
                    } else {
                        diagnosisClient = DiagnosisClient.newInstance(new StatusListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                hideLoading();
                                executeFragment(ReasonToVisitFragment.newInstance(), ReasonToVisitFragment.class.getSimpleName());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.vParents:
                // Parents and child share one fragment and differ only by the argument, 1 here and
                // 2 below.
                executeFragment(OtherPatientInfoFragment.newInstance(1), OtherPatientInfoFragment.class.getSimpleName());
                break;
            case R.id.vMyChild:
                executeFragment(OtherPatientInfoFragment.newInstance(2), OtherPatientInfoFragment.class.getSimpleName());
                break;
        }
    }

    /**
     * Hands the base class the bound refresh layout, which stays null until onCreateView has bound
     * it.
     */
    @Override
    protected SwipeRefreshLayout getSwipeLayout() {
        return swlRefresh;
    }
}
