package com.norneto.schools.parent.debug;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import com.norneto.schools.R;
import com.norneto.schools.framework.recycler.card.CustomLinearLayoutManager;
import com.norneto.schools.framework.recycler.simple.CustomCardArrayAdapter;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.cards.SmallInfoExtCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.menu.handlers.DailyDiaryAttachmentsMenuHandler;
import com.norneto.schools.parent.modal.Attachment;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.StudentWork;
import com.norneto.schools.parent.modal.StudentWorkAssignment;
import com.norneto.schools.parent.modal.Syllabus;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.modal.Department;
import com.norneto.schools.schooluser.modal.Subject;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.recyclerview.internal.BaseRecyclerViewAdapter;
import it.gmariotti.cardslib.library.recyclerview.view.CardRecyclerView;
import it.gmariotti.cardslib.library.view.CardListView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that build card lists for menu fragments and attach them to the fragment's card
 * container.
 */
public class DebugViewUtil implements Constants {

    /**
     * Attaches cards to home_card_list, using whichever list widget the layout provides.
     */
    protected static void addAdapter(MenuFragment fragment, View addTo, List<Card> cards,
                                     CustomCardArrayAdapter.ViewHolderListener listener, String searchText) {
        View view = addTo.findViewById(R.id.home_card_list);
        // Only these two view types get an adapter; for any other view nothing is attached.
        // searchText and listener are used only on the recycler path.
        if (view instanceof CardListView) {
            CardListView listView = (CardListView) view;
            listView.setAdapter(new CardArrayAdapter(fragment.getMenuActivity(), cards));
            listView.setBackgroundResource(R.color.custom_card_container_layout_color);
        } else if (view instanceof CardRecyclerView) {
            CardRecyclerView recyclerView = (CardRecyclerView) view;
            CustomCardArrayAdapter adapter = new CustomCardArrayAdapter(fragment.getMenuActivity(), cards, listener);
            // The search view is added only for non-empty search text, and before the adapter is
            // set on the recycler.
            if (StringUtil.hasText(searchText)) {
                ViewUtil.addSearchView(addTo, adapter, searchText);
            }
            customizeRecyclerView(fragment, recyclerView, adapter);
        }
    }

    /**
     * Configures the recycler with a linear layout, the given adapter, the background, touch
     * handling and padding, and returns the same recycler.
     */
    protected static CardRecyclerView customizeRecyclerView(final MenuFragment fragment,
                                                            CardRecyclerView ret, BaseRecyclerViewAdapter adapter) {
        // Tells the RecyclerView that content changes may change its size.
        ret.setHasFixedSize(false);
        ret.setLayoutManager(new CustomLinearLayoutManager(fragment.getMenuActivity()));
        // Set CardArrayRecyclerViewAdapter
        ret.setAdapter(adapter);
        ret.setBackgroundResource(R.color.custom_card_container_layout_color);
        ret.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard(view.getContext());
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

        int paddingDP = 1;
        int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP);
        // All sides derive from a 1dp unit: left and right get 5 units, top 4, bottom 1. At a
        // density of 2.0 this gives 10, 8, 10 and 2 px.
        ret.setPadding((5 * padding), (4 * padding), (5 * padding), (padding));

