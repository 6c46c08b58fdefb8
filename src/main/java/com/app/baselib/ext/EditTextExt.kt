package com.app.baselib.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Calls onChanged after every text change; read the text from the view itself.
 */
fun EditText.setOnTextChangeSimpleListener(onChanged: () -> Unit) {
    // Each call adds one more watcher that this function never removes. Calling it twice runs
    // onChanged twice per change.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            onChanged()
        }
    })
}
