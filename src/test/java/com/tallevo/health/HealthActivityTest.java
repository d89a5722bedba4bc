package com.tallevo.health;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.AttachTestSupport;
import com.tallevo.R;
import com.tallevo.health.Diagnosis.Model.Gender;
import com.tallevo.health.other.symptoms.HealthData;
import com.tallevo.health.patientInfo.OtherPatientInfoFragment;
import com.tallevo.health.patientInfo.PatientInfoFragment;
import com.tallevo.health.possibleDiagnosis.PossibleDiaganosisFragment;
import com.tallevo.health.reasonToVisit.ReasonToVisitFragment;
import com.tallevo.health.reasonToVisit.bottomSheet.ReasonToVisitBottomSheet;
import com.tallevo.health.selectedSymptoms.SelectedSymptomsFragment;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest {

    private HealthActivity activity;

    @Before
    public void setUp() throws Exception {
        useStandIns();
        QBUser me = new QBUser();
        me.setFullName("Ann Example");
        SharedPrefsHelper.getInstance().saveQbUser(me);
        activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        idle();
    }

    @Test
    public void meThenTwoSearchedSymptomsListTheIssueWithBothFirst() {
        openReasonToVisitForMe();
        pickFromSearch("Headache");
        click(R.id.tvAddSymptom);
        pickFromSearch("Nausea");
        assertEquals(2, ((ListView) top().getView().findViewById(R.id.lvSymptoms)).getCount());

        click(R.id.tvCheckDiagnosis);
        waitFor(() -> top() instanceof PossibleDiaganosisFragment);
        RecyclerView rvList = top().getView().findViewById(R.id.rvList);
        RecyclerView.Adapter adapter = rvList.getAdapter();
        assertEquals(4, adapter.getItemCount());
        RecyclerView.ViewHolder first = adapter.createViewHolder(rvList, 0);
        adapter.bindViewHolder(first, 0);
        assertEquals("Migraine", ((TextView) first.itemView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Neurology\n", ((TextView) first.itemView.findViewById(R.id.items)).getText().toString());

        activity.onBackPressed();
        idle();
        assertTrue(top() instanceof SelectedSymptomsFragment);
    }

    @Test
    public void parentWithGenderAndBirthDateGoesToReasonToVisit() {
        click(R.id.vParents);
        ((EditText) top().getView().findViewById(R.id.etName)).setText("Bob Example");
        click(R.id.ivFemale);
        pickBirthDate(1950);
        ((CheckBox) top().getView().findViewById(R.id.cbConditions)).setChecked(true);
        click(R.id.tvContinue);

        assertTrue(top() instanceof ReasonToVisitFragment);
        assertEquals(Gender.Female, HealthData.get().GENDER);
        assertEquals(1950, HealthData.get().YEAR);
    }

    @Test
    public void childWithEmptyNameIsRefused() {
        click(R.id.vMyChild);
        click(R.id.ivMale);
        pickBirthDate(Calendar.getInstance().get(Calendar.YEAR) - 6);
        ((CheckBox) top().getView().findViewById(R.id.cbConditions)).setChecked(true);
        click(R.id.tvContinue);

        assertTrue(top() instanceof OtherPatientInfoFragment);
        assertEquals(activity.getString(R.string.name_mandatory), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bodyAreaOffersItsSubAreasAndTheirSymptoms() {
        Fragment reason = openReasonToVisitForMe();
        click(R.id.ivHeadWhite);
        waitFor(() -> reason.getChildFragmentManager().findFragmentByTag(ReasonToVisitBottomSheet.class.getSimpleName()) != null);
        ReasonToVisitBottomSheet sheet = (ReasonToVisitBottomSheet) reason.getChildFragmentManager().findFragmentByTag(ReasonToVisitBottomSheet.class.getSimpleName());
        ViewGroup offered = sheet.getView().findViewById(R.id.llSubLocations);
        List<String> texts = new ArrayList<>();
        CheckBox redEye = null;
        for (int i = 0; i < offered.getChildCount(); i++) {
            TextView item = (TextView) offered.getChildAt(i);
            texts.add((item instanceof CheckBox ? "[] " : "") + item.getText());
            if (item.getText().toString().equals("Red eye")) {
                redEye = (CheckBox) item;
            }
        }
        assertEquals("[Head, [] Headache, [] Runny nose, [] Dizziness, Eyes, [] Red eye, [] Itching eyes, Throat, [] Sore throat, [] Cough]",
                texts.toString());

        redEye.setChecked(true);
        sheet.getView().findViewById(R.id.tvDone).performClick();
        idle();
        assertTrue(top() instanceof SelectedSymptomsFragment);
        assertEquals("Red eye", ((ListView) top().getView().findViewById(R.id.lvSymptoms)).getItemAtPosition(0).toString());
    }

    // the user searches his symptom in lower case and is offered it as the checker writes it
    @Test
    public void aLowerCaseSearchListsTheCapitalizedSymptom() {
        openReasonToVisitForMe();
        ((SearchView) top().getView().findViewById(R.id.svSymptoms)).setQuery("headache", false);
        ListView list = top().getView().findViewById(R.id.seachViewList);
        assertEquals(1, list.getCount());
        assertEquals("Headache", list.getItemAtPosition(0).toString());
    }

    // a signed-up user opens the symptom checker from the dashboard's Profile tab and reaches its diagnoses
    @Test
    public void theProfileTabOpensTheSymptomCheckerWhichReachesItsDiagnoses() throws Exception {
        AttachTestSupport.signUpBoth();
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) dashboard.get().findViewById(R.id.bottom_tab_layout)).getChildAt(3).performClick();
        idle();
        dashboard.get().findViewById(R.id.rl_symptom_checker).performClick();
        Intent opened = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(HealthActivity.class.getName(), opened.getComponent().getClassName());

        activity = Robolectric.buildActivity(HealthActivity.class, opened).setup().get();
        openReasonToVisitForMe();
        pickFromSearch("Headache");
        click(R.id.tvCheckDiagnosis);
        waitFor(() -> top() instanceof PossibleDiaganosisFragment);
        assertTrue(((RecyclerView) top().getView().findViewById(R.id.rvList)).getAdapter().getItemCount() > 0);
        dashboard.pause().stop().destroy();
    }

    private Fragment openReasonToVisitForMe() {
        click(R.id.cvUser);
        waitFor(() -> top() instanceof PatientInfoFragment);
        click(R.id.ivMale);
        pickBirthDate(1993);
        click(R.id.tvNext);
        waitFor(() -> top() instanceof ReasonToVisitFragment && !HealthData.get().parts.isEmpty()
                && !((SwipeRefreshLayout) top().getView().findViewById(R.id.srlRoot)).isRefreshing());
        return top();
    }

    private void pickFromSearch(String query) {
        ((SearchView) top().getView().findViewById(R.id.svSymptoms)).setQuery(query, false);
        ListView list = top().getView().findViewById(R.id.seachViewList);
        assertEquals(query, list.getItemAtPosition(0).toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertTrue(top() instanceof SelectedSymptomsFragment);
    }

    private void pickBirthDate(int year) {
        click(R.id.ivCalender);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, Calendar.JANUARY, 15);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flRoot);
    }

    private void click(int id) {
        View view = top().getView().findViewById(id);
        view.performClick();
        idle();
    }
}
