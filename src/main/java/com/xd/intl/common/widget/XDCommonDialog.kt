/*
 * newInstance puts the texts in the fragment arguments and the click handlers in fields.
 * onCreateDialog then builds a platform AlertDialog from both, and a back press or outside touch
 * runs cancelAction.
 */
package com.xd.intl.common.widget

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle

/**
 * A title, a content and one or two buttons; the negative button shows only with a text.
 */
class XDCommonDialog : DialogFragment() {

    /**
     * These are held only in memory: after the system recreates the fragment they are null, and
     * the null-safe invokes make the buttons just close the dialog.
     */
    private var negativeAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null
    private var positiveAction: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(
            title: String,
            content: String,
            cancelable: Boolean,
            negativeText: String,
            positiveText: String,
            negativeAction: (() -> Unit)?,
            cancelAction: (() -> Unit)?,
            positiveAction: () -> Unit
        ): XDCommonDialog {
            val dialog = XDCommonDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("content", content)
            bundle.putString("negativeText", negativeText)
            bundle.putString("positiveText", positiveText)
            dialog.arguments = bundle
            // With cancelable false, back presses and outside touches do nothing, so onCancel and
            // cancelAction never run.
            dialog.isCancelable = cancelable
            dialog.negativeAction = negativeAction
            dialog.cancelAction = cancelAction
            dialog.positiveAction = positiveAction
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Texts are read from arguments, so instances must come from newInstance.
        val builder = AlertDialog.Builder(activity)
            .setTitle(arguments.getString("title"))
            .setMessage(arguments.getString("content"))
            .setPositiveButton(arguments.getString("positiveText")) { _, _ -> positiveAction?.invoke() }
        val negativeText = arguments.getString("negativeText")
        if (!negativeText.isNullOrEmpty()) {
            builder.setNegativeButton(negativeText) { _, _ -> negativeAction?.invoke() }
        }
        return builder.create()
    }

    /**
     * Button clicks dismiss rather than cancel, so cancelAction runs only for back presses or
     * outside touches.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelAction?.invoke()
    }
}
