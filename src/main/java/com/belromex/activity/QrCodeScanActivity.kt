package com.belromex.activity

import android.Manifest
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

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.belromex.R
import com.belromex.tools.QrUtils
import com.belromex.view.TitleBar
import com.belromex.widget.CameraPermissionDialog
import com.belromex.zxing.camera.CameraManager
import com.belromex.zxing.decoding.CaptureActivityHandler
import com.belromex.zxing.decoding.InactivityTimer
import com.belromex.zxing.view.ViewfinderView

import java.io.IOException
import java.net.URI
import java.util.Vector
import java.util.regex.Pattern

import org.kymjs.kjframe.tools.ToastUtil

/**
 * 二维码扫描界面
 */
class QrCodeScanActivity : SwipeBackActivity(), SurfaceHolder.Callback {

	/**
	 * Registered with the light listener in initData and unregistered in onDestroy.
	 */
	private var sensorManager: SensorManager? = null
	private var inactivityTimer: InactivityTimer? = null
	private var mediaPlayer: MediaPlayer? = null
	/**
	 * Created by initCamera only after the camera driver opens, and set to null in onPause so the
	 * next initCamera builds a fresh one. Outside code reads it through getHandler.
	 */
	private var handler: CaptureActivityHandler? = null
	/**
	 * Tells onResume whether it can open the camera now or must wait for surfaceCreated.
	 */
	private var hasSurface: Boolean = false
	/**
	 * Recomputed on every onResume: true only when the ringer mode is normal.
	 */
	private var playBeep: Boolean = false
	private var vibrate: Boolean = false

	/**
	 * Every assignment here sets these to null, so CaptureActivityHandler is always built with
	 * null for both.
	 */
	private var decodeFormats: Vector<BarcodeFormat>? = null
	private var characterSet: String? = null

	/**
	 * ORed with the sensor flag to drive the viewfinder's dark-light hint. Reset on each onResume.
	 */
	private var isWeakLightFromCamera: Boolean = false
	//证明是第一帧摄像数据
	private var isFirst: Boolean = true
	/**
	 * Set by the light sensor listener when a reading is below 50.
	 */
	private var isWeakLightFromSensor: Boolean = false
	/**
	 * Maps a URL regex to a package name. openUrlActivity tests the keys in HashMap order and
	 * stops at the first full match.
	 */
	val goodApps = HashMap<String, String>()

	/**
	 * One-element array. openGallery overwrites index 0 with the storage permission, and the
	 * grant, deny and activity-result handlers branch on whichever permission it holds.
	 */
	private var mNeedPermissions = arrayOf(Manifest.permission.CAMERA)
	/**
	 * The request codes below tell the two permission flows and the two activity results apart in
	 * their callbacks.
	 */
	private val REQUEST_CAMERA_PERMISSION_CODE = 101
	private val REQUEST_STORAGE_PERMISSION_CODE = 102
	private val OPEN_APP_DETAIL_CODE = 103
	private val OPEN_APP_GALLERY_CODE = 104
	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate.
	 */
	private val VIBRATE_DURATION = 200L
	/**
	 * Applied to both the left and right channels of the beep player.
	 */
	private val BEEP_VOLUME = 0.30f

	//摄像头权限提醒弹窗
	private var dialogRequestCameraAgain: CameraPermissionDialog? = null
	/**
	 * The permission dialogs are built on first use and then reused by later denials.
	 */
	private var dialogOpenCameraSetting: CameraPermissionDialog? = null
	//存储读写权限提醒弹窗
	private var dialogRequestStorageAgain: CameraPermissionDialog? = null
	private var dialogOpenStorageSetting: CameraPermissionDialog? = null

	override fun setRootView() {
		setContentView(R.layout.activity_qr_code_scan)
	}

