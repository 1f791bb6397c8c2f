/*
 * Lets the user pick a future date and time to snooze a card, then returns that choice to the
 * caller as an activity result. The caller launches it with the intent from createIntent, and the
 * view model is built from the CardFeedContext carried in that intent. onCreate themes the screen
 * and builds the renderer, and onStart renders a date picker and a time picker. The done button
 * reads both values back from the renderer by card ID, combines them, and either finishes with
 * RESULT_OK or shows a validation error.
 */
package com.torradex.actioncards.feed.feature.snooze

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.binding.SnoozeActivityBinding
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.data.model.CardResponse
import com.torradex.actioncards.feed.data.model.LayoutNode
import com.torradex.actioncards.feed.state.FormStateManager
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.renderer.ComponentLayoutRenderer
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.ShadowColor
import com.torradex.actioncards.renderer.theme.ShapeBlur
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

internal class SnoozeActivity : AppCompatActivity(), KoinScoped {
  companion object {
    /**
     * These are the extra keys of the result intent; SnoozeResult.parseResult reads RESULT,
     * RESULT_CARD_ID and RESULT_SOURCE back out.
     */
    const val RESULT = "snoozeDateTime"
    const val RESULT_CARD_ID = "cardId"
    const val RESULT_SOURCE = "actionSource"
    const val CARD_FEED_CONTEXT = "cardFeedContext"
    const val FORM_STATE_MANAGER = "formStateManager"

    /**
     * These are the field names given to the two picker nodes, and the same names are the keys
     * read from responseValues on save.
     */
    private const val dateProp = "snoozeDate"
    private const val timeProp = "snoozeTime"

    fun createIntent(
      context: Context,
      cardFeedContext: CardFeedContext,
    ): Intent {
      val bundle = Bundle()
      val intent = Intent(context, SnoozeActivity::class.java)
      bundle.putParcelable(CARD_FEED_CONTEXT, cardFeedContext)
      intent.putExtras(bundle)
      return intent
    }
  }

  /**
   * The view model is built lazily from the CardFeedContext extra, and the cast throws if the
   * activity was started without that extra.
   */
  private val viewModel: SnoozeViewModel by viewModel {
    parametersOf(intent.getParcelableExtra<Parcelable>(CARD_FEED_CONTEXT) as CardFeedContext)
  }
  private lateinit var binding: SnoozeActivityBinding
  private lateinit var componentLayoutRenderer: ComponentLayoutRenderer
  /**
   * It is replaced in onCreate by the saved copy when one exists, which must happen before
   * applyTheme passes it to the renderer.
   */
  private var formStateManager = FormStateManager()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    savedInstanceState?.let {
      val savedFormState = it.getParcelable(FORM_STATE_MANAGER) as FormStateManager?
      savedFormState?.let {
        formStateManager = it
      }
    }

    // This runs only on a first launch, so the view model's onCreate is not repeated after
    // recreation from saved state.
    if (savedInstanceState == null) {
      viewModel.onCreate()
    }

    binding = SnoozeActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // applyTheme also creates componentLayoutRenderer, so it must run before onStart renders nodes
    // or the done button reads state.
    applyTheme()

    binding.closeButton.setOnClickListener {
      viewModel.onCancel()
      finish()
    }

    binding.doneButton.setOnClickListener {
      saveSnoozeDateTime()
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putParcelable(FORM_STATE_MANAGER, formStateManager)
  }

  override fun onStart() {
    super.onStart()
    val snoozeContainer = binding.componentContainer
    // The pickers are rendered on every start under viewModel.cardId, which is the same ID
    // getState uses to read their values.
    val nodeList = arrayListOf(getDatePickerNode(), getTimePickerNode())
    componentLayoutRenderer.renderNodeList(snoozeContainer, nodeList, viewModel.cardId)
  }

