/*
 * Shows a recipient as a row with a circular avatar and a name, reusing the group row layout with
 * its status container and description hidden. The holder registers its click listener once, when
 * it is created. At tap time the listener reads the item from the latest bind, so it relies on
 * bind having run first.
 */
package com.vallelix.controller.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.api.GlideApp
import com.vallelix.extensions.inflater
import com.vallelix.ui.models.RecipientItemUiModel
import com.vallelix.ui.view.imageView.AvatarImageView

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class RecipientItemDelegate(private val recipientClickListener: (RecipientItemUiModel) -> Unit) :
    AdapterDelegate<RecipientItemUiModel, RecipientItemDelegate.ViewHolder> {

    /**
     * The model class's hash code serves as the view type.
     */
    override fun getViewType() = RecipientItemUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is RecipientItemUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = parent.context.inflater.inflate(R.layout.row_group_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: RecipientItemUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    /**
     * An inner class, so the holder can reach the delegate's recipientClickListener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var item: RecipientItemUiModel

        /**
         * Done once per holder: bind never touches these views, so they stay hidden through
         * recycling.
         */
        init {
            itemView.apply {
                setOnClickListener { recipientClickListener(item) }
                findViewById<FrameLayout>(R.id.statusContainerLinearLayout).visibility = View.GONE
                findViewById<TextView>(R.id.groupDesctiptionTextView).visibility = View.GONE
            }
        }

        fun bind(item: RecipientItemUiModel) {
            this.item = item
            itemView.apply {
                // Glide shows a grey circle placeholder until the avatar loads, then crops the
                // image to a circle into the AvatarImageView's target. The request is tied to the
                // row view.
                GlideApp.with(this)
                    .load(item.avatar)
                    .placeholder(R.drawable.grey_circle)
                    .circleCrop()
                    .into(findViewById<AvatarImageView>(R.id.groupAvatar).target)
                findViewById<TextView>(R.id.groupNameTextView).text = item.name
            }
        }
    }
}
