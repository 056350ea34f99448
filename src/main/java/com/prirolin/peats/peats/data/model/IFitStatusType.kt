/*
 * Contract for models that report separate integer fit statuses for left and right.
 */
package com.prirolin.peats.peats.data.model

interface IFitStatusType {
    val leftFitStatus: Int
    val rightFitStatus: Int
}
