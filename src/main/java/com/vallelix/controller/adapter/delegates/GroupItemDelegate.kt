/*
 * Renders group search rows with an avatar, a name and a subtitle, plus a trailing control chosen
 * by the item's action. The holder is an inner class, so it can reach both listeners held by the
 * delegate. In init it wires a tap on the whole row to groupClickListener and a tap on the
 * membership status control to groupMembershipClickListener. Both handlers read the item stored by
 * the most recent bind.
 */
package com.vallelix.controller.adapter.delegates

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.api.GlideApp
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.inflater
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.ui.models.GroupItemUiModel.Action
import com.vallelix.ui.models.MembershipType.MEMBER
import com.vallelix.ui.models.MembershipType.PENDING_MEMBERSHIP
import kotlinx.android.synthetic.main.row_group_item.view.*
import nl.vallelix.facilicom.R

class GroupItemDelegate(
        private val groupClickListener: (GroupItemUiModel) -> Unit,
        private val groupMembershipClickListener: (GroupItemUiModel) -> Unit
) : AdapterDelegate<GroupItemUiModel, GroupItemDelegate.ViewHolder> {

    override fun getViewType() = GroupItemUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is GroupItemUiModel

    override fun onCreateViewHolder(parent: ViewGroup) = ViewHolder(parent.context.inflater.inflate(R.layout.row_group_item, parent, false))

    override fun onBindViewHolder(item: GroupItemUiModel, holder: GroupItemDelegate.ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var item: GroupItemUiModel

        init {
            // Both handlers read the lateinit item, so they depend on bind having run before any
            // tap.
            itemView.setOnClickListener { groupClickListener(item) }
            itemView.groupMembershipStatus.setOnClickListener { groupMembershipClickListener(item) }
        }

        fun bind(item: GroupItemUiModel) = with(itemView) {
            this@ViewHolder.item = item
            // && binds tighter than ||, so this is PENDING or (MEMBER and cannot leave); a member
            // with canLeave true stays enabled, so they can tap to leave.
            val disabled = item.membershipType == PENDING_MEMBERSHIP || item.membershipType == MEMBER && !item.canLeave

            // The grey circle shows while the avatar is loading; the result is cropped to a
            // circle.
            GlideApp.with(itemView)
                .load(item.avatar)
                .placeholder(R.drawable.grey_circle)
                .circleCrop()
                .into(groupAvatar.target)

            groupNameTextView.text = item.name
            groupDesctiptionTextView.text = generateDescription(item)

            // Every branch sets the visibility of both trailing views, because recycled holders
            // would otherwise keep a previous row's state.
            when (item.action) {
                Action.NEXT -> {
                    groupMembershipStatus.visibility = View.GONE
                    nextIcon.visibility = View.VISIBLE
                }
                Action.MEMBERSHIP -> {
                    setMembershipIcon(item)
                    groupMembershipStatus.visibility = View.VISIBLE
                    groupMembershipStatus.isEnabled = !disabled
                    // Shows child 1 of the status switcher while a request is in progress and
                    // child 0 otherwise; the layout decides what each child holds.
                    groupMembershipStatus.displayedChild = if (item.isRequestInProgress) 1 else 0
                    nextIcon.visibility = View.GONE
                }
                Action.NONE -> {
                    groupMembershipStatus.visibility = View.GONE
                    nextIcon.visibility = View.GONE
                }
            }
        }

        /**
         * Builds the plural member-count text and, if the type has a label, appends " - " and that
         * label; with 3 members and a private group this gives the 3-member text, then " - ", then
         * the private label.
         */
        private fun generateDescription(model: GroupItemUiModel): String {
            val resources = itemView.resources
            val numMembers = model.membersCount

            var description = resources.getQuantityString(R.plurals.GROUP_SEARCH_CELL_SUBTITLE_TEXT, numMembers, numMembers)
            val groupTypeLabel = getGroupTypeLabel(model.groupType)
            if (groupTypeLabel != null) {
                description = String.format("%s - %s", description, groupTypeLabel)
            }
            return description
        }

        /**
         * Returns null for any type not listed here, and generateDescription then leaves the count
         * text without a suffix.
         */
        private fun getGroupTypeLabel(type: GroupType) =
                when (type) {
                    GroupType.PRIVATE -> itemView.resources.getString(R.string.GROUP_TYPE_PRIVATE)
                    GroupType.RESTRICTED -> itemView.resources.getString(R.string.GROUP_TYPE_RESTRICTED)
                    GroupType.PUBLIC -> itemView.resources.getString(R.string.GROUP_TYPE_PUBLIC)
                    GroupType.SECRET -> itemView.resources.getString(R.string.GROUP_TYPE_SECRET)
                    else -> null
                }

        /**
         * The defaults (plus icon, no tint) apply to every membership type except pending and
         * member; -1 stands for no tint.
         */
        private fun setMembershipIcon(model: GroupItemUiModel) {
            var iconResId = R.drawable.plus_icon
            var overlayColor = -1

            when (model.membershipType) {
                PENDING_MEMBERSHIP -> {
                    iconResId = R.drawable.icons_timelapse_icon
                }
                MEMBER -> {
                    iconResId = R.drawable.ic_checkmark
                    // Only members who can leave get the toolbar-colour tint on the checkmark.
                    overlayColor = if (model.canLeave) itemView.context.getColorCompat(R.color.main_toolbar_background) else -1
                }
            }

            itemView.groupMembershipIcon.setImageResource(iconResId)

            // The filter is cleared in the other case so a recycled icon doesn't keep an earlier
            // row's tint.
            if (overlayColor != -1) {
                itemView.groupMembershipIcon.setColorFilter(overlayColor, PorterDuff.Mode.SRC_ATOP)
            } else {
                itemView.groupMembershipIcon.clearColorFilter()
            }
        }
    }
}