  private fun applyTheme() {
    val actionsClient: ActionCardsClient by getKoin().inject()
    val picasso: Picasso by getKoin().inject()
    val cardFeedService: CardFeedService by getKoin().inject()

    // Dark mode is chosen only when the night bits of uiMode equal UI_MODE_NIGHT_YES.
    val isDarkMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    val theme = viewModel.getTheme(isDarkMode)

    componentLayoutRenderer =
      ComponentLayoutRenderer(
        context = this,
        isWorkflow = true,
        themeManager = theme,
        stateManager = formStateManager,
        api = actionsClient,
        picasso = picasso,
        embeddedFonts = cardFeedService.fontRegistry,
      )

    binding.validationError.applyTheme(theme)

    val backgroundColor = theme.getBackgroundColor(BackgroundColor.navigation)
    binding.toolbar.setBackgroundColor(backgroundColor)
    theme.applyTextStyling(binding.doneButton, Text.navigationAction, TextColor.navigationAction)
    theme.applyTextStyling(binding.titleText, Text.navigationTitle, TextColor.navigationTitle)

    val textColor = theme.getTextColor(TextColor.navigationAction)
    binding.closeButton.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)

    viewModel.aacStreamContainer.cardSnoozeTitle?.let {
      binding.titleText.text = it
    }

    // Let the activity draw the status bar background in the container's colour.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = viewModel.aacStreamContainer.statusBarBackgroundColor
    binding.root.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.Default))

    val shadowColor = theme.getShadowColor(ShadowColor.navigation)
    binding.dropShadow.setColorFilter(shadowColor, PorterDuff.Mode.SRC_IN)
    binding.dropShadow.layoutParams.height = theme.getBlur(ShapeBlur.navigationShadow)
  }

  private fun getTimePickerNode() =
    LayoutNode(
      type = "timePicker",
      children = ArrayList<LayoutNode>(),
      attributes =
        HashMap<String, String?>().apply {
          put("label", "Time")
          put("name", timeProp)
          put("format", "inline")
        },
      validations = HashMap(),
    )

  private fun getState(): CardResponse {
    return componentLayoutRenderer.getCardResponseById(viewModel.cardId)
  }

  private fun getDatePickerNode(): LayoutNode {
    // The current local date-time in ISO form is both the picker's default and its minimum value.
    val dateNow = LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME)
    return LayoutNode(
      type = "datePicker",
      children = ArrayList<LayoutNode>(),
      attributes =
        HashMap<String, String?>().apply {
          put("defaultValue", dateNow)
          put("label", "Date")
          put("name", dateProp)
          put("format", "inline")
          put("minimumValue", dateNow)
        },
      validations = HashMap(),
    )
  }

  private fun saveSnoozeDateTime() {
    val state = getState()
    // Both casts throw if a picker value is missing or is not a String.
    val snoozeDate = state.responseValues[dateProp] as String
    val snoozeTime = state.responseValues[timeProp] as String

    // Only the date part of the date picker's ISO date-time is kept. For example, a value of some
    // day at 09:15 plus a picked time of 14:30 gives that day at 14:30.
    val localDate = LocalDateTime.parse(snoozeDate).toLocalDate()
    val localTime = LocalTime.parse(snoozeTime)

    val snoozeDateTime = LocalDateTime.of(localDate, localTime)

    // A combined value that is not strictly after now, such as today with a time already past,
    // keeps the screen open and shows the error.
    if (snoozeDateTimeIsValid(snoozeDateTime)) {
      val resultIntent =
        Intent().apply {
          // toString gives the ISO-8601 local date-time with no zone.
          putExtra(RESULT, snoozeDateTime.toString())
          putExtra(RESULT_CARD_ID, viewModel.cardId)
          putExtra(RESULT_SOURCE, viewModel.actionSource)
        }
      setResult(RESULT_OK, resultIntent)
      finish()
    } else {
      binding.validationError.show()
    }
  }

  private fun snoozeDateTimeIsValid(snoozeDateTime: LocalDateTime): Boolean {
    return LocalDateTime.now().isBefore(snoozeDateTime)
  }
}
