/*
 * Uses the same row logic as ContactUsItemContent and differs only in its replace-group key. Each
 * call reads the change bits for scope and index, then either skips to the group end or casts
 * items[index] to SocialMedia and composes ContactUsItem with onItemClick.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.prirolin.peats.peats.mvi.ContactUsState

class ContactUsItemContent2(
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
        // Bit pair 0b0110 holds scope's change state; zero means unknown, so the composer compares
        // scope itself.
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
            // An index beyond items or a non-SocialMedia element makes this throw.
            val item = items[index] as ContactUsState.SocialMedia
            // The start and end calls must stay paired around ContactUsItem so the composer's
            // group stack stays balanced.
            composer.startReplaceGroup(1630391026)
            ContactUsItem(onItemClick, item, composer, 0b00000000)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
