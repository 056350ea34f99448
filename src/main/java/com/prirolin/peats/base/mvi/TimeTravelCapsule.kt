/*
 * Records each added state in order and passes the state at a selected index to onStateSelected.
 */
package com.prirolin.peats.base.mvi

import java.util.concurrent.CopyOnWriteArrayList

class TimeTravelCapsule<S : UiState>(private val onStateSelected: (S) -> Unit) : TimeCapsule<S> {
    private val stateList: CopyOnWriteArrayList<S> = CopyOnWriteArrayList()

    override fun addState(state: S) {
        stateList += state
    }

    override fun selectState(point: Int) {
        // An index outside the recorded states throws IndexOutOfBoundsException.
        stateList[point].also(onStateSelected)
    }

    override val states: List<S>
        get() = stateList
}
