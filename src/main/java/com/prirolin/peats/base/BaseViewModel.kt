/*
 * Base view model typed by UI state and event, with subclasses supplying state as a flow.
 */
package com.prirolin.peats.base

import androidx.lifecycle.ViewModel

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.base.mvi.UiState

import kotlinx.coroutines.flow.Flow

abstract class BaseViewModel<T : UiState, E : UiEvent> : ViewModel() {

    abstract val state: Flow<T>
}
