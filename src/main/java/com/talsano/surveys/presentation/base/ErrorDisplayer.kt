/*
 * Reports an error to the user as a short toast on the given context.
 */
package com.talsano.surveys.presentation.base

import android.content.Context
import android.widget.Toast

class ErrorDisplayer {
    fun displayError(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
