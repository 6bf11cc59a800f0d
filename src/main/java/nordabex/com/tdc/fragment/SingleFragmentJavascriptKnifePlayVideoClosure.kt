/*
 * Starts fullscreen playback of the source with the given title, using the JZVideoPlayer library.
 */
package nordabex.com.tdc.fragment

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

internal class SingleFragmentJavascriptKnifePlayVideoClosure(private val knife: SingleFragment.JavascriptKnife, private val src: String, private val title: String) : Runnable {

    override fun run() {
        // ACTION_BAR_EXIST is a static flag, so this setting also applies to players started after
        // this one.
        JZVideoPlayer.ACTION_BAR_EXIST = false
        JZVideoPlayerStandard.startFullscreen(knife.fragment.activity, JZVideoPlayerStandard::class.java, src, title)
    }
}
