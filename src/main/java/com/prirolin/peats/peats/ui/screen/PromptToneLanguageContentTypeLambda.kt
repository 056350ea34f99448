package com.prirolin.peats.peats.ui.screen

public class PromptToneLanguageContentTypeLambda<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    // No content type; the item is only looked up.
    override fun invoke(it: Int): Any? {
        // The lookup still throws for an out-of-range index.
        items[it]
        return null
    }
}
