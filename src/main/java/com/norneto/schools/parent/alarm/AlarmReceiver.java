/*
 * Builds reminder notifications for a parent's children from the holidays and events held in
 * AppContext, for items whose day difference from now is exactly one. The work lives in
 * onReceiveOld. The broadcast entry point onReceive has an empty body, so a received broadcast
 * does nothing here. publishNotification wraps one item in a ParentNotification addressed to a
 * single child and hands it to NotificationUtil.
 */
package com.norneto.schools.parent.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.Logger;
import com.norneto.schools.parent.modal.ParentNotification;
import com.norneto.schools.parent.modal.ParentProfile;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Deprecated
public class AlarmReceiver extends BroadcastReceiver {

    public void onReceiveOld(Context context, Intent intent) {
        // Only the parent app builds these notifications; any other app type logs and returns.
        if (! AppContext.getAppType().isParentApp()) {
            Logger.info("norneto.p.UCE", "In AlarmReceiver Skipping Alarm with context=" + context + "; intent=" + intent);
            return;
        }
        Logger.info("norneto.p.UCE", "In AlarmReceiver processing Parent/Child information context=" + context + "; intent=" + intent);
        ParentProfile parentProfile = AppContext.getParentProfile();
        List<Long> childIds = null;
        if (parentProfile != null) {
            childIds = parentProfile.getChildIds();
        }

        // A null profile or an empty child list skips all work.
        if (childIds != null && !childIds.isEmpty()) {
            Date today = new Date();
            // Shared across all children. An id notified once, for any child, is skipped for every
            // later child and in the events pass, so a holiday common to two children is announced
            // only under the first child in the list.
            List<String> notifiedEventsAndHolidays = new ArrayList<String>();
            for (Long childId : childIds) {
                List<SchoolEvent> schoolHolidays = AppContext.getSchoolHolidays(childId);
                if (schoolHolidays != null) {
                    for (SchoolEvent schoolHoliday : schoolHolidays) {
                        if (notifiedEventsAndHolidays.contains(schoolHoliday.getId())) {
                            continue;
                        }
                        long noOfDays = CommonUtil.getDifferenceDays(today, schoolHoliday.getEventDate());
                        // noOfDays is a whole number, so only a difference of exactly 1 passes; 0
                        // and any value of 2 or more are skipped.
                        if (noOfDays > 0 && noOfDays < 2) {
                            publishNotification(context, ParentNotification.ParentNotificationType.HOLIDAYS, parentProfile.getParent().getId(), childId, schoolHoliday.getTitle());
                            notifiedEventsAndHolidays.add(schoolHoliday.getId());
                            Logger.info("norneto.p.UCE", "In AlarmReceiver processing schoolHoliday=" + schoolHoliday + "; notifiedEventsAndHolidays=" + notifiedEventsAndHolidays);
                        }
                    }
                }
                // Events are checked after the same child's holidays, so an id already notified as
                // a holiday is not repeated as an event.
                List<SchoolEvent> schoolEvents = AppContext.getSchoolEvents(childId);
                if (schoolEvents != null) {
                    for (SchoolEvent schoolEvent : schoolEvents) {
                        if (notifiedEventsAndHolidays.contains(schoolEvent.getId())) {
                            continue;
                        }
                        long noOfDays = CommonUtil.getDifferenceDays(today, schoolEvent.getEventDate());
                        if (noOfDays > 0 && noOfDays < 2) {
                            publishNotification(context, ParentNotification.ParentNotificationType.EVENTS, parentProfile.getParent().getId(), childId, schoolEvent.getTitle());
                            notifiedEventsAndHolidays.add(schoolEvent.getId());
                            Logger.info("norneto.p.UCE", "In AlarmReceiver processing schoolEvent=" + schoolEvent + "; notifiedEventsAndHolidays=" + notifiedEventsAndHolidays);
                        }
                    }
                }
            }
        }
    }

    protected void publishNotification(Context context, ParentNotification.ParentNotificationType type, Long parentId, Long childId, String title) {
        ParentNotification parentNotification = new ParentNotification();
        parentNotification.setParentId(parentId);
        // The notification targets only the one child the item was found for.
        parentNotification.setChildIds(Arrays.asList(childId));
        parentNotification.setNotificationType(type);
        parentNotification.setMessage(title);
        NotificationUtil.publishNotification(context, title, parentNotification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
