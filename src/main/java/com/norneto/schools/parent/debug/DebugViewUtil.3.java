package com.norneto.schools.parent.debug;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.norneto.schools.R;
import com.norneto.schools.common.modal.HelpQuestion;
import com.norneto.schools.common.modal.HelpQuestionsResponse;
import com.norneto.schools.framework.recycler.simple.CustomCardArrayAdapter;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.messenger.model.ChatRoom;
import com.norneto.schools.messenger.model.ChatRoomStates;
import com.norneto.schools.messenger.model.ChatRoomUser;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.cards.ButtonCard;
import com.norneto.schools.parent.menu.cards.EventCard;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.cards.SmallInfoExtCard;
import com.norneto.schools.parent.menu.cards.SurveyCard;
import com.norneto.schools.parent.menu.cards.SurveyStatsCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.StudentFeeStructuresMenuHandler;
import com.norneto.schools.parent.menu.handlers.SurveyDetailsMenuHandler;
import com.norneto.schools.parent.menu.handlers.SurveysMenuHandler;
import com.norneto.schools.parent.modal.ChildMinimal;
import com.norneto.schools.parent.modal.ChildTransport;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.SchoolFeeStructure;
import com.norneto.schools.parent.modal.SchoolProfile;
import com.norneto.schools.parent.modal.Suggestion;
import com.norneto.schools.parent.modal.Survey;
import com.norneto.schools.parent.modal.SurveyDetailsResponse;
import com.norneto.schools.parent.modal.SurveyQuestion;
import com.norneto.schools.parent.modal.SurveyResultHolder;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.client.SchoolUserRESTClient;

import it.gmariotti.cardslib.library.internal.Card;
import java.util.ArrayList;
import java.util.List;

public class DebugViewUtil implements Constants {

	private static Bitmap DEFAULT_CHAT_IMAGE;

