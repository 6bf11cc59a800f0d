/*
 * Function types for a payment outcome, an indexed choice and a date pick.
 */
package nordabex.com.tdc.util

import android.view.View

import java.util.Date

typealias PayCallback = (Boolean) -> Unit
typealias Chooser = (index: Int, content: String) -> Unit
typealias DateTimeChooser = (date: Date, view: View) -> Unit
