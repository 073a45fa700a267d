/*
 * Provides the school-user screen for editing one student's record. A menu handler hands out a
 * fragment that inflates the add-student form, relabels it for editing and hides optional fields
 * according to the school's field preferences. Once the widgets are wired, the fragment requests
 * the selected student's full details, and StudentDetailsResponseHandler fills the form and keeps
 * the returned StudentRestForm. On save, the click listener validates the fields in order, copies
 * them back into that same form object and sends it to updateStudent. UpdateStudentResponseHandler
 * then reports the result, clears class caches and reloads the menu page, so saving depends on the
 * details request having succeeded first.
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
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.adapter.CustomFilterAdapter;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.dialog.MultiChoiceDialog;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.BloodGroup;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.FieldPreferences;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.Language;
import com.norneto.schools.parent.modal.LivesWith;
import com.norneto.schools.parent.modal.Nationality;
import com.norneto.schools.parent.modal.ParentType;
import com.norneto.schools.parent.modal.ParentalStatus;
import com.norneto.schools.parent.modal.Religion;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.modal.State;
import com.norneto.schools.schooluser.modal.StudentRestForm;

import java.util.List;

import org.apache.http.Header;

/**
 * Menu entry for the student edit page; all the real work is done by the fragment it creates.
 */
public class StudentEditMenuHandler extends AbstractMenuHandler implements MenuHandler {
    /**
     * Passes the fixed title "Students" to the base handler together with the context and fragment
     * manager.
     */
    public StudentEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Students");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // Builds a fresh fragment on each call, so no form state or stored dialogs carry over
        // between visits to the page.
        return new StudentEditFragment();
    }

    /**
     * Callback for the update request. It keeps the class chosen at save time so that the caches
     * tied to that class can be dropped once the server accepts the change.
     */
    private static class UpdateStudentResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        /**
         * Shown when the server's reply is missing or unsuccessful (through showError) and on
         * every transport failure.
         */
        private String defaultError = "Unable to update Student. Check Network and try again !!";
        private RegisteredClass registeredClass;

        /**
         * The fragment and view go to the progress-aware base class; registeredClass is the entry
         * looked up from the class field during the save, not the class originally loaded from the
         * server.
         */
        private UpdateStudentResponseHandler(MenuFragment fragment, View parentView, RegisteredClass registeredClass) {
            super(SimpleResponse.class, fragment, parentView);
            this.registeredClass = registeredClass;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SimpleResponse response) {
            // A reply counts as success only when it parsed and its success flag is set; a null or
            // unsuccessful reply goes to showError with the default message. On success the
            // server's own message is shown, caches for the saved class are cleared, and the
            // dynamic menu reloads the page with true as the extra argument.
            if (response != null && response.isSuccess()) {
                AppContext.longTermPopup(response.getMessage());
                AppContext.clearClassRelatedCaches(registeredClass);
                AppContext.getDynamicMenu().reloadPage(16, true);
            } else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SimpleResponse response) {
            // A transport or parse failure always shows the fixed default message and reloads the
            // same page, this time through the one-argument reloadPage.
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(16);
        }
    }

    /**
     * Callback for the details request. Besides filling the form, it keeps the returned form
     * object, which the save button later edits and sends back, so this handler is the only link
     * between load and save.
     */
    private static class StudentDetailsResponseHandler extends ProgressAwareResponseHandler<StudentRestForm> {
        /**
         * Stays null until onSuccess runs; the save listener treats null as "details not loaded
         * yet" and refuses to send.
         */
        private StudentRestForm studentRestForm;
        private Long studentId;

        private StudentDetailsResponseHandler(MenuFragment fragment, View parentView, Long studentId) {
            super(StudentRestForm.class, fragment, parentView);
            this.studentId = studentId;
        }

        /**
         * Read by the save click listener; returns null before the reply arrives or after a failed
         * request.
         */
        public StudentRestForm getStudentRestForm() {
            return studentRestForm;
        }

        /**
         * A message is shown on failure but nothing is stored, so getStudentRestForm keeps
         * returning null and otherProgramsSelect stays unset.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, StudentRestForm studentRestForm) {
            AppContext.longTermPopup("Unable to load Student details. Check Network and try again !!");
        }

        @Override
        public void onSuccess(int i, Header[] headers, String rawJsonResponse, StudentRestForm studentRestForm) {
            // The form is stored first, then each value is copied into its widget under the view
            // held by the base class. Enum fields such as gender and blood group are shown through
            // toString, dates through formatInputDate, and the class through the profile's
            // id-to-name lookup.
            this.studentRestForm = studentRestForm;
            View parentView = this.view;
            // STUDENT Section
            ViewUtil.setEditTextView(parentView, R.id.studentAdmissionNumber, studentRestForm.getAdmissionNumber());
            ViewUtil.setEditTextView(parentView, R.id.studentFirstName, studentRestForm.getStudentFirstName());
            ViewUtil.setEditTextView(parentView, R.id.studentLastName, studentRestForm.getStudentLastName());
            ((EditText) this.view.findViewById(R.id.gender)).setText(studentRestForm.getGender().toString());
            ((EditText) this.view.findViewById(R.id.bloodGroup)).setText(studentRestForm.getBloodGroup().toString());
            ((EditText) this.view.findViewById(R.id.dateOfBirth)).setText(AppContext.formatInputDate(studentRestForm.getDateOfBirth()));
            ((EditText) this.view.findViewById(R.id.registeredClass)).setText(AppContext.getSchoolUserProfile().getRegisteredClassName(studentRestForm.getRegisteredClassId()));
            // Other programs can only be set up once the student's program ids are known, which is
            // why this call is made from the reply rather than from onCreateView. Fragments of
            // other MenuFragment types skip this step.
            if (fragment instanceof StudentEditFragment) {
                ((StudentEditFragment) fragment).setupOtherPrograms(studentRestForm);
            }
            ((EditText) this.view.findViewById(R.id.state)).setText(State.fromCode(studentRestForm.getStateCode()).getName());
            ViewUtil.setEditTextView(parentView, R.id.addressLine1, studentRestForm.getAddressLine1());
            ViewUtil.setEditTextView(parentView, R.id.addressLine2, studentRestForm.getAddressLine2());
            ViewUtil.setEditTextView(parentView, R.id.city, studentRestForm.getCity());
            ViewUtil.setEditTextView(parentView, R.id.postalCode, studentRestForm.getPostalCode());
            ViewUtil.setEditTextView(parentView, R.id.studentAadhaarNumber, studentRestForm.getAadhaarNumber());
            ViewUtil.setEditTextView(parentView, R.id.studentCaste, studentRestForm.getCaste());
            ViewUtil.setEditTextView(parentView, R.id.allergies, studentRestForm.getAllergies());
            ViewUtil.setEditTextView(parentView, R.id.howDidYouKnow, studentRestForm.getHowDidYouKnow());

            ViewUtil.setEditTextView(parentView, R.id.studentCaste, studentRestForm.getCaste());
            // PARENT Section
            ViewUtil.setEditTextView(parentView, R.id.fatherFirstName, studentRestForm.getFatherFirstName());
            ViewUtil.setEditTextView(parentView, R.id.fatherLastName, studentRestForm.getFatherLastName());
            ViewUtil.setEditTextView(parentView, R.id.fatherEmail, studentRestForm.getFatherEmail());
            ViewUtil.setEditTextView(parentView, R.id.fatherMobile, studentRestForm.getFatherMobile());
            ViewUtil.setEditTextView(parentView, R.id.fatherAadhaarNumber, studentRestForm.getFatherAadhaarNumber());
            ViewUtil.setEditTextView(parentView, R.id.fatherProfession, studentRestForm.getFatherProfession());
            ViewUtil.setEditTextView(parentView, R.id.fatherQualification, studentRestForm.getFatherQualification());
            ViewUtil.setEditTextView(parentView, R.id.motherFirstName, studentRestForm.getMotherFirstName());
            ViewUtil.setEditTextView(parentView, R.id.motherLastName, studentRestForm.getMotherLastName());
            ViewUtil.setEditTextView(parentView, R.id.motherEmail, studentRestForm.getMotherEmail());
            ViewUtil.setEditTextView(parentView, R.id.motherMobile, studentRestForm.getMotherMobile());
            ViewUtil.setEditTextView(parentView, R.id.motherAadhaarNumber, studentRestForm.getMotherAadhaarNumber());
            ViewUtil.setEditTextView(parentView, R.id.motherProfession, studentRestForm.getMotherProfession());
            ViewUtil.setEditTextView(parentView, R.id.motherQualification, studentRestForm.getMotherQualification());

            // Nationality, religion, mother tongue, primary contact, parental status and
            // lives-with are written only when the server value is non-null; otherwise the field
            // keeps whatever text it already had.
            EditText nationality = (EditText) this.view.findViewById(R.id.nationality);
            if (studentRestForm.getNationality() != null) {
                nationality.setText(studentRestForm.getNationality().toString());
            }
            EditText religion = (EditText) this.view.findViewById(R.id.religion);
            if (studentRestForm.getReligion() != null) {
                religion.setText(studentRestForm.getReligion().toString());
            }
            EditText motherTongue = (EditText) this.view.findViewById(R.id.motherTongue);
            if (studentRestForm.getMotherTongue() != null) {
                motherTongue.setText(studentRestForm.getMotherTongue().toString());
            }
            EditText languagesKnown = (EditText) this.view.findViewById(R.id.languagesKnown);
            // Rebuilds the languages dialog with the loaded languages as CSV, replacing the one
            // made in onCreateView from Language.KANNADA; when the list is null the earlier dialog
            // stays in place.
            if (studentRestForm.getLanguagesKnown() != null && fragment instanceof StudentEditFragment) {
                ((StudentEditFragment) fragment).setupLanguagesKnown(languagesKnown, Language.toCSV(studentRestForm.getLanguagesKnown()));
            }
            EditText primaryContact = (EditText) this.view.findViewById(R.id.primaryContact);
            if (studentRestForm.getPrimaryContact() != null) {
                primaryContact.setText(studentRestForm.getPrimaryContact().toString());
            }
            EditText parentalStatus = (EditText) this.view.findViewById(R.id.parentalStatus);
            if (studentRestForm.getParentalStatus() != null) {
                parentalStatus.setText(studentRestForm.getParentalStatus().toString());
            }
            EditText livesWith = (EditText) this.view.findViewById(R.id.livesWith);
            if (studentRestForm.getLivesWith() != null) {
                livesWith.setText(studentRestForm.getLivesWith().toString());
            }

            ((EditText) this.view.findViewById(R.id.fatherDOB)).setText(AppContext.formatInputDate(studentRestForm.getFatherDOB()));
            ((EditText) this.view.findViewById(R.id.motherDOB)).setText(AppContext.formatInputDate(studentRestForm.getMotherDOB()));
        }
    }

    /**
     * Edit form fragment. It keeps the two multi-choice dialogs as fields because they are created
     * or replaced after the details arrive and are read later by the save listener.
     */
    public static class StudentEditFragment extends MenuFragment {
        /**
         * Replaced each time setupLanguagesKnown runs; the save listener reads its selected values
         * directly instead of the field text.
         */
        protected MultiChoiceDialog languagesKnownSelect;
        /**
         * Assigned during onCreateView before the details request is sent, so setupOtherPrograms
         * can attach a dialog to it when the reply comes.
         */
        protected EditText otherPrograms;
        /**
         * Null until the details reply arrives; if save runs before that, a null CSV is passed on
         * for other programs.
         */
        protected MultiChoiceDialog otherProgramsSelect;

        /**
         * Sets up the screen in a fixed order: inflate and relabel, mark mandatory labels, show or
         * hide optional fields, attach pickers, request the student's details, then hook up save.
         */
        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            // The add-student layout is reused; the title here and the button text below are
            // overwritten to turn it into an edit screen.
            View parentView = layoutInflater.inflate(R.layout.fragment_add_student, container, false);
            ViewUtil.setTextView(parentView, R.id.pageTitle, "Edit Student");
            final FieldPreferences fieldPreferences = AppContext.getSchool().getFieldPreferences();
            // These labels are marked mandatory for every school; the surname labels join them
            // only in the preference check that follows.
            mandatoryFields(parentView, new int[]{
                    R.id.studentFirstNameLabel,
                    R.id.genderLabel,
                    R.id.dateOfBirthLabel,
                    R.id.registeredClassLabel,
                    R.id.addressLine1Label,
                    R.id.cityLabel,
                    R.id.stateLabel,
                    R.id.postalCodeLabel,
                    R.id.fatherFirstNameLabel,
                    R.id.fatherMobileLabel,
                    R.id.motherFirstNameLabel,
                    R.id.motherMobileLabel
            });
            // Surnames count as mandatory unless the school's preferences make them optional; the
            // save listener applies the same rule to the student, father and mother last names.
            if (!fieldPreferences.isOptionalSurName()) {
                mandatoryFields(parentView, new int[]{
                        R.id.studentLastNameLabel,
                        R.id.fatherLastNameLabel,
                        R.id.motherLastNameLabel
                });
            }
            // The admission number is set visible explicitly and is not tied to any preference, so
            // the loaded number can always be seen and edited.
            final TextView admissionNumberLabel = (TextView) parentView.findViewById(R.id.studentAdmissionNumberLabel);
            final EditText admissionNumber = (EditText) parentView.findViewById(R.id.studentAdmissionNumber);
            admissionNumberLabel.setVisibility(View.VISIBLE);
            admissionNumber.setVisibility(View.VISIBLE);

            // From here on each optional field follows one pattern: look up label and input,
            // optionally attach a picker, then hide both with GONE when the matching preference is
            // off. Hidden inputs are still filled by the details reply and still read on save, so
            // whatever the reply put in them goes back in the update.
            final TextView aadhaarLabel = (TextView) parentView.findViewById(R.id.studentAadhaarNumberLabel);
            final EditText aadhaar = (EditText) parentView.findViewById(R.id.studentAadhaarNumber);
            if (!fieldPreferences.isAadhaarNumber()) {
                aadhaarLabel.setVisibility(View.GONE);
                aadhaar.setVisibility(View.GONE);
            }

            final TextView nationalityLabel = (TextView) parentView.findViewById(R.id.nationalityLabel);
            final EditText nationality = (EditText) parentView.findViewById(R.id.nationality);
            // The picker is attached before the visibility check, so the field is configured even
            // when it ends up hidden; Nationality.INDIAN is passed alongside the full list of
            // values.
            setupSingleChoiceDialog(nationality, "Select Nationality", Nationality.INDIAN.toString(), Nationality.asArray());
            if (!fieldPreferences.isNationality()) {
                nationalityLabel.setVisibility(View.GONE);
                nationality.setVisibility(View.GONE);
            }

            final TextView religionLabel = (TextView) parentView.findViewById(R.id.religionLabel);
            final EditText religion = (EditText) parentView.findViewById(R.id.religion);
            setupSingleChoiceDialog(religion, "Select Religion", Religion.HINDUISM.toString(), Religion.asArray());
            if (!fieldPreferences.isReligion()) {
                religionLabel.setVisibility(View.GONE);
                religion.setVisibility(View.GONE);
            }

            final TextView casteLabel = (TextView) parentView.findViewById(R.id.studentCasteLabel);
            final EditText caste = (EditText) parentView.findViewById(R.id.studentCaste);
            if (!fieldPreferences.isCaste()) {
                casteLabel.setVisibility(View.GONE);
                caste.setVisibility(View.GONE);
            }

            final TextView motherTongueLabel = (TextView) parentView.findViewById(R.id.motherTongueLabel);
            final EditText motherTongue = (EditText) parentView.findViewById(R.id.motherTongue);
            setupSingleChoiceDialog(motherTongue, "Select Mother Tongue", Language.KANNADA.toString(), Language.asArray());
            if (!fieldPreferences.isMotherTongue()) {
                motherTongueLabel.setVisibility(View.GONE);
                motherTongue.setVisibility(View.GONE);
            }

            final TextView languagesKnownLabel = (TextView) parentView.findViewById(R.id.languagesKnownLabel);
            final EditText languagesKnown = (EditText) parentView.findViewById(R.id.languagesKnown);
            // Creates the first languages dialog from Language.KANNADA; the details reply replaces
            // it with the student's own languages when the server returns any.
            setupLanguagesKnown(languagesKnown, Language.KANNADA.toString());
            if (!fieldPreferences.isLanguagesKnown()) {
                languagesKnownLabel.setVisibility(View.GONE);
                languagesKnown.setVisibility(View.GONE);
            }

            final TextView allergiesLabel = (TextView) parentView.findViewById(R.id.allergiesLabel);
            final EditText allergies = (EditText) parentView.findViewById(R.id.allergies);
            if (!fieldPreferences.isAllergies()) {
                allergiesLabel.setVisibility(View.GONE);
                allergies.setVisibility(View.GONE);
            }

            final TextView parentalStatusLabel = (TextView) parentView.findViewById(R.id.parentalStatusLabel);
            final EditText parentalStatus = (EditText) parentView.findViewById(R.id.parentalStatus);
            setupSingleChoiceDialog(parentalStatus, "Select Parental Status", ParentalStatus.LIVING_TOGETHER.toString(), ParentalStatus.asArray());
            if (!fieldPreferences.isParentalStatus()) {
                parentalStatusLabel.setVisibility(View.GONE);
                parentalStatus.setVisibility(View.GONE);
            }

            final TextView livesWithLabel = (TextView) parentView.findViewById(R.id.livesWithLabel);
            final EditText livesWith = (EditText) parentView.findViewById(R.id.livesWith);
            setupSingleChoiceDialog(livesWith, "Select Lives with", LivesWith.MOTHER_AND_FATHER.toString(), LivesWith.asArray());
            if (!fieldPreferences.isLivesWith()) {
                livesWithLabel.setVisibility(View.GONE);
                livesWith.setVisibility(View.GONE);
            }

            final TextView howDidYouKnowLabel = (TextView) parentView.findViewById(R.id.howDidYouKnowLabel);
            final EditText howDidYouKnow = (EditText) parentView.findViewById(R.id.howDidYouKnow);
            if (!fieldPreferences.isHowDidYouKnow()) {
                howDidYouKnowLabel.setVisibility(View.GONE);
                howDidYouKnow.setVisibility(View.GONE);
            }

            // The father and mother Aadhaar fields share one preference, as do the parent DOB,
            // profession and qualification fields below, so both parents' fields are always shown
            // or hidden together.
            final TextView fatherAadhaarNumberLabel = (TextView) parentView.findViewById(R.id.fatherAadhaarNumberLabel);
            final EditText fatherAadhaarNumber = (EditText) parentView.findViewById(R.id.fatherAadhaarNumber);
            if (!fieldPreferences.isParentAadhaarNumber()) {
                fatherAadhaarNumberLabel.setVisibility(View.GONE);
                fatherAadhaarNumber.setVisibility(View.GONE);
            }

            final TextView fatherDOBLabel = (TextView) parentView.findViewById(R.id.fatherDOBLabel);
            final EditText fatherDOB = (EditText) parentView.findViewById(R.id.fatherDOB);
            // Tapping the date field opens a DatePicker bound to this field through the fragment
            // manager; the mother's and the student's date fields are wired the same way.
            fatherDOB.setOnClickListener(new DatePicker(getFragmentManager(), fatherDOB));
            if (!fieldPreferences.isParentDOB()) {
                fatherDOBLabel.setVisibility(View.GONE);
                fatherDOB.setVisibility(View.GONE);
            }

            final TextView fatherProfessionLabel = (TextView) parentView.findViewById(R.id.fatherProfessionLabel);
            final EditText fatherProfession = (EditText) parentView.findViewById(R.id.fatherProfession);
            if (!fieldPreferences.isParentProfession()) {
                fatherProfessionLabel.setVisibility(View.GONE);
                fatherProfession.setVisibility(View.GONE);
            }

            final TextView fatherQualificationLabel = (TextView) parentView.findViewById(R.id.fatherQualificationLabel);
            final EditText fatherQualification = (EditText) parentView.findViewById(R.id.fatherQualification);
            if (!fieldPreferences.isParentQualification()) {
                fatherQualificationLabel.setVisibility(View.GONE);
                fatherQualification.setVisibility(View.GONE);
            }

            final TextView motherAadhaarNumberLabel = (TextView) parentView.findViewById(R.id.motherAadhaarNumberLabel);
            final EditText motherAadhaarNumber = (EditText) parentView.findViewById(R.id.motherAadhaarNumber);
            if (!fieldPreferences.isParentAadhaarNumber()) {
                motherAadhaarNumberLabel.setVisibility(View.GONE);
                motherAadhaarNumber.setVisibility(View.GONE);
            }

            final TextView motherDOBLabel = (TextView) parentView.findViewById(R.id.motherDOBLabel);
            final EditText motherDOB = (EditText) parentView.findViewById(R.id.motherDOB);
            motherDOB.setOnClickListener(new DatePicker(getFragmentManager(), motherDOB));
            if (!fieldPreferences.isParentDOB()) {
                motherDOBLabel.setVisibility(View.GONE);
                motherDOB.setVisibility(View.GONE);
            }

            final TextView motherProfessionLabel = (TextView) parentView.findViewById(R.id.motherProfessionLabel);
            final EditText motherProfession = (EditText) parentView.findViewById(R.id.motherProfession);
            if (!fieldPreferences.isParentProfession()) {
                motherProfessionLabel.setVisibility(View.GONE);
                motherProfession.setVisibility(View.GONE);
            }

            final TextView motherQualificationLabel = (TextView) parentView.findViewById(R.id.motherQualificationLabel);
            final EditText motherQualification = (EditText) parentView.findViewById(R.id.motherQualification);
            if (!fieldPreferences.isParentQualification()) {
                motherQualificationLabel.setVisibility(View.GONE);
                motherQualification.setVisibility(View.GONE);
            }


            final EditText studentFirstName = (EditText) parentView.findViewById(R.id.studentFirstName);
            final EditText studentLastName = (EditText) parentView.findViewById(R.id.studentLastName);
            final EditText addressLine1 = (EditText) parentView.findViewById(R.id.addressLine1);
            final EditText addressLine2 = (EditText) parentView.findViewById(R.id.addressLine2);
            final EditText city = (EditText) parentView.findViewById(R.id.city);
            final EditText postalCode = (EditText) parentView.findViewById(R.id.postalCode);
            final EditText registeredClass = (EditText) parentView.findViewById(R.id.registeredClass);
            // Stored in the field rather than in a local because setupOtherPrograms, called from
            // the details reply, needs it.
            otherPrograms = (EditText) parentView.findViewById(R.id.otherPrograms);
            final EditText fatherFirstName = (EditText) parentView.findViewById(R.id.fatherFirstName);
            final EditText fatherLastName = (EditText) parentView.findViewById(R.id.fatherLastName);
            final EditText fatherMobile = (EditText) parentView.findViewById(R.id.fatherMobile);
            final EditText motherFirstName = (EditText) parentView.findViewById(R.id.motherFirstName);
            final EditText motherLastName = (EditText) parentView.findViewById(R.id.motherLastName);
            final EditText motherMobile = (EditText) parentView.findViewById(R.id.motherMobile);
            final AutoCompleteTextView fatherEmail = (AutoCompleteTextView) parentView.findViewById(R.id.fatherEmail);
            final AutoCompleteTextView motherEmail = (AutoCompleteTextView) parentView.findViewById(R.id.motherEmail);
            // Both parent email fields get suggestions from COMMON_EMAIL_DOMAINS through the same
            // kind of filter adapter.
            fatherEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1, COMMON_EMAIL_DOMAINS));
            motherEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1, COMMON_EMAIL_DOMAINS));

            final EditText gender = (EditText) parentView.findViewById(R.id.gender);
            setupSingleChoiceDialog(gender, "Select Gender", Gender.MALE.toString(), Gender.asArray());
            final EditText bloodGroup = (EditText) parentView.findViewById(R.id.bloodGroup);
            setupSingleChoiceDialog(bloodGroup, "Select Blood Group", BloodGroup.O_POSITIVE.toString(), BloodGroup.asArray());
            final EditText state = (EditText) parentView.findViewById(R.id.state);
            // The state picker lists State.asArray by name; saving turns the chosen name back into
            // a code through State.parse.
            setupSingleChoiceDialog(state, "Select State", State.KARNATAKA.getName(), State.asArray());
            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            String[] registeredClassesArray = schoolUserProfile.getRegisteredClassesArray();
            // No class picker is attached when the profile lists no registered classes, because
            // the array's first element is needed here.
            if (registeredClassesArray.length > 0) {
                setupSingleChoiceDialog(registeredClass, "Select Class", registeredClassesArray[0], registeredClassesArray);
            }
            final EditText dateOfBirth = (EditText) parentView.findViewById(R.id.dateOfBirth);
            dateOfBirth.setOnClickListener(new DatePicker(getFragmentManager(), dateOfBirth));
            final EditText primaryContact = (EditText) parentView.findViewById(R.id.primaryContact);
            setupSingleChoiceDialog(primaryContact, "Select Primary Contact", ParentType.FATHER.toString(), ParentType.asArray());

            // The student's id is read directly, so a selection has to exist in the app context
            // when this page opens.
            final Child selectedStudent = AppContext.getSelectedStudent();
            // The handler is kept in a final local so the save listener can fetch the loaded form
            // from it later.
            final StudentDetailsResponseHandler studentDetailsResponseHandler = new StudentDetailsResponseHandler(this, parentView, selectedStudent.getId());
            // The request is sent only after every widget above is configured, because the reply
            // writes straight into them and into otherPrograms.
            SchoolUserRESTClient.getInstance().getAllStudentDetails(selectedStudent.getId(), studentDetailsResponseHandler);

            final Button button = (Button) parentView.findViewById(R.id.saveStudent);
            button.setText("Update Student");
            // Validates fields top to bottom and stops at the first failure, so only one error is
            // shown at a time, and each field that passes has its error cleared. For example, with
            // an empty city the city error is set and the method returns before postal code or any
            // parent field is checked, so those keep any error left from an earlier tap.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String firstNameText = studentFirstName.getText().toString();
                    final String lastNameText = studentLastName.getText().toString();
                    final String cityText = city.getText().toString();
                    final String postalCodeText = postalCode.getText().toString();
                    final String adder1Text = addressLine1.getText().toString();
                    final String registeredClassName = registeredClass.getText().toString();
                    if (StringUtil.hasNoText(firstNameText)) {
                        setError(studentFirstName, "Student first name is required!");
                        return;
                    } else {
                        clearError(studentFirstName);
                    }
                    // The last name is checked only when surnames aren't optional; in either case
                    // a passing check clears any earlier error on the field.
                    if (!fieldPreferences.isOptionalSurName() && StringUtil.hasNoText(lastNameText)) {
                        setError(studentLastName, "Student last name is required!");
                        return;
                    } else {
                        clearError(studentLastName);
                    }
                    // The class name is looked up before the empty check, but the result is used
                    // only once the name is known to be non-empty: empty text gives the "required"
                    // error, and text naming no known class gives "Valid Class is required".
                    RegisteredClass registeredClassEntry = schoolUserProfile.getRegisteredClassByName(registeredClassName);
                    if (StringUtil.hasNoText(registeredClassName)) {
                        setError(registeredClass, "Registered Class is required!");
                        return;
                    }
                    if (registeredClassEntry == null) {
                        setError(registeredClass, "Valid Class is required!");
                        return;
                    } else {
                        clearError(registeredClass);
                    }
                    // Other programs come from the dialog built after the details arrived; if it
                    // was never built, the CSV is null and that is what
                    // getRegisteredClassesIdsByName receives.
                    String otherProgramsCSV = otherProgramsSelect != null ? otherProgramsSelect.getSelectedValues() : null;
                    List<Long> otherProgramsIds = schoolUserProfile.getRegisteredClassesIdsByName(otherProgramsCSV);

                    if (StringUtil.hasNoText(adder1Text)) {
                        setError(addressLine1, "Address is required!");
                        return;
                    } else {
                        clearError(addressLine1);
                    }
                    if (StringUtil.hasNoText(cityText)) {
                        setError(city, "City is required!");
                        return;
                    } else {
                        clearError(city);
                    }
                    if (StringUtil.hasNoText(postalCodeText)) {
                        setError(postalCode, "Postal code  is required!");
                        return;
                    } else {
                        clearError(postalCode);
                    }
                    final String fatherFirstNameText = fatherFirstName.getText().toString();
                    final String fatherLastNameText = fatherLastName.getText().toString();
                    final String fatherEmailText = fatherEmail.getText().toString();
                    final String fatherMobileText = fatherMobile.getText().toString();
                    if (StringUtil.hasNoText(fatherFirstNameText)) {
                        setError(fatherFirstName, "Father first name is required!");
                        return;
                    } else {
                        clearError(fatherFirstName);
                    }
                    if (!fieldPreferences.isOptionalSurName() && StringUtil.hasNoText(fatherLastNameText)) {
                        setError(fatherLastName, "Father last name is required!");
                        return;
                    } else {
                        clearError(fatherLastName);
                    }
                    // Mobile and email are checked for format only when something was typed, so an
                    // empty father mobile or email passes; the mother's fields below follow the
                    // same rules.
                    if (StringUtil.hasText(fatherMobileText) && !CommonUtil.isValidMobile(fatherMobileText)) {
                        setError(fatherMobile, "Father mobile is invalid!");
                        return;
                    } else {
                        clearError(fatherMobile);
                    }
                    if (StringUtil.hasText(fatherEmailText) && !CommonUtil.validateEmail(fatherEmailText)) {
                        setError(fatherEmail, "Father email is invalid!");
                        return;
                    } else {
                        clearError(fatherEmail);
                    }
                    final String motherFirstNameText = motherFirstName.getText().toString();
                    final String motherLastNameText = motherLastName.getText().toString();
                    final String motherEmailText = motherEmail.getText().toString();
                    final String motherMobileText = motherMobile.getText().toString();
                    if (StringUtil.hasNoText(motherFirstNameText)) {
                        setError(motherFirstName, "Mother first name is required!");
                        return;
                    } else {
                        clearError(motherFirstName);
                    }
                    if (!fieldPreferences.isOptionalSurName() && StringUtil.hasNoText(motherLastNameText)) {
                        setError(motherLastName, "Mother last name is required!");
                        return;
                    } else {
                        clearError(motherLastName);
                    }
                    if (StringUtil.hasText(motherMobileText) && !CommonUtil.isValidMobile(motherMobileText)) {
                        setError(motherMobile, "Mother mobile is invalid!");
                        return;
                    } else {
                        clearError(motherMobile);
                    }
                    if (StringUtil.hasText(motherEmailText) && !CommonUtil.validateEmail(motherEmailText)) {
                        setError(motherEmail, "Mother email is invalid!");
                        return;
                    } else {
                        clearError(motherEmail);
                    }
                    // Father and mother may not share a mobile: with both set to the same number,
                    // the error is placed on the mother's field. An empty value never counts as a
                    // clash, and the email check below works the same way.
                    if (StringUtil.hasText(fatherMobileText) && StringUtil.hasText(motherMobileText) && fatherMobileText.equals(motherMobileText)) {
                        setError(motherMobile, "Mobile is already in use!");
                        return;
                    } else {
                        clearError(motherMobile);
                    }
                    if (StringUtil.hasText(fatherEmailText) && StringUtil.hasText(motherEmailText) && fatherEmailText.equals(motherEmailText)) {
                        setError(motherEmail, "Email id is already in use!");
                        return;
                    } else {
                        clearError(motherEmail);
                    }
                    // Editing reuses the form returned by the details request rather than building
                    // a new one, so any property this listener doesn't set keeps the server's
                    // value. If that request failed or hasn't finished, the form is null and
                    // nothing is sent.
                    StudentRestForm studentRestForm = studentDetailsResponseHandler.getStudentRestForm();
                    if (studentRestForm == null) {
                        AppContext.longTermPopup("Student details are not loaded yet. Please try again !!");
                        return;
                    }
                    // STUDENT Section
                    studentRestForm.setAdmissionNumber(admissionNumber.getText().toString());
                    studentRestForm.setStudentFirstName(firstNameText);
                    studentRestForm.setStudentLastName(lastNameText);
                    studentRestForm.setGender(Gender.parse(gender.getText().toString()));
                    studentRestForm.setBloodGroup(BloodGroup.parse(bloodGroup.getText().toString()));
                    studentRestForm.setDateOfBirth(AppContext.parseInputDate(dateOfBirth.getText().toString()));
                    studentRestForm.setAddressLine1(addressLine1.getText().toString());
                    studentRestForm.setAddressLine2(addressLine2.getText().toString());
                    studentRestForm.setCity(city.getText().toString());
                    studentRestForm.setAadhaarNumber(aadhaar.getText().toString());
                    studentRestForm.setCaste(caste.getText().toString());
                    studentRestForm.setReligion(Religion.parse(religion.getText().toString()));
                    studentRestForm.setNationality(Nationality.parse(nationality.getText().toString()));
                    studentRestForm.setMotherTongue(Language.parse(motherTongue.getText().toString()));
                    // Languages come from the dialog's selection, converted with
                    // Language.parseCSV, rather than from the field text.
                    studentRestForm.setLanguagesKnown(Language.parseCSV(languagesKnownSelect.getSelectedValues()));
                    studentRestForm.setPrimaryContact(ParentType.parse(primaryContact.getText().toString()));
                    // The chosen state name is converted back to its code, the reverse of
                    // State.fromCode in the details reply.
                    studentRestForm.setStateCode(State.parse(state.getText().toString()).getCode());
                    // The class id comes from the entry validated above, which is also handed to
                    // the update handler for cache clearing.
                    studentRestForm.setRegisteredClassId(registeredClassEntry.getId());
                    studentRestForm.setOtherProgramIds(otherProgramsIds);
                    studentRestForm.setPostalCode(postalCodeText);
                    // PARENT Section
                    studentRestForm.setFatherFirstName(fatherFirstNameText);
                    studentRestForm.setFatherLastName(fatherLastNameText);
                    studentRestForm.setFatherEmail(fatherEmailText);
                    studentRestForm.setFatherMobile(fatherMobileText);
                    studentRestForm.setFatherAadhaarNumber(fatherAadhaarNumber.getText().toString());
                    studentRestForm.setMotherFirstName(motherFirstNameText);
                    studentRestForm.setMotherLastName(motherLastNameText);
                    studentRestForm.setMotherEmail(motherEmailText);
                    studentRestForm.setMotherMobile(motherMobileText);
                    studentRestForm.setMotherAadhaarNumber(motherAadhaarNumber.getText().toString());

                    studentRestForm.setAllergies(allergies.getText().toString());
                    studentRestForm.setParentalStatus(ParentalStatus.parse(parentalStatus.getText().toString()));
                    studentRestForm.setLivesWith(LivesWith.parse(livesWith.getText().toString()));
                    studentRestForm.setHowDidYouKnow(howDidYouKnow.getText().toString());

                    studentRestForm.setFatherDOB(AppContext.parseInputDate(fatherDOB.getText().toString()));
                    studentRestForm.setFatherProfession(fatherProfession.getText().toString());
                    studentRestForm.setFatherQualification(fatherQualification.getText().toString());
                    studentRestForm.setMotherDOB(AppContext.parseInputDate(motherDOB.getText().toString()));
                    studentRestForm.setMotherProfession(motherProfession.getText().toString());
                    studentRestForm.setMotherQualification(motherQualification.getText().toString());

                    // Sends the edited form; the update handler receives this fragment, the root
                    // view and the validated class entry so it can clear that class's caches after
                    // success.
                    SchoolUserRESTClient.getInstance().updateStudent(studentRestForm, new UpdateStudentResponseHandler(StudentEditFragment.this, parentView, registeredClassEntry));
                }
            });
            return parentView;
        }

        /**
         * Builds the other-programs dialog from every registered class name, with the student's
         * current program ids turned into a CSV of class names as the selection. It is called from
         * the details reply and relies on otherPrograms having been assigned in onCreateView.
         */
        public void setupOtherPrograms(StudentRestForm studentRestForm) {
            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            final String[] allItems = schoolUserProfile.getRegisteredClassesArray();
            final String otherProgramsValue = schoolUserProfile.getClassNameCSV(studentRestForm.getOtherProgramIds());
            otherProgramsSelect = setupMultiChoiceDialog(otherPrograms, ENTITIES_PROGRAM, "Select Other Programs", otherProgramsValue, allItems);
        }

        /**
         * Creates and stores the languages dialog for the given field from a CSV of language
         * names; it runs once in onCreateView and again from the details reply, each call
         * replacing the stored dialog.
         */
        public void setupLanguagesKnown(EditText languagesKnown, String languagesCSV) {
            languagesKnownSelect = setupMultiChoiceDialog(languagesKnown, ENTITIES_LANGUAGE, "Select Languages Known", languagesCSV, Language.asArray(), null);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Removes all items from the options menu, so this page shows none.
            menu.clear();
        }
    }
}
