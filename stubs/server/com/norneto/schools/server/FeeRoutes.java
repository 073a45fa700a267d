// The school server stand-in's routes of fees: templates, class fee structures, payments, receipts, reports.
package com.norneto.schools.server;

import com.norneto.schools.common.modal.ErrorCode;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.FeeItemInstallment;
import com.norneto.schools.parent.modal.MonthlyFee;
import com.norneto.schools.parent.modal.PaymentMode;
import com.norneto.schools.parent.modal.SchoolFee;
import com.norneto.schools.parent.modal.SchoolFeeInstallment;
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.SchoolFeeStructuresResponse;
import com.norneto.schools.parent.modal.StudentFeeResponse;
import com.norneto.schools.parent.modal.StudentFeeTransaction;
import com.norneto.schools.parent.modal.StudentSchoolFee;
import com.norneto.schools.schooluser.modal.UserType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.norneto.schools.server.ParentRoutes.PARENT;
import static com.norneto.schools.server.SchoolServer.failure;
import static com.norneto.schools.server.SchoolServer.reply;
import static com.norneto.schools.server.SchoolServer.success;
import static com.norneto.schools.server.SchoolUserRoutes.SCHOOL_USER;

public class FeeRoutes {

    /** A fee template (templateName set) or the fee structure of a class (registeredClassId set). */
    static class FeeStructure {
        Long id;
        String templateName;
        Long registeredClassId;
        List<SchoolFee> schoolFees = new ArrayList<>();
        List<Installment> installments = new ArrayList<>();
    }

    /** A part of a class's one-time and yearly fees due by one date: school fee id → amount. */
    static class Installment {
        Long id;
        String name;
        Timestamp dueDate;
        Map<Long, Double> amounts = new LinkedHashMap<>();
    }

    /** One payment for a student: school fee id → amount paid; its id is the receipt number. */
    static class FeePayment {
        Long id;
        Long studentId;
        Long receivedBy;
        Timestamp timestamp;
        PaymentMode paymentMode;
        String referenceNumber;
        Long installmentId;
        Map<Long, Double> amounts = new LinkedHashMap<>();

        double total() {
            double total = 0;
            for (double amount : amounts.values()) {
                total += amount;
            }
            return total;
        }
    }

