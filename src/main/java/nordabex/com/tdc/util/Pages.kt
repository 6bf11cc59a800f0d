package nordabex.com.tdc.util

import android.content.Context

import org.jetbrains.anko.intentFor

import nordabex.com.tdc.activity.SingleFragmentActivity
import nordabex.com.tdc.application.App

// Opens a web page in a screen of its own
fun startPage(context: Context, webpage: String, immerse: Boolean) =
        context.startActivity(context.intentFor<SingleFragmentActivity>("webpage" to webpage, "immerse" to immerse))

@JvmName("startPageFrom")
fun Context.startPage(webpage: String, immerse: Boolean) = startPage(this, webpage, immerse)

// The address the web view loads for a page path; a full URL stays as it is
fun String.toReq(): String = if (contains("://")) this else App.instance.base + this
