/*
 * Collects details for a patient other than the user, as either an elder or a child chosen by the
 * newInstance argument. Gender taps and the date picker write straight into the shared HealthData
 * and set local flags. Continue checks the name, gender, date and terms checkbox in that order and
 * toasts the first one missing. Only when all pass does it push ReasonToVisitFragment. The patient
 * type read in onCreateView decides both the status stored per gender and the date range the
 * picker allows.
 */
package com.tallevo.health.patientInfo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.tallevo.quickBlox.helpers.Toaster;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;

public class OtherPatientInfoFragment extends BaseHealthFragment {
    /**
     * Bundle key for the patient type; only CHILD is tested, and every other value is treated as
     * an adult.
     */
    private static final String PATIENT_TYPE = "patient_type";
    public static final int ELDER = 1;
    public static final int CHILD = 2;
    private int SELECTION_TYPE;
    @BindView(R.id.ivFemale)
    ImageView ivFemale;
    @BindView(R.id.ivMale)
    ImageView ivMale;
    @BindView(R.id.tvDob)
    TextView tvDOB;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.cbConditions)
    CheckBox cbConditions;
    private Context context;
    /**
     * Flags are set by the picker and the gender taps and are never cleared, so once set they keep
     * passing validation.
     */
    private boolean isDateSelected = false;
    private boolean isGenderSelected = false;
    private boolean isNameEntered = false;


    public static OtherPatientInfoFragment newInstance(int patientType) {
        Bundle bundle = new Bundle();
        bundle.putInt(PATIENT_TYPE, patientType);
        OtherPatientInfoFragment fragment = new OtherPatientInfoFragment();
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
        View view = inflater.inflate(R.layout.fragment_child_patient_information, container, false);
        ButterKnife.bind(this, view);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        SELECTION_TYPE = getArguments().getInt(PATIENT_TYPE);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.ivBack, R.id.ivFemale, R.id.ivMale, R.id.ivCalender, R.id.tvContinue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                ((HealthActivity) context).onBackPressed();
                break;
            case R.id.ivFemale:
                setDetails(Gender.Female, SelectorStatus.Girl, SelectorStatus.Woman, R.drawable.ic_male_unselected, R.drawable.ic_female_selected);
                break;
            case R.id.ivMale:
                setDetails(Gender.Male, SelectorStatus.Boy, SelectorStatus.Man, R.drawable.ic_male_selected, R.drawable.ic_female_unselected);
                break;
            case R.id.ivCalender:
                selectDOB();
                break;
            case R.id.tvContinue:
                validateAndProcess();
                break;
        }
    }

    /**
     * Stores the gender and picks childStatus only when SELECTION_TYPE is CHILD, otherwise
     * adultStatus, so ELDER becomes Woman or Man. The drawable goes on the male icon and drawable2
     * on the female icon.
     */
    private void setDetails(Gender gender, SelectorStatus childStatus, SelectorStatus adultStatus, int drawable, int drawable2) {
        isGenderSelected = true;
        HealthData.get().GENDER = gender;
        HealthData.get().selectorStatus = SELECTION_TYPE != CHILD ? adultStatus : childStatus;
        ivMale.setImageResource(drawable);
        ivFemale.setImageResource(drawable2);
    }

    private void validateAndProcess() {
        // Stops at the first failure, so a blank name with no gender reports only the name; trim()
        // makes a whitespace-only name count as empty.
        if (TextUtils.isEmpty(etName.getText().toString().trim()))
            Toaster.shortToast(R.string.name_mandatory);
        else if (!isGenderSelected)
            Toaster.shortToast(R.string.please_select_a_gender);
        else if (!isDateSelected)
            Toaster.shortToast(R.string.please_select_date_of_birth);
        else if (!cbConditions.isChecked())
            Toaster.shortToast(R.string.please_accept_terms_conditions);
        else
            executeFragment(ReasonToVisitFragment.newInstance(),
                    ReasonToVisitFragment.class.getSimpleName());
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
        long mMaxDate = 0;
        long mMinDate = 0;
        // A child may pick from the same day 18 years ago up to today. Otherwise the latest
        // allowed date is that day 18 years ago, with no earliest bound.
        if (SELECTION_TYPE == CHILD) {
            mMaxDate = calendar.getTime().getTime();
            calendar.add(Calendar.YEAR, -18);
            mMinDate = calendar.getTime().getTime();
        } else {
            calendar.add(Calendar.YEAR, -18);
            mMaxDate = calendar.getTime().getTime();
        }
        // The listener stores only the year in HealthData and shows the full date as dd-MMM-yyyy
        // in the device locale; the picker is opened with today's date passed as its initial
        // value.
        DatePickerDialog mDatePicker = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar mNewDate = Calendar.getInstance();
            mNewDate.set(Calendar.YEAR, year);
            mNewDate.set(Calendar.MONTH, month);
            mNewDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            HealthData.get().YEAR = year;
            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            tvDOB.setText(String.format("%s", dateFormat.format(mNewDate.getTime())));
            isDateSelected = true;
        }, mYear, mMonth, mDay);
        mDatePicker.getDatePicker().setMaxDate(mMaxDate);
        if (SELECTION_TYPE == CHILD)
            mDatePicker.getDatePicker().setMinDate(mMinDate);
        mDatePicker.show();
    }

    @Override
    public SwipeRefreshLayout getSwipeLayout() {
        // No refresh layout here, so the inherited loading helpers do nothing.
        return null;
    }
}
