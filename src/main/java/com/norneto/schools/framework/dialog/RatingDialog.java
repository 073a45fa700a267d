/*
 * Builds its whole layout in code: a five-star bar, then a feedback box and a submit button that
 * stay hidden until a low rating. Builder gathers the options and build creates the dialog. show
 * applies the session counting kept in a private preferences file. Going to the store and
 * submitting feedback both mark the user as rated in that file.
 */
package com.norneto.schools.framework.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.norneto.schools.parent.context.AppContext;

/**
 * Asks the user to rate the app. A rating at or above the threshold opens the store; a lower one
 * asks for feedback, handed to the form listener. The dialog shows on every session-th request
 * (every request when session is 1), and no longer on its own once the user has rated.
 */
public class RatingDialog extends AppCompatDialog {

    /**
     * These values live in their own preferences file, so the session count and the rated flag
     * survive app restarts.
     */
    private static final String PREFERENCES = "rating_dialog";
    private static final String KEY_SESSION_COUNT = "session_count";
    private static final String KEY_RATED = "rated";

    private final Builder builder;

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle("How was your experience with us?");
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 16, 32, 16);

        final RatingBar ratingBar = new RatingBar(builder.context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        // 0 means no colour was set, because the builder leaves the int at its default; the stars
        // then keep their theme colour.
        if (builder.ratingBarColor != 0) {
            Drawable stars = ratingBar.getProgressDrawable();
            stars.setColorFilter(ContextCompat.getColor(builder.context, builder.ratingBarColor), PorterDuff.Mode.SRC_ATOP);
        }
        final EditText feedback = new EditText(builder.context);
        feedback.setHint("Tell us what we can improve");
        feedback.setVisibility(View.GONE);
        final Button submit = new Button(builder.context);
        submit.setText("Submit");
        submit.setVisibility(View.GONE);
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ratingBar, wrap);
        layout.addView(feedback);
        layout.addView(submit, wrap);
        setContentView(layout);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Only a user's touch acts; a rating set from code is ignored.
                if (!fromUser)
                    return;
                // With the default threshold of 4, a 4 or 5 star tap goes to the store, while 1 to
                // 3 stars reveal the form. The user can still change the stars before submitting.
                if (rating >= RatingDialog.this.builder.threshold) {
                    setRated();
                    dismiss();
                    AppContext.gotoPlayStore();
                } else {
                    feedback.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedback.getText().toString().trim();
                // Blank or whitespace-only feedback is refused with an error on the field, and the
                // dialog stays open.
                if (text.length() == 0) {
                    feedback.setError("Please enter your feedback");
                    return;
                }
                // The rated flag is written before the listener runs. Without a listener the text
                // is simply dropped.
                setRated();
                dismiss();
                if (RatingDialog.this.builder.formListener != null)
                    RatingDialog.this.builder.formListener.onFormSubmitted(text);
            }
        });
    }

    private SharedPreferences getPreferences() {
        return builder.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void setRated() {
        getPreferences().edit().putBoolean(KEY_RATED, true).apply();
    }

    /**
     * With session 1 the dialog always shows. Otherwise each call counts one session, and the
     * dialog shows on the session-th one, unless the user has already rated.
     */
    @Override
    public void show() {
        // With session 1 or lower, both the counter and the rated flag are skipped, so the dialog
        // shows on every call, even after rating.
        if (builder.session > 1) {
            SharedPreferences preferences = getPreferences();
            if (preferences.getBoolean(KEY_RATED, false))
                return;
            // Worked example with session 3: calls one and two store counts 1 and 2 and return.
            // Call three reaches 3, resets the count to 0 and shows the dialog, so the cycle
            // repeats.
            int count = preferences.getInt(KEY_SESSION_COUNT, 0) + 1;
            if (count < builder.session) {
                preferences.edit().putInt(KEY_SESSION_COUNT, count).apply();
                return;
            }
            preferences.edit().putInt(KEY_SESSION_COUNT, 0).apply();
        }
        super.show();
    }

    public static class Builder {

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        private final Context context;
        /**
         * The default of 1 shows the dialog on every request.
         */
        private int session = 1;
        /**
         * The rating bar steps by whole stars, so a threshold of 4 and one of 3.5 both accept 4
         * and 5.
         */
        private float threshold = 4;
        private int ratingBarColor;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        /**
         * Lowest star count that counts as a good rating.
         */
        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        /**
         * A colour resource for the stars.
         */
        public Builder ratingBarColor(int ratingBarColor) {
            this.ratingBarColor = ratingBarColor;
            return this;
        }

        /**
         * The listener receives the trimmed, non-empty feedback text.
         */
        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        /**
         * The dialog keeps a reference to this builder and reads session, threshold and the
         * listener when they are used. Later builder calls therefore change an existing dialog;
         * the star colour is applied only once, at build.
         */
        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
