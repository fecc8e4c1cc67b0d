/*
 * Supplies DiffUtil with list sizes and equality checks. Both checks use equals, so an item whose
 * content changed counts as removed and inserted, not as changed.
 */
package com.vallelix.ui

import androidx.recyclerview.widget.DiffUtil

/** Compares two lists of UI models by equality. */
class CommonDiffUtilCallback<T>(
    private val oldList: List<T>,
    private val newList: List<T>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]
}
