/*
 * One equalizer curve with its bands and master gain; selected is the only var on the curve
 * itself.
 */
package com.prirolin.peats.peats.data.model

import com.prirolin.peats.R
import java.util.UUID

data class EqCurve(val id: String, val imageUri: String?, val nameId: Int, val nameString: String, val imageResId: Int = -1, val eqPoints: List<EqPoint>, val masterGain: Double, var selected: Boolean) {

    companion object {
        /**
         * Default curve: a fresh random id, empty name and image URI, no bands, zero gain, and
         * already selected.
         */
        fun initial(): EqCurve {
            return EqCurve(
                UUID.randomUUID().toString(),
                "",
                R.string.string_eq_name_class,
                "",
                R.drawable.icon_card_image,
                listOf(),
                0.0,
                true
            )
        }
    }

}
