/*
 * Wraps a single success flag returned for this request.
 */
package com.prirolin.peats.peats.data.remote.dto.response

data class ExtendedWarrantyResponse(val success:Boolean)
