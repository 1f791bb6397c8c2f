/*
 * Renders body text, with an optional icon glyph before it, through a Markwon instance set up in
 * onCreate. Both render and attribute updates go through renderText, which fills in the icon or
 * adjusts the text layout and then sets the markdown on the content view. The parser turns soft
 * line breaks into real new lines. applyTheme gives the text and the icon the body style.
 */
package com.torradex.actioncards.renderer.components

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.torradex.actioncards.binding.TextComponentBinding
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.TextComponentAttributes
import com.torradex.actioncards.renderer.lib.icons.IconManager
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonVisitor
import org.commonmark.node.SoftLineBreak

internal class Text(attributes: ComponentAttributes) : Component(attributes) {
  private var _binding: TextComponentBinding? = null
  private val binding get() = _binding!!

  // Markdown parser - we only want line breaks.
  private lateinit var markdownParser: Markwon

  // Cached props.
  private var props: TextComponentAttributes = TextComponentAttributes(attributes)

  /**
   * Renders the text component.
   * @return Unit
   */
  private fun renderText() {
    val icon = props.icon

    val iconHelper = IconManager.getHelper()
    // A pixel value, used below as the content's top margin.
    val insetRightSpacing = 20

    // Populate the text elements with their values.
    binding.apply {
      // With an icon, the glyph comes from the icon helper and is drawn in its icon typeface.
      if (!icon.isNullOrBlank()) {
        contentIcon.text = iconHelper.getIcon(icon)
        contentIcon.visibility = View.VISIBLE
        contentIcon.typeface = iconHelper.getIconTypeface(context)
      } else {
        // New ConstraintLayout params carry no constraints, so they replace any constraints the
        // content had in the layout, leaving WRAP_CONTENT size and a 20 px top margin.
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, insetRightSpacing, 0, 0)
        content.layoutParams = params
      }
    }

    // Parses props.text and sets the result on the content TextView.
    markdownParser.setMarkdown(binding.content, props.text)
  }

  // Apply theme styles.
  override fun applyTheme(theme: ThemeManager) {
    super.applyTheme(theme)

    binding.apply {
      theme.applyTextStyling(this.content, com.torradex.actioncards.renderer.theme.Text.body, TextColor.body)
      theme.applyIconStyling(this.contentIcon, com.torradex.actioncards.renderer.theme.Text.body, IconColor.body)
    }
  }

  override val containerView: View get() {
    return binding.root
  }

  override fun invalidate() {
    super.invalidate()
    this.binding.root.invalidate()
  }

  override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
    props = TextComponentAttributes(newAttributes)
    renderText()
  }

  override fun onCreate() {
    super.onCreate()
    _binding = TextComponentBinding.inflate(layoutInflater)

    // Setup commonmark parser - only the bare minimum to support
    // our content - we only want linefeeds for now.
    markdownParser = Markwon.builder(context)
      .usePlugin(object : AbstractMarkwonPlugin() {
        // In CommonMark a single newline inside a paragraph is a SoftLineBreak, normally shown as
        // a space; forceNewLine makes "a\nb" show as two lines.
        override fun configureVisitor(builder: MarkwonVisitor.Builder) {
          builder.on(
            SoftLineBreak::class.java
          ) { visitor: MarkwonVisitor, _: SoftLineBreak -> visitor.forceNewLine() }
        }
      }).build()
  }

  /**
   * Renders the text to the view.
   * @return View
   */
  override fun render(): View {
    renderText()
    return containerView
  }
}
