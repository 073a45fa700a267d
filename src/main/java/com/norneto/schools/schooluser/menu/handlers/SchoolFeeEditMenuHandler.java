/*
 * Edits an existing fee item of the selected fee structure, reusing the add-fee layout with a
 * different title and button label. The form is pre-filled from the fee held in AppContext: its
 * type and term become the dialogs' defaults, and its name and formatted amount fill the text
 * fields. On submit the amount is checked, the form values are written onto that fee object, and
 * the fee is sent with the structure id to the shared add-or-update call. The MENU_CLASS argument,
 * or its absence in the template case, selects the page and tab shown after a successful update.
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
import com.norneto.schools.parent.modal.SchoolFee;
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import org.apache.http.Header;

public class SchoolFeeEditMenuHandler extends AbstractMenuHandler implements MenuHandler {
  public SchoolFeeEditMenuHandler(Context context, FragmentManager fragmentManager) {
    super(context, fragmentManager);
  }

  @Override
  public MenuFragment getHandlerFragment() {
    return new SchoolFeeEditFragment();
  }

  public static class SchoolFeeEditFragment extends MenuFragment {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.fragment_add_fee_item, container, false);

      ViewUtil.setTextView(view, R.id.pageTitle, "Edit School Fee");

      mandatoryFields(view, new int[] {R.id.feeTypeLabel, R.id.feeTermLabel, R.id.amountLabel});

      final EditText feeType = (EditText) view.findViewById(R.id.feeType);
      final EditText feeName = (EditText) view.findViewById(R.id.feeName);
      final EditText feeTerm = (EditText) view.findViewById(R.id.feeTerm);
      final EditText amount  = (EditText) view.findViewById(R.id.amount);

      final SchoolFeeStructure selectedFeeStructure = AppContext.getSelectedFeeStructure();

      // The selected fee is dereferenced at once for its type and term, so it must be set in
      // AppContext before this page opens.
      final SchoolFee schoolFee = AppContext.getSelectedSchoolFee();
      setupSingleChoiceDialog(feeType, "Select Fee Type", schoolFee.getFeeType().toString(),
          SchoolFee.FeeType.asArray());
      setupSingleChoiceDialog(feeTerm, "Select Fee Term", schoolFee.getFeeTerm().toString(),
          SchoolFee.FeeTerm.asArray());

      feeName.setText(schoolFee.getFeeName());
      // The amount is shown through formatInputCurrency and read back on submit through
      // parseCurrency.
      amount.setText(CommonUtil.formatInputCurrency(schoolFee.getAmount()));
      final Class<AbstractMenuHandler> menuHandlerClazz = (Class<AbstractMenuHandler>)
          getArguments().getSerializable("MENU_CLASS");
      final boolean isTemplate = menuHandlerClazz == null;

      Button addSchoolFee = (Button) view.findViewById(R.id.addSchoolFee);
      // The shared layout's add button is relabelled, but it keeps the id addSchoolFee.
      addSchoolFee.setText("Update School Fee");
      addSchoolFee.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
          hideKeyboard();
          String amountStr = amount.getText().toString();
          // The checks follow the add form's order: empty text first, then a negative parsed
          // amount; either one stops the submit.
          if (StringUtil.hasNoText(amountStr)) {
            SchoolFeeEditFragment.this.setError(amount, "Fee Amount is required!");
            return;
          } else {
            SchoolFeeEditFragment.this.clearError(amount);
          }

          // The amount is stored on the fee first and the sign check reads it back from there; the
          // other fields are set only after that check passes.
          schoolFee.setAmount(CommonUtil.parseCurrency(amountStr));

          if (schoolFee.getAmount() < 0) {
            SchoolFeeEditFragment.this.setError(amount, "Fee Amount cannot be negative!");
            return;
          } else {
            SchoolFeeEditFragment.this.clearError(amount);
          }

          // Name, term and type come from the current form text and replace the values the form
          // was filled with.
          schoolFee.setFeeName(feeName.getText().toString());
          schoolFee.setFeeTerm(SchoolFee.FeeTerm.parse(feeTerm.getText().toString()));
          schoolFee.setFeeType(SchoolFee.FeeType.parse(feeType.getText().toString()));
          // This uses the same endpoint as the add form, but the fee object comes from AppContext
          // and is not newly created.
          SchoolUserRESTClient.getInstance().
              addOrUpdateSchoolFee(selectedFeeStructure.getId(), schoolFee,
                  new UpdateSchoolFeeResponseHandler(SchoolFeeEditFragment.this, view,
                      isTemplate ? selectedFeeStructure.getTemplateName() : selectedFeeStructure.getClassFullName(),
                      isTemplate ? FeeTemplatesMenuHandler.class : menuHandlerClazz));
        }
      });
      return view;
    }

    @Override
    public void addMenuItems(Menu menu, MenuInflater menuInflater) {
      // The form shows no menu actions.
      menu.clear();
    }
  }

  private static class UpdateSchoolFeeResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
    /**
     * Used for missing or unsuccessful replies and, through onFailure, for request failures.
     */
    private String defaultError = "Unable to update School Fee. Check Network and try again !!";
    private Class<? extends AbstractMenuHandler> menuHandlerClazz;
    private String tabName;

    private UpdateSchoolFeeResponseHandler(MenuFragment fragment, View view,
                                           String tabName,
                                           Class<? extends AbstractMenuHandler> menuHandlerClazz) {
      super(SimpleResponse.class, fragment, view);

      this.tabName = tabName;
      this.menuHandlerClazz = menuHandlerClazz;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String s, SimpleResponse response) {
      if (response != null && response.isSuccess()) {
        AppContext.longTermPopup(response.getMessage());
        // Only a successful reply navigates, and the server message is shown first.
        AppContext.showPage(menuHandlerClazz, tabName, true);
      } else {
        showError(response, defaultError);
      }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, SimpleResponse response) {
      // No navigation happens here, so the user stays on the form with the entered values.
      AppContext.longTermPopup(defaultError);
    }
  }
}
