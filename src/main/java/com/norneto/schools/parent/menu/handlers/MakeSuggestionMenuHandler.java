/*
 * Lets a parent send a free-text suggestion. The fragment rejects blank input and sends the text
 * with the parent id through ParentRESTClient. SubmitSuggestionResponseHandler shows the result as
 * a popup and asks the dynamic menu to reload page 93. The extra true argument is passed only
 * after a successful submission.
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
import android.widget.Button;
import android.widget.EditText;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.SuggestionsResponse;
import com.norneto.schools.parent.view.ViewUtil;

import org.apache.http.Header;

public class MakeSuggestionMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public MakeSuggestionMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new MakeSuggestionFragment();
    }

    public static class MakeSuggestionFragment extends MenuFragment {

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_make_suggestion, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Suggestion Form");
            // Marks the suggestion label as a required field.
            mandatoryFields(view, new int[]{R.id.parentSuggestionLabel});
            final EditText parentSuggestion = (EditText) view.findViewById(R.id.parentSuggestion);
            // The parent id is read once, when the view is created, and the click listener keeps
            // using it.
            final Long parentId = AppContext.getParentProfile().getParent().getId();
            Button submitSuggestion = (Button) view.findViewById(R.id.submitSuggestion);
            submitSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String suggestion = parentSuggestion.getText().toString();
                    // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
                    if (suggestion.trim().length() == 0) {
                        AppContext.longTermPopup("Please enter your suggestion");
                    } else {
                        ParentRESTClient.getInstance().submitParentSuggestion(parentId, suggestion,
                                        new SubmitSuggestionResponseHandler(MakeSuggestionFragment.this, view));
                    }
                }
            });
            return ViewUtil.bindFABMenu(view);
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clears the options menu, so this screen shows no menu items.
            menu.clear();
        }
    }

    private static class SubmitSuggestionResponseHandler extends ProgressAwareResponseHandler<SuggestionsResponse> {

        private String defaultError = "Unable to submit your suggestion. Check Network and try again !!";

        private SubmitSuggestionResponseHandler(MenuFragment fragment, View view) {
            super(SuggestionsResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString, SuggestionsResponse object) {
            // Success needs a non-null reply that reports success. Anything else is treated as an
            // error below.
            if (object != null && object.isSuccess()) {
                AppContext.longTermPopup("Suggestion submitted successfully !!");
                // Only a successful submission passes true to reloadPage; both error paths use the
                // single-argument form.
                AppContext.getDynamicMenu().reloadPage(93, true);
            } else {
                // The server's own error text is preferred when the reply exists and has one;
                // otherwise the default message is shown.
                AppContext.longTermPopup(object != null && object.hasError() ? object.getError() : defaultError);
                AppContext.getDynamicMenu().reloadPage(93);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SuggestionsResponse object) {
            AppContext.longTermPopup(defaultError);
            AppContext.getDynamicMenu().reloadPage(93);
        }
    }
}
