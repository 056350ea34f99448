/*
 * Declares the empty marker interface that reducer and time-capsule states must implement.
 */
package com.prirolin.peats.base.mvi

interface UiState
