/*
 * Builds the app's Compose navigation graph by mapping each route class to its screen content,
 * with custom NavTypes that let trip and user objects travel as route arguments. GTNavHost creates
 * one NavController and builds a bottom bar from three top-level routes and a share-sheet lambda,
 * then hands them to the destinations that need them. Several routes also answer https deep links
 * on the app's host. SelfProfileScreen chooses between the user's own profile and the login flow
 * from the current user's id. NavController.back falls back to the feed when the back stack cannot
 * be popped.
 */
package com.zaldarex

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navDeepLink
import com.zaldarex.access.LoginFlow
import com.zaldarex.access.SessionViewModel
import com.zaldarex.access.currentUser
import com.zaldarex.profile.SelfProfile
import com.zaldarex.search.SearchViewModel
import com.zaldarex.wings.TripObj
import com.zaldarex.wings.UserObj
import kotlin.reflect.typeOf
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Base address for app links; the deep-link patterns registered in GTNavHost start with this same
 * host.
 */
const val uri = "https://tripshare.example"

/**
 * Carries a TripObj in two forms: as a Parcelable inside the Bundle of a back-stack entry, and as
 * URI-encoded JSON when it has to be written into or read from a route string. Nulls are rejected.
 */
val TripObjParameterType: NavType<TripObj> = object : NavType<TripObj>(isNullableAllowed = false) {
    override fun put(bundle: Bundle, key: String, value: TripObj) {
       bundle.putParcelable(key, value)
    }

    override fun get(bundle: Bundle, key: String): TripObj {
        // The class-typed getParcelable overload needs API 33 or later; the !! throws if the key
        // is absent or holds another type.
        return bundle.getParcelable(key, TripObj::class.java)!!
    }

    override fun parseValue(value: String): TripObj {
        // Expects the JSON produced by serializeAsValue; malformed or mismatched text makes
        // decodeFromString throw instead of returning a default.
        return Json.decodeFromString<TripObj>(value)
    }

    override fun serializeAsValue(value: TripObj): String {
        // Encoding keeps JSON punctuation from breaking the route, e.g. {"a":1} becomes
        // %7B%22a%22%3A1%7D.
        return Uri.encode(Json.encodeToString(value))
    }
}

/**
 * Same Bundle-plus-JSON scheme as TripObjParameterType, applied to UserObj.
 */
val UserObjParameterType: NavType<UserObj> = object : NavType<UserObj>(isNullableAllowed = false) {
    override fun put(bundle: Bundle, key: String, value: UserObj) {
       bundle.putParcelable(key, value)
    }

    override fun get(bundle: Bundle, key: String): UserObj {
        return bundle.getParcelable(key, UserObj::class.java)!!
    }

    override fun parseValue(value: String): UserObj {
        return Json.decodeFromString<UserObj>(value)
    }

    override fun serializeAsValue(value: UserObj): String {
        return Uri.encode(Json.encodeToString(value))
    }
}

@Composable
fun SelfProfileScreen(
    context: Context,
    bottomNav: @Composable () -> Unit,
    navBack: () -> Unit,
    navToTrip: (TripObj) -> Unit,
    forgotPassword: () -> Unit,
    registration: () -> Unit,
    resetSession: () -> Unit
) {
    // Only an id above zero counts as signed in, so an id of 0 or a negative id shows the login
    // flow instead of the profile.
    if (currentUser.id > 0) {
        SelfProfile(context, bottomNav, navToTrip, navBack)
    } else {
        // The login flow receives navBack and resetSession, so it can leave the screen or clear
        // session state without knowing the graph.
        LoginFlow(context, forgotPassword, registration, navBack, resetSession)
    }
}

