// Stand-in for the Qualcomm GAIA client SDK's service, which no registry serves: it keeps the one
// link to the earbuds, the earbuds' state and the subscribers, and runs requests against them.
package com.qualcomm.qti.gaiaclient.core

import android.content.Context
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.Link
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.EarbudsFitResults
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitResult
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.Subscriber
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestManager
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeConfirmation
import java.util.concurrent.CopyOnWriteArraySet

object GaiaClientService {
    private val requestManager = RequestManager()
    private val publicationManager = PublicationManager()

    /** The connected link, null while disconnected. */
    internal var link: Link? = null

    /** What the earbuds report when a fit test starts. */
    internal var fitResults = EarbudsFitResults(FitResult.GOOD_FIT, FitResult.GOOD_FIT)

    /** The confirmation a running upgrade waits for, null when none runs. */
    internal var pendingConfirmation: UpgradeConfirmation? = null

    /** Nothing to set up: each request brings its own context. */
    fun prepare(context: Context) {}

    /** Drops the link, any upgrade and every subscriber. */
    fun release(context: Context) {
        link = null
        pendingConfirmation = null
        publicationManager.subscribers.clear()
    }

    fun getRequestManager(): RequestManager = requestManager

    fun getPublicationManager(): PublicationManager = publicationManager
}

class PublicationManager internal constructor() {
    internal val subscribers = CopyOnWriteArraySet<Subscriber>()

    fun subscribe(subscriber: Subscriber) {
        subscribers += subscriber
    }

    /** Hands an event to every subscriber of kind [T]. */
    internal inline fun <reified T : Subscriber> publish(event: (T) -> Unit) =
        subscribers.filterIsInstance<T>().forEach(event)
}
