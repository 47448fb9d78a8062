/*
 * A debug screen for choosing one of three environments, stored as "new", "old" or "test" under
 * the "env" key in shared preferences, and for editing LApiConfig.base_url_test. initUI builds the
 * view and fills the text field from base_url_test. initData reads the stored choice, with "new"
 * as the default, highlights that row and wires the three rows to the select methods. Each select
 * method whites out the other two rows, hides their images, shades its own row and shows its
 * image, then saves its value at once.
 */
package com.fennevex.app.activity

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.king.base.util.SharedPreferencesUtils
import com.fennevex.app.R
import com.fennevex.base.base.BaseActivity
import com.fennevex.base.config.LApiConfig

class DebugConfigSelectActivity : BaseActivity() {
    override fun initUI() {
        setContentView(R.layout.activity_debug_config)
        titleBar = findViewById(R.id.title_bar)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                // The field text is written to base_url_test only in this left-click handler, just
                // before finish(), so edits take effect when the title bar's left button is
                // pressed.
                LApiConfig.base_url_test =  findViewById<EditText>(R.id.et_input).text.toString()
                finish()
            }
        })
        ImmersionBar.with(this)
            .titleBar(titleBar)
            .init()
        // This runs on each creation, so the field always starts from the current base_url_test
        // value.
        findViewById<EditText>(R.id.et_input).setText(LApiConfig.base_url_test)
    }

    override fun initData() {
        // Any stored value other than "old" or "new", not only "test", falls to selectTest, which
        // then overwrites it with "test".
        val env = SharedPreferencesUtils.getString(this, "env", "new")
        if (env == "old") {
            selectOld()
        } else if (env == "new") {
            selectNew()
        } else {
            selectTest()
        }
        // Each tap persists right away; there is no separate confirm step.
        findViewById<LinearLayout>(R.id.ll_latest).setOnClickListener {
            selectNew()
        }
        findViewById<LinearLayout>(R.id.ll_stable).setOnClickListener {
            selectOld()
        }
        findViewById<LinearLayout>(R.id.ll_test).setOnClickListener {
            selectTest()
        }


    }

    /**
     * The three select methods differ only in which row is shaded and which string is saved, so a
     * fourth row must be reset in every one of them.
     */
    private fun selectTest() {

        findViewById<LinearLayout>(R.id.ll_latest).setBackgroundColor(Color.WHITE)
        findViewById<ImageView>(R.id.iv_latest).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_stable).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_stable).setBackgroundColor(Color.WHITE)

        findViewById<LinearLayout>(R.id.ll_test).setBackgroundColor(Color.parseColor("#d1d1d1"))
        findViewById<ImageView>(R.id.iv_test).visibility = View.VISIBLE
        SharedPreferencesUtils.put(this,"env","test")

    }

    private fun selectOld() {
        findViewById<LinearLayout>(R.id.ll_latest).setBackgroundColor(Color.WHITE)
        findViewById<LinearLayout>(R.id.ll_test).setBackgroundColor(Color.WHITE)
        findViewById<ImageView>(R.id.iv_latest).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_test).visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_stable).setBackgroundColor(Color.parseColor("#d1d1d1"))
        findViewById<ImageView>(R.id.iv_stable).visibility = View.VISIBLE
        SharedPreferencesUtils.put(this,"env","old")

    }

    private fun selectNew() {
        findViewById<LinearLayout>(R.id.ll_stable).setBackgroundColor(Color.WHITE)
        findViewById<LinearLayout>(R.id.ll_test).setBackgroundColor(Color.WHITE)
        findViewById<ImageView>(R.id.iv_test).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_stable).visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_latest).setBackgroundColor(Color.parseColor("#d1d1d1"))
        findViewById<ImageView>(R.id.iv_latest).visibility = View.VISIBLE
        SharedPreferencesUtils.put(this,"env","new")

    }
}
