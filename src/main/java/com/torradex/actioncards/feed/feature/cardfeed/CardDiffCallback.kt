package com.torradex.actioncards.feed.feature.cardfeed

import androidx.recyclerview.widget.DiffUtil

import com.torradex.actioncards.feed.data.model.Card

class CardDiffCallback : DiffUtil.ItemCallback<Card>() {
    private fun cardsAreTheSame(oldCard: Card, newCard: Card): Boolean {
        return oldCard.instance.id == newCard.instance.id
    }

    /**
     * Contents are compared by instance, metadata, default view and resolved runtime variables, so
     * a card the server updated, or whose variables were resolved again, is bound again.
     */
    override fun areContentsTheSame(oldItem: Card, newItem: Card): Boolean {
        return oldItem.instance == newItem.instance && oldItem.metadata == newItem.metadata &&
            oldItem.defaultView.nodes == newItem.defaultView.nodes &&
            oldItem.runtimeVariablesAsMap() == newItem.runtimeVariablesAsMap()
    }

    override fun areItemsTheSame(oldItem: Card, newItem: Card): Boolean {
        return cardsAreTheSame(oldItem, newItem)
    }
}
