/*
 * Builds a form page that creates a fee template from a single name and sends it to the server.
 * The fragment inflates the fee structure layout and checks that the name has text when the add
 * button is clicked. It then calls the REST client's saveFeeTemplate with a response handler bound
 * to this fragment and view. A successful reply expires the school stats cache, shows the server's
 * message and returns to the fee templates page; otherwise an error is shown, falling back to a
 * fixed network message.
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
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class FeeTemplateAddMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public FeeTemplateAddMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new FeeTemplateAddFragment();
    }

    /**
     * Reply handler for the save request; the fragment and view go to the
     * ProgressAwareResponseHandler base together with the expected response type.
     */
    private static class SaveFeeTemplateResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        private String defaultError = "Unable to save Fee Template. Check Network and try again !!";

        private SaveFeeTemplateResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String s, SimpleResponse response) {
            // A reply counts as success only when it parsed to a non-null response whose success
            // flag is set; a null or unsuccessful body goes to showError with defaultError as the
            // fallback text.
            if(response != null && response.isSuccess()) {
                AppContext.expireSchoolStatsCache();
                AppContext.longTermPopup(response.getMessage());
                // Navigation comes last, after the cache is expired and the message is shown; the
                // true flag is passed to showPage as given.
                AppContext.showPage(FeeTemplatesMenuHandler.class, true);
            }else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, SimpleResponse response) {
            // Transport failures ignore the status code and any parsed body and show the fixed
            // defaultError text.
            AppContext.longTermPopup(defaultError);
        }
    }

    public static class FeeTemplateAddFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_fee_structure, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Add Fee Template");

            // This only marks the field's label in the layout. The real check happens on click, below.
            mandatoryFields(view, new int[]{R.id.feeTemplateNameLabel});

            // Declared final so the click listener below can read the field's current text at
            // click time.
            final EditText feeTemplateName = (EditText) view.findViewById(R.id.feeTemplateName);

            Button button = (Button) view.findViewById(R.id.addFeeTemplate);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String templateName = feeTemplateName.getText().toString();

                    // When hasNoText reports the name as missing, setError marks the field and the
                    // return stops before any request is made.
                    if (StringUtil.hasNoText(templateName)) {
                        setError(feeTemplateName, "Template name is required!");
                        return;
                    }
                    // A previous error is cleared only after the check passes, so the message
                    // stays until a name is entered.
                    clearError(feeTemplateName);

                    // The name is sent as typed, with no trimming; the handler captures this
                    // fragment and the inflated view.
                    SchoolUserRESTClient.getInstance().saveFeeTemplate(templateName, new SaveFeeTemplateResponseHandler(FeeTemplateAddFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // Clearing the menu leaves this form page with no action items.
            menu.clear();
        }
    }
}
