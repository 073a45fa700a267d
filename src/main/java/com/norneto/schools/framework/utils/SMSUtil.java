/*
 * Sends one SMS text to many numbers. The list form shows a progress dialog on the menu activity
 * that Back cannot dismiss. It then takes a partial wake lock and hands the dialog, the lock, the
 * numbers, the message and the page to open to SMSManager, which does the sending. The target form
 * first picks students from the cached student lists as NotificationTarget directs. It collects
 * their parents' trimmed mobile numbers without duplicates, then calls the list form, or shows a
 * popup if it finds no number.
 */
package com.norneto.schools.framework.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.PowerManager;

import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.handlers.AbstractMenuHandler;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.schooluser.modal.NotificationTarget;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;
import com.norneto.schools.schooluser.modal.StudentListResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends an SMS from this phone to many numbers, one after another, behind a progress dialog; the
 * phone stays awake until the last one is sent and then the given page opens.
 */
public class SMSUtil {

    public static void sendMessages(List<String> mobiles, String message, Class<? extends AbstractMenuHandler> clazz) {
        ProgressDialog progressDialog = new ProgressDialog(AppContext.getMenuActivity());
        progressDialog.setTitle("Sending SMS");
        progressDialog.setMessage("Please wait ...");
        // With cancelable off, the user cannot close the dialog while the messages are still going
        // out.
        progressDialog.setCancelable(false);
        progressDialog.show();
        PowerManager powerManager = (PowerManager) AppContext.getMenuActivity().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off. This method does not
        // release it; the lock is passed on to SMSManager with the other state.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "norneto:sms");
        wakeLock.acquire();
        new SMSManager(clazz, wakeLock, progressDialog, mobiles, message).sendMessages();
    }

    /**
     * Sends to the parents of the target's students, taken from the cached student lists: every
     * student of the school, the students of the given classes, or the given students. Each number
     * gets the message once.
     */
    public static void sendMessages(NotificationTarget target, List<Long> classIds, List<Long> studentIds, String message,
                                    Class<? extends AbstractMenuHandler> clazz) {
        List<Child> students = new ArrayList<Child>();
        // For class parents only classIds are used and studentIds is ignored; a null classIds list
        // yields no students and so the popup.
        if (target.classParents()) {
            if (classIds != null) {
                for (Long classId : classIds) {
                    CacheItem<StudentListResponse> classStudents = AppContext.getStudentsCache(classId);
                    // A class whose cache holds no valid data is skipped without notice, so its
                    // parents get no SMS.
                    if (classStudents.hasValidData())
                        students.addAll(classStudents.getActualData().getChildren());
                }
            }
        } else {
            List<Child> candidates = new ArrayList<Child>();
            CacheItem<SimpleStudentListResponse> schoolStudents = AppContext.getStudentsCache();
            // The school-wide cache is the source for both allParents and studentParents; if it is
            // not valid, candidates stays empty apart from the selected student.
            if (schoolStudents.hasValidData())
                candidates.addAll(schoolStudents.getActualData().toChildrenList());
            if (target.allParents()) {
                students.addAll(candidates);
            } else if (target.studentParents() && studentIds != null) {
                // The selected student goes first, so it can match even when the school cache
                // lacks it. If it is also in the cache it matches twice, and the set below drops
                // the repeated numbers.
                if (AppContext.getSelectedStudent() != null)
                    candidates.add(0, AppContext.getSelectedStudent());
                for (Child candidate : candidates) {
                    // Only candidates whose id is in studentIds are kept; with studentIds [5, 9]
                    // and candidates 5 and 7, only student 5 remains.
                    if (studentIds.contains(candidate.getId()))
                        students.add(candidate);
                }
            }
        }
        // A LinkedHashSet keeps the first-seen order and drops duplicates. Because numbers are
        // trimmed first, " 123" and "123" become one number, and a parent listed under two
        // children gets one SMS.
        Set<String> mobiles = new LinkedHashSet<String>();
        for (Child student : students) {
            if (student.getParents() == null)
                continue;
            for (Parent parent : student.getParents()) {
                if (StringUtil.hasText(parent.getMobile()))
                    mobiles.add(parent.getMobile().trim());
            }
        }
        // Also reached when the target matches none of the three kinds. Returning here means no
        // dialog and no wake lock are created.
        if (mobiles.isEmpty()) {
            AppContext.longTermPopup("No parent mobile numbers found !!");
            return;
        }
        sendMessages(new ArrayList<String>(mobiles), message, clazz);
    }
}
