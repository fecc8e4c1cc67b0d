/*
 * Shows a Title item as a single text row. The Context given at construction is used for
 * inflation, and the holder only writes the title text.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.extensions.inflater

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class TitleDelegate(private val context: Context) : AdapterDelegate<Title, TitleDelegate.ViewHolder> {

    /**
     * The model class's hash code serves as the view type.
     */
    override fun getViewType() = Title::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is Title

    override fun onCreateViewHolder(group: ViewGroup?): ViewHolder {
        // With a null parent, the layout params on the XML root aren't applied. The RecyclerView
        // supplies default params when it attaches the view, and the group argument is unused.
        val view = context.inflater.inflate(R.layout.row_title, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: Title, holder: ViewHolder) {
        holder.bind(item)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(title: Title) {
            itemView.findViewById<TextView>(id.titleTextView).text = title.title
        }
    }
}
