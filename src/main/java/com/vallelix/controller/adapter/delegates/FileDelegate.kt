/*
 * Renders file rows in a list. It inflates the file row layout and shows the title, an optional
 * description and an icon chosen from the MIME type. Row taps go to the caller's listener, which
 * does nothing by default. The holder sets its click handler once, when it is created, and that
 * handler reads the item stored by the latest bind, so a row must be bound before it can be
 * tapped.
 */
package com.vallelix.controller.adapter.delegates

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.FileUiModel
import com.vallelix.util.FileUtils
import kotlinx.android.synthetic.main.row_item_file_list.view.*
import nl.vallelix.facilicom.R

class FileDelegate(
    private val listener: (FileUiModel) -> Unit = {}
) : AdapterDelegate<FileUiModel, FileDelegate.ViewHolder> {
    override fun getViewType() = FileUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is FileUiModel

    override fun onCreateViewHolder(parent: ViewGroup) =
        ViewHolder(parent.context.inflater.inflate(R.layout.row_item_file_list, parent, false), listener)

    override fun onBindViewHolder(item: FileUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    class ViewHolder(itemView: View, listener: (FileUiModel) -> Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bind; a tap before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var item: FileUiModel

        init {
            itemView.setOnClickListener { listener(item) }
        }

        fun bind(file: FileUiModel) {
            item = file
            itemView.item_name.text = file.title
            itemView.item_description.text = file.description
            // Hides the description view when it is null or empty, so rows without one don't keep
            // blank space.
            itemView.item_description.setVisible(file.description.isNullOrEmpty().not())

            val icon = FileUtils.getIconForMimeType(file.mimeType)
            itemView.item_image.setImageResource(icon.smallIconResId)
        }
    }

}
