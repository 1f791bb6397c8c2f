/*
 * Subclasses supply the content fragment, the display configuration and the answer-to-action rule.
 * The point fragment calls the attach methods, the content reports validity and single choices
 * back through ContentListener, and submit or an instant choice sends the resolved action to
 * DisplayEngine.onAnswerAction.
 */
package com.talsano.surveys.presentation.base

import android.content.Intent
import android.net.Uri
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.talsano.surveys.entities.models.QuestionValidationState
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.micro.SubmitFragmentConfig
import com.talsano.surveys.presentation.design.DisplayDesignEngine

/**
 * Runs one point on its screen: makes its content and submit fragments, and turns the content's
 * answer into a [SurveyAnswerAction] for the [displayEngine].
 */
abstract class SurveyPointDisplayer<P : SurveyPoint>(
    val surveyPoint: P,
    val displayEngine: DisplayEngine
) : ContentListener {

    val surveyMessages: SurveyMessages
        get() = displayEngine.surveyMessages

    protected val designFactory: DisplayDesignEngine
        get() = displayEngine.designEngine

    /**
     * Held so that submit can read answers; it is null until attachContentFragment, and submit
     * does nothing until then.
     */
    private var contentFragment: ContentFragment<*>? = null
    private var submitFragment: SubmitFragment<*>? = null

    /** The last validation state of the content; the submit button follows it. */
    var isAnswerValid = true
        private set

    protected open val submitButtonText: String? = null

    abstract fun getDisplayConfiguration(): DisplayConfiguration

    abstract fun prepareContentFragment(): ContentFragment<*>

    abstract fun resolveAnswerAction(answers: List<SurveyAnswer>): SurveyAnswerAction

    fun attachContentFragment(parent: Fragment, @IdRes containerId: Int) {
        val fragment = prepareContentFragment()
        contentFragment = fragment
        // commitNow adds the fragment synchronously, so it is attached before this method returns.
        parent.childFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
    }

    fun attachSubmitFragment(parent: Fragment, @IdRes containerId: Int) {
        // Subclasses override submitButtonText; null leaves the label to the submit fragment.
        val fragment = designFactory.createSubmitFragment(SubmitFragmentConfig(submitButtonText))
        submitFragment = fragment
        parent.childFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
    }

    fun shouldDisplayAnswerRequiredLabel(): Boolean = surveyPoint.isMandatory

    fun onFooterClick(activity: FragmentActivity?) {
        // Without a powered-by URL, the footer click does nothing.
        val url = displayEngine.poweredByUrl ?: return
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Sends the content's answers, or one empty answer when it has none, if they are valid. */
    fun submit() {
        val content = contentFragment ?: return
        // An invalid answer stops here: nothing is sent and no state changes.
        if (!content.validateAnswer()) return
        // Example: a content that returns no answers yields one blank SurveyAnswer, so a skipped
        // optional point still reaches the engine and moves on.
        displayEngine.onAnswerAction(resolveAnswerAction(content.getAnswer().ifEmpty { listOf(SurveyAnswer()) }))
    }

    override fun notifyContentValidationStateUpdate(state: QuestionValidationState) {
        // Stored as well, so a submit button created later starts in the same enabled state.
        isAnswerValid = state.isSuccess
        submitFragment?.setSubmitEnabled(isAnswerValid)
    }

    override fun onSingleChoiceAnswerSelected(answer: SurveyAnswer, submit: Boolean) {
        // With submit false nothing happens here; the point waits for an explicit submit.
        if (submit) displayEngine.onAnswerAction(resolveAnswerAction(listOf(answer)))
    }
}
