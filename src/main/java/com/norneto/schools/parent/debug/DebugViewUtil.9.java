package com.norneto.schools.parent.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.norneto.schools.R;
import com.norneto.schools.framework.download.DownloadTask;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.AssessmentCategory;
import com.norneto.schools.parent.modal.AssessmentCriteria;
import com.norneto.schools.parent.modal.AssessmentDetailsResponse;
import com.norneto.schools.parent.modal.AssessmentResult;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.SchoolFee;
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.StudentAssessment;
import com.norneto.schools.parent.modal.StudentAssessmentSummary;
import com.norneto.schools.parent.modal.TransportResponse;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the fee, assessment, transport and student detail screens in code, filling layouts found
 * by id in the given view.
 */
public class DebugViewUtil implements Constants {

    /**
     * Fills the fee table with a header, one striped row per fee and a total row. If recurring
     * fees exist, it also shows a second table without a total.
     */
    public static void showSchoolFeeStructure(MenuFragment menuFragment, View view, SchoolFeeStructure schoolFeeStructure) {
        TextView textView;
        // Applies 5 dp padding on all four sides to every header, fee and total row.
        int left = ViewUtil.dpToPx(menuFragment.getMenuActivity(), 5);
        int top = left;
        int right = left;
        int bottom = left;

        int rowBackgroundColor = R.color.table_primary_even_row;
        TableLayout studentFeeTable = (TableLayout) view.findViewById(R.id.student_fee);
        studentFeeTable.setColumnStretchable(1, true);
        studentFeeTable.setColumnStretchable(2, true);

        TableRow feeDetailsHeaderRow = new TableRow(menuFragment.getMenuActivity());
        feeDetailsHeaderRow.setBackgroundResource(R.color.table_primary_header);
        feeDetailsHeaderRow.setPadding(left, top, right, bottom);


        feeDetailsHeaderRow.addView(getCell(menuFragment, "School Fee", true, Gravity.LEFT ));
        // The trailing spaces keep right-aligned amounts off the edge. Header, fee and total cells
        // use the same padding so they line up.
        feeDetailsHeaderRow.addView(getCell(menuFragment, "Amount" + "    ", true, Gravity.RIGHT));
        studentFeeTable.addView(feeDetailsHeaderRow);


        // Sums every fee shown. An empty fee list gives a total of 0.
        double totalAmount = 0;
        for(int i = 0; i < schoolFeeStructure.getSchoolFees().size(); i++) {

            SchoolFee fee = (SchoolFee) schoolFeeStructure.getSchoolFees().get(i);
            totalAmount += fee.getAmount();
            TableRow row = new TableRow(menuFragment.getMenuActivity());
            row.setPadding(left, top, right, bottom);

            if(i%2 == 0) {
                row.setBackgroundResource(R.color.table_primary_even_row);
            }else {
                row.setBackgroundResource(R.color.table_primary_odd_row);
            }
            row.addView(getCell(menuFragment, fee.getFeeDisplayName(), false, Gravity.LEFT));
            row.addView(getCell(menuFragment, CommonUtil.formatCurrency(fee.getAmount()) + "    ", false, Gravity.RIGHT));
            studentFeeTable.addView(row);

        }

        // The total row continues the even/odd striping of the fee rows. After n fee rows (indices
        // 0 to n-1), the next index is n. For example, 3 fees give even, odd, even, so the total
        // row is odd. An empty list counts as even.
        int totalBackground = R.color.table_primary_odd_row;
        if(schoolFeeStructure.getSchoolFees().size() % 2 == 0) {
            totalBackground = R.color.table_primary_even_row;
        }

        TableRow totalRow = new TableRow(menuFragment.getMenuActivity());
        totalRow.setPadding(left, top, right, bottom);
        totalRow.setBackgroundResource(totalBackground);

        totalRow.addView(getCell(menuFragment, "Total Amount", true, Gravity.LEFT ));
        totalRow.addView(getCell(menuFragment, CommonUtil.formatCurrency(totalAmount) + "    ", true, Gravity.RIGHT ));
        studentFeeTable.addView(totalRow);

        // The recurring title is hidden unless recurring fees exist, so it is made visible here.
        if(schoolFeeStructure.hasRecurringSchoolFee()) {
            textView = (TextView) view.findViewById(R.id.student_recurring_fee_title);
            textView.setVisibility(View.VISIBLE);

            TableLayout recuringStudentFeeTable = (TableLayout) view.findViewById(R.id.student_recurring_fee);
            recuringStudentFeeTable.setColumnStretchable(1, true);
            recuringStudentFeeTable.setColumnStretchable(2, true);

            feeDetailsHeaderRow = new TableRow(menuFragment.getMenuActivity());
            feeDetailsHeaderRow.setBackgroundResource(R.color.table_primary_header);
            feeDetailsHeaderRow.setPadding(left, top, right, bottom);


            feeDetailsHeaderRow.addView(getCell(menuFragment, "School Fee", true, Gravity.LEFT ));
            feeDetailsHeaderRow.addView(getCell(menuFragment, "Amount" + "    ", true, Gravity.RIGHT));
            recuringStudentFeeTable.addView(feeDetailsHeaderRow);


            List<SchoolFee> recurringSchoolFees = schoolFeeStructure.getRecurringSchoolFees();
            for(int i = 0; i < recurringSchoolFees.size(); i++) {
                SchoolFee fee = recurringSchoolFees.get(i);
                TableRow row = new TableRow(menuFragment.getMenuActivity());
                row.setPadding(left, top, right, bottom);

                if(i%2 == 0) {
                    row.setBackgroundResource(R.color.table_primary_even_row);
                }else {
                    row.setBackgroundResource(R.color.table_primary_odd_row);
                }
                CharSequence feeDisplayName = fee.getFeeDisplayName();
                // The fee name and month range are joined into HTML and parsed, so any markup in
                // either is rendered rather than shown as text. The range goes on its own bold
                // line only when it has text.
                feeDisplayName = Html.fromHtml(feeDisplayName + (StringUtil.hasText(schoolFeeStructure.getSchoolYearMonthRange()) ?
                        ( "<br/><b>" + schoolFeeStructure.getSchoolYearMonthRange() + "</b>" ) : "" ));



                row.addView(getCell(menuFragment, feeDisplayName, false, Gravity.LEFT ));
                row.addView(getCell(menuFragment, CommonUtil.formatCurrency(fee.getAmount()) + "    ", false, Gravity.RIGHT));
                recuringStudentFeeTable.addView(row);

            }

        }
    }

