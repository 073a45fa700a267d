package com.norneto.schools.parent.debug;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.norneto.schools.R;
import com.norneto.schools.framework.download.DownloadTask;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.ChildMinimal;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.MonthlyFee;
import com.norneto.schools.parent.modal.ParentSurveyDetailsResponse;
import com.norneto.schools.parent.modal.ParentSurveyExt;
import com.norneto.schools.parent.modal.SchoolFee;
import com.norneto.schools.parent.modal.StudentFeePayment;
import com.norneto.schools.parent.modal.StudentFeeResponse;
import com.norneto.schools.parent.modal.StudentFeeTransaction;
import com.norneto.schools.parent.modal.StudentSchoolFee;
import com.norneto.schools.parent.modal.Survey;
import com.norneto.schools.parent.modal.SurveyQuestion;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsBdayReportMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.StudentsCountReportMenuHandler;
import com.norneto.schools.schooluser.modal.EnquiriesResponse;
import com.norneto.schools.schooluser.modal.EnquiryStatus;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that fill layout views with enquiry, fee, survey and report tables. Rows are only
 * ever appended and nothing is cleared first, so calling a method twice on the same view adds a
 * second set of rows. Data rows alternate between the even and odd row colours.
 */
public class DebugViewUtil implements Constants {

    /**
     * Each receipt cell gets its own listener, which keeps the id of the transaction in that row.
     */
    private static class ReceiptClickListener implements View.OnClickListener {
        private Long studentFeeTransactionId;
        public ReceiptClickListener(Long studentFeeTransactionId) {
            this.studentFeeTransactionId = studentFeeTransactionId;
        }
        @Override
        public void onClick(View v) {
            // The parent app takes the id from the selected child and the school-user app from the
            // selected student. That id and the transaction id together build the receipt URL.
            Long stuId = (AppContext.getAppType().isParentApp() ? AppContext.getSelectedChild() : AppContext.getSelectedStudent()).getId();
            String url = ParentRESTClient.getInstance().getFeeReceipt(stuId, studentFeeTransactionId);
            // The file name depends only on the transaction id, so transaction 42 always maps to
            // "fee-receipt-42.pdf" and a later tap finds the same file.
            String receiptFileName = "fee-receipt-"+studentFeeTransactionId+ ".pdf";
            DownloadTask downloadTask = new DownloadTask(v.getContext(), url, receiptFileName);
            // Whether the file already exists only changes the popup text. The task is executed in
            // both cases.
            if (downloadTask.downloadedFileExists()) {
                AppContext.longTermPopup("Opening Fee Receipt");
            } else {
                AppContext.longTermPopup("Downloading Fee Receipt");
            }
            downloadTask.execute();
        }
    }