    static void register(SchoolServer server, SchoolState state) {
        // Fee templates.
        server.secured("GET", SCHOOL_USER + "/school/fee/templates.json", request ->
                reply(SchoolFeeStructuresResponse.class, "success", true, "schoolFeeStructures", structures(state, true)));
        server.secured("GET", SCHOOL_USER + "/school/fee/templates/save.json", request -> {
            String name = request.param("templateName");
            if (name == null || name.trim().isEmpty()) {
                return failure("Template name is required!", 0);
            }
            if (template(state, name) != null) {
                return failure("Fee Template " + name + " exists already !!", 0);
            }
            FeeStructure template = new FeeStructure();
            template.id = state.nextId();
            template.templateName = name;
            state.feeStructures.add(template);
            return success("Fee Template " + name + " saved successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/fee/templates/update.json", request -> {
            FeeStructure template = structure(state, request.longParam("schoolFeeStructureId"));
            String name = request.param("templateName");
            if (template == null || template.templateName == null) {
                return failure("Fee Template does not exist !!", 0);
            }
            FeeStructure other = name == null ? null : template(state, name);
            if (name == null || name.trim().isEmpty() || (other != null && other != template)) {
                return failure("Enter another Fee Template name !!", 0);
            }
            template.templateName = name;
            return success("Fee Template " + name + " updated successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/fee/templates/delete.json", request -> {
            FeeStructure template = structure(state, request.longParam("schoolFeeStructureId"));
            if (template == null || template.templateName == null) {
                return failure("Fee Template does not exist !!", 0);
            }
            state.feeStructures.remove(template);
            return success("Fee Template " + template.templateName + " deleted successfully !!");
        });

        // A fee of a template or of a class structure: added without an id, else updated.
        server.secured("POST", SCHOOL_USER + "/school/fee/templates/updatefee.json", request -> {
            FeeStructure structure = structure(state, request.longParam("schoolFeeStructureId"));
            SchoolFee fee = request.body(SchoolFee.class);
            if (structure == null) {
                return failure("Fee Structure does not exist !!", 0);
            }
            if (fee == null || fee.getAmount() < 0) {
                return failure("Enter a valid Fee Amount !!", 0);
            }
            SchoolFee existing = fee.getId() == null ? null : fee(structure, fee.getId());
            if (existing == null) {
                fee.setId(state.nextId());
                fee.setFeeStructureId(structure.id);
                structure.schoolFees.add(fee);
                return success(fee.getFeeDisplayName() + " added successfully !!");
            }
            existing.setFeeName(fee.getFeeName());
            existing.setFeeType(fee.getFeeType());
            existing.setFeeTerm(fee.getFeeTerm());
            existing.setAmount(fee.getAmount());
            return success(existing.getFeeDisplayName() + " updated successfully !!");
        });
        server.secured("GET", SCHOOL_USER + "/school/fee/templates/deletefee.json", request -> {
            FeeStructure structure = structure(state, request.longParam("schoolFeeStructureId"));
            SchoolFee fee = structure == null ? null : fee(structure, request.longParam("schoolFeeId"));
            if (fee == null) {
                return failure("School Fee does not exist !!", 0);
            }
            for (FeePayment payment : state.feePayments) {
                if (payment.amounts.containsKey(fee.getId())) {
                    return failure("Payments were made for " + fee.getFeeDisplayName() + "; it cannot be deleted !!", 0);
                }
            }
            structure.schoolFees.remove(fee);
            return success(fee.getFeeDisplayName() + " deleted successfully !!");
        });

        // The classes' fee structures; a class without one takes a template's fees.
        server.secured("GET", SCHOOL_USER + "/school/fee/structure.json", request ->
                reply(SchoolFeeStructuresResponse.class, "success", true, "schoolFeeStructures", structures(state, false)));
        server.secured("GET", PARENT + "/school/fee/structure.json", request ->
                reply(SchoolFeeStructuresResponse.class, "success", true, "schoolFeeStructures", structures(state, false)));
        server.secured("GET", SCHOOL_USER + "/class/fee/structure/import.json", request -> {
            Long classId = request.longParam("registeredClassId");
            FeeStructure template = structure(state, request.longParam("schoolFeeStructureId"));
            if (state.registeredClass(classId) == null || template == null || template.templateName == null) {
                return failure("Select a Fee Template to import !!", 0);
            }
            FeeStructure structure = classStructure(state, classId);
            if (structure == null) {
                structure = new FeeStructure();
                structure.id = state.nextId();
                structure.registeredClassId = classId;
                state.feeStructures.add(structure);
            }
            for (SchoolFee templateFee : template.schoolFees) {
                SchoolFee fee = SchoolServer.GSON.fromJson(SchoolServer.GSON.toJson(templateFee), SchoolFee.class);
                fee.setId(state.nextId());
                fee.setFeeStructureId(structure.id);
                structure.schoolFees.add(fee);
            }
            return success("Fee Template " + template.templateName + " imported to " + state.registeredClass(classId).getClassFullName() + " !!");
        });

        // A student's fees, paid and due, for the school user and for the child's parent.
        server.secured("GET", SCHOOL_USER + "/student/fee2.json", request -> {
            Child student = state.student(request.longParam("studentId"));
            return student == null ? failure("Student does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode()) : studentFee(state, student);
        });
        server.secured("GET", PARENT + "/child/fee2.json", request -> {
            Child child = childOf(state, request);
            return child == null ? failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode()) : studentFee(state, child);
        });

        server.secured("GET", SCHOOL_USER + "/student/fee/payment.json", request -> pay(state, request));
        server.secured("GET", SCHOOL_USER + "/student/fee/payment/cancel.json", request -> {
            Child student = state.student(request.longParam("studentId"));
            for (FeePayment payment : state.feePayments) {
                if (student != null && payment.id.equals(request.longParam("transactionId")) && payment.studentId.equals(student.getId())) {
                    state.feePayments.remove(payment);
                    return success("Fee Payment #" + payment.id + " of " + money(payment.total()) + " cancelled !!");
                }
            }
            return failure("Fee Payment does not exist !!", 0);
        });

        // Receipts (one payment, or all of the student's as a consolidated receipt) and the
        // income tax certificate, as PDF files. The school-user app also fetches a receipt
        // through the parent route (DebugViewUtil's receipt cell).
        server.secured("GET", SCHOOL_USER + "/student/fee/export.json", request -> receipt(state, request, false));
        server.secured("GET", SCHOOL_USER + "/student/fee/itc/export.json", request -> receipt(state, request, true));
        server.secured("GET", PARENT + "/child/fee/export.json", request -> receipt(state, request, false));
        server.secured("GET", PARENT + "/child/fee/itc/export.json", request -> receipt(state, request, true));
    }

    /** Fees received so far this school year. */
    static double paymentsReceived(SchoolState state) {
        double total = 0;
        for (FeePayment payment : state.feePayments) {
            total += payment.total();
        }
        return total;
    }

    /** What the students still owe: their class's fees (recurring ones for every month) less their payments. */
    static double paymentsDue(SchoolState state) {
        double due = 0;
        for (Child student : state.students) {
            FeeStructure structure = classStructure(state, student.getRegisteredClassId());
            if (structure != null) {
                for (SchoolFee fee : structure.schoolFees) {
                    due += fee.getFeeTerm().isRecurring() ? fee.getAmount() * months(state).size() : fee.getAmount() - paid(state, student, fee);
                }
            }
        }
        return due;
    }

    private static Object pay(SchoolState state, SchoolServer.Request request) {
        Child student = state.student(request.longParam("studentId"));
        FeeStructure structure = student == null ? null : classStructure(state, student.getRegisteredClassId());
        if (structure == null) {
            return failure("No Fee Structure configured for the student !!", 0);
        }
        FeePayment payment = new FeePayment();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (param.getKey().startsWith("schoolFee_")) {
                SchoolFee fee = fee(structure, Long.valueOf(param.getKey().substring("schoolFee_".length())));
                double amount = Double.parseDouble(param.getValue());
                if (fee == null || fee.getFeeTerm().isRecurring()) {
                    return failure("Unknown School Fee " + param.getKey() + " !!", 0);
                }
                if (amount <= 0 || amount > fee.getAmount() - paid(state, student, fee)) {
                    return failure("Payment for " + fee.getFeeDisplayName() + " exceeds the balance of "
                            + money(fee.getAmount() - paid(state, student, fee)) + " !!", 0);
                }
                payment.amounts.put(fee.getId(), amount);
            }
        }
        if (payment.amounts.isEmpty()) {
            return failure("Enter valid Fee Amount", 0);
        }
        try {
            String paymentDate = request.param("paymentDate");
            payment.timestamp = new Timestamp(new SimpleDateFormat("dd/MM/yyyy hh:mm a").parse(paymentDate).getTime());
        } catch (ParseException | NullPointerException e) {
            return failure("Enter a valid Payment Date !!", 0);
        }
        payment.id = state.nextId();
        payment.studentId = student.getId();
        payment.receivedBy = request.longParam("schoolUserId");
        payment.paymentMode = PaymentMode.parse(request.param("paymentMode"));
        payment.referenceNumber = request.param("referenceNumber");
        payment.installmentId = request.longParam("installmentId");
        state.feePayments.add(payment);
        return success("Fee Payment of " + money(payment.total()) + " made for " + student.getName() + ". Receipt# " + payment.id);
    }

    private static StudentFeeResponse studentFee(SchoolState state, Child student) {
        FeeStructure structure = classStructure(state, student.getRegisteredClassId());
        List<StudentSchoolFee> rows = new ArrayList<>();
        List<SchoolFeeInstallment> installments = new ArrayList<>();
        List<Long> paidInstallmentIds = new ArrayList<>();
        List<StudentFeeTransaction> history = new ArrayList<>();
        if (structure != null) {
            for (SchoolFee fee : structure.schoolFees) {
                if (fee.getFeeTerm().isRecurring()) {
                    for (MonthlyFee month : months(state)) {
                        rows.add(reply(StudentSchoolFee.class, "id", fee.getId(), "schoolFeeId", fee.getId(), "feeDate", month.getFeeDate(),
                                "amount", fee.getAmount(), "payment", 0));
                    }
                } else {
                    rows.add(reply(StudentSchoolFee.class, "id", fee.getId(), "schoolFeeId", fee.getId(), "amount", fee.getAmount(),
                            "payment", paid(state, student, fee)));
                }
            }
            for (Installment installment : structure.installments) {
                List<FeeItemInstallment> items = new ArrayList<>();
                double amount = 0;
                for (Map.Entry<Long, Double> item : installment.amounts.entrySet()) {
                    items.add(reply(FeeItemInstallment.class, "schoolFee", fee(structure, item.getKey()), "amount", item.getValue()));
                    amount += item.getValue();
                }
                installments.add(reply(SchoolFeeInstallment.class, "id", installment.id, "name", installment.name, "amount", amount,
                        "dueDate", installment.dueDate, "feeItems", items));
            }
        }
        for (FeePayment payment : state.feePayments) {
            if (payment.studentId.equals(student.getId())) {
                history.add(0, reply(StudentFeeTransaction.class, "id", payment.id, "amount", payment.total(),
                        "paymentMode", payment.paymentMode, "timestamp", payment.timestamp));
                if (payment.installmentId != null) {
                    paidInstallmentIds.add(payment.installmentId);
                }
            }
        }
        return reply(StudentFeeResponse.class, "success", true, "schoolFeeStructure", structure == null ? null : structureReply(state, structure),
                "studentSchoolFees", rows, "schoolFeeInstallments", installments, "paidInstallmentIds", paidInstallmentIds,
                "monthsBySchoolYear", months(state), "transactionHistory", history);
    }

    /** A receipt PDF: of one payment when the request names it, else of all the student's payments. */
    private static Object receipt(SchoolState state, SchoolServer.Request request, boolean taxCertificate) {
        Child student = state.student(request.longParam("childId"));
        SchoolState.Account account = request.account;
        boolean allowed = student != null && (account.userType != UserType.PARENT || student.getParents().contains(state.parent(account.userId)));
        if (!allowed) {
            return failure("User does not exist !!", ErrorCode.USER_DOES_NOT_EXIST.getStatusCode());
        }
        Long transactionId = request.longParam("studentFeeTransactionId");
        List<String> lines = new ArrayList<>();
        lines.add(state.school.getName());
        lines.add(taxCertificate ? "Income Tax Certificate - School Year " + state.school.getSchoolYear()
                : transactionId != null ? "Fee Receipt# " + transactionId : "Consolidated Fee Receipt - School Year " + state.school.getSchoolYear());
        lines.add("Student: " + student.getName() + ", " + student.getRegisteredClassFullName());
        FeeStructure structure = classStructure(state, student.getRegisteredClassId());
        double total = 0;
        SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy");
        for (FeePayment payment : state.feePayments) {
            if (payment.studentId.equals(student.getId()) && (transactionId == null || transactionId.equals(payment.id))) {
                lines.add("Receipt# " + payment.id + " of " + date.format(payment.timestamp) + ", paid by " + payment.paymentMode);
                for (Map.Entry<Long, Double> item : payment.amounts.entrySet()) {
                    SchoolFee fee = structure == null ? null : fee(structure, item.getKey());
                    lines.add("  " + (fee != null ? fee.getFeeDisplayName() : "School Fee") + ": " + money(item.getValue()));
                }
                total += payment.total();
            }
        }
        if (transactionId != null && total == 0) {
            return failure("Fee Payment does not exist !!", 0);
        }
        lines.add("Total paid: " + money(total));
        return pdf(lines);
    }

    /** The templates, or the classes' structures, as the app reads them. */
    private static List<SchoolFeeStructure> structures(SchoolState state, boolean templates) {
        List<SchoolFeeStructure> result = new ArrayList<>();
        for (FeeStructure structure : state.feeStructures) {
            if ((structure.templateName != null) == templates) {
                result.add(structureReply(state, structure));
            }
        }
        return result;
    }

    private static SchoolFeeStructure structureReply(SchoolState state, FeeStructure structure) {
        List<SchoolFee> fees = new ArrayList<>();
        List<SchoolFee> recurring = new ArrayList<>();
        for (SchoolFee fee : structure.schoolFees) {
            fee.setFeeStructureId(structure.id);
            (fee.getFeeTerm().isRecurring() ? recurring : fees).add(fee);
        }
        List<MonthlyFee> months = months(state);
        var registeredClass = structure.registeredClassId == null ? null : state.registeredClass(structure.registeredClassId);
        return reply(SchoolFeeStructure.class, "id", structure.id, "templateName", structure.templateName,
                "registeredClassId", structure.registeredClassId,
                "className", registeredClass == null ? null : registeredClass.getClassName(),
                "classFullName", registeredClass == null ? null : registeredClass.getClassFullName(),
                "schoolFees", fees, "recurringSchoolFees", recurring,
                "schoolYearMonthRange", months.get(0).getMonthName() + " - " + months.get(months.size() - 1).getMonthName(),
                "monthsBySchoolYear", months);
    }

    /** The months of the school year: June of its first year to March of the next (e.g. "2024-25"). */
    static List<MonthlyFee> months(SchoolState state) {
        Calendar month = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        month.clear();
        month.set(Integer.parseInt(state.school.getSchoolYear().substring(0, 4)), Calendar.JUNE, 1);
        SimpleDateFormat name = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        name.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<MonthlyFee> months = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Date date = month.getTime();
            months.add(reply(MonthlyFee.class, "feeDate", new Timestamp(date.getTime()), "monthName", name.format(date)));
            month.add(Calendar.MONTH, 1);
        }
        return months;
    }

    private static double paid(SchoolState state, Child student, SchoolFee fee) {
        double paid = 0;
        for (FeePayment payment : state.feePayments) {
            if (payment.studentId.equals(student.getId()) && payment.amounts.containsKey(fee.getId())) {
                paid += payment.amounts.get(fee.getId());
            }
        }
        return paid;
    }

    private static FeeStructure structure(SchoolState state, Long id) {
        for (FeeStructure structure : state.feeStructures) {
            if (structure.id.equals(id)) {
                return structure;
            }
        }
        return null;
    }

    private static FeeStructure classStructure(SchoolState state, Long registeredClassId) {
        for (FeeStructure structure : state.feeStructures) {
            if (structure.registeredClassId != null && structure.registeredClassId.equals(registeredClassId)) {
                return structure;
            }
        }
        return null;
    }

    private static FeeStructure template(SchoolState state, String name) {
        for (FeeStructure structure : state.feeStructures) {
            if (name.equals(structure.templateName)) {
                return structure;
            }
        }
        return null;
    }

    private static SchoolFee fee(FeeStructure structure, Long id) {
        for (SchoolFee fee : structure.schoolFees) {
            if (fee.getId().equals(id)) {
                return fee;
            }
        }
        return null;
    }

    /** The child the request names, when it is a child of the logged-in parent. */
    private static Child childOf(SchoolState state, SchoolServer.Request request) {
        Child child = state.student(request.longParam("childId"));
        boolean own = child != null && request.account.userType == UserType.PARENT && child.getParents().contains(state.parent(request.account.userId));
        return own ? child : null;
    }

    private static String money(double amount) {
        return String.format(Locale.ENGLISH, "Rs. %,.2f", amount);
    }

    /** A one-page PDF (Helvetica) with the lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xrefOffset = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefOffset + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
