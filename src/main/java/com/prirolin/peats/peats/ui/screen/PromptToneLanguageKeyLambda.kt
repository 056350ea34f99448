/*
 * Maps a list index to a key by calling key with the index and its item.
 */
package com.prirolin.peats.peats.ui.screen

public class PromptToneLanguageKeyLambda<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(it: Int): Any = key.invoke(it, items[it])
}
