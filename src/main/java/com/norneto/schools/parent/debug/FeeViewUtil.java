/*
 * Builds the card lists behind the fee screens and hands each list to addAdapter for display in a
 * MenuFragment's view. The show methods cover fee templates, per-class fee structures,
 * installments, payment receipts, one structure's itemised fees, and a payment-entry screen for
 * the selected student. On that payment screen each fee row's input gets a FeePaymentTextListener,
 * and all of them share one FeeTotalProcessor. The processor records the entered amount per fee
 * key and keeps the read-only total field current. The payment button reads the form and sends it
 * through SchoolUserRESTClient, and MakePaymentResponseHandler reopens the student's fee view on
 * success.
 */
package com.norneto.schools.parent.debug;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.client.ProgressAwareResponseHandler;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.cards.SmallInfoExtCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.FeeItemInstallment;
import com.norneto.schools.parent.modal.PaymentMode;
import com.norneto.schools.parent.modal.SchoolFee;
import com.norneto.schools.parent.modal.SchoolFeeInstallment;
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.SchoolFeeStructuresResponse;
import com.norneto.schools.parent.modal.SimpleResponse;
import com.norneto.schools.parent.modal.StudentFeePayment;
import com.norneto.schools.parent.modal.StudentFeeResponse;
import com.norneto.schools.parent.modal.StudentFeeTransaction;
import com.norneto.schools.parent.modal.StudentSchoolFee;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.schooluser.menu.handlers.StudentFeePaymentMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.RegisteredClass;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Utility to view fee related details dynamically using views
 * Currently capable of viewing All applicable Fee Information defined by School, Student/Parent Fee Payment,
 * and Fee Information after paying Fee for a student
 */
public class FeeViewUtil extends DebugViewUtil {

