/*
 * Resolves style values from a theme payload and applies them to Android views. Every lookup goes
 * through getTheme, which picks the feed or workflow theme by the current theme name and then
 * indexes its colors, typography or shape maps by enum names. Colors are parsed from hex plus
 * opacity, and text sizes and line spacing are computed from typography and the font scale; all
 * three are cached. Typefaces come from the embedded font registry first, then from downloaded
 * font entities. Public getters log a missing value and return a fixed fallback, while
 * getThemeColor and getTypography let ServiceException escape. The manager is parcelable and
 * writes and reads the payload, theme name and font entities in one fixed order.
 */
package com.torradex.actioncards.renderer.theme

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.method.TransformationMethod
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.fonts.EmbeddedFontRegistry
import com.torradex.actioncards.feed.data.db.FontFamilyEntity
import com.torradex.actioncards.feed.data.model.Color
import com.torradex.actioncards.feed.data.model.FontFamily
import com.torradex.actioncards.feed.data.model.Theme
import com.torradex.actioncards.feed.data.model.ThemePayload
import com.torradex.actioncards.feed.data.model.Typography
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.renderer.lib.DimensionsHelper
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.ServiceException

import java.util.Locale

private const val DEFAULT_FONT_SIZE = 17
private const val BOLD = "bold"
private const val ITALIC = "italic"
private const val DEFAULT_BACKGROUND_COLOR = android.graphics.Color.WHITE
private const val DEFAULT_FOREGROUND_COLOR = android.graphics.Color.BLACK
private const val PX = "px"

/**
 * A null themeName passed in is replaced with feed by init. fontTypefaces holds downloaded fonts
 * and can be swapped later through updateFonts.
 */
open class ThemeManager(private val theme: ThemePayload, private var themeName: ThemeName? = null, private var fontTypefaces: List<FontFamilyEntity> = ArrayList<FontFamilyEntity>()) : Parcelable {

    /**
     * Keyed by the raw color string plus opacity rather than by name, so an entry maps a value to
     * its parsed int and stays correct across themes; for #FF0000 at 0.5 the key is "#FF00000.5".
     */
    private val colorCache: HashMap<String, Int> = HashMap<String, Int>()
    private val lineSpacingCache: HashMap<String, Float> = HashMap<String, Float>()
    /**
     * Uses the same key shape as lineSpacingCache and stores sizes already clamped and truncated
     * to Int.
     */
    private val textSizeCache: HashMap<String, Int> = HashMap<String, Int>()
    /**
     * Built from the system display metrics, not from any view's context.
     */
    private val dimensionsHelper = DimensionsHelper(Resources.getSystem().displayMetrics)
    /**
     * Looked up from CardFeedService on every construction, including when the Creator rebuilds a
     * manager from a parcel.
     */
    private val embeddedFonts: EmbeddedFontRegistry = CardFeedService.requireInstance().fontRegistry

    init {
        // From here on themeName is non-null, since setThemeName also takes a non-null value;
        // writeToParcel still writes a presence flag.
        this.themeName = themeName ?: ThemeName.feed
    }

    /**
     * Applies spacing, size, typeface, style and transform for one Text style; the public
     * overloads set the color after this. The extra spacing is split evenly into top and bottom
     * padding, so 8 px gives 4 px each, unless adjustingPadding is false, which keeps the existing
     * vertical padding.
     */
    private fun applyTextStyling(textView: TextView, textStyle: Text, adjustingPadding: Boolean = true) {
        val lineSpacing: Float = getLineSpacingExtra(textStyle, textView.getResources().getConfiguration().fontScale)
        val lineSpacingDp: Float = lineSpacing/ 2
        textView.setLineSpacing(lineSpacing, 1.0f)
        if (adjustingPadding) {
            textView.setPadding(textView.paddingLeft, lineSpacingDp.toInt(), textView.paddingRight, lineSpacingDp.toInt())
        }
        // The size is in dip because getTextSize may already have multiplied by fontScale; sp
        // units would apply the font scale a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize(textStyle, textView.getResources().getConfiguration().fontScale).toFloat())
        textView.setTypeface(getTypeface(textStyle), getFontStyle(textStyle))
        // A typography with no transform, or no typography at all, passes an empty string, which
        // applyTextTransform ignores.
        applyTextTransform(textView, getTypography(textStyle)?.transform ?: "")
    }

