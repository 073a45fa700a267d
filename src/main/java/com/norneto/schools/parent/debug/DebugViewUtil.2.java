package com.norneto.schools.parent.debug;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import com.norneto.schools.R;
import com.norneto.schools.common.modal.DaysOfWeek;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.framework.utils.VideoUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.cards.ClassesCard;
import com.norneto.schools.parent.menu.cards.GalleryCard;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.cards.SmallInfoExtCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.DocumentsMenuHandler;
import com.norneto.schools.parent.menu.handlers.StudentLeavesMenuHandler;
import com.norneto.schools.parent.menu.handlers.VideosMenuHandler;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.DailyActivity;
import com.norneto.schools.parent.modal.DailyActivityLog;
import com.norneto.schools.parent.modal.DailyActivityResponse;
import com.norneto.schools.parent.modal.DailyClassActivity;
import com.norneto.schools.parent.modal.ImageGallery;
import com.norneto.schools.parent.modal.MessageTemplate;
import com.norneto.schools.parent.modal.SchoolDocument;
import com.norneto.schools.parent.modal.SchoolVideo;
import com.norneto.schools.parent.modal.StudentLeave;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;
import com.norneto.schools.transport.modal.Route;
import com.norneto.schools.transport.modal.RoutePoint;
import com.norneto.schools.transport.modal.SchoolBusDriver;
import com.norneto.schools.transport.modal.StudentTransport;

import it.gmariotti.cardslib.library.internal.Card;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers that turn model lists into cards for the menu screens. Each show method builds
 * the card list and hands it to addAdapter. A null or empty list always gets one help placeholder
 * card instead of an empty screen.
 */
public class DebugViewUtil implements Constants {

