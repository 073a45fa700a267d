/*
 * Lets a parent edit the selected child's profile by reusing the add-student form. When the
 * fragment's view is created it hides or marks fields according to the school's field preferences,
 * wires the choice dialogs, date pickers and email suggestions, and asks the server for the
 * child's full details. StudentDetailsResponseHandler fills the form from that reply and keeps the
 * loaded StudentRestForm. The Update Profile button validates the inputs in a fixed order, copies
 * them onto that same form object, and sends it through ParentRESTClient.updateStudent.
 * UpdateStudentResponseHandler then shows a popup and returns to the profile page, or reports the
 * error.
 */
package com.norneto.schools.parent.menu.handlers;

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
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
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
import com.norneto.schools.schooluser.modal.State;
import com.norneto.schools.schooluser.modal.StudentRestForm;

import org.apache.http.Header;

/**
 * Menu entry for profile editing; the title string "Edit Profile" goes to the base handler, and
 * the page content comes from getHandlerFragment.
 */
public class ProfileEditMenuHandler extends AbstractMenuHandler implements MenuHandler {
  public ProfileEditMenuHandler(Context context, FragmentManager fragmentManager) {
    super(context, fragmentManager, "Edit Profile");
  }

  /**
   * Returns a fresh ProfileEditFragment on every call, so no form state is carried over between
   * visits to this page.
   */
  @Override
  public MenuFragment getHandlerFragment() {
    return new ProfileEditFragment();
  }

  /**
   * Builds, fills and submits the profile form; all wiring happens in onCreateView, and the save
   * logic lives in the click listener created there.
   */
  public static class ProfileEditFragment extends MenuFragment {

    /**
     * Multi-choice dialog for languages known; it is replaced each time setupLanguagesKnown runs,
     * and the save listener reads whichever instance is current when the button is pressed.
     */
    protected MultiChoiceDialog languagesKnownSelect;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflates the add-student layout and retitles it, so the same field ids serve both adding
      // and editing a student.
      View view = inflater.inflate(R.layout.fragment_add_student, container, false);
      ViewUtil.setTextView(view, R.id.pageTitle, "Edit Profile");
      // The school's field preferences decide which optional fields are shown and whether surnames
      // are required; the save listener captures this object too, so the validation rules match
      // the labels set here.
      FieldPreferences fieldPreferences = AppContext.getSchool().getFieldPreferences();

      // Mark the always-required fields as mandatory
      mandatoryFields(view, new int[]{R.id.studentFirstNameLabel, R.id.genderLabel,
          R.id.dateOfBirthLabel, R.id.registeredClassLabel, R.id.addressLine1Label,
          R.id.cityLabel, R.id.stateLabel, R.id.postalCodeLabel, R.id.fatherFirstNameLabel,
          R.id.fatherMobileLabel, R.id.motherFirstNameLabel, R.id.motherMobileLabel});

      // Class, other programs and admission number are hidden on this screen, and the save
      // listener never reads or writes them.
      ViewUtil.hideView(view, R.id.registeredClassLabel, R.id.registeredClass,
          R.id.otherProgramsLabel, R.id.otherPrograms,
        R.id.studentAdmissionNumberLabel, R.id.studentAdmissionNumber);
      // Surname labels are marked mandatory only when surnames are not optional; the checks in the
      // click listener use the same isOptionalSurName test.
      if (!fieldPreferences.isOptionalSurName()) {
        mandatoryFields(view, new int[]{R.id.studentLastNameLabel, R.id.fatherLastNameLabel,
            R.id.motherLastNameLabel});
      }

      // Each optional field below follows one pattern: look up the label and input, wire any
      // picker, then hide both with GONE when the preference is off. Hidden inputs are still read
      // on save, so a hidden field sends back whatever text it holds, usually the value loaded
      // from the server.
      TextView studentAadhaarNumberLabel = (TextView) view.findViewById(R.id.studentAadhaarNumberLabel);
      EditText studentAadhaarNumber = (EditText) view.findViewById(R.id.studentAadhaarNumber);
      if (!fieldPreferences.isAadhaarNumber()) {
        studentAadhaarNumberLabel.setVisibility(View.GONE);
        studentAadhaarNumber.setVisibility(View.GONE);
      }

