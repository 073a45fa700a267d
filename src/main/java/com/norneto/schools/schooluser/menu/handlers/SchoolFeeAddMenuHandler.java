/*
 * Builds the form for adding one fee item to the currently selected fee structure, checks the
 * amount and submits the item through the REST client. Fee type and term are picked from
 * single-choice dialogs that default to misc fee and one-time. The MENU_CLASS fragment argument
 * decides where the user goes after success. Without it, the structure is treated as a template
 * and the fee-templates page opens under the template name; otherwise the given page opens under
 * the class's full name. The response handler carries that destination and tab name and navigates
 * only on a successful reply.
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

public class SchoolFeeAddMenuHandler extends AbstractMenuHandler implements MenuHandler {
  public SchoolFeeAddMenuHandler(Context context, FragmentManager fragmentManager) {
    super(context, fragmentManager);
  }

  @Override
  public MenuFragment getHandlerFragment() {
    return new SchoolFeeAddFragment();
  }

  public static class SchoolFeeAddFragment extends MenuFragment {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.fragment_add_fee_item, container, false);

      ViewUtil.setTextView(view, R.id.pageTitle, "Add School Fee");

      // Marks the three labels as required; the name field is optional and is sent as typed,
      // possibly empty.
      mandatoryFields(view, new int[] {R.id.feeTypeLabel, R.id.feeTermLabel, R.id.amountLabel});

      final EditText feeType = (EditText) view.findViewById(R.id.feeType);
      final EditText feeName = (EditText) view.findViewById(R.id.feeName);
      final EditText feeTerm = (EditText) view.findViewById(R.id.feeTerm);
      final EditText amount  = (EditText) view.findViewById(R.id.amount);

      final SchoolFeeStructure selectedFeeStructure = AppContext.getSelectedFeeStructure();

      setupSingleChoiceDialog(feeType, "Select Fee Type", SchoolFee.FeeType.MISC_FEE.toString(),
          SchoolFee.FeeType.asArray());
      setupSingleChoiceDialog(feeTerm, "Select Fee Term", SchoolFee.FeeTerm.ONETIME.toString(),
          SchoolFee.FeeTerm.asArray());

      // Unchecked cast of a Serializable argument; a null result is the template case below.
      final Class<AbstractMenuHandler> menuHandlerClazz = (Class<AbstractMenuHandler>)
          getArguments().getSerializable("MENU_CLASS");
      final boolean isTemplate = menuHandlerClazz == null;

      Button addSchoolFee = (Button) view.findViewById(R.id.addSchoolFee);
      addSchoolFee.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
          hideKeyboard();
          String amountStr = amount.getText().toString();
          // The amount checks run in order: empty text first, then a negative value after parsing.
          // Each failure marks the field and stops before any request is sent.
          if (StringUtil.hasNoText(amountStr)) {
            SchoolFeeAddFragment.this.setError(amount, "Fee Amount is required!");
            return;
          } else {
            SchoolFeeAddFragment.this.clearError(amount);
          }

          final SchoolFee schoolFee = new SchoolFee();
          // The amount is parsed once here, and the sign check reads back the value stored on the
          // fee.
          schoolFee.setAmount(CommonUtil.parseCurrency(amountStr));

          if (schoolFee.getAmount() < 0) {
            SchoolFeeAddFragment.this.setError(amount, "Fee Amount cannot be negative!");
            return;
          } else {
            SchoolFeeAddFragment.this.clearError(amount);
          }

          schoolFee.setFeeName(feeName.getText().toString());
          // Term and type are parsed from the text the choice dialogs left in the fields.
          schoolFee.setFeeTerm(SchoolFee.FeeTerm.parse(feeTerm.getText().toString()));
          schoolFee.setFeeType(SchoolFee.FeeType.parse(feeType.getText().toString()));
          // The fee is attached to the selected structure's id; that structure was read once, when
          // the view was created.
          SchoolUserRESTClient.getInstance().
              addOrUpdateSchoolFee(selectedFeeStructure.getId(), schoolFee,
                  new SavSchoolFeeResponseHandler(SchoolFeeAddFragment.this, view,
                      isTemplate ? selectedFeeStructure.getTemplateName() : selectedFeeStructure.getClassFullName(),
                      isTemplate ? FeeTemplatesMenuHandler.class : menuHandlerClazz));
        }
      });
      return view;
    }

    @Override
    public void addMenuItems(Menu menu, MenuInflater menuInflater) {
      // Removes every menu item, so no list actions appear over the form.
      menu.clear();
    }
  }

  private static class SavSchoolFeeResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
    /**
     * Shown when the server reply is missing or unsuccessful, and when the request fails.
     */
    private String defaultError = "Unable to add School Fee. Check Network and try again !!";
    private Class<? extends AbstractMenuHandler> menuHandlerClazz;
    private String tabName;

    private SavSchoolFeeResponseHandler(MenuFragment fragment, View view,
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
        // Navigates, with the tab name and the true flag, to the page captured at submit time.
        AppContext.showPage(menuHandlerClazz, tabName, true);
      } else {
        // showError receives the possibly null response together with the fallback text.
        showError(response, defaultError);
      }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, SimpleResponse response) {
      // onFailure always shows the fixed message and never any server text.
      AppContext.longTermPopup(defaultError);
    }
  }
}
