/*
 * Hosts one SDK screen per stream container id. start either shows a fragment already tagged with
 * that id or adds a new one that carries the settings in its arguments. The view model is built
 * from those parcelled settings, and its events decide which child fills the container: the
 * load-theme screen at first or on request, then the card feed once a theme is loaded. Lifecycle
 * callbacks and the two public request methods are passed on to the view model. The binding exists
 * only between onCreateView and onDestroyView.
 */
package com.torradex.actioncards.feed.feature.aacsdk_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.binding.SdkFragmentBinding
import com.torradex.actioncards.feed.feature.cardfeed.CardFeedFragment
import com.torradex.actioncards.feed.feature.loadtheme.LoadThemeFragment
import com.torradex.actioncards.feed.lib.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf

class AACSDKFragment() : Fragment(), KoinScoped {

    companion object {
        @JvmStatic
        private fun newInstance(settings: AACSDKFragmentSettings): AACSDKFragment {
            return AACSDKFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        AACSDKFragmentSettings.TAG,
                        settings
                    )
                    putString("TAG", settings.streamContainerInstanceId)
                }
            }
        }


        // Starts the SDK fragment in the given container
        @JvmStatic
        fun start(viewId: Int, fragmentManager: FragmentManager?, settings: AACSDKFragmentSettings) {
            // Reuse a fragment already added under the same stream container id
            val fragment =
                fragmentManager?.findFragmentByTag(settings.streamContainerInstanceId)

            fragment?.let {
                Logger.debug("🅰️ AACSDK AACSDKFragment Reuse Fragment start id: ${settings.streamContainerInstanceId}")
                // commitNow applies the show before start returns, and the early return stops a
                // second fragment from being added under the same tag.
                fragmentManager!!.beginTransaction().show(it).commitNow()
                return
            }

            //if not found then create new ActionCards SDK Fragment
            Bundle().apply {
                putParcelable(
                    AACSDKFragmentSettings.TAG,
                    settings
                )
            }
            // When fragmentManager is null the whole chain does nothing, and only the log line
            // below runs.
            fragmentManager?.beginTransaction()?.add(
                viewId, newInstance(settings), settings.streamContainerInstanceId
            )?.commitNow()

            Logger.debug("🅰️ AACSDK AACSDKFragment New Fragment - id: ${settings.streamContainerInstanceId}")
        }


    }

    private var _binding: SdkFragmentBinding? = null

    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null then.
     */
    val binding: SdkFragmentBinding get() = _binding!!

    /**
     * Resolved lazily through Koin, with the settings from the arguments as its parameter.
     * requireArguments throws if the fragment has no Bundle; newInstance always supplies one.
     */
    val viewModel: AACSDKViewModel by viewModel {
        val settings: AACSDKFragmentSettings? =
            requireArguments().getParcelable(
                AACSDKFragmentSettings.TAG
            )

        parametersOf(settings)
    }

    override fun getKoin(): Koin {
        return super.getKoin()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SdkFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun initObservers() {
        // Using viewLifecycleOwner ties the observer to the view, so it is removed at
        // onDestroyView and added again on the next onViewCreated without duplicates.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                is AACSDKEvent.AACSDKFragmentInitialized,
                is AACSDKEvent.OnLoadThemeRequested -> {
                    showLoadTheme()
                }
                is AACSDKEvent.ThemeLoaded -> {
                    showCardFeedFragment()
                }
                else -> {
                    Unit
                }
            }
        }
        // Every update event reaches the else branch and is ignored here.
        viewModel.cardFeedUpdateEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                else -> {
                    Unit
                }
            }
        }
    }

    private fun showCardFeedFragment() {
        childFragmentManager.beginTransaction().apply {
            // replace removes whatever child is in the container, including the load-theme screen.
            // Unlike showLoadTheme, this uses commit, so the swap runs later on the main thread,
            // not before the method returns.
            replace(
                binding.container.id,
                CardFeedFragment.newInstance(),
                "com.torradex.actioncards.feed.feature.cardfeed.CardFeedFragment"
            )

            commit()
        }
    }

    private fun showLoadTheme() {
        childFragmentManager.beginTransaction().apply {
            // commitNow applies the replacement before returning, so the load-theme screen is in
            // place when the handler finishes.
            replace(binding.container.id, LoadThemeFragment.newInstance()).commitNow()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model is told before _binding is cleared, while the binding still refers to the
        // old view.
        viewModel.onDestroyView()
        _binding = null
        Logger.debug("🌃 AACSDK AACSDKFragment.onDestroyView")
    }

    override fun onPause() {
        Logger.debug("🌅 AACSDK AACSDKFragment.onPause")
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        Logger.debug("🌄 AACSDK AACSDKFragment.onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        viewModel.onViewCreated()
        Logger.debug("🌇 AACSDK AACSDKFragment.onViewCreated")
    }

    fun onUpdateVariablesRequested() {
        viewModel.onUpdateVariablesRequested()
    }

    fun onFilterCardsByIdRequested(id: String, limit: Int) {
        viewModel.onFilterCardsByIdRequested(id, limit)
    }
}
