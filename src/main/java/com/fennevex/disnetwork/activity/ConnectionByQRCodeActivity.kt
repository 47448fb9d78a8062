/*
 * Shows a network-setup QR code, built from the QRCodeJsonStr entry of the incoming params, with
 * the screen at full brightness, and sends the user on to the next step. initUI sets the layout
 * and wires up the title bar and buttons, and onCreate then draws the QR bitmap into the img view.
 * Next is enabled by a checkbox and passes the params, tagged with isQRCode, to BindRobotActivity.
 * Other links open the help screen or switch to the Wi-Fi connection screen.
 */
package com.fennevex.disnetwork.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.fennevex.base.base.BaseActivity
import com.fennevex.base.utils.ImageUtils
import com.fennevex.base.utils.JsonOptKey
import com.fennevex.base.utils.LLogUtils
import com.fennevex.disnetwork.R
import com.xuexiang.xui.widget.button.SmoothCheckBox
import com.xuexiang.xutil.app.ActivityUtils

class ConnectionByQRCodeActivity : BaseActivity() {
    override fun initUI() {
        // 设置屏幕最大亮度
        setAppScreenBrightness(255)
        setContentView(R.layout.activity_connection_by_qrcode)
        val bar = findViewById<TitleBar>(R.id.title_bar)
        bar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
        // Stored in the inherited titleBar field, which the ImmersionBar call below reads to fit
        // the bar under the status bar.
        titleBar = bar
        Glide.with(this)
            .load(R.drawable.qr_tip_bg_normal)
            .into(findViewById<ImageView>(R.id.iv));
        ImmersionBar.with(this).titleBar(titleBar).init()
        val next = findViewById<View>(R.id.nextBtn)
        next.setOnClickListener {
            // Changes the shared paramsJson, so the flag is carried in the string handed to
            // BindRobotActivity.
            paramsJson.put("isQRCode", "isQRCode")
            ActivityUtils.startActivity(BindRobotActivity::class.java, "params", paramsJson.toString())
            finish()
        }
        findViewById<View>(R.id.detail4Layout).setOnClickListener {
            ActivityUtils.startActivity(ConnectionByQRCodeHelpActivity::class.java)
        }
        findViewById<View>(R.id.gotoWifiCon).setOnClickListener {
            // Passes paramsStr rather than paramsJson, so the isQRCode flag set by the Next button
            // is not included here.
            finish()
            ActivityUtils.startActivity(ConnectionRobotWifiActivity::class.java, "params", paramsStr);
        }
        val checkbox = findViewById<SmoothCheckBox>(R.id.checkbox)
        val ll_switch = findViewById<LinearLayout>(R.id.ll_switch)
        // Next is enabled only while the box is checked; tapping the ll_switch row toggles the
        // box, which also fires this listener.
        checkbox.setOnCheckedChangeListener { checkBox, isChecked ->
            next.isEnabled = checkBox.isChecked
        }
        ll_switch.setOnClickListener { checkbox.isChecked = !checkbox.isChecked }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The img lookup depends on the content view already being set when super.onCreate
        // returns; any failure here is only printed, which leaves the image empty.
        try {
            val QRCodeJsonStr = JsonOptKey.getStrKey(paramsJson, "QRCodeJsonStr")
            LLogUtils.writerLog("配网二维码 ConnectionByQRCodeActivity：QRCodeJson=", QRCodeJsonStr)
            val imageView = findViewById<ImageView>(R.id.img)
            // Encodes the JSON string as a 300×300 bitmap.
            val qrLog: Bitmap = ImageUtils.createQRImage(QRCodeJsonStr, 300, 300)
            Glide.with(this).load(qrLog).into(imageView)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setAppScreenBrightness( value: Int) {
        val window: Window = this.window
        val layoutParams: WindowManager.LayoutParams = window.getAttributes()
        // Maps 0–255 onto the 0.0–1.0 window brightness fraction, so 255 gives 1.0 and 128 gives
        // about 0.5. Only this activity's window is affected, and the params must be written back
        // with setAttributes to take effect.
        val `val`: Float = value / 255f
        layoutParams.screenBrightness = `val`
        window.setAttributes(layoutParams)
    }

    override fun initData() {
    }
}
