/*
 * Builds and runs an Add Student form for a school user. The handler hands out a fragment whose
 * view hides optional fields according to the school's field preferences, and it attaches
 * pick-list dialogs, email suggestions and date pickers to text fields. On Save, a click listener
 * checks the inputs in a fixed order, copies every field into a StudentRestForm and sends it
 * through SchoolUserRESTClient. SaveStudentResponseHandler takes the reply, shows a popup, clears
 * caches tied to the chosen class and moves to another page chosen by the menu id captured at
 * submit time. The otherProgramsSelect field links view setup to the save listener.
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
 * Menu handler whose shown work is creating the add-student fragment; the "Students" string goes
 * to the AbstractMenuHandler constructor along with the context and fragment manager.
 */
public class StudentAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public StudentAddMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager, "Students");
	}

	@Override
	public MenuFragment getHandlerFragment() {
		// Returns a new fragment on every call, so each request gets its own freshly built form.
		return new StudentAddFragment();
	}

	/**
	 * Fragment that builds the form in onCreateView and holds all submit logic in the Save
	 * button's listener, which captures the view's fields as final locals.
	 */
	public static class StudentAddFragment extends MenuFragment {

		/**
		 * Assigned only when the user's profile lists at least one registered class; otherwise it
		 * stays null, which is why the save listener checks it before reading selected values.
		 */
		protected MultiChoiceDialog otherProgramsSelect;
		
		@Nullable
	    @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			final View view = inflater.inflate(R.layout.fragment_add_student, container, false);
			ViewUtil.setTextView(view, R.id.pageTitle, "Add Student");
			FieldPreferences fieldPreferences = AppContext.getSchool().getFieldPreferences();
			// Marks the labels of fields that are required whatever the school's preferences. The
			// surname labels are added just below only when surnames are not optional, matching
			// the surname checks in the save listener.
			mandatoryFields(view, new int[] {R.id.studentFirstNameLabel, R.id.genderLabel, 
					R.id.dateOfBirthLabel, R.id.registeredClassLabel, R.id.addressLine1Label,
					R.id.cityLabel, R.id.stateLabel, R.id.postalCodeLabel, R.id.fatherFirstNameLabel,
					R.id.fatherMobileLabel, R.id.motherFirstNameLabel, R.id.motherMobileLabel});
			if(!fieldPreferences.isOptionalSurName()) {
				mandatoryFields(view, new int[] {R.id.studentLastNameLabel, R.id.fatherLastNameLabel,
						R.id.motherLastNameLabel});
			}
			TextView studentAadhaarNumberLabel = (TextView) view.findViewById(R.id.studentAadhaarNumberLabel);
			final EditText studentAadhaarNumber = (EditText) view.findViewById(R.id.studentAadhaarNumber);
			// Every optional field below follows this pattern: look up its label and input, then
			// set both to GONE when the preference is off, which also removes their space from the
			// layout. Hidden inputs are still read on save, so whatever text they hold still goes
			// into the form.
			if(!fieldPreferences.isAadhaarNumber()) {
				studentAadhaarNumberLabel.setVisibility(View.GONE);
				studentAadhaarNumber.setVisibility(View.GONE);
			}

			TextView nationalityLabel = (TextView) view.findViewById(R.id.nationalityLabel);
			final EditText nationality = (EditText) view.findViewById(R.id.nationality);
			// The dialog is wired before the visibility check, so the field keeps its dialog even
			// when it is hidden.
			setupSingleChoiceDialog(nationality, "Select Nationality", Nationality.INDIAN.toString(), 
					Nationality.asArray());
			if(!fieldPreferences.isNationality()) {
				nationalityLabel.setVisibility(View.GONE);
				nationality.setVisibility(View.GONE);
			}

			TextView religionLabel = (TextView) view.findViewById(R.id.religionLabel);
			final EditText religion = (EditText) view.findViewById(R.id.religion);
			setupSingleChoiceDialog(religion, "Select Religion", Religion.HINDUISM.toString(), Religion.asArray());
			if(!fieldPreferences.isReligion()) {
				religionLabel.setVisibility(View.GONE);
				religion.setVisibility(View.GONE);
			}
			
			TextView studentCasteLabel = (TextView) view.findViewById(R.id.studentCasteLabel);
			final EditText studentCaste = (EditText) view.findViewById(R.id.studentCaste);
			if(!fieldPreferences.isCaste()) {
				studentCasteLabel.setVisibility(View.GONE);
				studentCaste.setVisibility(View.GONE);
			}
			
			TextView motherTongueLabel = (TextView) view.findViewById(R.id.motherTongueLabel);
			final EditText motherTongue = (EditText) view.findViewById(R.id.motherTongue);
			setupSingleChoiceDialog(motherTongue, "Select Mother Tongue", Language.KANNADA.toString(), 
					Language.asArray());
			if(!fieldPreferences.isMotherTongue()) {
				motherTongueLabel.setVisibility(View.GONE);
				motherTongue.setVisibility(View.GONE);
			}
			
			TextView languagesKnownLabel = (TextView) view.findViewById(R.id.languagesKnownLabel);
			final EditText languagesKnown = (EditText) view.findViewById(R.id.languagesKnown);
			// Kept as a final local because the save listener reads its selected values. It is
			// created whether or not the field is shown, so it exists when Save is tapped even if
			// the preference hides the field.
			final MultiChoiceDialog languagesKnownSelect = setupMultiChoiceDialog(languagesKnown, 
					ENTITIES_LANGUAGE, "Select Languages Known", Language.KANNADA.toString(), 
					Language.asArray(), null);
			if(!fieldPreferences.isLanguagesKnown()) {
				languagesKnownLabel.setVisibility(View.GONE);
				languagesKnown.setVisibility(View.GONE);
			}
			
			TextView allergiesLabel = (TextView) view.findViewById(R.id.allergiesLabel);
			final EditText allergies = (EditText) view.findViewById(R.id.allergies);
			if(!fieldPreferences.isAllergies()) {
				allergiesLabel.setVisibility(View.GONE);
				allergies.setVisibility(View.GONE);
			}
			
			TextView parentalStatusLabel = (TextView) view.findViewById(R.id.parentalStatusLabel);
			final EditText parentalStatus = (EditText) view.findViewById(R.id.parentalStatus);
			setupSingleChoiceDialog(parentalStatus, "Select Parental Status", 
					ParentalStatus.LIVING_TOGETHER.toString(), ParentalStatus.asArray());
			if(!fieldPreferences.isParentalStatus()) {
				parentalStatusLabel.setVisibility(View.GONE);
				parentalStatus.setVisibility(View.GONE);
			}
			
			TextView livesWithLabel = (TextView) view.findViewById(R.id.livesWithLabel);
			final EditText livesWith = (EditText) view.findViewById(R.id.livesWith);
			setupSingleChoiceDialog(livesWith, "Select Lives with", LivesWith.MOTHER_AND_FATHER.toString(), 
					LivesWith.asArray());
			if(!fieldPreferences.isLivesWith()) {
				livesWithLabel.setVisibility(View.GONE);
				livesWith.setVisibility(View.GONE);
			}			
			
			TextView howDidYouKnowLabel = (TextView) view.findViewById(R.id.howDidYouKnowLabel);
			final EditText howDidYouKnow = (EditText) view.findViewById(R.id.howDidYouKnow);
			if(!fieldPreferences.isHowDidYouKnow()) {
				howDidYouKnowLabel.setVisibility(View.GONE);
				howDidYouKnow.setVisibility(View.GONE);
			}
			
			TextView fatherAadhaarNumberLabel = (TextView) view.findViewById(R.id.fatherAadhaarNumberLabel);
			final EditText fatherAadhaarNumber = (EditText) view.findViewById(R.id.fatherAadhaarNumber);
			// One preference, isParentAadhaarNumber, controls both the father's and the mother's
			// field, and the same holds for DOB, profession and qualification. Turning one off
			// hides the field for both parents.
			if(!fieldPreferences.isParentAadhaarNumber()) {
				fatherAadhaarNumberLabel.setVisibility(View.GONE);
				fatherAadhaarNumber.setVisibility(View.GONE);
			}
			
			TextView fatherDOBLabel = (TextView) view.findViewById(R.id.fatherDOBLabel);
			final EditText fatherDOB = (EditText) view.findViewById(R.id.fatherDOB);
			// The DatePicker listener gets the fragment manager and the field it serves. It is
			// attached before the visibility check, as with the dialogs above.
			fatherDOB.setOnClickListener(new DatePicker(getFragmentManager(), fatherDOB));
			if(!fieldPreferences.isParentDOB()) {
				fatherDOBLabel.setVisibility(View.GONE);
				fatherDOB.setVisibility(View.GONE);
			}
			
			TextView fatherProfessionLabel = (TextView) view.findViewById(R.id.fatherProfessionLabel);
			final EditText fatherProfession = (EditText) view.findViewById(R.id.fatherProfession);
			if(!fieldPreferences.isParentProfession()) {
				fatherProfessionLabel.setVisibility(View.GONE);
				fatherProfession.setVisibility(View.GONE);
			}	
			
			TextView fatherQualificationLabel = (TextView) view.findViewById(R.id.fatherQualificationLabel);
			final EditText fatherQualification = (EditText) view.findViewById(R.id.fatherQualification);
			if(!fieldPreferences.isParentQualification()) {
				fatherQualificationLabel.setVisibility(View.GONE);
				fatherQualification.setVisibility(View.GONE);
			}				
			
			TextView motherAadhaarNumberLabel = (TextView) view.findViewById(R.id.motherAadhaarNumberLabel);
			final EditText motherAadhaarNumber = (EditText) view.findViewById(R.id.motherAadhaarNumber);
			if(!fieldPreferences.isParentAadhaarNumber()) {
				motherAadhaarNumberLabel.setVisibility(View.GONE);
				motherAadhaarNumber.setVisibility(View.GONE);
			}	
			
			TextView motherDOBLabel = (TextView) view.findViewById(R.id.motherDOBLabel);
			final EditText motherDOB = (EditText) view.findViewById(R.id.motherDOB);
			motherDOB.setOnClickListener(new DatePicker(getFragmentManager(), motherDOB));
			if(!fieldPreferences.isParentDOB()) {
				motherDOBLabel.setVisibility(View.GONE);
				motherDOB.setVisibility(View.GONE);
			}
			
			TextView motherProfessionLabel = (TextView) view.findViewById(R.id.motherProfessionLabel);
			final EditText motherProfession = (EditText) view.findViewById(R.id.motherProfession);
			if(!fieldPreferences.isParentProfession()) {
				motherProfessionLabel.setVisibility(View.GONE);
				motherProfession.setVisibility(View.GONE);
			}	
			
			TextView motherQualificationLabel = (TextView) view.findViewById(R.id.motherQualificationLabel);
			final EditText motherQualification = (EditText) view.findViewById(R.id.motherQualification);
			if(!fieldPreferences.isParentQualification()) {
				motherQualificationLabel.setVisibility(View.GONE);
				motherQualification.setVisibility(View.GONE);
			}
			
			// These inputs are always shown. Several of them are required, and the save listener
			// checks them.
			final EditText studentFirstName = (EditText) view.findViewById(R.id.studentFirstName);
			final EditText studentLastName = (EditText) view.findViewById(R.id.studentLastName);
			final EditText addressLine1 = (EditText) view.findViewById(R.id.addressLine1);
			final EditText addressLine2 = (EditText) view.findViewById(R.id.addressLine2);
			final EditText city = (EditText) view.findViewById(R.id.city);
			final EditText postalCode = (EditText) view.findViewById(R.id.postalCode);
			final EditText registeredClass = (EditText) view.findViewById(R.id.registeredClass);
			final EditText otherPrograms = (EditText) view.findViewById(R.id.otherPrograms);
			final EditText fatherFirstName = (EditText) view.findViewById(R.id.fatherFirstName);
			final EditText fatherLastName = (EditText) view.findViewById(R.id.fatherLastName);
			final AutoCompleteTextView fatherEmail = (AutoCompleteTextView) view.findViewById(R.id.fatherEmail);
			final EditText fatherMobile = (EditText) view.findViewById(R.id.fatherMobile);
			final EditText motherFirstName = (EditText) view.findViewById(R.id.motherFirstName);
			final EditText motherLastName = (EditText) view.findViewById(R.id.motherLastName);
			final AutoCompleteTextView motherEmail = (AutoCompleteTextView) view.findViewById(R.id.motherEmail);
			final EditText motherMobile = (EditText) view.findViewById(R.id.motherMobile);
			// Each email box gets its own adapter over the inherited COMMON_EMAIL_DOMAINS list, so
			// suggestions appear as the user types.
			fatherEmail.setAdapter(
					new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1, 
							COMMON_EMAIL_DOMAINS));
			motherEmail.setAdapter(
					new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1, 
							COMMON_EMAIL_DOMAINS));
			
			final EditText gender = (EditText) view.findViewById(R.id.gender);
			// Gender, blood group and state get dialogs but no visibility checks, so they always
			// appear.
			setupSingleChoiceDialog(gender, "Select Gender", Gender.MALE.toString(), Gender.asArray());
			
			final EditText bloodGroup = (EditText) view.findViewById(R.id.bloodGroup);
			setupSingleChoiceDialog(bloodGroup, "Select Blood Group", BloodGroup.O_POSITIVE.toString(), 
					BloodGroup.asArray());
			
			final EditText state = (EditText) view.findViewById(R.id.state);
			// State uses getName() for the text shown, while the save listener stores
			// State.parse(...).getCode(), so the form carries the code rather than the name.
			setupSingleChoiceDialog(state, "Select State", State.KARNATAKA.getName(), State.asArray());
			
			// The profile's registered-class names feed both the class picker and the
			// other-programs picker.
			final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
			final String [] registeredClassesArray = schoolUserProfile.getRegisteredClassesArray();
			// The class dialogs are built only when the profile has classes. The shown choice is
			// the class currently selected in AppContext; if none is selected, the first name in
			// the array is used. For example, with classes [A, B] and no selection, the dialog
			// starts at A.
			if(registeredClassesArray.length > 0) {
				final RegisteredClass selectedRegisteredClass = AppContext.getSelectedRegisteredClass();
				setupSingleChoiceDialog(registeredClass, "Select Class", selectedRegisteredClass != null 
						? selectedRegisteredClass.getClassFullName() : registeredClassesArray[0], 
						registeredClassesArray);
				// Other programs draw on the same class names. The result is stored in the field
				// so the save listener can reach it.
				otherProgramsSelect = setupMultiChoiceDialog(otherPrograms, ENTITIES_PROGRAM, 
						"Select Other Programs", "", registeredClassesArray);
			}
			
			final EditText dateOfBirth = (EditText) view.findViewById(R.id.dateOfBirth);
			dateOfBirth.setOnClickListener(new DatePicker(getFragmentManager(), dateOfBirth));
			
			final EditText primaryContact = (EditText) view.findViewById(R.id.primaryContact);
			setupSingleChoiceDialog(primaryContact, "Select Primary Contact", 
					ParentType.FATHER.toString(), ParentType.asArray());
			
			Button saveStudent = (Button) view.findViewById(R.id.saveStudent);
			// Checks run top to bottom. The first failure marks its field with setError and
			// returns, so at most one new error is shown per tap. Each clearError removes a mark
			// left by an earlier tap once that check passes.
			saveStudent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					String myFirstName = studentFirstName.getText().toString();
					String myLastName = studentLastName.getText().toString();
					String cityText = city.getText().toString();
					String postalCodeText = postalCode.getText().toString();
					String address1Text = addressLine1.getText().toString();
					String registeredClassName = registeredClass.getText().toString();
					if(StringUtil.hasNoText(myFirstName)){
						setError(studentFirstName, "Student first name is required!");
						return;
					} 
					clearError(studentFirstName);
					// The surname checks for the student, father and mother depend on the same
					// isOptionalSurName flag used for the mandatory labels.
					if(!fieldPreferences.isOptionalSurName() && StringUtil.hasNoText(myLastName)){
						setError(studentLastName, "Student last name is required!");
						return;
					} 
					clearError(studentLastName);
					if(StringUtil.hasNoText(dateOfBirth.getText().toString())) {
						setError(dateOfBirth, "Date of birth is required!");
						return;
					}
					clearError(dateOfBirth);
					// The lookup runs first, but its result is tested only after the blank test. A
					// blank name therefore reports "required", while non-blank text that matches
					// no class reports "Valid Class is required!".
					RegisteredClass selectedRegisteredClass = schoolUserProfile.getRegisteredClassByName(registeredClassName);
					if(StringUtil.hasNoText(registeredClassName)) {
						setError(registeredClass, "Registered Class is required!");
						return;
					}
					if(selectedRegisteredClass == null) {
						setError(registeredClass, "Valid Class is required!");
						return;
					}
					clearError(registeredClass);
					// Null when no class dialog was created. Whatever the lookup returns is stored
					// in the form as the other-program ids.
					String otherProgramsCSV = otherProgramsSelect != null 
							? otherProgramsSelect.getSelectedValues() : null;
					List<Long> otherProgramIds = schoolUserProfile.getRegisteredClassesIdsByName(
							otherProgramsCSV);
					if(StringUtil.hasNoText(address1Text)){
						setError(addressLine1,"Address is required!");
						return;
					}
					clearError(addressLine1);
					if(StringUtil.hasNoText(cityText)){
						setError(city,"City is required!");
						return;
					}
					clearError(city);
					if(StringUtil.hasNoText(postalCodeText)){
						setError(postalCode,"Postal code  is required!");
						return;
					}
					clearError(postalCode);
					String fatherFirst = fatherFirstName.getText().toString();
					String fatherLast = fatherLastName.getText().toString();
					String fatherEmailText = fatherEmail.getText().toString();
					String fatherMobileText = fatherMobile.getText().toString();
					if(StringUtil.hasNoText(fatherFirst)){
						setError(fatherFirstName,"Father first name is required!");
						return;
					}
					clearError(fatherFirstName);
					if(!fieldPreferences.isOptionalSurName() && StringUtil.hasNoText(fatherLast)){
						setError(fatherLastName,"Father last name is required!");
						return;
					}
					clearError(fatherLastName);
					// Mobile and email are optional. Each is validated only when it has text, so a
					// blank father mobile skips this check, while non-blank text must pass
					// CommonUtil.isValidMobile.
					if(StringUtil.hasText(fatherMobileText) 
							&& !CommonUtil.isValidMobile(fatherMobileText)) {
						setError(fatherMobile, "Father mobile is invalid!");
						return;
					}
					clearError(fatherMobile);
					// validateEmail is reached only for non-blank text, so an empty email is
					// accepted.
					if(StringUtil.hasText(fatherEmailText) 
							&& !CommonUtil.validateEmail(fatherEmailText)) {
						setError(fatherEmail, "Father email is invalid!");
						return;
					}
					clearError(fatherEmail);
					String motherFirst = motherFirstName.getText().toString();
					String motherLast = motherLastName.getText().toString();
					String motherEmailText = motherEmail.getText().toString();
					String motherMobileText = motherMobile.getText().toString();
					// The mother's checks repeat the father's sequence: first name, surname when
					// required, then mobile and email validity.
					if(StringUtil.hasNoText(motherFirst)){
						setError(motherFirstName,"Mother first name is required!");
						return;
					}
					clearError(motherFirstName);
					if(!fieldPreferences.isOptionalSurName() && StringUtil.hasNoText(motherLast)){
						setError(motherLastName,"Mother last name is required!");
						return;
					}
					clearError(motherLastName);
					if(StringUtil.hasText(motherMobileText)
							&& !CommonUtil.isValidMobile(motherMobileText)) {
						setError(motherMobile, "Mother mobile is invalid!");
						return;
					}
					clearError(motherMobile);
					if(StringUtil.hasText(motherEmailText)
							&& !CommonUtil.validateEmail(motherEmailText)) {
						setError(motherEmail, "Mother email is invalid!");
						return;
					}
					clearError(motherEmail);
					// A shared number is rejected and the error is placed on the mother's field.
					// String.equals compares exactly, so the test fires only when both values are
					// non-blank and identical character for character.
					if((StringUtil.hasText(fatherMobileText) && StringUtil.hasText(motherMobileText))
							&& fatherMobileText.equals(motherMobileText)) {
						setError(motherMobile, "Mobile is already in use!");
						return;
					}
					// Clears again because the validity check above may have passed while this
					// duplicate check failed on an earlier tap.
					clearError(motherMobile);
					// Same rule for email: both values must be non-blank and exactly equal for the
					// error to fire, and the error again goes on the mother's field.
					if((StringUtil.hasText(fatherEmailText) && StringUtil.hasText(motherEmailText))
							&& fatherEmailText.equals(motherEmailText)) {
						setError(motherEmail, "Email id is already in use!");
						return;
					}
					clearError(motherEmail);
					// Reached only after every check passes. Enum-typed values are parsed from the
					// text shown in each field, and dates go through AppContext.parseInputDate.
					StudentRestForm studentRestForm = new StudentRestForm();
					studentRestForm.setStudentFirstName(myFirstName);
					studentRestForm.setStudentLastName(myLastName);
					studentRestForm.setGender(Gender.parse(gender.getText().toString()));
					studentRestForm.setBloodGroup(BloodGroup.parse(bloodGroup.getText().toString()));
					studentRestForm.setDateOfBirth(AppContext.parseInputDate(
							dateOfBirth.getText().toString()));					
					studentRestForm.setAddressLine1(addressLine1.getText().toString());
					studentRestForm.setAddressLine2(addressLine2.getText().toString());
					studentRestForm.setCity(city.getText().toString());
					studentRestForm.setAadhaarNumber(studentAadhaarNumber.getText().toString());
					studentRestForm.setCaste(studentCaste.getText().toString());
					studentRestForm.setReligion(Religion.parse(religion.getText().toString()));
					studentRestForm.setNationality(Nationality.parse(nationality.getText().toString()));
					studentRestForm.setMotherTongue(Language.parse(motherTongue.getText().toString()));
					// Reads languagesKnownSelect directly; unlike otherProgramsSelect, it is
					// created unconditionally in onCreateView.
					studentRestForm.setLanguagesKnown(Language.parseCSV(languagesKnownSelect.getSelectedValues()));
					studentRestForm.setPrimaryContact(ParentType.parse(primaryContact.getText().toString()));
					studentRestForm.setStateCode(State.parse(state.getText().toString()).getCode());
					// selectedRegisteredClass is non-null here, because the null case returned
					// earlier.
					studentRestForm.setRegisteredClassId(selectedRegisteredClass.getId());
					studentRestForm.setOtherProgramIds(otherProgramIds);
					studentRestForm.setPostalCode(postalCodeText);
					studentRestForm.setFatherFirstName(fatherFirst);
					studentRestForm.setFatherLastName(fatherLast);
					studentRestForm.setFatherEmail(fatherEmailText);
					studentRestForm.setFatherMobile(fatherMobileText);
					studentRestForm.setFatherAadhaarNumber(fatherAadhaarNumber.getText().toString());
					studentRestForm.setMotherFirstName(motherFirst);
					studentRestForm.setMotherLastName(motherLast);
					studentRestForm.setMotherEmail(motherEmailText);
					studentRestForm.setMotherMobile(motherMobileText);
					studentRestForm.setMotherAadhaarNumber(motherAadhaarNumber.getText().toString());
					studentRestForm.setAllergies(allergies.getText().toString());
					studentRestForm.setParentalStatus(ParentalStatus.parse(parentalStatus.getText().toString()));
					studentRestForm.setLivesWith(LivesWith.parse(livesWith.getText().toString()));
					studentRestForm.setHowDidYouKnow(howDidYouKnow.getText().toString());
					// Parent DOB fields are parsed even when the preference hides them, so their
					// current text is still sent.
					studentRestForm.setFatherDOB(AppContext.parseInputDate(fatherDOB.getText().toString()));
					studentRestForm.setFatherProfession(fatherProfession.getText().toString());
					studentRestForm.setFatherQualification(fatherQualification.getText().toString());
					studentRestForm.setMotherDOB(AppContext.parseInputDate(motherDOB.getText().toString()));
					studentRestForm.setMotherProfession(motherProfession.getText().toString());
					studentRestForm.setMotherQualification(motherQualification.getText().toString());
					// The response handler receives the menu id, the fragment and view for its
					// progress-aware base, and the chosen class whose caches are cleared on
					// success.
					SchoolUserRESTClient.getInstance().saveStudent(studentRestForm, 
							new SaveStudentResponseHandler(getMenuId(), StudentAddFragment.this, view, 
							selectedRegisteredClass));
				}
			});
			return view;
		}
		
		@Override
		public void addMenuItems(Menu menu, MenuInflater inflater) {
			// Clears every entry so this form contributes no menu items.
			menu.clear();
		}
	}
	
	/**
	 * Receives the save reply and turns it into a popup plus page navigation. It is static and
	 * keeps only what the constructor passes in.
	 */
	private static class SaveStudentResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

		/**
		 * The class chosen at submit time; after a successful save, the caches tied to it are
		 * cleared.
		 */
		private RegisteredClass registeredClass;
		/**
		 * Shown on every transport failure and whenever a reply is not marked successful.
		 */
		private String defaultError = "Unable to save Student. Check Network and try again !!";
		/**
		 * Copied from the fragment's getMenuId() at submit time, and it decides which page is
		 * shown after the reply.
		 */
		private int menuId;
		
		private SaveStudentResponseHandler(int menuId, MenuFragment menuFragment, 
				View view, RegisteredClass registeredClass) {
			// Passing SimpleResponse.class lets the base class decode the body into the object
			// given to onSuccess. The fragment and view go to the progress-aware base.
			super(SimpleResponse.class, menuFragment, view);
			this.registeredClass = registeredClass;
			this.menuId = menuId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody, SimpleResponse simpleResponse) {
			// A reply that arrives can still report failure. A null body or isSuccess() false goes
			// to showError with the default message as a fallback.
			if(simpleResponse != null && simpleResponse.isSuccess()) {
				AppContext.longTermPopup(simpleResponse.getMessage());
				// Class caches are cleared only here, before navigation, so the page shown next is
				// built without those cached class entries.
				AppContext.clearClassRelatedCaches(registeredClass);
				// Routing depends only on menuId: 22 shows the StudentsByClassMenuHandler page,
				// and any other value reloads dynamic menu page 16. Both calls here pass true.
				if(menuId == 22) {
					AppContext.showPage(StudentsByClassMenuHandler.class, true);
				} else {
					AppContext.getDynamicMenu().reloadPage(16, true);	
				}
			} else {
				showError(simpleResponse, defaultError);	
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, 
				SimpleResponse holder) {
			// Any failure shows the same default popup, whatever the status or body. It then
			// routes by menuId as onSuccess does, but without the true argument and without
			// clearing caches.
			AppContext.longTermPopup(defaultError);
			if(menuId == 22) {
				AppContext.showPage(StudentsByClassMenuHandler.class);
			} else {
				AppContext.getDynamicMenu().reloadPage(16);	
			}
		}
	}	
}