    /**
     * Only "uppercase" is handled; any other value leaves a transformation method already on the
     * view in place.
     */
    private fun applyTextTransform(textView: TextView, transform: String) {
        when (transform) {
            "uppercase" -> {
                textView.transformationMethod = object : TransformationMethod {
                    override fun getTransformation(charSequence: CharSequence?, view: View?): CharSequence {
                        // Uppercases with the device's default locale; a null input shows as empty
                        // text.
                        return charSequence?.toString()?.uppercase(Locale.getDefault()) ?: ""
                    }
                    override fun onFocusChanged(view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
                        // Do nothing
                    }
                }
            }
        }
    }

    /**
     * Builds an #AARRGGBB string: opacity 0.5 gives rint(127.5) = 128, formatted as 80, so #FF0000
     * becomes #80FF0000. For parseColor to accept the result, the color part must be six hex
     * digits, with or without a leading #.
     */
    private fun convertColorToHexString(color: Color): String {
        return "#" + String.format("%02X", Math.rint(255 * (color.opacity * 100f)/100.0).toFloat().toInt()) + color.color.replace("#", "")
    }

    /**
     * Maps weight "bold" and style "italic" to a Typeface style constant. A missing typography or
     * theme throws inside the try, which is logged and yields NORMAL.
     */
    private fun getFontStyle(textName: Text): Int {
        var bold = false
        var italics = false

        try {
            val typography = getTypography(textName)!!
            bold = typography.weight == "bold"
            italics = typography.style == "italic"
        } catch (e: Exception) {
            Logger.error(Error("Could not find theme font style: $textName"))
            return Typeface.NORMAL
        }

        if (bold && italics) {
            return Typeface.BOLD_ITALIC
        } else if (bold) {
            return Typeface.BOLD
        } else if (italics) {
            return Typeface.ITALIC
        }

        return Typeface.NORMAL
    }

    /**
     * Results are cached per theme, style name and font scale, since the text size depends on all three. Only
     * NumberFormatException is handled here; a ServiceException from getTheme reaches the caller.
     */
    private fun getLineSpacingExtra(textName: Text, fontScale: Float): Float {
        try {
            var cacheKey = "$themeName:${textName.name}@$fontScale"
            if (lineSpacingCache.contains(cacheKey)) return lineSpacingCache[cacheKey]!!
            val typography = getTypography(textName)
            if (typography != null) {
                val textSize = getTextSize(textName, fontScale)
                // The extra spacing is the part of the line height above the text size: lineHeight
                // 1.5 at size 16 gives 24 - 16 = 8, which then passes through dimensionsHelper.px
                // before caching.
                val lineHeight = typography.lineHeight * textSize - textSize
                lineSpacingCache[cacheKey] = dimensionsHelper.px(lineHeight).toFloat()
                return lineSpacingCache[cacheKey]!!
            }
            // With no typography for this style there is no extra spacing, and nothing is cached.
            return 0.0f
        } catch (e: NumberFormatException) {
            Logger.error(Error("Could not format font size for '$textName'"))
        }
        return 0.0f
    }

