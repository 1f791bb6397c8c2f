package com.torradex.actioncards.feed.lib

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

object LiveDataHelpers {
    /**
     * Observe multiple sources to LiveData and return a new LiveData with a Pair of their values.
     */
    fun <A, B> zipLiveData(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
        val mediator = MediatorLiveData<Pair<A, B>>()

        var lastA: A? = null
        var lastB: B? = null

        // Emits only once both sources hold non-null values. After that, each update pairs with
        // the other side's latest value. Example: a=1, then b=2 emits (1,2); a=3 emits (3,2).
        val zip = {
            val localLastA = lastA
            val localLastB = lastB

            if (localLastA != null && localLastB != null)
                mediator.value = Pair(localLastA, localLastB)
        }

        mediator.addSource(a) {
            lastA = it
            zip()
        }

        mediator.addSource(b) {
            lastB = it
            zip()
        }

        return mediator
    }
}
