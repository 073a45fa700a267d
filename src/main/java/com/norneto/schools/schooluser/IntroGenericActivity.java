/*
 * Supplies this app's intro slides to the shared intro screen it extends, and names the activity
 * that screen opens once the slides end. The parent class calls both overrides.
 */
package com.norneto.schools.schooluser;

import android.support.v4.app.Fragment;

import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.intro.AppIntroFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Introduction slides of the school user app; they end on the school user's login screen.
 */
public class IntroGenericActivity extends com.norneto.schools.parent.IntroGenericActivity {

    @Override
    protected List<Fragment> getSlides() {
        // A new list is built on each call, and slides go in the order they are added here.
        List<Fragment> slides = new ArrayList<>();
        slides.add(AppIntroFragment.newSlide("Welcome", "Run your school from your phone.", R.drawable.school_intro_logo, 0));
        slides.add(AppIntroFragment.newSlide("Students & Classes", "Students, classes, teachers and staff in one place.", R.drawable.students_96, 0));
        slides.add(AppIntroFragment.newSlide("Daily Diary & Attendance", "Send home work and notifications, take attendance.", R.drawable.diary_64, 0));
        slides.add(AppIntroFragment.newSlide("Fees & Transport", "Fee collection, receipts, reports and bus routes.", R.drawable.fee_96, 0));
        return slides;
    }

    @Override
    protected void startLoginActivity() {
        // Opens this package's LoginGenericActivity, not the parent app's login.
        AppContext.startActivity(this, LoginGenericActivity.class);
    }
}
