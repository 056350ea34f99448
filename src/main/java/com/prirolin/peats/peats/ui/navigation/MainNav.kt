package com.prirolin.peats.peats.ui.navigation

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.config.CONFIG_LAUNCH_SCREEN_ROUTE
import com.prirolin.peats.peats.ui.screen.AccountSecurityScreen
import com.prirolin.peats.peats.ui.screen.CommonProblemScreen
import com.prirolin.peats.peats.ui.screen.FeedbackScreen
import com.prirolin.peats.peats.ui.screen.LanguageScreen
import com.prirolin.peats.peats.ui.screen.PersonalCenterScreen
import com.prirolin.peats.peats.ui.screen.navigateAbout
import com.prirolin.peats.peats.ui.screen.navigateAccountCancellation
import com.prirolin.peats.peats.ui.screen.navigateActivation
import com.prirolin.peats.peats.ui.screen.navigateAdaptive
import com.prirolin.peats.peats.ui.screen.navigateAdaptiveEqResult
import com.prirolin.peats.peats.ui.screen.navigateAppGuide
import com.prirolin.peats.peats.ui.screen.navigateConnectionGuide
import com.prirolin.peats.peats.ui.screen.navigateContactUs
import com.prirolin.peats.peats.ui.screen.navigateCustomKey
import com.prirolin.peats.peats.ui.screen.navigateCustomerService
import com.prirolin.peats.peats.ui.screen.navigateCustomizeEq
import com.prirolin.peats.peats.ui.screen.navigateDeviceInfo
import com.prirolin.peats.peats.ui.screen.navigateEq
import com.prirolin.peats.peats.ui.screen.navigateFindHeadphone
import com.prirolin.peats.peats.ui.screen.navigateFitInspection
import com.prirolin.peats.peats.ui.screen.navigateFitResult
import com.prirolin.peats.peats.ui.screen.navigateFitUpgrade
import com.prirolin.peats.peats.ui.screen.navigateHistoryDevices
import com.prirolin.peats.peats.ui.screen.navigateLogin
import com.prirolin.peats.peats.ui.screen.navigateMapFind
import com.prirolin.peats.peats.ui.screen.navigateMessage
import com.prirolin.peats.peats.ui.screen.navigateProductManual
import com.prirolin.peats.peats.ui.screen.navigateRegister
import com.prirolin.peats.peats.ui.screen.navigateResetPassword
import com.prirolin.peats.peats.ui.screen.navigateScanNewDevice
import com.prirolin.peats.peats.ui.screen.navigateSetting
import com.prirolin.peats.peats.ui.screen.navigateTuningParameter
import com.prirolin.peats.peats.ui.screen.navigateWebsite
import com.prirolin.peats.peats.ui.screen.adaptiveEqResultScreen
import com.prirolin.peats.peats.ui.screen.adaptiveEqScreen
import com.prirolin.peats.peats.ui.screen.aboutScreen
import com.prirolin.peats.peats.ui.screen.appGuidedScreen
import com.prirolin.peats.peats.ui.screen.connectionGuideScreen
import com.prirolin.peats.peats.ui.screen.contactUsScreen
import com.prirolin.peats.peats.ui.screen.customKeyScreen
import com.prirolin.peats.peats.ui.screen.customerServiceScreen
import com.prirolin.peats.peats.ui.screen.customizeEqScreen
import com.prirolin.peats.peats.ui.screen.debugFeatureScreen
import com.prirolin.peats.peats.ui.screen.deviceInfoScreen
import com.prirolin.peats.peats.ui.screen.fitInspectionTestScreen
import com.prirolin.peats.peats.ui.screen.eqScreen
import com.prirolin.peats.peats.ui.screen.findHeadphoneScreen
import com.prirolin.peats.peats.ui.screen.historyDevices
import com.prirolin.peats.peats.ui.screen.homeScreen
import com.prirolin.peats.peats.ui.screen.loginScreen
import com.prirolin.peats.peats.ui.screen.mapFindScreen
import com.prirolin.peats.peats.ui.screen.meScreen
import com.prirolin.peats.peats.ui.screen.moreFeatureScreen
import com.prirolin.peats.peats.ui.screen.otaUpgradeScreen
import com.prirolin.peats.peats.ui.screen.privacyScreen
import com.prirolin.peats.peats.ui.screen.productManualScreen
import com.prirolin.peats.peats.ui.screen.registerScreen
import com.prirolin.peats.peats.ui.screen.resetPasswordScreen
import com.prirolin.peats.peats.ui.screen.scanNewDeviceScreen
import com.prirolin.peats.peats.ui.screen.settingScreen
import com.prirolin.peats.peats.ui.screen.webSiteScreen
import com.prirolin.peats.peats.ui.viewModel.HomeViewModel