    public static void showEnquiryStats(MenuFragment instance, View view, EnquiriesResponse enquiriesResponse) {
        TableLayout table = (TableLayout) view.findViewById(R.id.enquiryStatusTable);
        // Base padding is 3dp. Rows use four times that (12dp) on the left and right.
        int cellPadding = ViewUtil.dpToPx(instance.getMenuActivity(), 3);
        int primaryTableHeaderColorId = R.color.table_primary_header;
        int rowIdx = 0;
        TableRow tableRow = new TableRow(instance.getMenuActivity());
        tableRow.setPadding(4*cellPadding,cellPadding,4*cellPadding,cellPadding);
        tableRow.addView(getCell(instance, "Enquiry Status", true, 28, 2));
        tableRow.addView(getCell(instance, "Total", true, 28, 2));
        tableRow.setBackgroundResource(primaryTableHeaderColorId);
        table.addView(tableRow);
        Map<EnquiryStatus, Integer> stats = enquiriesResponse.getEnquiryStats();
        int total = 0;
        // With no stats, only the header and a Total row of 0 are shown, and the chart below is
        // hidden because the total stays 0.
        if (stats.size() > 0) {
            for (EnquiryStatus enquiryStatus : stats.keySet()) {
                total += stats.get(enquiryStatus);
                tableRow = new TableRow(instance.getMenuActivity());
                tableRow.setPadding(4*cellPadding, cellPadding, 4*cellPadding, cellPadding);
                int primaryTableRowColorId;
                if (rowIdx++ % 2 == 0) {
                    primaryTableRowColorId = R.color.table_primary_even_row;
                } else {
                    primaryTableRowColorId = R.color.table_primary_odd_row;
                }
                tableRow.setBackgroundResource(primaryTableRowColorId);
                tableRow.addView(getCell(instance, enquiryStatus.toString(), false, 28, 2));
                tableRow.addView(getCell(instance, stats.get(enquiryStatus), false, 28, 2));
                table.addView(tableRow);
            }
        }
        tableRow = new TableRow(instance.getMenuActivity());
        tableRow.setPadding(4*cellPadding,cellPadding,4*cellPadding,cellPadding);
        tableRow.addView(getCell(instance, "Total", true, 28, 2));
        tableRow.addView(getCell(instance, total, true, 28, 2));
        tableRow.setBackgroundResource(primaryTableHeaderColorId);
        table.addView(tableRow);
        int mTitleColor = ColorTemplate.rgb("#000080");
        //PieChart Depiction
        PieChart chart = (PieChart) view.findViewById(R.id.pieChart);
        // A total of 0 hides the chart instead of drawing a pie where every slice is zero.
        if (total == 0) {
            chart.setVisibility(View.GONE);
        } else {
            chart.setVisibility(View.VISIBLE);
            List<Entry> yValues = new ArrayList<Entry>();
            List<String> xValues = new ArrayList<String>();
            // MPAndroidChart picks slice colours by index modulo the list size, so these five
            // colours repeat in order if there are more statuses.
            List<Integer> colors = Arrays.asList(
                    ColorTemplate.rgb("#26c6da"),
                    ColorTemplate.rgb("#b388ff"),
                    ColorTemplate.rgb("#f28723"),
                    ColorTemplate.rgb("#1de9b6"),
                    ColorTemplate.rgb("#64dd17")
            );
            int counter = 0;
            // This loop walks every EnquiryStatus value, not just the keys in the map. Each status
            // therefore needs a count in stats, because the Integer is unboxed into the Entry. The
            // counter keeps each entry's x index aligned with its label in xValues.
            for (EnquiryStatus enquiry : EnquiryStatus.values()) {
                xValues.add(enquiry.toString());
                yValues.add(new Entry(stats.get(enquiry), counter++));
            }
            PieDataSet dataSet = new PieDataSet(yValues, "");
            dataSet.setColors(colors);
            dataSet.setValueTextSize(14);
            dataSet.setValueTextColor(mTitleColor);
            dataSet.setSliceSpace(5);
            dataSet.setSelectionShift(10);
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Because the chart uses percent values, value here is a share of the total.
                    // Shares at or below 5% get no label so small slices stay readable. For
                    // example, 2 of 40 is 5.0 and shows nothing, while 10 of 40 is 25.0 and shows
                    // "25 %".
                    int val = (int) Math.floor(value);
                    if (val <= 5)
                        return "";
                    else
                        return val + " %";
                }
            });
            chart.setData(new PieData(xValues, dataSet));
            chart.setDescription("");
            chart.setTouchEnabled(true);
            chart.setRotationEnabled(true);
            chart.setDrawHoleEnabled(true);
            // This is what makes the formatter above receive percentages instead of raw counts.
            chart.setUsePercentValues(true);
            // Slice labels are off, so status names appear only in the legend below the chart.
            chart.setDrawSliceText(false);
            chart.getLegend().setEnabled(true);
            chart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            chart.animateY(1000);
        }
    }

    public static void showStudentFee(MenuFragment instance, View view, StudentFeeResponse studentFeeResponse) {
        // A null response, a null fee structure or an empty fee list hides the fee table, shows
        // the message, and skips every later section, including payment history.
        if (studentFeeResponse == null || studentFeeResponse.getSchoolFeeStructure() == null || studentFeeResponse.getSchoolFeeStructure().getSchoolFees().isEmpty()) {
            ViewUtil.hideView(view, R.id.student_fee);
            ViewUtil.setTextView(view, R.id.no_student_fee, "Fee information not available !!");
            return;
        }

        // A width of 0 with weight 1 gives the three columns equal width.
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        int cellPadding = ViewUtil.dpToPx(instance.getMenuActivity(), 5);
        int primaryTableRowColorId = R.color.table_primary_even_row;
        TableLayout feeTable = (TableLayout) view.findViewById(R.id.student_fee);
        TableRow tableRow = new TableRow(instance.getMenuActivity());
        tableRow.setBackgroundResource(R.color.table_primary_header);
        tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        tableRow.addView(getCell(instance, "School Fee", true, 3, rowParams));
        tableRow.addView(getCell(instance, "Amount", true, 5, rowParams));
        // The trailing spaces pad the right-hand column. The same padding is repeated on every
        // cell in this column.
        tableRow.addView(getCell(instance, "Payments" + "    ", true, 5, rowParams));
        feeTable.addView(tableRow);
        // One counter covers both the school fees and the student-specific fees, so the stripes
        // keep alternating across the two loops.
        int cntr = 0;
        StudentFeePayment studentFeePayment = new StudentFeePayment(studentFeeResponse.getSchoolFeeStructure(), studentFeeResponse);
        for (int i = 0; i < studentFeeResponse.getSchoolFeeStructure().getSchoolFees().size(); i++) {
            SchoolFee fee = studentFeeResponse.getSchoolFeeStructure().getSchoolFees().get(i);
            StudentSchoolFee studentSchoolFee = studentFeePayment.getStudentSchoolFees(fee);
            tableRow = new TableRow(instance.getMenuActivity());
            tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            if (cntr++ % 2 == 0) {
                primaryTableRowColorId = R.color.table_primary_even_row;
            } else {
                primaryTableRowColorId = R.color.table_primary_odd_row;
            }
            tableRow.setBackgroundResource(primaryTableRowColorId);
            tableRow.addView(getCell(instance, fee.getFeeDisplayName(), false, 3, rowParams));
            tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSchoolFee.getAmount()), false, 5, rowParams));
            tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSchoolFee.getPayment()) + "    ", false, 5, rowParams));
            feeTable.addView(tableRow);
        }
        List<StudentSchoolFee> studentSpecificFees = studentFeePayment.getStudentSpecificFees();
        for (int i = 0; i < studentSpecificFees.size(); i++) {
            StudentSchoolFee studentSpecificFee = studentSpecificFees.get(i);
            tableRow = new TableRow(instance.getMenuActivity());
            tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            if (cntr++ % 2 == 0) {
                primaryTableRowColorId = R.color.table_primary_even_row;
            } else {
                primaryTableRowColorId = R.color.table_primary_odd_row;
            }
            tableRow.setBackgroundResource(primaryTableRowColorId);
            tableRow.addView(getCell(instance, studentSpecificFee.getStudentSpecificFeeName(), false, 3, rowParams));
            tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSpecificFee.getAmount()), false, 5, rowParams));
            tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSpecificFee.getPayment()) + "    ",false, 5, rowParams));
            feeTable.addView(tableRow);
        }
        // cntr now equals the number of data rows, so the total row continues the stripe. For
        // example, after 3 rows cntr is 3 and the total row gets the odd colour.
        if (cntr % 2 == 0) {
            primaryTableRowColorId = R.color.table_primary_even_row;
        } else {
            primaryTableRowColorId = R.color.table_primary_odd_row;
        }
        tableRow = new TableRow(instance.getMenuActivity());
        tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        tableRow.setBackgroundResource(primaryTableRowColorId);
        tableRow.addView(getCell(instance, "Total Amount", true, 3, rowParams));
        tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentFeePayment.getTotalAmountToPay()), true, 5, rowParams));
        tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentFeePayment.getTotalPaymentsMade()) + "    ",true, 5, rowParams));
        feeTable.addView(tableRow);


        //Now display the recurring fee table
        TextView studentRecurringFeeTitle = (TextView) view.findViewById(R.id.student_recurring_fee_title);
        TableLayout studentRecurringFeeTable = (TableLayout) view.findViewById(R.id.student_recurring_fee);
        // The recurring section is hidden when the structure has no recurring fee. In the other
        // branch only the title is set visible here.
        if (studentFeeResponse.getSchoolFeeStructure() == null ||
                !studentFeeResponse.getSchoolFeeStructure().hasRecurringSchoolFee()) {
            studentRecurringFeeTitle.setVisibility(View.GONE);
            studentRecurringFeeTable.setVisibility(View.GONE);
        } else {
            studentRecurringFeeTitle.setVisibility(View.VISIBLE);
            TableRow tableRowRecurring = new TableRow(instance.getMenuActivity());
            tableRowRecurring.setBackgroundResource(R.color.table_primary_header);
            tableRowRecurring.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            tableRowRecurring.addView(getCell(instance, "School Fee", true, 3, rowParams));
            tableRowRecurring.addView(getCell(instance, "Amount", true, 5, rowParams));
            tableRowRecurring.addView(getCell(instance, "Payments" + "    ", true, 5, rowParams));
            studentRecurringFeeTable.addView(tableRowRecurring);
            // The recurring header row is added even when there are no months, and rows follow
            // only if months are present.
            if (studentFeeResponse.getMonthsBySchoolYear() != null && studentFeeResponse.getMonthsBySchoolYear().size() > 0) {
                List<SchoolFee> recurringSchoolFees = studentFeeResponse.getSchoolFeeStructure().getRecurringSchoolFees();
                int rowIdx = 0;
                // Fee is the outer loop and month the inner, so rows are grouped by fee and then
                // listed by month.
                for (int i = 0; i < recurringSchoolFees.size(); i++) {
                    SchoolFee fee = recurringSchoolFees.get(i);
                    for (MonthlyFee monthlyFee : studentFeeResponse.getMonthsBySchoolYear()) {
                        StudentSchoolFee studentSchoolFee = studentFeePayment.getStudentSchoolFees(fee, monthlyFee.getFeeDate());
                        // Months with no fee entry are skipped before rowIdx is incremented, so
                        // skipped months do not break the stripe pattern.
                        if (studentSchoolFee == null) {
                            continue;
                        }
                        tableRow = new TableRow(instance.getMenuActivity());
                        tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
                        if (rowIdx++ % 2 == 0) {
                            primaryTableRowColorId = R.color.table_primary_even_row;
                        } else {
                            primaryTableRowColorId = R.color.table_primary_odd_row;
                        }
                        tableRow.setBackgroundResource(primaryTableRowColorId);
                        // The fee name goes on the first line and the month in bold on the second.
                        // Both values are placed into the HTML as they are.
                        tableRow.addView(getCell(instance,Html.fromHtml(fee.getFeeDisplayName() + "<br/><b>" + monthlyFee.getMonthName() + "</b>"), false, 3, rowParams));
                        tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSchoolFee.getAmount()), false, 5, rowParams));
                        tableRow.addView(getCell(instance, CommonUtil.formatCurrency(studentSchoolFee.getPayment()) + "    ",false, 5, rowParams));
                        studentRecurringFeeTable.addView(tableRow);
                    }
                }
            }
        }

        //Now Display the students payment history
        if (studentFeeResponse.getTransactionHistory().size() > 0) {
            TextView paymentHistoryTitle = (TextView) view.findViewById(R.id.payment_history_title);
            paymentHistoryTitle.setVisibility(View.VISIBLE);
            TableLayout paymentHistoryTable = (TableLayout) view.findViewById(R.id.payment_history);
            TableRow tableRowTransactionHistory = new TableRow(instance.getMenuActivity());
            tableRowTransactionHistory.setBackgroundResource(R.color.table_primary_header);
            tableRowTransactionHistory.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            tableRowTransactionHistory.addView(getCell(instance, "Date", true, 3, rowParams));
            tableRowTransactionHistory.addView(getCell(instance, "Amount", true, 5, rowParams));
            tableRowTransactionHistory.addView(getCell(instance, "Receipt" + "    ", true, 5, rowParams));
            paymentHistoryTable.addView(tableRowTransactionHistory);
            int colorPrimaryBlue = Color.parseColor("#3498DB");
            for (int i = 0; i < studentFeeResponse.getTransactionHistory().size(); i++) {
                StudentFeeTransaction transaction = studentFeeResponse.getTransactionHistory().get(i);
                tableRow = new TableRow(instance.getMenuActivity());
                tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
                // Every transaction adds exactly one row, so the loop index alone sets the stripe.
                if (i % 2 == 0) {
                    primaryTableRowColorId = R.color.table_primary_even_row;
                } else {
                    primaryTableRowColorId = R.color.table_primary_odd_row;
                }
                tableRow.setBackgroundResource(primaryTableRowColorId);
                tableRow.addView(getCell(instance, AppContext.formatDate(transaction.getTimestamp()), false, 3, rowParams));
                tableRow.addView(getCell(instance, CommonUtil.formatCurrency(transaction.getAmount()), false, 5, rowParams));
                // The receipt cell is bold, blue and clickable. Tapping it opens or downloads the
                // PDF for this row's transaction.
                TextView receiptCell = getCell(instance, "Receipt" + "    ", true, 5, rowParams);
                receiptCell.setTextColor(colorPrimaryBlue);
                receiptCell.setOnClickListener(new ReceiptClickListener(transaction.getId()));
                tableRow.addView(receiptCell);
                paymentHistoryTable.addView(tableRow);
            }
        }
    }

    public static void showParentSurveys(MenuFragment instance, View view, Survey survey, ParentSurveyDetailsResponse parentSurveyDetailsResponse, SurveyQuestion defaultQuestion) {
        TextView surveyName = (TextView) view.findViewById(R.id.survey_name);
        TextView surveyQuestion = (TextView) view.findViewById(R.id.survey_question);
        surveyName.setText(survey.getName());
        surveyQuestion.setText(defaultQuestion.getQuestion());
        int cellPadding = ViewUtil.dpToPx(instance.getMenuActivity(), 5);
        int cntr = 0;
        int primaryTableRowColorId = R.color.table_primary_even_row;
        TableLayout parentSurveyTable = (TableLayout) view.findViewById(R.id.parent_survey);
        // Column 1 (Result) stretches to fill any width the Parent column leaves.
        parentSurveyTable.setColumnStretchable(1, true);
        TableRow cSuveyHeaderTR = new TableRow(instance.getMenuActivity());
        cSuveyHeaderTR.setBackgroundResource(R.color.table_primary_header);
        cSuveyHeaderTR.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        cSuveyHeaderTR.addView(getCell(instance, "Parent", true, 3));
        cSuveyHeaderTR.addView(getCell(instance, "Result", true, 3));
        parentSurveyTable.addView(cSuveyHeaderTR);
        List<ParentSurveyExt> parentSurveys = parentSurveyDetailsResponse.getParentSurveys();
        for (int i = 0; i < parentSurveys.size(); i++) {
            ParentSurveyExt parentSurvey = parentSurveys.get(i);
            TableRow tableRow = new TableRow(instance.getMenuActivity());
            tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
            if (cntr++ % 2 == 0) {
                primaryTableRowColorId = R.color.table_primary_even_row;
            } else {
                primaryTableRowColorId = R.color.table_primary_odd_row;
            }
            tableRow.setBackgroundResource(primaryTableRowColorId);
            // The parent's name is shown in bold, followed by each child's name and class in their
            // own colours, separated by blank lines. The names are inserted into the HTML as they
            // are.
            String parentNameChildren = "<b>" + parentSurvey.getParentName() + "</b>";
            for (ChildMinimal childMinimal : parentSurvey.getChildren()) {
                parentNameChildren += "<br/><br/>" + "<font color=\"#C70039\">" + childMinimal.getChildName() + "</font>" + "<br/>" +
                        "<font color=\"#196f3d\">Class: " + childMinimal.getRegisteredClass() + "</font>";
            }
            tableRow.addView(getCell(instance, Html.fromHtml(parentNameChildren), false, 3));
            tableRow.addView(getCell(instance, parentSurvey.getSurveyResult().toString(), true, 3));
            parentSurveyTable.addView(tableRow);
            if (StringUtil.hasText(parentSurvey.getComments())) {
                tableRow = new TableRow(instance.getMenuActivity());
                tableRow.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
                // The loop index has the same parity as the counter value used for the main row
                // above, so the comment row gets the same colour and reads as part of that
                // parent's entry.
                if (i % 2 == 0) {
                    primaryTableRowColorId = R.color.table_primary_even_row;
                } else {
                    primaryTableRowColorId = R.color.table_primary_odd_row;
                }
                tableRow.setBackgroundResource(primaryTableRowColorId);
                TextView tv = getCell(instance, parentSurvey.getComments(), false, 3);
                TableRow.LayoutParams tlp = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT);
                // The comment spans both columns instead of sitting under Parent only.
                tlp.span = 2;
                tv.setLayoutParams(tlp);
                tableRow.addView(tv);
                parentSurveyTable.addView(tableRow);
            }
        }
    }

    public static void showStudentCountReport(LayoutInflater inflater, MenuFragment instance, View view, StudentsCountReportMenuHandler.StudentsCountReportResponse studentsCountReportResponse) {
        LinearLayout studentCountReportLayout = (LinearLayout) view.findViewById(R.id.student_count_report);
        // Inflating with a null parent drops the layout_* attributes on the inflated root, and
        // addView below applies default layout params.
        LinearLayout tableOverallCountsLayout = (LinearLayout) inflater.inflate(R.layout.view_table, null);

        //is overall count - we use totals
        ViewUtil.setTextView(tableOverallCountsLayout, R.id.table_title, "School Student Count");
        ViewUtil.setTextView(tableOverallCountsLayout, R.id.tableHeaderLeft, "Metric");
        ViewUtil.setTextView(tableOverallCountsLayout, R.id.tableHeaderRight, "Count");
        TableLayout tableOverallCounts = (TableLayout) tableOverallCountsLayout.findViewById(R.id.table);
        addRow(inflater, tableOverallCounts, R.color.table_primary_even_row, "Total Boys", studentsCountReportResponse.getTotalMale());
        addRow(inflater, tableOverallCounts, R.color.table_primary_odd_row, "Total Girls", studentsCountReportResponse.getTotalFemale());
        addRow(inflater, tableOverallCounts, R.color.table_primary_even_row, "Total Students", studentsCountReportResponse.getTotalStudents());
        studentCountReportLayout.addView(tableOverallCountsLayout);

        LinearLayout tableClasswiseCountsLayout = (LinearLayout) inflater.inflate(R.layout.view_table, null);
        ViewUtil.setTextView(tableClasswiseCountsLayout, R.id.table_title, "Class Student Count");
        ViewUtil.setTextView(tableClasswiseCountsLayout, R.id.tableHeaderLeft, "Class");
        ViewUtil.setTextView(tableClasswiseCountsLayout, R.id.tableHeaderRight, "Count");
        TableLayout tableClasswiseCounts  = (TableLayout) tableClasswiseCountsLayout.findViewById(R.id.table);
        int row = 0;
        for (RegisteredClass rc : studentsCountReportResponse.getRegisteredClasses()) {
            // A class with a null student count is shown as "0".
            addRow(inflater, tableClasswiseCounts, (row++ % 2 == 0) ? R.color.table_primary_even_row : R.color.table_primary_odd_row,
                    rc.getClassFullName(), rc.getStudentCount() != null ? rc.getStudentCount().toString() : String.valueOf(0));
        }
        studentCountReportLayout.addView(tableClasswiseCountsLayout);
    }

    public static void showStudentBdayReport(LayoutInflater inflater, MenuFragment instance, View view, StudentsBdayReportMenuHandler.StudentsBdayReportResponse studentsBdayReportResponse) {
        LinearLayout studentBdayReportLayout = (LinearLayout) view.findViewById(R.id.student_bday_report);

        for (StudentsBdayReportMenuHandler.MonthlyBdays monthlyBdays : studentsBdayReportResponse.getStudentsBdaysByMonth()) {
            LinearLayout layoutMonth = (LinearLayout) inflater.inflate(R.layout.view_table, null);
            ViewUtil.setTextView(layoutMonth, R.id.table_title, monthlyBdays.getMonthName());
            ViewUtil.setTextView(layoutMonth, R.id.tableHeaderLeft, "Student");
            ViewUtil.setTextView(layoutMonth, R.id.tableHeaderRight, "Birthday");
            TableLayout tableBdays = (TableLayout) layoutMonth.findViewById(R.id.table);
            // A month with no birthdays still gets its table, filled with a single placeholder
            // row.
            if (monthlyBdays.getStudents().size() > 0) {
                int row = 0;
                for (StudentsBdayReportMenuHandler.StudentBday studentBday : monthlyBdays.getStudents()) {
                    addRow(inflater, tableBdays, (row++ % 2 == 0) ? R.color.table_primary_even_row : R.color.table_primary_odd_row,
                            studentBday.getStudentName(), studentBday.getDateOfBirth());
                }
            } else {
                addRow(inflater, tableBdays, R.color.table_primary_even_row, "No Birthdays this month");
            }
            studentBdayReportLayout.addView(layoutMonth);
        }
    }

    /**
     * Two-cell row built from view_table_row, with the text going into leftCell and rightCell.
     */
    private static void addRow(LayoutInflater inflater, TableLayout table, int tableRowBackground, String text1, String text2) {
        TableRow tableRow = (TableRow) inflater.inflate(R.layout.view_table_row, null);
        tableRow.setBackgroundResource(tableRowBackground);
        TextView tv1 = (TextView) tableRow.findViewById(R.id.leftCell);
        TextView tv2 = (TextView) tableRow.findViewById(R.id.rightCell);
        tv1.setText(text1);
        tv2.setText(text2);
        table.addView(tableRow);
    }

    /**
     * Single-cell row built from a separate layout, view_table_row_default, used for placeholder
     * text.
     */
    private static void addRow(LayoutInflater inflater, TableLayout table, int tableRowBackground, String text) {
        TableRow tableRow = (TableRow) inflater.inflate(R.layout.view_table_row_default, null);
        tableRow.setBackgroundResource(tableRowBackground);
        TextView tv = (TextView) tableRow.findViewById(R.id.cell);
        tv.setText(text);
        table.addView(tableRow);
    }
}
