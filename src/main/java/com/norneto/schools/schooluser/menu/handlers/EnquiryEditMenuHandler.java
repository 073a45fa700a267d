/*
 * Shows the enquiry form prefilled from the enquiry held in AppContext, checks the required inputs
 * on tap, and sends the edited enquiry to the server as an update. The fragment copies the stored
 * values into the fields, seeds the choice dialogs, date pickers and GetClassesResponseHandler
 * with the existing selections, and relabels the save button. On tap it writes the field values
 * back into that same EnquiryRestForm object; when the status counts as converted it also sets the
 * registered class. UpdateEnquiryResponseHandler then either reports an error or selects the saved
 * school year and opens the enquiries page for the saved status.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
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
 * Supplies the edit fragment to the menu framework; the constructor only forwards its arguments to
 * AbstractMenuHandler.
 */
public class EnquiryEditMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public EnquiryEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new EnquiryEditFragment();
    }

    public static class EnquiryEditFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The selected enquiry must be set in AppContext before this view is created, and its
            // medium, gender and status must be non-null, because their toString values seed the
            // choice dialogs below.
            final EnquiryRestForm enquiry = AppContext.getSelectedEnquiry();
            // The add-enquiry layout is reused; only the title and the button text differ from the
            // add screen.
            final View view = inflater.inflate(R.layout.fragment_add_enquiry, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Edit Enquiry");
            mandatoryFields(view, new int[]{R.id.enquiryDateLabel, R.id.studentNameLabel, R.id.genderLabel,
                    R.id.dateOfBirthLabel, R.id.schoolYearLabel, R.id.registeredClassLabel,
                    R.id.fatherNameLabel, R.id.fatherMobileLabel, R.id.enquiryStatusLabel});
            final EditText howDidYouKnow = (EditText) view.findViewById(R.id.howDidYouKnow);
            setupSingleChoiceDialog(howDidYouKnow, "How did you know about us ?", enquiry.getHowDidYouKnowMedium().toString(), CommunicationMedium.asArray());
            final EditText studentName = (EditText) view.findViewById(R.id.studentName);
            final EditText addressLine1 = (EditText) view.findViewById(R.id.addressLine1);
            final EditText enquiryNote = (EditText) view.findViewById(R.id.enquiryNote);
            final EditText schoolYear = (EditText) view.findViewById(R.id.schoolYear);
            final EditText registeredClass = (EditText) view.findViewById(R.id.registeredClass);
            final EditText fatherName = (EditText) view.findViewById(R.id.fatherName);
            final EditText fatherMobile = (EditText) view.findViewById(R.id.fatherMobile);
            final AutoCompleteTextView fatherEmail = (AutoCompleteTextView) view.findViewById(R.id.fatherEmail);
            fatherEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1 , COMMON_EMAIL_DOMAINS));

            // Plain text fields are filled directly from the stored enquiry, while enums, dates
            // and the class are seeded through their dialogs, pickers and the classes handler.
            fatherEmail.setText(enquiry.getFatherEmail());
            studentName.setText(enquiry.getStudentName());
            addressLine1.setText(enquiry.getAddressLine1());
            enquiryNote.setText(enquiry.getEnquiryNote());
            fatherName.setText(enquiry.getFatherName());
            fatherMobile.setText(enquiry.getFatherMobile());

            final EditText gender = (EditText) view.findViewById(R.id.gender);
            setupSingleChoiceDialog(gender, "Select Gender", enquiry.getGender().toString(), Gender.asArray());
            // Passing the stored school year id and class id lets the handler preselect them.
            // Until the user changes them, getSchoolYearId and getClassId on save return the
            // enquiry's existing values.
            final GetClassesResponseHandler classesResponseHandler = new GetClassesResponseHandler(getFragmentManager(), this,
                    view, schoolYear, registeredClass, reload).setupSchoolYears(enquiry.getSchoolYearId(), enquiry.getEnquiryClassId());

            final EditText dob = (EditText) view.findViewById(R.id.dateOfBirth);
            // Each date picker receives the stored date as a third argument, unlike the add
            // screen, which passes none.
            dob.setOnClickListener(new DatePicker(getFragmentManager(), dob, enquiry.getDateOfBirth()));

            final EditText enquiryDate = (EditText) view.findViewById(R.id.enquiryDate);
            enquiryDate.setOnClickListener(new DatePicker(getFragmentManager(), enquiryDate, enquiry.getEnquiryDate()));

            final EditText followupDate = (EditText) view.findViewById(R.id.followupDate);
            followupDate.setOnClickListener(new DatePicker(getFragmentManager(), followupDate, enquiry.getNextFollowupDate(), "Select Follow up Date", null));

            final EditText enquiryStatus = (EditText) view.findViewById(R.id.enquiryStatus);
            setupSingleChoiceDialog(enquiryStatus, "Select Status", enquiry.getEnquiryStatus().toString(), EnquiryStatus.asArray());

            Button saveStudent = (Button) view.findViewById(R.id.saveStudent);
            // The button keeps the id from the add layout; only its label changes.
            saveStudent.setText("Update Enquiry");
            saveStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String studentNameText = studentName.getText().toString();
                    // Checks run in the same order as on the add screen: student name, parent
                    // name, parent mobile presence, mobile format, then class. The first failure
                    // marks its field and returns without a request.
                    if(StringUtil.hasNoText(studentNameText)) {

                        setError(studentName, "Student name is required!");
                        return;
                    }else {
                        clearError(studentName);
                    }
                    String fatherNameText = fatherName.getText().toString();
                    String fatherMobileText = fatherMobile.getText().toString();

                    if(StringUtil.hasNoText(fatherNameText)) {
                        setError(fatherName, "Parent name is required!");
                        return;
                    }else {
                        clearError(fatherName);
                    }
                    if(StringUtil.hasNoText(fatherMobileText)) {
                        setError(fatherMobile, "Parent mobile is required!");
                        return;
                    }else {
                        clearError(fatherMobile);
                    }
                    // The empty mobile has already returned above, so this only rejects non-empty
                    // text that CommonUtil.isValidMobile refuses.
                    if (StringUtil.hasText(fatherMobileText) && !CommonUtil.isValidMobile(fatherMobileText)) {
                        setError(fatherMobile, "Parent mobile is invalid!");
                        return;
                    } else {
                        clearError(fatherMobile);
                    }
                    // The class counts as missing only when the classes handler has no class id;
                    // the text in registeredClass is not checked.
                    if(classesResponseHandler.getClassId() == null) {
                        setError(registeredClass, "Enquiry class is required!");
                        return;
                    }else {
                        clearError(registeredClass);
                    }

                    // form and enquiry refer to the same object, so the setters below change the
                    // instance obtained from AppContext.getSelectedEnquiry instead of building a
                    // new form, and any fields not set here keep their stored values.
                    EnquiryRestForm form = enquiry;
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
                    // The follow-up date is optional and is parsed with the overload that takes
                    // null as its second argument.
                    form.setNextFollowupDate(AppContext.parseInputDate(followupDate.getText().toString(), null));
                    form.setEnquiryNote(enquiryNote.getText().toString());

                    // When the chosen status reports isConverted, the same class id is also
                    // written as the registered class. Otherwise the registered class id already
                    // on the object is sent unchanged.
                    if(form.getEnquiryStatus().isConverted()) {
                        form.setRegisteredClassId(classesResponseHandler.getClassId());
                    }
                    // The school year and status are captured at tap time so the response handler
                    // can navigate to what was sent.
                    SchoolUserRESTClient.getInstance().updateEnquiry(form, new UpdateEnquiryResponseHandler(EnquiryEditFragment.this, view,
                            classesResponseHandler.getSchoolYear(), form.getEnquiryStatus()));
                }
            });
            return view;
        }
    }

    /**
     * Holds the school year and status from the update request; the base class receives the
     * fragment, view and SimpleResponse type.
     */
    private static class UpdateEnquiryResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private static String defaultError = "Unable to update Enquiry. Check Network and try again !!";
        private SchoolYear schoolYear;
        private EnquiryStatus enquiryStatus;

        private UpdateEnquiryResponseHandler(MenuFragment menuFragment, View view, SchoolYear schoolYear, EnquiryStatus enquiryStatus) {
            super(SimpleResponse.class, menuFragment, view);
            this.schoolYear = schoolYear;
            this.enquiryStatus = enquiryStatus;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response, SimpleResponse simpleResponse) {
            // A missing body and a body whose isSuccess is false are both reported through
            // showError with the default update message.
            if(simpleResponse == null || !simpleResponse.isSuccess()) {
                showError(simpleResponse, defaultError);
            } else {
                AppContext.longTermPopup(simpleResponse.getMessage());
                // The saved enquiry's year is selected before showPage, which gets the status's
                // string form as its argument.
                AppContext.setSelectedYear(schoolYear);
                AppContext.showPage(EnquiriesMenuHandler.class, enquiryStatus.toString(), true);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, SimpleResponse simpleResponse) {
            // A transport failure shows the fixed network message, and the dynamic menu is asked
            // to reload with the value 24.
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(24);
        }
    }
}