        return ret;
    }


    /**
     * Same as the full overload but with no click or long-click listeners.
     */
    public static List<Card> getStudentWorkCards(final MenuFragment fragment, View root,
                                                 List<StudentWork> studentWorkList, int cardType) {
        return getStudentWorkCards(fragment, root, studentWorkList, cardType, null, null);
    }

    /**
     * Builds one card per formatted date, merging every item of that date into a single HTML
     * description.
     */
    public static List<Card> getStudentWorkCards(final MenuFragment fragment, View root,
                                                 List<StudentWork> studentWorkList,
                                                 int cardType, SmallInfoCard.OnInfoCardClickListener secCrdListener,
                                                 SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        List<Card> cards = new ArrayList<>();
        if (studentWorkList != null && studentWorkList.size() > 0) {
            // Newest date first, then titles in ascending order within the same date. This sorts
            // the caller's list in place, and the date grouping below relies on that order.
            Collections.sort(studentWorkList, new Comparator<StudentWork>() {
                @Override
                public int compare(StudentWork lhs, StudentWork rhs) {
                    int date_compare = rhs.getForDate().compareTo(lhs.getForDate());
                    if (date_compare != 0) {
                        return date_compare;
                    } else {
                        return lhs.getTitle().compareTo(rhs.getTitle());
                    }
                }
            });
            // LinkedHashMap keeps the groups in the sorted order, so the cards come out newest
            // date first. Items whose dates format to the same string share one group and one
            // card, even if their raw dates differ.
            Map<String, List<StudentWork>> map = new LinkedHashMap<>();
            for (StudentWork studentWork : studentWorkList) {
                String date = AppContext.formatDate(studentWork.getForDate());
                if (!map.containsKey(date)) {
                    map.put(date, new ArrayList<StudentWork>());
                }
                map.get(date).add(studentWork);
            }
            // Stores the grouped map in the fragment context under "DAILY_DIARY", replacing any
            // earlier map. It is only stored when the list is non-empty.
            fragment.getContextMap().put("DAILY_DIARY", map);
            for (final String date : map.keySet()) {

                boolean haveAttachments = false;
                StringBuilder title = new StringBuilder();
                StringBuilder desc = new StringBuilder();
                List<SmallInfoCard.OnInfoCardClickListener> secondaryList = new ArrayList<>();
                for (final StudentWork studentWork : map.get(date)) {
                    // Separators go only between items, never before the first. desc and title
                    // grow in step, HTML in one and plain text in the other.
                    if (desc.length() > 0) {
                        desc.append("<br/><br/>");
                        title.append("\n\n");
                    }
                    // Reset for every item so one item's attachments never flag the next. The flag
                    // can only become true when cardType is -1.
                    haveAttachments = false;
                    if (cardType == -1) {
                        // Homework gets the attachments link even with zero attachments, because
                        // that page is also where the submission happens.
                        if ((studentWork.getAttachments().size() > 0) || studentWork.getStudentWorkType().isHomeWork()) {
                            haveAttachments = true;
                        }
                    }
                    // Homework links label the target as attachments and submission together.
                    String attach_title = "Attachments";
                    if (studentWork.getStudentWorkType().isHomeWork()) {
                        attach_title = "Attachments & Submission";
                    }
                    // setting html text
                    desc.append(
                            "<font color=\"#C70039\">" + studentWork.getStudentWorkType().getType() +
                                    "</font> / <font color=\"#FF5733\">" + studentWork.getTitle() +
                                    "</font>" + "  <br/> " + studentWork.getDescription() +
                                    (haveAttachments ? "<br/><u><font color=\"#A2B4C9\">" + attach_title + "</font></u>" : "") +
                                    (StringUtil.hasText(studentWork.getStudentCount()) ? " <br/> <u><font color=\"#A2B4C9\">Sent to " + studentWork.getStudentCount() + "</font></u>" : "")
                    );

                    // Secondary listeners are appended in item order, and within an item the
                    // attachments listener comes before the students listener. An item with
                    // neither adds nothing.
                    if (haveAttachments) {
                        secondaryList.add(new SmallInfoCard.OnInfoCardClickListener() {
                            @Override
                            public void onClick(Card card, View view, Object object) {
                                AppContext.setSelectedStudentWork(studentWork);
                                AppContext.showPage(DailyDiaryAttachmentsMenuHandler.class);
                            }
                        });
                    }
                    if (studentWork.getStudentIds().size() > 0) {
                        secondaryList.add(new SmallInfoCard.OnInfoCardClickListener() {
                            @Override
                            public void onClick(Card newCard, View view, Object object) {
                                ViewUtil.showStudentsAlert(view.getContext(), studentWork.getStudentIds());
                            }
                        });
                    }
                    // appending title
                    title.append(studentWork.getStudentWorkType().getType() + " / " + studentWork.getTitle() + "\n" + studentWork.getDescription());
                }
                // Any positive cardType gives a plain card with no title text and no listeners.
                // Zero or a negative value gives the full card carrying both listeners and the
                // per-item secondary listeners.
                if (cardType > 0) {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(), cardType, R.drawable.homework,
                            date, desc.toString(), true));
                } else {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.homework,
                            date, desc.toString(), true, title.toString(), secCrdListener, long_click_listener, secondaryList));
                }
            }
        } else {
            // A null or empty list still yields exactly one placeholder card, built with the given
            // cardType.
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), cardType, R.drawable.help_64,
                    "Daily Diary not published yet !!", "Please check Network or contact School", true));
        }
        return cards;
    }

    public static void showStudentWorkAttachments(final MenuFragment fragment, View root,
                                                  final StudentWork studentWork, SmallInfoCard.OnInfoCardClickListener listener) {
        ArrayList<Card> cards = new ArrayList<>();

        // The header card is only added alongside attachments. An item with no attachments
        // therefore ends up with just the placeholder card.
        if (studentWork.getAttachments().size() > 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.layout.fragment_diary_attachments) {


                @Override
                public void setupInnerViewElements(ViewGroup contentLayout, View parent) {
                    ViewUtil.setTextView(contentLayout, R.id.pageTitle, "Daily Diary");
                    ViewUtil.setEditTextView(contentLayout, R.id.date, AppContext.formatDate(studentWork.getForDate()));
                    ViewUtil.setEditTextView(contentLayout, R.id.subject, studentWork.getTitle());
                    ViewUtil.setEditTextView(contentLayout, R.id.description, studentWork.getDescription());
                    fragment.mandatoryFields(contentLayout, new int[]{R.id.dateLabel, R.id.subjectLabel, R.id.descriptionLabel});
                }
            });

            // One card per attachment follows the header, in attachment order. The attachment
            // itself is the card's data for the listener.
            for (Attachment attc : studentWork.getAttachments()) {
                cards.add(new SmallInfoCard(fragment.getMenuActivity(), attc.getIcon(), attc.getName(),
                        studentWork.getStudentWorkType().getType() + " Attachment", false, attc, listener, null));
            }
        }
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Attachments found !!", "Please check Network or contact School", null, listener));
        }
        addAdapter(fragment, root, cards);
    }

    public static void showStudentWorkAssignment(final MenuFragment fragment, View root,
                                                 final StudentWorkAssignment studentWorkAssignment,
                                                 SmallInfoCard.OnInfoCardClickListener listener, SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        ArrayList<Card> cards = new ArrayList<>();


        // The feedback header card is added only when attachments exist. cards stays empty
        // otherwise, and the placeholder below is used.
        if (studentWorkAssignment.getAttachments().size() > 0) {

            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.layout.fragment_doc_submission) {
                @Override
                public void setupInnerViewElements(ViewGroup contentLayout, View parent) {
                    ViewUtil.setTextView(contentLayout, R.id.pageTitle, "Teacher Feedback");
                    ViewUtil.setEditTextView(contentLayout, R.id.status, studentWorkAssignment.getStatus().toString());
                    ViewUtil.setEditTextView(contentLayout, R.id.comments, studentWorkAssignment.getComments());
                    fragment.mandatoryFields(contentLayout, new int[]{R.id.statusLabel, R.id.commentsLabel});
                }
            });
            for (StudentWorkAssignment.AssignmentAttachment attc : studentWorkAssignment.getAttachments()) {
                // Links each attachment back to its assignment before it becomes the card's data,
                // so the click listeners can reach the assignment from the attachment.
                attc.setStudentWorkAssignment(studentWorkAssignment);

                cards.add(new SmallInfoCard(fragment.getMenuActivity(), attc.getIcon(), attc.getName(),
                        "Submitted Document", false, attc, listener, long_click_listener));
            }
        }
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Attachments found !!", "Please check Network or contact School", null, listener));
        }
        addAdapter(fragment, root, cards);
    }


    /**
     * One card per item, with no sorting or date grouping. The caller's list order is kept and the
     * list is not modified.
     */
    public static List<SmallInfoCard> getDirectStudentWorkCards(final MenuFragment fragment, View root,
                                                                List<StudentWork> studentWorkList, SmallInfoCard.OnInfoCardClickListener secCrdListener,
                                                                SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        List<SmallInfoCard> cards = new ArrayList<>();
        if (studentWorkList != null && studentWorkList.size() > 0) {

            for (final StudentWork studentWork : studentWorkList) {
                String date = AppContext.formatDate(studentWork.getForDate());
                String desc =
                        "<font color=\"#C70039\">" + studentWork.getStudentWorkType().getType() +
                                "</font> / <font color=\"#FF5733\">" + studentWork.getTitle() +
                                "</font>" + "  <br/> " + studentWork.getDescription() +
                                (StringUtil.hasText(studentWork.getStudentCount()) ? " <br/> <u><font color=\"#A2B4C9\">Sent to " + studentWork.getStudentCount() + "</font></u>" : "");

                List<SmallInfoCard.OnInfoCardClickListener> secondaryList = new ArrayList<>();

                if (studentWork.getStudentIds().size() > 0) {
                    secondaryList.add(new SmallInfoCard.OnInfoCardClickListener() {
                        @Override
                        public void onClick(Card newCard, View view, Object object) {
                            ViewUtil.showStudentsAlert(view.getContext(), studentWork.getStudentIds());
                        }
                    });
                }
                // Items scheduled for later show their scheduled-at date and a schedule
                // description instead of the for-date.
                if (studentWork.getSchedule().scheduleLater()) {
                    cards.add(new SmallInfoExtCard(fragment.getMenuActivity(), R.drawable.homework,
                            AppContext.formatDate(studentWork.getScheduledAt()),
                            desc, getScheduledAtDescription(studentWork.getScheduledAt()),
                            studentWork,
                            secCrdListener, long_click_listener, secondaryList));
                } else {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.homework,
                            date, desc.toString(), true, studentWork, secCrdListener, long_click_listener, secondaryList));
                }
            }
        } else {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Diary Items found !!", "Please check Network or contact School", null, null));
        }
        // A List<SmallInfoCard> is not a List<Card>, so it is copied into a new list for the
        // adapter. Adding or removing cards in the returned list therefore does not change what
        // the adapter shows.
        addAdapter(fragment, root, new ArrayList<>((List<? extends Card>) cards));

        return cards;
    }

    /**
     * One card per subject across all departments, with the department name as the description.
     */
    public static void showAdminSubjects(MenuFragment fragment, View root,
                                         List<Department> departmentList, SmallInfoCard.OnInfoCardClickListener listener,
                                         SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (departmentList != null && departmentList.size() > 0) {
            for (Department department : departmentList) {
                // Departments without subjects add no cards here. If no department has any
                // subject, the single placeholder is shown.
                for (Subject subject : department.getSubjects()) {
                    cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.subjects_96,
                            subject.getName(), department.getName(), false, subject, listener, long_click_listener));
                }
            }
        }
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Subjects found !!", "Please check Network or contact School", null, null));
        }

        addAdapter(fragment, root, cards);
    }

    public static void showAdminDepartments(MenuFragment fragment, View root,
                                            List<Department> departmentList, SmallInfoCard.OnInfoCardClickListener listener,
                                            SmallInfoCard.OnInfoCardLongClickListener long_click_listener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (departmentList != null && departmentList.size() > 0) {
            for (Department department : departmentList) {
                StringBuilder sb_sub = new StringBuilder();
                // Unlike the subjects view, every department gets a card, with fallback text when
                // it has no subjects.
                if (department.getSubjects().size() > 0) {
                    for (Subject subject : department.getSubjects()) {
                        if (sb_sub.length() > 0) {
                            sb_sub.append("<br/>");
                        }
                        sb_sub.append(subject.getName());
                    }
                } else {
                    sb_sub.append("No Subjects associated");
                }
                cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.department_96,
                        department.getName(), sb_sub.toString(), true, department, listener, long_click_listener));
            }
        }
        if (cards.size() == 0) {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Departments found !!", "Please check Network or contact School", null, null));
        }
        addAdapter(fragment, root, cards);
    }

    /**
     * One card per subject, each leading to its syllabus.
     */
    public static void showSubjectsForSyllabus(MenuFragment fragment, View root,
                                               List<Subject> subjectList,
                                               SmallInfoCard.OnInfoCardClickListener clickListener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (subjectList != null && subjectList.size() > 0) {
            for (Subject subject : subjectList) {
                cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.subjects_96,
                        subject.getName(), "Syllabus", subject, clickListener));
            }
        } else {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Subjects found !!", "Please check Network or contact School", null, null));
        }
        addAdapter(fragment, root, cards);
    }

    /**
     * One card per chapter, with an icon and coloured text chosen from its status.
     */
    public static void showSyllabusCards(MenuFragment fragment, View root,
                                         List<Syllabus> syllabusList, SmallInfoCard.OnInfoCardClickListener listener) {
        ArrayList<Card> cards = new ArrayList<>();
        if (syllabusList != null && syllabusList.size() > 0) {
            for (Syllabus syllabus : syllabusList) {
                int progress_icon = R.drawable.pending;
                // Completed is checked first, then in-progress, then pending. When none applies,
                // the icon stays at the pending default.
                progress_icon = (syllabus.getSyllabusStatus().isCompleted() ? R.drawable.leave_approved : (syllabus.getSyllabusStatus().isInProgress() ?
                        R.drawable.inprogress : (syllabus.getSyllabusStatus().isPending() ? R.drawable.pending : progress_icon)));

                StringBuilder sb = new StringBuilder();
                sb.append("<font color=\"");
                sb.append(syllabus.getSyllabusStatus().getColorCode());
                sb.append("\">");
                // The completion date is shown only when the chapter is completed and a date
                // exists. Otherwise the status text is shown.
                if (syllabus.getSyllabusStatus().isCompleted() && syllabus.getCompletionDate() != null) {
                    sb.append("<b>Chapter Completed on ");
                    sb.append(AppContext.formatDate(syllabus.getCompletionDate()));
                    sb.append("</b>");
                } else {
                    sb.append("<b>Chapter ");
                    sb.append(syllabus.getSyllabusStatus().getStatus());
                    sb.append("</b>");
                }
                sb.append("</font>");
                cards.add(new SmallInfoCard(fragment.getMenuActivity(), progress_icon,
                        syllabus.getTitle(), sb.toString(), true, syllabus, listener));
            }
        } else {
            cards.add(new SmallInfoCard(fragment.getMenuActivity(), R.drawable.help_64,
                    "No Chapters found !!", "Please check Network or contact School", null, null));
        }

        addAdapter(fragment, root, cards);
    }

    private static TableRow getRow(MenuFragment fragment, int padding, int odd_rowCount, String colText1, String colText2) {
        // The label and value cells get the raw gravity values 5 and 3, which are passed unchanged
        // to getCell.
        return getRow(fragment, padding, odd_rowCount, colText1, 5, colText2, 3);
    }

    private static TableRow getRow(MenuFragment fragment, int padding, int odd_rowCount, String colText1, int gravity1, String colText2, int gravity2) {
        TableRow row_1 = new TableRow(fragment.getMenuActivity());
        // Only odd counts are shaded; a negative odd count gives remainder -1 and stays unshaded.
        if (odd_rowCount % 2 == 1) {
            row_1.setBackgroundResource(R.color.table_style1_odd_row);
        }
        row_1.setPadding(padding, padding, padding, padding);
        row_1.addView(getCell(fragment, colText1, true, gravity1));
        // A second column with no text shows "N/A" so the row never has an empty value cell.
        row_1.addView(getCell(fragment, StringUtil.hasNoText(colText2) ? "N/A" : colText2, false, gravity2));
        return row_1;
    }

    /**
     * A single header cell spanning both columns, for tables whose other rows have two cells.
     */
    private static TableRow getRow(MenuFragment fragment, int padding, int odd_rowCount, String colText, int gravity) {
        TableRow row_1 = new TableRow(fragment.getMenuActivity());
        if (odd_rowCount % 2 == 1) {
            row_1.setBackgroundResource(R.color.table_style1_odd_row);
        }
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT
        );
        // A span of 2 lets this one cell cover both columns of the two-column rows.
        lp.span = 2;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        int paddingDP = 5;
        // Header cell spanning both columns
        TextView headerLabel = new TextView(fragment.getMenuActivity());
        headerLabel.setText(colText);
        headerLabel.setPadding(ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP), ViewUtil.dpToPx(fragment.getMenuActivity(), paddingDP));
        headerLabel.setGravity(gravity);
        // The header text size is in dip, so it scales with density but not with the user's
        // font-size setting.
        headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        headerLabel.setLayoutParams(lp);
        headerLabel.setTypeface(Typeface.SERIF, Typeface.BOLD);
        row_1.setPadding(padding, padding, padding, padding);
        row_1.addView(headerLabel);
        return row_1;
    }

    /**
     * A single image cell spanning both columns, starting with a local drawable.
     */
    private static TableRow getImageRow(MenuFragment fragment, int padding, int odd_rowCount, int drawable, String url) {
        TableRow row_1 = new TableRow(fragment.getMenuActivity());
        if (odd_rowCount % 2 == 1) {
            row_1.setBackgroundResource(R.color.table_style1_odd_row);
        }
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT
        );
        lp.span = 2;
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        ImageView profileImage = new ImageView(fragment.getMenuContext());

        profileImage.setLayoutParams(lp);

        // The image padding is 10dp on each side, converted with the menu context's density.
        int paddingDP = 10;
        profileImage.setPadding(ViewUtil.dpToPx(fragment.getMenuContext(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuContext(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuContext(), paddingDP),
                ViewUtil.dpToPx(fragment.getMenuContext(), paddingDP));
        profileImage.setScaleType(ImageView.ScaleType.CENTER);
        profileImage.setImageDrawable(fragment.getResources().getDrawable(drawable));
        row_1.setPadding(padding, padding, padding, padding);
        row_1.addView(profileImage);
        // The drawable stays as placeholder until the remote image is loaded
        if (StringUtil.hasText(url)) {
            // Without a url the local drawable is the final image.
            ImageUtil.loadScaledImage(profileImage, url);
        }
        return row_1;
    }

}
