/*
 * Animates the fragment's web view from its current vertical scroll offset back to 0.
 */
package nordabex.com.tdc.fragment

import android.animation.ObjectAnimator

class Scroll2TopTask(private val knife: SingleFragment.JavascriptKnife):Runnable{
    override fun run() {
        // ObjectAnimator drives the "scrollY" property by calling setScrollY on the web view each
        // frame.
        val animator = ObjectAnimator.ofInt(knife.fragment.web, "scrollY", knife.fragment.web.scrollY , 0)
        animator.start()
    }
}
