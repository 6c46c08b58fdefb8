/*
 * Password field view that, once inflation finishes, throws away any children declared in XML and
 * builds its own row of field, clear icon and visibility toggle. It also wires the clear action,
 * the focus-driven background swap and the mask toggle. Callers read and watch the text only
 * through setTextChangedListener, setHint and text(). Those rely on the synthetic references
 * editPassword, ivClear and ivEyesToggle, so they must be called after onFinishInflate has run.
 */
package com.lanrolin.app.common

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.app.baselib.ext.setOnTextChangeSimpleListener
import com.lanrolin.app.R
import kotlinx.android.synthetic.main.view_login_password.view.*

class PasswordInputView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Removes XML-declared children so the inflated layout is the only content.
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.view_login_password, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The field starts masked, matching the unselected state of the eye icon.
        editPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        background = ContextCompat.getDrawable(context, R.drawable.layer_blue_bottom_login) // 原始背景
        ivClear.setOnClickListener {
            editPassword.setText("")  // 清空text
        }
        // While focused the field shows the highlighted underline, and losing focus restores the
        // original one.
        editPassword.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            background = if (hasFocus) {
                ContextCompat.getDrawable(context, R.drawable.layer_blue_bottom_login_default) // 选中背景
            } else {
                ContextCompat.getDrawable(context, R.drawable.layer_blue_bottom_login) // 原始背景
            }
        }
        ivEyesToggle.setOnClickListener {
            // The icon's selected flag is the only record of the mode. Unselected switches to
            // plain text and selected switches back to masked dots.
            if (!ivEyesToggle.isSelected) {
                ivEyesToggle.isSelected = true
                editPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                ivEyesToggle.isSelected = false
                editPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    fun setTextChangedListener(textChanged: (String) -> Unit) {
        editPassword.setOnTextChangeSimpleListener {
            val str = editPassword.text.toString()
            // Reads the field itself rather than the listener argument. The clear icon is shown
            // only while the text is non-empty, and its visibility changes only after a listener
            // has been registered.
            ivClear.isVisible = str.isNotEmpty()
            textChanged.invoke(str)
        }
    }

    fun setHint(hint: String) {
        editPassword.hint = hint
    }

    fun text(): String {
        return editPassword.text.toString()
    }
}
