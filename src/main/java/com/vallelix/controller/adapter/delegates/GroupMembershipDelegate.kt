/*
 * Renders a membership tile with a title naming the group type and an action button whose text
 * depends on the membership type. The button is dimmed and disabled when the item is not enabled.
 * Each holder tints the button once, when it is created, with the toolbar colour from
 * NetworkColors, and passes taps to the listener along with the last bound item. Strings come from
 * the context given to the constructor, not from the parent view.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.extensions.inflater
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.ui.models.GroupMembershipTileUiModel
import com.vallelix.ui.models.MembershipType
import com.vallelix.util.NetworkColors
import kotlinx.android.synthetic.main.view_group_membership_tile.view.*
import nl.vallelix.facilicom.R

/**
 * A public top-level alias, so it is visible throughout this package and not only in this
 * delegate.
 */
typealias Item = GroupMembershipTileUiModel

class GroupMembershipDelegate(
    private val context: Context,
    private val membershipClickListener: (GroupMembershipTileUiModel) -> Unit = {}
) : AdapterDelegate<Item, GroupMembershipDelegate.ViewHolder> {

    // The view type comes from the delegate class, not the model class as the other delegates use.
    override fun getViewType() = GroupMembershipDelegate::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is Item

    override fun onCreateViewHolder(parent: ViewGroup) =
        ViewHolder(parent.context.inflater.inflate(R.layout.view_group_membership_tile, parent, false))

    override fun onBindViewHolder(item: Item, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var item: GroupMembershipTileUiModel

        init {
            // The colour is read once for each holder, so a later change in NetworkColors doesn't
            // reach holders that already exist.
            val toolbarBgColor = NetworkColors.getInstance().toolbarBgColor
            ViewCompat.setBackgroundTintList(
                itemView.membership_action_button,
                ColorStateList.valueOf(toolbarBgColor)
            )

            itemView.membership_action_button.setOnClickListener {
                membershipClickListener(item)
            }
        }

        fun bind(item: GroupMembershipTileUiModel) {
            this@ViewHolder.item = item

            // Any type not listed gives an empty string, so the title is formatted with a blank
            // group type.
            val groupType = when (item.groupType) {
                GroupType.PRIVATE -> context.getString(R.string.GROUP_TYPE_PRIVATE)
                GroupType.RESTRICTED -> context.getString(R.string.GROUP_TYPE_RESTRICTED)
                GroupType.PUBLIC -> context.getString(R.string.GROUP_TYPE_PUBLIC)
                GroupType.SECRET -> context.getString(R.string.GROUP_TYPE_SECRET)
                else -> ""
            }

            itemView.group_type_label.text =
                context.getString(R.string.GROUP_LIMITED_MEMBERSHIP_TITLE, groupType)

            // Used as an expression with no else, so the compiler requires every MembershipType to
            // be handled; members get an empty button label.
            val actionText = when (item.membershipType) {
                MembershipType.MEMBER -> ""
                MembershipType.REQUEST_MEMBERSHIP -> context.getString(R.string.GROUP_ACTION_REQUEST_MEMBERSHIP)
                MembershipType.PENDING_MEMBERSHIP -> context.getString(R.string.GROUP_MEMBERSHIP_REQUEST_PENDING)
                MembershipType.JOIN_GROUP -> context.getString(R.string.GROUP_TIMELINE_MEMBERSHIP_JOIN_ACTION)
            }

            itemView.membership_action_button.text = actionText

            // Both branches set enabled and alpha, so a recycled button never keeps the state of a
            // previous tile; disabled buttons show at 20% opacity.
            if (item.isEnabled) {
                itemView.membership_action_button.isEnabled = true
                itemView.membership_action_button.alpha = 1.0f
            } else {
                itemView.membership_action_button.isEnabled = false
                itemView.membership_action_button.alpha = 0.2f
            }
        }
    }
}
