/*
 * Builds the app's single navigation graph and decides which screen the app opens on. A config
 * override or three stored flags (guide finished, privacy accepted, logged in) choose the start
 * route once per NavController. The graph then registers every screen and turns each screen
 * callback into a NavController call: a push, a pop, or a push that drops earlier entries. The
 * extension functions at the end navigate to fixed routes, and buildPopUpToCurrent makes the
 * NavOptions that let a new screen replace the current one.
 */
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
import com.prirolin.peats.peats.ui.screen.navigateAdaptive
import com.prirolin.peats.peats.ui.screen.navigateAboutScreen
import com.prirolin.peats.peats.ui.screen.navigateFitInspectionTest
import com.prirolin.peats.peats.ui.screen.navigateHome
import com.prirolin.peats.peats.ui.screen.navigateOtaUpgrade
import com.prirolin.peats.peats.ui.screen.navigateToMoreFeature
import com.prirolin.peats.peats.ui.screen.navigateWebSite
import com.prirolin.peats.peats.ui.screen.navigateAdaptiveEqResult
import com.prirolin.peats.peats.ui.screen.navigateAppGuide
import com.prirolin.peats.peats.ui.screen.navigateConnectionGuide
import com.prirolin.peats.peats.ui.screen.navigateContactUs
import com.prirolin.peats.peats.ui.screen.navigateCustomKey
import com.prirolin.peats.peats.ui.screen.navigateCustomerService
import com.prirolin.peats.peats.ui.screen.navigateCustomizeEq
import com.prirolin.peats.peats.ui.screen.navigateDeviceInfo
import com.prirolin.peats.peats.ui.screen.navigateHistoryDevices
import com.prirolin.peats.peats.ui.screen.navigateLogin
import com.prirolin.peats.peats.ui.screen.navigateMapFind
import com.prirolin.peats.peats.ui.screen.navigateProductManual
import com.prirolin.peats.peats.ui.screen.navigateRegister
import com.prirolin.peats.peats.ui.screen.navigateResetPassword
import com.prirolin.peats.peats.ui.screen.navigateScanNewDevice
import com.prirolin.peats.peats.ui.screen.navigateSetting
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
 * Needs API 30 or higher because of RequiresApi(R), so callers must check the version first.
 * navController holds all navigation state here. viewModel goes to the home screen and is also
 * used when the debug screen is left. finish is passed unchanged to the home screen, and
 * onShowBottomNav is forwarded to the home and me screens so they can show or hide the bottom bar.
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

    // Runs on every recomposition and logs the time and the current route, which is null before
    // the graph has a current destination.
    Timber.d("@@@ MainNav-- ${System.currentTimeMillis()} - ${navController.currentDestination?.route}")
    // 是否完成了功能引导
    val isGuideComplete =
        DataStoreManager.retrieve("SP_KEY_GUIDE_COMPLETE", false)
    // 是否同意隐私协议
    val isAgreePrivacy =
        DataStoreManager.retrieve("SP_KEY_AGREE_PRIVACY_AGREEMENT", false)
    //用户是否已登录
    val isLoggedIn = DataStoreManager.retrieve("SP_KEY_LOGGED_IN", false)
    // Keyed on navController, so the start route is worked out once per controller. Stored flags
    // that change later, for example after a login, do not change it. A non-null
    // CONFIG_LAUNCH_SCREEN_ROUTE wins over every flag. Otherwise the checks run in order. All
    // three flags true gives the history devices route. Guide and privacy true but not logged in
    // gives Login. Privacy only gives the app guide. Privacy false always gives Privacy, even if
    // the guide is finished and the user is logged in.
    val startDestination by remember(navController) {
        mutableStateOf(
            CONFIG_LAUNCH_SCREEN_ROUTE ?: if (isGuideComplete && isAgreePrivacy && isLoggedIn) {
                "history_devices_route"
            } else if (isGuideComplete && isAgreePrivacy) {
                Destinations.Login.route
            } else if (isAgreePrivacy) {
                Destinations.AppGuideRoute.route
            } else {
                Destinations.Privacy.route
            }
        )
    }
    // startDestination must be one of the routes registered inside this builder. The builder
    // lambda registers routes; it does not draw them.
    NavHost(
        navController = navController, startDestination = startDestination
    ) {
        navController.currentBackStackEntry?.destination?.route
        Timber.d("@@@ NavHost-- ${System.currentTimeMillis()}")
        // Accepting privacy opens the guide and removes Privacy from the back stack, because
        // inclusive is true. Pressing back on the guide therefore leaves the graph instead of
        // showing the privacy screen again.
        privacyScreen(
            modifier = modifier,
            navigateAppGuide = {
                navController.navigateAppGuide(navOptions {
                    this.popUpTo(Destinations.Privacy.route) {
                        inclusive = true
                    }
                })
            },
        )

        // Skipping the guide opens Login and pops the guide entry inclusively, so the guide cannot
        // be reached again with back.
        appGuidedScreen(
            modifier = modifier,
            onSkip = {
                navController.navigateLogin(navOptions {
                    this.popUpTo(Destinations.AppGuideRoute.route) {
                        inclusive = true
                    }
                })
            },
        )



        // The codec callback is an object built from navController, not a lambda. Every other
        // callback here is a plain push or pop.
        deviceInfoScreen(
            modifier = modifier,
            navigateCodec = NavigateDebugFeatureCallback(navController),
            navigateOtaUpgrade = { navController.navigateOtaUpgrade() },
            popBack = { navController.popBackStack() }
        )

        // The value from the scan and map callbacks is passed on unchanged. Feedback is a function
        // reference, so it navigates with the default null NavOptions.
        historyDevices(
            modifier = modifier,
            navigateScanNewDevice = { navController.navigateScanNewDevice(it) },
            navigateFeedback = navController::navigateFeedback,
            navigateContactUs = { navController.navigateContactUs() },
            navigateMapFind = { navController.navigateMapFind(it) },
            popBack = { navController.popBackStack() },
        )

        customKeyScreen(
            modifier = modifier,
            navigateHistoryDevice = { navController.navigateHistoryDevices() },
            popBack = { navController.popBackStack() }
        )

        // A null eqId is ignored: the adaptive result screen opens only when the screen supplies
        // an id.
        eqScreen(
            modifier = modifier,
            navigateAdaptiveEq = { navController.navigateAdaptive() },
            navigateAdaptiveResultEq = { eqId -> eqId?.let { navController.navigateAdaptiveEqResult(it) } },
            navigateCustomizeEq = { navController.navigateCustomizeEq(it) },
            navigateHistoryDevices = { navController.navigateHistoryDevices() }
        )

        // The result screen replaces the measuring screen through buildPopUpToCurrent. Back from
        // the result therefore skips the measurement and returns to the entry below it.
        adaptiveEqScreen(
            modifier = modifier,
            navigateAdaptResult = { result ->
                navController.navigateAdaptiveEqResult(
                    eqId = result,
                    navOptions = navController.buildPopUpToCurrent()
                )
            },
            popBack = { navController.popBackStack() }
        )

        // Re-running the adaptive EQ replaces the result screen too, so the two screens swap
        // without stacking. For example, [eq, adaptive] becomes [eq, result] after a result, then
        // [eq, adaptive] again after a retry.
        adaptiveEqResultScreen(
            modifier = modifier,
            navigateAdaptive = {
                navController.navigateAdaptive(navOptions = navController.buildPopUpToCurrent())
            },
            popBack = { navController.popBackStack() }
        )

        customizeEqScreen(
            modifier = modifier,
            navigateHistoryDevice = { navController.navigateHistoryDevices() },
            popBack = { navController.popBackStack() }
        )


        // These Me screens are registered inline with composable. The navigate extension functions
        // at the bottom of this graph open them by the same Destinations routes.
        composable(
            route = Destinations.Me.PersonalCenter.route
        ) {
            PersonalCenterScreen(
                modifier = modifier,
                pop = {
                    navController.popBackStack()
                }
            )
        }

        composable(
            route = Destinations.Me.CommonProblem.route
        ) {
            CommonProblemScreen(
                modifier = modifier,
                onPop = { navController.popBackStack() }
            )
        }

        composable(
            route = Destinations.Me.Feedback.route
        ) {
            FeedbackScreen(
                modifier = modifier,
                pop = { navController.popBackStack() }
            )
        }


        composable(
            route = Destinations.Me.Setting.AccountSecurity.route
        ) {
            // Logout and account deletion both push Login without NavOptions, so the entries for
            // settings and account security stay on the back stack under it.
            AccountSecurityScreen(
                modifier = modifier,
                onLogoutClick = { navController.navigateLogin() },
                onDeleteSuccess = { navController.navigateLogin() },
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }


        composable(
            route = Destinations.Me.Setting.Language.route
        ) {
            LanguageScreen(
                modifier = modifier,
                pop = {
                    navController.popBackStack()
                }
            )
        }



        productManualScreen(
            modifier = modifier,
            popBack = { navController.popBackStack() }
        )

        contactUsScreen(
            modifier = modifier,
            onBack = { navController.popBackStack() }
        )

        aboutScreen(
            modifier = modifier,
            pop = { navController.popBackStack() },
            toWebSite = { navController.navigateWebSite() },
        )

        customerServiceScreen(
            modifier = modifier,
            onBackClick = { navController.popBackStack() }
        )

        // Function references navigate with default options. The other entries are lambdas that
        // call the helpers with no extra options, except customer service, which passes the
        // screen's argument through.
        meScreen(
            modifier = modifier,
            onPersonalCenter = navController::navigatePersonalCenter,
            onFeedback = navController::navigateFeedback,
            onCommonProblem = navController::navigateCommonProblem,
            onMall = navController::navigateMall,
            onCustomerService = { navController.navigateCustomerService(it) },
            toContactUs = { navController.navigateContactUs() },
            onShowBottomNav = onShowBottomNav,
            onSetting = { navController.navigateSetting() },
            onAbout = { navController.navigateAboutScreen() },
            onProductManual = { navController.navigateProductManual() },
        )

        settingScreen(
            modifier = modifier,
            toAccountSecurity = navController::navigateAccountSecurity,
            toLanguage = navController::navigateLanguage,
            toLogin = { navController.navigateLogin() },
            onBack = { navController.popBackStack() }
        )

        webSiteScreen(
            modifier = modifier,
            onBack = { navController.popBackStack() }
        )

        // The only screen given the shared viewModel and the activity finish callback. Map find is
        // opened here with no argument, while the history devices screen passes one.
        homeScreen(
            modifier = modifier,
            navigateScanNewDevice = { navController.navigateScanNewDevice(it) },
            navigateFeedback = navController::navigateFeedback,
            navigateWebsite = { navController.navigateWebSite() },
            viewModel = viewModel,
            finish = finish,
            navigatePersonalCenter = navController::navigatePersonalCenter,
            navigateHistoryDevices = { navController.navigateHistoryDevices() },
            navigateToMoreFeature = { navController.navigateToMoreFeature() },
            navigateOtaUpgrade = { navController.navigateOtaUpgrade() },
            navigateMapFind = { navController.navigateMapFind() },
            onShowBottomNav = onShowBottomNav,
            navigateCustomKey = { navController.navigateCustomKey() },
        )

        otaUpgradeScreen(
            modifier = modifier,
            pop = { navController.popBackStack() },
            navigateHome = { navController.navigateHome() },
        )

        registerScreen(
            modifier = modifier,
            onBack = { navController.popBackStack() },
            navigateMain = { navController.navigateHistoryDevices() },
        )

        // A successful login pushes the history devices screen and keeps Login beneath it, because
        // no popUpTo is given.
        loginScreen(
            modifier = modifier,
            navigateMain = { navController.navigateHistoryDevices() },
            navigateResetPassword = { navController.navigateResetPassword() },
            navigateRegister = { navController.navigateRegister() },
        )

        resetPasswordScreen(
            modifier = modifier,
            popBack = { navController.popBackStack() }
        )

        // The view model is reset before the pop, so normal mode is already set back when the
        // previous screen shows.
        debugFeatureScreen(
            modifier = modifier,
            // Leaving the console restores normal parsing of the device's replies.
            popBack = { viewModel.setNotDebug(); navController.popBackStack() },
        )

        // The scan screen can leave by popping or go to home. The connection guide receives the
        // value the scan screen passes.
        scanNewDeviceScreen(
            modifier = modifier,
            pop = { navController.popBackStack() },
            toConnectGuide = { navController.navigateConnectionGuide(it) },
            toHome = { navController.navigateHome() }
        )

        // After the connection guide, the user is sent back to the scan screen.
        connectionGuideScreen(
            modifier = modifier,
            pop = { navController.popBackStack() },
            navigateScanScreen = { navController.navigateScanNewDevice(it) }
        )

        // Retesting pushes a new copy of the fit test on top of the current one. Each retry adds
        // one back-stack entry.
        fitInspectionTestScreen(
            modifier = modifier,
            popBack = { navController.popBackStack() },
            reTest = { navController.navigateFitInspectionTest() },
            navigateHome = { navController.navigateHome() }
        )

        // From here, map find is opened with no argument, and the history devices screen is pushed
        // instead of returning to it by a pop.
        findHeadphoneScreen(
            modifier = modifier,
            navigateMapFind = { navController.navigateMapFind() },
            popBack = { navController.popBackStack() },
            navigateHistoryDevice = { navController.navigateHistoryDevices() }
        )

        mapFindScreen(
            modifier = modifier,
            popBack = { navController.popBackStack() },
            navigateHistoryDevice = { navController.navigateHistoryDevices() }
        )

        // A hub that only pushes other feature screens with default options. Its popBack returns
        // to whatever opened it.
        moreFeatureScreen(
            modifier = modifier,
            navigateFitInspection = { navController.navigateFitInspectionTest() },
            navigateCustomKey = { navController.navigateCustomKey() },
            navigateMapFind = { navController.navigateMapFind() },
            navigateDeviceInfo = { navController.navigateDeviceInfo() },
            navigateOtaUpgrade = { navController.navigateOtaUpgrade() },
            navigateHistoryDevice = { navController.navigateHistoryDevices() },
            popBack = { navController.popBackStack() },
        )
    }
}

/**
 * A thin pass-through for any route string. An unknown route is rejected by the NavController
 * itself.
 */
fun NavController.navigateRoute(route: String, navOptions: NavOptions? = null) {
    this.navigate(route, navOptions)
}

/**
 * Each helper from here on navigates to one fixed Destinations route. A null navOptions gives a
 * plain push that keeps every existing entry.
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
    // With inclusive true, the current entry is popped before the new one is pushed, so the new
    // screen takes its place. Given [a, b, c] while on c, navigating to d with these options gives
    // [a, b, d]. With inclusive false the result would be [a, b, c, d].
    return NavOptions.Builder()
        .setPopUpTo(currentDestination?.id ?: 0, inclusive)
        .build()
}
