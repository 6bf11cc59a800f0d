/*
 * Builds a OnekeyShare dialog on a background thread through doAsync and shows it on the
 * fragment's activity.
 */
package nordabex.com.tdc.fragment

import cn.sharesdk.onekeyshare.OnekeyShare
import org.jetbrains.anko.doAsync
import nordabex.com.tdc.util.MobInfoUtils

class SharePageTask(val knife: SingleFragment.JavascriptKnife, val title: String, val image: String, val webpage: String) : () -> Unit {

    override fun invoke() {
        knife.doAsync {
            MobInfoUtils.setZS()
            val oks = OnekeyShare()
            // An empty title or webpage leaves that field unset, while the image URL is always
            // passed, even when empty.
            if (title.isNotEmpty())
                oks.setTitle(title)
            oks.setImageUrl(image)
            if (webpage.isNotEmpty()) {
                oks.setUrl(webpage)
                oks.setTitleUrl(webpage)
            }

            oks.show(knife.fragment.activity)
        }
    }
}
