package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 是否有延保
 */
data class WarrantyResponse(val link: String, val warranty: Boolean)
