/*
 * Singleton that speaks to an earphone over a Bluetooth Classic SPP link, backed by one shared
 * BluetoothSpp instance, and implements IDeviceInfo. The connection callbacks record the linked
 * device in _currBluetoothDevice, and reconnect reads that field back, so it only acts after a
 * connection has succeeded. Nearly every feature method looks up a FunctionEnum entry, takes its
 * commandGet or commandSet bytes, and hands them with an optional payload to sendDataEvent.
 * sendDataEvent moves to the IO dispatcher and builds the packet through sendDataPacket. When an
 * entry's command is null, the method sends nothing and returns quietly.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

import android.bluetooth.BluetoothDevice
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.FunctionEnum.*
import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.wuqispp.BluetoothSpp
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import timber.log.Timber

/** Log tag of the SPP link. */
internal const val SPP_TAG = "SPP"

/**
 * Default spp device model singleton.
 */
object DefaultSppDeviceModel : IDeviceInfo {

  /**
   * Written from the SPP connection listener: set to spp.connectedDevice on connect and cleared to
   * null on disconnect. Being internal, other code in the module can also set it;
   * currBluetoothDevice exposes it read-only.
   */
  internal var _currBluetoothDevice: BluetoothDevice? = null
  val currBluetoothDevice: BluetoothDevice?
    get() = _currBluetoothDevice


  /**
   * Created and bound to the application context the first time this object is touched, then
   * shared by every connect and send.
   */
  internal val spp = BluetoothSpp.getInstance().apply {
    initSpp(BaseApplication.application)
  }

  /**
   * Passed to spp.setUUID before each address connect, so the RFCOMM socket is opened against this
   * service UUID.
   */
  private const val SPP_DATA_UUID = "00001101-0000-1000-8000-00805F9B34FB"

  /**
   * Notified with an empty byte array when a connection attempt fails in a state other than
   * connecting or none.
   */
  internal val acceptCallBack = DefaultSppDeviceModelAcceptCallBack()


  override suspend fun connect(
    targetClassicAddress: String,
    onConnected: suspend (BluetoothDevice) -> Unit
  ) = withContext(Dispatchers.IO) {
    // Builds a connect operation for the address and invokes it at once, still on IO. The lambda
    // forwards only a non-null device to onConnected, so a failed or empty result never reaches
    // the caller's callback.
    DefaultSppDeviceModelConnect(targetClassicAddress) { it?.let { device -> onConnected(device) } }()
  }

  /**
   * The order is: set the UUID, make sure the service exists, then request the connection and
   * install listeners. onConnectedSuccessCallBack runs later, from the listener, not before this
   * function returns.
   */
  private suspend fun connectDeviceByAddress(mac: String, onConnectedSuccessCallBack: (suspend (BluetoothDevice) -> Unit)? = null) {
    withContext(Dispatchers.IO) {
      spp.setUUID(UUID.fromString(SPP_DATA_UUID))
      val char = SPP_DATA_UUID.first()
      Timber.tag(SPP_TAG).v("prepare connect byAddress: $mac, uuid: $SPP_DATA_UUID, and char: $char index $char")
      // The service is set up only when it is not already available, so repeated connects reuse
      // the running one.
      if (!spp.isServiceAvailable) spp.setupService()

      // Reconnect attempts made by the library are only logged here; this listener changes no
      // state.
      spp.setAutoConnectionListener(object : BluetoothSpp.AutoConnectionListener {
        override fun onReconnecting(attempt: Int) {
          Timber.tag(SPP_TAG).w("onReConnecting============$attempt")
        }
      })
      Timber.tag(SPP_TAG).v("start connect after prepared for $mac; uuid: $SPP_DATA_UUID, and char: $char index $char")
      spp.connect(mac)
      spp.setBluetoothConnectActivate()
      // Installed after spp.connect(mac) is called. Each call replaces the previous listener, so
      // the callbacks capture this call's mac and success callback.
      spp.setBluetoothConnectionListener(object : BluetoothSpp.BluetoothConnectionListener {
        override fun onDeviceConnected(name: String, address: String) {
          // The device is read from spp.connectedDevice rather than built from the name and
          // address arguments.
          _currBluetoothDevice = spp.connectedDevice
          Timber.tag(SPP_TAG).w("connected device: ${spp.connectedDevice.name}")
          onConnectedSuccessCallBack?.let { callback ->
            spp.connectedDevice?.let {
              // The listener callback cannot suspend, so the suspend callback runs in a new
              // Default-dispatcher coroutine. That coroutine is not tied to the caller's scope or
              // cancellation.
              CoroutineScope(Dispatchers.Default).launch {
                callback(it)
              }
            }
          }
        }

        override fun onDeviceDisconnected() {
          _currBluetoothDevice = null
          Timber.tag(SPP_TAG).w("disconnected device: ${spp.connectedDevice?.name}")
        }

        override fun onDeviceConnectionFailed() {
          Timber.tag(SPP_TAG).w("connect failed $mac, device:${spp.connectedDevice?.name}, state: ${spp.serviceState}")
          // The accept callback is only fired when the failure leaves the service outside
          // STATE_CONNECTING and STATE_NONE. A failure seen while still connecting or idle is just
          // logged.
          if (spp.serviceState != BluetoothSpp.STATE_CONNECTING && spp.serviceState != BluetoothSpp.STATE_NONE) {
            acceptCallBack.onAccept(byteArrayOf())
          }
        }
      })
    }
  }

