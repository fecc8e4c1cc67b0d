package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import com.vallelix.controller.adapter.delegates.NewsTileDelegate
import com.vallelix.storage.repository.message.MessageRepository
import nl.vallelix.facilicom.R

/** Detail of a news item: its tile, comments and comment composer. */
class NewsDetailActivity : MessageDetailActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context, networkEid: String, messageEid: String, scrollToComments: Boolean, translate: Boolean?): Intent =
            Intent(context, NewsDetailActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("MESSAGE_EID", messageEid)
                .putExtra("SCROLL_TO_COMMENTS", scrollToComments)
                .putExtra("TRANSLATE_MESSAGE", translate)
    }

    override val titleRes = R.string.TARGET_NEWS_TITLE
    override val embedFlag = MessageRepository.MessageEmbedFlag.NEWS

    override fun tileDelegate() = NewsTileDelegate(this, stringProvider, dateUtil)
}
