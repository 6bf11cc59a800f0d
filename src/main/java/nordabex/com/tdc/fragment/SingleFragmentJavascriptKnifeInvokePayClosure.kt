/*
 * Starts a payment with charge and pm, then forwards the success flag from Pay's callback to the
 * page under "invokePay".
 */
package nordabex.com.tdc.fragment

import nordabex.com.tdc.pay.Pay

internal class SingleFragmentJavascriptKnifeInvokePayClosure(private val knife: SingleFragment.JavascriptKnife, private val charge: String, private val pm: String) : Runnable {

    override fun run() {
        Pay.pay(knife.fragment.activity!!, charge, pm) { success ->
            knife.fragment.callbackWebviewResult(success, "invokePay")
        }
    }
}
