/*
 * Holds contact and policy details for a privacy agreement; any field may be null.
 */
package com.prirolin.peats.peats.data.model

data class PrivacyAgreementBean(
    val chinaTel: String?,
    val chinaTime: String?,
    val companyName: String?,
    val email: String?,
    val overseasTel: String?,
    val overseasTime: String?,
    val privacy: String?,
    val website: String?
)
