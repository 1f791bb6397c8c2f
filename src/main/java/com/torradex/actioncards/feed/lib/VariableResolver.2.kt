package com.torradex.actioncards.feed.lib

import kotlin.text.Regex

/**
 * Matches `!{name}`; group 1 is the text between the braces, which may be empty.
 */
val runtimeVariableRegex = Regex("""\!\{([^}]*)\}""")