	public static void showRouteStudentCards(MenuFragment parent, View view, List<ChildTransport> children, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {
		// This overload builds the compact cards, with showRouteDetails set to false.
		showRouteStudentCards(parent, view, children, onInfoCardClickListener, onInfoCardLongClickListener, false);
	}
	
	public static void showRouteStudentCards(MenuFragment parent, View view, List<ChildTransport> children, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener, boolean showRouteDetails) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (children != null && children.size() > 0) {
			for (ChildTransport child : children) {
				StringBuilder desc = new StringBuilder();
				 
				if(showRouteDetails) {
					desc.append("<b> Pickup Time</b> : "+child.getPickupTime()+"<br/>")
					.append("<b> Drop Time</b> : "+child.getDropTime()); 
					desc.append("<br/><br/><b>Father Name</b> : " + child.getFatherName())
					.append("<br/><b>Father Mobile</b> : "+ (CommonUtil.isValidMobile(child.getFatherMobile()) ? 
								"<a href=\"tel:"+child.getFatherMobile()+"\">"+child.getFatherMobile()+"</a>" : child.getFatherMobile())  ); 
					 
					desc.append("<br/><br/><b>Mother Name</b> : " + child.getMotherName())
					.append("<br/><b>Mother Mobile</b> : "+ (CommonUtil.isValidMobile(child.getMotherMobile()) ? 
								"<a href=\"tel:"+child.getMotherMobile()+"\">"+child.getMotherMobile()+"</a>" : child.getMotherMobile())  ); 
					 
					// The on-leave line needs both the flag and a leave date. The same condition
					// selects the error header background; otherwise -1 is passed.
					final boolean displayOnLeave = child.isOnLeave() && child.getLeaveDate()!=null;
					if(displayOnLeave)
						desc.append("<br/><br/><font color=\"#C70039\"><b>On Leave</b> : "+ AppContext.formatDate(child.getLeaveDate()) );
					
			        // In detail mode the click and long-click listeners given to this method are
			        // not used, because the card gets null for both.
			        SmallInfoCard routeCard = new SmallInfoCard(parent.getMenuActivity(), R.layout.card_small_content_mobile, child.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy, ParentRESTClient.getInstance().getChildImageUrl(child), child.getName(),  
							displayOnLeave? R.drawable.card_error_header_background : -1, child.getPointName(), desc.toString(), Boolean.TRUE, child, null, null);
			        // Each card gets its own ChildTransportFilter instance.
			        routeCard.setCardFilter(new ViewUtil.ChildTransportFilter());
					cards.add(routeCard);
				} 
				else  {
					desc.append("<b> Point Name</b> : "+child.getPointName()+"<br/>")
					.append("<b> Pickup Time</b> : "+child.getPickupTime()+"<br/>")
					.append("<b> Drop Time</b> : "+child.getDropTime());
					SmallInfoCard routeCard = new SmallInfoCard(parent.getMenuActivity(), child.getGender().isFemale() ? R.drawable.student_girl : R.drawable.student_boy, ParentRESTClient.getInstance().getChildImageUrl(child), child.getName(),  
							desc.toString(), Boolean.TRUE, child, onInfoCardClickListener, onInfoCardLongClickListener);
					routeCard.setCardFilter(new ViewUtil.ChildTransportFilter());
					cards.add(routeCard);
				}
			}
		} else {
			// A null or empty list still produces one placeholder card, so the adapter is never
			// given an empty list.
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Routes assigned yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards, "Student name, class, pickup point");
	}

	
	public static void showStudentFeeStructuresCards(MenuFragment parent, View view, List<SchoolFeeStructure> structures) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (structures != null && structures.size() > 0) {
			// One listener instance is shared by all fee structure cards.
			StudentFeeStructuresMenuHandler.SchoolFeeStructureClickListener feeStructureClickListener=new StudentFeeStructuresMenuHandler.SchoolFeeStructureClickListener();
			for (SchoolFeeStructure structure : structures) {
				SmallInfoCard card = new SmallInfoCard(parent.getMenuActivity(), R.drawable.user_group2, structure.getClassFullName(), "Class Fee Structure", structure, feeStructureClickListener);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Fee Structures published yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards);
	}
	
	 
	public static void showChatRooms(MenuFragment parent, View view, List<ChatRoom> chatRooms, final Object parentObject, CustomCardArrayAdapter.ViewHolderListener viewHolderListener, SmallInfoCard.OnInfoCardClickListener onCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onLongCardClickListener) {
		List<Card> cards = new ArrayList<Card>(); 
		if (chatRooms != null && chatRooms.size() > 0) {
			cards.addAll( getChatRoomCards(parent, view, chatRooms, onCardClickListener, onLongCardClickListener) );
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Chat Rooms created yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards, parentObject, viewHolderListener);
	}	
	
	
	public static List<SmallInfoCard> getChatRoomCards(MenuFragment parent, View view, List<ChatRoom> chatRooms, SmallInfoCard.OnInfoCardClickListener onCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onLongCardClickListener) {
		ArrayList<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		// A null or empty list yields an empty list with no placeholder card; showChatRooms adds
		// the placeholder itself.
		if (chatRooms != null && chatRooms.size() > 0) {
			for (final ChatRoom room : chatRooms) {
				SmallInfoCard smallInfoCard=new SmallInfoCard(parent.getMenuActivity(), R.layout.card_small_chat_room, -1, -1, "", "", Boolean.FALSE, room, onCardClickListener, onLongCardClickListener) {
					public void setupInnerViewElements(ViewGroup viewGroup, View view) {
						// The cast depends on the room having been passed as this card's context
						// in the constructor; the empty title and description given there are
						// filled in here.
						ChatRoom chatRoom=(ChatRoom)this.getCardContext();
						ViewUtil.setTextView(viewGroup, R.id.list_title, chatRoom.deriveChatRoomName());
						ViewUtil.setTextView(viewGroup, R.id.list_description1, chatRoom.getTrimmedSubject() );
						String recentMessageSnippet=ChatRoomStates.getTrimmedRecentMessage(chatRoom);
						// A snippet containing "<i>" is rendered as HTML; any other snippet is set
						// as plain text, so its characters appear literally.
						if(recentMessageSnippet.contains("<i>"))
							ViewUtil.setHtmlView(viewGroup, R.id.list_description2, recentMessageSnippet);
						else 
							ViewUtil.setTextView(viewGroup, R.id.list_description2, recentMessageSnippet);
						
						// A count of zero or less hides the whole badge panel instead of showing
						// "0".
						int unreadMessageCount=ChatRoomStates.getUnreadMessageCount(chatRoom.getId());
						if(unreadMessageCount>0) 
							ViewUtil.setTextView(viewGroup,R.id.unreadMsgCount, String.valueOf(unreadMessageCount));
						else
							ViewUtil.hideView(viewGroup, R.id.unreadMsgCountPanel);
						// Decoded once, on the first chat card bound, and then shared by every
						// chat room card through this static field.
						if(DEFAULT_CHAT_IMAGE==null) 
							DEFAULT_CHAT_IMAGE=BitmapFactory.decodeResource(parent.getResources(),R.drawable.chat_96);
						 	
						ImageView iv=(ImageView)viewGroup.findViewById(R.id.list_imageview);
						// The default icon is set before any partner image is requested, so rooms
						// with no private chat partner still show the chat icon.
						iv.setImageBitmap(DEFAULT_CHAT_IMAGE);
						ChatRoomUser chatPartner=chatRoom.getPrivateChatPartner();
						if(chatPartner!=null) {
							ImageUtil.loadImage(iv, SchoolUserRESTClient.getInstance().getSchoolUserImageUrl(chatPartner) );
						}
					}
				};
				cards.add(smallInfoCard);
			}
		} 
		return cards;
	}
	
