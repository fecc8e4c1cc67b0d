/*
 * Renders one compose attachment per list row in the layout given to the constructor. Each bind
 * loads the preview thumbnail and shows the remove button and the progress bar according to the
 * model. It then passes the row to an optional custom binding. The holder keeps the last bound
 * model, so its single remove listener reports the current item.
 */
package com.vallelix.controller.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.vallelix.api.GlideApp
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.viewmodel.compose.ComposeAttachmentUiModel

import nl.vallelix.vallelix.R

class ComposeAttachmentDelegate(
    @LayoutRes private val layout: Int,
    private val listener: (ComposeAttachmentUiModel) -> Unit = {},
    private val customBinding: (View, ComposeAttachmentUiModel) -> Unit = { _, _ -> }
) : AdapterDelegate<ComposeAttachmentUiModel, ComposeAttachmentDelegate.ViewHolder> {

    // The view type is the model class's hash code, so two delegates for this same model class
    // would clash in one adapter.
    override fun getViewType(): Int
        = ComposeAttachmentUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) =
        item is ComposeAttachmentUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(parent.context.inflater.inflate(layout, parent, false))

    override fun onBindViewHolder(item: ComposeAttachmentUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Clicking remove before the first bind would throw, because this is set only in bind.
         */
        private lateinit var item: ComposeAttachmentUiModel

        init {
            // Registered once per holder, not on every bind. The click reads the item field, so a
            // recycled row reports whatever it shows now.
            itemView.findViewById<ImageButton>(R.id.itemRemoveButton).setOnClickListener {
                listener(item)
            }
        }

        fun bind(item: ComposeAttachmentUiModel) {
            this.item = item
            val removeButton: ImageButton = itemView.findViewById(R.id.itemRemoveButton)
            removeButton.setVisible(item.canDelete)
            GlideApp.with(itemView)
                .load(item.previewUri)
                .into(itemView.findViewById<ImageView>(R.id.itemThumbnailImageView))
            val progressBar: ProgressBar = itemView.findViewById(R.id.itemProgressBar)
            progressBar.setVisible(item.isUploadInProgress)
            // Runs after the standard bindings, so the custom binding can override any view set
            // above.
            customBinding(this.itemView, item)
        }
    }

}
