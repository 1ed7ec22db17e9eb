package com.obbeno.bundatexttalk.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

/**
 * Every screen's activity: sets the layout, makes the toolbar the action bar when there is one
 * (toolbar id 0 means none), then hands over to onActivityStarted.
 */
abstract class BaseActivity : AppCompatActivity() {

    val activity: BaseActivity
        get() = this

    abstract fun getLayoutRes(): Int

    abstract fun getToolbarId(): Int

    abstract fun onActivityStarted(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        // Layouts without a toolbar return 0, so no action bar is set and supportActionBar stays
        // null for their subclasses.
        if (getToolbarId() != 0) {
            setSupportActionBar(findViewById<Toolbar>(getToolbarId()))
            // Each toolbar carries its own title view
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        // Runs after the action bar is set, so subclasses can call showHomeBackButton here and it
        // takes effect.
        onActivityStarted(savedInstanceState)
    }

    fun showHomeBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The up arrow acts as back. Returning true marks the up event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