	public static void showSuggestionsCards(MenuFragment parent, View view, List<Suggestion> suggestions) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (suggestions != null && suggestions.size() > 0) {
			for (final Suggestion suggestion : suggestions) {
				SmallInfoCard card = new SmallInfoCard(parent.getMenuActivity(),R.drawable.box,AppContext.formatDate(suggestion.getTimestamp()),  
						suggestion.getMessage(), null, null);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Suggestions submitted yet !!","You haven't submitted any Suggestions so far", null,null));
		}
		addAdapter(parent, view, cards);
	}
	
	public static void showParentSurveyCards(MenuFragment parent, View view, List<Survey> surveys) {
		// Parent and admin survey lists differ only in which SurveyClickListener class handles the
		// taps.
		showSurveyCards(parent, view, surveys, new SurveysMenuHandler.SurveyClickListener());
	}
	
	public static void showAdminSurveyCards(MenuFragment parent, View view, List<Survey> surveys) {
		showSurveyCards(parent, view, surveys, new com.norneto.schools.schooluser.menu.handlers.SurveysMenuHandler.SurveyClickListener());
	}
	
	private static void showSurveyCards(MenuFragment parent, View view, List<Survey> surveys, SmallInfoCard.OnInfoCardClickListener cardClickListener) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (surveys != null && surveys.size() > 0) {
			for (final Survey survey : surveys) {
				SmallInfoExtCard card = new SmallInfoExtCard(parent.getMenuActivity(), R.drawable.survey_96, survey.getName(),
						 survey.getDescription(), getPublishedDescription(survey.getCreationTimestamp()), survey, cardClickListener);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Surveys published yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards);
	}
	
