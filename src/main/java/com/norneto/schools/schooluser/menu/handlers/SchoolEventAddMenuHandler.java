/*
 * Builds one form for publishing either a new school event or a new holiday, chosen by whether the
 * fragment's menuId is 10. Submitting checks name, then description, then class selection,
 * stopping at the first failure and marking that field. It then builds a SchoolEvent from the
 * fields and sends it with saveEvent. SaveEventResponseHandler reports the outcome in a popup. On
 * success it expires the events or holidays cache, then reloads page 10 for events or page 7 for
 * holidays.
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

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.dialog.MultiChoiceDialog;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class SchoolEventAddMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public SchoolEventAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new SchoolEventAddFragment();
    }

    public static class SchoolEventAddFragment extends MenuFragment {

        /**
         * This is assigned only when the user has at least one registered class. While it is null,
         * every submit fails the class check.
         */
        private MultiChoiceDialog classSelect;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_add_event, container, false);
            // menu 10 adds an event, any other menu adds a holiday
            final boolean addSchoolEvent = (menuId == 10);
            ViewUtil.setTextView(view, R.id.pageTitle, (addSchoolEvent ? "Add Event" : "Add Holiday"));

            // These are the label ids of the five required inputs, handed to the inherited
            // mandatoryFields.
            mandatoryFields(view, new int[] {R.id.eventNameLabel, R.id.eventDescLabel, R.id.eventStartDateLabel, R.id.eventEndDateLabel,
                    R.id.registeredClassLabel});

            final EditText registeredClass = (EditText) view.findViewById(R.id.registeredClass);
            // The profile and its user are read once here and captured by the click listener, so a
            // submit uses the profile as it was when the view was built.
            final GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();
            final String[] classArray = schoolUserProfile.getRegisteredClassesArray();

            // With no registered classes, no chooser is attached to registeredClass, and the form
            // cannot be submitted.
            if (classArray.length > 0) {
                // The names of all classes are joined with ";" and passed with the array, so
                // classes A, B and C give "A;B;C".
                String classNames = StringUtil.join(classArray, ";");
                classSelect = setupMultiChoiceDialog(registeredClass, ENTITIES_CLASS, "Select Classes", classNames, classArray);
            }

            final EditText eventStartDate = (EditText) view.findViewById(R.id.eventStartDate);
            // Both dates start as today, formatted by formatInputDate. On submit they are read
            // back as text through parseInputDate, so the two formats must match.
            eventStartDate.setText(AppContext.formatInputDate(new Date()));
            final EditText eventEndDate = (EditText) view.findViewById(R.id.eventEndDate);
            eventEndDate.setText(AppContext.formatInputDate(new Date()));
            // Both fields share one start/end pair of EditTexts; the last argument is true for the
            // start field and false for the end field.
            eventStartDate.setOnClickListener(new DoubleDatePicker(getFragmentManager(), eventStartDate, eventEndDate, true));
            eventEndDate.setOnClickListener(new DoubleDatePicker(getFragmentManager(), eventStartDate, eventEndDate, false));

            final EditText eventName = (EditText) view.findViewById(R.id.eventName);
            final EditText eventDesc = (EditText) view.findViewById(R.id.eventDesc);

            Button addNewEvent = (Button) view.findViewById(R.id.addNewEvent);
            addNewEvent.setText(addSchoolEvent ? "Publish Event" : "Publish Holiday");
            addNewEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String name = eventName.getText().toString();
                    final String desc = eventDesc.getText().toString();

                    // Name is checked before description, so with both empty only the name error
                    // is shown, and the description keeps any older error until name passes.
                    if (StringUtil.hasNoText(name)) {
                        setError(eventName, addSchoolEvent ? "Event name is required!" : "Holiday name is required!");
                        return;
                    }
                    clearError(eventName);

                    if (StringUtil.hasNoText(desc)) {
                        setError(eventDesc, addSchoolEvent ? "Event description is required!" : "Holiday description is required!");
                        return;
                    }
                    clearError(eventDesc);


                    // The null check comes first, so a missing chooser leads to the error branch
                    // rather than a call on null.
                    if (classSelect != null && !StringUtil.hasNoText(classSelect.getSelectedValues())) {
                        clearError(registeredClass);
                    } else {
                        setError(registeredClass, "Select atleast one Class!");
                        return;
                    }

                    // The else branch above returns, so classSelect is non-null here. The selected
                    // names are mapped back to class ids by the profile.
                    List<Long> registeredClassesIdsByName = schoolUserProfile.getRegisteredClassesIdsByName(classSelect.getSelectedValues());

                    SchoolEvent schoolEvent = new SchoolEvent();
                    schoolEvent.setSchoolEventType(addSchoolEvent ? SchoolEvent.SchoolEventType.GENERAL : SchoolEvent.SchoolEventType.HOLIDAY);
                    schoolEvent.setName(name);
                    schoolEvent.setDescription(desc);
                    schoolEvent.setEventDate(AppContext.parseInputDate(eventStartDate.getText().toString()));
                    schoolEvent.setEventEndDate(AppContext.parseInputDate(eventEndDate.getText().toString()));
                    schoolEvent.setRegisteredClassIds(registeredClassesIdsByName);
                    // The count is the total number of the user's registered classes, not the
                    // number picked: with 5 registered and 2 selected, the event holds 2 ids and a
                    // count of 5.
                    schoolEvent.setClassesCount(classArray.length);

                    // The request runs asynchronously, and all feedback comes through
                    // SaveEventResponseHandler. The form is left as it is, so another tap sends
                    // another save.
                    SchoolUserRESTClient.getInstance()
                            .saveEvent(schoolUser.getUserId(), schoolEvent, new SaveEventResponseHandler(addSchoolEvent, SchoolEventAddFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clears the options menu so this form shows no action items.
            menu.clear();
        }
    }

    private static class SaveEventResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        /**
         * The true default is always overwritten by the constructor's argument.
         */
        protected boolean addEvent = true;

        private SaveEventResponseHandler(boolean addEvent, final MenuFragment menuFragment, final View pBarAnchor) {
            super(SimpleResponse.class, menuFragment, pBarAnchor);
            this.addEvent = addEvent;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse object) {
            // A missing body or a response not marked as successful gets the same popup as a
            // network failure, and no cache is expired or page reloaded.
            if (object == null || !object.isSuccess()) {
                AppContext.longTermPopup("Unable to publish " + (addEvent ? "Event" : "Holiday") + ". Check Network and try again !!");
                return;
            }
            // The popup shows the server's own message on success.
            AppContext.longTermPopup(object.getMessage());
            if (addEvent) {
                // Only the list that matches the item type is expired, so that page fetches fresh
                // data.
                AppContext.expireSchoolEventsCache();
            } else {
                AppContext.expireSchoolHolidaysCache();
            }
            // Success reloads page 10 for events or 7 for holidays and passes true as a second
            // argument, which the failure path leaves out.
            AppContext.getDynamicMenu().reloadPage(addEvent ? 10 : 7, true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String s, SimpleResponse simpleResponse) {
            AppContext.longTermPopup("Unable to publish " + (addEvent ? "Event" : "Holiday") + ". Check Network and try again !!");
            // On failure no cache is expired; the matching page is still reloaded, without the
            // extra argument.
            AppContext.getDynamicMenu().reloadPage(addEvent ? 10 : 7);
        }
    }

}
