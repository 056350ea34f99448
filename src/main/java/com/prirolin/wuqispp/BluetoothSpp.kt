/*
 * Manages a single Bluetooth Classic RFCOMM link through one shared instance. A connect request
 * closes any current link and queues open on a single-thread executor. open chooses a secure or an
 * insecure socket by bond state, blocks in connect, and then starts a daemon reader thread that
 * hands each chunk to the accept callback. The volatile socket field marks the current link, and
 * drop acts only on that socket. When keepConnected is set, failed opens and dropped links call
 * autoReconnect, which retries a limited number of times.
 */
package com.prirolin.wuqispp

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import timber.log.Timber

/**
 * The app's SPP transport: one RFCOMM link at a time. Connects run on the service thread and
 * received bytes arrive on a reader thread; the callbacks run on those threads.
 */
class BluetoothSpp private constructor() {

    /** Told of each step of the connection started by [connectDevice]. */
    interface ConnectCallBack {
        fun onStartConnected(bluetoothDevice: BluetoothDevice?)
        fun onConnecting(bluetoothDevice: BluetoothDevice?)
        fun onConnected(bluetoothDevice: BluetoothDevice?)
        fun onNotConnected(bluetoothDevice: BluetoothDevice?)
        fun onConnectFail(bluetoothDevice: BluetoothDevice?)
    }

    /** Receives each chunk read from the link. */
    interface AcceptCallBack {
        fun onAccept(data: ByteArray)
    }

    /** Told of each reconnect attempt, counted from 1, after a kept link dropped. */
    interface AutoConnectionListener {
        fun onReconnecting(attempt: Int)
    }

    interface BluetoothConnectionListener {
        fun onDeviceConnected(name: String, address: String)
        fun onDeviceDisconnected()
        fun onDeviceConnectionFailed()
    }

    /**
     * Set by initSpp. connectDevice with a MAC dereferences it with !!, so initSpp must run before
     * that call.
     */
    private var adapter: BluetoothAdapter? = null
    /**
     * Used for bonded devices, while insecureUuid serves the rest; open reads both, so setUUID
     * must be called before any connect.
     */
    private var uuid: UUID? = null
    private var insecureUuid: UUID? = null
    /**
     * A single thread, so queued opens run one after another in the order they were requested.
     */
    private var service: ExecutorService? = null
    /**
     * Volatile because the service thread writes it, while write, drop and reader threads read it
     * from other threads.
     */
    @Volatile private var socket: BluetoothSocket? = null
    private var callBack: ConnectCallBack? = null
    private var acceptCallBack: AcceptCallBack? = null
    private var autoConnectionListener: AutoConnectionListener? = null
    private var connectionListener: BluetoothConnectionListener? = null
    /**
     * Decides whether a failed open or a dropped link leads to autoReconnect.
     */
    @Volatile private var keepConnected = false
    /**
     * When set, an open whose blocking connect returns afterwards closes its new socket and keeps
     * nothing.
     */
    @Volatile private var connectCancelled = false
    /**
     * Counts consecutive reconnect attempts; a successful open or setBluetoothConnectActivate
     * resets it to 0.
     */
    private var reconnects = 0

    /** The device of the latest connect; [reConnect] connects to it again. */
    lateinit var connectedDevice: BluetoothDevice
        private set

    /** [STATE_NONE], [STATE_CONNECTING] or [STATE_CONNECTED]. */
    @Volatile var serviceState = STATE_NONE
        private set

    /** The device the link is up with, or null. */
    val currBluetoothDevice: BluetoothDevice?
        get() = if (serviceState == STATE_CONNECTED) connectedDevice else null

    /**
     * Becomes true after setupService; connectDevice calls setupService itself when this is false.
     */
    val isServiceAvailable: Boolean
        get() = service != null

    /**
     * Leaves adapter null if the system returns no BluetoothManager.
     */
    fun initSpp(context: Context) {
        adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
    }

    /**
     * One UUID serves both the secure and the insecure socket.
     */
    fun setUUID(uuid: UUID) {
        this.uuid = uuid
        insecureUuid = uuid
    }

    /** UUIDs of the secure socket (bonded devices) and of the insecure one (devices not bonded). */
    fun setUUID(secure: String, insecure: String) {
        // UUID.fromString throws IllegalArgumentException on malformed text, and then neither UUID
        // field changes.
        uuid = UUID.fromString(secure)
        insecureUuid = UUID.fromString(insecure)
    }

    /** Starts the service thread connects run on. */
    fun setupService() {
        service = Executors.newSingleThreadExecutor()
    }

    fun setAcceptCallBack(callBack: AcceptCallBack?) {
        acceptCallBack = callBack
    }

    fun setAutoConnectionListener(listener: AutoConnectionListener?) {
        autoConnectionListener = listener
    }

    fun setBluetoothConnectionListener(listener: BluetoothConnectionListener?) {
        connectionListener = listener
    }

    /** Keeps the link: when it drops it is reconnected, up to [MAX_RECONNECTS] tries in a row. */
    fun setBluetoothConnectActivate() {
        keepConnected = true
        // Starts a fresh series, so MAX_RECONNECTS attempts are allowed again.
        reconnects = 0
    }

    /** Disconnects on the user's part: the link is no longer kept. */
    fun setBluetoothDisconnectActivate() {
        keepConnected = false
        // Set before disConnect, so an open still blocked in connect discards its socket when that
        // call returns.
        connectCancelled = true
        disConnect()
    }

    /**
     * Connects with no ConnectCallBack, so only the listeners hear about progress.
     */
    fun connect(mac: String) = connectDevice(mac, null)

    fun connectDevice(mac: String, callBack: ConnectCallBack?) =
        connectDevice(adapter!!.getRemoteDevice(mac), callBack)

