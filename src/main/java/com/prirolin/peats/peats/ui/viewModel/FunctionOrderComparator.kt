/*
 * Sorts items by the orderValue of FunctionResponse.FunctionData, casting both, so any other
 * element type throws ClassCastException.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.remote.dto.response.FunctionResponse

class FunctionOrderComparator<T : Any> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FunctionResponse.FunctionData).orderValue, (o2 as FunctionResponse.FunctionData).orderValue)
    }
}