@Composable
fun GTNavHost(
    context: Context,
    startActivity: (Intent) -> Unit,
    sessionVm: SessionViewModel,
    feedVm: FeedViewModel,
    searchVm: SearchViewModel
) {
    // Remembered, so the same controller and back stack survive recomposition.
    val navController = rememberNavController()
    // Three tabs, each pairing a label with its route object and icon; this list is the only input
    // the bottom bar gets besides the controller.
    val topLevelRoutes = listOf(
        TopLevelRoute(
            "Feed",
            AppNav,
            Icons.Filled.Home
        ),
        TopLevelRoute(
            "Search",
            SearchNav,
            Icons.Filled.Search
        ),
        TopLevelRoute(
            "Profile",
            SelfProfileNav,
            Icons.Filled.Person
        )
    )
    // One bar lambda is shared by the feed, search and own-profile destinations, so every tab bar
    // drives the same controller.
    val bottomNav = @Composable {
        // bottomNavRowContent returns a composable that is invoked immediately inside the bar's
        // content.
        NavigationBar { bottomNavRowContent(navController, topLevelRoutes)() }
    }
    // Builds a plain-text ACTION_SEND intent and wraps it in a chooser whose title is the second
    // argument, so the user picks the receiving app; only the trip destinations receive it.
    val shareTrip = { shareText: String, chooseOptionText: String ->
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(sendIntent, chooseOptionText)
        startActivity(shareIntent)
    }

    // AppNav is the start destination, and it is also where back() lands when nothing can be
    // popped.
    NavHost(
        navController = navController,
        startDestination = AppNav
    ) {
        // Every destination passes null for each transition, which defers to the NavHost's own
        // defaults. Each content factory returns a function that is then called with the animated
        // scope and back-stack entry.
        composable<AppNav>(
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { HomeRouteContent(context, feedVm, bottomNav, navController)(this, it) }
        composable<ProfileIDNav>(
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null
        ) { ProfileIdRouteContent(context, navController)(this, it) }
        // The deep-link pattern is generated from the route class's properties, appended to this
        // base path.
        composable<ProfileUsernameNav>(
            deepLinks = listOf(navDeepLink<ProfileUsernameNav>(basePath = "https://tripshare.example/user")),
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { ProfileUsernameRouteContent(context, navController)(this, it) }
        // Without this typeMap entry the graph cannot read or write a UserObj argument, because it
        // is not a built-in navigation type.
        composable<ProfileNav>(
            typeMap = mapOf(typeOf<UserObj>() to UserObjParameterType),
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { backStackEntry -> ProfileUserRouteContent(context, navController)(this, backStackEntry) }
        composable<SelfProfileNav>(
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { selfProfileDestination(context, bottomNav, navController, searchVm)(this, it) }
        // Trip links open by id, so an external link does not need to carry a whole serialized
        // trip.
        composable<TripIDNav>(
            deepLinks = listOf(navDeepLink<TripIDNav>(basePath = "https://tripshare.example/trip/view")),
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { backStackEntry -> tripIdDestination(context, navController, shareTrip)(this, backStackEntry) }
        // Uses the JSON/Parcelable NavType above, so a full trip object can be passed directly
        // between screens.
        composable<TripNav>(
            typeMap = mapOf(typeOf<TripObj>() to TripObjParameterType),
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { backStackEntry -> tripDestination(context, navController, shareTrip)(this, backStackEntry) }
        composable<AddTripNav>(
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { addTripDestination(context, navController)(this, it) }
        composable<RegistrationNav>(
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { registrationDestination(context, navController, searchVm)(this, it) }
        // Reached from outside the app through the email-confirmation link.
        composable<EmailConfirmationNav>(
            deepLinks = listOf(
                navDeepLink<EmailConfirmationNav>(basePath = "https://tripshare.example/confirm/email")
            ),
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { EmailConfirmationRouteContent(context, navController)(this, it) }
        // Login can be entered by link as well as from inside the app.
        composable<LoginNav>(
            deepLinks = listOf(
                navDeepLink<LoginNav>(basePath = "https://tripshare.example/login")
            ),
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { LoginRouteContent(context, navController, searchVm)(this, it) }
        // Opens the password-reset screen from the reset link.
        composable<ForgotPasswordNav>(
            deepLinks = listOf(
                navDeepLink<ForgotPasswordNav>(basePath = "https://tripshare.example/password/reset")
            ),
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { ForgotPasswordRouteContent(context, navController)(this, it) }
        composable<AgentNav>(
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { AgentRouteContent(context, navController)(this, it) }
        composable<SearchNav>(
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            sizeTransform = null,
        ) { SearchRouteContent(context, searchVm, bottomNav, navController)(this, it) }
    }
}

/**
 * Used as the back action so that a screen opened as the only entry, for example from a deep link,
 * still has somewhere to go.
 */
fun NavController.back() {
    if (!popBackStack()) {
        // popUpTo on the graph id with inclusive set clears every entry, so the feed becomes the
        // sole screen on the stack.
        navigate(AppNav) { popUpTo(graph.id) { inclusive = true } }
    }
}
