/*
 * Shows a form to edit the logged-in school user's own name, gender, mobile and email, prefilled
 * from the cached profile. The update button validates the fields and sends a new SchoolUser
 * through SchoolUserRESTClient.updateProfile. UpdateProfileResponseHandler then copies the sent
 * values into the cached profile and the user details, and returns to the profile page on success
 * or network failure.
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
import com.norneto.schools.framework.adapter.CustomFilterAdapter;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.modal.UserDetails;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Gender;
import com.norneto.schools.parent.modal.SchoolUser;
import com.norneto.schools.parent.modal.SchoolUsersResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import org.apache.http.Header;

public class ProfileEditMenuHandler extends AbstractMenuHandler implements MenuHandler {
	public ProfileEditMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new ProfileEditFragment();
	}

	/**
	 * Keeps the SchoolUser that was sent, so a successful reply can update local state without
	 * fetching the profile again.
	 */
	private static class UpdateProfileResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
		private static String defaultError = "Unable to update Profile. Check Network and try again !!";
		private SchoolUser schoolUser;

		private UpdateProfileResponseHandler(MenuFragment fragment, View frameLayout, SchoolUser schoolUser) {
			super(SimpleResponse.class, fragment, frameLayout);
			this.schoolUser = schoolUser;
		}

		@Override
		public void onSuccess(int i, Header[] headers, String response, SimpleResponse schoolUsersResponse) {
			// Only name, mobile, gender and email are copied onto the cached GenericUser, and the
			// profile is written back to the cache so later screens see the new values.
			// UserDetails may be null, in which case only the cache is updated.
			if(schoolUsersResponse != null && schoolUsersResponse.isSuccess()) {
				AppContext.longTermPopup(schoolUsersResponse.getMessage());
				SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
				GenericUser user = schoolUserProfile.getSchoolUser();
				user.setName(schoolUser.getName());
				user.setMobile(schoolUser.getMobile());
				user.setGender(schoolUser.getGender());
				user.setEmail(schoolUser.getEmail());
				AppContext.setSchoolUserProfileCache(schoolUserProfile);
				UserDetails userDetails = AppContext.getUserDetails();
				if(userDetails != null) {
					userDetails.updateUsername(user.getName());
					userDetails.updateSubProfileText(user.getEmail());
				}
				AppContext.showPage(ProfileMenuHandler.class);
			}
			else {
				// An empty or rejected reply stays on this form with the error, whereas onFailure
				// moves to the profile page.
				showError(schoolUsersResponse, defaultError);
			}
		}

		public void onFailure(int i, Header[] headers, Throwable throwable, String s, SimpleResponse schoolUsersResponse) {
			AppContext.longTermPopup(defaultError);
			AppContext.showPage(ProfileMenuHandler.class);
		}
	}

	public static class ProfileEditFragment extends MenuFragment {

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
			ViewUtil.setTextView(view, R.id.pageTitle, "Edit Profile");
			mandatoryFields(view, new int[]{R.id.firstNameLabel, R.id.lastNameLabel, R.id.genderLabel, R.id.mobileLabel});
			final GenericUser genericUser = AppContext.getSchoolUserProfile().getSchoolUser();
			final EditText firstName = (EditText)view.findViewById(R.id.firstName);
			final EditText lastName = (EditText)view.findViewById(R.id.lastName);
			final AutoCompleteTextView email = (AutoCompleteTextView)view.findViewById(R.id.email);
			final EditText mobile = (EditText)view.findViewById(R.id.mobile);

			email.setAdapter(new CustomFilterAdapter(getMenuActivity(), android.R.layout.simple_list_item_1, COMMON_EMAIL_DOMAINS));

			final EditText gender = (EditText)view.findViewById(R.id.gender);
			setupSingleChoiceDialog(gender, "Select Gender", genericUser.getGender().toString(), Gender.asArray());
			//Load all details
			String[] names = genericUser.getName().split(" ", 2);
			firstName.setText(names[0]);
			lastName.setText(names.length > 1 ? names[1] : "");
			email.setText(genericUser.getEmail());
			mobile.setText(genericUser.getMobile());
			Button addButton = (Button)view.findViewById(R.id.updateProfile);
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String firstNameValue = firstName.getText().toString();
					String lastNameValue = lastName.getText().toString();
					String mobileValue = mobile.getText().toString();
					String emailValue = email.getText().toString();
					// Checks run in order and stop at the first failure, clearing each field's
					// error only after it passes. First name, last name and mobile are required,
					// mobile must pass isValidMobile, and email is optional but must be valid when
					// given.
					if(StringUtil.hasNoText(firstNameValue)) {
						setError(firstName, "First name is required!");
						return;
					}
					clearError(firstName);
					if(StringUtil.hasNoText(lastNameValue)) {
						setError(lastName, "Last name is required!");
						return;
					}
					clearError(lastName);
					if(StringUtil.hasNoText(mobileValue)) {
						setError(mobile, "Mobile is required!");
						return;
					}
					clearError(mobile);
					if(StringUtil.hasText(mobileValue) && !CommonUtil.isValidMobile(mobileValue)) {
						setError(mobile, "Mobile is invalid!");
						return;
					}
					clearError(mobile);
					if(StringUtil.hasText(emailValue) && !CommonUtil.validateEmail(emailValue)) {
						setError(email, "Email is invalid!");
						return;
					}
					clearError(email);
					SchoolUser schoolUser = new SchoolUser();
					schoolUser.setFirstName(firstNameValue);
					schoolUser.setLastName(lastNameValue);
					schoolUser.setGender(Gender.parse(gender.getText().toString()));
					schoolUser.setMobile(mobileValue);
					schoolUser.setEmail(emailValue);
					// The update is addressed by the cached user's type and id, not by anything
					// typed into the form.
					SchoolUserRESTClient.getInstance().updateProfile(genericUser.getUserType(), genericUser.getUserId(), schoolUser,
							new UpdateProfileResponseHandler(ProfileEditFragment.this, view, schoolUser));
				}
			});
			return view;
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater inflater) {
			menu.clear();
		}
	}
}
