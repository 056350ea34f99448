/*
 * Holds customer-service contact details such as phone numbers, hours, email and links; every
 * field except id is nullable and may be absent.
 */
package com.prirolin.peats.peats.data.remote.dto.response

data class CustomerServiceResponse(
    val id: String,
    val icon: String?,
    val appId: String?,
    val appName: String?,
    val chinaTel: String?,
    val chinaTime: String?,
    val email: String?,
    val overseasTel: String?,
    val overseasTime: String?,
    val qrcodeLink: String?,
    val switchLink:String?,
    val lang:String?,
    val category:String?
)
