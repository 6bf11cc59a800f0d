/*
 * Lists the versioned script and stylesheet file names, each written as name@version plus its
 * extension, in one shared array.
 */
package nordabex.com.tdc.fragment

object WebViewHelper {

    val libFileNames = arrayOf("axios@0.18.0.min.js",
    "dayjs@1.7.5.min.js",
    "echarts@4.1.0.common.min.js",
    "minirefresh@2.0.2.min.css",
    "minirefresh@2.0.2.min.js",
    "swiper@4.1.1.min.css",
    "swiper@4.1.1.min.js",
    "vcharts@1.16.15.min.js",
    "vue@2.5.17.min.js",
    "weui@1.1.3.min.css",
    "weui@1.1.4.min.js")

}
