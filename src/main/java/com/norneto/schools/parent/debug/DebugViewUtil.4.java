package com.norneto.schools.parent.debug;

import android.view.View;
import com.norneto.schools.R;
import com.norneto.schools.common.modal.SimpleReport;
import com.norneto.schools.framework.recycler.simple.CustomCardArrayAdapter;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.cards.EventCard;
import com.norneto.schools.parent.menu.cards.NotificationCard;
import com.norneto.schools.parent.menu.cards.SingleButtonCard;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.cards.SmallInfoExtCard;
import com.norneto.schools.parent.menu.cards.ThoughtForDayCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.AssessmentMenuHandler;
import com.norneto.schools.parent.modal.Article;
import com.norneto.schools.parent.modal.Assessment;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.modal.ThoughtForTheDay;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentAppDownloadReportMenuHandler;
import com.norneto.schools.schooluser.menu.handlers.reports.ParentLoginFailureReportMenuHandler;
import com.norneto.schools.schooluser.modal.GenericUser;
import com.norneto.schools.schooluser.modal.NotificationTemplate;
import com.norneto.schools.schooluser.modal.SchoolStats;

import it.gmariotti.cardslib.library.internal.Card;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that turn lists of school data into cards for a MenuFragment's cards view. Most
 * show methods replace a null or empty list with a single help card that has no listeners, so the
 * view is never left blank.
 */
public class DebugViewUtil implements Constants {

