package com.vallelix.controller.adapter.delegates

import com.vallelix.viewmodel.compose.ComposeAttachmentUiModel

import nl.vallelix.facilicom.R

/**
 * [AdapterDelegate] delegating to [ComposeAttachmentDelegate] specific for the comment compose
 */
class HorizontalComposeAttachmentSmallDelegate(
    listener: (ComposeAttachmentUiModel) -> Unit = {}
): AdapterDelegate<ComposeAttachmentUiModel, ComposeAttachmentDelegate.ViewHolder> by ComposeAttachmentDelegate(R.layout.compose_attachment_comment_item_view, listener)
