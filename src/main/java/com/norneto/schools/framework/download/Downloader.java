/*
 * Each public method builds the server URL for one fee document and a file name keyed by a
 * transaction or student id, then passes both to download. download checks the connection, shows a
 * popup and starts a DownloadTask. The task does the network work and opens the file in the
 * background, so every method here returns as soon as the task is started.
 */
package com.norneto.schools.framework.download;

import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

/**
 * Fee documents a school user downloads for a student, saved under the same names the parent app
 * uses and opened once downloaded.
 */
public class Downloader {

    public static void downloadStudentFeeReceipt(Long studentId, Long studentFeeTransactionId) {
        String url = SchoolUserRESTClient.getInstance().getStudentFeeReceipt(studentId, studentFeeTransactionId);
        // The receipt URL comes straight from the REST client; the file name is keyed by
        // transaction, so transaction 42 is saved as fee-receipt-42.pdf.
        download(url, "fee-receipt-" + studentFeeTransactionId + ".pdf", "Fee Receipt");
    }

    public static void downloadConsolidatedFeeReceipt(Long studentId) {
        download(getStudentUrl("/student/fee/export.json?childId=", studentId), "consolidated-fee-receipt-" + studentId + ".pdf", "Consolidated Fee Receipt");
    }

    public static void downloadIncomeTaxCertificate(Long studentId) {
        download(getStudentUrl("/student/fee/itc/export.json?childId=", studentId), "tax-certificate-" + studentId + ".pdf", "Tax Certificate");
    }

    /**
     * Produces the school's base URL, then the school-user API prefix, then the route, then the
     * id. Route "/student/fee/export.json?childId=" with id 7 ends in "?childId=7".
     */
    private static String getStudentUrl(String route, Long studentId) {
        SchoolUserRESTClient client = SchoolUserRESTClient.getInstance();
        return client.newSchoolUrl().append(client.SCHOOL_USER_REST_API_PREFIX).append(route).append(studentId).toString();
    }

    private static void download(String url, String fileName, String title) {
        // The check runs before any task is made, so offline even a file already saved is not
        // opened.
        if (AppContext.hasNoInternetConnection()) {
            AppContext.shortTermPopup("Need Internet connection to proceed!");
            return;
        }
        // The menu activity supplies the download folder and starts the viewer afterwards.
        DownloadTask downloadTask = new DownloadTask(AppContext.getMenuActivity(), url, fileName);
        // Checked before execute: a non-empty file under this name makes the popup say "Opening",
        // and the task then skips the network.
        AppContext.longTermPopup((downloadTask.downloadedFileExists() ? "Opening " : "Downloading ") + title);
        downloadTask.execute();
    }
}