      TextView nationalityLabel = (TextView) view.findViewById(R.id.nationalityLabel);
      EditText nationality = (EditText) view.findViewById(R.id.nationality);
      // The dialog is wired before the visibility check, so it is in place even when the field is
      // hidden. It receives the dialog title, the string of Nationality.INDIAN and the full option
      // array.
      setupSingleChoiceDialog(nationality, "Select Nationality", Nationality.INDIAN.toString(), Nationality.asArray());
      if (!fieldPreferences.isNationality()) {
        nationalityLabel.setVisibility(View.GONE);
        nationality.setVisibility(View.GONE);
      }

      TextView religionLabel = (TextView) view.findViewById(R.id.religionLabel);
      EditText religionText = (EditText) view.findViewById(R.id.religion);
      // Wired the same way as nationality; the value saved later is turned back into an enum with
      // Religion.parse.
      setupSingleChoiceDialog(religionText, "Select Religion", Religion.HINDUISM.toString(), Religion.asArray());
      if (!fieldPreferences.isReligion()) {
        religionLabel.setVisibility(View.GONE);
        religionText.setVisibility(View.GONE);
      }

      TextView studentCasteLabel = (TextView) view.findViewById(R.id.studentCasteLabel);
      EditText studentCasteText = (EditText) view.findViewById(R.id.studentCaste);
      if (!fieldPreferences.isCaste()) {
        studentCasteLabel.setVisibility(View.GONE);
        studentCasteText.setVisibility(View.GONE);
      }

      TextView motherTongueLabel = (TextView) view.findViewById(R.id.motherTongueLabel);
      EditText motherTongueText = (EditText) view.findViewById(R.id.motherTongue);
      // The mother tongue uses the single-choice dialog, while languages known uses the
      // multi-choice setup below, even though both take their options from Language.asArray().
      setupSingleChoiceDialog(motherTongueText, "Select Mother Tongue", Language.KANNADA.toString(), Language.asArray());
      if (!fieldPreferences.isMotherTongue()) {
        motherTongueLabel.setVisibility(View.GONE);
        motherTongueText.setVisibility(View.GONE);
      }

      TextView languagesKnownLabel = (TextView) view.findViewById(R.id.languagesKnownLabel);
      EditText languagesKnownText = (EditText) view.findViewById(R.id.languagesKnown);
      // Builds the first multi-choice dialog with Kannada as its starting value; a later
      // successful details load rebuilds it with the child's stored languages.
      setupLanguagesKnown(languagesKnownText, Language.KANNADA.toString());
      if (!fieldPreferences.isLanguagesKnown()) {
        languagesKnownLabel.setVisibility(View.GONE);
        languagesKnownText.setVisibility(View.GONE);
      }

      TextView allergiesLabel = (TextView) view.findViewById(R.id.allergiesLabel);
      EditText allergiesText = (EditText) view.findViewById(R.id.allergies);
      if (!fieldPreferences.isAllergies()) {
        allergiesLabel.setVisibility(View.GONE);
        allergiesText.setVisibility(View.GONE);
      }

      TextView parentalStatusLabel = (TextView) view.findViewById(R.id.parentalStatusLabel);
      EditText parentalStatusText = (EditText) view.findViewById(R.id.parentalStatus);
      // ParentalStatus values come from a single-choice dialog and are turned back into an enum on
      // save with ParentalStatus.parse.
      setupSingleChoiceDialog(parentalStatusText, "Select Parental Status", ParentalStatus.LIVING_TOGETHER.toString(), ParentalStatus.asArray());
      if (!fieldPreferences.isParentalStatus()) {
        parentalStatusLabel.setVisibility(View.GONE);
        parentalStatusText.setVisibility(View.GONE);
      }

      TextView livesWithLabel = (TextView) view.findViewById(R.id.livesWithLabel);
      EditText livesWithText = (EditText) view.findViewById(R.id.livesWith);
      setupSingleChoiceDialog(livesWithText, "Select Lives with", LivesWith.MOTHER_AND_FATHER.toString(), LivesWith.asArray());
      if (!fieldPreferences.isLivesWith()) {
        livesWithLabel.setVisibility(View.GONE);
        livesWithText.setVisibility(View.GONE);
      }