	/**
	 * Builds one EventCard per event, each filterable through EventFilter. With no click listener
	 * given, a popup-opening listener is used; the long-click listener may stay null.
	 */
	public static void showSchoolEvents(MenuFragment fragment, View cardsView, List<SchoolEvent> events
			, SmallInfoCard.OnInfoCardClickListener cardClickListener
			, SmallInfoCard.OnInfoCardLongClickListener cardLongClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(events != null && events.size() > 0) {
			// One listener instance is shared by every card in this call.
			if(cardClickListener == null) cardClickListener = new SmallInfoCard.OpenPopupCardClickListener();
			for(final SchoolEvent event : events) {
				EventCard eventCard = new EventCard(
						fragment.getMenuActivity(), R.drawable.people
						, AppContext.formatDate(event.getEventDate()), null, event
						, cardClickListener, cardLongClickListener);
				eventCard.setCardFilter(new ViewUtil.EventFilter());
				cards.add(eventCard);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Events published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, "Event name, date, description");
	}

	/**
	 * Returns an HTML fragment. A null end date gives a single Date line, otherwise Start and End
	 * lines. The Class line appears only when the class name has text. Event fields are appended
	 * as they are, without escaping.
	 */
	protected static String schoolEvent2Html(final SchoolEvent event) {
		StringBuilder html = new StringBuilder();
		html.append("&nbsp;&nbsp;<b>Event</b> : ").append(event.getName()).append("<br/>");
		if(event.getEventEndDate() == null) {
			html.append("&nbsp;&nbsp;&nbsp;<b>Date</b> : ").append(CommonUtil.getLongDisplayDate(event.getEventDate()));
		} else {
			html.append("&nbsp;&nbsp;<b>Start</b> : ").append(CommonUtil.getLongDisplayDate(event.getEventDate())).append("<br/>");
			html.append("&nbsp;&nbsp;&nbsp;&nbsp;<b>End</b> : ").append(CommonUtil.getLongDisplayDate(event.getEventEndDate()));
		}
		if(StringUtil.hasText(event.getClassName())) {
			html.append("<br/>&nbsp;&nbsp;<b>Class</b> : ").append(event.getClassName());
		}
		return html.toString();
	}

	/**
	 * Uses the parent card layout, in which the subject is always the title. The extra and
	 * viewHolderListener arguments go to addAdapter unchanged.
	 */
	public static void showParentNotifications(MenuFragment fragment, View cardsView
			, List<NotificationMessage> notificationMessages, Object extra, CustomCardArrayAdapter.ViewHolderListener viewHolderListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(notificationMessages != null && notificationMessages.size() > 0) {
			cards.addAll(getParentNotificationCards(fragment, cardsView, notificationMessages));
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Notifications published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, extra, viewHolderListener);
	}

	/**
	 * The caller must pass a non-null list; elements are read without a null check. All cards
	 * share one popup click listener.
	 */
	public static List<SmallInfoCard> getParentNotificationCards(MenuFragment fragment, View cardsView, List<NotificationMessage> notificationMessages) {
		SmallInfoCard.OpenPopupCardClickListener cardClickListener = new SmallInfoCard.OpenPopupCardClickListener();
		final List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		for(final NotificationMessage message : notificationMessages) {
			SmallInfoCard card = null;
			// A message without an id or without an image extension gets the plain
			// SmallInfoExtCard. Only messages with both get a NotificationCard.
			if(!StringUtil.hasText(message.getId()) || !StringUtil.hasText(message.getImageExt())) {
				card = new SmallInfoExtCard(fragment.getMenuActivity()
						, NotificationCard.getResource(message)
						, message.getSubject()
						, message.getMessageHtml()
						, true, getPublishedDescription(message.getNotificationDate())
						, message, cardClickListener);
			} else {
				card = new NotificationCard(fragment.getMenuActivity()
						, NotificationCard.getResource(message)
						, message.getSubject()
						, message.getMessageHtml()
						, true, getPublishedDescription(message.getNotificationDate())
						, message, cardClickListener);
			}
			cards.add(card);
		}
		return cards;
	}

	/**
	 * Same card choice as the list builder, but uses the short constructors that take a leading
	 * count and the plain message text instead of its HTML.
	 */
	private static SmallInfoCard getNotificationDashboardCard(MenuFragment fragment, View cardsView, final NotificationMessage message) {
		SmallInfoCard card = null;
		if(!StringUtil.hasText(message.getId()) || !StringUtil.hasText(message.getImageExt())) {
			card = new SmallInfoExtCard(
					fragment.getMenuActivity()
					, 3
					, NotificationCard.getResource(message)
					, message.getSubject()
					, message.getMessage()
					, getPublishedDescription(message.getNotificationDate()));
		} else {
			card = new NotificationCard(
					fragment.getMenuActivity()
					, 3
					, NotificationCard.getResource(message)
					, message.getSubject()
					, message.getMessage()
					, getPublishedDescription(message.getNotificationDate())
					, message);
		}
		return card;
	}

	/**
	 * A null list gives an empty list, not a placeholder. Every thought must have a non-null
	 * schedule.
	 */
	public static List<SmallInfoCard> getThoughtForTheDayCards(MenuFragment fragment, View cardsView, List<ThoughtForTheDay> thoughtForTheDays
					, SmallInfoCard.OnInfoCardClickListener cardClickListener, SmallInfoCard.OnInfoCardLongClickListener cardLongClickListener) {
		List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		if(thoughtForTheDays == null) return cards;
		for(final ThoughtForTheDay thought : thoughtForTheDays) {
			SmallInfoCard card = null;
			// Here the id is tested for null rather than for text. A thought needs both an id and
			// an image extension to get a ThoughtForDayCard.
			if(thought.getId() == null || !StringUtil.hasText(thought.getImageExt())) {
				// Thoughts sent immediately show their published time; scheduled ones show the
				// time they are scheduled for.
				String description = (thought.getSchedule().sendNow() ? getPublishedDescription(thought.getPublishedOn()) : getScheduledAtDescription(thought.getScheduledAt()));
				card = new SmallInfoExtCard(fragment.getMenuActivity()
						, R.drawable.idea_96
						, "Thought for the Day"
						, thought.getThought()
						, true
						, description
						, thought, cardClickListener, cardLongClickListener);
			} else {
				card = new ThoughtForDayCard(fragment.getMenuActivity(), R.drawable.idea_96
						, "Thought for the Day", thought.getThought(), true
						, thought
						, cardClickListener, cardLongClickListener);
			}
			cards.add(card);
		}
		return cards;
	}

	/**
	 * Single-card variant of getThoughtForTheDayCards. It always uses the published time and
	 * ignores the schedule.
	 */
	private static SmallInfoCard getThoughtForTheDayCard(MenuFragment fragment, View cardsView, final ThoughtForTheDay thought) {
		SmallInfoCard card = null;
		if(thought.getId() == null || !StringUtil.hasText(thought.getImageExt())) {
			card = new SmallInfoExtCard(fragment.getMenuActivity(), 20
					, R.drawable.idea_96, "Thought for the Day", thought.getThought()
					, getPublishedDescription(thought.getPublishedOn()));
		} else {
			card = new ThoughtForDayCard(fragment.getMenuActivity()
					, 20
					, R.drawable.idea_96
					, "Thought for the Day"
					, thought.getThought()
					, thought);
		}
		return card;
	}

	/**
	 * Admin view of notifications. The body shows date and recipients ahead of the message, and
	 * the caller supplies both listeners.
	 */
	public static void showAdminNotifications(MenuFragment fragment, View cardsView, List<NotificationMessage> notificationMessages
													, Object extra, CustomCardArrayAdapter.ViewHolderListener viewHolderListener
													, SmallInfoCard.OnInfoCardClickListener clickListener
													, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(notificationMessages != null && notificationMessages.size() > 0) {
			cards.addAll(getAdminNotificationCards(fragment, cardsView, notificationMessages, clickListener, longClickListener));
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Notifications published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, extra, viewHolderListener);
	}

	/**
	 * A null or empty list gives an empty list. Each message must have a non-null schedule, but
	 * its notification type may be null.
	 */
	public static List<SmallInfoCard> getAdminNotificationCards(MenuFragment fragment, View cardsView, List<NotificationMessage> notificationMessages
			, SmallInfoCard.OnInfoCardClickListener clickListener
			, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
		final List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		if(notificationMessages != null && notificationMessages.size() > 0) {
			for(final NotificationMessage message : notificationMessages) {
				// A null notification type counts as not SMS.
				final boolean isSMS = (message.getNotificationType() != null && message.getNotificationType().isSMS());
				// The same sendNow test picks both the date shown in the body and the description
				// line, so the two always agree.
				Timestamp date = message.getSchedule().sendNow() ? message.getNotificationDate() : message.getScheduledAt();
				String description = (message.getSchedule().sendNow() ? getPublishedDescription(message.getNotificationDate()) : getScheduledAtDescription(message.getScheduledAt()));
				StringBuilder html = new StringBuilder();
				html.append("<font color=\"#C70039\">Date : </font>").append(AppContext.formatDate(date))
						.append("<br/><font color=\"#FF5733\">Recipients : </font>").append(message.getRecipients())
						.append("<br/><br/>").append(message.getMessageHtml());
				SmallInfoCard card = null;
				// Only the SmallInfoExtCard branch titles SMS messages as "SMS"; the
				// NotificationCard branch always uses the subject.
				if(!StringUtil.hasText(message.getId()) || !StringUtil.hasText(message.getImageExt())) {
					card = new SmallInfoExtCard(fragment.getMenuActivity()
							, NotificationCard.getResource(message)
							, isSMS ? "SMS" : message.getSubject()
							, html.toString()
							, true, description
							, message, clickListener, longClickListener);
				} else {
					card = new NotificationCard(fragment.getMenuActivity()
							, NotificationCard.getResource(message)
							, message.getSubject()
							, html.toString()
							, true, description
							, message, clickListener, longClickListener);
				}
				cards.add(card);
			}
		}
		return cards;
	}

	/**
	 * No ViewHolderListener is passed to addAdapter here, unlike the notification views.
	 */
	public static void showThoughtsForTheDay(MenuFragment fragment, View cardsView, List<ThoughtForTheDay> thoughtForTheDays, Object extra, SmallInfoCard.OnInfoCardClickListener clickListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(thoughtForTheDays != null && thoughtForTheDays.size() > 0) {
			cards.addAll(getThoughtForTheDayCards(fragment, cardsView, thoughtForTheDays, clickListener, longClickListener));
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Thoughts for the Day published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, extra, null);
	}

	/**
	 * Every template must have a non-null notification type. SMS templates get the message icon
	 * and all others the notifications icon.
	 */
	public static void showNotificationTemplates(MenuFragment fragment, View cardsView, List<NotificationTemplate> notificationTemplates, SmallInfoCard.OnInfoCardClickListener clickListener, SmallInfoCard.OnInfoCardLongClickListener longClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(notificationTemplates != null && notificationTemplates.size() > 0) {
			for(final NotificationTemplate notificationTemplate : notificationTemplates) {
				SmallInfoCard card = null;
				card = new SmallInfoCard(
						fragment.getMenuActivity()
						, notificationTemplate.getNotificationType().isSMS() ? R.drawable.message : R.drawable.notifications
						, notificationTemplate.getTemplateName()
						, notificationTemplate.getMessage()
						, true, notificationTemplate, clickListener, longClickListener);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Notifications Templates found !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards);
	}

	/**
	 * One AssessmentClickListener is shared by all assessment cards. Each card shows the
	 * assessment name with its term name below it.
	 */
	public static void showAssessments(MenuFragment fragment, View cardsView, List<Assessment> assessments) {
		final List<Card> cards = new ArrayList<Card>();
		if(assessments != null && assessments.size() > 0) {
			AssessmentMenuHandler.AssessmentClickListener cardClickListener = new AssessmentMenuHandler.AssessmentClickListener();
			for(final Assessment assessment : assessments) {
				Card card = new SmallInfoCard(fragment.getMenuActivity()
						, R.drawable.grade_96, assessment.getName(), assessment.getTermName()
						, assessment, cardClickListener);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Assessments published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards);
	}

	/**
	 * Each card shows the article's creation time and can be filtered through ArticleFilter.
	 */
	public static void showArticles(MenuFragment fragment, View cardsView, List<Article> articles, SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(articles != null && articles.size() > 0) {
			for(final Article article : articles) {
				SmallInfoCard card = new SmallInfoCard(fragment.getMenuActivity()
						, R.drawable.article
						, article.getName()
						, getPublishedDescription(article.getCreationTimestamp())
						, article, cardClickListener);
				card.setCardFilter(new ViewUtil.ArticleFilter());
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No Articles published yet !!"
					, "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, "Article name");
	}

	/**
	 * The reports list must be non-null. An empty list adds no cards, and there is no placeholder
	 * card in that case.
	 */
	public static void showReports(MenuFragment fragment, View cardsView, List<SimpleReport> reports, SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		for(final SimpleReport report : reports) {
			Card card = new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.combo_chart_96, report.getName(), report.getDescription()
					, report, cardClickListener);
			cards.add(card);
		}
		addAdapter(fragment, cardsView, cards);
	}

	/**
	 * Each card shows both parents' names and mobiles, plus install status in green or red, with a
	 * "Send Parent App" button. Every entry needs a non-null gender.
	 */
	public static void showAppDownloadReport(MenuFragment fragment, View cardsView,
												List<ParentAppDownloadReportMenuHandler.StudentAppDownload> studentAppDownloads,
												SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(studentAppDownloads != null && studentAppDownloads.size() > 0) {
			// One timestamp is taken for the whole list, so every child image URL built in this
			// call carries the same value.
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			for(final ParentAppDownloadReportMenuHandler.StudentAppDownload studentAppDownload : studentAppDownloads) {
				String color = studentAppDownload.isInstalled() ? "#31B404" : "#DF013A";
				StringBuilder description = new StringBuilder();
				// A missing or blank mobile number is shown as "N/A"; parent names are appended as
				// they are.
				description.append("<b>Father Name</b>: ").append(studentAppDownload.getFatherName())
						.append("<br/><b>Father Mobile</b>: ").append(StringUtil.hasText(studentAppDownload.getFatherMobile()) ? studentAppDownload.getFatherMobile() : "N/A")
						.append("<br/><br/><b>Mother Name</b>: ").append(studentAppDownload.getMotherName())
						.append("<br/><b>Mother Mobile</b>: ").append(StringUtil.hasText(studentAppDownload.getMotherMobile()) ? studentAppDownload.getMotherMobile() : "N/A")
						.append("<br/><br/><font color=\"").append(color).append("\"><b>App Installed</b>: ").append(studentAppDownload.isInstalled() ? "Yes" : "No").append("</font>");
				SingleButtonCard card = new SingleButtonCard(fragment.getMenuActivity()
						, studentAppDownload.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy
						, ParentRESTClient.getInstance().getChildImageUrl(studentAppDownload.getStudentId(), timestamp)
						, studentAppDownload.getStudentName(), description.toString()
						, true
						, studentAppDownload, "Send Parent App"
						, cardClickListener);
				card.setCardFilter(new ViewUtil.StudentAppDownloadFilter());
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64, "No Associated Children found !!", "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, "Parent/Student name, class, mobile");
	}

	/**
	 * Each card lists the parent's children, the mobile number, and the last successful and failed
	 * login times, with a "Reset Password" button. A null time is shown as "N/A".
	 */
	public static void showParentLoginFailureReport(MenuFragment fragment, View cardsView,
							 List<ParentLoginFailureReportMenuHandler.ParentLoginFailure> parentLoginFailures,
							 SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		final List<Card> cards = new ArrayList<Card>();
		if(parentLoginFailures != null && parentLoginFailures.size() > 0) {
			// One timestamp is shared by all parent image URLs built in this call.
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			for(final ParentLoginFailureReportMenuHandler.ParentLoginFailure parentLoginFailure : parentLoginFailures) {
				StringBuilder children = new StringBuilder();
				// The children list must be non-null. The separator is added only once the builder
				// already holds text, so the first child has no leading break.
				for(final ParentLoginFailureReportMenuHandler.ChildMini child : parentLoginFailure.getChildren()) {
					if(StringUtil.hasText(children.toString())) {
						children.append("<br/>");
					}
					children.append(child.getName()).append(" / ").append(child.getClassFullName());
				}
				StringBuilder description = new StringBuilder();
				description.append(children.toString())
						.append("<br/><br/><b>Parent Mobile</b>: ").append(StringUtil.hasText(parentLoginFailure.getParentMobile()) ? parentLoginFailure.getParentMobile() : "N/A")
						.append("<br/><font color=\"#31B404\"><b>Last Login</b>: &nbsp;&nbsp;&nbsp;").append(parentLoginFailure.getLastLoginTime() != null ? AppContext.formatInputTime(parentLoginFailure.getLastLoginTime()) : "N/A").append("</font>")
						.append("<br/><font color=\"#DF013A\"><b>Failed Login</b>: ").append(parentLoginFailure.getLastLoginFailureTime() != null ? AppContext.formatInputTime(parentLoginFailure.getLastLoginFailureTime()) : "N/A").append("</font>");
				SingleButtonCard card = new SingleButtonCard(fragment.getMenuActivity()
						, parentLoginFailure.getGender().isFemale() ? R.drawable.teacher_female : R.drawable.teacher_male
						, ParentRESTClient.getInstance().getParentImageUrl(parentLoginFailure.getParentId(), timestamp)
						, parentLoginFailure.getParentName(), description.toString()
						, true
						, parentLoginFailure, "Reset Password"
						, cardClickListener);
				card.setCardFilter(new ViewUtil.ParentLoginFailureFilter());
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(fragment.getMenuActivity()
					, R.drawable.help_64
					, "No recent Parent login failures", "Please check Network or contact School"
					, null, null));
		}
		addAdapter(fragment, cardsView, cards, "Parent/Student name, class, mobile");
	}

	/**
	 * School-user dashboard. The homework, notification and thought lists are passed as null, and
	 * the admin flag comes from the user, which must therefore be non-null.
	 */
	public static void showDashboard(MenuFragment fragment, View dashboardPane, GenericUser user, List<SchoolEvent> upcomingEvents, List<SchoolEvent> recentEvents, SchoolStats schoolStats) {
		showDashboard(fragment, dashboardPane, null, null, null, upcomingEvents, recentEvents, user.hasSchoolAdminRole(), schoolStats);
	}

	/**
	 * Parent dashboard. The admin flag is always false and no school stats are passed.
	 */
	public static void showDashboard(MenuFragment fragment, View dashboardPane, List<StudentWork> childrenHomeworks, List<NotificationMessage> recentNotifications, List<ThoughtForTheDay> thoughtsForTheDay, List<SchoolEvent> upcomingEvents, List<SchoolEvent> recentEvents) {
		showDashboard(fragment, dashboardPane, childrenHomeworks, recentNotifications, thoughtsForTheDay, upcomingEvents, recentEvents, false, null);
	}
}