    /**
     * Lays out each assessment category, then its optional summary, then the overall summary, all
     * inside one vertical container.
     */
    public static void showAssessmentDetails(MenuFragment menuFragment, View view, AssessmentDetailsResponse assessmentDetails) {
        // This is keyed by criteria id. If two assessments share an id, the later one wins.
        Map<Long, StudentAssessment> assessmentResultMap = new HashMap<Long, StudentAssessment>();
        List<StudentAssessment> studentAssessments = assessmentDetails.getStudentAssessments();

        for(StudentAssessment studentAssessment : studentAssessments) {
            assessmentResultMap.put(studentAssessment.getAssessmentCriteriaId(), studentAssessment);
        }

        ScrollView allAssessments = (ScrollView) view.findViewById(R.id.assessment_details);
        LinearLayout assessmentDetailsContainer = new LinearLayout(menuFragment.getMenuActivity());
        assessmentDetailsContainer.setOrientation(LinearLayout.VERTICAL);
        assessmentDetailsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        int top = ViewUtil.dpToPx(menuFragment.getMenuActivity(), 5);
        int right = top;
        int bottom = top;
        int left = top;

        int rowBackgroundColor;
        boolean first = true;

        // This 10 dp spacing pads the stacked text views, which are not table rows.
        int paddingInDp = 10;
        int spacing = ViewUtil.dpToPx(menuFragment.getMenuActivity(), paddingInDp);

        for(AssessmentCategory assessmentCategory : assessmentDetails.getAssessmentCategories()) {
            int rowCount = 0;

            StudentAssessmentSummary summary = assessmentDetails.getSummary(assessmentCategory.getId());

            TableLayout studentAssessmentTable = new TableLayout(menuFragment.getMenuActivity());
            studentAssessmentTable.setLayoutParams(layoutParams);

            // Only the tables after the first one get a top gap
            if(!first) {
                // These paddings are raw pixels, not dp. The bottom gap is dropped when a summary
                // view follows directly below.
                studentAssessmentTable.setPadding(0, 20, 0, (summary != null) ? 0 : 20);
            }else {
                studentAssessmentTable.setPadding(0, 0, 0, (summary != null) ? 0 : 20);
                first = false;
            }

            TableRow assessmentDetailsHeaderRow = new TableRow(menuFragment.getMenuActivity());
            assessmentDetailsHeaderRow.setBackgroundResource(R.color.table_primary_header);
            assessmentDetailsHeaderRow.setPadding(left, top, right, bottom);

            // Marks categories become a three-column table, which is only attached at the end of
            // the loop. Other categories are stacked as separate text views straight in the
            // container, and their table is never added.
            if(assessmentCategory.isMarks()) {
                studentAssessmentTable.setColumnStretchable(1, true);
                studentAssessmentTable.setColumnStretchable(2, true);


                assessmentDetailsHeaderRow.addView(getCell(menuFragment, assessmentCategory.getName(), true, Gravity.LEFT));
                assessmentDetailsHeaderRow.addView(getCell(menuFragment, "Maximum\nMarks", true, Gravity.CENTER));
                assessmentDetailsHeaderRow.addView(getCell(menuFragment, "Obtained\nMarks", true, Gravity.CENTER));

                studentAssessmentTable.addView(assessmentDetailsHeaderRow);
            }else {
                TextView textView = getCell(menuFragment, assessmentCategory.getName(), true, Gravity.LEFT);
                textView.setBackgroundResource(R.color.table_primary_header);
                textView.setPadding(spacing, spacing, spacing, spacing);
                assessmentDetailsContainer.addView(textView);
            }

            for(AssessmentCriteria assessmentCriteria : assessmentCategory.getCriteriaList()) {
                // rowCount restarts at 0 for each category, so every category's stripes start with
                // the even colour.
                rowBackgroundColor = (rowCount++ % 2 == 0) ? R.color.table_primary_even_row : R.color.table_primary_odd_row;
                StudentAssessment assessment = assessmentResultMap.get(assessmentCriteria.getId());
                AssessmentResult assessmentResult = null;
                if(assessment != null) {
                    assessmentResult = assessmentCategory.getResultById(assessment.getAssessmentResultId());
                }

                if(assessmentCategory.isMarks()) {
                    TableRow row = new TableRow(menuFragment.getMenuActivity());
                    row.setBackgroundResource(rowBackgroundColor);
                    row.setPadding(left, top, right, bottom);

                    row.addView(getCell(menuFragment, assessmentCriteria.getDescription(), false, Gravity.LEFT));
                    row.addView(getCell(menuFragment, (assessment != null) ? StringUtil.nullSafeText(assessmentResult.getMaxValue()) : "N/A", false, Gravity.CENTER));
                    row.addView(getCell(menuFragment, (assessment != null) ? StringUtil.nullSafeText(assessment.getSecuredResult()) : "N/A", false, Gravity.CENTER));
                    studentAssessmentTable.addView(row);
                }else {
                    // The description and result name are parsed as HTML. "N/A" is shown when no
                    // result matches the criterion.
                    TextView textView = getCell(menuFragment, Html.fromHtml(
                            "<b>" +
                            assessmentCriteria.getDescription() +
                            "</b> <br/><br/>" + ((assessmentResult != null) ? assessmentResult.getName() : "N/A")



                    ), false, Gravity.LEFT);
                    textView.setBackgroundResource(rowBackgroundColor);
                    textView.setPadding(spacing, spacing, spacing, spacing);

                    assessmentDetailsContainer.addView(textView);


                }

            }

            if(assessmentCategory.isMarks()) {
                assessmentDetailsContainer.addView(studentAssessmentTable);
            }

            if(summary != null) {
                // The summary takes the next stripe after the category's last criterion, so the
                // alternation continues across it.
                rowBackgroundColor = (rowCount++ % 2 == 0) ? R.color.table_primary_even_row : R.color.table_primary_odd_row;

                TextView textView = getCell(menuFragment, Html.fromHtml("<b>Summary</b> <br/><br/>" + summary.getSummary()), false,
                        Gravity.LEFT);
                textView.setBackgroundResource(rowBackgroundColor);
                textView.setPadding(spacing, spacing, spacing, spacing);

                assessmentDetailsContainer.addView(textView);
            }

        }
        // The overall summary always uses the header colour for its title and the even colour for
        // its body.
        StudentAssessmentSummary overallSummary = assessmentDetails.getOverallSummary();
        if(overallSummary != null) {
            TextView textView = getCell(menuFragment, "Overall Summary", true,
                    Gravity.LEFT);
            textView.setBackgroundResource(R.color.table_primary_header);
            textView.setPadding(spacing, spacing, spacing, spacing);

            assessmentDetailsContainer.addView(textView);

            rowBackgroundColor = R.color.table_primary_even_row;

            textView = getCell(menuFragment, overallSummary.getSummary(), false,
                    Gravity.LEFT);
            textView.setBackgroundResource(rowBackgroundColor);
            // With 10 dp spacing, the bottom padding is 40 dp, which leaves room below the last
            // text at the end of the scroll.
            textView.setPadding(spacing, spacing, spacing, spacing * 4);

            assessmentDetailsContainer.addView(textView);
        }

        // A ScrollView can host only one direct child, so every category is collected in this one
        // container first. Calling this method a second time on the same view would try to add a
        // second child, which ScrollView rejects with an exception.
        allAssessments.addView(assessmentDetailsContainer);
    }

