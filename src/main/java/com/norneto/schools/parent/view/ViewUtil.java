/*
 * Static helpers that fill, show and hide views inside a given root view, wire text fields to
 * choice dialogs, and build page furniture such as the search box, floating action button and
 * bottom bar. Most id-based helpers look the id up under the parent and skip it quietly when it is
 * absent, so one layout can lack views another has. The text setters all end in the three-argument
 * setTextView. The single-choice helpers all end in the SingleChoiceAction overload of
 * showSingleChoiceDialog. Taps on the floating button and bottom bar are routed to
 * AppContext.showPage. The filter classes implement SmallInfoCard.CardFilter by matching card
 * titles against search text.
 */
package com.norneto.schools.parent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.dialog.MultiChoiceDialog;
import com.norneto.schools.framework.recycler.simple.CustomCardArrayAdapter;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.MenuBuilder;
import com.norneto.schools.parent.menu.cards.SmallInfoCard;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.schooluser.modal.SchoolUserProfile;
import com.norneto.schools.schooluser.modal.SimpleStudentListResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * View helpers shared by the screens: filling and showing/hiding views by id, text fields,
 * choice dialogs, alerts, the search box, the floating action button and the bottom bar.
 */
public class ViewUtil implements Constants {

    /**
     * A tap on one entry of an item list dialog.
     */
    public interface ItemClickListener {
        void onClick(DialogInterface dialog, int which, String item);
    }

    // Filling views

    /**
     * Null text shows as empty. A missing view is ignored.
     */
    public static void setTextView(View parent, int id, CharSequence text) {
        // The id must name a TextView or a subclass such as EditText; a view of another type makes
        // this cast throw rather than being skipped.
        TextView textView = (TextView) parent.findViewById(id);
        if (textView != null) {
            textView.setText(text != null ? text : "");
        }
    }

