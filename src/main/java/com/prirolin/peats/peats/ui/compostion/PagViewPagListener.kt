package com.prirolin.peats.peats.ui.compostion

import org.libpag.PAGImageView

/**
 * Every callback is empty, so attaching this listener has no effect on playback.
 */
class PagViewPagListener : PAGImageView.PAGImageViewListener {
    override fun onAnimationStart(p0: PAGImageView?) {
    }

    override fun onAnimationEnd(p0: PAGImageView?) {
    }

    override fun onAnimationCancel(p0: PAGImageView?) {
    }

    override fun onAnimationRepeat(p0: PAGImageView?) {
    }

    override fun onAnimationUpdate(p0: PAGImageView?) {
    }
}
