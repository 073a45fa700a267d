package com.norneto.schools.parent.debug;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norneto.schools.R;
import com.norneto.schools.framework.customlist.EndlessScrollListener;
import com.norneto.schools.framework.grid.AutoFitGridLayoutManager;
import com.norneto.schools.framework.grid.GridMenuItem;
import com.norneto.schools.framework.modal.AppUpdate;
import com.norneto.schools.framework.recycler.simple.CustomCardArrayAdapter;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.logging.LogExceptionHandler;
import com.norneto.schools.parent.menu.MenuBuilder;
import com.norneto.schools.parent.menu.cards.AppUpdateCard;
import com.norneto.schools.parent.menu.cards.EventCard;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.cards.SmallInfoExtCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.NotificationMessage;
import com.norneto.schools.parent.modal.School;
import com.norneto.schools.parent.modal.SchoolEvent;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.modal.ThoughtForTheDay;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.modal.SchoolStats;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.recyclerview.view.CardRecyclerView;
import it.gmariotti.cardslib.library.view.CardListView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that build the card lists for the home dashboard and the fee screen and hand them
 * to the home list. Implementing Constants lets PERCENTAGE_FORMAT be used unqualified.
 */
public class DebugViewUtil implements Constants
{
	protected static void addParentGridMenus(MenuFragment menuFragment, ArrayList<Card> cards) 
	{
		// Both lists are fetched once here and captured by the cards, which draw one grid each in
		// a non-scrolling layout.
		final List<GridMenuItem> menuItems = MenuBuilder.getParentGridMenuItems();
		final List<GridMenuItem> menuItems2 = MenuBuilder.getParentGridMenuItems2();
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					AutoFitGridLayoutManager.setupGridMenus(parent, menuItems);
				}
			});

		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				AutoFitGridLayoutManager.setupGridMenus(parent, menuItems2);
			}
		});
	}
	
	protected static void addGridMenus(MenuFragment menuFragment, ArrayList<Card> cards,
								SchoolStats schoolStats, boolean showStats) 
	{
		// This is the same two-card menu layout as the parent menus, but with the school-user
		// items.
		final List<GridMenuItem> menuItems = com.norneto.schools.schooluser.menu.MenuBuilder.getSchoolUserGridMenuItems();
		final List<GridMenuItem> menuItems2 = com.norneto.schools.schooluser.menu.MenuBuilder.getSchoolUserGridMenuItems2();
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					AutoFitGridLayoutManager.setupGridMenus(parent, menuItems);
				}
			});

		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				AutoFitGridLayoutManager.setupGridMenus(parent, menuItems2);
			}
		});
		
		// The stats card needs both the flag and the stats. If either is missing, only the two
		// menu cards and the version card are added.
		if (showStats && schoolStats != null)
		{
			final School school = AppContext.getSchool();
			// The title is built once, when the card is created. The school year suffix is left
			// off when the year has no text.
			String title = "School Snapshot"+
				(StringUtil.hasText(AppContext.getSchool().getSchoolYear()) ? " ("+AppContext.getSchool().getSchoolYear()+")" : "");
			
			cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "",
					true, null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					List<GridMenuItem> statsItems = new ArrayList<GridMenuItem>();
					statsItems.add(new GridMenuItem("Students",
										String.valueOf(schoolStats.getTotalStudents())));
					statsItems.add(new GridMenuItem("Parents",
										String.valueOf(schoolStats.getTotalParents())));
					statsItems.add(new GridMenuItem("Teachers",
										String.valueOf(schoolStats.getTotalTeachers())));
					statsItems.add(new GridMenuItem("Classes",
										String.valueOf(schoolStats.getTotalClasses())));
					// The staff count is listed only for schools that show staff, so the stats
					// grid holds seven or eight items.
					if (school.isShowStaff()) {
						statsItems.add(new GridMenuItem("Staff",
											String.valueOf(schoolStats.getTotalStaffs())));
					}
					statsItems.add(new GridMenuItem("Enquiries",
										String.valueOf(schoolStats.getTotalEnquiries())));
					statsItems.add(new GridMenuItem("Subjects",
										String.valueOf(schoolStats.getTotalSubjects())));
					statsItems.add(new GridMenuItem("Departments",
							String.valueOf(schoolStats.getTotalDepartments())));

					AutoFitGridLayoutManager.setupGridMenus(parent, R.layout.recycler_view_item2, title, statsItems, null);
				}
			});
		}
		
		// Tapping the version card opens the store listing. This card closes the school-user menu
		// block, after the stats card.
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_version, new SmallInfoCard.OnInfoCardClickListener() {
				@Override
				public void onClick(Card card, View view, Object cardData)
				{
					AppContext.gotoPlayStore();
				}
			}) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				ViewUtil.setTextView(parent, R.id.app_title, "School Unique");
				ViewUtil.setTextView(parent, R.id.version, LogExceptionHandler.getAppVersion());
				ViewUtil.setTextView(parent, R.id.copyright, LogExceptionHandler.getCopyright());
			}
		});
	}
	
	protected static void addTransportGridMenus(MenuFragment menuFragment, ArrayList<Card> cards, SchoolStats schoolStats) 
	{
		// This is the same two-card layout with the transport menu items. No stats or version card
		// follows.
		final List<GridMenuItem> menuItems = com.norneto.schools.transport.menu.MenuBuilder.getSchoolUserGridMenuItems();
		final List<GridMenuItem> menuItems2 = com.norneto.schools.transport.menu.MenuBuilder.getSchoolUserGridMenuItems2();
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					AutoFitGridLayoutManager.setupGridMenus(parent, menuItems);
				}
			});

		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				AutoFitGridLayoutManager.setupGridMenus(parent, menuItems2);
			}
		});
	}
	
	/**
	 * Shows the fee menu grid above a pie chart and a table of received, due and total amounts,
	 * replacing the home list's cards.
	 */
	public static void showFeeManagementMenu(MenuFragment menuFragment, final View view, final float paymentAmount,
			final float paymentDues)
	{
		ArrayList<Card> cards = new ArrayList<Card>();
		final List<GridMenuItem> menuItems = com.norneto.schools.schooluser.menu.MenuBuilder.getFeeGridMenuItems();
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_noscroll, -1, -1, "", "", true,
				null, null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					AutoFitGridLayoutManager.setupGridMenus(parent, menuItems);
				}
			});

		// Pie chart for Fee Stats
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_small_pie_chart, -1, -1, "", "", true,
				null, null, null) {
			@Override
			public void setupInnerViewElements(ViewGroup parent, View view)
			{
				ViewUtil.setTextView(parent, R.id.pageTitle,
						"Fee Stats (" + AppContext.getSchool().getSchoolYear() + ")");
				
				int textColor = ColorTemplate.rgb("#000080");
				PieChart pieChart = (PieChart) parent.findViewById(R.id.pieChart);
				
				List<Entry> pieEntries = new ArrayList<Entry>();
				// The x-index of each entry must match the position of its label in values and its
				// colour in setColors: 0 is received and 1 is due.
				pieEntries.add(new Entry(paymentAmount, 0));
				pieEntries.add(new Entry(paymentDues, 1));
				
				PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
				pieDataSet.setValueTextSize(14);
				pieDataSet.setValueTextColor(textColor);
				
				pieDataSet.setSliceSpace(5f);
				pieDataSet.setSelectionShift(10f);
				
				pieDataSet.setValueFormatter(PERCENTAGE_FORMAT);
				
				List<String> values = Arrays.asList("Payments Received", "Payments Due");
				pieDataSet.setColors(Arrays.asList(ColorTemplate.rgb("#26c6da"), ColorTemplate.rgb("#f28723")));
				
				PieData pieData = new PieData(values, pieDataSet);
				pieChart.setData(pieData);
				pieChart.setDescription("");
				pieChart.setTouchEnabled(true);
				pieChart.setRotationEnabled(true);
				pieChart.setDrawHoleEnabled(true);
				// Slices show shares of the total rather than raw amounts. For example, 750
				// received and 250 due show as 75% and 25%.
				pieChart.setUsePercentValues(true);
				
				pieChart.getLegend().setEnabled(true);
				pieChart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
				
				// Slices grow in along the Y axis over 1000 ms.
				pieChart.animateY(1000);
				
				// The received row takes the even colour and the due row the odd colour. The
				// header and footer share the header colour.
				int evenRowColor = R.color.table_primary_even_row;
				int oddRowColor = R.color.table_primary_odd_row;
				int headerColor = R.color.table_primary_header;
				
				int padding = ViewUtil.dpToPx(AppContext.getMenuActivity(), 3);
				
				TableLayout table = (TableLayout) parent.findViewById(R.id.statusTable);
				
				TableRow header = new TableRow(menuFragment.getMenuActivity());
				// Every row repeats the same padding, with the side padding four times the top and
				// bottom padding.
				header.setPadding(padding*4, padding, padding*4, padding);
				header.addView(DebugViewUtil.getCell(menuFragment, "Payment Details", true, 5, false, 28, 2));
				header.addView(DebugViewUtil.getCell(menuFragment, "Amount", true, 5, false, 28, 2));
				header.setBackgroundResource(headerColor);
				table.addView(header);
				
				TableRow feeReceivedRow = new TableRow(menuFragment.getMenuActivity());
				feeReceivedRow.setPadding(padding*4, padding, padding*4, padding);
				feeReceivedRow.setBackgroundResource(evenRowColor);
				feeReceivedRow.addView(DebugViewUtil.getCell(menuFragment, "Payments Received", false, 5, false, 28, 2));
				feeReceivedRow.addView(DebugViewUtil.getCell(menuFragment, CommonUtil.formatCurrency(paymentAmount), false, 5, false, 28, 2));
				table.addView(feeReceivedRow);
				
				TableRow feeDuesRow = new TableRow(menuFragment.getMenuActivity());
				feeDuesRow.setPadding(padding*4, padding, padding*4, padding);
				feeDuesRow.setBackgroundResource(oddRowColor);
				feeDuesRow.addView(DebugViewUtil.getCell(menuFragment, "Payments Due", false, 5, false, 28, 2));
				feeDuesRow.addView(DebugViewUtil.getCell(menuFragment, CommonUtil.formatCurrency(paymentDues), false, 5, false, 28, 2));
				table.addView(feeDuesRow);
				
				TableRow footer = new TableRow(menuFragment.getMenuActivity());
				footer.setPadding(padding*4, padding, padding*4, padding);
				footer.setBackgroundResource(headerColor);
				footer.addView(DebugViewUtil.getCell(menuFragment, "Total Amount", true, 5, false, 28, 2));
				// The total row is the plain sum of the two amounts, so 750 and 250 give 1000
				// before currency formatting.
				footer.addView(DebugViewUtil.getCell(menuFragment, CommonUtil.formatCurrency(paymentAmount + paymentDues), true, 5, false, 28, 2));
				table.addView(footer);
			}
		});
		
		addAdapter(menuFragment, view, cards);
	}
	
	/**
	 * Older layout that places menu items into one or two horizontal rows and shows stats as fixed
	 * text views.
	 */
	@Deprecated
	protected static void addHorizontalScrollMenus(MenuFragment menuFragment, ArrayList<Card> cards,
			SchoolStats schoolStats, boolean showStats) 
	{
		// The inflater is taken from the fragment once and reused for every item each time the
		// card is set up.
		final LayoutInflater inflater = menuFragment.getLayoutInflater();
		
		final List<GridMenuItem> menuItems = com.norneto.schools.schooluser.menu.MenuBuilder.getSchoolUserGridMenuItems();
		// Eight items is the threshold for a second row. Below it every item goes into the first
		// row and the second row is hidden.
		final boolean showTwoRows = menuItems.size() >= 8;
		
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu, -1, -1, "", "", true, null,
				null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					 LinearLayout row1 = (LinearLayout) parent.findViewById(R.id.grid_row_1);
					 LinearLayout row2 = (LinearLayout) parent.findViewById(R.id.grid_row_2);
					 if (!showTwoRows) {
						 row2.setVisibility(View.GONE);
					 }
					 for(int index = 0; index < menuItems.size(); index++)
					 {
						 final GridMenuItem menuItem = menuItems.get(index);

						 // The view is inflated without attaching so it can be added to either row
						 // below.
						 View menuView = inflater.inflate(R.layout.card_grid_menu_item, parent, false);
						 ViewUtil.setTextView(menuView, R.id.grid_item_label, menuItem.getLabel());
						 ViewUtil.setImageView(menuView, R.id.grid_item_icon, menuItem.getIcon());
						 
						 menuView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View clickedView)
							{
								// A positive menu id wins over a handler class. An item with
								// neither does nothing when tapped.
								if (menuItem.getMenuId() > 0) {
									AppContext.getDynamicMenu().reloadPage(menuItem.getMenuId());
								} else if (menuItem.getMenuHandlerClazz() != null) {
									AppContext.showPage(menuItem.getMenuHandlerClazz());
								}
							}
						 });

						 if (!showTwoRows) {
							 row1.addView(menuView);
						 } else {
							 // With eight or more items they alternate between rows, with even
							 // indices on top. For example, nine items split five above and four
							 // below.
							 if (index % 2 == 0) {
								 row1.addView(menuView);
			            	} else {
			            		row2.addView(menuView);
			            	}
						 }
					 }
				}
			});
		
		if (showStats && schoolStats != null)
		{
			final School school = AppContext.getSchool();
			cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_stats, -1, -1, "", "", true, null,
					null, null) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					ViewUtil.setTextView(parent, R.id.grid_student_count, String.valueOf(schoolStats.getTotalStudents()));
					ViewUtil.setTextView(parent, R.id.grid_parent_count, String.valueOf(schoolStats.getTotalParents()));
					ViewUtil.setTextView(parent, R.id.grid_teacher_count, String.valueOf(schoolStats.getTotalTeachers()));
					ViewUtil.setTextView(parent, R.id.grid_class_count, String.valueOf(schoolStats.getTotalClasses()));
					// This follows the same staff rule as the grid version, but here the count
					// view is hidden instead of left out.
					if (school.isShowStaff()) {
						ViewUtil.setTextView(parent, R.id.grid_staff_count, String.valueOf(schoolStats.getTotalStaffs()));
					} else {
						ViewUtil.hideView(parent, R.id.grid_staff_count);
					}
					ViewUtil.setTextView(parent, R.id.grid_enquiry_count, String.valueOf(schoolStats.getTotalEnquiries()));
					ViewUtil.setTextView(parent, R.id.grid_subject_count, String.valueOf(schoolStats.getTotalSubjects()));
					ViewUtil.setTextView(parent, R.id.grid_department_count, String.valueOf(schoolStats.getTotalDepartments()));
				}
			});
		}
	}
	
	public static void showDashboard(MenuFragment menuFragment, 
									final View view,
									List<StudentWork> studentWork,
									List<NotificationMessage> notificationMessages,
									List<ThoughtForTheDay> thoughtForTheDays,
									List<SchoolEvent> upcomingEvents,
									List<SchoolEvent> schoolEvents,
									boolean showStats,
									final SchoolStats schoolStats)
	{
		// Cards are shown in the order added: intro, update notice, student card, menus, thoughts,
		// notifications, student work, school events, upcoming events, then the version card.
		ArrayList<Card> cards = new ArrayList<Card>();
	
		String defaultMessage = "Welcome to " + AppContext.getSchool().getName();
		// An intro message without text falls back to "Welcome to" plus the school name.
		String message = StringUtil.hasText(AppContext.getSchool().getIntroMessage()) ?
				AppContext.getSchool().getIntroMessage() : defaultMessage;
		cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.drawable.school_intro_logo, AppContext.getSchoolLogoUrl(),
									AppContext.getSchool().getName(), message, true, null, new SmallInfoCard.OnInfoCardClickListener() {
			@Override
			public void onClick(Card card, View view, Object cardData)
			{
				AppContext.showPage(11);
			}
		}));
		
		AppUpdate appUpdate = AppContext.getAppUpdate();
		if (appUpdate != null && appUpdate.requiresUpdate())
		{
			// Without a last date the message carries no deadline. Otherwise the FINAL_DATE token
			// is replaced by the long display form of that date.
			final String updateMsg = (appUpdate.getLastDateForUpdate() == null ?
				"A new version of this app is available for download which is faster and more " +
				"reliable than ever. Click on the below button to go to the App Store and get the update." :
				("A new version of this app is available for download which is faster and more " +
				"reliable than ever. Click on the below button to go to the App Store and get the update before <b>FINAL_DATE</b>.").
				replace("FINAL_DATE", CommonUtil.getLongDisplayDate(appUpdate.getLastDateForUpdate())));
			cards.add(new AppUpdateCard(menuFragment.getMenuActivity(), updateMsg, "Update", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					menuFragment.updateThisApp();
				}
			}));
		}
		
		// The student card needs both a parent app and a selected child. Without a child the
		// dashboard goes straight to the menus.
		if (AppContext.getAppType().isParentApp() && AppContext.getSelectedChild() != null)
		{
			Child child = AppContext.getSelectedChild();
			cards.add(new SmallInfoExtCard(menuFragment.getMenuActivity(), AppContext.getSelectedChild().getGender().isFemale() ?
					R.drawable.student_girl : R.drawable.student_boy,
					ParentRESTClient.getInstance().getChildImageUrl(child),
					"Student Card", child.getName(), child.getRegisteredClassFullName(),
					"Logged in as " + AppContext.getParentProfile().getParent().getName(), child,
					new SmallInfoCard.OnInfoCardClickListener() {
				@Override
				public void onClick(Card card, View view, Object cardData)
				{
					AppContext.showPage(2);
				}
			}));
		}
		
		// The app types are checked in this order and only the first match adds menus. A type
		// matching none gets no grid menus.
		if (AppContext.getAppType().isParentApp())
		{
			addParentGridMenus(menuFragment, cards);
		}
		else if (AppContext.getAppType().isSchoolApp())
		{
			addGridMenus(menuFragment, cards, schoolStats, showStats);
		}
		else if (AppContext.getAppType().isTrasApp())
		{
			addTransportGridMenus(menuFragment, cards, schoolStats);
		}
	
		// At most two thoughts on the home page
		if (thoughtForTheDays != null) {
			for(int index = 0; index < 2 && index < thoughtForTheDays.size(); index++) {
				cards.add(getThoughtForTheDayCard(menuFragment, view, thoughtForTheDays.get(index)));
			}
		}
		
		// At most two notifications on the home page
		if (notificationMessages != null) {
			for(int index = 0; index < 2 && index < notificationMessages.size(); index++) {
				cards.add(getNotificationDashboardCard(menuFragment, view, notificationMessages.get(index)));
			}
		}

		// Builds up to six student work cards and shows the first two
		if (studentWork != null)
		{
			List<? extends Card> selectedWorks = getStudentWorkCards(menuFragment, view, studentWork, 6);
			// When fewer than two work cards are built, fewer are shown.
			for(int index = 0; index < Math.min(2, selectedWorks.size()); index++) {
				cards.add(selectedWorks.get(index));
			}
		}

		// A null event list skips its section. School events use the holiday image and upcoming
		// events the people image.
		if (schoolEvents != null)
		{
			List<SchoolEvent> selectedEvents = CommonUtil.getLatest(schoolEvents);
			for(int index = 0; index < selectedEvents.size(); index++)
			{
				SchoolEvent event = selectedEvents.get(index);
				cards.add(new EventCard(menuFragment.getMenuActivity(), R.drawable.holiday3, AppContext.formatDate(event.getEventDate()),
										null, event, null, null));
			}
		}
		
		if (upcomingEvents != null)
		{
			List<SchoolEvent> selectedEvents = CommonUtil.getLatest(upcomingEvents);
			for(int index = 0; index < selectedEvents.size(); index++)
			{
				SchoolEvent event = selectedEvents.get(index);
				cards.add(new EventCard(menuFragment.getMenuActivity(), R.drawable.people, AppContext.formatDate(event.getEventDate()),
										null, event, null, null));
			}
		}
		// Only the parent app gets the version card here. The school app already gets one from
		// addGridMenus, after its stats card, and the transport app gets none.
		if (AppContext.getAppType().isParentApp()) {
			cards.add(new SmallInfoCard(menuFragment.getMenuActivity(), R.layout.card_grid_menu_version, new SmallInfoCard.OnInfoCardClickListener() {
				@Override
				public void onClick(Card card, View view, Object cardData)
				{
					AppContext.gotoPlayStore();
				}
			}) {
				@Override
				public void setupInnerViewElements(ViewGroup parent, View view)
				{
					ViewUtil.setTextView(parent, R.id.app_title, "School Unique");
					ViewUtil.setTextView(parent, R.id.version, LogExceptionHandler.getAppVersion());
					ViewUtil.setTextView(parent, R.id.copyright, LogExceptionHandler.getCopyright());
				}
			});
		}
		// All cards are collected first and handed over together, replacing whatever the home list
		// showed before.
		addAdapter(menuFragment, view, cards);
	}
	
	/**
	 * Attaches the cards to the home list, which may be either a CardListView or a
	 * CardRecyclerView; an endless scroll listener of the matching kind is wired in when given.
	 */
	protected static void addAdapter(MenuFragment menuFragment, View view, List<Card> cards, Object scrollListener,
								CustomCardArrayAdapter.ViewHolderListener listener)
	{
		// When the view is neither a CardListView nor a CardRecyclerView, nothing is attached and
		// the cards are not shown.
		View listView = view.findViewById(R.id.home_card_list);
		if (listView instanceof CardListView)
		{
			CardListView cardListView = (CardListView) view.findViewById(R.id.home_card_list);
			com.norneto.schools.framework.customlist.CustomCardArrayAdapter adapter =
					new com.norneto.schools.framework.customlist.CustomCardArrayAdapter(menuFragment.getMenuActivity(), cards);
			cardListView.setAdapter(adapter);
			cardListView.setBackgroundResource(R.color.custom_card_container_layout_color);
			// Only the list-view kind of EndlessScrollListener is used here. A recycler listener
			// passed for a CardListView is ignored without error.
			if (scrollListener != null && scrollListener instanceof EndlessScrollListener)
			{
				EndlessScrollListener endlessScrollListener = (EndlessScrollListener) scrollListener;
				endlessScrollListener.setCardArrayAdapter(adapter);
				cardListView.setOnScrollListener(endlessScrollListener);
			}
		}
		else if (listView instanceof CardRecyclerView)
		{
			CardRecyclerView recyclerView = (CardRecyclerView) listView;
			CustomCardArrayAdapter adapter = new CustomCardArrayAdapter(menuFragment.getMenuActivity(), cards, listener);
			customizeRecyclerView(menuFragment, recyclerView, adapter);
			// Likewise, only the recycler kind is wired to a CardRecyclerView, and any other
			// listener object is ignored.
			if (scrollListener != null
					&& scrollListener instanceof com.norneto.schools.framework.recycler.simple.EndlessScrollListener)
			{
				com.norneto.schools.framework.recycler.simple.EndlessScrollListener endlessScrollListener =
						(com.norneto.schools.framework.recycler.simple.EndlessScrollListener) scrollListener;
				// customizeRecyclerView runs first, so the listener receives the layout manager
				// the view holds after customizing.
				endlessScrollListener.setLayoutManager(recyclerView.getLayoutManager());
				endlessScrollListener.setCardArrayAdapter(adapter);
				recyclerView.addOnScrollListener(endlessScrollListener);
			}
		}
	}
	
	protected static void addAdapter(MenuFragment menuFragment, final View view,
								List<Card> cards)
	{
		// The cast decides which five-argument overload receives the null. No scroll listener is
		// attached.
		addAdapter(menuFragment, view, cards, null, (String) null);
	}
	
	protected static void addAdapter(MenuFragment menuFragment, View view, List<Card> cards, String s)
	{
		// Forwards the given string with no scroll listener.
		addAdapter(menuFragment, view, cards, null, s);
	}
}
