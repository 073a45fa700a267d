/*
 * Shows one survey question as a card, with a radio button for each allowed answer and, if the
 * question allows it, a multi-line comment box. The chosen answer and comment are written into the
 * shared SurveyResultHolder maps, keyed by question id. This keeps the input when the card is set
 * up again and lets it be collected across all question cards. When the holder has nothing for a
 * question, the answer and comments stored on parentSurvey pre-fill the card.
 */
package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norneto.schools.R;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.modal.ParentSurvey;
import com.norneto.schools.parent.modal.SurveyQuestion;
import com.norneto.schools.parent.modal.SurveyResult;
import com.norneto.schools.parent.modal.SurveyResultHolder;

import java.util.List;

public class SurveyCard extends SmallInfoCard implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private ParentSurvey parentSurvey;
	private SurveyQuestion surveyQuestion;
	private int questionIndex;
	private SurveyResultHolder surveyResultHolder;
	private RadioGroup radioGroup;

	public SurveyCard(Context context, int idx, SurveyQuestion surveyQuestion, ParentSurvey parentSurvey, SurveyResultHolder surveyResultHolder) {
		// The title is the index, a dot and the question text; for example, index 3 gives "3. "
		// followed by the question.
		super(context, R.layout.card_small_content_survey, -1, R.drawable.survey_96, idx + ". " + surveyQuestion.getQuestion(), null);
		this.questionIndex = idx;
		this.surveyQuestion = surveyQuestion;
		this.parentSurvey = parentSurvey;
		this.surveyResultHolder = surveyResultHolder;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);
		radioGroup = (RadioGroup) parent.findViewById(R.id.radiogroup);
		// Clearing first makes each setup start from an empty group instead of adding a second set
		// of buttons.
		radioGroup.removeAllViewsInLayout();
		radioGroup.setOnCheckedChangeListener(this);
		RadioGroup.LayoutParams rdbParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		List<SurveyResult> results = surveyQuestion.getSurveyResultType().getSurveyResults();
		// An answer already in the holder wins over the one stored on parentSurvey.
		SurveyResult result = (SurveyResult) surveyResultHolder.getResultMap().get(surveyQuestion.getId());
		if (result == null && parentSurvey != null) {
			result = parentSurvey.getSurveyResult();
		}
		for (int i = 0; i < results.size(); i++) {
			SurveyResult r = results.get(i);
			RadioButton rdbtn = new RadioButton(view.getContext());
			rdbtn.setText(r.getResult());
			// Button ids are derived from the question index so they stay unique across cards
			rdbtn.setId(questionIndex * 100 + i);
			// Answers are matched with equals. A pre-selected answer is also put into the holder,
			// so it is recorded even if the user never touches the buttons.
			if (result != null && result.equals(r)) {
				surveyResultHolder.getResultMap().put(surveyQuestion.getId(), result);
				rdbtn.setChecked(true);
			} else {
				rdbtn.setChecked(false);
			}
			rdbtn.setOnClickListener(this);
			radioGroup.addView(rdbtn, rdbParams);
		}

		FrameLayout commentLayout = (FrameLayout) parent.findViewById(R.id.commentLayout);
		commentLayout.removeAllViewsInLayout();

		if (surveyQuestion.isAllowComments()) {

			commentLayout.setVisibility(View.VISIBLE);
			String comment = (String) surveyResultHolder.getCommentsMap().get(surveyQuestion.getId());
			// The parent survey's comments are used only when the holder has no text for this
			// question.
			if (StringUtil.hasNoText(comment) && parentSurvey != null && StringUtil.hasText(parentSurvey.getComments())) {
				comment = parentSurvey.getComments();
			}
			EditText editText = new EditText(parent.getContext());
			editText.setSingleLine(false);
			// With multi-line input, this flag makes the Enter key insert a new line instead of
			// running an editor action.
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			editText.setHint("Your comments if any");

			if (StringUtil.hasText(comment)) {
				editText.setText(comment);
				// Puts the cursor after the pre-filled text.
				editText.setSelection(comment.length());
			}

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable editable) {
					String text = editable.toString();
					// Only non-empty text is stored, so clearing the box leaves the last non-empty
					// comment in the map.
					if (StringUtil.hasText(text)) {
						surveyResultHolder.getCommentsMap().put(surveyQuestion.getId(), text);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});

			commentLayout.addView(editText);
			editText.requestFocus();

		} else {
			commentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int buttonId) {
		// Maps the button id to its position in the group. Buttons were added in the same order as
		// the results, so the position is the answer index; for example, id 302 at position 2
		// gives results.get(2). When no button matches, the position is -1 and the range check
		// skips it.
		int idx = radioGroup.indexOfChild(radioGroup.findViewById(buttonId));
		List<SurveyResult> results = surveyQuestion.getSurveyResultType().getSurveyResults();
		if (idx >= 0 && idx < results.size()) {
			SurveyResult result = results.get(idx);
			surveyResultHolder.getResultMap().put(surveyQuestion.getId(), result);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
