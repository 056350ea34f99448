package com.prirolin.peats.peats

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.ui.navigation.PeatsApp
import com.prirolin.peats.peats.ui.viewModel.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * 启动页：整个 Compose 界面的宿主
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var dataStore: DataStoreManager

    private val homeViewModel: HomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            PeatsApp(homeViewModel = homeViewModel, finish = { finish() })
        }
    }
}
