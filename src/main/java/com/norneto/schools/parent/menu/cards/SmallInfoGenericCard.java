/*
 * Base for small info cards that share one generic layout. The parent class builds the common
 * views, then each subclass fills its own part through setupViews. The card can also show an
 * optional footer line that may hold underline markup and have its own click handler. A helper
 * turns a list of class names into a one-column tick table for subclasses to show.
 */
package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.utils.StringUtil;

import java.util.List;

public abstract class SmallInfoGenericCard extends SmallInfoCard {

	protected OnInfoCardClickListener tertiaryTitleClickListener;
	protected String tertiaryTitle;

	public SmallInfoGenericCard(Context context, int iconResource, String title, String subTitle, Object obj, OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longListener) {
		// Delegates with a null topTitle, and through the next constructor with a null footer as
		// well.
		this(context, iconResource, null, title, subTitle, obj, clickListener, longListener);
	}

	public SmallInfoGenericCard(Context context, int iconResource, String topTitle, String title, String subTitle, Object obj, OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longListener) {
		this(context, iconResource, topTitle, title, subTitle, null, obj, clickListener, longListener);
	}

	public SmallInfoGenericCard(Context context, int iconResource, String topTitle, String title, String subTitle, String footer, Object obj, OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longListener) {
		super(context, R.layout.card_small_content_generic, -1, iconResource, topTitle, null, title, subTitle, null);
		// The footer is kept as the tertiary title and shown only when it is non-null.
		this.tertiaryTitle = footer;
		this.cardContext = obj;
		this.clickListener = clickListener;
		this.longClickListener = longListener;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parentView, View internalView) {
		super.setupInnerViewElements(parentView, internalView);
		// The subclass hook runs after the parent setup, so the views found by the parent already
		// exist when setupViews is called.
		setupViews(parentView);

		if (mSecondaryTitle != null) {
			// A secondary title with no text is hidden with GONE, so it takes no space.
			mSecondaryTitle.setVisibility(StringUtil.hasNoText(secondaryTitle) ? View.GONE : View.VISIBLE);
		}

		final TextView mTertiaryTitle = (TextView) parentView.findViewById(R.id.card_small_tertiary_title);
		if (mTertiaryTitle != null) {
			// Only null hides the footer; an empty string still leaves the view visible.
			if (tertiaryTitle == null) {
				mTertiaryTitle.setVisibility(View.GONE);
			} else {
				mTertiaryTitle.setVisibility(View.VISIBLE);
				// Only footers that contain an underline tag are parsed as HTML; any other text,
				// markup included, is shown as typed.
				if (tertiaryTitle.contains("<u>")) {
					mTertiaryTitle.setText(Html.fromHtml(tertiaryTitle));
				} else {
					mTertiaryTitle.setText(tertiaryTitle);
				}

				// No constructor sets this listener, so a subclass must assign it before the views
				// are set up, or the footer is not clickable.
				if (tertiaryTitleClickListener != null) {
					mTertiaryTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click reports this card, the footer view and the card's context
							// object to the listener.
							tertiaryTitleClickListener.onClick(SmallInfoGenericCard.this, mTertiaryTitle, cardContext);
						}
					});
				}
			}
		}
	}

	protected LinearLayout getClassesTable(List<String> classes) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.view_table_simple, null);
		TableLayout table = (TableLayout) layout.findViewById(R.id.table);

		// A null or empty list gives a single "All Classes" row; otherwise there is one row per
		// class, in list order, each with a blank left cell.
		if (classes != null && classes.size() > 0) {
			for (int i = 0; i < classes.size(); i++) {
				if (i == 0) {
					addRow(layoutInflater, table, R.layout.view_table_simple_tick_row, " ", classes.get(i));
				} else {
					addRow(layoutInflater, table, R.layout.view_table_simple_tick_row, " ", classes.get(i));
				}
			}
		} else {
			addRow(layoutInflater, table, R.layout.view_table_simple_tick_row, " ", "All Classes");
		}

		return layout;
	}

	protected void addRow(LayoutInflater layoutInflater, TableLayout table, int resource, String headerText, String subheadingText) {
		// The row layout must contain views with the ids leftCell and rightCell.
		TableRow row = (TableRow) layoutInflater.inflate(resource, null);
		TextView heading = (TextView) row.findViewById(R.id.leftCell);
		TextView subheading = (TextView) row.findViewById(R.id.rightCell);
		heading.setText(headerText);
		subheading.setText(subheadingText);
		table.addView(row);
	}

	abstract public void setupViews(ViewGroup view);
}
