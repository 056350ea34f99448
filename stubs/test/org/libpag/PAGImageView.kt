package org.libpag

import android.content.Context
import android.view.View

/**
 * Stands in on the host (Robolectric) for libpag's PAGImageView, whose native part (libpag.so, built for
 * Android ABIs only) can't load here: a plain view that keeps the animation's path and repeat count and
 * tells its listeners the animation started when played.
 */
class PAGImageView(context: Context) : View(context) {
    private var path: String? = null
    private var repeatCount = 0
    private val listeners = mutableListOf<PAGImageViewListener>()

    fun getPath(): String? = path

    fun setPath(path: String?): Boolean {
        this.path = path
        return path != null
    }

    fun setRepeatCount(count: Int) {
        repeatCount = count
    }

    fun addListener(listener: PAGImageViewListener) {
        listeners += listener
    }

    fun play() = listeners.forEach { it.onAnimationStart(this) }

    interface PAGImageViewListener {
        fun onAnimationStart(view: PAGImageView?)
        fun onAnimationEnd(view: PAGImageView?)
        fun onAnimationCancel(view: PAGImageView?)
        fun onAnimationRepeat(view: PAGImageView?)
        fun onAnimationUpdate(view: PAGImageView?)
    }
}