    /**
     * Reads the typography size, scales it by fontScale only when scaling is enabled, clamps it to
     * the optional minimum and maximum and then to at least 1, and caches the truncated Int. For
     * example, 20px at scale 1.3 gives 26, which a 24px maximum cuts to 24. Any exception is
     * logged and the fixed 17 is returned without caching.
     */
    private fun getTextSize(textName: Text, fontScale: Float): Int {
        try {
            var cacheKey = "$themeName:${textName.name}@$fontScale"
            val typography = getTypography(textName)
            if (textSizeCache.contains(cacheKey)) return textSizeCache[cacheKey]!!
            val scaling = typography?.scaling
            val fontScaling = typography != null && scaling != null && scaling.enabled
            // A missing or unparsable size becomes 17 through stringSizeToInt before any scaling.
            var size = stringSizeToInt(typography?.size).toFloat() * (if (fontScaling) fontScale else 1.0f)
            if (fontScaling) {
                scaling?.minimumSize?.let {
                    val minSize = stringSizeToInt(it).toFloat()
                    // If the size is smaller than the minimum, then use the minimum
                    if (size < minSize) {
                        size = minSize
                    }
                }
                scaling?.maximumSize?.let {
                    val maxSize = stringSizeToInt(it).toFloat()
                    // If the size is larger than the maximum, then use the maximum
                    if (size > maxSize) {
                        size = maxSize
                    }
                }
            }
            // Keeps the size positive even when the payload gives 0px or a smaller clamp value.
            size = if (size < 1) {
                1.0f
            } else {
                size
            }
            // toInt truncates, so a scaled 20.8 is stored as 20.
            textSizeCache[cacheKey] = size.toInt()
            return textSizeCache[cacheKey]!!
        } catch (e: Exception) {
            Logger.error(Error("Could not find theme text size: $textName"))
        }
        return 17
    }

    /**
     * Looks up colors[group][name], such as colors["background"]["card"], and parses each distinct
     * color and opacity once. Throws ServiceException when either key is missing or getTheme finds
     * no theme. An unparsable value makes parseColor throw before anything is cached. The public
     * getters catch all of these and substitute fallbacks.
     */
    @Throws(ServiceException::class)
    private fun getThemeColor(colorType: Colors, colorName: String): Int {
        (getTheme().colors[colorType.toString()])?.let { colorObj ->
            colorObj[colorName]?.let { color ->
                val cacheKey = (color.color + color.opacity)
                if (!colorCache.containsKey(cacheKey)) {
                    colorCache[cacheKey] = android.graphics.Color.parseColor(convertColorToHexString(color))
                }
                return colorCache[cacheKey]!!
            }
        }
        throw ServiceException("There was no theme color on the payload with name '$colorType.$colorName'")
    }

    /**
     * Tries the embedded registry with family, weight and style first, then the first downloaded
     * entity matching all three, else Typeface.DEFAULT. A typography without fontFamily also gives
     * DEFAULT.
     */
    private fun getTypeface(textName: Text): Typeface {
        val typography = getTypography(textName)
        typography?.fontFamily?.let { fontFamily ->
            // Try embedded font first
            val typefaceData = embeddedFonts.findFont(
                FontFamily(fontFamily, weight = typography.weight, style = typography.style)
            )

            if (typefaceData != null ) {
                Logger.debug("Using embedded font: $fontFamily")
                return typefaceData.typeface
            }

            Logger.debug("Using remote font: $fontFamily")

            if (fontTypefaces.isEmpty())  {
                return Typeface.DEFAULT
            }
            return fontTypefaces.firstOrNull { f ->
                f.style == typography.style && f.weight == typography.weight && f.name == typography.fontFamily
            }?.typeface ?: Typeface.DEFAULT
        }
        return Typeface.DEFAULT
    }

    /**
     * Indexes the current theme's typography map by the Text constant's name; a missing theme
     * surfaces as ServiceException from getTheme.
     */
    private fun getTypography(textType: Text): Typography? {
        return getTheme().typography[textType.toString()]
    }

    /**
     * Accepts only values of the form <int>px: "17px" splits into ["17", ""] and yields 17, while
     * "17" or "1px2px" return the default. A non-integer prefix such as "1.5px" is logged and also
     * returns the default.
     */
    private fun stringSizeToInt(size: String?, defaultSize: Int = 17): Int {
        if (size == null) {
            return defaultSize
        }
        val splitSize = size.split("px")
        if (splitSize.size != 2) {
            return defaultSize
        }

        return try {
            splitSize[0].toInt(10)
        } catch (e: Exception) {
            Logger.error(Error("Failed to parse pixel size: $size. Reverting to default size (${defaultSize})."))
            defaultSize
        }
    }

