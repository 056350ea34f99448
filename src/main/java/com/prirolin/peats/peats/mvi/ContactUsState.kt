/*
 * Holds the immutable state of a contact screen: a loading flag, phone, WhatsApp and email values
 * with their working-hour labels, and a list of social-media rows. The companion's initial()
 * builds the starting state from fixed values and from the preset SocialMedia entries, so any
 * later change is made by copying. Nullable contact fields let a value be absent, while
 * socialMedias is non-null but may be empty.
 */
package com.prirolin.peats.peats.mvi

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import com.prirolin.peats.base.mvi.UiState

@Immutable
data class ContactUsState(
    val showLoading: Boolean,
    val overseasTel: String?,
    val chinaTel: String?,
    val whatsApp: String?,
    val overseasTime: String?,
    val chinaTelTime: String?,
    val email: String?,
    val socialMedias: List<SocialMedia>,
) : UiState {

    /**
     * One contact row. isExpand keeps each row's expansion inside the data itself, so toggling a
     * row means replacing that element with a copy in socialMedias; qrCodeUri is null in every
     * preset below.
     */
    @Immutable
    data class SocialMedia(
        val name: String,
        val url: String,
        val type: ContactTypEnum,
        val description: String,
        val iconUri: String,
        val qrCodeUri: String?,
        val isExpand: Boolean,
    ) {
        /**
         * These are shared instances used by initial(); as data class values, two references to
         * the same preset compare equal and hash alike.
         */
        companion object {
            /**
             * The TEL, EMAIL and WHATS presets all carry type OTHER, which sets them apart from
             * the four SOCIAL_MEDIA presets below.
             */
            val TEL = SocialMedia(
                name = "188888888888(中国大陆)",
                url = "188888888888",
                type = ContactTypEnum.OTHER,
                description = "工作时间: 8:00am-11:00pm",
                iconUri = "https://www.edigitalagency.com.au/wp-content/uploads/Facebook-logo-blue-circle-large-transparent-png.png",
                qrCodeUri = null,
                isExpand = false,
            )
            val EMAIL = SocialMedia(
                name = "support@brand.example(海外)",
                url = "support@brand.example",
                type = ContactTypEnum.OTHER,
                description = "工作时间: 10:00am-6:00pm",
                iconUri = "https://www.edigitalagency.com.au/wp-content/uploads/Facebook-logo-blue-circle-large-transparent-png.png",
                qrCodeUri = null,
                isExpand = false,
            )

            val WHATS = SocialMedia(
                name = "+86-10000000001",
                url = "https://wa.me/8610000000001",
                type = ContactTypEnum.OTHER,
                description = "工作时间: 10:00am-6:00pm",
                iconUri = "https://www.edigitalagency.com.au/wp-content/uploads/Facebook-logo-blue-circle-large-transparent-png.png",
                qrCodeUri = null,
                isExpand = false,
            )

            val FACEBOOK = SocialMedia(
                name = "Facebook",
                url = "https://www.facebook.com/ExampleBrand",
                type = ContactTypEnum.SOCIAL_MEDIA,
                description = "Facebook description",
                iconUri = "https://www.edigitalagency.com.au/wp-content/uploads/Facebook-logo-blue-circle-large-transparent-png.png",
                qrCodeUri = null,
                isExpand = false
            )

            val TWITTER = SocialMedia(
                name = "Twitter",
                url = "https://twitter.com/ExampleBrand",
                type = ContactTypEnum.SOCIAL_MEDIA,
                description = "Twitter description",
                iconUri = "https://www.edigitalagency.com.au/wp-content/uploads/Facebook-logo-blue-circle-large-transparent-png.png",
                qrCodeUri = null,
                isExpand = false
            )

            val INSTAGRAM = SocialMedia(
                name = "Instagram",
                url = "https://www.instagram.com/examplebrand_audio/",
                type = ContactTypEnum.SOCIAL_MEDIA,
                description = "Instagram description",
                iconUri = "https://www.edigitalagency.com.au/wp-content/uploads/Facebook-logo-blue-circle-large-transparent-png.png",
                qrCodeUri = null,
                isExpand = false
            )

            val YOUTUBE = SocialMedia(
                name = "Youtube",
                url = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID",
                type = ContactTypEnum.SOCIAL_MEDIA,
                description = "Youtube description",
                iconUri = "https://www.edigitalagency.com.au/wp-content/uploads/Facebook-logo-blue-circle-large-transparent-png.png",
                qrCodeUri = null,
                isExpand = false
            )

        }

        /**
         * Each displayName repeats its constant's name exactly, for example WHATS has displayName
         * "WHATS".
         */
        @Stable
        enum class ContactTypEnum(val displayName: String) {
            SOCIAL_MEDIA("SOCIAL_MEDIA"),
            TEL("TEL"),
            EMAIL("EMAIL"),
            WHATS("WHATS"),
            OTHER("OTHER")
        }
    }

    companion object {

        /**
         * Starts with loading off. overseasTel is an empty string rather than null, so a null
         * check alone treats it as present. socialMedias holds TEL, EMAIL and WHATS, then
         * FACEBOOK, TWITTER, INSTAGRAM and YOUTUBE three times, for 15 entries; repeated entries
         * are equal to their earlier copies, so only the index tells those rows apart.
         */
        fun initial() = ContactUsState(
            showLoading = false,
            overseasTel = "",
            chinaTel = "10000000002",
            whatsApp = "+86-10000000001",
            overseasTime = "10:00am-6:00pm",
            chinaTelTime = "8:00am-11:00pm",
            email = "support@brand.example",
            socialMedias = listOf(
                SocialMedia.TEL,
                SocialMedia.EMAIL,
                SocialMedia.WHATS,
                SocialMedia.FACEBOOK,
                SocialMedia.TWITTER,
                SocialMedia.INSTAGRAM,
                SocialMedia.YOUTUBE,
                SocialMedia.FACEBOOK,
                SocialMedia.TWITTER,
                SocialMedia.INSTAGRAM,
                SocialMedia.YOUTUBE,
                SocialMedia.FACEBOOK,
                SocialMedia.TWITTER,
                SocialMedia.INSTAGRAM,
                SocialMedia.YOUTUBE,
            )

        )
    }

}
