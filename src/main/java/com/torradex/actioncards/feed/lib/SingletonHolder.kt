package com.torradex.actioncards.feed.lib

/**
 * An implementation of the "SingletonHolder" pattern: the instance is created
 * lazily from the first argument passed to [getInstance].
 */
open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    /**
     * Volatile so other threads see a fully published instance on the lock-free fast path.
     */
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        // Checks again under the lock so the creator runs at most once.
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // The creator is dropped after use, and the argument of any later call is ignored.
                creator = null
                created
            }
        }
    }
}
