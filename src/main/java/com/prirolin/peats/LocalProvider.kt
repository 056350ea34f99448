/*
 * Defines a composition local for the login response, and a composable that provides it from
 * remembered state to an empty content block.
 */
package com.prirolin.peats

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.prirolin.peats.peats.data.remote.dto.response.LoginResponse

/**
 * Reading it with no provider above throws; a provided null is returned as null.
 */
val AccountLocal: ProvidableCompositionLocal<LoginResponse?> = compositionLocalOf<LoginResponse?> {
    error("No LoginResponse provided")
}


@Composable
fun LocalPreView() {
    val account = remember { mutableStateOf<LoginResponse?>(null) }

    CompositionLocalProvider(AccountLocal provides account.value) {

    }

}
