/*
 * A GridLayoutManager that recomputes its column count from the available width on each layout
 * pass, plus static helpers that fill a RecyclerView with GridMenuItem tiles using it.
 * setupGridMenus finds or adds the RecyclerView, converts an 80 dp column width to pixels for the
 * device, and installs a span-size lookup and an anonymous adapter. Both agree on one rule: with a
 * non-blank title, position 0 is the title row and every tile sits one position later. Tile clicks
 * go to the item's own action through the app's menu or page navigation.
 */
package com.norneto.schools.framework.grid;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;

import java.util.List;

/**
 * A grid whose column count follows the width: as many columns of columnWidth pixels as fit, at
 * least one. Also draws grid menus into a card.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    /**
     * In dp; setupGridMenus multiplies it by the screen density to get the pixel width this
     * manager expects.
     */
    private static final int DEFAULT_COLUMN_WIDTH_DP = 80;

    /**
     * Pixels per column; zero or less leaves the span count as it is.
     */
    private int columnWidth;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        // Starts with one span; the real count is set in onLayoutChildren once the width is known.
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Usable width, for example 1080 px wide with 16 px padding on each side gives 1048.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the view is measured the width is 0, so the count is left unchanged rather than
        // forced to 1.
        if (width > 0 && columnWidth > 0) {
            // 1048 / 240 (80 dp at density 3) gives 4 columns, the remainder dropped; Math.max
            // keeps one column when a column is wider than the space.
            int spanCount = Math.max(1, width / columnWidth);
            if (spanCount != getSpanCount())
                setSpanCount(spanCount);
        }
        // Runs after the span update so this pass already lays out with the new column count.
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Menu tiles drawn with card_grid_menu_item.
     */
    public static void setupGridMenus(ViewGroup parent, List<GridMenuItem> menuItems) {
        // No title and no fallback listener, so a tile without an action of its own does nothing.
        setupGridMenus(parent, R.layout.card_grid_menu_item, null, menuItems, null);
    }

    /**
     * Fills the RecyclerView R.id.recyclerView of parent (one is added to parent when it has none)
     * with one itemLayout view per item; a title with text goes in a full-width first row. The
     * item layout shows the label in R.id.grid_item_label and the icon in R.id.grid_item_icon; a
     * statistics item shows its value above its label. A tap opens the item's menu id, else its
     * handler class, else runs its listener, else the given clickListener when not null.
     */
    public static void setupGridMenus(ViewGroup parent, final int itemLayout, final String title,
                                      final List<GridMenuItem> menuItems, final GridMenuItem.GridMenuClickListener clickListener) {
        Context context = parent.getContext();
        RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        if (recyclerView == null) {
            recyclerView = new RecyclerView(context);
            parent.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A title of only spaces counts as none: no header row and no position shift.
        final boolean hasTitle = title != null && title.trim().length() > 0;
        // At density 2.0 this gives 160 px per column.
        int columnWidth = (int) (DEFAULT_COLUMN_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        final AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(context, columnWidth);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the span count at each call, so the title fills the whole row whatever
                // count the width produced.
                return hasTitle && position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // View type 0 is the title and 1 a tile; onCreateViewHolder branches on the same
                // values.
                return hasTitle && position == 0 ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
                View view;
                if (viewType == 0) {
                    TextView titleView = new TextView(group.getContext());
                    titleView.setGravity(Gravity.CENTER);
                    // Raw pixels, not dp.
                    titleView.setPadding(8, 8, 8, 8);
                    view = titleView;
                } else {
                    view = LayoutInflater.from(group.getContext()).inflate(itemLayout, group, false);
                }
                // ViewHolder is abstract, so an empty subclass is enough; child views are looked
                // up on each bind.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (hasTitle && position == 0) {
                    ((TextView) holder.itemView).setText(title);
                    return;
                }
                // With a title and three items, positions 1 to 3 map to items 0 to 2.
                final GridMenuItem menuItem = menuItems.get(hasTitle ? position - 1 : position);
                TextView label = (TextView) holder.itemView.findViewById(R.id.grid_item_label);
                ImageView icon = (ImageView) holder.itemView.findViewById(R.id.grid_item_icon);
                // The item layout may lack either view, so each is filled only when found.
                if (label != null)
                    label.setText(menuItem.getValue() != null ? menuItem.getValue() + "\n" + menuItem.getLabel() : menuItem.getLabel());
                if (icon != null) {
                    // 0 means no icon; GONE frees its space, and VISIBLE is set again because
                    // holders are reused for other items.
                    if (menuItem.getIcon() != 0) {
                        icon.setImageResource(menuItem.getIcon());
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A menu id above 0 wins over a handler class, which wins over the item's
                        // listener.
                        if (menuItem.getMenuId() > 0) {
                            AppContext.getDynamicMenu().reloadPage(menuItem.getMenuId());
                        } else if (menuItem.getMenuHandlerClazz() != null) {
                            AppContext.showPage(menuItem.getMenuHandlerClazz());
                        } else if (menuItem.getClickListener() != null) {
                            menuItem.getClickListener().onClick();
                        } else if (clickListener != null) {
                            clickListener.onClick();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // One extra row for the title when it is shown.
                return menuItems.size() + (hasTitle ? 1 : 0);
            }
        });
    }
}
