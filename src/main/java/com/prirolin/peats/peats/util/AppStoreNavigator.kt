package com.prirolin.peats.peats.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import timber.log.Timber

/**
 * Opens the Play Store app first and falls back to the browser; callers only learn whether any
 * activity was started.
 */
object AppStoreNavigator {

    /**
     * Navigate to the app's page in Google Play Store
     * @param context The context to start the activity from
     * @param packageName The package name of the app (defaults to current app)
     * @return true if successful, false otherwise
     */
    fun navigateToAppStore(
        context: Context,
        packageName: String = context.packageName
    ): Boolean {
        return try {
            // Try to open in Google Play Store app first
            if (openGooglePlayStore(context, packageName)) {
                Timber.d("Opened Google Play Store for package: $packageName")
                true
            } else {
                // Fallback to browser if Play Store app is not available
                openInBrowser(context, packageName)
            }
        } catch (e: Exception) {
            // Any unexpected error from the app attempt still goes to the browser, so this method
            // returns false rather than throwing.
            Timber.e(e, "Failed to navigate to app store for package: $packageName")
            // Try browser as last resort
            openInBrowser(context, packageName)
        }
    }

    /**
     * Open the Google Play Store app
     */
    private fun openGooglePlayStore(context: Context, packageName: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=$packageName")
                // Limits the intent to the Play Store app, so resolveActivity returns null when it
                // is absent and the browser path runs instead of another market handler.
                setPackage("com.android.vending") // Google Play Store package
                // NEW_TASK lets this start from a non-Activity context, such as the application
                // context, without startActivity throwing.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            // Checking resolution first turns a missing handler into false; the catch blocks still
            // cover a start that fails after resolving.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                true
            } else {
                false
            }
        } catch (e: ActivityNotFoundException) {
            Timber.w("Google Play Store not installed")
            false
        } catch (e: Exception) {
            Timber.e(e, "Error opening Google Play Store")
            false
        }
    }

    /**
     * Open Play Store in browser
     */
    private fun openInBrowser(context: Context, packageName: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                Timber.d("Opened Play Store in browser for package: $packageName")
                true
            } else {
                Timber.e("No browser available to open Play Store URL")
                false
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to open browser")
            false
        }
    }

    /**
     * Navigate to app store with custom error handling
     */
    fun navigateToAppStoreWithFeedback(
        context: Context,
        packageName: String = context.packageName,
        onError: (() -> Unit)? = null
    ) {
        // The toast and onError run only when both the app and the browser attempts failed.
        if (!navigateToAppStore(context, packageName)) {
            showErrorMessage(context)
            onError?.invoke()
        }
    }

    /**
     * Show error message to user
     */
    private fun showErrorMessage(context: Context) {
        // Toast can throw when shown from a thread without a Looper; that failure is only logged.
        try {
            Toast.makeText(
                context,
                "Unable to open app store, please try again later",
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            Timber.e(e, "Failed to show error toast")
        }
    }
}