	override fun initData() {

		// Used with Pattern.matches, so the whole URL must match. \S* accepts any path after the
		// host but no whitespace.
		goodApps["^https?://weixin.qq.com\\S*"] = "com.tencent.mm"
		goodApps["^https?://qm.qq.com\\S*"] = "com.tencent.mobileqq"
		goodApps["^https?://m.tb.cn\\S*"] = "com.taobao.taobao"
		findViewById<TitleBar>(R.id.titleBar).setBarRightTextColor(ContextCompat.getColor(this, R.color.text_3a))
		findViewById<TitleBar>(R.id.titleBar).setBarClickListener(object : TitleBar.TitleBarClickListener() {
			override fun onLeftImageClick(ivLeft: ImageView?) {
				super.onLeftImageClick(ivLeft)
				finish()
			}

			override fun onRightImageClick(ivRight: ImageView?) {
				super.onRightImageClick(ivRight)
				openGallery()
			}
		})
		// 初始化 CameraManager
		CameraManager.init(applicationContext)
		inactivityTimer = InactivityTimer(this)
		//初始化传感器
		sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager?
		val lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)//获取光照传感器
		// The listener updates the sensor light flag and the viewfinder hint. It is removed in
		// onDestroy.
		sensorManager?.registerListener(listener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)
		// Below Android M, permissions are granted at install. While the array holds CAMERA,
		// onGrantedPermission does nothing, and the camera opens through onResume and the surface
		// callbacks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestRuntimePermission()
		} else {
			onGrantedPermission()
		}

	}

	/*选择本地相册*/
	private fun openGallery() {
		// With the storage permission in the array, a grant opens the image picker instead of
		// doing nothing.
		mNeedPermissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE
		if (Build.VERSION.SDK_INT >= Build. VERSION_CODES.M) {
			requestRuntimePermission()
		} else {
			//Android 6.0以下 READ_EXTERNAL_STORAGE 直接授予
			onGrantedPermission()
		}
	}

	private fun openUrlActivity(url: String) {
		var matches = false
		for (key in goodApps.keys) {
			if (Pattern.matches(key, url)) {
				Toast.makeText(this@QrCodeScanActivity, "正在跳转...", Toast.LENGTH_SHORT).show()
				if (isInstallApk(goodApps[key])) {
					startActivity(goodApps[key]?.let { packageManager.getLaunchIntentForPackage(it) })
				} else {
					val qqUri = Uri.parse(url)
					startActivity(Intent(Intent.ACTION_VIEW, qqUri))
				}
				finish()
				matches = true
				break
			}
		}
		if (!matches) {
			val intent = Intent(this, UrlActivity::class.java)
			intent.putExtra("url", url)
			startActivity(intent)
			finish()
		}
	}

	/**
	 * If the driver fails to open, a toast shows and the handler stays null, so no decoding loop
	 * starts. The null check keeps one handler per resume cycle.
	 */
	private fun initCamera(surfaceHolder: SurfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder)
		} catch (ioe: IOException) {
			Toast.makeText(this, "摄像头打开失败", Toast.LENGTH_SHORT).show()
			return
		} catch (e: RuntimeException) {
			Toast.makeText(this, "摄像头打开失败", Toast.LENGTH_SHORT).show()
			return
		}

		if (handler == null) {
			handler = CaptureActivityHandler(this, decodeFormats, characterSet)
		}
	}

	/**
	 * Quits the handler before closing the driver, and clears it so the next initCamera creates a
	 * new one.
	 */
	override fun onPause() {
		super.onPause()
		if (handler != null) {
			handler!!.quitSynchronously()
		}
		handler = null
		CameraManager.get().closeDriver()
	}

	override fun onDestroy() {
		if (inactivityTimer != null) {
			inactivityTimer!!.shutdown()
		}
		if (sensorManager != null) {
			sensorManager!!.unregisterListener(listener)
		}
		// Frees the beep player. Nulling it lets a later initBeepSound build a new one.
		mediaPlayer?.release()
		mediaPlayer = null
		super.onDestroy()
	}

	/**
	 * Builds the player only when beeping is allowed and none exists, so later resumes reuse the
	 * prepared player. On an IOException the player is dropped, and playBeepSoundAndVibrate then
	 * skips the sound.
	 */
	private fun initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Makes the hardware volume keys adjust the same stream the beep plays on.
			volumeControlStream = AudioManager.STREAM_MUSIC
			mediaPlayer = MediaPlayer()
			mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
			mediaPlayer!!.setOnCompletionListener(beepListener)

			val file = resources.openRawResourceFd(R.raw.beep)
			try {
				mediaPlayer!!.setDataSource(file.fileDescriptor,
						file.startOffset, file.length)
				file.close()
				mediaPlayer!!.setVolume(BEEP_VOLUME, BEEP_VOLUME)
				mediaPlayer!!.prepare()
			} catch (e: IOException) {
				mediaPlayer = null
			}

		}
	}

	override fun onResume() {
		super.onResume()

		// Resetting isFirst makes setWeakLight ignore the first camera light report after each
		// resume.
		isFirst = true
		isWeakLightFromCamera = false
		val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
		val surfaceHolder = surfaceView.holder
		// If the surface survived the pause, the camera opens now. Otherwise the callback waits
		// for surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder)
		} else {
			surfaceHolder.addCallback(this)
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
		}
		decodeFormats = null
		characterSet = null

		// Silent or vibrate ringer modes turn off the beep. Vibration is always enabled here.
		playBeep = true
		val audioService = getSystemService(AUDIO_SERVICE) as AudioManager
		if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false
		}
		initBeepSound()
		vibrate = true

	}


	override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

	}

	/**
	 * Clearing the flag makes the next onResume wait for a new surface before opening the camera.
	 */
	override fun surfaceDestroyed(holder: SurfaceHolder?) {
		hasSurface = false

	}

	/**
	 * The guard keeps a repeated callback from opening the camera twice.
	 */
	override fun surfaceCreated(holder: SurfaceHolder) {
		if (!hasSurface) {
			hasSurface = true
			initCamera(holder)
		}
	}

	/**
	 * Returns null before the camera opens or after onPause.
	 */
	fun getHandler(): Handler? {
		return handler
	}

	val viewfinderView: ViewfinderView?
		get() = findViewById<ViewfinderView>(R.id.viewFinderView)

	fun drawViewfinder() {
		findViewById<ViewfinderView>(R.id.viewFinderView).drawViewfinder()
	}

	/**
	 * 处理扫描结果
	 *
	 * @param result
	 * @param barcode
	 */
	fun handleDecode(result: Result, barcode: Bitmap?) {
		// Called by outside code for camera results and by onActivityResult with a null bitmap for
		// gallery images.
		inactivityTimer?.onActivity()
		playBeepSoundAndVibrate()
		if (result.text.startsWith("ytx://")) {
			val linkType = Uri.parse(result.text).getQueryParameter("linkType")
			if (linkType != null && linkType.isNotEmpty()) {
				when (linkType) {
					"101" -> {
						startActivity(Intent(this, CollectionMeetActivity::class.java))
						finish()
						return;
					}
					"102" -> {
						startActivity(Intent(this, YingPanicBuyingActivity::class.java))
						finish()
						return;
					}
					"103" -> {
						startActivity(Intent(this, WelcomeFansGroupActivity::class.java))
						finish()
						return;
					}
				}
			}
		}
		// Pattern.matches needs the entire text to be an http or https URL with no whitespace.
		if (Pattern.matches("^https?://\\S*", result.text)) {
			when {
				isOwnDomainUrl(result.text) -> {
					openUrlActivity(result.text)
				}
				else -> {
					// Hosts outside isOwnDomainUrl's list first need the user to confirm in this
					// dialog.
					CameraPermissionDialog(
							this@QrCodeScanActivity,
							"跳转的链接非迎米生活链接",
							"可能存在安全隐患，确认跳转？",
							"取消", "确认",
							object : CameraPermissionDialog.Companion.OnLeftRightListener {
								override fun onLeftClick() {
									if (handler != null) {
										try {
											// Calls the handler's private restartPreviewAndDecode
											// through reflection after Cancel. Any failure is only
											// printed.
											val m = CaptureActivityHandler::class.java.getDeclaredMethod("restartPreviewAndDecode")
											m.isAccessible = true
											m.invoke(handler)
										} catch (e: Exception) {
											e.printStackTrace()
										}
									}
								}

								// Goes through openUrlActivity, so the goodApps rules still apply
								// after confirmation.
								override fun onRightClick() {
									openUrlActivity(result.text)
								}
							}
					).show()
				}
			}

		} else {
			// Text that is not a URL is passed on as the "result" extra.
			startActivity(Intent(this, QrScanResultActivity::class.java).apply {
				putExtra("result", result.text)
			})
			finish()
		}
	}

	private fun isOwnDomainUrl(url: String): Boolean {
		// If URI parsing fails or the URI has no host, the method returns false.
		val host = try {
			URI(url).host
		} catch (e: Exception) {
			null
		} ?: return false
		// Matches an exact domain or any subdomain. For example, "m.belromex.com" matches, but
		// "xytx.com" does not, because the suffix must start with a dot.
		return listOf("belromex.com", "ytx5.com").any {
			// Case-insensitive, so "M.BELROMEX.COM" matches. "belromex.com.example.org" ends in
			// ".org" and fails both tests.
			host.equals(it, ignoreCase = true) || host.endsWith(".$it", ignoreCase = true)
		}
	}

	/**
	 * Uses the playBeep and vibrate flags set in onResume and the player prepared by
	 * initBeepSound.
	 */
	private fun playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer!!.start()
		}
		if (vibrate) {
			val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
			vibrator.vibrate(VIBRATE_DURATION)
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private val beepListener = MediaPlayer.OnCompletionListener { mediaPlayer -> mediaPlayer.seekTo(0) }

	/**
	 * The first report after each resume is dropped. Each later one updates the camera flag and
	 * redraws the hint from the OR of both light sources.
	 */
	fun setWeakLight(isWeakLight: Boolean) {
		if (isFirst) {
			isFirst = false
			//忽略第一帧数据
		} else {
			this.isWeakLightFromCamera = isWeakLight
			findViewById<ViewfinderView>(R.id.viewFinderView).setSensationDarkLight(isWeakLightFromCamera || isWeakLightFromSensor)
		}
	}

	val listener = object : SensorEventListener {
		override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

		}

		override fun onSensorChanged(event: SensorEvent?) {
			// Below 50 counts as weak light.
			isWeakLightFromSensor = event!!.values[0] < 50
			findViewById<ViewfinderView>(R.id.viewFinderView).setSensationDarkLight(isWeakLightFromCamera || isWeakLightFromSensor)
		}
	}

	/**
	 * Returns -1 at the first permission not granted, otherwise 0, including for an empty array.
	 */
	@RequiresApi(Build.VERSION_CODES.M)
	fun checkSelfPermissions(permissions: Array<String>): Int {
		for (permission in permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return -1
			}
		}
		return 0
	}

	/**
	 * True if any permission needs a rationale. The loop runs to the end, but that does not change
	 * the result.
	 */
	@RequiresApi(Build.VERSION_CODES.M)
	fun shouldShowRequestPermissionRationales(permissions: Array<String>): Boolean {
		var flag = false
		for (permission in permissions) {
			if (shouldShowRequestPermissionRationale(permission)) {
				flag = true
			}
		}
		return flag
	}

	/**
	 * 已授权时直接处理，否则按当前需要的权限发起请求
	 */
	@RequiresApi(Build.VERSION_CODES.M)
	fun requestRuntimePermission() {
		//授权摄像头，存储读写
		if (checkSelfPermissions(mNeedPermissions) == 0) {//2.授权完成
			onGrantedPermission()
		} else {
			// Picks the request code from whether CAMERA is present, so onRequestPermissionsResult
			// shows the matching set of dialogs.
			if (mNeedPermissions.contains(Manifest.permission.CAMERA)) {//优先请求摄像头权限
				requestPermissions(mNeedPermissions, REQUEST_CAMERA_PERMISSION_CODE)//1。 请求权限
			} else {
				requestPermissions(mNeedPermissions, REQUEST_STORAGE_PERMISSION_CODE)//1。
			}
		}
	}

	/**
	 * Only the storage case acts, by opening the image picker for OPEN_APP_GALLERY_CODE.
	 */
	private fun onGrantedPermission() {
		if (mNeedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			//打开相册
			val openAlbumIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
			startActivityForResult(openAlbumIntent, OPEN_APP_GALLERY_CODE)
		}
	}
	
	/**
	 * Shows a toast naming the permission type currently held in mNeedPermissions.
	 */
	private fun onDeniedPermission() {
		if (mNeedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			ToastUtil.getInstance().showToast("存储权限没有打开")
		} else {
			ToastUtil.getInstance().showToast("摄像头权限没有打开")
		}
	}

	/**
	 * A -1 (PERMISSION_DENIED) in the results routes by request code. If a rationale may be shown,
	 * a dialog offers to request again. Otherwise a dialog offers the app's settings page, which
	 * returns with OPEN_APP_DETAIL_CODE. The left buttons show the denial toast.
	 */
	@RequiresApi(Build.VERSION_CODES.M)
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		if (grantResults.contains(-1)) {//requestPermissions权限请求失败
			if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
				//摄像头
				if (shouldShowRequestPermissionRationales(permissions)) {
					//解释申请权限
					if (dialogRequestCameraAgain == null) {
						dialogRequestCameraAgain= CameraPermissionDialog(
								this,
								"“迎米生活“想访问您的相机",
								"迎米生活需要访问相机，以便正常使用扫描",
								"不允许",
								"确定",
								object : CameraPermissionDialog.Companion.OnLeftRightListener {
									override fun onLeftClick() {
										onDeniedPermission()
									}

									override fun onRightClick() {
										requestPermissions(mNeedPermissions, REQUEST_CAMERA_PERMISSION_CODE)// 再次执行权限请求
									}
								}
						)
					}
					dialogRequestCameraAgain?.show()
				} else {
					//跳到设置界面
					if (dialogOpenCameraSetting == null) {
						dialogOpenCameraSetting = CameraPermissionDialog(
								this,
								"提示",
								"该应用没有权限访问您的相机，去“设置＞迎米生活“设置即可",
								"取消",
								"去设置",
								object : CameraPermissionDialog.Companion.OnLeftRightListener {
									override fun onLeftClick() {
										onDeniedPermission()
									}
									override fun onRightClick() {
										val intent = Intent()
										intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
										intent.data = Uri.fromParts("package", packageName, null)
										startActivityForResult(intent, OPEN_APP_DETAIL_CODE)
									}
								}
						)
					}
					dialogOpenCameraSetting?.show()
				}
			} else if (requestCode == REQUEST_STORAGE_PERMISSION_CODE) {
				//存储
				if (shouldShowRequestPermissionRationales(permissions)) {
					//解释申请权限
					if (dialogRequestStorageAgain == null) {
						dialogRequestStorageAgain = CameraPermissionDialog(
								this,
								"“迎米生活“想访问您的照片",
								"迎米生活需要访问照片，以便正常使用扫描二维码服务",
								"不允许",
								"确定",
								object : CameraPermissionDialog.Companion.OnLeftRightListener {
									override fun onLeftClick() {
										onDeniedPermission()
									}
									override fun onRightClick() {
										requestPermissions(mNeedPermissions, REQUEST_STORAGE_PERMISSION_CODE)// 再次执行权限请求
									}
								}
						)
					}
					dialogRequestStorageAgain?.show()
				} else {
					//跳到设置界面
					if (dialogOpenStorageSetting == null) {
						dialogOpenStorageSetting = CameraPermissionDialog(
								this,
								"提示",
								"该应用没有权限访问您的相册，去“设置＞迎米生活“设置即可",
								"取消",
								"去设置",
								object : CameraPermissionDialog.Companion.OnLeftRightListener {
									override fun onLeftClick() {
										onDeniedPermission()
									}

									override fun onRightClick() {
										val intent = Intent()
										intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
										intent.data = Uri.fromParts("package", packageName, null)
										startActivityForResult(intent, OPEN_APP_DETAIL_CODE)
									}
								}
						)
					}
					dialogOpenStorageSetting?.show()
				}
			}
		} else {//requestPermissions权限请求成功
			onGrantedPermission()
		}
	}

	/**
	 * For a gallery pick, a file Uri gives its path directly. Other Uris are looked up in the
	 * MediaStore DATA column, and a null or empty cursor leaves the path null, which shows a
	 * toast. A decoded image goes to handleDecode. A failed decode shows a toast when
	 * CameraManager has no framing rect, and otherwise sets the viewfinder's not-found state.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == RESULT_OK && data != null && requestCode == OPEN_APP_GALLERY_CODE) {
			val selectedImage = data.data
			val imgPath: String?
			if (URLUtil.isFileUrl("$selectedImage")) {
				//如果是file类型的Uri,直接获取图片对应的路径
				imgPath = selectedImage!!.path
			} else {
				val proj = arrayOf(MediaStore.Images.Media.DATA)
				val cursor = contentResolver.query(selectedImage!!, proj, null, null, null)
				if (cursor != null && cursor.moveToFirst()) {
					val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
					imgPath = cursor.getString(columnIndex)
				} else {
					imgPath = null
				}
				cursor?.close()
			}
			//解析二维码图片
			if (!TextUtils.isEmpty(imgPath)) {
				var result = QrUtils.decodeImage(imgPath)
				if (result != null) {
					handleDecode(result, null)
				} else {

					//请检查相册中是否包含二维码或条形码图片！
					val mManager = CameraManager.get()

					if (mManager.framingRect == null) {
						ToastUtil.getInstance().showToast("未发现二维码/条形码")
					} else {
						findViewById<ViewfinderView>(R.id.viewFinderView).setNotFoundData(true)
					}
				}
			} else {
				Toast.makeText(this@QrCodeScanActivity, "图片路径未找到", Toast.LENGTH_SHORT).show()
			}
		} else if (requestCode == OPEN_APP_DETAIL_CODE && mNeedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			openGallery()
		}
	}

	/**
	 * Scans the installed package list one by one. A null name returns false unless some listed
	 * package also has a null name.
	 */
	fun isInstallApk(packageName: String?): Boolean {
		val pkgInfos = packageManager.getInstalledPackages(0)
		if (pkgInfos != null) {
			for (i in pkgInfos.indices) {
				if (pkgInfos[i].packageName == packageName) {
					return true
				}
			}
		}
		return false
	}
}
