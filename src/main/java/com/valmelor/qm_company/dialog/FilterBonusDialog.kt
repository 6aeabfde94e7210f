package com.valmelor.qm_company.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** A titled list to pick one item of; the pick goes to the listener and the dialog closes. */
class FilterBonusDialog(val list: ArrayList<String>, val title: String, val listener: OnSelectListener) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setTitle(title).setItems(list.toTypedArray()) { _, i -> listener.onSelect(i) }.create()
}
