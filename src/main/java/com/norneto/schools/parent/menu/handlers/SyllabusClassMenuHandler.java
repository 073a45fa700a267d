/*
 * Lists the subjects in the selected child's registered class and opens a subject's syllabus on
 * tap. The fragment requests the class syllabus using the registered class id of the child in
 * AppContext. A successful response draws the subjects as cards with a
 * SyllabusSubjectClassClickListener. That listener stores the tapped Subject in AppContext and
 * shows the SyllabusSubjectMenuHandler page. No cache is kept, so each view creation makes a
 * request.
 */
package com.norneto.schools.parent.menu.handlers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.DebugViewUtil;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SubjectsResponse;
import com.norneto.schools.schooluser.modal.Subject;

import it.gmariotti.cardslib.library.internal.Card;

import org.apache.http.Header;

/**
 * Lists the subjects of the selected child's registered class, & opens the syllabus of a tapped on subject
 *
 */
public class SyllabusClassMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public SyllabusClassMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new SubjectsFragment();
    }

    /**
     * The listener keeps no state, so a new instance per response is enough. It only acts on card
     * data of type Subject.
     */
    public static class SyllabusSubjectClassClickListener implements SmallInfoCard.OnInfoCardClickListener {

        @Override
        public void onClick(Card card, View view, Object cardData) {
            if (cardData instanceof Subject) {
                Subject subject = (Subject) cardData;

                // Without a connection the tap only shows a long popup and leaves the selection
                // unchanged.
                if (AppContext.hasNoInternetConnection()) {
                    AppContext.longTermPopup("Need Internet connection to view Syllabus!");
                } else {
                    if (subject != null) {
                        // The subject is stored first, so it is in place when showPage is called.
                        AppContext.setSelectedSubject(subject);
                        AppContext.showPage(SyllabusSubjectMenuHandler.class);
                    }
                }
            }
        }
    }

    public static class SubjectsFragment extends MenuFragment {

        public SubjectsFragment() {}

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_without_fab, container, false);

            AppContext.getSelectedRegisteredClass();
            AppContext.getSelectedChild().getId();
            // The class id comes from the selected child, so a selected child must exist before
            // this page is shown.
            Long registeredClassId = AppContext.getSelectedChild().getRegisteredClassId();
            // The request is made on every view creation, and no cached subjects are shown first.
            ParentRESTClient.getInstance().getClassSyllabus(registeredClassId, new SubjectsResponseHandler(this, view));

            return view;
        }
    }

    private static class SubjectsResponseHandler extends ProgressAwareResponseHandler<SubjectsResponse> {

        private String defaultError = "Unable to get Class syllabus. Check Network and try again !!";

        private SubjectsResponseHandler(MenuFragment menuFragment, View uiView) {
            super(SubjectsResponse.class, menuFragment, uiView);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawResponse, SubjectsResponse serviceResponse) {

            if (serviceResponse != null && serviceResponse.isSuccess()) {

                // A new click listener is passed with the subjects, so taps on their cards open
                // the subject syllabus.
                DebugViewUtil.showSubjectsForSyllabus(fragment, view, serviceResponse.getSubjects(), new SyllabusSubjectClassClickListener());

            } else { // Ideally this wont happen ..

                // Null or unsuccessful responses are passed, with the default message, to the
                // inherited showError.
                showError(serviceResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, SubjectsResponse serviceResponse) {

            // Network failures only show a long popup.
            AppContext.longTermPopup(defaultError);
        }
    }
}
