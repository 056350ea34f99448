package com.prirolin.peats.peats.ui.viewModel

import com.google.gson.reflect.TypeToken

/**
 * OTA升级功能：OTA每项升级的描述信息
 */
class OtaDescribeListTypeToken internal constructor() :
    TypeToken<List<HomeViewModel.OtaDescribeItem>>()