    /**
     * Show Fee Templates for a School
     */
    public static void showFeeTemplates(final MenuFragment fragment, View view, List<SchoolFeeStructure> data, SmallInfoCard.OnInfoCardClickListener defaultListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        // Each template becomes one card holding its SchoolFeeStructure as card context, so both
        // click listeners receive the structure; FeeStructureFilter on every card lets the list be
        // filtered, and the label Fee Template name goes to addAdapter with the cards.
        List<Card> cards = new ArrayList<Card>();
        if (data != null && data.size() > 0) {
            for (SchoolFeeStructure schoolClass : data) {
                SmallInfoCard card = new SmallInfoCard(fragment.getMenuActivity(), R.drawable.fee_templates_96, schoolClass.getTemplateName(), "Fee Template", false, schoolClass,
                        defaultListener, longClickListener);
                card.setCardFilter(new ViewUtil.FeeStructureFilter());
                cards.add(card);
            }
        }
        // A null or empty template list leaves no cards, so a single help card with null listeners
        // is shown instead of a blank list.
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64, "No Fee Templates found !!", "Please check Network or contact School", null, null));
        }
        addAdapter(fragment, view, cards, "Fee Template name");
    }

    /**
     * Fee structures for the classes of School
     */
    public static void showFeeStructures(final MenuFragment fragment, View view, SchoolFeeStructuresResponse feeStructures, SmallInfoCard.OnInfoCardClickListener defaultListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        // Classes come from the logged-in school user's profile, not from feeStructures, so every
        // academic class gets a card even when no structure exists for it; data.size() is read
        // directly, so the profile must supply a list.
        List<RegisteredClass> data = AppContext.getSchoolUserProfile().getAcademicClasses();
        List<Card> cards = new ArrayList<Card>();
        if (data.size() > 0) {
            for (RegisteredClass registeredClass : data) {
                // Looks up the structure by class id; a null result makes the card show Not
                // Available in place of the formatted grand total.
                SchoolFeeStructure structure = feeStructures.getSchoolFeeStructureByClassId(registeredClass.getId());
                SmallInfoCard card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_content2, R.drawable.fee_structure_96, registeredClass.getClassFullName(),
                        structure != null ? CommonUtil.getFormattedCurrency(structure.getGrandTotalFee()) : "Not Available", true,
                        null, registeredClass, defaultListener, longClickListener) {
                    @Override
                    public void setupInnerViewElements(ViewGroup parent, View view) {
                        super.setupInnerViewElements(parent, view);
                        // Compares against the same Not Available literal used when building the
                        // card, so the two strings must stay identical for the deep orange warning
                        // colour to apply.
                        if (mSecondaryTitle != null && "Not Available".equals(secondaryTitle)) {
                            mSecondaryTitle.setTextColor(Color.parseColor("#d84315"));
                        }
                    }
                };
                // The card context is the RegisteredClass and the filter is ClassFilter, so clicks
                // and filtering work on the class rather than on its fee structure.
                card.setCardFilter(new ViewUtil.ClassFilter());
                cards.add(card);
            }
        }
        // Reached only when the profile lists no academic classes, because every class otherwise
        // gets a card.
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64, "No Fee Structures published yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(fragment, view, cards, "Registered class name");
    }

    /**
     * Fee Installments defined by School
     */
    public static void showFeeInstallments(final MenuFragment fragment, View view, List<SchoolFeeInstallment> installments, SmallInfoCard.OnInfoCardClickListener defaultListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        List<Card> cards = new ArrayList<Card>();
        if (installments != null && installments.size() > 0) {
            // The first card is a column header with the header layout, no icon (-1), and null
            // context and listeners; it is added only when installments exist, and an empty or
            // null list gets no placeholder card.
            SmallInfoCard card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee_header, -1, "Installment", "Amount", true,
                    null, null, null, null);
            card.setHeaderBackground();
            cards.add(card);
            // rowIndex counts data rows only, starting after the header, so setRowBackground
            // alternates shading from the first installment.
            int rowIndex = 0;
            for (SchoolFeeInstallment installment : installments) {
                card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee, -1, installment.getName(), CommonUtil.getFormattedCurrency(installment.getAmount()), true,
                        "Due on " + CommonUtil.getShortDisplayDate(installment.getDueDate()), installment, defaultListener, longClickListener) {
                    @Override
                    public void setupInnerViewElements(ViewGroup parent, View view) {
                        super.setupInnerViewElements(parent, view);
                        // The tertiary title holds the Due on date, drawn bold in deep orange so
                        // the due date stands out.
                        TextView tertiaryTitle = (TextView) parent.findViewById(R.id.card_small_tertiary_title);
                        tertiaryTitle.setTextColor(Color.parseColor("#d84315"));
                        tertiaryTitle.setTypeface(tertiaryTitle.getTypeface(), Typeface.BOLD);

                        // The installment is read back from cardContext instead of the loop
                        // variable, so the card draws whatever object it was constructed with.
                        SchoolFeeInstallment installment = (SchoolFeeInstallment) this.cardContext;

                        FrameLayout extendedLayout = (FrameLayout) parent.findViewById(R.id.extendedLayout);
                        // Clears any table from an earlier call on this view, so binding the card
                        // again does not stack duplicate tables.
                        extendedLayout.removeAllViewsInLayout();

                        int row = 0;
                        int colorId;
                        final int headerColor = R.color.table_primary_header;
                        final int evenRowColor = R.color.table_primary_even_row;
                        final int oddRowColor = R.color.table_primary_odd_row;

                        // Base padding of 3dp converted to pixels; every row uses four times that
                        // horizontally (12dp) and the base value vertically.
                        int padding = ViewUtil.dpToPx(AppContext.getMenuActivity(), 3);
                        TableLayout table = new TableLayout(parent.getContext());

                        TableRow tableRow = new TableRow(fragment.getMenuActivity());
                        tableRow.setPadding(padding * 4, padding, padding * 4, padding);

                        tableRow.addView(getCell(fragment, "Payment Details", true, 5, false, 28, 2));
                        tableRow.addView(getCell(fragment, "Amount", true, 3, false, 28, 2));
                        // The header row is shaded with the header colour and added before any
                        // item rows.
                        tableRow.setBackgroundResource(headerColor);
                        table.addView(tableRow);

                        // One table row per fee item of the installment; row starts at 0, so with
                        // three items the shading runs even, odd, even.
                        for (FeeItemInstallment installmentItem : installment.getFeeItems()) {
                            tableRow = new TableRow(fragment.getMenuActivity());
                            if (row % 2 == 0) {
                                colorId = evenRowColor;
                            } else {
                                colorId = oddRowColor;
                            }
                            row++;
                            tableRow.setBackgroundResource(colorId);
                            tableRow.setPadding(padding * 4, padding, padding * 4, padding);
                            // Each row pairs the fee's display name from its SchoolFee with this
                            // installment's share of that fee.
                            tableRow.addView(getCell(fragment, installmentItem.getSchoolFee().getFeeDisplayName(), false, 5, false, 28, 2));
                            tableRow.addView(getCell(fragment, CommonUtil.getFormattedCurrency(installmentItem.getAmount()), false, 5, false, 28, 2));
                            table.addView(tableRow);
                        }
                        extendedLayout.addView(table);
                        extendedLayout.setVisibility(View.VISIBLE);
                    }
                };
                ((SmallInfoExtCard) card).setRowBackground(rowIndex);
                cards.add(card);
                rowIndex++;
            }
        }
        addAdapter(fragment, view, cards);
    }

    /**
     * Payment Receipts made by Parent for a student
     */
    public static void showFeeReceipts(final MenuFragment fragment, View view, List<StudentFeeTransaction> payments, SmallInfoCard.OnInfoCardClickListener defaultListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        List<Card> cards = new ArrayList<Card>();
        if (payments != null && payments.size() > 0) {
            SmallInfoCard card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee_header, -1, "Payment Date", "Amount", true,
                    null, payments, null, null);
            card.setHeaderBackground();
            cards.add(card);
            int rowIndex = 0;
            for (StudentFeeTransaction payment : payments) {
                // The tertiary text uses an HTML line break between the payment mode and the
                // transaction id.
                card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee, -1, CommonUtil.getShortDisplayDate(payment.getTimestamp()),
                        CommonUtil.getFormattedCurrency(payment.getAmount()), true, "Payment Mode: " + payment.getPaymentMode() + "<br/>Transaction#: " + payment.getId(),
                        payment, defaultListener, longClickListener);
                ((SmallInfoExtCard) card).setRowBackground(rowIndex);
                cards.add(card);
                rowIndex++;
            }
        }
        // True only for a null or empty payments list, since otherwise the header card is already
        // present.
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64, "No Fee payments made yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(fragment, view, cards);
    }

    /**
     * Fee Structure with its one-time and recurring fees and the total
     */
    public static void showFeeStructure(final MenuFragment fragment, View view, SchoolFeeStructure feeStructure, SmallInfoCard.OnInfoCardClickListener defaultListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        // An empty month range changes how the recurring fees below are priced and labelled.
        boolean hasNoMonthRange = StringUtil.hasNoText(feeStructure.getSchoolYearMonthRange());

        List<Card> cards = new ArrayList<Card>();
        SmallInfoCard card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee_header, -1, "School Fee", "Amount", true,
                null, feeStructure, null, null);
        card.setHeaderBackground();
        cards.add(card);

        int rowIndex = 0;
        // One-time fees come first; setFeeStructureId writes the structure id into each SchoolFee
        // object held by feeStructure before it becomes card context.
        for (SchoolFee schoolFee : feeStructure.getSchoolFees()) {
            schoolFee.setFeeStructureId(feeStructure.getId());
            card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee, -1, schoolFee.getFeeDisplayName(), CommonUtil.getFormattedCurrency(schoolFee.getAmount()), true,
                    null, schoolFee, defaultListener, longClickListener);
            card.setRowBackground(rowIndex);
            cards.add(card);
            rowIndex++;
        }
        // Recurring fees continue the same rowIndex, so shading keeps alternating across both
        // groups.
        for (SchoolFee schoolFee : feeStructure.getRecurringSchoolFees()) {
            // Example: with ten months in the school year and a recurring amount of 500, the row
            // shows 5000 and the tertiary text is the term name, Recurring Fee of, and the
            // formatted 500; with no month range the row shows 500 and the text is just the term
            // name with Recurring Fee.
            schoolFee.setFeeStructureId(feeStructure.getId());
            // Without a month range the recurring amount is shown as is, otherwise for the whole school year
            card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee, -1, schoolFee.getFeeDisplayName(), CommonUtil.getFormattedCurrency(hasNoMonthRange ? schoolFee.getAmount() : (feeStructure.getMonthsBySchoolYear().size() * schoolFee.getAmount())), true,
                    hasNoMonthRange ? (schoolFee.getFeeTerm().toString() + " Recurring Fee") : (schoolFee.getFeeTerm().toString() + " Recurring Fee of " + CommonUtil.getFormattedCurrency(schoolFee.getAmount())),
                    schoolFee, defaultListener, longClickListener);
            card.setRowBackground(rowIndex);
            cards.add(card);
            rowIndex++;
        }
        // The total row uses getGrandTotalFee from the structure rather than summing the rows
        // shown, and is highlighted with no listeners.
        card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee, -1, "Total Fee", CommonUtil.getFormattedCurrency(feeStructure.getGrandTotalFee()), true,
                null, feeStructure, null, null);
        card.setBackgroundResourceId(SmallInfoCard.HIGHLIGHT_BACKGROUND2_RESOURCE_ID);
        cards.add(card);
        addAdapter(fragment, view, cards);
    }

    /**
     * Fee Info to be create Receipts for this payment for a student
     */
    public static void showStudentFee(final MenuFragment fragment, View view, StudentFeeResponse studentFeeResponse, SmallInfoCard.OnInfoCardClickListener defaultListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
        // User and student are read once here and captured by the payment button's click handler,
        // so a payment uses the values current when the screen was built.
        final GenericUser schoolUser = AppContext.getSchoolUserProfile().getSchoolUser();
        final Child selectedStudent = AppContext.getSelectedStudent();
        final SchoolFeeStructure feeStructure = studentFeeResponse.getSchoolFeeStructure();
        // StudentFeePayment combines the structure with the student's fee response and supplies
        // the per-fee amount, paid and pending values shown in each row and in the total.
        final StudentFeePayment studentFeePayment = new StudentFeePayment(feeStructure, studentFeeResponse);
        int rowIndex;

        List<Card> cards = new ArrayList<Card>();
        SmallInfoCard card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee_header, -1, "School Fee", "Amount", true,
                null, feeStructure, null, null);
        card.setHeaderBackground();
        cards.add(card);

        // One processor is shared by every row listener, the total card and the installment
        // chooser, so all of them read and write the same amounts.
        final FeeTotalProcessor feeTotalProcessor = new FeeTotalProcessor(studentFeePayment);
        rowIndex = 0;
        // Only the one-time fees from getSchoolFees get payment rows; the recurring list is not
        // iterated on this screen.
        for (SchoolFee schoolFee : feeStructure.getSchoolFees()) {
            schoolFee.setFeeStructureId(feeStructure.getId());
            final StudentSchoolFee studentSchoolFee = studentFeePayment.getStudentSchoolFees(schoolFee);
            // Secondary and tertiary texts are HTML fragments with fixed font colours for fee
            // amount, amount paid and balance.
            card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee_payment, -1, schoolFee.getFeeDisplayName(),
                    "<font color=\"#000DFF\"><b>Fee Amount</b>: " + CommonUtil.getFormattedCurrency(studentSchoolFee.getAmount()) + "</font>" +
                            "<br/><font color=\"#032900\"><b>Amount Paid</b>: " + CommonUtil.getFormattedCurrency(studentSchoolFee.getPayment()) + "</font>",
                    true, "<font color=\"#C70039\"><b>Balance</b>: " + CommonUtil.getFormattedCurrency(studentSchoolFee.getAmountPending()) + "</font>",
                    studentSchoolFee, defaultListener, longClickListener) {
                @Override
                public void setupInnerViewElements(ViewGroup parent, View view) {
                    super.setupInnerViewElements(parent, view);
                    final StudentSchoolFee studentSchoolFee = (StudentSchoolFee) this.cardContext;
                    final EditText userInput = (EditText) parent.findViewById(R.id.card_small_input);
                    // A fee with zero or negative balance shows PAID and is disabled; the PAID
                    // text is the marker FeeTotalProcessor checks before overwriting an input.
                    if (studentSchoolFee.getAmountPending() <= 0) {
                        userInput.setText("PAID");
                        userInput.setEnabled(false);
                    }
                    userInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    // Building the listener also registers this input with the processor and
                    // restores any amount already recorded for the fee; IME_ACTION_DONE sets the
                    // keyboard's action key to Done.
                    userInput.setOnKeyListener(new FeePaymentTextListener(feeTotalProcessor, studentSchoolFee, userInput));
                }
            };
            ((SmallInfoExtCard) card).setRowBackground(rowIndex);
            cards.add(card);
            rowIndex++;
        }

        // Fee amount, paid and balance on the total card come from studentFeePayment, while its
        // disabled input shows the running total of amounts entered on this screen.
        card = new SmallInfoExtCard(fragment.getMenuActivity(), R.layout.card_small_ext_fee_payment, -1, "Total Fee",
                "<font color=\"#000DFF\"><b>Fee Amount</b>: " + CommonUtil.getFormattedCurrency(studentFeePayment.getTotalAmountToPay()) + "</font>" +
                        "<br/><font color=\"#032900\"><b>Amount Paid</b>: " + CommonUtil.getFormattedCurrency(studentFeePayment.getTotalPaymentsMade()) + "</font>",
                true, "<font color=\"#C70039\"><b>Balance</b>: " + CommonUtil.getFormattedCurrency(studentFeePayment.getTotalAmountPending()) + "</font>",
                feeStructure, null, null) {
            @Override
            public void setupInnerViewElements(ViewGroup parent, View view) {
                super.setupInnerViewElements(parent, view);
                EditText userInput = (EditText) parent.findViewById(R.id.card_small_input);
                userInput.setEnabled(false);
                // Handing the field to the processor writes the current total into it at once;
                // before this call setTotal returns without doing anything.
                feeTotalProcessor.setTotalInput(userInput);
            }
        };
        card.setBackgroundResourceId(SmallInfoCard.HIGHLIGHT_BACKGROUND2_RESOURCE_ID);
        cards.add(card);

        // Whether the fee response has any installments decides if the payment type chooser is
        // offered.
        final boolean hasInstallments = studentFeeResponse.getSchoolFeeInstallments().size() > 0;
        card = new SmallInfoCard(fragment.getMenuActivity(), R.layout.card_small_ext_payment_button) {
            @Override
            public void setupInnerViewElements(ViewGroup parent, View cardView) {
                ((TextView) parent.findViewById(R.id.paymentDesc)).setText("Please select Installment Payment to populate Fee details for respective Fee categories before Payment. " +
                        "You may also use Adhoc Payment to manually enter the Payment against Fee categories.");

                final EditText paymentType = (EditText) parent.findViewById(R.id.paymentType);
                if (hasInstallments) {
                    // The chooser starts on Adhoc Payment and lists the installment names; a
                    // confirmed choice calls showInstallmentFee, which fills or clears the fee
                    // inputs.
                    ViewUtil.setupSingleChoiceDialogNew(fragment.getMenuActivity(), paymentType, "Payment Type", "Adhoc Payment", studentFeeResponse.getInstallmentNames(), new MenuFragment.SingleChoiceAction() {
                        @Override
                        public void onPositiveActionClicked(String userInput) {
                            feeTotalProcessor.showInstallmentFee(userInput);
                        }
                    });
                } else {
                    // Without installments the chooser is hidden, so amounts are entered by hand
                    // in each fee row.
                    paymentType.setVisibility(View.GONE);
                }

                final EditText paymentModeEle = (EditText) parent.findViewById(R.id.paymentMode);
                // Payment mode chooser defaults to CASH and offers the values from
                // PaymentMode.asArray, with no action on selection.
                ViewUtil.setupSingleChoiceDialogNew(fragment.getMenuActivity(), paymentModeEle, "Select Payment Mode", PaymentMode.CASH.toString(), PaymentMode.asArray(), null);

                final EditText paymentDate = (EditText) parent.findViewById(R.id.paymentDate);
                paymentDate.setOnClickListener(new MenuFragment.DateTimePicker(fragment.getChildFragmentManager(), paymentDate));

                final EditText referenceNumberEle = ((EditText) parent.findViewById(R.id.referenceNumber));

                final Switch sendNotificationSwitch = ((Switch) parent.findViewById(R.id.sendNotification));
                // Notifications are on by default; the switch state is later sent as the string
                // true or false.
                sendNotificationSwitch.setChecked(true);

                // Marks the payment type, date and mode labels as mandatory through the fragment.
                fragment.mandatoryFields(parent, new int[]{R.id.paymentTypeLabel, R.id.paymentDateLabel, R.id.paymentModeLabel});

                Button makePaymentBtn = (Button) parent.findViewById(R.id.makePayment);
                makePaymentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // The sum of recorded amounts must be positive; for example, when every
                        // row holding an amount is in error, each is stored as 0, the total is 0
                        // and nothing is sent.
                        if (feeTotalProcessor.getTotal() <= 0) {
                            AppContext.longTermPopup("Enter valid Fee Amount");
                            return;
                        }
                        // Matches the payment type text against installment names; when nothing
                        // matches, installmentId is sent as null.
                        SchoolFeeInstallment installment = studentFeeResponse.getInstallmentByName(paymentType.getText().toString());
                        Long generatedByUserId = schoolUser.getUserId();
                        Long studentId = selectedStudent.getId();
                        Long registeredClassId = selectedStudent.getRegisteredClassId();
                        Boolean isRBFPayment = false;
                        Long installmentId = installment != null ? installment.getId() : null;
                        // The date and mode are parsed from the text of their fields at click
                        // time, not when they were chosen.
                        Date paymentDateValue = AppContext.parseInputTime(paymentDate.getText().toString());
                        PaymentMode paymentModeType = PaymentMode.parse(paymentModeEle.getText().toString());
                        String referenceNumber = referenceNumberEle.getText().toString();
                        String sendNotification = String.valueOf(sendNotificationSwitch.isChecked());
                        // The processor itself is passed as the amounts argument, and the handler
                        // gets the fragment and view so the result is reported on this screen.
                        SchoolUserRESTClient.getInstance().makeFeePayment(generatedByUserId, studentId, registeredClassId, isRBFPayment,
                                installmentId, paymentDateValue, paymentModeType, referenceNumber, sendNotification, feeTotalProcessor,
                                new MakePaymentResponseHandler(fragment, view));
                    }
                });
            }
        };
        card.setBackgroundResourceId(SmallInfoCard.HIGHLIGHT_EVEN_ROW_RESOURCE_ID);
        cards.add(card);

        addAdapter(fragment, view, cards);
    }

    /**
     * Validates one fee input on each key event and reports the outcome to the shared processor;
     * the constructor registers the input with the processor, so one listener is built per input.
     */
    public static class FeePaymentTextListener implements View.OnKeyListener {
        private EditText userInput;
        private StudentSchoolFee studentSchoolFee;
        private FeeTotalProcessor feeTotalProcessor;

        public FeePaymentTextListener(FeeTotalProcessor feeTotalProcessor, StudentSchoolFee studentSchoolFee, EditText userInput) {
            this.feeTotalProcessor = feeTotalProcessor;
            this.studentSchoolFee = studentSchoolFee;
            this.userInput = userInput;
            this.feeTotalProcessor.initFeePayment(this.studentSchoolFee, this.userInput);
        }

        @Override
        public boolean onKey(View view, int code, KeyEvent keyEvent) {
            try {
                String value = userInput.getText().toString();
                // An empty input clears its error, so it reaches the processor without one.
                if (value == null || value.trim().length() == 0) {
                    userInput.setError(null);
                } else {
                    String str = value.toString();
                    // Only the text after the first dot is checked: 12.345 has three decimals and
                    // is rejected, while 12.34 passes this check.
                    if (str.contains(".")) {
                        String[] f = str.split("\\.");
                        if (f[1].length() > 2) {
                            userInput.setError("Amount not Acceptable!");
                            return false;
                        }
                    }
                    double amount = Double.parseDouble(value);
                    // Example: with 1000 pending, 1200 or -5 sets the error, while 800 passes with
                    // no error set here.
                    if (amount < 0 || amount > studentSchoolFee.getAmountPending()) {
                        userInput.setError("Amount not Acceptable!");
                        return false;
                    }
                }
            } catch (Exception ex) {
                // Any other failure, such as letters that Double.parseDouble rejects, marks the
                // input Invalid Amount!.
                userInput.setError("Invalid Amount!");
            } finally {
                // The finally block runs on every path, including the early returns, so the
                // processor records either the amount or 0 for an input showing an error.
                feeTotalProcessor.processFeePayment(studentSchoolFee, userInput);
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles the
            // typing.
            return false;
        }
    }

    /**
     * Keeps the amount to pay per fee and the input bound to each fee, both keyed by
     * StudentSchoolFee unique key; LinkedHashMap keeps insertion order, so inputs are visited in
     * the order rows were registered.
     */
    public static class FeeTotalProcessor {
        /**
         * A key gets an entry only once an amount is first recorded for it; getTotal sums every
         * value here.
         */
        private Map<String, Double> amountToPay = new LinkedHashMap<String, Double>();
        private Map<String, EditText> feeEditTextMap = new LinkedHashMap<String, EditText>();
        /**
         * Stays null until the total card is bound, which makes setTotal a no-op before then.
         */
        private EditText totalInput;
        private StudentFeePayment studentFeePayment;

        public FeeTotalProcessor(StudentFeePayment studentFeePayment) {
            super();
            this.studentFeePayment = studentFeePayment;
        }

        public Map<String, Double> getAmountToPay() {
            return amountToPay;
        }

        public void setTotalInput(EditText totalInput) {
            this.totalInput = totalInput;
            this.setTotal();
        }

        public void initFeePayment(StudentSchoolFee feePayment, EditText userInput) {
            String key = feePayment.getUniqueKey();
            // If a row is bound again, the amount recorded earlier is written back into the new
            // input, and the key is then pointed at this latest input.
            if (amountToPay.containsKey(key)) {
                userInput.setText(CommonUtil.getWholeNumber(amountToPay.get(key)));
            }
            feeEditTextMap.put(key, userInput);
            this.setTotal();
        }

        public void processFeePayment(StudentSchoolFee feePayment, EditText userInput) {
            setFeePayment(feePayment.getUniqueKey(), userInput);
        }

        private void setFeePayment(String key, EditText userInput) {
            // An input carrying an error contributes 0 instead of its text, so a rejected entry
            // never counts toward the total.
            if (StringUtil.hasNoText(userInput.getError())) {
                amountToPay.put(key, CommonUtil.parseDouble(userInput.getText().toString()));
            } else {
                amountToPay.put(key, 0d);
            }
            this.setTotal();
        }

        public void setTotal() {
            if (totalInput == null) {
                return;
            }
            totalInput.setText(CommonUtil.formatCurrency(getTotal()));
        }

        public double getTotal() {
            // Example: recorded amounts of 500, 0 and 250.5 give a total of 750.5.
            double totalFee = 0;
            for (Map.Entry<String, Double> entry : amountToPay.entrySet()) {
                totalFee += entry.getValue();
            }
            return totalFee;
        }

        private void clearAllInputs() {
            // Empties every input except those showing PAID, then records each again, so the total
            // drops to whatever the remaining texts parse to.
            for (String key : feeEditTextMap.keySet()) {
                EditText userInput = feeEditTextMap.get(key);
                if (!"PAID".equals(userInput.getText().toString())) {
                    userInput.setText("");
                }
                setFeePayment(key, userInput);
            }
        }

        public void showInstallmentFee(String paymentType) {
            // This literal must match the default chooser text set in showStudentFee; choosing it
            // clears the inputs for manual entry.
            if ("Adhoc Payment".equals(paymentType)) {
                AppContext.longTermPopup("Please enter Payment details !!"); // clear UI inputs
                clearAllInputs();
                return;
            }
            StudentFeeResponse studentFeeResponse = studentFeePayment.getStudentFeeResponse();
            SchoolFeeInstallment installment = studentFeeResponse.getInstallmentByName(paymentType);
            // A name with no matching installment clears the inputs instead of filling them.
            if (installment == null) {
                clearAllInputs();
                return;
            }
            // An already paid installment is refused with a popup, and the inputs are cleared.
            if (studentFeeResponse.isInstallmentPaid(installment.getId())) {
                AppContext.longTermPopup("Installment has been Paid already !!"); // clear UI inputs
                clearAllInputs();
            } else {
                // Each registered input gets this installment's item amount for its key, or is
                // blanked when the installment has no item for that fee; for example, an
                // installment covering two of three fees leaves the third input empty. Inputs
                // showing PAID keep their text but are recorded again.
                for (String key : feeEditTextMap.keySet()) {
                    FeeItemInstallment installmentFee = installment.getInstallmentItemByKey(key);
                    EditText userInput = feeEditTextMap.get(key);
                    if (!"PAID".equals(userInput.getText().toString()))
                        userInput.setText(installmentFee != null ? CommonUtil.getWholeNumber(installmentFee.getAmount()) : "");
                    setFeePayment(key, userInput);
                }
            }
            // Refreshes the total field once after all inputs are set.
            this.setTotal();
        }
    }

    /**
     * Handles the result of the payment request with the progress handling of
     * ProgressAwareResponseHandler, using one default message for every error case.
     */
    private static class MakePaymentResponseHandler extends ProgressAwareResponseHandler<SimpleResponse> {
        private String defaultError = "Unable to make Payment now. Check Network and try again !!";

        private MakePaymentResponseHandler(MenuFragment fragment, View menuView) {
            super(SimpleResponse.class, fragment, menuView);
        }

        @Override
        public void onSuccess(int status, Header[] headers, String rawResponse, SimpleResponse objResponse) {
            // Success needs a parsed response with its success flag set; the server's message is
            // shown and the student fee view is opened again for the currently selected student.
            if (objResponse != null && objResponse.isSuccess()) {
                AppContext.longTermPopup(objResponse.getMessage());
                StudentFeePaymentMenuHandler.StudentFeePaymentFragment.showStudentFee(AppContext.getSelectedStudent());
            } else {
                showError(objResponse, defaultError);
            }
        }

        @Override
        public void onFailure(int status, Header[] headers, Throwable t, String rawResponse, SimpleResponse objResponse) {
            // Transport or server failures pass the parsed response, which may be null, and the
            // default message to showError.
            showError(objResponse, defaultError);
        }
    }
}
