/*
 * Click handler run as a no-argument function: launches a mini program through
 * MiniProgramLauncher, then records a "bbs_click" tracking event.
 */
package com.talvodor.financial.fragment

import com.talvodor.financial.analytics.EventTracker
import com.talvodor.financial.core.App
import com.talvodor.financial.helper.MiniProgramLauncher

object BbsClickAction : () -> Unit {

    override fun invoke() {
        MiniProgramLauncher.launch("YOUR_MINI_PROGRAM_ID", "")
        EventTracker.trackEvent(App.get(), "bbs_click", "创业朋友圈", 1)
    }

}
