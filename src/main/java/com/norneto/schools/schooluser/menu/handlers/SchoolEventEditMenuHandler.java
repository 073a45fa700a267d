/*
 * Edits an existing school event or holiday, using the same form layout and checks as the add
 * screen. Fields are prefilled from AppContext.getSelectedEvent(). Event mode is again chosen by
 * whether menuId equals 10. On submit, a new SchoolEvent that carries the selected event's id is
 * sent with updateEvent. The response handler repeats the add screen's steps: it shows a popup,
 * expires the events or holidays cache, and reloads page 10 or 7.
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

import java.util.List;

import org.apache.http.Header;

public class SchoolEventEditMenuHandler extends AbstractMenuHandler implements MenuHandler {
    public SchoolEventEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // This returns the nested SchoolEventAddFragment declared in this file, which fills the
        // form for editing; it is a different class from the one with the same name in
        // SchoolEventAddMenuHandler.
        return new SchoolEventAddFragment();
    }


    public static class SchoolEventAddFragment extends MenuFragment {

        /**
         * This is set only when the user has registered classes; while it is null, every submit
         * fails the class check.
         */
        private MultiChoiceDialog classSelect;

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_add_event, container, false);

            // menu 10 edits an event, any other menu edits a holiday
            final boolean addSchoolEvent = (menuId == 10);
            ViewUtil.setTextView(view, R.id.pageTitle, (addSchoolEvent ? "Edit Event" : "Edit Holiday"));

            mandatoryFields(view, new int[] {R.id.eventNameLabel, R.id.eventDescLabel, R.id.eventStartDateLabel, R.id.eventEndDateLabel,
                    R.id.registeredClassLabel});

            final GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
            final SchoolUserProfile schoolUserProfile = AppContext.getSchoolUserProfile();

            // The selected event is read without a null check, so it must be set in AppContext
            // before this view is created.
            final SchoolEvent selectedEvent = AppContext.getSelectedEvent();

            final EditText registeredClass = (EditText) view.findViewById(R.id.registeredClass);
            // classArray is not declared final, but it is never reassigned, which lets the
            // anonymous listener below read it.
            String[] classArray = schoolUserProfile.getRegisteredClassesArray();

            if (classArray.length > 0) {
                // An event with no class ids gets all classes joined with ";"; with classes A and
                // B that is "A;B". Otherwise getClassNameCSV turns the event's ids into class
                // names.
                String classNames = selectedEvent.getRegisteredClassIds().size() == 0 ? StringUtil.join(classArray, ";") : schoolUserProfile.getClassNameCSV(
                        selectedEvent.getRegisteredClassIds());
                classSelect = setupMultiChoiceDialog(registeredClass, ENTITIES_CLASS, "Select Classes", classNames, classArray);
            }

            final EditText eventStartDate = (EditText) view.findViewById(R.id.eventStartDate);
            eventStartDate.setText(AppContext.formatInputDate(selectedEvent.getEventDate()));
            final EditText eventEndDate = (EditText) view.findViewById(R.id.eventEndDate);
            // A missing end date falls back to the start date, so a one-day event shows the same
            // date in both fields.
            eventEndDate.setText(AppContext.formatInputDate(selectedEvent.getEventEndDate() != null ? selectedEvent.getEventEndDate() : selectedEvent.getEventDate()));
            eventStartDate.setOnClickListener(new DoubleDatePicker(getFragmentManager(), eventStartDate, eventEndDate, true));
            eventEndDate.setOnClickListener(new DoubleDatePicker(getFragmentManager(), eventStartDate, eventEndDate, false));

            final EditText eventName = (EditText) view.findViewById(R.id.eventName);
            final EditText eventDesc = (EditText) view.findViewById(R.id.eventDesc);

            // Name and description are prefilled so that an unchanged submit sends back the same
            // text.
            eventName.setText(selectedEvent.getName());
            eventDesc.setText(selectedEvent.getDescription());

            Button addNewEvent = (Button) view.findViewById(R.id.addNewEvent);
            addNewEvent.setText(addSchoolEvent ? "Update Event" : "Update Holiday");
            addNewEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String name = eventName.getText().toString();
                    final String desc = eventDesc.getText().toString();

                    // The order of checks matches the add screen: name, then description, then
                    // classes, each stopping at the first failure.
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


                    // The null check comes first, so a missing chooser gives the error branch
                    // rather than a call on null.
                    if (classSelect != null && !StringUtil.hasNoText(classSelect.getSelectedValues())) {
                        clearError(registeredClass);
                    } else {
                        setError(registeredClass, "Select atleast one Class!");
                        return;
                    }

                    // The else branch above returns, so classSelect is non-null here; the chosen
                    // names are mapped back to ids.
                    List<Long> registeredClassesIdsByName = schoolUserProfile.getRegisteredClassesIdsByName(classSelect.getSelectedValues());

                    SchoolEvent schoolEvent = new SchoolEvent();
                    // The new object takes the selected event's id so the update request names the
                    // existing event. The type, however, comes from menuId, not from the selected
                    // event.
                    schoolEvent.setId(selectedEvent.getId());
                    schoolEvent.setSchoolEventType(addSchoolEvent ? SchoolEvent.SchoolEventType.GENERAL : SchoolEvent.SchoolEventType.HOLIDAY);
                    schoolEvent.setName(name);
                    schoolEvent.setDescription(desc);
                    schoolEvent.setEventDate(AppContext.parseInputDate(eventStartDate.getText().toString()));
                    schoolEvent.setEventEndDate(AppContext.parseInputDate(eventEndDate.getText().toString()));
                    schoolEvent.setRegisteredClassIds(registeredClassesIdsByName);
                    // As on the add screen, this is the total number of registered classes, not
                    // how many were selected.
                    schoolEvent.setClassesCount(classArray.length);

                    // The call is asynchronous, and all feedback comes through
                    // SaveEventResponseHandler below.
                    SchoolUserRESTClient.getInstance()
                            .updateEvent(schoolUser.getUserId(), schoolEvent, new SaveEventResponseHandler(addSchoolEvent, SchoolEventAddFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clears the options menu so no action items show while editing.
            menu.clear();
        }
    }

    private static class SaveEventResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        /**
         * The true default is always replaced by the constructor's argument.
         */
        protected boolean addEvent = true;

        private SaveEventResponseHandler(boolean addEvent, final MenuFragment menuFragment, final View pBarAnchor) {
            super(SimpleResponse.class, menuFragment, pBarAnchor);
            this.addEvent = addEvent;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse object) {
            // A missing body or a response not marked as successful gets the failure popup, and
            // nothing is expired or reloaded.
            if (object == null || !object.isSuccess()) {
                AppContext.longTermPopup("Unable to publish " + (addEvent ? "Event" : "Holiday") + ". Check Network and try again !!");
                return;
            }
            AppContext.longTermPopup(object.getMessage());
            if (addEvent) {
                AppContext.expireSchoolEventsCache();
            } else {
                AppContext.expireSchoolHolidaysCache();
            }
            // On success, page 10 is reloaded for events or page 7 for holidays, with true passed,
            // unlike the failure path.
            AppContext.getDynamicMenu().reloadPage(addEvent ? 10 : 7, true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String s, SimpleResponse simpleResponse) {
            AppContext.longTermPopup("Unable to publish " + (addEvent ? "Event" : "Holiday") + ". Check Network and try again !!");
            // Failure leaves the caches alone but still reloads the matching page.
            AppContext.getDynamicMenu().reloadPage(addEvent ? 10 : 7);
        }
    }

}
