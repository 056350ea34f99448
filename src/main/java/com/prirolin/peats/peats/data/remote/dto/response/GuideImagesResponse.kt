/*
 * Immutable record holding a titled list of screen strings, tagged with module, language and type.
 */
package com.prirolin.peats.peats.data.remote.dto.response

data class GuideImagesResponse(
    val id: Long,
    val lang: String,
    val moduleId: Int,
    val screenList: List<String>,
    val title: String,
    val subTitle: String,
    val type: String
)
