/*
 * Submit button of the MICRO theme, built in code from the SubmitFragmentConfig in its arguments
 * and from the engine's colours. A click calls the displayer's submit, and the displayer toggles
 * the button through setSubmitEnabled. Create it with Factory.newInstance, which stores the
 * config.
 */
package com.talsano.surveys.presentation.base.micro

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.base.SubmitFragment
import com.talsano.surveys.presentation.theming.MicroButtonDrawableFactory

class MicroSubmitFragment : SubmitFragment<MicroColorScheme>() {

    private var submitButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The typed getParcelable exists from API 33 on; older versions use the deprecated form.
        val config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // requireArguments throws if the fragment was built without Factory's arguments.
            requireArguments().getParcelable(CONFIG, SubmitFragmentConfig::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelable(CONFIG)
        }
        val colorScheme = pointDisplayer.displayEngine.colorScheme as MicroColorScheme
        return Button(inflater.context).apply {
            // A missing config or a null text falls back to the default submit string.
            text = config?.buttonText ?: getString(R.string.talsano_submit)
            isAllCaps = false
            background = MicroButtonDrawableFactory.createFilledButtonBackground(context, colorScheme)
            setTextColor(MicroButtonDrawableFactory.createButtonTextColorStateList(colorScheme))
            // Starts from the displayer's last validation state, since updates sent before this
            // view existed reached no button.
            isEnabled = pointDisplayer.isAnswerValid
            setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) {
                    pointDisplayer.submit()
                }
            })
        }.also { submitButton = it }
    }

    override fun onDestroyView() {
        // Released so that later setSubmitEnabled calls skip the destroyed view instead of
        // touching it.
        submitButton = null
        super.onDestroyView()
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        submitButton?.isEnabled = enabled
    }

    object Factory {
        @JvmStatic
        fun newInstance(config: SubmitFragmentConfig) = MicroSubmitFragment().apply {
            arguments = Bundle().apply { putParcelable(CONFIG, config) }
        }
    }

    private companion object {
        const val CONFIG = "CONFIG"
    }
}