import timber.log.Timber

val colorStatus = Color.Gray

/**
 * RequiresApi(R) means every caller must already be on API 30 or higher.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@RequiresApi(Build.VERSION_CODES.R)
@Composable
internal fun MainNav(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    viewModel: HomeViewModel,
    finish: () -> Unit,
    onShowBottomNav: (bottomNavShow: Boolean) -> Unit,
) {

    // Runs on every recomposition of MainNav and logs a timestamp with the current route.
    Timber.d("@@@ MainNav-- ${System.currentTimeMillis()} - ${navController.currentDestination?.route}")
    // 是否完成了功能引导
    val isGuideComplete =
        DataStoreManager.retrieve("SP_KEY_GUIDE_COMPLETE", false)
    // 是否同意隐私协议
    val isAgreePrivacy =
        DataStoreManager.retrieve("SP_KEY_AGREE_PRIVACY_AGREEMENT", false)
    //用户是否已登录
    val isLoggedIn = DataStoreManager.retrieve("SP_KEY_LOGGED_IN", false)
    // Keyed only on navController, so the start route is chosen once per controller. Later changes
    // to the three flags do not move the start destination until a new controller is passed in.
    val startDestination by remember(navController) {
        mutableStateOf(
            CONFIG_LAUNCH_SCREEN_ROUTE ?: if (isGuideComplete && isAgreePrivacy && isLoggedIn) {
                "history_devices_route"
            } else if (isGuideComplete && isAgreePrivacy) {
                // Guide done and privacy accepted but not logged in, so the user starts at login.
                Destinations.Login.route
            } else if (isAgreePrivacy) {
                // Privacy accepted but the guide is not finished. isGuideComplete is not checked
                // here, so the guide is shown again until it is marked complete.
                Destinations.AppGuideRoute.route
            } else {
                Destinations.Privacy.route
            }
        )
    }
    // Every route that can be navigated to must be registered inside this builder. The order of
    // registration does not affect routing.
    NavHost(
        navController = navController, startDestination = startDestination
    ) {
        navController.currentBackStackEntry?.destination?.route
        Timber.d("@@@ NavHost-- ${System.currentTimeMillis()}")
        privacyScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigateAppGuide = {
                navController.navigateAppGuide(navOptions {
                    // Inclusive pop removes Privacy from the back stack, so Back from the guide
                    // cannot reopen the agreement.
                    this.popUpTo(Destinations.Privacy.route) {
                        inclusive = true
                    }
                })
            },
            navigateWebsite = navController::navigateWebsite
        )

        appGuidedScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigateLogin = {
                navController.navigateLogin(navOptions {
                    // Inclusive pop removes the guide, so Back from Login leaves the app instead
                    // of returning to the guide.
                    this.popUpTo(Destinations.AppGuideRoute.route) {
                        inclusive = true
                    }
                })
            },
        )



        deviceInfoScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigateDebugMode = {
            },
            navigateAdaptiveEq = navController::navigateAdaptive,
            navigateCustomizeEq = navController::navigateCustomizeEq
        )

        historyDevices(
            navHostBuilder = this,
            modifier = modifier,
            navigateDeviceInfo = navController::navigateDeviceInfo,
            navigateToOta = {

            },
            navigateToReconnectGuide = {
            },
            navigateMapFind = navController::navigateMapFind,
            navigateToFitInspection = navController::navigateFitInspection,
        )

        // Both callbacks name popBackStack. Kotlin picks the overload whose signature matches each
        // parameter's type, so they can end up as different calls.
        customKeyScreen(
            navHostBuilder = this,
            modifier = modifier,
            popBack = navController::popBackStack,
            popBackTo = navController::popBackStack
        )

        eqScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigateAdaptiveEq = navController::navigateAdaptive,
            navigateCustomizeEq = navController::navigateCustomizeEq,
            navigateCustomKey = navController::navigateCustomKey,
            popBackTo = navController::popBackStack
        )

        adaptiveEqScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigateAdaptiveEqResult = { result ->
                navController.navigateAdaptiveEqResult(
                    visionTestResult = result,
                    navOpt = navController.buildPopUpToCurrent()
                )
            },
            popBackTo = navController::popBackStack
        )

        adaptiveEqResultScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigateAdaptiveEqTestPage = {
                navController.navigateAdaptive(navOpt = navController.buildPopUpToCurrent())
            },
            popBackTo = navController::popBackStack
        )

        customizeEqScreen(
            navHostBuilder = this,
            modifier = modifier,
            popBackTo = navController::popBackStack,
            navigateTuningParameter = navController::navigateTuningParameter
        )


        // These Me screens are registered directly with composable instead of through a builder
        // helper. Their callbacks wrap navController calls in lambdas.
        composable(
            route = Destinations.Me.PersonalCenter.route
        ) {
            PersonalCenterScreen(
                modifier = modifier,
                navigateSetting = { navController.navigateSetting() },
                navigateMall = { url ->
                    navController.navigateMall()
                },
                navigateCommonProblem = {
                    navController.navigateCommonProblem()
                },
                navigateFeedback = { navController.navigateFeedback() },
                navigateUserUpdate = {
                },
                popBackTo = {
                    navController.popBackStack()
                }
            )
        }

        composable(
            route = Destinations.Me.CommonProblem.route
        ) {
            CommonProblemScreen(
                modifier = modifier,
                popBack = { navController.popBackStack() }
            )
        }

        composable(
            route = Destinations.Me.Feedback.route
        ) {
            FeedbackScreen(
                modifier = modifier, navigateFeedbackHistory = {
                },
                popBack = { navController.popBackStack() }
            )
        }


        composable(
            route = Destinations.Me.Setting.AccountSecurity.route
        ) {
            AccountSecurityScreen(
                modifier = modifier,
                navigateToResetPassword = { entrance ->
                },
                navigateToSettingPassword = {
                },
                popBackTo = {
                    navController.popBackStack()
                }
            )
        }


        composable(
            route = Destinations.Me.Setting.Language.route
        ) {
            LanguageScreen(
                modifier = modifier,
                popBackTo = {
                    navController.popBackStack()
                }
            )
        }



        productManualScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack
        )

        contactUsScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack
        )

        aboutScreen(
            navHostBuilder = this,
            modifier = modifier,
            popBackTo = navController::popBackStack,
            navigateWebsite = navController::navigateWebsite,
        )

        customerServiceScreen(
            navHostBuilder = this,
            modifier = modifier,
            popBack = navController::popBackStack
        )

        // onShowBottomNav is passed down so this screen can show or hide the bottom bar.
        // homeScreen receives the same callback.
        meScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigatePersonalCenter = navController::navigatePersonalCenter,
            navigateFeedback = navController::navigateFeedback,
            navigateCommonProblem = navController::navigateCommonProblem,
            navigateMallWebsite = navController::navigateMall,
            navigateCustomerServices = navController::navigateCustomerService,
            navigateAccountCancellation = navController::navigateAccountCancellation,
            onShowBottomNav = onShowBottomNav,
            navigateSetting = navController::navigateSetting,
            navigateAbout = navController::navigateAbout,
            navigateProductManual = navController::navigateProductManual,
        )

        settingScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigateAccountSetting = navController::navigateAccountSecurity,
            navigateLanguage = navController::navigateLanguage,
            navigateContactUs = navController::navigateContactUs,
            popBackTo = navController::popBackStack
        )

        webSiteScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack
        )

        // Home is the only destination given the activity's finish callback and the shared
        // HomeViewModel.
        homeScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigateScanNewDevice = navController::navigateScanNewDevice,
            navigateLogin = navController::navigateLogin,
            navigateFeedback = navController::navigateFeedback,
            navigateWebsite = navController::navigateWebsite,
            viewModel = viewModel,
            finish = finish,
            navigatePersonalCenter = navController::navigatePersonalCenter,
            navigateMessage = navController::navigateMessage,
            onShowBottomNav = onShowBottomNav,
        )

        otaUpgradeScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack,
            navigateMallWebsite = navController::navigateMall,
        )

        registerScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack,
            navigateLogin = navController::navigateLogin,
        )

        loginScreen(
            navHostBuilder = this,
            modifier = modifier,
            popBackTo = navController::popBackStack,
            navigateResetPassword = navController::navigateResetPassword,
            navigateRegister = navController::navigateRegister,
        )

        resetPasswordScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack
        )

        debugFeatureScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack,
        )

        scanNewDeviceScreen(
            navHostBuilder = this,
            modifier = modifier,
            popBackTo = navController::popBackStack,
            navigateConnectGuide = navController::navigateConnectionGuide,
            navigateActivation = navController::navigateActivation
        )

        // After the connection guide, the user is sent to the history device list rather than
        // popped back to the scan screen.
        connectionGuideScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack,
            navigateDevicesList = navController::navigateHistoryDevices
        )

        fitInspectionTestScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack,
            navigateFitUpgrade = navController::navigateFitUpgrade,
            navigateFitResult = navController::navigateFitResult
        )

        // Switching to another device also opens the history device list.
        findHeadphoneScreen(
            navHostBuilder = this, modifier = modifier,
            navigateMapFind = navController::navigateMapFind,
            popBackTo = navController::popBackStack,
            switchConnectionDevice = navController::navigateHistoryDevices
        )

        mapFindScreen(
            navHostBuilder = this, modifier = modifier,
            popBackTo = navController::popBackStack,
            navigateFindHeadphone = navController::navigateFindHeadphone
        )

        moreFeatureScreen(
            navHostBuilder = this,
            modifier = modifier,
            navigateFitInspection = navController::navigateFitInspection,
            navigateToWebsite = navController::navigateWebsite,
            navigateAdaptiveEq = navController::navigateAdaptive,
            navigateCustomizeEq = navController::navigateCustomizeEq,
            navigateEq = navController::navigateEq,
            navigateCustomKey = navController::navigateCustomKey,
            navigateMapFind = navController::navigateMapFind,
            popBackTo = navController::popBackStack,
        )

    }
}

/**
 * Generic form for routes that have no dedicated helper. A null navOptions gives the default
 * behaviour of pushing onto the stack.
 */
fun NavController.navigateRoute(route: String, navOptions: NavOptions? = null) {
    this.navigate(route, navOptions)
}

/**
 * The default NavOptions lets navController::navigateAccountSecurity be passed as a callback that
 * supplies no options. The helpers below rely on the same default.
 */
fun NavController.navigateAccountSecurity(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.Setting.AccountSecurity.route, navOptions)
}

fun NavController.navigateLanguage(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.Setting.Language.route, navOptions)
}

fun NavController.navigatePersonalCenter(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.PersonalCenter.route, navOptions)
}

fun NavController.navigateMall(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.Mall.route, navOptions)
}

fun NavController.navigateCommonProblem(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.CommonProblem.route, navOptions)
}

fun NavController.navigateFeedback(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Me.Feedback.route, navOptions)
}

// Pops the back stack up to the current destination (id 0 when there is none)
fun NavController.buildPopUpToCurrent(inclusive: Boolean = true): NavOptions {
    // With inclusive=true the current entry itself is popped, so the new screen takes its place
    // rather than sitting above it.
    return NavOptions.Builder()
        .setPopUpTo(currentDestination?.id ?: 0, inclusive)
        .build()
}
