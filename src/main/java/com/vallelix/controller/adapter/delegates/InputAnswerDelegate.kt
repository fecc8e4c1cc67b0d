/*
 * Renders each InputAnswerUiModel as an editable answer row with a clear button and a character
 * counter, and sends typing, removal and the need for a new row to the optional listener as
 * InputAnswerAction values. The delegate only inflates the row and hands the model to its
 * ViewHolder. The holder's bind detaches the previous watchers, resets the colours, fills in the
 * text, hint and counter, and then attaches fresh watchers. A null listener leaves the rows
 * editable but sends no actions.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.extensions.setCharLimitTextView
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.InputAnswerUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.NetworkColors
import com.vallelix.util.UiUtils
import com.vallelix.util.helper.SimpleTextWatcher

import kotlinx.android.synthetic.main.row_item_input_list.view.*

import nl.vallelix.facilicom.R

class InputAnswerDelegate(
    private val context: Context,
    private val stringProvider: StringProvider,
    private val listener: ((InputAnswerAction) -> Unit)?
): AdapterDelegate<InputAnswerUiModel, InputAnswerDelegate.ViewHolder> {

    /**
     * The view type is the hash of the model class, so every row from this delegate shares one
     * type and recycled holders move freely between those rows.
     */
    override fun getViewType(): Int = InputAnswerUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean = item is InputAnswerUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_item_input_list, parent, false)
        return ViewHolder(view,stringProvider, listener)
    }

    override fun onBindViewHolder(item: InputAnswerUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    class ViewHolder(itemView: View, private val stringProvider: StringProvider, private val listener: ((InputAnswerAction) -> Unit)?) : RecyclerView.ViewHolder(itemView) {

        /**
         * True while the row is the trailing "add answer" row and has not yet asked for another
         * row; the watcher clears it after the first AddAnswer, so further typing sends no more
         * until the next bind.
         */
        var isLastItem = false
        lateinit var item: InputAnswerUiModel
        // The watchers the last bind added, removed on the next bind so they do not pile up.
        private var textWatcher: TextWatcher? = null
        private var errorColorWatcher: TextWatcher? = null

        fun bind(answer: InputAnswerUiModel) {
            this.item = answer
            this.isLastItem = item.isLastItem()
            // Detach the previous bind's watchers before setText below, otherwise filling a
            // recycled row would fire them and report the model's text as an AnswerTextChanged
            // edit or trigger AddAnswer.
            itemView.textInputEditText.removeTextChangedListener(textWatcher)
            itemView.textInputEditText.removeTextChangedListener(errorColorWatcher)
            // Colours are reset first so a recycled row last drawn in the error state starts out
            // normal; addErrorColor reapplies the error look only when this answer is missing or
            // exceeded.
            initColors()
            initClearButton(answer)
            initAnswerText(answer)
            setAnswerHint()
            initCharLimit()
            addClickListener()
            // The watcher is attached after initAnswerText, so putting the model's text into the
            // field never counts as a user edit.
            addTextWatcher()
            if (answer.isMissing() || answer.isExceeded()) {
                addErrorColor()
            }
        }

        private fun addTextWatcher() {
            textWatcher = object : SimpleTextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    super.afterTextChanged(editable)
                    // Only non-blank text counts here: typing spaces into the last row neither
                    // changes the hint nor asks for another row.
                    if (editable.isNotBlank()) {
                        val index = adapterPosition
                        // Hint numbers are one-based: the row at adapter position 2 gets
                        // getPollAnswersHint(3).
                        val hint = stringProvider.getPollAnswersHint(index + 1)
                        itemView.textInputEditText.hint = hint
                        if (isLastItem) {
                            listener?.invoke(InputAnswerAction.AddAnswer)
                            isLastItem = false
                        }
                    }
                }

                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                    super.onTextChanged(text, start, before, count)
                    val isTextNotBlank = text.isNotBlank()
                    itemView.run {
                        itemClearButton.setVisible(isTextNotBlank)
                    }
                    // Every change reports the full current text with the row's current adapter
                    // position, including a deletion down to an empty field.
                    listener?.invoke(InputAnswerAction.AnswerTextChanged(adapterPosition, text.toString()))
                }
            }
            itemView.textInputEditText.addTextChangedListener(textWatcher)
        }

        private fun addClickListener() {
            itemView.itemClearButton.setOnClickListener {
                // The position is read at click time, so a row that has moved since binding
                // reports where it is now.
                listener?.invoke(InputAnswerAction.RemoveAnswer(adapterPosition))
            }
        }

        private fun initCharLimit() {
            val editText = itemView.textInputEditText
            val textView = itemView.charLimitTextView
            // Answers are limited to MAX_LENGTH characters, shown in charLimitTextView.
            editText.setCharLimitTextView(InputAnswerUiModel.MAX_LENGTH, textView)
        }

        private fun initAnswerText(item: InputAnswerUiModel) {
            itemView.textInputEditText.setText(item.getText())
        }

        private fun setAnswerHint() {
            // The last row shows the add-answer hint instead of a numbered one; other rows use the
            // same one-based numbering as the watcher.
            if (item.isLastItem()) {
                itemView.textInputEditText.hint = stringProvider.getPollAddAnswersHint()
            } else {
                val hint = stringProvider.getPollAnswersHint(adapterPosition + 1)
                itemView.textInputEditText.hint = hint
            }
        }

        private fun initClearButton(item: InputAnswerUiModel) {
            // The clear button is visible only when the text is non-empty, and a null text is
            // treated like an empty one.
            itemView.itemClearButton.setVisible(item.getText().isNullOrEmpty().not())
        }

        private fun addErrorColor() {
            val editText = itemView.textInputEditText
            // The error background is drawn now, and the watcher below restores the normal colours
            // on the first text change, so the error look lasts only until the user edits.
            UiUtils.setBackgroundErrorColor(editText)
            errorColorWatcher = object : SimpleTextWatcher {
                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                    super.onTextChanged(text, start, before, count)
                    initColors()
                }
            }
            editText.addTextChangedListener(errorColorWatcher)
        }

        private fun initColors() {
            // The normal colours are derived from the toolbar background colour held by
            // NetworkColors.
            UiUtils.updateEditTextColors(itemView.textInputEditText, NetworkColors.getInstance().toolbarBgColor)
        }
    }
}