      TextView howDidYouKnowLabel = (TextView) view.findViewById(R.id.howDidYouKnowLabel);
      EditText howDidYouKnowText = (EditText) view.findViewById(R.id.howDidYouKnow);
      if (!fieldPreferences.isHowDidYouKnow()) {
        howDidYouKnowLabel.setVisibility(View.GONE);
        howDidYouKnowText.setVisibility(View.GONE);
      }

      // One preference, isParentAadhaarNumber, controls both the father's and the mother's Aadhaar
      // fields; the DOB, profession and qualification preferences likewise each apply to both
      // parents.
      TextView fatherAadhaarNumberLabel = (TextView) view.findViewById(R.id.fatherAadhaarNumberLabel);
      EditText fatherAadhaarNumberText = (EditText) view.findViewById(R.id.fatherAadhaarNumber);
      if (!fieldPreferences.isParentAadhaarNumber()) {
        fatherAadhaarNumberLabel.setVisibility(View.GONE);
        fatherAadhaarNumberText.setVisibility(View.GONE);
      }

      TextView fatherDOBLabel = (TextView) view.findViewById(R.id.fatherDOBLabel);
      EditText fatherDOBText = (EditText) view.findViewById(R.id.fatherDOB);
      // Clicking the field triggers a DatePicker listener built with this fragment's manager and
      // the field itself; the text it holds is later parsed with AppContext.parseInputDate.
      fatherDOBText.setOnClickListener(new DatePicker(getFragmentManager(), fatherDOBText));
      if (!fieldPreferences.isParentDOB()) {
        fatherDOBLabel.setVisibility(View.GONE);
        fatherDOBText.setVisibility(View.GONE);
      }

      TextView fatherProfessionLabel = (TextView) view.findViewById(R.id.fatherProfessionLabel);
      EditText fatherProfessionText = (EditText) view.findViewById(R.id.fatherProfession);
      if (!fieldPreferences.isParentProfession()) {
        fatherProfessionLabel.setVisibility(View.GONE);
        fatherProfessionText.setVisibility(View.GONE);
      }

      TextView fatherQualificationLabel = (TextView) view.findViewById(R.id.fatherQualificationLabel);
      EditText fatherQualificationText = (EditText) view.findViewById(R.id.fatherQualification);
      if (!fieldPreferences.isParentQualification()) {
        fatherQualificationLabel.setVisibility(View.GONE);
        fatherQualificationText.setVisibility(View.GONE);
      }

      TextView motherAadhaarNumberLabel = (TextView) view.findViewById(R.id.motherAadhaarNumberLabel);
      EditText motherAadhaarNumberText = (EditText) view.findViewById(R.id.motherAadhaarNumber);
      if (!fieldPreferences.isParentAadhaarNumber()) {
        motherAadhaarNumberLabel.setVisibility(View.GONE);
        motherAadhaarNumberText.setVisibility(View.GONE);
      }

      TextView motherDOBLabel = (TextView) view.findViewById(R.id.motherDOBLabel);
      EditText motherDOBText = (EditText) view.findViewById(R.id.motherDOB);
      motherDOBText.setOnClickListener(new DatePicker(getFragmentManager(), motherDOBText));
      if (!fieldPreferences.isParentDOB()) {
        motherDOBLabel.setVisibility(View.GONE);
        motherDOBText.setVisibility(View.GONE);
      }

      TextView motherProfessionLabel = (TextView) view.findViewById(R.id.motherProfessionLabel);
      EditText motherProfessionText = (EditText) view.findViewById(R.id.motherProfession);
      if (!fieldPreferences.isParentProfession()) {
        motherProfessionLabel.setVisibility(View.GONE);
        motherProfessionText.setVisibility(View.GONE);
      }

      TextView motherQualificationLabel = (TextView) view.findViewById(R.id.motherQualificationLabel);
      EditText motherQualificationText = (EditText) view.findViewById(R.id.motherQualification);
      if (!fieldPreferences.isParentQualification()) {
        motherQualificationLabel.setVisibility(View.GONE);
        motherQualificationText.setVisibility(View.GONE);
      }

      // The details request is sent as soon as the view is built, so the fields fill in
      // asynchronously. The handler is assigned inside the argument list, before the request call
      // runs, so the save listener always holds a non-null handler, though its form may still be
      // null.
      Child selectedChild = AppContext.getSelectedChild();
      StudentDetailsResponseHandler studentDetailsResponseHandler;
      ParentRESTClient.getInstance().getAllStudentDetails(selectedChild.getId(),
          studentDetailsResponseHandler = new StudentDetailsResponseHandler(this, view));

