/*
 * Adds an optional third title line to SmallInfoCard. Every constructor funnels into one protected
 * constructor, which calls the superclass and then sets the HTML flag, card context and listeners.
 * The public overloads only choose the layout, HTML or not, an optional image URL, header or
 * dynamic-menu id, and which listeners exist. setupInnerViewElements runs the inherited setup,
 * then shows or hides the third line.
 */
package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneto.schools.R;

import java.util.List;

/**
 * A SmallInfoCard with a third line under the two titles (e.g. "Published on ..." or a balance),
 * shown as HTML and hidden when null.
 */
public class SmallInfoExtCard extends SmallInfoCard {

    /**
     * Null hides the third line; any other value, even plain text, is parsed as HTML.
     */
    protected String tertiaryTitle;

    /**
     * The superclass gets -1 and a trailing null as they stand. The remaining fields are set
     * afterwards because the super call must come first.
     */
    protected SmallInfoExtCard(Context context, int layoutId, int menuId, int drawableResource, String lazyImageUrl, String headerTitle,
                               String primaryTitle, String secondaryTitle, boolean isHTML, String tertiaryTitle, Object cardContext,
                               OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        super(context, layoutId, menuId, drawableResource, lazyImageUrl, headerTitle, -1, primaryTitle, secondaryTitle, null);
        // isHTML, cardContext and both listeners are inherited fields; they are overwritten here
        // whatever the superclass constructor set.
        this.isHTML = isHTML;
        this.tertiaryTitle = tertiaryTitle;
        this.cardContext = cardContext;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public SmallInfoExtCard(Context context, int layoutId, int drawableResource, String primaryTitle, String secondaryTitle, boolean isHTML,
                            String tertiaryTitle, Object cardContext, OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        // The caller picks the layout; there is no menu page, image URL or header.
        this(context, layoutId, -1, drawableResource, null, null, primaryTitle, secondaryTitle, isHTML, tertiaryTitle, cardContext, clickListener, longClickListener);
    }

    /**
     * The underlined parts of the (HTML) secondary title call the text click listeners in turn.
     */
    public SmallInfoExtCard(Context context, int drawableResource, String primaryTitle, String secondaryTitle, String tertiaryTitle, Object cardContext,
                            OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener, List<OnInfoCardClickListener> textClickListeners) {
        // isHTML is forced to true because the text click listeners work on the HTML secondary
        // title.
        this(context, R.layout.card_small_ext_content2, -1, drawableResource, null, null, primaryTitle, secondaryTitle, true, tertiaryTitle, cardContext, clickListener, longClickListener);
        // Set after this(...) because the main constructor has no parameter for it.
        this.textClickListeners = textClickListeners;
    }

    public SmallInfoExtCard(Context context, int drawableResource, String primaryTitle, String secondaryTitle, String tertiaryTitle, Object cardContext,
                            OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        // Plain-text secondary title in the default layout.
        this(context, R.layout.card_small_ext_content2, -1, drawableResource, null, null, primaryTitle, secondaryTitle, false, tertiaryTitle, cardContext, clickListener, longClickListener);
    }

    public SmallInfoExtCard(Context context, int drawableResource, String primaryTitle, String secondaryTitle, String tertiaryTitle, Object cardContext,
                            OnInfoCardClickListener clickListener) {
        // No long-click listener.
        this(context, drawableResource, primaryTitle, secondaryTitle, tertiaryTitle, cardContext, clickListener, null);
    }

    /**
     * The thumbnail shows the image at lazyImageUrl.
     */
    public SmallInfoExtCard(Context context, int drawableResource, String lazyImageUrl, String primaryTitle, String secondaryTitle, String tertiaryTitle,
                            Object cardContext, OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        // The secondary title is plain text here.
        this(context, R.layout.card_small_ext_content2, -1, drawableResource, lazyImageUrl, null, primaryTitle, secondaryTitle, false, tertiaryTitle, cardContext, clickListener, longClickListener);
    }

    /**
     * With a header titled headerTitle and the image at lazyImageUrl as thumbnail.
     */
    public SmallInfoExtCard(Context context, int drawableResource, String lazyImageUrl, String headerTitle, String primaryTitle, String secondaryTitle,
                            String tertiaryTitle, Object cardContext, OnInfoCardClickListener clickListener) {
        // Plain-text secondary title and no long-click listener.
        this(context, R.layout.card_small_ext_content2, -1, drawableResource, lazyImageUrl, headerTitle, primaryTitle, secondaryTitle, false, tertiaryTitle, cardContext, clickListener, null);
    }

    public SmallInfoExtCard(Context context, int drawableResource, String primaryTitle, String secondaryTitle, boolean isHTML, String tertiaryTitle,
                            Object cardContext, OnInfoCardClickListener clickListener) {
        // No long-click listener.
        this(context, drawableResource, primaryTitle, secondaryTitle, isHTML, tertiaryTitle, cardContext, clickListener, null);
    }

    public SmallInfoExtCard(Context context, int drawableResource, String primaryTitle, String secondaryTitle, boolean isHTML, String tertiaryTitle,
                            Object cardContext, OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener) {
        // Default layout, with no image URL or header.
        this(context, R.layout.card_small_ext_content2, -1, drawableResource, null, null, primaryTitle, secondaryTitle, isHTML, tertiaryTitle, cardContext, clickListener, longClickListener);
    }

    /**
     * A tap opens the dynamic menu page menuId (e.g. on the dashboard).
     */
    public SmallInfoExtCard(Context context, int menuId, int drawableResource, String primaryTitle, String secondaryTitle, String tertiaryTitle) {
        // No card context and no listeners are given; menuId is passed on to the superclass.
        this(context, R.layout.card_small_ext_content2, menuId, drawableResource, null, null, primaryTitle, secondaryTitle, false, tertiaryTitle, null, null, null);
    }

    public String getTertiaryTitle() {
        return tertiaryTitle;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
        // Layouts without the third line skip this step.
        TextView tertiary = (TextView) parent.findViewById(R.id.card_small_tertiary_title);
        if (tertiary != null) {
            // Visibility is set in both branches, so the result does not depend on the view's
            // earlier state. GONE also frees the line's space.
            if (tertiaryTitle == null) {
                tertiary.setVisibility(View.GONE);
            } else {
                tertiary.setVisibility(View.VISIBLE);
                // Because of Html.fromHtml, characters such as & or < in a plain title are read as
                // markup.
                tertiary.setText(Html.fromHtml(tertiaryTitle));
            }
        }
    }
}