    /**
     * Fills the transport table and the driver section for the selected child.
     */
    public static void showStudentTransport(MenuFragment menuFragment, View view, TransportResponse response) {
        TableLayout studentTransport = (TableLayout) view.findViewById(R.id.student_transport);
        // Details are shown only when there is a response with a point name. Otherwise the table
        // gets a single key-only row with the message.
        if(response != null && response.getPointName() != null) {

            Child selectedChild = AppContext.getSelectedChild();
            addTableRowZeroWidth(menuFragment, studentTransport, "Student:", selectedChild.getName(), false);
            addTableRowZeroWidth(menuFragment, studentTransport, "Class:", selectedChild.getRegisteredClass(), false);
            addTableRowZeroWidth(menuFragment, studentTransport, "Destination:", response.getPointName(), false);
            addTableRowZeroWidth(menuFragment, studentTransport, "Route:", response.getRouteName() + ((response.getRouteCode() != null) ? "(" + response.getRouteCode() + ")" : ""), false);
            addTableRowZeroWidth(menuFragment, studentTransport, "Pickup Time:", response.getPickupTime(), false);
            addTableRowZeroWidth(menuFragment, studentTransport, "Drop Time:", response.getDropTime(), false);

            ImageView driverProfilePic = (ImageView) view.findViewById(R.id.driverProfilePic);
            driverProfilePic.setVisibility(View.VISIBLE);
            String defaultImageUrl = ParentRESTClient.getInstance().getDriverImageUrl(response.getDriverId());
            ImageUtil.loadScaledImage(driverProfilePic, defaultImageUrl);

            TableLayout driverDetailsTable = (TableLayout) view.findViewById(R.id.driverDetails);
            addTableRowZeroWidth(menuFragment, driverDetailsTable, "Driver Name:", StringUtil.nullSafeText(response.getDriverName()), false);
            // The mobile number is linkified so it can be tapped.
            addTableRowZeroWidth(menuFragment, driverDetailsTable, "Driver Mobile:", StringUtil.nullSafeText(response.getDriverMobile()), true);
        }else {
            addTableRow(menuFragment, studentTransport, "Student is not availing Transport", null);
        }
    }

