// Stand-in (test scope) for libpag's PAGImageView, whose animation runs in native libraries built for
// Android devices only (and whose bytecode Robolectric can't instrument to shadow it): ahead of the
// library's class on the test class path, a plain view that takes the animation's path and listeners
// and draws nothing.
package org.libpag

import android.content.Context
import android.view.View

/**
 * Draws nothing and ignores the repeat count; play fires only onAnimationStart, not libpag's
 * update or end callbacks.
 */
class PAGImageView(context: Context) : View(context) {
    interface PAGImageViewListener {
        fun onAnimationStart(view: PAGImageView?)
        fun onAnimationEnd(view: PAGImageView?)
        fun onAnimationCancel(view: PAGImageView?)
        fun onAnimationRepeat(view: PAGImageView?)
        fun onAnimationUpdate(view: PAGImageView?)
    }

    private var path: String? = null
    private val listeners = mutableListOf<PAGImageViewListener>()

    fun setPath(path: String?): Boolean {
        this.path = path
        return path != null
    }

    fun play() = listeners.forEach { it.onAnimationStart(this) }

    fun addListener(listener: PAGImageViewListener) {
        listeners += listener
    }

    fun setRepeatCount(count: Int) {}
}
