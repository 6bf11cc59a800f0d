// Stand-in for the GuideActivity library (com.chechezhi.ui.guide): only what this app calls.
package com.chechezhi.ui.guide;

import android.support.v4.app.Fragment;

public class SinglePage {
    public Fragment mCustomFragment;
}
