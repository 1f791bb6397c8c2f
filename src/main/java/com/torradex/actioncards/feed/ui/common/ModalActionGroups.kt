/*
 * Joins the entries of every group, in group order, into one list at construction; count and index
 * lookups read that list.
 */
package com.torradex.actioncards.feed.ui.common

data class ModalActionGroups(
    val modalActionGroups: ArrayList<ModalActionGroup>,
) {
    private val flattenedList: List<ModalEntry> =
        modalActionGroups.fold(ArrayList()) { acc, modalActionGroup ->
            acc.addAll(modalActionGroup.modalActions)
            acc
        }

    val count get() = flattenedList.size
    fun getItemAtIndex(index: Int) = flattenedList[index]
}
