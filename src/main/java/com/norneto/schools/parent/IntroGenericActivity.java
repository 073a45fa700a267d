/*
 * Builds the introduction screen in code: a ViewPager of slide fragments fills the screen above a
 * row with Skip and Next buttons. The slide list from getSlides is fetched once and shared by the
 * pager adapter, the Next button and the page listener, so all three agree on the count. Next
 * pages forward until the last slide and then opens the login screen, as Skip does. Subclasses can
 * change the slides or the target screen by overriding the two protected methods.
 */
package com.norneto.schools.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.intro.AppIntroFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Introduction slides shown on first start. Skip, or Done on the last slide, opens the login
 * screen of the app.
 */
public class IntroGenericActivity extends FragmentActivity {

    private ViewPager pager;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this stays ahead of
        // setContentView at the end of onCreate; requesting it later makes the platform throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Read once here, so the adapter, the Next button and the page listener all see the same
        // list and count.
        final List<Fragment> slides = getSlides();
        // Inflated without a parent; its real layout params come when it is added to root below.
        pager = (ViewPager) getLayoutInflater().inflate(R.layout.fragment_pager, null);
        // Hands out the fragment instances from the list as they are, by position.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });

        Button skipButton = new Button(this);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginActivity();
            }
        });

        nextButton = new Button(this);
        // With a single slide the first page is also the last, so the button starts as Done; the
        // page listener below fires only on a page change.
        nextButton.setText(slides.size() > 1 ? "Next" : "Done");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With four slides, Next on position 3 gives 4, which is not below 4, so the login
                // screen opens instead of paging.
                int next = pager.getCurrentItem() + 1;
                if (next < slides.size()) {
                    pager.setCurrentItem(next);
                } else {
                    startLoginActivity();
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the label in step with swipes as well as Next taps.
                nextButton.setText(position == slides.size() - 1 ? "Done" : "Next");
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        // Zero width with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(skipButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 lets the pager take all the height left after the button row.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * Subclasses may override this to show other slides. With an empty list, Next reads Done and
     * opens login at once.
     */
    protected List<Fragment> getSlides() {
        List<Fragment> slides = new ArrayList<>();
        slides.add(AppIntroFragment.newSlide("Welcome", "Follow your child's school life from your phone.", R.drawable.school_intro_logo, 0));
        slides.add(AppIntroFragment.newSlide("Daily Diary", "Home work, class activities and notifications from the school.", R.drawable.diary_64, 0));
        slides.add(AppIntroFragment.newSlide("Attendance & Fees", "Attendance, leaves, fees and receipts at a glance.", R.drawable.attendance_96, 0));
        slides.add(AppIntroFragment.newSlide("Stay Connected", "Chat with teachers, see events, holidays and the gallery.", R.drawable.chat_96, 0));
        return slides;
    }

    /**
     * Both Skip and the last Next end here; subclasses can override it to open another screen.
     */
    protected void startLoginActivity() {
        AppContext.startActivity(this, LoginGenericActivity.class);
    }
}
