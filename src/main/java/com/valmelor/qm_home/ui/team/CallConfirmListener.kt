/*
 * Handles the call confirmation for one team member row: the left button dismisses the dialog and
 * starts an ACTION_CALL intent to that row's phone number from the adapter, and the right button
 * only dismisses.
 */
package com.valmelor.qm_home.ui.team

import android.content.Intent
import android.net.Uri

import com.valmelor.ad_base.widget.ADialog
import com.valmelor.qm_home.adapter.TeamAdapter

class CallConfirmListener(
    private val adapter: TeamAdapter,
    private val position: Int,
    private val activity: TeamActivity
) : ADialog.Builder.DialogListener {
    override fun onLeftClick(dialog: ADialog?) {
        dialog?.dismiss()
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:" + adapter.getItem(position).phone)
        intent.data = data
        activity.startActivity(intent)
    }

    override fun onRightClick(dialog: ADialog?) {
        dialog?.dismiss()
    }
}
