/*
 * Shows theme loading for a stream container and hands the loaded theme to the parent
 * AACSDKFragment's view model. The fragment styles its views from the container, forwards pause
 * and resume to its LoadThemeViewModel, and observes that model's events. On success it passes the
 * ThemeManager up. Errors and offline are reported up, and they are shown with a retry button only
 * for multi-card feeds. It must be hosted inside an AACSDKFragment, because the parent is cast
 * directly.
 */
package com.torradex.actioncards.feed.feature.loadtheme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.binding.LoadThemeFragmentBinding
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKFragment
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.services.model.ServiceException
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class LoadThemeFragment : Fragment(), KoinScoped {

    private var _binding: LoadThemeFragmentBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    val aacsdkViewModel: AACSDKViewModel
        get() = (parentFragment as AACSDKFragment).viewModel

    /**
     * Built lazily with the parent's stream container as its Koin parameter, so the parent must be
     * attached when this is first read.
     */
    val viewModel: LoadThemeViewModel by viewModel {
        parametersOf(aacsdkViewModel.aacStreamContainer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LoadThemeFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A ServiceException while styling goes through the view model's error path instead of
            // crashing, and the observers are still registered afterward.
            applyTheme(binding, viewModel.streamContainer, viewModel.streamContainer.isMultiCardFeed)
        } catch (e: ServiceException) {
            viewModel.onLoadThemeError()
        }
        initObservers()
    }

    private fun initObservers() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so binding
        // is not touched after onDestroyView.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                is LoadThemeEvent.ThemeLoadError -> {
                    if (isMulticardFeed()) {
                        displayServerError(binding)
                    }
                    aacsdkViewModel.onLoadThemeError()
                }
                is LoadThemeEvent.ThemeLoadInProgress -> {
                    if (isMulticardFeed()) {
                        displayThemeLoadInProgress(binding)
                    }
                }
                is LoadThemeEvent.ThemeLoadSuccess -> {
                    onThemeLoaded(event.themeManager)
                }
                is LoadThemeEvent.Offline -> {
                    if (isMulticardFeed()) {
                        displayConnectionError(binding)
                    }
                    aacsdkViewModel.onLoadThemeError()
                }
            }
        }
        binding.apply {
            apiErrorButton.setOnClickListener {
                viewModel.onRetryClick()
            }
            networkErrorButton.setOnClickListener {
                viewModel.onRetryClick()
            }
        }
    }

    private fun onThemeLoaded(themeManager: ThemeManager) {
        (parentFragment as AACSDKFragment).viewModel.onThemeLoaded(themeManager)
    }

    private fun isMulticardFeed(): Boolean = viewModel.streamContainer.isMultiCardFeed

    companion object {
        @JvmStatic
        fun newInstance() = LoadThemeFragment()
    }
}