    /**
     * Sets the icon color, splits the style's spacing into padding and sets the text size in dip,
     * without applying a typeface. The width becomes dimensionsHelper.px of 1.3 times the text
     * size, so size 20 gives px(26). The view must already have layout params.
     */
    fun applyIconStyling(textView: TextView, textStyle: Text, iconColor: IconColor) {
        textView.setTextColor(getIconColor(iconColor))

        val lineSpacing: Float = getLineSpacingExtra(textStyle, textView.resources.configuration.fontScale)
        textView.setLineSpacing(lineSpacing, 1.0f)
        textView.setPadding(textView.paddingLeft, (lineSpacing / 2).toInt(), textView.paddingRight, (lineSpacing / 2).toInt())

        val textSize = getTextSize(textStyle, textView.resources.configuration.fontScale).toFloat()
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        textView.layoutParams.width = dimensionsHelper.px(textSize * 1.3f)
    }

    fun applyImageViewColor(imageView: ImageView, iconColor: IconColor) {
        imageView.imageTintList = ColorStateList.valueOf(getIconColor(iconColor))
    }

    /**
     * SRC_IN keeps the drawable's alpha shape and fills it with the given color.
     */
    fun applyProgressBarColor(progressBar: ProgressBar, color: Int) {
        progressBar.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Applies typography with padding adjustment, then uses an icon color as the text color.
     */
    fun applyTextStyling(textView: TextView, textStyle: Text, iconColor: IconColor) {
        applyTextStyling(textView, textStyle, true)
        textView.setTextColor(getIconColor(iconColor))
    }

    fun applyTextStyling(textView: TextView, textStyle: Text, textColor: TextColor, adjustingPadding: Boolean = true) {
        applyTextStyling(textView, textStyle, adjustingPadding)
        textView.setTextColor(getTextColor(textColor))
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fallbacks differ by key: transparent for buttonActive, black for both switch colors and
     * white otherwise. Any exception, including a parse failure, is logged before the fallback is
     * returned.
     */
    open fun getBackgroundColor(colorName: BackgroundColor): Int {
        try {
            return this.getThemeColor(Colors.background, colorName.toString())
        } catch (e: Exception) {
            Logger.error(Error("Could not find theme background color: $colorName"))
            return when (colorName) {
                BackgroundColor.buttonActive -> android.graphics.Color.TRANSPARENT
                BackgroundColor.switchOn, BackgroundColor.switchOff -> android.graphics.Color.BLACK
                else -> android.graphics.Color.WHITE
            }
        }
    }

    /**
     * Reads shape["blur"][name] as a px size with default 0, so a value without px yields 0. A
     * missing key or theme also gives 0.
     */
    open fun getBlur(blurName: ShapeBlur): Int {
        try {
            getTheme().shape["blur"]?.let { blur ->
                blur[blurName.toString()]?.let {
                    return dimensionsHelper.px(stringSizeToInt(it, 0))
                }
            }
        } catch (e: Exception) {
            Logger.error(Error("Could not find blur value: $blurName"))
        }
        return 0
    }

    /**
     * Same lookup as getBlur, under shape["border"]; missing or malformed values give 0.
     */
    open fun getBorder(borderName: ShapeBorder): Int {
        try {
            getTheme().shape["border"]?.let { border ->
                border[borderName.toString()]?.let {
                    return dimensionsHelper.px(stringSizeToInt(it, 0))
                }
            }
        } catch (e: Exception) {
            Logger.error(Error("Could not find border value: $borderName"))
        }
        return 0
    }

    /**
     * Falls back to white, while the icon, overlay, shadow and text getters fall back to black.
     */
    open fun getBorderColor(colorName: BorderColor): Int {
        try {
            return this.getThemeColor(Colors.border, colorName.toString())
        } catch (e: Exception) {
            Logger.error(Error("Could not find theme border color: $colorName"))
        }
        return android.graphics.Color.WHITE
    }

    /**
     * Same lookup as getBlur, under shape["borderRadius"].
     */
    open fun getBorderRadius(borderRadiusName: ShapeBorderRadius): Int {
        try {
            getTheme().shape["borderRadius"]?.let { borderRadius ->
                borderRadius[borderRadiusName.toString()]?.let {
                    return dimensionsHelper.px(stringSizeToInt(it, 0))
                }
            }
        } catch (e: Exception) {
            Logger.error(Error("Could not find border radius value: $borderRadiusName"))
        }
        return 0
    }

    /**
     * Reads the font families held on the payload's theme data rather than on the selected feed or
     * workflow theme; absent theme data gives an empty list.
     */
    fun getFonts(): List<FontFamily> {
        return theme.theme?.fontFamilies ?: ArrayList()
    }

    open fun getIconColor(colorName: IconColor): Int {
        try {
            return this.getThemeColor(Colors.icon, colorName.toString())
        } catch (e: Exception) {
            Logger.error(Error("Could not find theme icon color: $colorName"))
        }
        return android.graphics.Color.BLACK
    }

    open fun getOverlayColor(colorName: OverlayColor): Int {
        try {
            return this.getThemeColor(Colors.overlay, colorName.toString())
        } catch (e: Exception) {
            Logger.error(Error("Could not find theme overlay color: $colorName"))
        }
        return android.graphics.Color.BLACK
    }

    open fun getShadowColor(colorName: ShadowColor): Int {
        try {
            return this.getThemeColor(Colors.shadow, colorName.toString())
        } catch (e: Exception) {
            Logger.error(Error("Could not find theme shadow color: $colorName"))
        }
        return android.graphics.Color.BLACK
    }

    open fun getTextColor(colorName: TextColor): Int {
        try {
            return this.getThemeColor(Colors.text, colorName.toString())
        } catch (e: Exception) {
            Logger.error(Error("Could not find theme text color: $colorName"))
        }
        return android.graphics.Color.BLACK
    }

    /**
     * Chooses data.feed or data.workflow by comparing the theme name as a string, and throws
     * ServiceException when the payload carries no theme data. Every color, typography and shape
     * lookup starts here.
     */
    fun getTheme(): Theme {
        theme.theme?.let { data ->
            if (themeName.toString() == "feed") {
                return data.feed
            } else if (themeName.toString() == "workflow") {
                return data.workflow
            }
        }
        throw ServiceException("There was no theme on the payload with name '$themeName'")
    }

    /**
     * Later lookups follow the new name, and because the size and spacing cache keys include the
     * name, entries for the old theme are not reused.
     */
    open fun setThemeName(themeName: ThemeName) {
        this.themeName = themeName
    }

    /**
     * getTypeface uses the new list on later calls; views already styled keep their typeface.
     */
    fun updateFonts(fontFamilies: List<FontFamilyEntity>) {
        this.fontTypefaces = fontFamilies
    }

    /**
     * Delegates to the payload, which this manager reads again on each lookup.
     */
    fun updateInterfaceStyle(aacStreamContainer: AACStreamContainer, isSystemInDarkMode: Boolean) {
        theme.updateInterfaceStyle(aacStreamContainer, isSystemInDarkMode)
    }

    /**
     * The order must match Creator.createFromParcel: payload, a 1/0 presence flag followed by the
     * theme name, then the font entity count followed by each entity.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        theme.writeToParcel(dest, 0)

        if (themeName != null) {
            dest.writeInt(1)
            dest.writeString(themeName!!.name)
        } else {
            dest.writeInt(0)
        }

        dest.writeInt(fontTypefaces.size)
        for (f in fontTypefaces) {
            f.writeToParcel(dest, 0)
        }
    }

    class Creator : Parcelable.Creator<ThemeManager> {
        override fun createFromParcel(source: android.os.Parcel): ThemeManager {
            val payload = ThemePayload.CREATOR.createFromParcel(source)
            // Flag 0 means no name was written, and the constructor then defaults to feed.
            val themeName = if (source.readInt() != 0) {
                ThemeName.valueOf(source.readString()!!)
            } else {
                null
            }
            // Reads exactly as many entities as writeToParcel counted; for an empty list the loop
            // runs zero times.
            var fontEntitesSize = source.readInt()
            val fontEntities = ArrayList<FontFamilyEntity>(fontEntitesSize)
            while (fontEntitesSize != 0) {
                fontEntities.add(FontFamilyEntity.CREATOR.createFromParcel(source))
                fontEntitesSize--
            }
            return ThemeManager(payload, themeName, fontEntities)
        }

        override fun newArray(size: Int): Array<ThemeManager?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThemeManager> = Creator()
    }
}