    /**
     * With callable set, tapping the text opens the dialer with it (for mobile numbers).
     */
    public static void setTextView(View parent, int id, final String text, boolean callable) {
        // The text goes through the plain overload first, so a missing view is still tolerated;
        // the dialer listener is added only when there is text, so an empty number is never
        // dialled.
        setTextView(parent, id, text);
        TextView textView = (TextView) parent.findViewById(id);
        if (textView != null && callable && StringUtil.hasText(text)) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the text passed in now, so a later setText on the same
                    // view does not change the number dialled.
                    AppContext.makeCall(text);
                }
            });
        }
    }

    public static void setHtmlView(View parent, int id, String html) {
        // Html.fromHtml turns the markup into styled text; a null html stays null so the field
        // ends up empty.
        setTextView(parent, id, html != null ? Html.fromHtml(html) : null);
    }

    public static void setEditTextView(View parent, int id, String text) {
        // EditText extends TextView, so the same lookup and null handling apply.
        setTextView(parent, id, text);
    }

    /**
     * The date in the school's display format.
     */
    public static void setDateView(View parent, int id, Date date) {
        // Formatting is left entirely to AppContext.formatDate; whatever it returns for a null
        // date is what is shown.
        setTextView(parent, id, AppContext.formatDate(date));
    }

    public static void setImageView(View parent, int id, int drawableResource) {
        ImageView imageView = (ImageView) parent.findViewById(id);
        if (imageView != null) {
            imageView.setImageResource(drawableResource);
        }
    }

    public static void setFormEditText(View parent, int labelId, int editTextId, String text) {
        setFormEditText(parent, labelId, editTextId, text, true);
    }

    /**
     * Fills the field; when visible is false the label and the field are hidden instead.
     */
    public static void setFormEditText(View parent, int labelId, int editTextId, String text, boolean visible) {
        // The field is filled even when it is about to be hidden, so the value is still in place
        // if the field is later shown or read.
        setEditTextView(parent, editTextId, text);
        if (!visible) {
            hideView(parent, labelId, editTextId);
        }
    }

    /**
     * The field's trimmed text.
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Masks (password true) or shows the field's text, keeping the cursor at the end.
     */
    public static void changeTextType(EditText editText, boolean password) {
        // TYPE_CLASS_TEXT must be combined with a variation; VISIBLE_PASSWORD shows the characters
        // plainly while keeping the field a password-style field, and PASSWORD masks them.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        editText.setSelection(editText.getText().length());
    }

    public static TextView newTextView(Context context, int textSizeSp, boolean bold, int paddingDp, String html) {
        TextView textView = new TextView(context);
        // Sizes are in sp, so the text follows the user's font-size setting as well as screen
        // density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // Phone numbers, e-mail addresses and web links open the device's dialer, mail app or browser.
        textView.setAutoLinkMask(Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
        textView.setText(Html.fromHtml(html != null ? html : ""));
        if (bold) {
            textView.setTypeface(null, android.graphics.Typeface.BOLD);
        }
        // Side padding is the full converted value and top and bottom get half; for example 8 dp
        // on a density-2.0 screen gives 16 px left and right and 8 px above and below.
        int padding = dpToPx(context, paddingDp);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }

    public static TextView newCenteredTextView(Context context, int textSizeSp, boolean bold, int paddingDp, String html) {
        TextView textView = newTextView(context, textSizeSp, bold, paddingDp, html);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The width must match the parent for horizontal centering to show; a wrap-content view
        // would be exactly as wide as its text and sit at the start.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public static int dpToPx(Context context, int dp) {
        // The float product is rounded to the nearest pixel; for example 3 dp at density 1.5 is
        // 4.5 and rounds to 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Showing and hiding

    public static void hideView(View parent, int... ids) {
        // GONE removes the views from layout, so the space they took is reclaimed rather than left
        // blank.
        setVisibility(parent, View.GONE, ids);
    }

    public static void hideView(Activity activity, int... ids) {
        // The decor view is the root of the activity's window, so any id in its content can be
        // reached from it.
        hideView(activity.getWindow().getDecorView(), ids);
    }

    public static void showView(View parent, int... ids) {
        setVisibility(parent, View.VISIBLE, ids);
    }

    private static void setVisibility(View parent, int visibility, int... ids) {
        for (int id : ids) {
            View view = parent.findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            // Unlike the id-based helpers there is no null check; every view passed in must exist.
            view.setVisibility(View.GONE);
        }
    }

    public static void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one of a page's two content layouts (homeViewLayout with the cards, emptyTabLayout
     * with a message) and hides the other.
     */
    public static void showLayout(View parent, int layoutId) {
        // Both layouts are visited, so passing an id that is neither of them hides both.
        for (int id : new int[]{R.id.homeViewLayout, R.id.emptyTabLayout}) {
            setVisibility(parent, id == layoutId ? View.VISIBLE : View.GONE, id);
        }
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to close the keyboard for, so nothing is
        // done; a null activity is handled the same way.
        View focus = activity != null ? activity.getCurrentFocus() : null;
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // Dialogs

    /**
     * An alert with an HTML message and an OK button.
     */
    public static void showAlert(Context context, String title, String message) {
        // A null listener on OK means the button just dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(Html.fromHtml(message != null ? message : ""))
                .setPositiveButton("OK", null).show();
    }

    /**
     * Lists the names of the given students, looked up in the cached student list; without that
     * list only their number is shown.
     */
    public static void showStudentsAlert(Context context, List<Long> studentIds) {
        // getActualData can be null when there is no usable cached list, which leads to the
        // count-only message below.
        SimpleStudentListResponse students = AppContext.getStudentsCache().getActualData();
        List<String> names = new ArrayList<String>();
        if (students != null) {
            for (Child child : students.filterBySelectedClass(null)) {
                // Names appear in the cached list's order, not the order of studentIds, and ids
                // missing from the list are dropped without notice.
                if (studentIds.contains(child.getId())) {
                    names.add(child.getName());
                }
            }
        }
        // For example three ids with none found in the cache give "3 Student(s)"; if only two are
        // found, just those two names are shown, each on its own line through the HTML line break.
        showAlert(context, "Students", names.isEmpty() ? studentIds.size() + " Student(s)" : StringUtil.join(names, "<br/>"));
    }

    /**
     * Opens a single-choice dialog on every tap of the field; the choice is written into the
     * field and then the action (if any) is run.
     */
    public static void setupSingleChoiceDialog(final Context context, final EditText editText, final String title, String selected,
                                               final String[] values, final MenuFragment.DialogAction action) {
        editText.setText(selected);
        // A non-focusable field never opens the keyboard, so the tap goes to the click listener
        // and the text can only change through the dialog.
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's current text is read at tap time, so the dialog checks the last
                // choice made rather than the initial selected value.
                showSingleChoiceDialog(context, editText, title, editText.getText().toString(), values, action);
            }
        });
    }

    /**
     * Like setupSingleChoiceDialog, with the choice handed to the action.
     */
    public static void setupSingleChoiceDialogNew(final Context context, final EditText editText, final String title, String selected,
                                                  final String[] values, final MenuFragment.SingleChoiceAction action) {
        editText.setText(selected);
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSingleChoiceDialog(context, title, editText.getText().toString(), values, new MenuFragment.SingleChoiceAction() {
                    @Override
                    public void onPositiveActionClicked(String value) {
                        editText.setText(value);
                        // Clearing the error removes any validation message left on the field
                        // before a value was picked.
                        editText.setError(null);
                        if (action != null) {
                            action.onPositiveActionClicked(value);
                        }
                    }
                });
            }
        });
    }

    public static void showSingleChoiceDialog(Context context, final EditText editText, String title, String selected,
                                              String[] values, final MenuFragment.DialogAction action) {
        // The argument-less DialogAction is adapted to the value-taking SingleChoiceAction, so
        // both setup styles share one dialog builder.
        showSingleChoiceDialog(context, title, selected, values, new MenuFragment.SingleChoiceAction() {
            @Override
            public void onPositiveActionClicked(String value) {
                editText.setText(value);
                editText.setError(null);
                if (action != null) {
                    action.onPositiveActionClicked();
                }
            }
        });
    }

    /**
     * A list with the selected value checked; picking an entry closes the dialog and hands the
     * entry to the action.
     */
    public static void showSingleChoiceDialog(Context context, String title, String selected, final String[] values,
                                              final MenuFragment.SingleChoiceAction action) {
        new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(values, Arrays.asList(values).indexOf(selected), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // There is no OK button: a tap closes the dialog and reports the entry at
                        // once. Unlike the wrappers above, this overload calls the action without
                        // a null check, so action must not be null.
                        action.onPositiveActionClicked(values[which]);
                    }
                })
                .setNegativeButton("CANCEL", null).show();
    }

    /**
     * A MultiChoiceDialog that opens on every tap of the field.
     */
    public static MultiChoiceDialog setupMultiChoiceDialog(Context context, EditText editText, String[] entities, String title,
                                                           String selectedValues, String[] values, MenuFragment.DialogAction action) {
        // One dialog object is built here and reused on every tap; it is returned so the caller
        // can keep a reference to it.
        final MultiChoiceDialog dialog = new MultiChoiceDialog(context, editText, entities, title, selectedValues, values, action);
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        return dialog;
    }

    // Page furniture

    /**
     * Puts a search box above the page's card list (once); typing filters the cards.
     */
    public static void addSearchView(View addTo, final CustomCardArrayAdapter adapter, String hint) {
        View list = addTo.findViewById(R.id.home_card_list);
        // Returns early when the page has no card list, when the list's parent is not a ViewGroup,
        // or when a search box is already present, so calling this again on the same page adds no
        // second box.
        if (list == null || !(list.getParent() instanceof ViewGroup) || addTo.findViewWithTag("searchView") != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) list.getParent();
        EditText search = new EditText(addTo.getContext());
        // The tag is what the duplicate check above looks for, so it must match that string
        // exactly.
        search.setTag("searchView");
        search.setHint(hint);
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs after every edit with trimmed text; clearing the box passes an
                // empty string.
                adapter.filter(s.toString().trim());
            }
        });
        // Inserting at the list's own index pushes the list one place down, so the search box sits
        // directly above it in the same parent.
        parent.addView(search, parent.indexOfChild(list), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The page's floating action button, if its layout has one, returns to the Home page.
     */
    public static View bindFABMenu(View view) {
        return bindFAB(view, MENU_ID_HOME);
    }

    /**
     * On the school user's home page the floating action button, if any, opens Notifications.
     */
    public static View bindSchoolUserFABMenu(View view) {
        return bindFAB(view, MENU_ID_NOTIFICATIONS);
    }

    /**
     * The view passed in is returned unchanged, so callers can inflate and bind in one expression.
     */
    private static View bindFAB(View view, final int pageId) {
        FloatingActionButton fab = findFAB(view);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.showPage(pageId);
                }
            });
        }
        return view;
    }

    /**
     * Depth-first search in child order; the first button found wins, so only one floating button
     * per page gets the listener.
     */
    private static FloatingActionButton findFAB(View view) {
        if (view instanceof FloatingActionButton) {
            return (FloatingActionButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FloatingActionButton fab = findFAB(group.getChildAt(i));
                if (fab != null) {
                    return fab;
                }
            }
        }
        return null;
    }

    /**
     * Fills the bottom bar for the app and user, and opens the tapped entry's page (Help opens the
     * app's help page).
     */
    public static void bindSchoolUserBottomMenu(BottomNavigationView navView) {
        if (navView == null) {
            return;
        }
        // The menu is emptied first so binding the same bar again does not stack duplicate
        // entries.
        navView.getMenu().clear();
        if (AppContext.getAppType().isParentApp()) {
            // In the parent app a logged-in parent profile is required here; a null profile would
            // throw.
            MenuBuilder.addBottomNavigationMenus(navView, AppContext.getSchool(), AppContext.getParentProfile().getParent());
        } else {
            SchoolUserProfile profile = AppContext.getSchoolUserProfile();
            if (AppContext.getAppType().isTrasApp()) {
                com.norneto.schools.transport.menu.MenuBuilder.addBottomNavigationMenus(navView, AppContext.getSchool(), profile.getSchoolUser(), profile.getUserPermissions());
            } else {
                com.norneto.schools.schooluser.menu.MenuBuilder.addBottomNavigationMenus(navView, AppContext.getSchool(), profile.getSchoolUser(), profile.getUserPermissions());
            }
        }
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Help goes by handler class because the parent app and the other apps each have
                // their own help handler; every other entry is opened by its menu id.
                if (item.getItemId() == MENU_ID_HELP) {
                    if (AppContext.getAppType().isParentApp()) {
                        AppContext.showPage(com.norneto.schools.parent.menu.handlers.HelpMenuHandler.class);
                    } else {
                        AppContext.showPage(com.norneto.schools.schooluser.menu.handlers.HelpMenuHandler.class);
                    }
                } else {
                    AppContext.showPage(item.getItemId());
                }
                // Returning true tells the bar to show the tapped item as selected.
                return true;
            }
        });
    }

    // Card filters: a card passes when its titles contain the search text, ignoring case.

    public static class TitleFilter implements SmallInfoCard.CardFilter {
        @Override
        public boolean filter(SmallInfoCard card, String filterText) {
            // An empty or blank search lets every card through.
            if (StringUtil.hasNoText(filterText)) {
                return true;
            }
            // Both sides are lowercased and titles are stripped of markup first; for example a
            // search of " ASH " becomes "ash" and matches a title of "<b>Asha</b>", whose plain
            // text is "asha", while a search for "b" does not match the tag itself.
            String text = filterText.trim().toLowerCase();
            return contains(card.getPrimaryTitle(), text) || contains(card.getSecondaryTitle(), text);
        }

        protected static boolean contains(String title, String text) {
            return title != null && Html.fromHtml(title).toString().toLowerCase().contains(text);
        }
    }

    /**
     * These subclasses add nothing to TitleFilter; each page gets its own filter type with the
     * same title matching, and only StudentFilter changes the rule.
     */
    public static class ClassFilter extends TitleFilter {
    }

    /**
     * The student search box offers "Parent/Student name, class, mobile": a student card also
     * passes when one of the student's parents has the text in name or mobile.
     */
    public static class StudentFilter extends TitleFilter {
        @Override
        public boolean filter(SmallInfoCard card, String filterText) {
            if (super.filter(card, filterText)) {
                return true;
            }
            // The card context can be any object; only a Child with a parent list is searched
            // further.
            Object student = card.getCardContext();
            if (student instanceof Child && ((Child) student).getParents() != null) {
                String text = filterText.trim().toLowerCase();
                for (com.norneto.schools.parent.modal.Parent parent : ((Child) student).getParents()) {
                    // Null parents are skipped, and the mobile is matched as text, so a search for
                    // "98" passes a parent whose mobile contains those digits anywhere.
                    if (parent != null && (contains(parent.getName(), text) || contains(parent.getMobile(), text))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static class TeacherFilter extends TitleFilter {
    }

    public static class StaffFilter extends TitleFilter {
    }

    public static class EnquiryFilter extends TitleFilter {
    }

    public static class GalleryFilter extends TitleFilter {
    }

    public static class DocumentFilter extends TitleFilter {
    }

    public static class VideoFilter extends TitleFilter {
    }

    public static class DriverFilter extends TitleFilter {
    }

    public static class RouteFilter extends TitleFilter {
    }

    public static class ChildTransportFilter extends TitleFilter {
    }

    public static class EventFilter extends TitleFilter {
    }

    public static class ArticleFilter extends TitleFilter {
    }

    public static class StudentAppDownloadFilter extends TitleFilter {
    }

    public static class ParentLoginFailureFilter extends TitleFilter {
    }

    public static class FeeStructureFilter extends TitleFilter {
    }
}
