/*
 * Same shape as IDolbyType: an open flag plus an integer mode.
 */
package com.prirolin.peats.peats.data.model

interface ISpaceType {
    val open: Boolean
    val mode: Int
}
