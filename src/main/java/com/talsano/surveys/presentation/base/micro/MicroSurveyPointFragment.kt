/*
 * MICRO base of a point screen: once the view exists, it gathers the displayer's engine, display
 * configuration and MicroColorScheme and passes them to a four-argument onViewCreated hook for
 * subclasses, while adjustSizeToPresentationStyle sizes the card.
 */
package com.talsano.surveys.presentation.base.micro

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.SurveyPointFragment

abstract class MicroSurveyPointFragment(@LayoutRes layout: Int) : SurveyPointFragment<MicroColorScheme>(layout) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // pointDisplayer must be set before the view is created; DisplayEngine.show does that
        // before committing.
        val displayEngine = pointDisplayer.displayEngine
        onViewCreated(
            view,
            displayEngine,
            pointDisplayer.getDisplayConfiguration(),
            displayEngine.colorScheme as MicroColorScheme
        )
    }

    open fun onViewCreated(
        view: View,
        displayEngine: DisplayEngine,
        displayConfiguration: DisplayConfiguration,
        colorScheme: MicroColorScheme
    ) {
    }

    /** Full screen: the card fills the screen, square. In a dialog: it is as high as its content, rounded. */
    protected fun adjustSizeToPresentationStyle(cardView: CardView, isInflatingFromDialog: Boolean) {
        // Reassigning layoutParams requests a new layout, so the height change takes effect.
        cardView.layoutParams = cardView.layoutParams.apply {
            height = if (isInflatingFromDialog) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Example: if the dimension is 8dp, a card in a dialog gets a 16dp radius; full screen
        // uses 0 for square corners.
        cardView.radius = if (isInflatingFromDialog) resources.getDimension(R.dimen.talsano_micro_button_radius) * 2 else 0f
    }
}
