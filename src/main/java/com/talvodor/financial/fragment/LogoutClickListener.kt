/*
 * Confirm-button handler of the logout dialog: marks the user logged out, then calls the logout
 * API on an IO thread and hands the result to LogoutSuccessAction or LogoutErrorAction on the main
 * thread.
 */
package com.talvodor.financial.fragment

import android.view.View
import com.talvodor.financial.api.ApiFactory
import com.talvodor.financial.preferences.KCommonPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object LogoutClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        // Cleared before the request, so the local flag is off even if the call fails.
        KCommonPreferences.get().setLoggedIn(false)
        ApiFactory
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogoutSuccessAction, LogoutErrorAction).isDisposed
    }

}
