/*
 * Builds a non-cancelable consent dialog with two parts: a body text whose listed keywords appear
 * in bold red, and a footer that mixes plain sentences with two tappable links. initViews looks up
 * the views and fills contentText with the highlighted body. It then copies any non-empty texts
 * into their views, wires the two buttons and builds the link line. Taps reach the caller only
 * through the Listener given to setListener. The buttons report confirm or cancel and then close
 * the dialog, while the links report "0" or "1" and leave it open.
 */
package com.cyvivio.app.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

class PrivacyDialog(context: Context) : BaseDialog(context) {
    private var listener: Listener? = null
    private var titleText: CharSequence? = null
    private var contentText: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var privacyView: TextView? = null
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null
    init {
        // Back presses and outside touches cannot close the dialog, so the buttons, which call
        // dismiss(), are its way out.
        setCancelable(false)
    }
    override fun getLayoutRes(): Int {
        return R.layout.dialog_privacy
    }
    override fun getWidthRatio(): Float {
        return 0.85f
    }

    override fun initViews() {
        titleView  = findViewById(R.id.tv_title)
        contentView  = findViewById(R.id.tv_content)
        privacyView  = findViewById(R.id.tv_privacy_policy)
        positiveButton = findViewById(R.id.tv_positive)
        negativeButton = findViewById(R.id.tv_negative)
        // Must run before bindTexts, which reads contentText to fill the body view.
        applyContentSpans()
        bindTexts()
        setupClickListeners()
        setupPrivacyLinks()
    }

    /**
     * Only the first occurrence of each keyword gets spans, since indexOf returns the first match.
     * For example, a keyword of length 4 found at index 10 is colored and bolded from 10 up to 14,
     * with the end exclusive.
     */
    private fun applyContentSpans() {
        val highlight = SpannableString(getStringRes(R.string.dialog_privacy_content))
        val keywords = context.resources.getStringArray(R.array.privacy_dialog_arrays)
        keywords.forEach { keyword ->
            val start = highlight.indexOf(keyword)
            val end = start + keyword.length
            highlight.setSpan(ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            highlight.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        contentText = highlight
    }

    /**
     * A null or empty text leaves whatever the layout already shows in that view.
     */
    private fun bindTexts() {
        if (!TextUtils.isEmpty(titleText)) titleView?.text = titleText
        if (!TextUtils.isEmpty(positiveText)) positiveButton?.text = positiveText
        if (!TextUtils.isEmpty(negativeText)) negativeButton?.text = negativeText
        if (!TextUtils.isEmpty(contentText)) contentView?.text = contentText
    }

    private fun setupClickListeners() {
        // The listener is read at click time, so a listener set after the views are built still
        // receives these callbacks.
        positiveButton?.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        negativeButton?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }

    /**
     * The footer is built by appending in order: part one, the agreement link, part two, the
     * policy link, then part three. Each link is its own SpannableString, spanned over its whole
     * length.
     */
    private fun setupPrivacyLinks() {
        val userAgreement = getStringRes(R.string.privacy_policy_user_agreement)
        val userAgreementSpan = SpannableString(userAgreement)
        userAgreementSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onLinkClick("0")
            }
            // Replaces the default link look with the purple color and no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = getColorRes(R.color.col_purple_4d6fff)
                ds.isUnderlineText = false
            }
        }, 0, userAgreement.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val privacyPolicy = getStringRes(R.string.privacy_policy_privacy_policy_one)
        val privacyPolicySpan = SpannableString(privacyPolicy)
        privacyPolicySpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onLinkClick("1")
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = getColorRes(R.color.col_purple_4d6fff)
                ds.isUnderlineText = false
            }
        }, 0, privacyPolicy.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        privacyView?.append(getStringRes(R.string.privacy_policy_one))
        privacyView?.append(userAgreementSpan)
        privacyView?.append(getStringRes(R.string.privacy_policy_two))
        privacyView?.append(privacyPolicySpan)
        privacyView?.append(getStringRes(R.string.privacy_policy_three))
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would not react.
        privacyView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    fun setListener(listener: Listener): PrivacyDialog {
        this.listener = listener
        return this
    }

    interface Listener {
        fun onCancel()
        fun onConfirm()
        // type is "0" for the user agreement link and "1" for the privacy policy link
        fun onLinkClick(type: String)
    }
}
