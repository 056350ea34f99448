/*
 * Drives the find-headphones screen: it reads product details, ring state, connection status, map
 * and location data from the repositories and turns each result into a screen event. Every event
 * goes through sendEvent to the nested FindHeadphonesReducer, which copies the current
 * FindHeadphonesScreenState with only the fields that event carries, and state hands the reducer's
 * flow to the screen. init is the entry point and launches the listeners as children of the one
 * Job it returns, so cancelling that Job stops them. Map and location work starts only once map
 * privacy is agreed, either inside init or later through agreePrivacy.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.findheadphones.FindHeadphonesRepository
import com.prirolin.peats.peats.data.repository.findheadphones.ILocationRepository
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository
import com.prirolin.peats.peats.data.repository.findheadphones.MapRepository
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnGrayButton
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnLeftBeep
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnRightBeep
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnShowPrivacyAgreement
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnUpdateAvatar
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnUpdateButtonTips
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnUpdateEarLocation
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnUpdateLocationEnabled
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnUpdateMyLocation
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.OnUpdateProductInfo
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent.UpdateSingleEar
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

@HiltViewModel
class FindHeadphonesViewModel @Inject constructor(
    val repo: FindHeadphonesRepository,
    private val mapRepo: MapRepository,
    private val locationRepo: LocationRepository,
    private val actionRepo: ActionRepository
) : BaseViewModel<FindHeadphonesScreenState, FindHeadphonesScreenEvent>() {

    /**
     * Single source of screen state for this view model; it starts from the default state, and
     * changeLeft and changeRight read its current value directly.
     */
    private val reducer = FindHeadphonesReducer(FindHeadphonesScreenState.default)

    override val state: Flow<FindHeadphonesScreenState>
        get() = reducer.state

    fun recordAction(action: String): Job {
        // Runs on Dispatchers.Default so that recording never blocks the caller; the returned Job
        // is not awaited by any caller here.
        return viewModelScope.launch(Dispatchers.Default) {
            actionRepo.recordAction(action)
        }
    }

    fun sendEvent(event: FindHeadphonesScreenEvent) {
        // Main.immediate keeps events sent from the main thread from waiting for a new dispatch,
        // while events sent from Default coroutines are moved to the main thread before reaching
        // the reducer.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            reducer.sendEvent(event)
        }
    }

    fun init(
        context: Context,
        address: String? = null,
        navigateHistoryDevice: () -> Unit
    ): Job {
        // The children launched below inherit Main.immediate unless given a dispatcher, and the
        // returned Job completes only after every child, including the ring listeners, has
        // finished.
        return viewModelScope.launch(Dispatchers.Main.immediate) {
            recordAction("进入查找耳机屏幕")
            val privacy = mapRepo.checkAgreeMapPrivacy()
            // The dialog is shown exactly when privacy has not yet been agreed.
            sendEvent(OnShowPrivacyAgreement(!privacy))

            val (leftImg, rightImg, productImg) = Triple(
                repo.getImageUriLeft(),
                repo.getImageUriRight(),
                repo.productImage()
            )
            val productName = repo.getProductName()
            val avatar = repo.getAvatar()
            sendEvent(OnUpdateProductInfo(productName, leftImg, rightImg, productImg))
            sendEvent(OnUpdateAvatar(avatar))

            launch {
                checkLocationService(context)
            }

            launch {
                listenerLeftRingStatus()
            }

            launch {
                listenerRightRingStatus()
            }

            launch { readRing() }

            launch(Dispatchers.Default) {
                // Only null reaches this check as a missing address, so isNullOrEmpty also treats
                // an empty string as missing and grays the button.
                if (address.isNullOrEmpty()) {
                    updateButtonTips(true)
                    sendEvent(OnGrayButton(true))
                }
            }

            // ?.let filters only null, so an empty address still reaches checkUpdateConnectStatus.
            address?.let { checkUpdateConnectStatus(it) }

            launch {
                if (checkAgreeMapPrivacy()) {
                    // If the address was missing, this callback can send OnGrayButton(false) after
                    // the earlier OnGrayButton(true); whichever event the reducer handles last
                    // decides grayButton.
                    initMapAndroidLocation(address) {
                        if (!it) {
                            //无法定位 按钮变灰
                            sendEvent(OnGrayButton(true))
                        } else {
                            sendEvent(OnGrayButton(false))
                        }
                    }
                }
            }

            // Sent once the children have been launched, without waiting for them to finish.
            sendEvent(UpdateSingleEar(repo.isSingleEar()))
        }
    }

    /**
     * true selects the reconnecting text and false the ring tips text; only the resource id goes
     * into state.
     */
    fun updateButtonTips(reconnecting: Boolean) {
        sendEvent(
            OnUpdateButtonTips(
                if (reconnecting) R.string.string_reconnecting
                else R.string.string_tips_ring_rea
            )
        )
    }

    private fun checkUpdateConnectStatus(classic: String): Job {
        return viewModelScope.launch(Dispatchers.Main.immediate) {
            // Connection state is followed only when the repository reports
            // checkOnlyConnectSystem (see observeConnectState).
            if (repo.checkOnlyConnectSystem()) {
                launch { observeConnectState(classic) }
                // the system has the earbuds but the app does not: connect the app to them
                connectClassicDevice(classic)
            }
        }
    }

    fun initMapAndroidLocation(initSuccess: (Boolean) -> Unit) = viewModelScope.launch {
        // && short-circuits, so locationRepo.initialize runs only when initMap returned true.
        val initResult = mapRepo.initMap() && locationRepo.initialize()
        withContext(Dispatchers.Main) {
            initSuccess(initResult)
        }
    }

    suspend fun initMapAndroidLocation(
        address: String?,
        initSuccess: (Boolean) -> Unit
    ) {
        // The Default child launched below belongs to this withContext scope, so this suspend
        // function does not return until that status collection ends.
        withContext(Dispatchers.Main.immediate) {
            val result = mapRepo.initMap() && locationRepo.initialize()
            launch(Dispatchers.Default) {
                if (result) {
                    locationRepo.checkLocationServiceStatus().collect {
                        sendEvent(OnUpdateLocationEnabled(it))
                    }
                }
            }
            withContext(Dispatchers.Main.immediate) {
                initSuccess(result)
            }
            // The phone's location is read only from a location client that is set up.
            listenLocationIfInitialized(result)
            refreshLastLocation(address)
        }
    }

    /**
     * Runs in viewModelScope and returns its Job at once, so the caller does not wait for the
     * collection below.
     */
    fun refreshLastLocation(address: String?) = viewModelScope.launch {
        // Stored location of the given device first, otherwise the phone's current location
        val initLocation = address?.let { locationRepo.getLastLocation(it).firstOrNull() }
            ?: locationRepo.currentMyLocation.firstOrNull()
        Timber.d("refreshLastLocation：initLocation=$initLocation")

        sendEvent(FindHeadphonesScreenEvent.OnUpdateEarLocation(initLocation))

        // With a non-null address this subscribes to the same flow again, so its first value can
        // be reduced twice; the fallback to classicAddress is used only when address is null.
        val lastLocation = locationRepo.getLastLocation(
            address ?: locationRepo.classicAddress
        )
        // catch logs upstream errors and then the collection ends; errors thrown during the
        // firstOrNull reads above are not caught here.
        lastLocation.catch {
            Timber.w(it)
        }.collect {
            Timber.d("刷新最新一次定位: $it")
            sendEvent(FindHeadphonesScreenEvent.OnUpdateEarLocation(it))
        }
    }

    private fun checkAgreeMapPrivacy(): Boolean {
        return mapRepo.checkAgreeMapPrivacy()
    }

    fun listenerLocation() = viewModelScope.launch {
        // Every emission, including null, updates myLocation on screen.
        locationRepo.currentMyLocation.collect(object : FlowCollector<ILocationRepository.Location?> {
            override suspend fun emit(value: ILocationRepository.Location?) {
                sendEvent(FindHeadphonesScreenEvent.OnUpdateMyLocation(value))
                Timber.d("当前位置: $value")
                // Example: a non-null location arriving while the Bluetooth state reports
                // connected is stored as the last location; while disconnected it is only shown.
                if (BtConnectStatusModel.state.value.isConnected() && value != null)
                    locationRepo.setLastLocation(value)
            }
        })
    }

    suspend fun listenerRightRingStatus() {
        // The collection runs on Default and this function suspends until the repository flow
        // completes, each value setting rightBeep.
        withContext(Dispatchers.Default) {
            repo.getRightRingStatus().collect {
                sendEvent(OnRightBeep(it))
            }
        }
    }


    suspend fun listenerLeftRingStatus() {
        // Same pattern as the right ear: each emitted value sets leftBeep, and the call returns
        // only when the flow completes.
        withContext(Dispatchers.Default) {
            repo.getLeftRingStatus().collect {
                sendEvent(OnLeftBeep(it))
            }
        }
    }

    fun changeLeft() {
        // Toggles from the current state value; for example leftBeep false gives true, which is
        // recorded, shown at once, and then sent to the headphones.
        val leftBeep = !reducer.state.value.leftBeep
        recordAction("左耳响铃状态:$leftBeep")
        sendEvent(OnLeftBeep(leftBeep))
        viewModelScope.launch {
            repo.sendLeftBeep(leftBeep)
        }
    }

    fun changeRight() {
        // Same toggle as changeLeft for the right ear: the screen state is updated before
        // repo.sendRightBeep runs.
        val rightBeep = !reducer.state.value.rightBeep
        recordAction("右耳响铃状态:$rightBeep")
        sendEvent(OnRightBeep(rightBeep))
        viewModelScope.launch {
            repo.sendRightBeep(rightBeep)
        }
    }

    fun agreePrivacy(
        agree: Boolean,
        address: String?,
        popBack: () -> Unit,
        initSuccess: (Boolean) -> Unit
    ) {
        // The choice is saved and the dialog is hidden in both cases; only agreement starts map
        // and location setup, while refusal calls popBack.
        mapRepo.saveAgreeMapPrivacy(agree)
        sendEvent(OnShowPrivacyAgreement(false))
        if (agree)
            viewModelScope.launch {
                initMapAndroidLocation(address, initSuccess)
            }
        else {
            popBack.invoke()
        }
    }

    suspend fun checkLocationService(context: Context) {
        // Runs on the main thread, switching there first only when the caller is elsewhere.
        withContext(Dispatchers.Main.immediate) {
            reportLocationEnabled(context)
        }
    }


    /**
     * Each event replaces only its own fields through copy, so every other field keeps its
     * previous value; events that no branch matches leave the state unchanged.
     */
    class FindHeadphonesReducer(
        initial: FindHeadphonesScreenState
    ) : Reducer<FindHeadphonesScreenState, FindHeadphonesScreenEvent>(initial) {
        override fun reduce(
            oldState: FindHeadphonesScreenState,
            event: FindHeadphonesScreenEvent
        ) {
            when (event) {
                is OnUpdateEarLocation -> setState(
                    oldState.copy(
                        earLocation = event.location
                    )
                )

                is OnUpdateProductInfo -> setState(
                    oldState.copy(
                        leftImageUri = event.leftImgUri,
                        rightImageUri = event.rightImageUri,
                        productImg = event.productImg,
                        headphoneName = event.name
                    )
                )

                is OnLeftBeep -> setState(
                    oldState.copy(
                        leftBeep = event.open
                    )
                )

                is OnRightBeep -> setState(
                    oldState.copy(
                        rightBeep = event.open
                    )
                )

                is OnUpdateMyLocation -> setState(
                    oldState.copy(
                        myLocation = event.location
                    )
                )

                is OnUpdateLocationEnabled -> setState(
                    oldState.copy(
                        isLocationEnabled = event.enabled
                    )
                )

                is OnShowPrivacyAgreement -> setState(oldState.copy(showPrivacyAgreement = event.show))


                is OnGrayButton -> setState(
                    oldState.copy(
                        grayButton = event.gray
                    )
                )

                is OnUpdateAvatar -> setState(
                    oldState.copy(
                        avatarImage = event.avatarImage
                    )
                )

                is UpdateSingleEar -> setState(
                    oldState.copy(
                        singleEar = event.singleEar
                    )
                )

                is OnUpdateButtonTips -> setState(
                    oldState.copy(
                        buttonTips = event.buttonTips
                    )
                )
            }
        }
    }
}
