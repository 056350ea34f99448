package com.prirolin.peats.base.mvi

/**
 * Records UI states so that an earlier one can be selected again.
 */
interface TimeCapsule<S: UiState> {
    fun addState(state: S)
    /**
     * point indexes states, which are kept in the order they were added.
     */
    fun selectState(point: Int)
    val states: List<S>
}