    /**
     * Shows one card per scheduled class activity. dailyActivityResponse is only read when the
     * list is non-empty, so it may be null only when there is nothing to show.
     */
    public static void showDailyClassActivities(MenuFragment menuFragment, View rootView, List<DailyClassActivity> dailyClassActivities, DailyActivityResponse dailyActivityResponse, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (dailyClassActivities != null && dailyClassActivities.size() > 0) {
            for(DailyClassActivity dailyClassActivity : dailyClassActivities) {

                // An entry whose activity id does not resolve gets no card at all. If every entry
                // is skipped, the list stays empty and no placeholder is added, because the
                // placeholder belongs only to the null or empty input branch.
                DailyActivity dailyActivity = dailyActivityResponse.getDailyActivity(dailyClassActivity.getDailyActivityId());
                if (dailyActivity == null) {
                    continue;
                }

                // Must be non-null for any activity that resolved, otherwise isDayOn below throws.
                DaysOfWeek daysOfWeek = dailyClassActivity.getDaysOfWeek();

                StringBuilder cardHtml = new StringBuilder();
                // Days are listed in DAYS_OF_WEEK order, whatever order they were set in. The
                // separator goes only between entries, so two days on give "day1<br/>day2" with no
                // leading break.
                for(String day : DaysOfWeek.DAYS_OF_WEEK) {
                    if (daysOfWeek.isDayOn(day)) {
                        if (cardHtml.length() > 0) {
                            cardHtml.append("<br/>");
                        }
                        cardHtml.append(day);
                    }
                }

                // Writes the resolved name back onto the caller's object, so the list passed in is
                // changed as a side effect. Listeners that receive this object as the card tag can
                // then read the name.
                dailyClassActivity.setActivityName(dailyActivity.getName());

                SmallInfoCard infoCard;
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(),
                        R.drawable.activity_class_96, dailyActivity.getName(),
                        cardHtml.length() > 0 ?
                        "This Activity has been scheduled for the following Week Days<br/><br/>" + cardHtml.toString() :
                        "Not scheduled for any Week Days",
                        true, dailyClassActivity, onInfoCardClickListener, onInfoCardLongClickListener));
            }
        } else {
            // Placeholder card with no tag and no listeners, so tapping it does nothing with data.
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Daily Activities found !!", "Please click on <b>Add button</b> and add required Activities", true, null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    public static void showDailyActivityOptions(MenuFragment menuFragment, View rootView, List<MessageTemplate> activityOptions, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (activityOptions != null && activityOptions.size() > 0) {
            for(MessageTemplate activityOption : activityOptions) {

                SmallInfoCard infoCard;
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(),
                        R.drawable.activity_option_96, activityOption.getName(),
                        activityOption.getMessage(),
                        true, activityOption, onInfoCardClickListener, onInfoCardLongClickListener));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Activity Options found !!", "Please click on <b>Add button</b> and add required Activity options", true, null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    public static void showDailyActivityLogsExtended(boolean isTeacher, MenuFragment menuFragment, View rootView, List<DailyActivityLog> dailyActivityLogs, String filterHint, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener, Object bodyCallback) {

        // Passing -1 as the index selects the non-indexed card constructors in
        // getDailyActivityCards. That includes the teacher-only student list listener.
        addAdapter(menuFragment, rootView, getDailyActivityCards(isTeacher, menuFragment, rootView, dailyActivityLogs, -1, onInfoCardClickListener, onInfoCardLongClickListener), bodyCallback, null);
    }

    /**
     * Builds cards without attaching them, so callers can merge them into other lists. The index
     * changes the layout. With an index above 0, every card uses the indexed constructor and never
     * gets the extra student list listener. With 0 or below, the plain constructors are used. The
     * empty placeholder always receives the index, even -1.
     */
    public static List<Card> getDailyActivityCards(final boolean isTeacher, final MenuFragment fragment, final View rootView, List<DailyActivityLog> dailyActivityLogs, int index, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        List<Card> cards = new ArrayList<Card>();
        if (dailyActivityLogs != null && dailyActivityLogs.size() > 0) {

            for(final DailyActivityLog dailyActivityLog : dailyActivityLogs) {

                String smallInfoTitle = AppContext.formatDate(dailyActivityLog.getTimestamp());
                // The activity name goes on its own coloured line, with the description on the
                // next line.
                String smallInfoText = "<font color=\"#C70039\">" + dailyActivityLog.getActivityName() + "</font> <br/> " + dailyActivityLog.getDescription();
                if (isTeacher) {
                    // For teachers, getStudentIds must be non-null. The "Sent to" line appears
                    // only when it has entries, and the number shown comes from getStudentCount,
                    // not from the list size.
                    smallInfoText += (dailyActivityLog.getStudentIds().size() > 0 ?
                            " <br/> <u><font color=\"#A2B4C9\">Sent to " + dailyActivityLog.getStudentCount() + "</font></u>" : "");
                }

                if (index > 0) {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(),
                            index, R.drawable.activity_96, smallInfoTitle,
                            smallInfoText, true, dailyActivityLog, onInfoCardClickListener, onInfoCardLongClickListener));
                } else {
                    // Only teacher cards with recipients get an extra click listener that opens
                    // the recipient list. Other cards keep only the caller's listeners.
                    if (isTeacher && dailyActivityLog.getStudentIds().size() > 0) {

                        List<SmallInfoCard.OnInfoCardClickListener> onInfoCardClickListeners = new ArrayList<SmallInfoCard.OnInfoCardClickListener>();
                        onInfoCardClickListeners.add(new SmallInfoCard.OnInfoCardClickListener() {
                            @Override
                            public void onClick(Card card, View view, Object cardTag) {
                                // dailyActivityLog is captured by the anonymous listener, which is
                                // why the loop variable is final. The ids are read at click time,
                                // not when the card is built.
                                ViewUtil.showStudentsAlert(view.getContext(), dailyActivityLog.getStudentIds());
                            }
                        });
                        cards.add(new SmallInfoCard(fragment.getMenuActivity(),
                                R.drawable.activity_96, smallInfoTitle,
                                smallInfoText, true, dailyActivityLog, onInfoCardClickListener, onInfoCardLongClickListener, onInfoCardClickListeners));

                    } else {
                        cards.add(new SmallInfoCard(fragment.getMenuActivity(),
                                R.drawable.activity_96, smallInfoTitle,
                                smallInfoText, true, dailyActivityLog, onInfoCardClickListener, onInfoCardLongClickListener));
                    }
                }
            }
        } else {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(),
                    index, R.drawable.help_64, "No Activities published yet !!", "Please check Network or contact School", true));
        }
        return cards;
    }

    public static void showParentGalleries(MenuFragment menuFragment, View rootView, List<ImageGallery> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener) {
        // Parent galleries are view-only, so no long-click listener is passed.
        showGalleryCards(menuFragment, rootView, docs, onInfoCardClickListener, null);
    }

    public static void showGalleryCards(MenuFragment menuFragment, View rootView, List<ImageGallery> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {
            for(ImageGallery doc : docs) {
                SmallInfoExtCard infoCard;
                // The image count label needs a plural form. For example, 1 item gives "1 Image",
                // 3 items give "3 Images", and a null or empty item list gives "No Images".
                cards.add(infoCard = new SmallInfoExtCard(menuFragment.getMenuActivity(),
                        R.drawable.gallery,
                        doc.getName(),
                        doc.getItems() != null && doc.getItems().size() > 0 ?
                                (doc.getItems().size() + (doc.getItems().size() > 1 ? " Images" : " Image")) :
                                "No Images",
                        getPublishedDescription(doc.getLastModifiedTime()),
                        doc, onInfoCardClickListener, onInfoCardLongClickListener));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Galleries published yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    public static void showGalleryAdminCards(MenuFragment menuFragment, View rootView, List<ImageGallery> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {
            for(ImageGallery doc : docs) {
                GalleryCard infoCard;
                cards.add(infoCard = new GalleryCard(menuFragment.getMenuActivity(),
                        R.drawable.gallery,
                        doc.getName(),
                        getPublishedDescription(doc.getLastModifiedTime()),
                        doc, onInfoCardClickListener, onInfoCardLongClickListener));
                // Only data cards get a filter. The placeholder added below has none.
                infoCard.setCardFilter(new ViewUtil.GalleryFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Galleries published yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Gallery name, description");
    }

    public static void showStudentDocumentsCards(MenuFragment menuFragment, View rootView, List<SchoolDocument> docs) {
        showStudentDocumentsCards(menuFragment, rootView, docs, null, null);
    }

    public static void showStudentDocumentsCards(MenuFragment menuFragment, View rootView, List<SchoolDocument> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {

            // When the caller passes no click listener, the default document listener is used. It
            // is created only when there are documents to show.
            if (onInfoCardClickListener == null) {
                onInfoCardClickListener = new DocumentsMenuHandler.DocumentClickListener();
            }

            for(SchoolDocument doc : docs) {
                ClassesCard infoCard;
                cards.add(infoCard = new ClassesCard(menuFragment.getMenuActivity(),
                        doc.getIcon(),
                        doc.getName(),
                        doc.getDescription() != null ? doc.getDescription() : doc.getName(),
                        getPublishedDescription(doc.getLastUpdated()),
                        doc.getClassNames(), doc, onInfoCardClickListener, onInfoCardLongClickListener));
                infoCard.setCardFilter(new ViewUtil.DocumentFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Documents published yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Document name, description");
    }

    /**
     * Returns null for a null date, never an empty string, so callers must handle a null subtitle.
     */
    public static String getPublishedDescription(Date publishedTime) {
        return publishedTime != null ? "Published on " + CommonUtil.getLongDisplayDate(publishedTime) : null;
    }

    /**
     * Same null rule as getPublishedDescription, but the value includes the time of day.
     */
    public static String getScheduledAtDescription(Date publishedTime) {
        return publishedTime != null ? "Scheduled at " + CommonUtil.getLongDisplayDateTime(publishedTime) : null;
    }

    public static void showStudentVideosCards(MenuFragment menuFragment, View rootView, List<SchoolVideo> docs) {
        showStudentVideosCards(menuFragment, rootView, docs, null, null);
    }

    public static void showStudentVideosCards(MenuFragment menuFragment, View rootView, List<SchoolVideo> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {

            if (onInfoCardClickListener == null) {
                onInfoCardClickListener = new VideosMenuHandler.VideoClickListener();
            }

            // One LayoutParams instance is built once, outside the loop, and shared by every video
            // card's thumbnail. Changing it later changes the thumbnails on all cards. The 90 by
            // 60 values go through dpToPx with the fragment's activity.
            FrameLayout.LayoutParams thumbnailLayoutParams = new FrameLayout.LayoutParams(ViewUtil.dpToPx(menuFragment.getMenuActivity(), 90), ViewUtil.dpToPx(menuFragment.getMenuActivity(), 60));
            thumbnailLayoutParams.gravity = Gravity.CENTER;

            for(SchoolVideo doc : docs) {
                SmallInfoExtCard infoCard;
                cards.add(infoCard = new SmallInfoExtCard(menuFragment.getMenuActivity(),
                        R.drawable.videos_96,
                        VideoUtil.getVideoThumbnail(doc.getVideoUrl()),
                        doc.getName(),
                        doc.getDescription() != null ? doc.getDescription() : doc.getName(),
                        getPublishedDescription(doc.getLastUpdated()),
                        doc, onInfoCardClickListener, onInfoCardLongClickListener));
                infoCard.setThumbnailLayoutParams(thumbnailLayoutParams);
                infoCard.setCardFilter(new ViewUtil.VideoFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Videos published yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Video name, description");
    }

    /**
     * Unlike showStudentVideosCards, there is no default click listener here. A null listener
     * stays null.
     */
    public static void showTrainingVideosCards(MenuFragment menuFragment, View rootView, List<SchoolVideo> docs, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (docs != null && docs.size() > 0) {

            FrameLayout.LayoutParams thumbnailLayoutParams = new FrameLayout.LayoutParams(ViewUtil.dpToPx(menuFragment.getMenuActivity(), 90), ViewUtil.dpToPx(menuFragment.getMenuActivity(), 60));
            thumbnailLayoutParams.gravity = Gravity.CENTER;

            for(SchoolVideo doc : docs) {
                SmallInfoExtCard infoCard;
                cards.add(infoCard = new SmallInfoExtCard(menuFragment.getMenuActivity(),
                        R.drawable.videos_96,
                        VideoUtil.getVideoThumbnail(doc.getVideoUrl()),
                        doc.getName(),
                        doc.getDescription() != null ? doc.getDescription() : doc.getName(),
                        getPublishedDescription(doc.getLastUpdated()),
                        doc, onInfoCardClickListener, onInfoCardLongClickListener));
                infoCard.setThumbnailLayoutParams(thumbnailLayoutParams);
                infoCard.setCardFilter(new ViewUtil.VideoFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Training Videos available !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Training name, description");
    }

    public static void showStudentLeaveCards(MenuFragment menuFragment, View rootView, List<StudentLeave> leaves) {

        ArrayList<Card> cards = new ArrayList<Card>();

        // One click listener instance is shared by every leave card. It is created even when the
        // list is empty, where it goes unused.
        StudentLeavesMenuHandler.StudentLeaveClickListener clickListener = new StudentLeavesMenuHandler.StudentLeaveClickListener();
        if (leaves != null && leaves.size() > 0) {
            for (StudentLeave leave : leaves) {
                // The -1 index picks the indexed card layout. The icon comes from the leave
                // status, so getLeaveStatus must be non-null for every leave.
                cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                        -1, leave.getLeaveStatus().getResourceId(),
                        AppContext.formatDate(leave.getStartDate()),
                        leave2Html(leave), true, leave, clickListener, null));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Leaves submitted yet !!", "You haven't submitted any Leave requests so far", null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    /**
     * Builds the leave body as HTML. A null end date means a single-day leave, shown as one Date
     * line; otherwise Start and End lines are shown. getLeaveType, getLeaveStatus and getStartDate
     * must be non-null. The &nbsp; runs differ per label (4 before Type and Start, 5 before Date,
     * 6 before End, 1 before Status), so keep each run paired with its label when editing.
     */
    protected static String leave2Html(StudentLeave studentLeave) {
        StringBuilder builder = new StringBuilder();
        builder.append("&nbsp;&nbsp;&nbsp;&nbsp;<b>Type</b> : ");
        builder.append(studentLeave.getLeaveType().getType());
        builder.append("<br/>");
        if (studentLeave.getEndDate() == null) {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>Date</b> : ");
            builder.append(CommonUtil.getLongDisplayDate(studentLeave.getStartDate()));
        } else {
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;<b>Start</b> : ");
            builder.append(CommonUtil.getLongDisplayDate(studentLeave.getStartDate()));
            builder.append("<br/>");
            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>End</b> : ");
            builder.append(CommonUtil.getLongDisplayDate(studentLeave.getEndDate()));
        }
        builder.append("<br/>&nbsp;<b>Status</b> : ");
        // This uses toString of the status, while the admin cards in getStudentLeaveCards use
        // getStatus. The two views can show different text for the same leave.
        builder.append(studentLeave.getLeaveStatus().toString());
        return builder.toString();
    }

    /**
     * The placeholder is added here because getStudentLeaveCards returns an empty list, not a
     * placeholder, for null or empty input.
     */
    public static void showStudentLeaveCards4Admin(MenuFragment menuFragment, View rootView, List<StudentLeave> leaves, Object bodyCallback, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener) {

        List<Card> cards = new ArrayList<Card>();
        if (leaves != null && leaves.size() > 0) {
            cards.addAll(getStudentLeaveCards(menuFragment, rootView, leaves, onInfoCardClickListener));
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Leaves submitted yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, bodyCallback, null);
    }

    /**
     * Returns an empty list, never null, for null or empty input. Results are typed SmallInfoCard
     * so callers can use card-specific methods before merging the list.
     */
    public static List<SmallInfoCard> getStudentLeaveCards(MenuFragment menuFragment, View rootView, List<StudentLeave> leaves, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener) {

        List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
        if (leaves != null && leaves.size() > 0) {
            for (StudentLeave leave : leaves) {
                String studentText = leave.getStudentName();
                String classText = leave.getRegisteredClass();
                String leaveStatus = leave.getLeaveStatus().getStatus();
                cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                        leave.getLeaveStatus().getResourceId(),
                        AppContext.formatDate(leave.getStartDate()) + " : " + leave.getLeaveType().getType(),
                        "<b>Student</b> : " + studentText + "<br/>"
                                + "<b>Class</b> : " + classText + "<br/>"
                                + "<b>Leave Status</b> : " + leaveStatus, true, leave, onInfoCardClickListener));
            }
        }
        return cards;
    }

    public static void showDriversCards(MenuFragment menuFragment, View rootView, List<SchoolBusDriver> drivers, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (drivers != null && drivers.size() > 0) {
            for(SchoolBusDriver driver : drivers) {
                // "N/A" is shown when the mobile number is null or has no text.
                String html = "<b>Mobile</b> : " + (StringUtil.hasText(driver.getMobile()) ? driver.getMobile() : "N/A");
                html += "<br/>";
                html += "<b>Routes Assigned</b>";
                // getRoutes must be non-null. Each route name goes on its own line, and an empty
                // list gives a single "No Routes Assigned" line.
                if (driver.getRoutes().isEmpty()) {
                    html += "<br/>No Routes Assigned";
                } else {
                    for(String route : driver.getRoutes()) {
                        html += "<br/>" + route;
                    }
                }
                SmallInfoCard infoCard = new SmallInfoCard(menuFragment.getMenuActivity(), R.drawable.driver_96,
                        SchoolUserRESTClient.getInstance().getDriverImageUrl(driver),
                        driver.getName(),
                        html, true, driver, onInfoCardClickListener, onInfoCardLongClickListener);
                // The filter is set before the card is added to the list. Only data cards are
                // filterable.
                infoCard.setCardFilter(new ViewUtil.DriverFilter());
                cards.add(infoCard);
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Drivers available !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Driver name, mobile, email");
    }

    public static void showRoutesCards(MenuFragment menuFragment, View rootView, List<Route> routes, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (routes != null && routes.size() > 0) {
            for(Route route : routes) {
                StringBuilder html = new StringBuilder();
                html.append("<b> Starting Point</b> : " + route.getStartingPoint() + "<br/>");
                html.append("<b> Ending Point</b> : " + route.getEndingPoint());

                // The vehicle and driver lines are added only when they have text, so a route can
                // show as few as two lines.
                if (StringUtil.hasText(route.getVehicleNumber()))
                    html.append("<br/><b> Vehicle Number</b> : " + route.getVehicleNumber());

                if (StringUtil.hasText(route.getDriverName()))
                    html.append("<br/><b> Driver Name</b> : " + route.getDriverName());

                SmallInfoCard infoCard;
                // The route code is appended in brackets only when it has text. For example, name
                // "North" with code "N1" gives "North(N1)", and with no code gives "North".
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(), R.drawable.bus_96,
                        route.getRouteName() + (StringUtil.hasText(route.getRouteCode()) ? ("(" + route.getRouteCode() + ")") : ""),
                        html.toString(), true, route, onInfoCardClickListener, onInfoCardLongClickListener));
                infoCard.setCardFilter(new ViewUtil.RouteFilter());
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Routes assigned yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards, "Route name, code, point, driver");
    }

    public static void showRoutePointCards(MenuFragment menuFragment, View rootView, List<RoutePoint> routePoints, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {

        ArrayList<Card> cards = new ArrayList<Card>();
        if (routePoints != null && routePoints.size() > 0) {
            for(RoutePoint routePoint : routePoints) {
                String pickupPointTimingHtml = "<b> Pickup Time</b> : " +routePoint.getPickupTimeString() + "<br/>";
                String dropPointTimingHtml = "<b> Drop Time</b> : " + routePoint.getDropTimeString();

                SmallInfoCard infoCard;
                // Route point cards get no filter, and the list is passed to addAdapter without a
                // hint string.
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(), R.drawable.bus_96, routePoint.getPointName(),
                        pickupPointTimingHtml + dropPointTimingHtml, true, routePoint, onInfoCardClickListener, onInfoCardLongClickListener));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, ""
                    + "Not Route points defined", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

    public static void showRouteStudentsCards(MenuFragment menuFragment, View rootView, List<StudentTransport> studentTransports) {
        ArrayList<Card> cards = new ArrayList<Card>();
        if (studentTransports != null && studentTransports.size() > 0) {
            for(StudentTransport studentTransport : studentTransports) {
                SmallInfoCard infoCard;
                // getGender must be non-null; it picks the default girl or boy profile icon. These
                // cards get a null listener, so they do not respond to clicks.
                cards.add(infoCard = new SmallInfoCard(menuFragment.getMenuActivity(), studentTransport.getGender().isFemale() ? R.drawable.profile_girl : R.drawable.profile_boy,
                        ParentRESTClient.getInstance().getChildImageUrl(studentTransport.getStudentId(), studentTransport.getLastModifiedTime()), studentTransport.getStudentName(),
                        studentTransport.getRegisteredClassFullName(), studentTransport, null));
            }
        } else {
            cards.add(new SmallInfoCard(menuFragment.getMenuActivity(),
                    R.drawable.help_64, "No Routes assigned yet !!", "Please check Network or contact School", null, null));
        }
        addAdapter(menuFragment, rootView, cards);
    }

}
