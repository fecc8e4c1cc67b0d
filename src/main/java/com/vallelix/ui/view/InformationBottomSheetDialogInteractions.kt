package com.vallelix.ui.view

/** What a button listener of an information bottom sheet may do with the sheet. */
interface InformationBottomSheetDialogInteractions {
    fun dismissDialog()
    fun disableButtons()
    fun enableButtons()
}
