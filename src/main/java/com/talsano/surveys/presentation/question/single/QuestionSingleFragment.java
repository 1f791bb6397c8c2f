/*
 * Shows a single-choice survey question as a list of options and turns the user's pick into one
 * answer. newInstance stores the survey point as a parcelable argument. onViewCreated reads it
 * back and builds a QuestionSingleAdapter with the color scheme that applyColorScheme has stored
 * by then. validateAnswer checks that an option is selected, and getAnswer relies on that
 * selection being present.
 */
package com.talsano.surveys.presentation.question.single;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint;
import com.talsano.surveys.entities.survey.theme.ColorScheme;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.ContentFragment;
import com.talsano.surveys.presentation.question.QuestionOptionsShuffler;

import java.util.Collections;
import java.util.List;

public class QuestionSingleFragment<C extends ColorScheme> extends ContentFragment<C> {

    /**
     * Bundle key that newInstance writes the survey point under and onViewCreated reads it from.
     */
    private static final String SURVEY_POINT = "SURVEY_POINT";

    private RecyclerView options;

    private QuestionSingleAdapter adapter;

    private C colorScheme;
    private SurveyQuestionSurveyPoint surveyPoint;

    public static QuestionSingleFragment newInstance(SurveyQuestionSurveyPoint surveyPoint) {
        Bundle args = new Bundle();
        args.putParcelable(SURVEY_POINT, surveyPoint);
        QuestionSingleFragment fragment = new QuestionSingleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_singlechoice, container, false);
        options = view.findViewById(R.id.options);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            surveyPoint = getArguments().getParcelable(SURVEY_POINT);
        }

        if (surveyPoint != null) {
            // The options may be reordered by QuestionOptionsShuffler according to the survey
            // point. When the arguments hold no survey point, no adapter is set, and
            // validateAnswer and getAnswer then have no adapter to read.
            adapter = new QuestionSingleAdapter(QuestionOptionsShuffler.shuffleListIfNecessary(surveyPoint), colorScheme);
            options.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Both references are tied to the current view. They are dropped here so the fragment does
        // not hold a destroyed view, and onViewCreated rebuilds them when the view returns.
        options = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    protected void applyColorScheme(C colorScheme) {
        this.colorScheme = colorScheme;
    }

    @Override
    public boolean validateAnswer() {
        // With no option chosen, the user sees an error and validation stops here. Otherwise the
        // base class checks still apply.
        if (adapter.getSelectedItem() == null) {
            errorDisplayer.displayError(requireContext(), getString(R.string.talsano_error_select_one_option));
            return false;
        }

        return super.validateAnswer();
    }

    @Override
    public List<SurveyAnswer> getAnswer() {
        SurveyAnswer surveyAnswer = new SurveyAnswer();
        // The answer takes its id and content from the same selected item, with the item's comment
        // sent as the content.
        surveyAnswer.questionAnswerId = adapter.getSelectedItem().id;
        surveyAnswer.content = adapter.getSelectedItem().comment;

        return Collections.singletonList(surveyAnswer);
    }
}
