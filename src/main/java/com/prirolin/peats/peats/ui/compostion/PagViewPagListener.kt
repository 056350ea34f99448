/*
 * Implements every PAGImageView listener callback with an empty body, so attaching it changes
 * nothing about playback.
 */
package com.prirolin.peats.peats.ui.compostion

import org.libpag.PAGImageView

class PagViewPagListener : PAGImageView.PAGImageViewListener {
    override fun onAnimationStart(view: PAGImageView?) {
    }

    override fun onAnimationEnd(view: PAGImageView?) {
    }

    override fun onAnimationCancel(view: PAGImageView?) {
    }

    override fun onAnimationRepeat(view: PAGImageView?) {
    }

    override fun onAnimationUpdate(view: PAGImageView?) {
    }
}
