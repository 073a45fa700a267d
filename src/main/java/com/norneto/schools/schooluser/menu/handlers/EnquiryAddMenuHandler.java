/*
 * Builds the "Add Enquiry" form screen, checks the required inputs when Save is tapped, and sends
 * a new enquiry to the server. The nested fragment inflates the layout, attaches choice dialogs,
 * date pickers and an email autocomplete, and creates a GetClassesResponseHandler that holds the
 * chosen school year and class. The save click builds an EnquiryRestForm from the field texts and
 * the handler's selection, then posts it through SchoolUserRESTClient. SaveEnquiryResponseHandler
 * receives the reply and either shows an error or, on success, selects the saved school year and
 * opens the enquiries page for the saved status.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.CommunicationMedium;
import com.norneto.schools.framework.adapter.CustomFilterAdapter;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.EnquiryRestForm;
import com.norneto.schools.schooluser.modal.EnquiryStatus;
import com.norneto.schools.schooluser.modal.SchoolYear;
import com.norneto.schools.schooluser.response.GetClassesResponseHandler;

import org.apache.http.Header;

/**
 * The menu framework obtains this screen's fragment through getHandlerFragment; the constructor
 * only forwards its arguments to AbstractMenuHandler.
 */
public class EnquiryAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public EnquiryAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A new fragment is returned on each call, so no field values carry over between visits to
        // the page.
        return new EnquiryAddFragment();
    }

    public static class EnquiryAddFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_enquiry, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Enquiry");
            // These nine labels are the ones marked mandatory, but the click handler below checks
            // only student name, parent name, parent mobile and class, and sends the other fields
            // as parsed.
            mandatoryFields(view, new int[]{R.id.enquiryDateLabel, R.id.studentNameLabel, R.id.genderLabel,
                    R.id.dateOfBirthLabel, R.id.schoolYearLabel, R.id.registeredClassLabel,
                    R.id.fatherNameLabel, R.id.fatherMobileLabel, R.id.enquiryStatusLabel});
            final EditText howDidYouKnow = (EditText) view.findViewById(R.id.howDidYouKnow);
            // The choices come from CommunicationMedium.asArray(), and CommunicationMedium.OTHERS
            // is the value passed as the third argument; on save the field text is turned back
            // into an enum with CommunicationMedium.parse.
            setupSingleChoiceDialog(howDidYouKnow, "How did you know about us ?", CommunicationMedium.OTHERS.toString(), CommunicationMedium.asArray());
            final EditText studentName = (EditText) view.findViewById(R.id.studentName);
            final EditText addressLine1 = (EditText) view.findViewById(R.id.addressLine1);
            final EditText enquiryNote = (EditText) view.findViewById(R.id.enquiryNote);
            final EditText schoolYear = (EditText) view.findViewById(R.id.schoolYear);
            final EditText registeredClass = (EditText) view.findViewById(R.id.registeredClass);
            final EditText fatherName = (EditText) view.findViewById(R.id.fatherName);
            final AutoCompleteTextView fatherEmail = (AutoCompleteTextView) view.findViewById(R.id.fatherEmail);
            final EditText fatherMobile = (EditText) view.findViewById(R.id.fatherMobile);
            // The parent email field suggests entries from COMMON_EMAIL_DOMAINS through a
            // CustomFilterAdapter with the stock one-line list item layout.
            fatherEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1 , COMMON_EMAIL_DOMAINS));
            final EditText gender = (EditText) view.findViewById(R.id.gender);
            setupSingleChoiceDialog(gender, "Select Gender", Gender.MALE.toString(), Gender.asArray());
            // The handler is wired to the school year and class fields, and passing null for both
            // ids means nothing is preselected. It is declared final because the save listener
            // reads getClassId, getSchoolYearId and getSchoolYear from it at click time, not at
            // creation time.
            final GetClassesResponseHandler classesResponseHandler = new GetClassesResponseHandler(getFragmentManager(), this,
                    view, schoolYear, registeredClass, reload).setupSchoolYears(null, null);

            final EditText dob = (EditText) view.findViewById(R.id.dateOfBirth);
            dob.setOnClickListener(new DatePicker(getFragmentManager(), dob));

            final EditText enquiryDate = (EditText) view.findViewById(R.id.enquiryDate);
            enquiryDate.setOnClickListener(new DatePicker(getFragmentManager(), enquiryDate));

            final EditText followupDate = (EditText) view.findViewById(R.id.followupDate);
            // The follow-up date uses the longer DatePicker constructor with its own dialog title;
            // its label is not in the mandatory list.
            followupDate.setOnClickListener(new DatePicker(getFragmentManager(), followupDate, null, "Select Follow up Date", null));

            final EditText enquiryStatus = (EditText) view.findViewById(R.id.enquiryStatus);
            setupSingleChoiceDialog(enquiryStatus, "Select Status", EnquiryStatus.OPEN.toString(), EnquiryStatus.asArray());

            Button saveStudent = (Button) view.findViewById(R.id.saveStudent);
            // Validation stops at the first failing check and sends nothing. For example, a filled
            // student name with an empty parent name clears the student name error, marks the
            // parent name field and returns before the mobile is read.
            saveStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String studentNameText = studentName.getText().toString();
                    if(StringUtil.hasNoText(studentNameText)) {
                        setError(studentName, "Student name is required!");
                        return;
                    } else {
                        clearError(studentName);
                    }
                    String fatherNameText = fatherName.getText().toString();
                    String fatherMobileText = fatherMobile.getText().toString();

                    if(StringUtil.hasNoText(fatherNameText)) {
                        setError(fatherName, "Parent name is required!");
                        return;
                    } else {
                        clearError(fatherName);
                    }
                    if(StringUtil.hasNoText(fatherMobileText)) {
                        setError(fatherMobile, "Parent mobile is required!");
                        return;
                    } else {
                        clearError(fatherMobile);
                    }
                    // Because the empty case has already returned, this check only fails on a
                    // non-empty mobile that CommonUtil.isValidMobile rejects.
                    if (StringUtil.hasText(fatherMobileText) && !CommonUtil.isValidMobile(fatherMobileText)) {
                        setError(fatherMobile, "Parent mobile is invalid!");
                        return;
                    } else {
                        clearError(fatherMobile);
                    }
                    // The class is taken from the classes handler's selection, not from the text
                    // of the registeredClass field, so typed text without a selection still counts
                    // as missing.
                    if(classesResponseHandler.getClassId() == null) {
                        setError(registeredClass, "Enquiry class is required!");
                        return;
                    } else {
                        clearError(registeredClass);
                    }

                    // A new form is built on each tap, so a second tap after a failed save sends
                    // the current field values again.
                    EnquiryRestForm form = new EnquiryRestForm();
                    form.setSchoolYearId(classesResponseHandler.getSchoolYearId());
                    form.setEnquiryDate(AppContext.parseInputDate(enquiryDate.getText().toString()));
                    form.setEnquiryStatus(EnquiryStatus.parse(enquiryStatus.getText().toString()));
                    form.setStudentName(studentNameText);
                    form.setGender(Gender.parse(gender.getText().toString()));
                    form.setDateOfBirth(AppContext.parseInputDate(dob.getText().toString()));
                    form.setAddressLine1(addressLine1.getText().toString());
                    form.setEnquiryClassId(classesResponseHandler.getClassId());
                    form.setFatherName(fatherNameText);
                    form.setFatherEmail(fatherEmail.getText().toString());
                    form.setFatherMobile(fatherMobileText);
                    form.setHowDidYouKnowMedium(CommunicationMedium.parse(howDidYouKnow.getText().toString()));
                    // Unlike the enquiry date and date of birth, the follow-up date is parsed with
                    // the two-argument overload and null as the second argument.
                    form.setNextFollowupDate(AppContext.parseInputDate(followupDate.getText().toString(), null));
                    form.setEnquiryNote(enquiryNote.getText().toString());

                    // The school year and status are read at click time and handed to the response
                    // handler, so it navigates to the values that were sent, not to later changes
                    // in the form.
                    SchoolUserRESTClient.getInstance().saveEnquiry(form, new SaveEnquiryResponseHandler(EnquiryAddFragment.this, view,
                                                                                    classesResponseHandler.getSchoolYear(), form.getEnquiryStatus()));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            // Clearing the menu leaves this page with no options-menu items.
            menu.clear();
        }
    }

    /**
     * Holds the school year and enquiry status captured when the save request was made; the base
     * class receives the fragment and view along with the SimpleResponse type.
     */
    private static class SaveEnquiryResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private String defaultError = "Unable to save Enquiry. Check Network and try again !!";
        private SchoolYear schoolYear;
        private EnquiryStatus enquiryStatus;

        private SaveEnquiryResponseHandler(MenuFragment menuFragment, View view, SchoolYear schoolYear, EnquiryStatus enquiryStatus) {
            super(SimpleResponse.class, menuFragment, view);
            this.schoolYear = schoolYear;
            this.enquiryStatus = enquiryStatus;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
            // A missing body or one whose isSuccess is false both count as a failed save, and
            // showError receives the response and the default message.
            if(simpleResponse == null || !simpleResponse.isSuccess()) {
                showError(simpleResponse, defaultError);
            } else {
                AppContext.longTermPopup(simpleResponse.getMessage());
                // The selected year is set before showPage, so the enquiries page opens under the
                // year of the saved enquiry and gets the status's string form as its argument.
                AppContext.setSelectedYear(schoolYear);
                AppContext.showPage(EnquiriesMenuHandler.class, enquiryStatus.toString(), true);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, SimpleResponse simpleResponse) {
            // On a transport failure the fixed network message is shown and the dynamic menu is
            // asked to reload with the value 24.
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(24);
        }
    }
}