  /**
   * Runs disconnectDevice on IO and returns its String? result unchanged.
   */
  override suspend fun disconnect(): String? = withContext(Dispatchers.IO) { disconnectDevice() }

  override suspend fun reconnect() {
    // Reuses the remembered device's address. It does nothing when no device has been recorded,
    // for example after a disconnect cleared the field.
    _currBluetoothDevice?.let { connect(it.address) }
  }

  override suspend fun getDeviceFirmwareVersion() {
    Timber.d("getDeviceFirmwareVersion: ")
    // Get requests carry no payload, so sendDataEvent sends just the command bytes with the
    // default vendor id.
    VERSION_GET.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun getDeviceLeftBattery() {
    BATTERY_LEFT_GET.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun getDeviceRightBattery() {
    BATTERY_RIGHT_GET.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun getDeviceBoxBattery() {
    BATTERY_BOX_GET.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setDevice1To2Mode(status: ByteArray) {
    // Set requests pass the caller's bytes through unchanged as the payload. Length and content
    // are not checked here.
    DOUBLE_DEVICE_CONNECT.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getDevice1To2Mode() {
    DOUBLE_DEVICE_CONNECT.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun getDeviceMovieMode() {
    MOVIE_MODEL.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setDeviceMovieMode(status: ByteArray ) {
    MOVIE_MODEL.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getDynamicBass() {
    DYNAMIC_BASS.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setDynamicBass(status: ByteArray ) {

    DYNAMIC_BASS.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getDeviceDynamicEqMode() {
    DYNAMIC_EQ_MODE.commandGet?.let { sendDataEvent(it) }

  }

  override suspend fun setDeviceDynamicEqMode(status: ByteArray ) {
    DYNAMIC_EQ_MODE.commandSet?.let { sendDataEvent(it, status) }

  }

  override suspend fun getDevicePromptVolumeLevel() {
    PROMPT_VOLUME_LEVEL.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setDevicePromptVolumeLevel(status: ByteArray) {
    PROMPT_VOLUME_LEVEL.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getDeviceLightStatus() {
    LIGHT_EFFECT_SWITCH.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setLightStatus(status: ByteArray) {
    LIGHT_EFFECT_SWITCH.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getDeviceInEarDetection() {
    IN_EAR_DETECTION.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setDeviceInEarDetection(status: ByteArray) {
    IN_EAR_DETECTION.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getDeviceGameMode() {
    GAME_MODE.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setDeviceGameMode(status: ByteArray) {
    GAME_MODE.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getDeviceANCMode() {
    ANC_MODEL_DEFAULT.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setDeviceANCMode(status: ByteArray) {
    ANC_MODEL_DEFAULT.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getDevicePanoramicSoundEffectModel() {
    PANORAMIC_SOUND_EFFECT_MODEL.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setDevicePanoramicSoundEffectModel(status: ByteArray) {
    PANORAMIC_SOUND_EFFECT_MODEL.commandSet?.let { sendDataEvent(it, status) }

  }

  override suspend fun getDeviceTouchDisable() {
    DISABLE_ALL_TOUCHES.commandGet?.let { sendDataEvent(it) }

  }

  override suspend fun setDeviceTouchDisable(status: ByteArray) {
    DISABLE_ALL_TOUCHES.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun resetDevice() {
    // Reset uses the set command but sends no payload.
    RESET.commandSet?.let { sendDataEvent(it) }
  }

  override suspend fun applyEqV1(eq: ByteArray) {
    // EQ writes use vendor id 0x00 0x1D instead of the default 0x00 0x0A that other feature
    // commands use.
    APPLY_EQUALIZER_V1.commandSet?.let {
      sendDataEvent(
        it,
        payload = eq,
        vId = byteArrayOf(0x00, 0x1D)
      )
    }
  }

  /**
   * The method still sends, using APPLY_EQUALIZER_V2 with the same vendor id as V1; only the
   * compiler warning steers callers to applyEqV3.
   */
  @Deprecated("use applyEqV3", replaceWith = ReplaceWith("applyEqV3()"))
  override suspend fun applyEqV2(eq: ByteArray) {
    APPLY_EQUALIZER_V2.commandSet?.let {
      sendDataEvent(
        it,
        payload = eq,
        vId = byteArrayOf(0x00, 0x1D)
      )
    }
  }

  /**
   * Internal so that code outside this object in the module can read and replace them. applyEqV3
   * itself delegates to DefaultSppDeviceModelApplyEqV3, run in the caller's coroutine scope.
   */
  internal var currentEqJob: Job? = null
  internal val eqJobMutex = Mutex()

  /**
   * Only the newest EQ request may reach the device: a new call cancels the running write
   * before it starts its own.
   */
  override suspend fun applyEqV3(points: List<EqPoint>, masterGain: Double) =
    coroutineScope { DefaultSppDeviceModelApplyEqV3(points, masterGain)(this) }

  override suspend fun sendCommonData(command: ByteArray, payload: ByteArray, vId: ByteArray) {

    // Passes the caller's command, payload and vendor id straight through, bypassing any
    // FunctionEnum lookup.
    sendDataEvent(commBytearray = command, payload = payload, vId = vId)
  }

  override suspend fun resetCustomKey() {
    RESET_CUSTOMIZE_TOUCH.commandSet?.let { sendDataEvent(it) }
  }

  override suspend fun getCustomKey() {

    CUSTOM_KEY.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setCustomKey(customKeyStatus: ByteArray) {
    CUSTOM_KEY.commandSet?.let { sendDataEvent(it, customKeyStatus) }
  }

  override suspend fun getVoiceLang() {
    SWITCH_VOICE_PACKAGE.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setVoiceLang(status: ByteArray) {
    SWITCH_VOICE_PACKAGE.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getDeviceANCLevel() {
    ANC_LEVEL.commandGet?.let { sendDataEvent(it) }
  }



  override suspend fun getDeviceTransparentLevel() {
    TRANSPARENT_LEVEL.commandGet?.let { sendDataEvent(it) }
  }


  override suspend fun setDeviceANCLevel(status: ByteArray) {
    ANC_LEVEL.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun setLeftBeepStatus(status: ByteArray) {
    // Uses named arguments but sends the same way as the positional calls: command plus payload
    // with the default vendor id.
    FIND_HEADPHONES_LEFT.commandSet?.let { sendDataEvent(commBytearray = it, payload = status) }
  }

  override suspend fun getLeftBeepStatus() {
    FIND_HEADPHONES_LEFT.commandGet?.let { sendDataEvent(commBytearray = it) }
  }

  override suspend fun setRightBeepStatus(status: ByteArray) {
    FIND_HEADPHONES_RIGHT.commandSet?.let { sendDataEvent(commBytearray = it, payload = status) }
  }


  override suspend fun getRightBeepStatus() {
    FIND_HEADPHONES_RIGHT.commandGet?.let { sendDataEvent(commBytearray = it) }
  }



  override suspend fun getWaterDrainFunction() {
    WATER_DRAIN_FUNCTION.commandGet?.let { sendDataEvent(it) }
  }


  override suspend fun setWaterDrainFunction(status: ByteArray) {
    WATER_DRAIN_FUNCTION.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getFallDetection() {
    FALL_DETECTION.commandGet?.let { sendDataEvent(commBytearray = it) }
  }


  override suspend fun setFallDetection(status: ByteArray) {
    FALL_DETECTION.commandSet?.let { sendDataEvent(commBytearray = it, payload = status) }
  }

  override suspend fun getPersonalizedVolumeSwitch() {
    PERSONALIZED_VOLUME_SWITCH.commandGet?.let { sendDataEvent(it) }
  }

  override suspend fun setPersonalizedVolumeSwitch(status: ByteArray) {
    PERSONALIZED_VOLUME_SWITCH.commandSet?.let { sendDataEvent(it, status) }
  }

  override suspend fun getAdaptiveVolume() {
    ADAPTIVE_VOLUME.commandGet?.let { sendDataEvent(commBytearray = it) }
  }

  override suspend fun setAdaptiveVolume(status: ByteArray) {
    ADAPTIVE_VOLUME.commandSet?.let { sendDataEvent(commBytearray = it, payload = status) }
  }

  override suspend fun getDolbySoundEffect() {
    DOLBY_SOUND_EFFECT.commandGet?.let { sendDataEvent(commBytearray = it) }
  }

  override suspend fun setDolbySoundEffect(status: ByteArray) {
    DOLBY_SOUND_EFFECT.commandSet?.let { sendDataEvent(commBytearray = it, payload = status) }
  }

  override suspend fun setDolbySoundEffectMode(mode: ByteArray) {
    // The command bytes are hard-coded here instead of coming from a FunctionEnum entry, so
    // changes to the enum do not affect this call.
    sendDataEvent(commBytearray = byteArrayOf(0x03, 0x54), payload = mode)
  }

  override suspend fun getSpaceSoundEffect() {
    SPACE_SOUND_EFFECT.commandGet?.let { sendDataEvent(commBytearray = it) }
  }

  override suspend fun setSpaceSoundEffect(status: ByteArray) {
    SPACE_SOUND_EFFECT.commandSet?.let { sendDataEvent(commBytearray = it, payload = status) }
  }

  override suspend fun setSpaceSoundEffectMode(mode: ByteArray) {
    // The command bytes are hard-coded like the Dolby mode call; the mode bytes go out as the
    // payload.
    sendDataEvent(commBytearray = byteArrayOf(0x03, 0x59), payload = mode)
  }

  override suspend fun getLeftEarVolume() {
    LEFT_EAR_MEDIA_VOLUME_CHANGE.commandGet?.let { sendDataEvent(commBytearray = it) }
  }

  override suspend fun setLeftEarVolume(volume: ByteArray) {
    LEFT_EAR_MEDIA_VOLUME_CHANGE.commandSet?.let { sendDataEvent(commBytearray = it, payload = volume) }
  }

  override suspend fun getRightEarVolume() {
    RIGHT_EAR_MEDIA_VOLUME_CHANGE.commandGet?.let { sendDataEvent(commBytearray = it) }
  }

  override suspend fun setRightEarVolume(volume: ByteArray) {
    RIGHT_EAR_MEDIA_VOLUME_CHANGE.commandSet?.let { sendDataEvent(commBytearray = it, payload = volume) }
  }


  override suspend fun getLdac() {
    LDAC.commandGet?.let { sendDataEvent(commBytearray = it) }
  }

  override suspend fun setLdac(ldacStatus: ByteArray) {
    LDAC.commandSet?.let { sendDataEvent(commBytearray = it, payload = ldacStatus) }
  }

  override suspend fun getLeAudio() {
    LE_AUDIO.commandGet?.let { sendDataEvent(commBytearray = it) }
  }

  override suspend fun setLeAudio(leAudioStatus: ByteArray) {
    LE_AUDIO.commandSet?.let { sendDataEvent(commBytearray = it, payload = leAudioStatus) }
  }




  override suspend fun setSupportedDolbyStatus(isSupport: ByteArray) {
    // Uses hard-coded command 0x03 0x62, with the caller's bytes as the payload.
    sendDataEvent(commBytearray = byteArrayOf(0x03, 0x62), payload = isSupport)
  }

  override suspend fun setFitTest(active: ByteArray) {
    // Uses hard-coded command 0x03 0x63, with the caller's bytes as the payload.
    sendDataEvent(commBytearray = byteArrayOf(0x03, 0x63), payload = active)
  }


  override suspend fun getAncEnvAdaptSwitchState() {
    // A hard-coded query with no payload. Its matching setter below uses the neighbouring command
    // 0x03 0x65.
    sendDataEvent(commBytearray = byteArrayOf(0x03, 0x64))
  }

  override suspend fun setAncEnvAdaptSwitchState(status: ByteArray) {
    // Sends the status bytes under command 0x03 0x65, which differs from the 0x03 0x64 used by the
    // getter above.
    sendDataEvent(commBytearray = byteArrayOf(0x03, 0x65), payload = status)
  }

    /**
     * Builds one Peats packet (vendor id [vId]) and writes it over SPP; true when the write
     * succeeded.
     */
    internal suspend fun sendDataEvent(
      commBytearray: ByteArray,
      payload: ByteArray? = null,
      vId: ByteArray = byteArrayOf(0x00, 0x0A)
    ): Boolean = withContext(Dispatchers.IO) { sendDataPacket(payload, commBytearray, vId) }

   @Deprecated("似乎存在问题，解决后再使用")
   private val writeTokenChannel = Channel<Unit>(1)

}
