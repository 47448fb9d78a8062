/*
 * Help page for the QR-code connection flow: it only sets its layout and a title bar whose back
 * button closes the screen.
 */
package com.fennevex.disnetwork.activity

import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.fennevex.base.base.BaseActivity
import com.fennevex.disnetwork.R

class ConnectionByQRCodeHelpActivity : BaseActivity() {
    override fun initUI() {
        setContentView(R.layout.activity_connection_by_qrcode_help)
        val bar = findViewById<TitleBar>(R.id.title_bar)
        bar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
        // Assigned to the inherited field before ImmersionBar reads it on the next line.
        titleBar = bar
        ImmersionBar.with(this).titleBar(titleBar).init()
    }


    override fun initData() {
    }
}
