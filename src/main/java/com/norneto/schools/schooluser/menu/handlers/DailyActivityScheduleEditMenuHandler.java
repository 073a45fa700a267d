/*
 * Lets a user change an existing daily activity schedule of a class. The fragment fills a form
 * from the schedule stored in AppContext, and its button sends the chosen activity and weekdays
 * through SchoolUserRESTClient. Before the page opens, a schedule must already be selected and the
 * master daily activity cache filled; the schedule list's card click does the selecting.
 * UpdateActivityScheduleResponseHandler takes the reply and returns to the schedule list for the
 * same class, passing true after a success and false after a transport failure as the last
 * showPage argument.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.norneto.schools.R;
import com.norneto.schools.common.modal.DaysOfWeek;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.DailyClassActivity;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DailyActivityScheduleEditMenuHandler extends AbstractMenuHandler implements MenuHandler {

	public DailyActivityScheduleEditMenuHandler(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager);
	}

	@Override
	public MenuFragment getHandlerFragment() {
		return new DailyActivityScheduleEditFragment();
	}

	/**
	 * Keeps the edited class so that either reply can navigate back using its full name. The
	 * progress view given to the superclass is the form's root view.
	 */
	private static class UpdateActivityScheduleResponseHandler extends
			ProgressAwareResponseHandler<DailyActivityResponse> {

		private String defaultError = "Unable to update Activity Schedule. Check Network and try again !!";
		private RegisteredClass registeredClass;

		private UpdateActivityScheduleResponseHandler(MenuFragment fragment, View progressView,
				RegisteredClass registeredClass) {
			super(DailyActivityResponse.class, fragment, progressView);
			this.registeredClass = registeredClass;
		}

		@Override
		public void onSuccess(int success, Header[] headers, String jsonResponse, DailyActivityResponse response) {
			// A null reply, or one that reports no success, goes to showError with defaultError as
			// the fallback text.
			if (response != null && response.isSuccess()) {
				AppContext.longTermPopup("Activity Schedule has been updated successfully !!");
				AppContext.showPage(DailyActivityScheduleMenuHandler.class, registeredClass.getClassFullName(), true);
			} else {
				showError(response, defaultError);
			}
		}

		@Override
		public void onFailure(int failure, Header[] headers, Throwable e, String jsonResponse,
				DailyActivityResponse response) {
			AppContext.longTermPopup(defaultError);
			AppContext.showPage(DailyActivityScheduleMenuHandler.class, registeredClass.getClassFullName(), false);
		}
	}

	public static class DailyActivityScheduleEditFragment extends MenuFragment {

		@Nullable
		@Override
		@SuppressWarnings("ResourceType")
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Uses the same layout as adding a schedule; only the title and the button text change
			// for an update.
			final View view = inflater.inflate(R.layout.fragment_add_activity_schedule, container, false);
			ViewUtil.setTextView(view, R.id.pageTitle, "Update Activity Schedule");

			// Only the class and activity labels are flagged as required. The weekday switches are
			// not, and submit never checks them.
			mandatoryFields(view, new int[] {R.id.registeredClassLabel, R.id.dailyActivityLabel});

			// Both lookups dereference their results at once, so a schedule must be selected and
			// its class must be in the profile. The schedule list's onClick stores the selection
			// just before it opens this page.
			final DailyClassActivity selectedDailyClassActivity = AppContext.getSelectedDailyActivitySchedule();
			final RegisteredClass registeredClass = AppContext.getSchoolUserProfile().getRegisteredClassById(
					selectedDailyClassActivity.getRegisteredClassId());

			// Registered Class
			EditText registeredClassText = (EditText) view.findViewById(R.id.registeredClass);
			registeredClassText.setText(registeredClass.getClassFullName());

			// Daily Activity
			final DailyActivityResponse dailyActivityResponse = (DailyActivityResponse) AppContext
					.getDailyActivityCache().getActualData();

			// The cast assumes the schedule list's Master Activities tab has cached the master
			// activities. That cache supplies both this id lookup and the name lookup on submit.
			DailyActivity dailyActivity = dailyActivityResponse.getDailyActivityById(selectedDailyClassActivity
					.getDailyActivityId());
			final EditText dailyActivityText = (EditText) view.findViewById(R.id.dailyActivity);
			// If the schedule's activity id is not in the cache, the field starts with the prompt
			// text itself. Submitting it unchanged then fails the name lookup, unless a cached
			// activity has that same name.
			setupSingleChoiceDialog(dailyActivityText, "Select Daily Activity", dailyActivity != null ? dailyActivity
					.getName() : "Select Daily Activity",
					dailyActivityResponse.getDailyActivityNames(), null);

			// Days of Week (bit flags: Sunday = 1, Monday = 2, ... Saturday = 64)
			final Switch mondaySwitch = (Switch) view.findViewById(R.id.mondaySwitch);
			final Switch tuesdaySwitch = (Switch) view.findViewById(R.id.tuesdaySwitch);
			final Switch wednesdaySwitch = (Switch) view.findViewById(R.id.wednesdaySwitch);
			final Switch thursdaySwitch = (Switch) view.findViewById(R.id.thursdaySwitch);
			final Switch fridaySwitch = (Switch) view.findViewById(R.id.fridaySwitch);
			final Switch saturdaySwitch = (Switch) view.findViewById(R.id.saturdaySwitch);
			final Switch sundaySwitch = (Switch) view.findViewById(R.id.sundaySwitch);
			// Reading uses the stored bit mask: a mask of 34 (2 + 32) turns on only Monday and
			// Friday.
			DaysOfWeek daysOfWeek = selectedDailyClassActivity.getDaysOfWeek();
			mondaySwitch.setChecked(daysOfWeek.isDayOn(2L));
			tuesdaySwitch.setChecked(daysOfWeek.isDayOn(4L));
			wednesdaySwitch.setChecked(daysOfWeek.isDayOn(8L));
			thursdaySwitch.setChecked(daysOfWeek.isDayOn(16L));
			fridaySwitch.setChecked(daysOfWeek.isDayOn(32L));
			saturdaySwitch.setChecked(daysOfWeek.isDayOn(64L));
			sundaySwitch.setChecked(daysOfWeek.isDayOn(1L));

			final Button button = (Button) view.findViewById(R.id.addSchedule);
			button.setText("Update Schedule");

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();

					String dailyActivityName = dailyActivityText.getText().toString();
					// The activity is found again from the text in the field, so the id sent
					// belongs to whichever activity matches the shown name.
					DailyActivity dailyActivity = dailyActivityResponse.getDailyActivityByName(dailyActivityName);
					if (!StringUtil.hasNoText(dailyActivityName) && dailyActivity != null) {
						clearError(dailyActivityText);

						// DAYS_OF_WEEK is ordered Monday first, Sunday last
						List daysOfWeek = new ArrayList<>();
						if (mondaySwitch.isChecked()) {
							daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(0));
						}
						if (tuesdaySwitch.isChecked()) {
							daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(1));
						}
						if (wednesdaySwitch.isChecked()) {
							daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(2));
						}
						if (thursdaySwitch.isChecked()) {
							daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(3));
						}
						if (fridaySwitch.isChecked()) {
							daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(4));
						}
						if (saturdaySwitch.isChecked()) {
							daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(5));
						}
						if (sundaySwitch.isChecked()) {
							daysOfWeek.add(DaysOfWeek.DAYS_OF_WEEK.get(6));
						}

						// The schedule id tells the server which record to overwrite. The fragment
						// and its view go to the reply handler for progress display and
						// navigation.
						SchoolUserRESTClient.getInstance().updateDailyClassActivities(
								selectedDailyClassActivity.getId(),
								registeredClass.getId(),
								dailyActivity.getId(), daysOfWeek,
								new UpdateActivityScheduleResponseHandler(DailyActivityScheduleEditFragment.this, view,
										registeredClass));
					} else {
						setError(dailyActivityText, "Activity is required!");
					}
				}
			});

			return view;
		}

		@Override
		public void addMenuItems(Menu menu, MenuInflater menuInflater) {
			// No menu actions on this page.
			menu.clear();
		}
	}
}
