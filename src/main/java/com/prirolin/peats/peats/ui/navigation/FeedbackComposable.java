/*
 * Shows the feedback screen as the content of one navigation destination and gives it a back
 * action that pops the controller's back stack. The back action lives in the composer's slot
 * table, not in this object. It is rebuilt only when the controller instance changes or no value
 * has been stored yet. Tracing, when enabled, wraps the whole call.
 */
package com.prirolin.peats.peats.ui.navigation;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;

import com.prirolin.peats.peats.ui.screen.FeedbackScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

/**
 * LambdaImpl of Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int> for MainNav.kt
 */
final class FeedbackComposable
        implements Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> {
    private final Modifier modifier;
    private final NavHostController navController;

    FeedbackComposable(Modifier modifier, NavHostController navController) {
        this.modifier = modifier;
        this.navController = navController;
    }

    @Override
    public Unit invoke(AnimatedContentScope animatedContentScope, NavBackStackEntry backStackEntry,
            Composer composer, Integer changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(878829546, changed, -1,
                    "com.prirolin.peats.peats.ui.navigation.MainNav.<anonymous>.<anonymous>.<anonymous> (MainNav.kt:236)");
        }
        // Keep the back action across recompositions while the controller stays the same
        composer.startReplaceGroup(-1344490600);
        // True on the first run and whenever a controller instance differs from the one recorded
        // last time. Either case forces a fresh action.
        boolean changedInstance = composer.changedInstance(navController);
        // Local copy lets the action capture just the controller rather than this object.
        NavHostController controller = navController;
        Object navigateBack = composer.rememberedValue();
        if (changedInstance || navigateBack == Composer.Companion.getEmpty()) {
            navigateBack = (Function0<Unit>) () -> {
                controller.popBackStack();
                return Unit.INSTANCE;
            };
            composer.updateRememberedValue(navigateBack);
        }
        composer.endReplaceGroup();
        // The two nulls fill the screen's middle parameters, and the remembered pop action is its
        // back callback.
        FeedbackScreenKt.FeedbackScreen(modifier, null, null, (Function0<Unit>) navigateBack, composer, 0, 6);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
