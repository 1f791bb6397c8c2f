package com.torradex.actioncards.repository

/**
 * Base of the theme repositories.
 */
abstract class AbstractThemeRepository