	public static void showSurveyDetailsCards(MenuFragment parent, View view, Long surveyId, Long ownerId, SurveyDetailsResponse surveyDetailsResponse) {
		ArrayList<Card> cards = new ArrayList<Card>();
		// Only the question list is checked for null or empty; the response object itself must not
		// be null.
		if (surveyDetailsResponse.getSurveyQuestions() != null && surveyDetailsResponse.getSurveyQuestions().size() > 0) {
			// One result holder is shared by every question card and the submit listener, so
			// answers entered on the cards are the ones submitted.
			SurveyResultHolder surveyResultHolder = new SurveyResultHolder(surveyDetailsResponse);
			SurveyDetailsMenuHandler.SubmitSurveyListener submitSurveyListener = new SurveyDetailsMenuHandler.SubmitSurveyListener(parent, view, surveyId, ownerId, surveyResultHolder);
			int surveyCardNo = 0;
			for (final SurveyQuestion surveyQuestion : surveyDetailsResponse.getSurveyQuestions()) {
				// The pre-increment numbers the questions from 1.
				SurveyCard card = new SurveyCard(parent.getMenuActivity(), ++surveyCardNo, surveyQuestion, surveyDetailsResponse.getParentSurvey(surveyQuestion), surveyResultHolder);
				cards.add(card);
			}
			// The submit button is added last and only when there is at least one question.
			ButtonCard buttonCard=new ButtonCard(parent.getMenuActivity(),"Click the below button after providing your input.", "Submit Survey", submitSurveyListener);
			cards.add(buttonCard);
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(),R.drawable.help_64, "No Survey Questions found for this Survey !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards);
	}
	
	public static void showSurveyStatsCards(MenuFragment parent, View view, Long selectedChildId, SurveyDetailsResponse surveyDetailsResponse) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (surveyDetailsResponse.getSurveyQuestions() != null && surveyDetailsResponse.getSurveyQuestions().size() > 0) {
			// Stats are initialised once before any stats card is built, and every card receives
			// the whole response.
			surveyDetailsResponse.initStats();
			int surveyCardNo = 0;
			for (final SurveyQuestion surveyQuestion : surveyDetailsResponse.getSurveyQuestions()) {
				SurveyStatsCard card = new SurveyStatsCard(parent.getMenuActivity(), ++surveyCardNo, surveyQuestion, surveyDetailsResponse, parent);
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Survey Questions found for this Survey !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards);
	}

	
	public static void showAdminSuggestionsCards(MenuFragment parent, View view, List<Suggestion> suggestions, Object context) {
		List<Card> cards = new ArrayList<Card>();
		if (suggestions != null && suggestions.size() > 0) {
			cards.addAll(getSuggestionsCards(parent, view, suggestions));
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Suggestions submitted yet !!","Please check Network or contact School", null, null));
		}
		// The context goes to the adapter with no view holder listener, and the suggestion cards
		// carry no click listeners.
		addAdapter(parent, view, cards, context, null);
	}	
	
	public static List<SmallInfoCard> getSuggestionsCards(MenuFragment parent, View view, List<Suggestion> suggestions) {
		// A null or empty list returns an empty list with no placeholder.
		List<SmallInfoCard> cards = new ArrayList<SmallInfoCard>();
		if (suggestions != null && suggestions.size() > 0) {
			for (final Suggestion suggestion : suggestions) {
				StringBuilder desc=new StringBuilder(); 
				desc.append("<b>Parent</b> : ").append(suggestion.getParentName()).append("<br/>");
				// More than one child gives numbered lines such as "Child 1" and "Child 2".
				// Exactly one child gives a single unnumbered line. No children gives no child
				// line. getChildren() must not return null.
				if(suggestion.getChildren().size()>1) {
					int childNumber=0;
					for(ChildMinimal child: suggestion.getChildren())
						desc.append("<b>Child " + (++childNumber) + "</b> : " + child.getChildName()).append("<br/>");
				}
				else if(suggestion.getChildren().size()==1) 
					desc.append("<b>Child</b> : " + suggestion.getChildren().get(0).getChildName()).append("<br/>"); 
				// A blank line separates the parent and child header from the message.
				desc.append("<br/>").append(suggestion.getMessage());
				SmallInfoCard suggestionCard=new SmallInfoCard(parent.getMenuActivity(),-1,R.drawable.box,AppContext.formatDate(suggestion.getTimestamp()), desc.toString(),Boolean.TRUE);
				cards.add(suggestionCard);
			}
		}
		return cards;
	}	
	
	
	
	public static void showHelp(MenuFragment parent, View view, HelpQuestionsResponse helpQuestionsResponse) {
		// A null response leaves the layout as it is.
		if(helpQuestionsResponse!=null) {
			LinearLayout helpLayout=(LinearLayout)view.findViewById(R.id.helpLayout);
			// Views from an earlier call are removed so that repeated loads do not stack duplicate
			// questions.
			if(helpLayout.getChildCount()>0) helpLayout.removeAllViews();
			int index=0;
			for(HelpQuestion question: helpQuestionsResponse.getQuestions()) {
				// Each question after the first gets a leading break to separate it from the
				// previous answer.
				helpLayout.addView(ViewUtil.newTextView(parent.getMenuActivity(), 16, true, 8, (index==0? "" : "<br/>") + question.getQuestion()));
				helpLayout.addView(ViewUtil.newTextView(parent.getMenuActivity(), 16, false, 8, question.getAnswer()));
				index++;
			}
		}
	}
	
	public static void showContactUs(MenuFragment parent, View view, School school, SchoolProfile schoolProfile) {
		 LinearLayout contactLayout=(LinearLayout)view.findViewById(R.id.contactLayout);
		 // Views from an earlier call are removed so that calling this again does not add a second
		 // copy.
		 if(contactLayout.getChildCount()>0) contactLayout.removeAllViews();
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, true, 8, school.getName()));
		 if(StringUtil.hasText(schoolProfile.getBranch()))
			 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getBranch() + (schoolProfile.getBranch().toLowerCase().contains("branch") ? "" : " Branch" ) ));  
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getAddress1()+","));
		 if(StringUtil.hasText(schoolProfile.getAddress2()))
			 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getAddress2()+","));
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getTown()+","));
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, schoolProfile.getState() + " - " + schoolProfile.getPostcode() ));
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, "Email : "+schoolProfile.getContactEmail()));
		 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, "Phone : "+schoolProfile.getContactPhone()));
		 if(StringUtil.hasText(schoolProfile.getWebsiteLink()))
			 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, "Website : "+schoolProfile.getWebsiteLink()));
		 if(StringUtil.hasText(schoolProfile.getFacebookPage()))
			 contactLayout.addView(ViewUtil.newCenteredTextView(parent.getMenuActivity(), 16, false, 8, "Facebook : "+schoolProfile.getFacebookPage()));
		 
		 WebView webview=(WebView)view.findViewById(R.id.webview);
		 // The map is shown only when both coordinates are strictly positive; a zero or negative
		 // value for either one hides the WebView.
		 if(schoolProfile.getLatitude()>0 && schoolProfile.getLongitude()>0) {
			 // JavaScript is enabled only in the branch that loads the map.
			 webview.getSettings().setJavaScriptEnabled(true);
			 // embed a Google Maps iframe centered on the school's coordinates
			 String gmapUrl="https://maps.google.com/maps?q="+schoolProfile.getLatitude()+","+ schoolProfile.getLongitude() +"&hl=en;z=14&amp;output=embed";
			 String urlscript="<html><body style=\"margin:0;padding:0;\"><iframe frameborder=\"0\" scrolling=\"no\" marginheight=\"0\" marginwidth=\"0\" src=\""+gmapUrl+"\"></iframe></body></html>";
			 webview.loadData(urlscript, "text/html", "UTF-8");
		 }
		 else webview.setVisibility(View.GONE);
	}
	
	public static void showParentHolidays(MenuFragment parent, View view, List<SchoolEvent> schoolHolidays) {
		// Parent holidays pass no listeners, so they get the popup default and no long-click.
		showHolidays(parent, view, schoolHolidays, null, null);
	}
		
	public static void showHolidays(MenuFragment parent, View view, List<SchoolEvent> schoolHolidays, SmallInfoCard.OnInfoCardClickListener onInfoCardClickListener, SmallInfoCard.OnInfoCardLongClickListener onInfoCardLongClickListener) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (schoolHolidays != null && schoolHolidays.size() > 0) { 
			// When no click listener is given, a non-empty list falls back to a listener that
			// opens a popup. The placeholder card never gets one.
			if(onInfoCardClickListener==null) onInfoCardClickListener=new SmallInfoCard.OpenPopupCardClickListener();
			for (final SchoolEvent schoolEvent : schoolHolidays) {
				EventCard card = new EventCard(parent.getMenuActivity(), R.drawable.holiday3, AppContext.formatDate(schoolEvent.getEventDate()), null, schoolEvent, onInfoCardClickListener, onInfoCardLongClickListener);
				card.setCardFilter(new ViewUtil.EventFilter());
				cards.add(card);
			}
		} else {
			cards.add(new SmallInfoCard(parent.getMenuActivity(), R.drawable.help_64, "No Holidays published yet !!","Please check Network or contact School", null, null));
		}
		addAdapter(parent, view, cards, "Holiday name, date, description");
	}
	
	protected static String schoolHoliday2Html(SchoolEvent schoolHoliday) {
		StringBuilder desc=new StringBuilder();
		desc.append("<b>Holiday</b> : ").append(schoolHoliday.getName());
		desc.append("<br/>");
		// With no end date the holiday shows a single date; otherwise it shows separate start and
		// end lines. Differing runs of &nbsp; indent each label.
		if(schoolHoliday.getEventEndDate()==null)
			desc.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append("<b>Date</b> : ").append(CommonUtil.getLongDisplayDate(schoolHoliday.getEventDate()));
		else {
			desc.append("&nbsp;&nbsp;&nbsp;&nbsp;").append("<b>Start</b> : ").append(CommonUtil.getLongDisplayDate(schoolHoliday.getEventDate()));
			desc.append("<br/>");
			desc.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append("<b>End</b> : ").append(CommonUtil.getLongDisplayDate(schoolHoliday.getEventEndDate()));
		}
		
		// The class line is added only when a class name has text.
		if(StringUtil.hasText(schoolHoliday.getClassName()) )
			desc.append("<br/>").append("&nbsp;&nbsp;&nbsp;").append("<b>Class</b> : ").append(schoolHoliday.getClassName());
		return desc.toString();
	}
	
	public static void showParentSchoolEvents(MenuFragment parent, View view, List<SchoolEvent> schoolEvents) {
		showSchoolEvents(parent, view, schoolEvents , null, null);
	}
	
}
