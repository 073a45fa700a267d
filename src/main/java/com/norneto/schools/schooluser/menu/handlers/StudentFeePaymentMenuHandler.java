/*
 * Shows a selected student's fee data on a tabbed page and lets a school user download or reverse
 * a fee receipt. showStudentFee fetches the fee response, stores the student and the response in
 * AppContext, then opens this handler's page. The fragment from getHandlerFragment either builds
 * the tab host, when it is the menu fragment, or acts as a single tab that reads the stored
 * response and renders the section matching its tab name. Choosing a receipt card offers a
 * download or a reversal, and a successful reversal calls showStudentFee again so every tab is
 * rebuilt from fresh data.
 */
package com.norneto.schools.schooluser.menu.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.card.CardSelector;
import com.norneto.schools.framework.card.SingleCardSelector;
import com.norneto.schools.framework.client.ProgressDialogResponseHandler;
import com.norneto.schools.framework.download.Downloader;
import com.norneto.schools.framework.menu.handlers.MenuHandler;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.debug.FeeViewUtil;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentFeeResponse;
import com.norneto.schools.parent.modal.StudentFeeTransaction;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class StudentFeePaymentMenuHandler extends AbstractMenuHandler implements MenuHandler {

    public StudentFeePaymentMenuHandler(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, "Fee Payment");
    }

    @Override
    public MenuFragment getHandlerFragment() {
        // A new fragment is returned on every call; it takes its data from AppContext, not from
        // this handler, so showStudentFee must have stored the response first.
        return new StudentFeePaymentFragment();
    }

    public static class StudentFeePaymentFragment extends MenuFragment {

        private static final String STUDENT_FEE = "Student Fee";
        private static final String RECURRING_FEE = "Recurring Fee";
        private static final String FEE_INSTALLMENTS = "Fee Installments";
        private static final String FEE_RECEIPTS = "Fee Receipts";
        private static final String DOWNLOAD_RECEIPT = "Download Fee Receipt";
        private static final String CANCEL_PAYMENT = "Cancel Fee Payment";

        /**
         * Tab position maps to this list through getFragmentIndex, so the order decides which
         * render method each tab position runs.
         */
        protected List<String> tabNames = Arrays.asList(STUDENT_FEE, RECURRING_FEE, FEE_INSTALLMENTS, FEE_RECEIPTS);

        String tabName = null;
        /**
         * Root view that the render methods and renderTabs write into; it stays null until
         * onCreateView assigns it, so none of them may run before that.
         */
        View view = null;
        LayoutInflater inflater = null;
        ViewGroup container = null;
        CardSelector<Object> cardSelector;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            inflater = layoutInflater;
            container = viewGroup;
            cardSelector = new SingleCardSelector<>(this);

            // The menu fragment only hosts the tabs; each tab is another instance of this class
            // that takes the else branch.
            if (isMenuFragment()) {
                view = getTabbedView(layoutInflater, viewGroup, bundle, StudentFeePaymentFragment.class, tabNames, menuAction);
            } else {// A tab fragment
                view = layoutInflater.inflate(R.layout.fragment_home_tabbed, viewGroup, false);

                // A tab name already set is kept; otherwise the index picks one, e.g. index 2
                // gives "Fee Installments", while an index past the list end gives null, which the
                // next check treats as the Student Fee tab.
                this.tabName = (tabName != null) ? tabName : (getFragmentIndex() < tabNames.size() ? tabNames.get(getFragmentIndex()) : null);
                // This is null until showStudentFee has succeeded once; each render method then
                // shows its empty layout.
                StudentFeeResponse studentFee = AppContext.getStudentFeeResponse();

                if (tabName == null || STUDENT_FEE.equals(tabName)) {
                    renderStudentFee(studentFee);
                } else if (RECURRING_FEE.equals(tabName)) {
                    renderRecurringFee(studentFee);
                } else if (FEE_INSTALLMENTS.equals(tabName)) {
                    renderFeeInstallments(studentFee);
                } else if (FEE_RECEIPTS.equals(tabName)) {
                    renderFeeReceipts(studentFee);
                }
            }
            return setBackClickHandler(view);
        }


        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            if (isNonMenuFragment()) {// If Menu action then handled elsewhere
                super.onCreateOptionsMenu(menu, inflater);
            }
        }

        @Override
        public void addMenuItems(Menu menu, MenuInflater inflater) {
            if (!isSelectedTabFragment()) {// No optionsMenu for non selected tabs
                menu.clear();
            }
            // On a tab that is not selected the menu was just cleared, so it ends up holding only
            // the refresh item.
            addRefreshMenuItem(menu);
        }

        @Override
        public boolean processMenuItemSelected(MenuItem item) {
            // Connectivity is checked before the item id, and returning false leaves the item
            // unconsumed.
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return false;
            }

            // Item id 200 refetches the fee data for the student already held in AppContext, which
            // must be non-null because showStudentFee dereferences it.
            if (item.getItemId() == 200) {
                showStudentFee(AppContext.getSelectedStudent());
                return true;
            } else {// Pass on to the next level for processing
                return false;
            }
        }

        @Override
        public void onClick(Card card, View view, Object cardObject) {
            // The keyboard is hidden before the connectivity check, so it closes even when the
            // click is refused.
            hideKeyboard();
            if (AppContext.hasNoInternetConnection()) {
                AppContext.shortTermPopup("Need Internet connection to proceed!");
                return;
            }
            // Held in a final local so the dialog listener and the response callback below can
            // both use it.
            final Child selectedStudent = AppContext.getSelectedStudent();
            // Only fee receipt cards offer actions
            if (FEE_RECEIPTS.equals(tabName)) {
                // Cards on the receipts tab must carry StudentFeeTransaction objects; any other
                // type throws ClassCastException here.
                final StudentFeeTransaction feeTransaction = (StudentFeeTransaction) cardObject;
                showItemsAlert(new String[]{DOWNLOAD_RECEIPT, CANCEL_PAYMENT}, new ViewUtil.ItemClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, String sname) {
                        // The chosen label is matched against the same constants passed to
                        // showItemsAlert, so the dialog text and these checks must stay identical.
                        if (DOWNLOAD_RECEIPT.equals(sname)) {
                            Downloader.downloadStudentFeeReceipt(selectedStudent.getId(), feeTransaction.getId());
                        } else if (CANCEL_PAYMENT.equals(sname)) {
                            // The reversal needs the student's registered class id, the student id
                            // and the transaction id; the message string goes to the progress
                            // handler as its error text.
                            SchoolUserRESTClient.getInstance().reverseFeePayment(selectedStudent.getRegisteredClassId(), selectedStudent.getId(), feeTransaction.getId(), new ProgressDialogResponseHandler<SimpleResponse>(SimpleResponse.class, "Unable to Cancel Fee Payment !!") {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString, SimpleResponse simpleResponse) {
                                    // A missing body and an unsuccessful body are treated alike,
                                    // showing the handler's default error and leaving the page
                                    // unchanged.
                                    if (simpleResponse == null || !simpleResponse.isSuccess()) {
                                        AppContext.longTermPopup(defaultError);
                                        return;
                                    }
                                    AppContext.longTermPopup(simpleResponse.getMessage());
                                    // The refetch reads the student from AppContext at callback
                                    // time rather than reusing the captured selectedStudent.
                                    StudentFeePaymentFragment.showStudentFee(AppContext.getSelectedStudent());
                                }
                            });
                        }
                    }
                });
            }
        }

        public void renderTabs() {
            setupTabbedView(view, StudentFeePaymentFragment.class, tabNames, menuAction);
        }

        public void renderStudentFee(StudentFeeResponse studentFee) {
            // A null response, a null fee structure and a structure without fee items all count as
            // empty.
            if (studentFee == null || studentFee.getSchoolFeeStructure() == null || studentFee.getSchoolFeeStructure().hasNoFeeItems()) {
                ViewUtil.showLayout(view, R.id.emptyTabLayout);
                ViewUtil.setTextView(view, R.id.pageTitle, "No Fee Structure configured !!");
                return;
            }
            ViewUtil.showLayout(view, R.id.homeViewLayout);
            FeeViewUtil.showStudentFee(this, view, studentFee, this, this);
        }

        public void renderRecurringFee(StudentFeeResponse studentFee) {
            if (studentFee == null || studentFee.getSchoolFeeStructure() == null || studentFee.getSchoolFeeStructure().hasNoFeeItems()) {
                ViewUtil.showLayout(view, R.id.emptyTabLayout);
                ViewUtil.setTextView(view, R.id.pageTitle, "No Recurring Fee configured !!");
                return;
            }
            ViewUtil.showLayout(view, R.id.emptyTabLayout);
            ViewUtil.setTextView(view, R.id.pageTitle, "No Recurring Fee configured !!");
        }

        public void renderFeeInstallments(StudentFeeResponse studentFee) {
            // getSchoolFeeInstallments() is dereferenced without a null check, so a response that
            // has fee items must also carry an installments list, even an empty one.
            if (studentFee == null || studentFee.getSchoolFeeStructure() == null || studentFee.getSchoolFeeStructure().hasNoFeeItems() || studentFee.getSchoolFeeInstallments().isEmpty()) {
                ViewUtil.showLayout(view, R.id.emptyTabLayout);
                ViewUtil.setTextView(view, R.id.pageTitle, "No Fee installments available !!");
                return;
            }
            ViewUtil.showLayout(view, R.id.homeViewLayout);
            FeeViewUtil.showFeeInstallments(this, view, studentFee.getSchoolFeeInstallments(), this, this);
        }

        public void renderFeeReceipts(StudentFeeResponse studentFee) {
            // Emptiness here depends on the fee structure, not on the transaction history, so an
            // empty history still switches to the main layout and is passed on unchanged.
            if (studentFee == null || studentFee.getSchoolFeeStructure() == null || studentFee.getSchoolFeeStructure().hasNoFeeItems()) {
                ViewUtil.showLayout(view, R.id.emptyTabLayout);
                ViewUtil.setTextView(view, R.id.pageTitle, "No Fee receipts available !!");
                return;
            }
            ViewUtil.showLayout(view, R.id.homeViewLayout);
            FeeViewUtil.showFeeReceipts(this, view, studentFee.getTransactionHistory(), this, this);
        }

        /**
         * Static so that menu handling and the reversal callback can reload the page without a
         * fragment instance. The student is stored before the request so the rebuilt tabs and
         * later actions see the same one, and the child must be non-null because its id is read at
         * once.
         */
        public static void showStudentFee(final Child child) {
            AppContext.setSelectedStudent(child);
            SchoolUserRESTClient.getInstance().getStudentFee(child.getId(), new ProgressDialogResponseHandler<StudentFeeResponse>(
                    StudentFeeResponse.class, "Unable to Fetch Fee Details !!") {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, StudentFeeResponse studentFee) {
                    if (studentFee == null || !studentFee.isSuccess()) {
                        AppContext.longTermPopup(defaultError);
                        return;
                    }
                    // The response is stored before showPage, because the tab fragments read it
                    // from AppContext while their views are being created.
                    AppContext.setStudentFeeResponse(studentFee);
                    AppContext.showPage(StudentFeePaymentMenuHandler.class);
                }
            });
        }
    }
}
