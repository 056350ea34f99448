/*
 * Key function that returns null for every item it receives.
 */
package com.prirolin.peats.peats.ui.screen

internal object ItemsDefaultKey: Function1<Any?, Void?> {
    override operator fun invoke(item: Any?): Void? = null
}
