/*
 * Supplies a static section divider row. Divider is a singleton marker, so every divider item is
 * the same object and binding has nothing to set.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.extensions.inflater

import nl.vallelix.facilicom.R

class DividerDelegate(private val context: Context) : AdapterDelegate<DividerDelegate.Divider, DividerDelegate.ViewHolder> {

    object Divider

    override fun getViewType(): Int
        = Divider::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is Divider

    /**
     * Inflates with the context passed to the constructor rather than the parent's, and ignores
     * the group argument.
     */
    override fun onCreateViewHolder(group: ViewGroup) =
        ViewHolder(context.inflater.inflate(R.layout.row_section_divider, null))

    override fun onBindViewHolder(item: Divider, holder: ViewHolder) {
        //Do nothing
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
