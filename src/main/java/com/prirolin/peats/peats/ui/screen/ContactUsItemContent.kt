/*
 * Draws one row of a lazy list of social media entries. From the list scope, the index and the
 * change bits it decides whether to recompose. If it recomposes, it casts items[index] to
 * ContactUsState.SocialMedia and calls ContactUsItem with the shared onItemClick inside a replace
 * group. Both items and onItemClick are fixed at construction and reused by every call.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.prirolin.peats.peats.mvi.ContactUsState

class ContactUsItemContent(
    private val items: List<Any?>,
    private val onItemClick: Function1<ContactUsState.SocialMedia, Unit>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // When the caller passes no knowledge of scope in bits 0b0110, the composer is asked and
        // 0b0100 (changed) or 0b0010 (unchanged) is recorded; index uses bits 0b00110000 the same
        // way.
        if (changed and 0b0110 == 0) {
            dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        }
        if (changed and 0b00110000 == 0) {
            dirty = dirty or if (composer.changed(index)) 0b00100000 else 0b00010000
        }
        // Skip only when neither the scope nor the index changed and the composer allows skipping.
        if (dirty and 0b10010011 != 0b10010010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // Throws if index lies outside items or the element is not a SocialMedia.
            val item = items[index] as ContactUsState.SocialMedia
            composer.startReplaceGroup(1629944626)
            ContactUsItem(onItemClick, item, composer, 0b00000000)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Example: changed = 0b10010010 skips both checks and the mask gives 0b10010010, so a
            // skipping composer lands here and keeps the previous output.
            composer.skipToGroupEnd()
        }
    }
}
