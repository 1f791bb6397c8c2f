/*
 * Three fixed source values; reordering them changes each ordinal().
 */
package com.torradex.actioncards.analytics.model;

public enum ActionSource {
    swipeMenu,
    overflowMenu,
    cardButton
}
