/*
 * Provides the vertical layout variant of the compose attachment row by building a
 * ComposeAttachmentDelegate with its own layout and bind block and forwarding every adapter call
 * to it. The view type, item matching and holder creation all come from the wrapped delegate.
 */
package com.vallelix.controller.adapter.delegates

import android.view.ViewGroup
import android.widget.TextView

import com.vallelix.extensions.setVisible
import com.vallelix.viewmodel.compose.ComposeAttachmentUiModel

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class VerticalComposeAttachmentDelegate(
    listener: (ComposeAttachmentUiModel) -> Unit = {}
) : AdapterDelegate<ComposeAttachmentUiModel, ComposeAttachmentDelegate.ViewHolder> {

    // The bind block fills the name and size; given an empty size string, the size text is set and
    // then hidden.
    private val delegate: ComposeAttachmentDelegate = ComposeAttachmentDelegate(
        R.layout.compose_attachment_vertical_item_view,
        listener
    ) { root, item ->
        root.findViewById<TextView>(id.nameTextView).text = item.name

        root.findViewById<TextView>(id.sizeTextView).text = item.size
        root.findViewById<TextView>(id.sizeTextView).setVisible(item.size.isNotEmpty())
    }

    override fun getViewType(): Int
        = delegate.viewType

    override fun isForViewType(item: Any, position: Int): Boolean = delegate.isForViewType(item, position)

    override fun onBindViewHolder(item: ComposeAttachmentUiModel, holder: ComposeAttachmentDelegate.ViewHolder) = delegate.onBindViewHolder(item, holder)

    override fun onCreateViewHolder(parent: ViewGroup): ComposeAttachmentDelegate.ViewHolder = delegate.onCreateViewHolder(parent)
}