    /**
     * A missing father or mother shows "N/A" in both that parent's name and mobile fields. Only
     * mobile numbers are linkified.
     */
    public static void showStudentDetails(MenuFragment menuFragment, View view, Child selectedChild) {
        ViewUtil.setTextView(view, R.id.studentName, selectedChild.getName());
        ViewUtil.setTextView(view, R.id.registeredClass, selectedChild.getRegisteredClassFullName());

        Parent father = selectedChild.getFather();
        if(father != null) {
            ViewUtil.setTextView(view, R.id.fatherName, StringUtil.nullSafeText(father.getName()));
            ViewUtil.setTextView(view, R.id.fatherMobile, StringUtil.nullSafeText(father.getMobile()), true);
        }else {
            ViewUtil.setTextView(view, R.id.fatherName, "N/A");
            ViewUtil.setTextView(view, R.id.fatherMobile, "N/A");
        }

        Parent mother = selectedChild.getMother();
        if(mother != null) {
            ViewUtil.setTextView(view, R.id.motherName, StringUtil.nullSafeText(mother.getName()));
            ViewUtil.setTextView(view, R.id.motherMobile, StringUtil.nullSafeText(mother.getMobile()), true);

        }else {
            ViewUtil.setTextView(view, R.id.motherName, "N/A");
            ViewUtil.setTextView(view, R.id.motherMobile, "N/A");
        }


    }

    private static void addTableRow(MenuFragment menuFragment, TableLayout attendanceTable, String key, String value) {
        addTableRow(menuFragment, attendanceTable, key, value, false);
    }

    private static void addTableRow(MenuFragment menuFragment, TableLayout attendanceTable, String key, String value, boolean linkify) {
        TableRow row = new TableRow(menuFragment.getMenuActivity());
        row.addView(getCell(menuFragment, key, true, Gravity.RIGHT));
        // With a null value, the row holds only the key cell, as in the transport fallback
        // message.
        if(value != null) {
            row.addView(getCell(menuFragment, value, false, Gravity.LEFT, linkify));
        }
        attendanceTable.addView(row);
    }

