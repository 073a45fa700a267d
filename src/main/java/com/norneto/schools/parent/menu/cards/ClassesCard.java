package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.view.ViewGroup;

import com.norneto.schools.R;

import java.util.List;

/**
 * An item published to some classes: title, description and footer, then a table of its
 * classes ("All Classes" when none are named).
 */
public class ClassesCard extends SmallInfoGenericCard {

    protected List<String> classNames;

    public ClassesCard(Context context, int iconResource, String title, String subTitle, String footer, List<String> classNames, Object obj,
                       OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longListener) {
        super(context, iconResource, null, title, subTitle, footer, obj, clickListener, longListener);
        this.classNames = classNames;
    }

    @Override
    public void setupViews(ViewGroup view) {
        ViewGroup classesLayout = (ViewGroup) view.findViewById(R.id.extendedLayout);
        if (classesLayout != null) {
            classesLayout.removeAllViews();
            classesLayout.addView(getClassesTable(classNames));
        }
    }
}
