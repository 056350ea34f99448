/*
 * Applies a chosen curve to the device. If any of the dynamic EQ, movie or dynamic bass flags in
 * EqViewModel's shared state is on, it first switches that mode off, clears the flag and waits 100
 * ms before sending the EQ. It then sends the curve's points and records its id as the current
 * selection.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.util.applyEqV3ToDevice
import com.prirolin.peats.peats.util.sendCustomEqToDevice
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import timber.log.Timber

/** [EqViewModel.selectedEq] 异步同步：关互斥、应用 EQ、持久化。 */
internal suspend fun EqViewModel.selectedEqSync(
    mergeClassic: Boolean,
    eqCurve: EqCurve,
) {
    val openDynamicEq = EqViewModel.openDynamicEq
    val openMovie = EqViewModel.openMovie
    val openDynamicBass = EqViewModel.openDynamicBass
    if (openDynamicEq || openMovie || openDynamicBass) {
        Timber.d("选中EQ前需要关闭互斥功能: 动态EQ=$openDynamicEq, 电影模式=$openMovie, 动态低音=$openDynamicBass")
        if (openDynamicEq) {
            deviceInfo.setDeviceDynamicEqMode(byteArrayOf(0))
            EqViewModel.openDynamicEq = false
        }
        if (openMovie) {
            deviceInfo.setDeviceMovieMode(byteArrayOf(0))
            EqViewModel.openMovie = false
        }
        if (openDynamicBass) {
            deviceInfo.setDynamicBass(byteArrayOf(0))
            EqViewModel.openDynamicBass = false
        }
        delay(100)
    }

    // If no classic EQ is stored, the job ends as a cancellation. Nothing is sent or saved, and
    // the parent scope does not fail.
    val classicEq = eqDao.getClassicEq() ?: throw CancellationException()
    if (mergeClassic) {
        sendCustomEqToDevice(
            relativelyEqPoints = eqCurve.eqPoints,
            classicEq = classicEq,
            deviceInfo = deviceInfo,
        )
    } else {
        applyEqV3ToDevice(
            deviceInfo = deviceInfo,
            intactEqPoints = eqCurve.eqPoints,
        )
    }
    repo.saveEqCurrentSelectedParam(id = eqCurve.id)
}