    /** Closes any link, then connects to [device] on the service thread. */
    fun connectDevice(device: BluetoothDevice, callBack: ConnectCallBack?) {
        // Closes the current link on the caller's thread first; open repeats the close on the
        // service thread.
        disConnect()
        // Cleared here, so a cancel left over from an earlier user disconnect does not stop this
        // new request.
        connectCancelled = false
        this.callBack = callBack
        // Stored before queueing, so drop and reConnect refer to the new device.
        connectedDevice = device
        if (!isServiceAvailable) setupService()
        // open blocks in connect, so requests queued behind it wait until that attempt ends.
        service!!.execute { open(device) }
    }

    fun reConnect() {
        // Reuses the last ConnectCallBack, and does nothing before the first connect.
        if (::connectedDevice.isInitialized) connectDevice(connectedDevice, callBack)
    }

    fun disConnect() {
        // drop returns at once when socket is null, so a disconnect with no link has no effect.
        drop(socket)
    }

    /** Appends CR LF when [crlf]. */
    fun send(data: ByteArray, crlf: Boolean): Boolean = write(if (crlf) data + CRLF else data)

    /** False when no link is up or the write fails. */
    fun write(data: ByteArray): Boolean {
        // The volatile field is read once, so a concurrent drop cannot turn it null between the
        // check and the write; a write on a socket closed meanwhile throws IOException and returns
        // false.
        val s = socket ?: return false
        return try {
            s.outputStream.write(data)
            true
        } catch (e: IOException) {
            Timber.w(e, "write failed")
            false
        }
    }

    private fun open(device: BluetoothDevice) {
        // Runs on the service thread, so a link set up by an earlier queued open is closed before
        // this attempt begins.
        disConnect()
        // The callbacks run on the service thread, not on the caller's.
        callBack?.onStartConnected(device)
        serviceState = STATE_CONNECTING
        callBack?.onConnecting(device)
        val s = try {
            // Bonded devices get the secure socket with uuid, and all others get the insecure
            // socket with insecureUuid.
            if (device.bondState == BluetoothDevice.BOND_BONDED) {
                device.createRfcommSocketToServiceRecord(uuid)
            } else {
                device.createInsecureRfcommSocketToServiceRecord(insecureUuid)
            }.apply { connect() }
        } catch (e: IOException) {
            Timber.w(e, "connect ${device.address} failed")
            serviceState = STATE_NONE
            callBack?.onConnectFail(device)
            connectionListener?.onDeviceConnectionFailed()
            // When keepConnected is set, a failed connect uses up one attempt and queues another
            // open on this same executor, which runs after this one returns.
            autoReconnect()
            return
        }
        // The user disconnected while connect was blocking; the socket is closed, and neither the
        // callbacks nor the listener hear of it.
        if (connectCancelled) {
            serviceState = STATE_NONE
            try {
                s.close()
            } catch (_: IOException) {
            }
            return
        }
        // Assigned before the reader starts, so the reader's later drop(s) finds it current.
        socket = s
        serviceState = STATE_CONNECTED
        reconnects = 0
        // A daemon thread does not keep the JVM alive; one reader is started for each successful
        // open.
        thread(name = "spp-reader", isDaemon = true) { read(s) }
        callBack?.onConnected(device)
        connectionListener?.onDeviceConnected(device.name.orEmpty(), device.address)
    }

    private fun read(s: BluetoothSocket) {
        // The buffer is reused for every read, so copyOf(n) gives each callback its own array; a
        // 7-byte read delivers a 7-byte array.
        val buffer = ByteArray(1024)
        try {
            while (true) {
                val n = s.inputStream.read(buffer)
                // read returns -1 at the end of the stream, so the loop ends as it does after an
                // IOException.
                if (n < 0) break
                acceptCallBack?.onAccept(buffer.copyOf(n))
            }
        } catch (_: IOException) {
        }
        // Only a link that dropped by itself is still current here.
        if (drop(s)) autoReconnect()
    }

    /** Closes [s] if it is the current link and tells the callbacks; false otherwise. */
    private fun drop(s: BluetoothSocket?): Boolean {
        // Identity check: when a user disconnect has already nulled and closed the socket, the
        // reader's read throws and its drop returns false, so no reconnect follows.
        if (s == null || s !== socket) return false
        // Cleared before close, so a concurrent write or drop no longer sees this socket.
        socket = null
        serviceState = STATE_NONE
        try {
            s.close()
        } catch (_: IOException) {
        }
        // Runs on whichever thread called drop: the caller, the service thread or the reader.
        callBack?.onNotConnected(connectedDevice)
        connectionListener?.onDeviceDisconnected()
        return true
    }

    private fun autoReconnect() {
        // With MAX_RECONNECTS at 3, attempts 1, 2 and 3 are made, and the fourth call returns; the
        // count resets only after a successful open or setBluetoothConnectActivate.
        if (!keepConnected || reconnects >= MAX_RECONNECTS) return
        // Incremented before the callback, so the first attempt is reported as 1.
        autoConnectionListener?.onReconnecting(++reconnects)
        // Goes through connectDevice, which closes any link and queues a new open with the last
        // device and callback.
        reConnect()
    }

    companion object {
        const val STATE_NONE = 0
        const val STATE_CONNECTING = 1
        const val STATE_CONNECTED = 2
        private const val MAX_RECONNECTS = 3
        /**
         * send appends these two bytes, so data [0x41] with crlf becomes [0x41, 0x0D, 0x0A].
         */
        private val CRLF = byteArrayOf('\r'.code.toByte(), '\n'.code.toByte())
        /**
         * Created eagerly when the companion object initializes, and getInstance hands out this
         * same object every time.
         */
        private val instance = BluetoothSpp()

        @JvmStatic
        fun getInstance() = instance
    }
}