    private static void addTableRowZeroWidth(MenuFragment menuFragment, TableLayout attendanceTable, String key, String value, boolean linkify) {
        // A width of 0 with weight 1 gives each cell an equal share of the row, whatever the text
        // length. Both cells share this params object.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        TableRow row = new TableRow(menuFragment.getMenuActivity());
        TextView cell = getCell(menuFragment, key, true, Gravity.RIGHT);
        cell.setLayoutParams(layoutParams);
        row.addView(cell);
        if(value != null) {
            cell = getCell(menuFragment, value, false, Gravity.LEFT, linkify);
            cell.setLayoutParams(layoutParams);
            row.addView(cell);
        }
        attendanceTable.addView(row);
    }

    protected static TextView getCell(MenuFragment menuFragment, Object text) {
        return getCell(menuFragment, text, false);
    }

    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold) {
        return getCell(menuFragment, text, bold, Gravity.CENTER);
    }

    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int gravity, TableRow.LayoutParams layoutParams) {
        TextView cell = getCell(menuFragment, text, bold, gravity, false);
        cell.setLayoutParams(layoutParams);
        return cell;
    }

    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int gravity) {
        return getCell(menuFragment, text, bold, gravity, false);
    }

    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int gravity, boolean linkify) {
        return getCell(menuFragment, text, bold, gravity, linkify, 5, 5);
    }

    /**
     * This takes horizontal and vertical padding in dp and always centres the text.
     */
    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int horizontalPadding, int verticalPadding) {
        return getCell(menuFragment, text, bold, Gravity.CENTER, false, horizontalPadding, verticalPadding);
    }

    /**
     * Padding arguments are in dp and converted to pixels here. A Spanned keeps its styling.
     * Anything else goes through String.valueOf, so a null text shows as "null".
     */
    protected static TextView getCell(MenuFragment menuFragment, Object text, boolean bold, int gravity, boolean linkify, int horizontalPadding, int verticalPadding) {
        horizontalPadding = ViewUtil.dpToPx(menuFragment.getMenuActivity(), horizontalPadding);
        verticalPadding = ViewUtil.dpToPx(menuFragment.getMenuActivity(), verticalPadding);
        int left = horizontalPadding;
        int top = verticalPadding;
        int right = horizontalPadding;
        int bottom = verticalPadding;

        TextView cell = new TextView(menuFragment.getMenuActivity());
        if(text instanceof Spanned) {
            cell.setText((CharSequence) text);
        }else {
            cell.setText(String.valueOf(text));
        }
        cell.setPadding(left, top, right, bottom);
        cell.setGravity(gravity);
        if(bold) {
            // A null typeface keeps the default family, shown in bold.
            cell.setTypeface(null, Typeface.BOLD);
        }
        if(linkify) {
            // This finds links such as web addresses, emails and phone numbers in the text and
            // makes them tappable.
            Linkify.addLinks(cell, Linkify.ALL);
        }
        return cell;
    }

    /**
     * Contexts that are not an Activity are ignored.
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
    }

    /**
     * Hides the keyboard for the focused view, if any. It then sets the window so the keyboard
     * stays hidden. Any exception is printed and swallowed.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null)
            return;

        try {
            View v = activity.getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            activity.getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads or opens the fee receipt PDF for one fee transaction. The file name comes from the
     * transaction id, so id 42 gives "fee-receipt-42.pdf". The same name is used on every click,
     * which is why an existing file is announced as "Opening".
     */
    private static class ReceiptClickListener implements View.OnClickListener {

        private Long studentFeeTransactionId;

        public ReceiptClickListener(Long studentFeeTransactionId) {
            this.studentFeeTransactionId = studentFeeTransactionId;
        }

        @Override
        public void onClick(View v) {

            // The parent app uses the selected child's id, and any other app type uses the
            // selected student's id.
            Long userId = (AppContext.getAppType().isParentApp() ? AppContext.getSelectedChild()
                    : AppContext.getSelectedStudent()).getId();
            String downLoadReceiptUrl = ParentRESTClient.getInstance().getFeeReceipt(userId, this.studentFeeTransactionId);
            String receipFileName = "fee-receipt-" + studentFeeTransactionId + ".pdf";
            DownloadTask downloadTask = new DownloadTask(v.getContext(), downLoadReceiptUrl,  receipFileName);
            if(downloadTask.downloadedFileExists()) {
                AppContext.longTermPopup("Opening " + "Fee Receipt");
            }else {
                AppContext.longTermPopup("Downloading " + "Fee Receipt");
            }
            downloadTask.execute();

        }
    }

    static class MyFormatter implements ValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry e, int i, ViewPortHandler viewPortHandler) {
            // The cast truncates toward zero, so 7.9 shows as "7" and -2.5 as "-2".
            return (int)value + "";
        }
    }
}
