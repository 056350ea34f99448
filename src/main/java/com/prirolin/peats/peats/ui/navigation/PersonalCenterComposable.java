/*
 * Shows the personal-center screen as the content of one navigation destination and gives it a
 * back action built from the controller. The action is a PersonalCenterPopBackAction object kept
 * in the composer's slot table. It is created again only when the controller instance changes or
 * nothing has been stored yet, so recompositions with the same controller hand the screen the same
 * instance. Tracing, when on, brackets the call.
 */
package com.prirolin.peats.peats.ui.navigation;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;

import com.prirolin.peats.peats.ui.screen.PersonalCenterScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

/**
 * LambdaImpl of Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int> for MainNav.kt
 */
final class PersonalCenterComposable
        implements Function4<AnimatedContentScope, NavBackStackEntry, Composer, Integer, Unit> {
    private final Modifier modifier;
    private final NavHostController navController;

    PersonalCenterComposable(Modifier modifier, NavHostController navController) {
        this.modifier = modifier;
        this.navController = navController;
    }

    @Override
    public Unit invoke(AnimatedContentScope animatedContentScope, NavBackStackEntry backStackEntry,
            Composer composer, Integer changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1743375262, changed, -1,
                    "com.prirolin.peats.peats.ui.navigation.MainNav.<anonymous>.<anonymous>.<anonymous> (MainNav.kt:222)");
        }
        // Keep the back action across recompositions while the controller stays the same
        composer.startReplaceGroup(-1344501737);
        // Must run before reading the slot so that the comparison and the read refer to the same
        // group position.
        boolean changedInstance = composer.changedInstance(navController);
        Object navigateBack = composer.rememberedValue();
        if (changedInstance || navigateBack == Composer.Companion.getEmpty()) {
            // Built from the field directly because no lambda capture is involved.
            navigateBack = new PersonalCenterPopBackAction(navController);
            composer.updateRememberedValue(navigateBack);
        }
        composer.endReplaceGroup();
        // Both trailing zeros are passed unchanged to the screen along with the remembered back
        // action.
        PersonalCenterScreenKt.PersonalCenterScreen(modifier, (Function0<Unit>) navigateBack, composer, 0, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
