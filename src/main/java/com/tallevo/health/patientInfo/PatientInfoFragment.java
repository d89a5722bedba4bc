/*
 * Collects the stored user's own gender and date of birth, and shows that user's name read-only.
 * Gender taps set HealthData's gender and status and record in shared preferences that a choice
 * was made. The date picker saves the birth year to preferences and HealthData. Next requires a
 * gender, then a date, toasting the first one missing, and then pushes ReasonToVisitFragment onto
 * the back stack.
 */
package com.tallevo.health.patientInfo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tallevo.R;
import com.tallevo.health.Diagnosis.Model.Gender;
import com.tallevo.health.Diagnosis.Model.SelectorStatus;
import com.tallevo.health.HealthActivity;
import com.tallevo.health.other.BaseHealthFragment;
import com.tallevo.health.other.symptoms.HealthData;
import com.tallevo.health.reasonToVisit.ReasonToVisitFragment;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;

public class PatientInfoFragment extends BaseHealthFragment {
    @BindView(R.id.ivFemale)
    ImageView ivFemale;
    @BindView(R.id.ivMale)
    ImageView ivMale;
    @BindView(R.id.tvDob)
    TextView tvDOB;
    private Context context;
    private boolean genderSelected = false;
    private boolean isDateSelected = false;


    /**
     * The arguments bundle is empty and nothing is read back from it.
     */
    public static PatientInfoFragment newInstance() {
        Bundle bundle = new Bundle();
        PatientInfoFragment fragment = new PatientInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@Nonnull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_information, container, false);
        ButterKnife.bind(this, view);
        TextView tvName = view.findViewById(R.id.tvName);
        // getQbUser() must return a stored user, since getFullName is called on it directly.
        tvName.setText(SharedPrefsHelper.getInstance().getQbUser().getFullName());
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.ivBack, R.id.ivMale, R.id.ivFemale, R.id.ivCalender, R.id.tvNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                ((HealthActivity) context).onBackPressed();
                break;
            case R.id.ivFemale:
                genderSelected = true;
                // Saves true under "myGender" for either gender, so the key records only that a
                // choice was made, not which one.
                SharedPrefsHelper.getInstance().save("myGender", true);
                HealthData.get().GENDER = Gender.Female;
                // Own info always uses the adult statuses Woman or Man, unlike the other-patient
                // screen, which can store child statuses.
                HealthData.get().selectorStatus = SelectorStatus.Woman;
                ivMale.setImageResource(R.drawable.ic_male_unselected);
                ivFemale.setImageResource(R.drawable.ic_female_selected);
                break;
            case R.id.ivMale:
                genderSelected = true;
                SharedPrefsHelper.getInstance().save("myGender", true);
                HealthData.get().GENDER = Gender.Male;
                HealthData.get().selectorStatus = SelectorStatus.Man;
                ivMale.setImageResource(R.drawable.ic_male_selected);
                ivFemale.setImageResource(R.drawable.ic_female_unselected);
                break;
            case R.id.ivCalender:
                selectDOB();
                break;
            case R.id.tvNext:
                // Gender is checked before the date, and there is no name check because the name
                // comes from the stored user.
                if (!genderSelected)
                    Toaster.shortToast(R.string.please_select_a_gender);
                else if (!isDateSelected)
                    Toaster.shortToast(R.string.please_select_date_of_birth);
                else
                    executeFragment(ReasonToVisitFragment.newInstance(),
                            ReasonToVisitFragment.class.getSimpleName());
                break;
        }
    }

    /**
     * select date of birth for users
     */
    private void selectDOB() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The latest allowed date is now, with no earliest bound, so any past date up to today is
        // accepted.
        long mMaxDate = calendar.getTime().getTime();
        DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), (view, year, month, dayOfMonth) -> {
            Calendar mNewDate = Calendar.getInstance();
            mNewDate.set(Calendar.YEAR, year);
            mNewDate.set(Calendar.MONTH, month);
            mNewDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Only the year is persisted, under "yearOfBirth", and copied into HealthData; the
            // month and day are only displayed.
            SharedPrefsHelper.getInstance().save("yearOfBirth", year);
            HealthData.get().YEAR = year;
            // Uses the device locale, so month abbreviations follow the user's language.
            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            tvDOB.setText(String.format("%s", dateFormat.format(mNewDate.getTime())));
            isDateSelected = true;
        }, mYear, mMonth, mDay);
        mDatePicker.getDatePicker().setMaxDate(mMaxDate);
        mDatePicker.show();
    }

    @Override
    public SwipeRefreshLayout getSwipeLayout() {
        // Returns null, so the inherited loading helpers are no-ops.
        return null;
    }
}
