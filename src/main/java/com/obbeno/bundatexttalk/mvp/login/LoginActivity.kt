/*
 * Decides the first screen at start. When a saved user is stored in preferences, it finishes
 * itself and opens the dashboard. Otherwise it places the login fragment in its container and
 * builds a LoginPresenter, which attaches itself to that fragment.
 */
package com.obbeno.bundatexttalk.mvp.login

import android.os.Bundle
import android.text.TextUtils
import com.obbeno.bundatexttalk.R
import com.obbeno.bundatexttalk.base.BaseActivity
import com.obbeno.bundatexttalk.mvp.dashboard.DashboardActivity
import com.obbeno.bundatexttalk.util.AppHelper
import com.obbeno.bundatexttalk.util.Injection
import com.obbeno.bundatexttalk.util.replaceFragmentInActivity

class LoginActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.login_activity

    override fun getToolbarId(): Int = 0

    override fun onActivityStarted(savedInstanceState: Bundle?) {
        val savedUser: String? = AppHelper.Preferences.getPref(activity, AppHelper.Const.PREF_USER)
        // TextUtils.isEmpty treats null and "" alike, so a missing preference also leads to the
        // login form.
        if (!TextUtils.isEmpty(savedUser)) {
            // Finishing before starting the dashboard keeps this screen off the back stack.
            finish()
            AppHelper.Navigator.startActivity(activity, DashboardActivity())
        } else {
            initFragment()
        }
    }


    /**
     * A fragment still in the container after recreation is reused rather than added twice. A new
     * presenter is built on every call either way, and its constructor sets the fragment's
     * presenter, so the fragment must exist first.
     */
    private fun initFragment() {
        // View Fragment
        var fragment: LoginFragment? = supportFragmentManager.
                findFragmentById(R.id.frm_login_container) as LoginFragment?
        if (fragment == null) {
            fragment = LoginFragment.newInstance()
            replaceFragmentInActivity(
                    this,
                    fragment,
                    R.id.frm_login_container)

        }
        // Create Presenter
        LoginPresenter(
                Injection.provideLoginRepository(),
                fragment
        )

    }
}
