/*
 * Builds a form page that renames the fee template currently stored in AppContext as the selected
 * fee structure. It reuses the add layout, fills the name field from the selected template and
 * relabels the button. On click it checks that the name has text, then calls updateFeeTemplate
 * with the template's id and the new name. A successful reply expires the school stats cache,
 * shows the server's message and returns to the fee templates page; a failed or unsuccessful reply
 * shows an update error. The selected fee structure must be set before this page is shown, as the
 * fee templates page does for its Edit item.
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
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class FeeTemplateEditMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public FeeTemplateEditMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public MenuFragment getHandlerFragment() {
        return new FeeTemplateEditFragment();
    }

    private static class SaveFeeTemplateResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {

        /**
         * Fallback text for both transport failures and replies that are null or unsuccessful.
         */
        private String defaultError = "Unable to update Fee Template. Check Network and try again !!";

        private SaveFeeTemplateResponseHandler(MenuFragment fragment, View view) {
            super(SimpleResponse.class, fragment, view);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String s, SimpleResponse response) {
            // Only a non-null response with its success flag set counts as success; anything else
            // shows the server's error or the fallback.
            if(response != null && response.isSuccess()) {
                AppContext.expireSchoolStatsCache();
                AppContext.longTermPopup(response.getMessage());
                AppContext.showPage(FeeTemplatesMenuHandler.class, true);
            }else {
                showError(response, defaultError);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, SimpleResponse response) {
            AppContext.longTermPopup(defaultError);
        }
    }

    public static class FeeTemplateEditFragment extends MenuFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_add_fee_structure, container, false);
            ViewUtil.setTextView(view, R.id.pageTitle, "Edit Fee Template");

            mandatoryFields(view, new int[]{R.id.feeTemplateNameLabel});

            // Read once when the view is created, so later changes to the selection in AppContext
            // do not affect this form.
            final SchoolFeeStructure schoolFeeTemplate = AppContext.getSelectedFeeStructure();

            final EditText feeTemplateName = (EditText) view.findViewById(R.id.feeTemplateName);
            // Pre-fills the current name, so submitting unchanged sends the same name back.
            feeTemplateName.setText(schoolFeeTemplate.getTemplateName());

            Button button = (Button) view.findViewById(R.id.addFeeTemplate);
            // Only the label changes; the button keeps the addFeeTemplate id from the shared
            // layout.
            button.setText("Update Fee Template");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String templateName = feeTemplateName.getText().toString();

                    // An empty name stops here with a field error and no request; the check
                    // matches the add page.
                    if (StringUtil.hasNoText(templateName)) {
                        setError(feeTemplateName, "Template name is required!");
                        return;
                    }
                    clearError(feeTemplateName);

                    // The update targets the id captured at view creation together with the name
                    // exactly as typed.
                    SchoolUserRESTClient.getInstance().updateFeeTemplate(schoolFeeTemplate.getId(), templateName, new SaveFeeTemplateResponseHandler(FeeTemplateEditFragment.this, view));
                }
            });
            return view;
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater menuInflater) {
            // The form page shows no action items in the menu.
            menu.clear();
        }
    }
}