      // These inputs are captured as finals by the click listener; their text is read only when
      // the button is pressed, not at setup.
      final EditText studentFirstName = (EditText) view.findViewById(R.id.studentFirstName);
      final EditText studentLastName = (EditText) view.findViewById(R.id.studentLastName);
      final EditText addressLine1 = (EditText) view.findViewById(R.id.addressLine1);
      final EditText addressLine2 = (EditText) view.findViewById(R.id.addressLine2);
      final EditText city = (EditText) view.findViewById(R.id.city);
      final EditText postalCode = (EditText) view.findViewById(R.id.postalCode);

      final EditText fatherFirstName = (EditText) view.findViewById(R.id.fatherFirstName);
      final EditText fatherLastName = (EditText) view.findViewById(R.id.fatherLastName);
      final AutoCompleteTextView fatherEmail = (AutoCompleteTextView) view.findViewById(R.id.fatherEmail);
      final EditText fatherMobile = (EditText) view.findViewById(R.id.fatherMobile);
      final EditText motherFirstName = (EditText) view.findViewById(R.id.motherFirstName);
      final EditText motherLastName = (EditText) view.findViewById(R.id.motherLastName);
      final AutoCompleteTextView motherEmail = (AutoCompleteTextView) view.findViewById(R.id.motherEmail);
      final EditText motherMobile = (EditText) view.findViewById(R.id.motherMobile);
      // Both email inputs suggest completions from COMMON_EMAIL_DOMAINS through
      // CustomFilterAdapter.
      fatherEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1, COMMON_EMAIL_DOMAINS));
      motherEmail.setAdapter(new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1, COMMON_EMAIL_DOMAINS));

      final EditText gender = (EditText) view.findViewById(R.id.gender);
      setupSingleChoiceDialog(gender, "Select Gender", Gender.MALE.toString(), Gender.asArray());
      final EditText bloodGroup = (EditText) view.findViewById(R.id.bloodGroup);
      setupSingleChoiceDialog(bloodGroup, "Select Blood Group", BloodGroup.O_POSITIVE.toString(), BloodGroup.asArray());
      // State is chosen by display name; on save the name goes back to a code with
      // State.parse(...).getCode(), which mirrors State.fromCode(...).getName() in the details
      // handler.
      final EditText state = (EditText) view.findViewById(R.id.state);
      setupSingleChoiceDialog(state,"Select State", State.KARNATAKA.getName(),
          State.asArray());
      EditText dateOfBirth = (EditText) view.findViewById(R.id.dateOfBirth);
      dateOfBirth.setOnClickListener(new DatePicker(getFragmentManager(), dateOfBirth));
      EditText primaryContact = (EditText) view.findViewById(R.id.primaryContact);
      setupSingleChoiceDialog(primaryContact, "Select Primary Contact", ParentType.FATHER.toString(), ParentType.asArray());

      // The layout's save button is relabeled and given the update behaviour instead of adding a
      // new student.
      Button button = (Button) view.findViewById(R.id.saveStudent);
      button.setText("Update Profile");
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The student values are read once per click and reused both for the checks and for the
          // form setters.
          String studentFirstNameValue = studentFirstName.getText().toString();
          String studentLastNameValue = studentLastName.getText().toString();
          String cityValue = city.getText().toString();
          String postalCodeValue = postalCode.getText().toString();

          String addressLine1Value = addressLine1.getText().toString();

          // Validation stops at the first failing field: it sets an error on that field and
          // returns without sending anything. Each passing field has its error cleared, so only
          // the first failing field shows an error. For example, if the first name is filled, the
          // surname is empty and surnames are not optional, the first name is cleared, the surname
          // is flagged and the address is never checked.
          if (StringUtil.hasNoText(studentFirstNameValue)) {
            setError(studentFirstName, "Student first name is required!");
            return;
          }
          clearError(studentFirstName);

          // The surname is required only when the school does not allow surnames to be optional;
          // the same rule applies to the father and the mother below.
          if (!fieldPreferences.isOptionalSurName() && StringUtil.hasNoText(studentLastNameValue)) {
            setError(studentLastName, "Student last name is required!");
            return;
          }
          clearError(studentLastName);

          if (StringUtil.hasNoText(addressLine1Value)) {
            setError(addressLine1, "Address is required!");
            return;
          }
          clearError(addressLine1);
          if (StringUtil.hasNoText(cityValue)) {
            setError(city, "City is required!");
            return;
          }
          clearError(city);

          if (StringUtil.hasNoText(postalCodeValue)) {
            setError(postalCode, "Postal code  is required!");
            return;
          }
          clearError(postalCode);



          String fatherFirstNameValue = fatherFirstName.getText().toString();
          String fatherLastNameValue = fatherLastName.getText().toString();
          String fatherEmailValue = fatherEmail.getText().toString();
          String fatherMobileValue = fatherMobile.getText().toString();

          if (StringUtil.hasNoText(fatherFirstNameValue)) {
            setError(fatherFirstName, "Father first name is required!");
            return;
          }
          clearError(fatherFirstName);

          if (!fieldPreferences.isOptionalSurName() && StringUtil.hasNoText(fatherLastNameValue)) {
            setError(fatherLastName, "Father last name is required!");
            return;
          }
          clearError(fatherLastName);
          // A mobile number is checked with CommonUtil.isValidMobile only when one was typed, and
          // an empty value passes. Emails follow the same rule with CommonUtil.validateEmail.
          if (StringUtil.hasText(fatherMobileValue) && !CommonUtil.isValidMobile(fatherMobileValue)) {
            setError(fatherMobile, "Father mobile is invalid!");
            return;
          }
          clearError(fatherMobile);
          if (StringUtil.hasText(fatherEmailValue) && !CommonUtil.validateEmail(fatherEmailValue)) {
            setError(fatherEmail, "Father email is invalid!");
            return;
          }
          clearError(fatherEmail);


          String motherFirstNameValue = motherFirstName.getText().toString();
          String motherLastNameValue = motherLastName.getText().toString();
          String motherEmailValue = motherEmail.getText().toString();
          String motherMobileValue = motherMobile.getText().toString();

          if (StringUtil.hasNoText(motherFirstNameValue)) {
            setError(motherFirstName, "Mother first name is required!");
            return;
          }
          clearError(motherFirstName);
          if (!fieldPreferences.isOptionalSurName() && StringUtil.hasNoText(motherLastNameValue)) {
            setError(motherLastName, "Mother last name is required!");
            return;
          }
          clearError(motherLastName);
          if (StringUtil.hasText(motherMobileValue) && !CommonUtil.isValidMobile(motherMobileValue)) {
            setError(motherMobile, "Mother mobile is invalid!");
            return;
          }
          clearError(motherMobile);
          if (StringUtil.hasText(motherEmailValue) && !CommonUtil.validateEmail(motherEmailValue)) {
            setError(motherEmail, "Mother email is invalid!");
            return;
          }
          clearError(motherEmail);

          // The two parents may not share a mobile number. For example, if both are 9876543210 the
          // error goes on the mother's field and nothing is sent; if either one is empty the check
          // is skipped.
          if (StringUtil.hasText(fatherMobileValue) && StringUtil.hasText(motherMobileValue) && fatherMobileValue.equals(motherMobileValue)) {
            setError(motherMobile, "Mobile is already in use!");
            return;
          }
          clearError(motherMobile);
          // The two parents' emails are compared with exact, case-sensitive equals, so two
          // addresses that differ only in case pass this check.
          if (StringUtil.hasText(fatherEmailValue) && StringUtil.hasText(motherEmailValue) && fatherEmailValue.equals(motherEmailValue)) {
            setError(motherEmail, "Email id is already in use!");
            return;
          }
          clearError(motherEmail);
          // The form is null until the details request succeeds. Because the failure callback
          // never sets it, a failed or unfinished load blocks saving with this popup.
          StudentRestForm studentRestForm = studentDetailsResponseHandler.getStudentRestForm();
          if (studentRestForm == null) {
            AppContext.longTermPopup("Unable to load Child Profile. Check Network and try again !!");
            return;
          }
          // The loaded form object is changed in place, so any properties this screen does not set
          // keep the values the server returned and are sent back unchanged.
          studentRestForm.setStudentFirstName(studentFirstNameValue);
          studentRestForm.setStudentLastName(studentLastNameValue);
          studentRestForm.setGender(Gender.parse(gender.getText().toString()));
          studentRestForm.setBloodGroup(BloodGroup.parse(bloodGroup.getText().toString()));
          // Dates go from input text to a value with AppContext.parseInputDate, the reverse of
          // formatInputDate used when the form was filled.
          studentRestForm.setDateOfBirth(AppContext.parseInputDate(dateOfBirth.getText().toString()));
          studentRestForm.setAddressLine1(addressLine1.getText().toString());
          studentRestForm.setAddressLine2(addressLine2.getText().toString());
          studentRestForm.setCity(city.getText().toString());
          studentRestForm.setAadhaarNumber(studentAadhaarNumber.getText().toString());
          studentRestForm.setCaste(studentCasteText.getText().toString());
          studentRestForm.setReligion(Religion.parse(religionText.getText().toString()));
          studentRestForm.setNationality(Nationality.parse(nationality.getText().toString()));
          studentRestForm.setMotherTongue(Language.parse(motherTongueText.getText().toString()));
          // Languages come from the current multi-choice dialog as a comma-separated selection and
          // are turned back into Language values with parseCSV.
          studentRestForm.setLanguagesKnown(Language.parseCSV(languagesKnownSelect.getSelectedValues()));
          studentRestForm.setPrimaryContact(ParentType.parse(primaryContact.getText().toString()));
          studentRestForm.setStateCode(State.parse(state.getText().toString()).getCode());
          // The postal code uses the value read before validation, while the address and city are
          // read again from their fields; the text is the same either way, since nothing changes
          // between the two reads.
          studentRestForm.setPostalCode(postalCodeValue);

          studentRestForm.setFatherFirstName(fatherFirstNameValue);
          studentRestForm.setFatherLastName(fatherLastNameValue);
          studentRestForm.setFatherEmail(fatherEmailValue);
          studentRestForm.setFatherMobile(fatherMobileValue);
          studentRestForm.setFatherAadhaarNumber(fatherAadhaarNumberText.getText().toString());

          studentRestForm.setMotherFirstName(motherFirstNameValue);
          studentRestForm.setMotherLastName(motherLastNameValue);
          studentRestForm.setMotherEmail(motherEmailValue);
          studentRestForm.setMotherMobile(motherMobileValue);
          studentRestForm.setMotherAadhaarNumber(motherAadhaarNumberText.getText().toString());

          studentRestForm.setAllergies(allergiesText.getText().toString());

          studentRestForm.setParentalStatus(ParentalStatus.parse(parentalStatusText.getText().toString()));
          studentRestForm.setLivesWith(LivesWith.parse(livesWithText.getText().toString()));
          studentRestForm.setHowDidYouKnow(howDidYouKnowText.getText().toString());

          studentRestForm.setFatherDOB(AppContext.parseInputDate(fatherDOBText.getText().toString()));
          studentRestForm.setFatherProfession(fatherProfessionText.getText().toString());
          studentRestForm.setFatherQualification(fatherQualificationText.getText().toString());

          studentRestForm.setMotherDOB(AppContext.parseInputDate(motherDOBText.getText().toString()));
          studentRestForm.setMotherProfession(motherProfessionText.getText().toString());
          studentRestForm.setMotherQualification(motherQualificationText.getText().toString());

          // Sends the edited form; the response handler is bound to this fragment and view so it
          // can report progress and results on this page.
          ParentRESTClient.getInstance().updateStudent(studentRestForm,
              new UpdateStudentResponseHandler(ProfileEditFragment.this, view));
        }

      });
      return view;
    }

    /**
     * Public so the details handler can rebuild the dialog with loaded values. It passes
     * ENTITIES_LANGUAGE, a title, the starting value and the language options, and assigns the
     * result to languagesKnownSelect.
     */
    public void setupLanguagesKnown(EditText languagesKnownText, String defaultValue) {
      languagesKnownSelect = setupMultiChoiceDialog(languagesKnownText, ENTITIES_LANGUAGE, "Select Languages Known", defaultValue, Language.asArray(), null);
    }


    /**
     * Clears the page menu so this screen shows no options menu items of its own.
     */
    @Override
    public void addMenuItems(Menu pageMenu, MenuInflater inflater) {
      pageMenu.clear();
    }

  }


  /**
   * Loads the child's full details, fills the form, and keeps the returned StudentRestForm for the
   * save listener to edit and send back.
   */
  private static class StudentDetailsResponseHandler extends ProgressAwareResponseHandler<StudentRestForm> {

    /**
     * Null until onSuccess runs; the save listener reads it through getStudentRestForm and aborts
     * while it is null.
     */
    private StudentRestForm studentRestForm;

    private StudentDetailsResponseHandler(MenuFragment fragment, View view) {
      super(StudentRestForm.class, fragment, view);
    }

    public StudentRestForm getStudentRestForm() {
      return studentRestForm;
    }

    /**
     * Leaves studentRestForm null, so a later save attempt stops with the unable-to-load popup
     * instead of sending anything.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorMessage,
                          StudentRestForm errorResponse) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody,
                          StudentRestForm studentRestForm) {
      // The form is stored before any field is filled, so the save listener can use it as soon as
      // this callback starts.
      this.studentRestForm = studentRestForm;
      ViewUtil.setEditTextView(view, R.id.studentFirstName, studentRestForm.getStudentFirstName());
      ViewUtil.setEditTextView(view, R.id.studentLastName, studentRestForm.getStudentLastName());

      // Gender, blood group, date of birth and state are written without a null check, unlike the
      // optional enums further down.
      EditText genderText = (EditText) view.findViewById(R.id.gender);
      genderText.setText(studentRestForm.getGender().toString());

      EditText bloodGroupText = (EditText) view.findViewById(R.id.bloodGroup);
      bloodGroupText.setText(studentRestForm.getBloodGroup().toString());

      EditText dateOfBirthText = (EditText) view.findViewById(R.id.dateOfBirth);
      dateOfBirthText.setText(AppContext.formatInputDate(studentRestForm.getDateOfBirth()));

      EditText stateText = (EditText) view.findViewById(R.id.state);
      // Turns the stored state code into its display name, matching the names offered by the state
      // dialog.
      stateText.setText(State.fromCode(studentRestForm.getStateCode()).getName());

      ViewUtil.setEditTextView(view, R.id.addressLine1, studentRestForm.getAddressLine1());
      ViewUtil.setEditTextView(view, R.id.addressLine2, studentRestForm.getAddressLine2());
      ViewUtil.setEditTextView(view, R.id.city, studentRestForm.getCity());
      ViewUtil.setEditTextView(view, R.id.postalCode, studentRestForm.getPostalCode());
      ViewUtil.setEditTextView(view, R.id.studentAadhaarNumber, studentRestForm.getAadhaarNumber());
      ViewUtil.setEditTextView(view, R.id.studentCaste, studentRestForm.getCaste());

      ViewUtil.setEditTextView(view, R.id.allergies, studentRestForm.getAllergies());
      ViewUtil.setEditTextView(view, R.id.howDidYouKnow, studentRestForm.getHowDidYouKnow());

      ViewUtil.setEditTextView(view, R.id.studentCaste, studentRestForm.getCaste());

      ViewUtil.setEditTextView(view, R.id.fatherFirstName, studentRestForm.getFatherFirstName());
      ViewUtil.setEditTextView(view, R.id.fatherLastName, studentRestForm.getFatherLastName());
      ViewUtil.setEditTextView(view, R.id.fatherEmail, studentRestForm.getFatherEmail());
      ViewUtil.setEditTextView(view, R.id.fatherMobile, studentRestForm.getFatherMobile());
      ViewUtil.setEditTextView(view, R.id.fatherAadhaarNumber, studentRestForm.getFatherAadhaarNumber());
      ViewUtil.setEditTextView(view, R.id.fatherProfession, studentRestForm.getFatherProfession());
      ViewUtil.setEditTextView(view, R.id.fatherQualification, studentRestForm.getFatherQualification());


      ViewUtil.setEditTextView(view, R.id.motherFirstName, studentRestForm.getMotherFirstName());
      ViewUtil.setEditTextView(view, R.id.motherLastName, studentRestForm.getMotherLastName());
      ViewUtil.setEditTextView(view, R.id.motherEmail, studentRestForm.getMotherEmail());
      ViewUtil.setEditTextView(view, R.id.motherMobile, studentRestForm.getMotherMobile());
      ViewUtil.setEditTextView(view, R.id.motherAadhaarNumber, studentRestForm.getMotherAadhaarNumber());
      ViewUtil.setEditTextView(view, R.id.motherProfession, studentRestForm.getMotherProfession());
      ViewUtil.setEditTextView(view, R.id.motherQualification, studentRestForm.getMotherQualification());

      // Nationality, religion, mother tongue, parental status, lives-with and primary contact are
      // written only when present; otherwise the field keeps whatever text it held before.
      EditText fatherNationalityText = (EditText) view.findViewById(R.id.nationality);
      if (studentRestForm.getNationality() != null) {
        fatherNationalityText.setText(studentRestForm.getNationality().toString());
      }

      EditText religionText = (EditText) view.findViewById(R.id.religion);
      if (studentRestForm.getReligion() != null) {
        religionText.setText(studentRestForm.getReligion().toString());
      }

      EditText motherTongueText = (EditText) view.findViewById(R.id.motherTongue);
      if (studentRestForm.getMotherTongue() != null) {
        motherTongueText.setText(studentRestForm.getMotherTongue().toString());
      }

      EditText languagesKnownText = (EditText) view.findViewById(R.id.languagesKnown);
      // The fragment is held as a plain MenuFragment, so the instanceof check guards the cast.
      // Rebuilding the dialog with the stored languages in CSV form as its starting value replaces
      // the fragment's languagesKnownSelect, which is the instance the save listener later reads.
      if (studentRestForm.getLanguagesKnown() != null && fragment instanceof ProfileEditFragment) {
        ((ProfileEditFragment)fragment).setupLanguagesKnown(languagesKnownText, Language.toCSV(studentRestForm.getLanguagesKnown()));
      }

      EditText parentalStatusText = (EditText) view.findViewById(R.id.parentalStatus);
      if (studentRestForm.getParentalStatus() != null) {
        parentalStatusText.setText(studentRestForm.getParentalStatus().toString());
      }
      EditText livesWithText = (EditText) view.findViewById(R.id.livesWith);
      if (studentRestForm.getLivesWith() != null) {
        livesWithText.setText(studentRestForm.getLivesWith().toString());
      }

      // Parent birth dates are formatted with AppContext.formatInputDate, the same input format
      // the save listener parses back.
      EditText fatherDOBText = (EditText) view.findViewById(R.id.fatherDOB);
      fatherDOBText.setText(AppContext.formatInputDate(studentRestForm.getFatherDOB()));

      EditText motherDOBText = (EditText) view.findViewById(R.id.motherDOB);
      motherDOBText.setText(AppContext.formatInputDate(studentRestForm.getMotherDOB()));

      EditText primaryContactText = (EditText) view.findViewById(R.id.primaryContact);
      if (studentRestForm.getPrimaryContact() != null) {
        primaryContactText.setText(studentRestForm.getPrimaryContact().toString());
      }
    }
  }

  /**
   * Handles the reply to the profile update by showing a message and moving the user to the
   * profile page, or by reporting an error.
   */
  private static class UpdateStudentResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
    /**
     * Message used for a network failure, and passed to showError when the server reply is missing
     * or unsuccessful.
     */
    private String defaultError = "Unable to update Child Profile. Check Network and try again !!";

    private UpdateStudentResponseHandler(MenuFragment fragment, View view) {
      super(SimpleResponse.class, fragment, view);
    }

    /**
     * Any failure shows the generic message and still navigates to the profile page, so the user
     * leaves the edit screen without their changes being saved.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String errorMessage, SimpleResponse errorResponse) {
      AppContext.longTermPopup(defaultError);
      AppContext.showPage(ProfileMenuHandler.class);
    }

    /**
     * Success needs both a non-null reply and isSuccess(); then the server's own message is shown
     * and the profile page is opened with the extra true argument.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse response) {
      if (response != null && response.isSuccess()) {
        AppContext.longTermPopup(response.getMessage());
        AppContext.showPage(ProfileMenuHandler.class, true);
      } else {
        // A null or unsuccessful reply stays on this page and hands both the reply and
        // defaultError to showError.
        showError(response, defaultError);
      }

    }


  }
}
