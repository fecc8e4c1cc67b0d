/*
 * Delegates every AdapterDelegate call to a ComposeAttachmentDelegate built with the horizontal
 * item layout, passing the click listener straight through.
 */
package com.vallelix.controller.adapter.delegates

import com.vallelix.viewmodel.compose.ComposeAttachmentUiModel
import nl.vallelix.facilicom.R

class HorizontalComposeAttachmentDelegate(
    listener: (ComposeAttachmentUiModel) -> Unit = {}
) : AdapterDelegate<ComposeAttachmentUiModel, ComposeAttachmentDelegate.ViewHolder> by ComposeAttachmentDelegate(
    R.layout.compose_attachment_horizontal_item_view, listener
)
