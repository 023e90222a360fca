/*
 * Runs a scanner screen that reads a QR code or barcode from the live camera or from a picked
 * gallery image, then routes the decoded text. The camera opens only once a preview surface
 * exists: onResume opens it at once if the surface survived, otherwise surfaceCreated does.
 * Decoding then runs through a CaptureActivityHandler2 that onPause stops along with the camera
 * driver. Both camera and gallery results go through handleDecode, which gives feedback and then
 * opens the invite screen or sends a 13-character code to the purchase request. A single-element
 * permission array decides the request codes, toasts and what a grant does, and a light sensor
 * plus camera reports drive the viewfinder's dark-light hint.
 */
package com.belromex.inlife.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.manager.InLifeShopManager
import com.belromex.inlife.model.OrderPurchaseInfo
import com.belromex.tools.InLifeAddressCacheUtil
import com.belromex.tools.QrUtils
import com.belromex.tools.StatusBarUtil
import com.belromex.widget.CameraPermissionDialog
import com.belromex.zxing.camera.CameraManager
import com.belromex.zxing.decoding.CaptureActivityHandler2
import com.belromex.zxing.decoding.InactivityTimer
import com.belromex.zxing.view.ViewfinderView

import java.io.IOException
import java.util.Vector

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

/**
 * Acts as its own SurfaceHolder.Callback, so camera start can wait for the preview surface to
 * exist.
 */
class PromotionQrActivity : SwipeBackActivity(), SurfaceHolder.Callback {


