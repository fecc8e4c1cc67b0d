/*
 * Shows the recipient picker's entries as rows of an icon text and a name, and passes the tapped
 * entry to SelectRecipientActivity.selectRecipient.
 */
package com.vallelix.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.ui.activities.SelectRecipientActivity
import nl.vallelix.facilicom.R

/** Rows of the recipient picker: icon and name; a tap hands the entry to the activity. */
class RecipientAdapter(
    private val activity: SelectRecipientActivity,
    private val items: List<RecipientViewHolder>
) : RecyclerView.Adapter<RecipientAdapter.Row>() {

    /**
     * Looks up its two views once, when the row is inflated, so binding does no view search.
     */
    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val icon: TextView = view.findViewById(R.id.recipient_icon)
        val name: TextView = view.findViewById(R.id.recipient_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.item_recipient, parent, false))

    override fun onBindViewHolder(row: Row, position: Int) {
        val item = items[position]
        row.icon.text = item.iconText
        row.name.text = item.name
        // Set on every bind, so a recycled row reports the entry it now shows.
        row.itemView.setOnClickListener { activity.selectRecipient(item) }
    }

    /**
     * The list is fixed at construction, and nothing here changes it.
     */
    override fun getItemCount() = items.size
}
