/*
 * Shows the totals for one survey question as a table with one row for each possible answer: the
 * answer text and a cell with its count, used as a bar. Counts and bar widths come from the
 * SurveyDetailsResponse, looked up by question id and then by answer. The card keeps its question
 * so a click handler can get it back through getSurveyQuestion.
 */
package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.parent.modal.SurveyDetailsResponse;
import com.norneto.schools.parent.modal.SurveyQuestion;
import com.norneto.schools.parent.modal.SurveyResult;
import com.norneto.schools.parent.view.ViewUtil;

import java.util.List;
import java.util.Map;

public class SurveyStatsCard extends SmallInfoCard {

	private SurveyQuestion surveyQuestion;
	private int questionIndex;
	private SurveyDetailsResponse surveyDetailsResponse;

	public SurveyStatsCard(Context context, int idx, SurveyQuestion surveyQuestion, SurveyDetailsResponse surveyDetailsResponse, OnInfoCardClickListener onClickListener) {
		super(context, R.layout.card_small_content_survey_stats, -1, R.drawable.survey_96, idx + ". " + surveyQuestion.getQuestion(), null);
		this.questionIndex = idx;
		this.surveyQuestion = surveyQuestion;
		this.surveyDetailsResponse = surveyDetailsResponse;
		this.clickListener = onClickListener;
	}

	public SurveyQuestion getSurveyQuestion() {
		return surveyQuestion;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);
		// The stats are initialised on every setup, before the count and width maps are read for
		// this question.
		surveyDetailsResponse.initStats();
		Map<SurveyResult, Integer> statsMap = surveyDetailsResponse.getSurveyResultCount(surveyQuestion.getId());
		Map<SurveyResult, Integer> statsWidth = surveyDetailsResponse.getSurveyResultWidth(surveyQuestion.getId());
		TableLayout table = (TableLayout) parent.findViewById(R.id.survey_result_table);
		// Clears rows from any earlier setup so they are not repeated.
		table.removeAllViewsInLayout();

		// The dp values are converted to pixels so the padding looks the same on any screen
		// density.
		int rowPadding = ViewUtil.dpToPx(parent.getContext(), 5);
		int leftPadding = ViewUtil.dpToPx(parent.getContext(), 5);
		int rightPadding = ViewUtil.dpToPx(parent.getContext(), 8);

		List<SurveyResult> surveyResults = surveyQuestion.getSurveyResultType().getSurveyResults();

		for (int i = 0; i < surveyResults.size(); i++) {
			SurveyResult r = surveyResults.get(i);
			TableRow tableRow = new TableRow(parent.getContext());
			tableRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
			TextView textView = new TextView(parent.getContext());
			textView.setText(r.getResult());
			textView.setPadding(0, 0, rightPadding, 0);

			TextView img = new TextView(parent.getContext());
			img.setText(String.valueOf(statsMap.get(r)));
			img.setPadding(leftPadding, 0, 0, 0);
			// A zero count gets a plain cell 30 pixels wide showing "0". A count above zero gets
			// the answer's colour code as its background and the width from statsWidth, also in
			// pixels.
			int fixedWidth = 30;
			if (statsMap.get(r) > 0) {
				img.setBackgroundColor(Color.parseColor(r.getColorCode()));
				fixedWidth = statsWidth.get(r);
			}
			img.setWidth(fixedWidth);
			LinearLayout layout = new LinearLayout(parent.getContext());
			layout.addView(img);
			tableRow.addView(textView);
			tableRow.addView(layout);
			table.addView(tableRow);
		}
	}
}
