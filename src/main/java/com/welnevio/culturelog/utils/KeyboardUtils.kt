package com.welnevio.culturelog.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard of the activity's focused view; does nothing when no view has focus.
 */
fun hideKeyboard(activity : Activity) {
  val view = activity.currentFocus ?: return
  val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
  inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
