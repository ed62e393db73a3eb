package unnamed

/**
 * A dialog button press with the value the dialog produced: [value] (the entered text, the picked
 * item, or null), [which] the DialogInterface button, and [tag] what happened ("click ok",
 * "createGroup", "dismiss", ...).
 */
fun interface OnDialogClickListener<T> {
    fun onDialogClick(value: T?, which: Int, tag: String)
}