    /**
     * Notified on every decode and shut down in onDestroy.
     */
    private var inactivityTimer: InactivityTimer? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Recomputed on each onResume from the ringer mode; when false, initBeepSound creates no
     * player and playBeepSoundAndVibrate plays no sound.
     */
    private var playBeep: Boolean = false
    private var vibrate: Boolean = false
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to choose between
     * opening the camera at once and waiting for the callback.
     */
    private var hasSurface: Boolean = false
    /**
     * Non-null only while live decoding runs: it is created in initCamera after the driver opens,
     * then quit and cleared in onPause.
     */
    private var handler: CaptureActivityHandler2? = null
    /**
     * The four dialogs are built on the first matching denial and reused after that.
     */
    private var dialogOpenCameraSetting: CameraPermissionDialog? = null
    private var dialogRequestCameraAgain: CameraPermissionDialog? = null
    private var dialogOpenStorageSetting: CameraPermissionDialog? = null
    private var dialogRequestStorageAgain: CameraPermissionDialog? = null
    /**
     * Always holds one element. It is CAMERA at start, replaced in place by READ_EXTERNAL_STORAGE
     * when the album is opened, and never set back. From then on every permission result, denial
     * toast and return from settings is handled as the storage flow.
     */
    private var needPermissions: Array<String> = arrayOf(Manifest.permission.CAMERA)
    /**
     * These request codes let onRequestPermissionsResult and onActivityResult tell the camera,
     * storage, settings and gallery round trips apart.
     */
    private val REQUEST_CAMERA_PERMISSION_CODE = 101
    private val REQUEST_STORAGE_PERMISSION_CODE = 102
    private val OPEN_APP_DETAIL_CODE = 103
    private val OPEN_APP_GALLERY_CODE = 104
    /**
     * Vibration length is in milliseconds; the beep volume is applied to both channels on
     * MediaPlayer's 0 to 1 scale.
     */
    private val VIBRATE_DURATION = 200L
    private val BEEP_VOLUME = 0.3f
    /**
     * Both stay null throughout this class, so CaptureActivityHandler2 always receives null for
     * them.
     */
    private var decodeFormats: Vector<BarcodeFormat>? = null
    private var characterSet: String? = null
    private var sensorManager: SensorManager? = null
    /**
     * The viewfinder's dark-light hint is on when either flag is set; the camera flag is cleared
     * on each onResume.
     */
    private var isWeakLightFromCamera: Boolean = false
    private var isWeakLightFromSensor: Boolean = false
    /**
     * Holds whatever setFlashLight returned for the last toggle, so the next tap asks for the
     * opposite of that state.
     */
    private var isFlightOpen: Boolean = false
    /**
     * Reset to true on each onResume so that the next setWeakLight call is discarded.
     */
    private var isFirst: Boolean = true
    val listener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            // A light sensor's values[0] is ambient illuminance in lux, so readings below 50 count
            // as weak. The view is refreshed on every sensor event, not only when the flag
            // changes.
            this@PromotionQrActivity.isWeakLightFromSensor = event!!.values[0] < 50
            findViewById<ViewfinderView>(R.id.viewFinderView).setSensationDarkLight(isWeakLightFromCamera || isWeakLightFromSensor)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

    }

    /**
     * Called from every onResume, but it builds the player only when none exists; the player then
     * lives until onDestroy releases it.
     */
    private fun initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Routes the hardware volume keys on this screen to the music stream the beep plays
            // on.
            volumeControlStream = AudioManager.STREAM_MUSIC
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnCompletionListener(beepListener)

            val file = resources.openRawResourceFd(R.raw.beep)
            try {
                mediaPlayer!!.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
                mediaPlayer!!.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer!!.prepare()
            } catch (e: IOException) {
                // On failure the player is dropped, so later decodes skip the beep while vibration
                // still works.
                mediaPlayer!!.release()
                mediaPlayer = null
            }

        }
    }

    /**
     * Rewinds after each play so the next start plays the beep from the beginning. The property is
     * set at construction, before onResume can call initBeepSound.
     */
    private val beepListener = MediaPlayer.OnCompletionListener { mp -> mp.seekTo(0) }


    /**
     * The guard keeps a repeated callback from opening the driver twice.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * Only the flag is reset here; the camera itself is closed in onPause.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    /**
     * 初始化相机
     */
    private fun initCamera(surfaceHolder: SurfaceHolder) {
        // If the driver cannot be opened, the method returns with handler still null, so no live
        // decoding runs and getHandler returns null, with no message to the user.
        try {
            CameraManager.get().openDriver(surfaceHolder)
        } catch (ioe: IOException) {
            return
        } catch (e: RuntimeException) {
            return
        }

        // An existing handler is kept, so a second call while decoding runs does not start
        // another.
        if (handler == null) {
            handler = CaptureActivityHandler2(this, decodeFormats, characterSet)
        }
    }

    /**
     * The toast follows the current element of needPermissions, not the request that was denied.
     */
    private fun onDeniedPermission() {
        if (needPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ToastUtils.showMessage("存储权限没有打开")
        } else {
            ToastUtils.showMessage("摄像头权限没有打开")
        }
    }

    /**
     * A camera grant does nothing here, because the camera is opened from onResume or
     * surfaceCreated. A storage grant opens the system image picker, whose result comes back under
     * OPEN_APP_GALLERY_CODE.
     */
    private fun onGrantedPermission() {
        if (needPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val innerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            innerIntent.type = "image/*"
            startActivityForResult(innerIntent, OPEN_APP_GALLERY_CODE)
        }
    }

    private fun openGallery() {
        // Switches the shared array to storage before asking. Below Android 6.0, permissions are
        // granted at install, so the picker opens directly.
        needPermissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //表示sdk版本6.0以上
            requestRuntimePermission()
        } else {
            onGrantedPermission()
        }
    }

    /**
     * Any text with a non-empty "spreadNumber" parameter goes to the invite flow with that number;
     * otherwise only text exactly 13 characters long is sent to purchase scanning.
     */
    fun handleDecode(result: Result, barcode: Bitmap?) {
        // Feedback comes before the text is checked, so even an invalid code beeps and vibrates.
        inactivityTimer?.onActivity()
        playBeepSoundAndVibrate()

        val spreadNumber = getParamName(result.text, "spreadNumber")
        if (TextUtils.isEmpty(spreadNumber)) {
            // 13位条码按扫码购处理
            if (!TextUtils.isEmpty(result.text) && result.text.length == 13) {
                purchaseScanner(result.text)
            } else {
                ToastUtils.showMessage("无效码，请重新扫码...")
            }
        } else {
            initHttp(spreadNumber)
        }
    }

    fun drawViewfinder() {
        val viewfinderView = findViewById<ViewfinderView>(R.id.viewFinderView)
        viewfinderView.drawViewfinder()

    }

    fun getViewfinderView(): ViewfinderView? {
        return findViewById(R.id.viewFinderView)
    }

    /**
     * Null whenever the camera is not open, that is before initCamera succeeds or after onPause.
     */
    fun getHandler(): Handler? {
        return handler
    }


    private fun playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer!!.start()
        }
        // vibrate is set to true on each onResume and never cleared, so unlike the beep it does
        // not depend on the ringer mode.
        if (vibrate) {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VIBRATE_DURATION)
        }
    }

    /**
     * Sets up the back, album and flash buttons, the camera manager, the inactivity timer and the
     * light sensor. It then starts the permission check while needPermissions still holds CAMERA.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_album)?.setOnClickListener { openGallery() }
        findViewById<ImageView>(R.id.iv_flash)?.setOnClickListener { isFlightOpen = CameraManager.get().setFlashLight(!isFlightOpen) }
        CameraManager.init(applicationContext)
        inactivityTimer = InactivityTimer(this)

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
        // Registered once here and removed only in onDestroy, so light readings keep arriving
        // while the activity is paused.
        sensorManager?.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //表示sdk版本6.0以上
            requestRuntimePermission()
        } else {
            onGrantedPermission()
        }
    }


    private fun purchaseScanner(code: String) {
        // The seller comes from the cached current address; without one, or without a seller id,
        // the code is dropped with no dialog or message.
        val curAddress = InLifeAddressCacheUtil.getInstance().getCurrentCacheAddress()
        val sellId = curAddress?.sellerAccountId
        if (sellId != null) {
            // The loading dialog is dismissed in each of the three callbacks.
            showCustomDialog(R.string.load)
            InLifeShopManager.INSTANCE.purchaseScanner(code, sellId, object : HttpPostAdapterListener<OrderPurchaseInfo>() {
                override fun onFailResult(statusCode: Int, result: HttpResult<OrderPurchaseInfo>?) {
                    super.onFailResult(statusCode, result)
                    dismissCustomDialog()
                    ToastUtils.showMessage("加载失败...")
                }

                override fun onOtherResult(result: HttpResult<OrderPurchaseInfo>?) {
                    super.onOtherResult(result)
                    dismissCustomDialog()
                    ToastUtils.showMessage(result?.msg)
                }

                override fun onResult(statusCode: Int, result: HttpResult<OrderPurchaseInfo>?) {
                    dismissCustomDialog()
                    // If a success response has no JSON body, the dialog closes and the scanner
                    // stays open with no message.
                    if (result != null && result.jsonResult != null) {
                        val intent = Intent(this@PromotionQrActivity, InLifeOrderActivity::class.java)
                        intent.putExtra("type", InLifeOrderActivity.SCAN_PIRCHASE)
                        // Only the data part of the response is passed on, as a JSON string under
                        // "data_json".
                        intent.putExtra("data_json", Gson().toJson(result.jsonResult?.data))
                        startActivity(intent)
                        // Finishing removes the scanner from the back stack, so Back from the
                        // order screen does not return here.
                        finish()
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A gallery result is handled only on RESULT_OK with data; a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == OPEN_APP_GALLERY_CODE) {
            val source = data.data
            var path: String? = null
            if (URLUtil.isFileUrl(source.toString())) {
                path = source!!.path
            } else {
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(source!!, proj, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    path = cursor.getString(columnIndex)
                }
                cursor?.close()
            }

            if (!TextUtils.isEmpty(path)) {
                // A decoded image goes through the same handleDecode as a camera result, with no
                // bitmap.
                val result = QrUtils.decodeImage(path)
                if (result != null) {
                    handleDecode(result, null)
                } else {
                    val manager = CameraManager.get()
                    // The same toast shows either way; the not-found mark on the viewfinder is set
                    // only when the camera has a framing rectangle.
                    if (manager.framingRect == null) {
                        ToastUtils.showMessage("未发现二维码/条形码")
                    } else {
                        findViewById<ViewfinderView>(R.id.viewFinderView).setNotFoundData(true)
                        ToastUtils.showMessage("未发现二维码/条形码")
                    }
                }
            } else {
                Toast.makeText(this, "图片路径未找到", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == OPEN_APP_DETAIL_CODE && needPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery()
        }
    }

    override fun setRootView() {
        StatusBarUtil.transparencyBar(this)
        setContentView(R.layout.activity_promotion_qr)
    }

    /**
     * Releases what initData and onResume acquired; the camera and decode handler were already
     * released in onPause.
     */
    override fun onDestroy() {
        inactivityTimer?.shutdown()
        sensorManager?.unregisterListener(listener)
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        // The decode handler is stopped before the driver closes. It is also cleared so that the
        // next onResume or surfaceCreated builds a fresh one.
        if (handler != null) {
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.get().closeDriver()
    }


    override fun onResume() {
        super.onResume()
        // Clears the light state so a stale camera reading is not shown, and the first camera
        // report after resuming is ignored.
        isFirst = true
        isWeakLightFromCamera = false
        val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        val surfaceHolder = surfaceView.holder
        // If the surface survived the pause, the camera reopens at once; otherwise surfaceCreated
        // will open it.
        if (hasSurface) {
            initCamera(surfaceHolder)
        } else {
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        decodeFormats = null
        characterSet = null

        playBeep = true
        val audioService = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Silent and vibrate ringer modes turn the beep off until the next resume.
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
        }
        initBeepSound()
        vibrate = true
    }


    @RequiresApi(Build.VERSION_CODES.M)
    fun checkSelfPermissions(permissions: Array<String>): Int {
        for (str in permissions) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                return -1
            }
        }
        return 0
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denied entry takes the else path. An empty grantResults, as when the request is
        // interrupted, counts as granted.
        if (grantResults.contains(PackageManager.PERMISSION_DENIED).not()) {
            //权限请求用户已经同意，
            onGrantedPermission()
        } else {
            if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
                // Android lets a rationale be shown while the user can still be asked, and not
                // after they chose not to be asked again. That difference picks the retry dialog
                // over the settings dialog.
                if (shouldShowRequestPermissionRationales(permissions)) {
                    if (dialogRequestCameraAgain == null) {
                        dialogRequestCameraAgain = CameraPermissionDialog(this@PromotionQrActivity, "“示例应用“想访问您的相机", "示例应用需要访问相机，以便正常使用扫描", "不允许", "确定", object : CameraPermissionDialog.Companion.OnLeftRightListener {
                            override fun onLeftClick() {
                                onDeniedPermission()
                            }

                            override fun onRightClick() {
                                // Retrying comes back into this method with the same request code.
                                requestPermissions(needPermissions, REQUEST_CAMERA_PERMISSION_CODE)
                            }
                        })
                    }
                    dialogRequestCameraAgain!!.show()
                } else {
                    //用户勾选了不再询问
                    //提示用户手动打开权限
                    if (dialogOpenCameraSetting == null) {
                        dialogOpenCameraSetting = CameraPermissionDialog(this@PromotionQrActivity, "提示", "该应用没有权限访问您的相机，去“设置＞示例应用“设置即可", "取消", "去设置", object : CameraPermissionDialog.Companion.OnLeftRightListener {
                            override fun onLeftClick() {
                                onDeniedPermission()
                            }

                            override fun onRightClick() {
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data = Uri.fromParts("package", packageName, null)
                                // The return from settings arrives in onActivityResult under
                                // OPEN_APP_DETAIL_CODE.
                                startActivityForResult(intent, OPEN_APP_DETAIL_CODE)
                            }
                        })
                    }
                    dialogOpenCameraSetting!!.show()
                }
            } else if (requestCode == REQUEST_STORAGE_PERMISSION_CODE) {
                // Mirrors the camera branch, using the storage dialogs and request code.
                if (shouldShowRequestPermissionRationales(permissions)) {
                    if (dialogRequestStorageAgain == null) {
                        dialogRequestStorageAgain = CameraPermissionDialog(this@PromotionQrActivity, "“示例应用“想访问您的照片", "示例应用需要访问照片，以便正常使用扫描二维码服务", "不允许", "确定", object : CameraPermissionDialog.Companion.OnLeftRightListener {
                            override fun onLeftClick() {
                                onDeniedPermission()
                            }

                            override fun onRightClick() {
                                requestPermissions(needPermissions, REQUEST_STORAGE_PERMISSION_CODE)
                            }
                        })
                    }
                    dialogRequestStorageAgain!!.show()
                } else {
                    //用户勾选了不再询问
                    //提示用户手动打开权限
                    if (dialogOpenStorageSetting == null) {
                        dialogOpenStorageSetting = CameraPermissionDialog(this@PromotionQrActivity, "提示", "该应用没有权限访问您的相册，去“设置＞示例应用“设置即可", "取消", "去设置", object : CameraPermissionDialog.Companion.OnLeftRightListener {
                            override fun onLeftClick() {
                                onDeniedPermission()
                            }

                            override fun onRightClick() {
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data = Uri.fromParts("package", packageName, null)
                                startActivityForResult(intent, OPEN_APP_DETAIL_CODE)
                            }
                        })
                    }
                    dialogOpenStorageSetting!!.show()
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun requestRuntimePermission() {
        // Compares with PERMISSION_GRANTED (0), which matches checkSelfPermissions' success value.
        if (checkSelfPermissions(needPermissions) == PackageManager.PERMISSION_GRANTED) {
            onGrantedPermission()
        } else {
            // The request code is chosen from the array's content, and onRequestPermissionsResult
            // uses it to pick the camera or storage dialogs.
            if (needPermissions.contains(Manifest.permission.CAMERA)) {
                requestPermissions(needPermissions, REQUEST_CAMERA_PERMISSION_CODE)
            } else {
                requestPermissions(needPermissions, REQUEST_STORAGE_PERMISSION_CODE)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun shouldShowRequestPermissionRationales(permissions: Array<String>): Boolean {
        for (str in permissions) {
            if (shouldShowRequestPermissionRationale(str)) {
                return true
            }
        }
        return false
    }

    /**
     * Takes the text after the first "?", or the whole text if there is none, and splits it on
     * "&". It returns the value of the first piece that starts with the name followed by "=".
     * Empty input or no match gives an empty string.
     */
    fun getParamName(urlStr: String, paramName: String): String {
        var urlStr = urlStr
        if (urlStr.length > 0) {
            val startIndex = urlStr.indexOf("?")
            if (startIndex >= 0) {
                urlStr = urlStr.substring(startIndex + 1)
            }
            // Trailing empty pieces, as from a final "&", are dropped. The key must sit at index 0
            // of a piece, so "xspreadNumber=5" does not match.
            val paramsArr: Array<String> = urlStr.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val paramPrefix = "$paramName="

            for (param in paramsArr) {
                if (param.indexOf(paramPrefix) == 0) {
                    // The value is returned without URL decoding. A piece such as "spreadNumber="
                    // gives an empty string, which handleDecode treats the same as no parameter.
                    return param.substring(paramPrefix.length)
                }
            }
        }
        return ""
    }

    /**
     * Takes the camera side's brightness report and combines it with the sensor flag before
     * updating the viewfinder.
     */
    fun setWeakLight(isWeakLight: Boolean) {
        // The first report after each onResume is discarded and leaves the view unchanged.
        if (isFirst) {
            isFirst = false
            return
        } else {
            isWeakLightFromCamera = isWeakLight
        }
        findViewById<ViewfinderView>(R.id.viewFinderView).setSensationDarkLight(isWeakLightFromCamera || isWeakLightFromSensor)
    }

    /**
     * Passes the value to InvitSelectActivity under the same key and closes the scanner; no
     * request is made here.
     */
    fun initHttp(spreadNumber: String) {
        val intent = Intent(this@PromotionQrActivity, InvitSelectActivity::class.java)
        intent.putExtra("spreadNumber", spreadNumber)
        startActivity(intent)
        finish()
    }
}
