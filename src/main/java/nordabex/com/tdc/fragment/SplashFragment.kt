/*
 * Shows one splash image from a drawable resource id. When hasFinish is set, it reveals an entry
 * view whose click finishes the host activity.
 */
package nordabex.com.tdc.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import org.jetbrains.anko.onClick
import nordabex.com.tdc.R

class SplashFragment : Fragment() {
    /**
     * Drawable resource id for the image view; newInstance assigns it on the instance directly
     * rather than through arguments.
     */
    var src: Int = 0
    var hasFinish: Boolean = false

    companion object {
        fun newInstance(src: Int, hasFinish: Boolean = false): SplashFragment {
            val splash = SplashFragment()
            splash.src = src
            splash.hasFinish = hasFinish
            return splash
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root's layout params are not resolved against the container.
        val view = inflater.inflate(R.layout.last_splash, null)
        val image = view.findViewById<ImageView>(R.id.image)
        image?.setImageResource(src)

        if (hasFinish) {
            view.findViewById<View>(R.id.entry)?.let {
                it.visibility = View.VISIBLE
                it.onClick {
                    activity?.finish()
                }
            }
        }
        return view
    }
}
