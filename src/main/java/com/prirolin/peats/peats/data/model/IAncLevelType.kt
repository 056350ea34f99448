/*
 * Contract for models that report a current level and its allowed levels.
 */
package com.prirolin.peats.peats.data.model

interface IAncLevelType {
    val level: Int
    val levels: List<Int>
}
