/*
 * Dagger module that only includes FlavoredBaiduKeyConfigModule and adds no bindings of its own.
 */
package com.prirolin.peats.peats.data.repository.di;

@dagger.Module(
    includes = FlavoredBaiduKeyConfigModule.class
)
public final class HiltWrapper_FlavoredBaiduKeyConfigModule {
}
