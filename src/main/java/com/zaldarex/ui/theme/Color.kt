/*
 * Defines the app's colour palette as top-level Compose Color constants, plus a few composable
 * accessors that pick the light or dark value of one role. The constants form six sets of 35 roles
 * each: light and dark, each at a base, a medium-contrast and a high-contrast level. Every
 * constant is named as the role plus a suffix, so the same role in another set is found by
 * swapping the suffix. Each accessor checks isSystemInDarkTheme() during composition and returns
 * the base Dark or base Light constant. Because that check reads composition state, the accessors
 * can only be called from composable code, and they are evaluated again whenever the caller
 * recomposes.
 */
package com.zaldarex.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Base light set. Color(Long) reads the literal as 0xAARRGGBB, so the leading FF in every value
 * here means fully opaque.
 */
val primaryLight = Color(0xFF3D6838)
/**
 * Each on-prefixed value is the content colour meant to sit on its paired role. Here
 * onPrimaryLight 0xFFFFFFFF is paired with primaryLight.
 */
val onPrimaryLight = Color(0xFFFFFFFF)
/**
 * The primary container pair is mirrored in the dark set: primaryContainerDark equals
 * onPrimaryContainerLight (0xFF265022), and onPrimaryContainerDark equals this value (0xFFBEF0B2).
 * Change both sets together to keep that mirroring.
 */
val primaryContainerLight = Color(0xFFBEF0B2)
val onPrimaryContainerLight = Color(0xFF265022)
val secondaryLight = Color(0xFF53634E)
val onSecondaryLight = Color(0xFFFFFFFF)
val secondaryContainerLight = Color(0xFFD6E8CE)
val onSecondaryContainerLight = Color(0xFF3C4B38)
val tertiaryLight = Color(0xFF386569)
val onTertiaryLight = Color(0xFFFFFFFF)
val tertiaryContainerLight = Color(0xFFBCEBEF)
val onTertiaryContainerLight = Color(0xFF1E4D51)
/**
 * The error role is exposed through danger(), dangerContainer() and onDangerContainer() below, so
 * the accessor names do not match these constant names.
 */
val errorLight = Color(0xFFBA1A1A)
val onErrorLight = Color(0xFFFFFFFF)
val errorContainerLight = Color(0xFFFFDAD6)
val onErrorContainerLight = Color(0xFF93000A)
/**
 * backgroundLight, surfaceLight and surfaceBrightLight share 0xFFF7FBF1. Changing one of them
 * alone makes these roles differ where they now match.
 */
val backgroundLight = Color(0xFFF7FBF1)
val onBackgroundLight = Color(0xFF191D17)
val surfaceLight = Color(0xFFF7FBF1)
val onSurfaceLight = Color(0xFF191D17)
val surfaceVariantLight = Color(0xFFDEE4D8)
val onSurfaceVariantLight = Color(0xFF42493F)
val outlineLight = Color(0xFF73796E)
val outlineVariantLight = Color(0xFFC2C8BC)
/**
 * The scrim is 0xFF000000 in all six sets.
 */
val scrimLight = Color(0xFF000000)
val inverseSurfaceLight = Color(0xFF2D322B)
val inverseOnSurfaceLight = Color(0xFFEFF2E8)
/**
 * inversePrimaryLight equals primaryDark (0xFFA3D398), and inversePrimaryDark equals primaryLight
 * (0xFF3D6838). The inverse primary of one mode is the other mode's primary.
 */
val inversePrimaryLight = Color(0xFFA3D398)
val surfaceDimLight = Color(0xFFD8DBD2)
val surfaceBrightLight = Color(0xFFF7FBF1)
/**
 * In the light sets the container steps fall in every channel from Lowest to Highest, for example
 * FFFFFF, F2F5EB, ECEFE6, E6E9E0, E0E4DA in this base set.
 */
val surfaceContainerLowestLight = Color(0xFFFFFFFF)
val surfaceContainerLowLight = Color(0xFFF2F5EB)
val surfaceContainerLight = Color(0xFFECEFE6)
val surfaceContainerHighLight = Color(0xFFE6E9E0)
val surfaceContainerHighestLight = Color(0xFFE0E4DA)
/**
 * Light medium-contrast set. It keeps the base light background and surface values (0xFFF7FBF1)
 * but changes the primary, container, outline and several on-surface values.
 */
val primaryLightMediumContrast = Color(0xFF143E13)
val onPrimaryLightMediumContrast = Color(0xFFFFFFFF)
val primaryContainerLightMediumContrast = Color(0xFF4C7745)
val onPrimaryContainerLightMediumContrast = Color(0xFFFFFFFF)
val secondaryLightMediumContrast = Color(0xFF2B3A28)
val onSecondaryLightMediumContrast = Color(0xFFFFFFFF)
val secondaryContainerLightMediumContrast = Color(0xFF62715C)
val onSecondaryContainerLightMediumContrast = Color(0xFFFFFFFF)
val tertiaryLightMediumContrast = Color(0xFF073C40)
val onTertiaryLightMediumContrast = Color(0xFFFFFFFF)
val tertiaryContainerLightMediumContrast = Color(0xFF477478)
val onTertiaryContainerLightMediumContrast = Color(0xFFFFFFFF)
val errorLightMediumContrast = Color(0xFF740006)
val onErrorLightMediumContrast = Color(0xFFFFFFFF)
val errorContainerLightMediumContrast = Color(0xFFCF2C27)
val onErrorContainerLightMediumContrast = Color(0xFFFFFFFF)
val backgroundLightMediumContrast = Color(0xFFF7FBF1)
val onBackgroundLightMediumContrast = Color(0xFF191D17)
val surfaceLightMediumContrast = Color(0xFFF7FBF1)
/**
 * onSurface drops from 0x191D17 in the base light set to 0x0E120D here, then to 0x000000 in the
 * high-contrast set.
 */
val onSurfaceLightMediumContrast = Color(0xFF0E120D)
val surfaceVariantLightMediumContrast = Color(0xFFDEE4D8)
val onSurfaceVariantLightMediumContrast = Color(0xFF32382F)
val outlineLightMediumContrast = Color(0xFF4E544B)
val outlineVariantLightMediumContrast = Color(0xFF696F65)
val scrimLightMediumContrast = Color(0xFF000000)
val inverseSurfaceLightMediumContrast = Color(0xFF2D322B)
val inverseOnSurfaceLightMediumContrast = Color(0xFFEFF2E8)
val inversePrimaryLightMediumContrast = Color(0xFFA3D398)
val surfaceDimLightMediumContrast = Color(0xFFC4C8BF)
val surfaceBrightLightMediumContrast = Color(0xFFF7FBF1)
val surfaceContainerLowestLightMediumContrast = Color(0xFFFFFFFF)
val surfaceContainerLowLightMediumContrast = Color(0xFFF2F5EB)
val surfaceContainerLightMediumContrast = Color(0xFFE6E9E0)
val surfaceContainerHighLightMediumContrast = Color(0xFFDBDED5)
val surfaceContainerHighestLightMediumContrast = Color(0xFFCFD3CA)
/**
 * Light high-contrast set. Its on-container values are all 0xFFFFFFFF, the same as in the
 * medium-contrast set.
 */
val primaryLightHighContrast = Color(0xFF083409)
val onPrimaryLightHighContrast = Color(0xFFFFFFFF)
val primaryContainerLightHighContrast = Color(0xFF285224)
val onPrimaryContainerLightHighContrast = Color(0xFFFFFFFF)
val secondaryLightHighContrast = Color(0xFF22301E)
val onSecondaryLightHighContrast = Color(0xFFFFFFFF)
val secondaryContainerLightHighContrast = Color(0xFF3E4D3A)
val onSecondaryContainerLightHighContrast = Color(0xFFFFFFFF)
val tertiaryLightHighContrast = Color(0xFF003235)
val onTertiaryLightHighContrast = Color(0xFFFFFFFF)
val tertiaryContainerLightHighContrast = Color(0xFF215054)
val onTertiaryContainerLightHighContrast = Color(0xFFFFFFFF)
val errorLightHighContrast = Color(0xFF600004)
val onErrorLightHighContrast = Color(0xFFFFFFFF)
val errorContainerLightHighContrast = Color(0xFF98000A)
val onErrorContainerLightHighContrast = Color(0xFFFFFFFF)
val backgroundLightHighContrast = Color(0xFFF7FBF1)
val onBackgroundLightHighContrast = Color(0xFF191D17)
val surfaceLightHighContrast = Color(0xFFF7FBF1)
/**
 * onSurface and onSurfaceVariant are both 0xFF000000 in this set.
 */
val onSurfaceLightHighContrast = Color(0xFF000000)
val surfaceVariantLightHighContrast = Color(0xFFDEE4D8)
val onSurfaceVariantLightHighContrast = Color(0xFF000000)
val outlineLightHighContrast = Color(0xFF282E25)
val outlineVariantLightHighContrast = Color(0xFF454B42)
val scrimLightHighContrast = Color(0xFF000000)
val inverseSurfaceLightHighContrast = Color(0xFF2D322B)
val inverseOnSurfaceLightHighContrast = Color(0xFFFFFFFF)
val inversePrimaryLightHighContrast = Color(0xFFA3D398)
val surfaceDimLightHighContrast = Color(0xFFB6BAB1)
val surfaceBrightLightHighContrast = Color(0xFFF7FBF1)
val surfaceContainerLowestLightHighContrast = Color(0xFFFFFFFF)
val surfaceContainerLowLightHighContrast = Color(0xFFEFF2E8)
val surfaceContainerLightHighContrast = Color(0xFFE0E4DA)
val surfaceContainerHighLightHighContrast = Color(0xFFD2D6CC)
val surfaceContainerHighestLightHighContrast = Color(0xFFC4C8BF)
/**
 * Base dark set. This set and base light are the only two sets read by the accessors at the end of
 * the file.
 */
val primaryDark = Color(0xFFA3D398)
val onPrimaryDark = Color(0xFF0E380D)
val primaryContainerDark = Color(0xFF265022)
val onPrimaryContainerDark = Color(0xFFBEF0B2)
val secondaryDark = Color(0xFFBACCB2)
val onSecondaryDark = Color(0xFF263422)
val secondaryContainerDark = Color(0xFF3C4B38)
val onSecondaryContainerDark = Color(0xFFD6E8CE)
val tertiaryDark = Color(0xFFA0CFD3)
val onTertiaryDark = Color(0xFF00363A)
val tertiaryContainerDark = Color(0xFF1E4D51)
val onTertiaryContainerDark = Color(0xFFBCEBEF)
val errorDark = Color(0xFFFFB4AB)
val onErrorDark = Color(0xFF690005)
val errorContainerDark = Color(0xFF93000A)
val onErrorContainerDark = Color(0xFFFFDAD6)
/**
 * backgroundDark, surfaceDark and surfaceDimDark share 0xFF11140F, and the same value is reused in
 * both dark contrast sets.
 */
val backgroundDark = Color(0xFF11140F)
val onBackgroundDark = Color(0xFFE0E4DA)
val surfaceDark = Color(0xFF11140F)
val onSurfaceDark = Color(0xFFE0E4DA)
val surfaceVariantDark = Color(0xFF42493F)
val onSurfaceVariantDark = Color(0xFFC2C8BC)
val outlineDark = Color(0xFF8C9388)
val outlineVariantDark = Color(0xFF42493F)
val scrimDark = Color(0xFF000000)
val inverseSurfaceDark = Color(0xFFE0E4DA)
val inverseOnSurfaceDark = Color(0xFF2D322B)
val inversePrimaryDark = Color(0xFF3D6838)
val surfaceDimDark = Color(0xFF11140F)
val surfaceBrightDark = Color(0xFF363A34)
/**
 * In the dark sets the container steps rise in every channel from Lowest to Highest, for example
 * 0B0F0A, 191D17, 1D211B, 272B25, 323630 here. This is the reverse of the light ladder.
 */
val surfaceContainerLowestDark = Color(0xFF0B0F0A)
val surfaceContainerLowDark = Color(0xFF191D17)
val surfaceContainerDark = Color(0xFF1D211B)
val surfaceContainerHighDark = Color(0xFF272B25)
val surfaceContainerHighestDark = Color(0xFF323630)
/**
 * Dark medium-contrast set. Every on-container value is 0xFF000000 here, where the base dark set
 * uses tinted values.
 */
val primaryDarkMediumContrast = Color(0xFFB8E9AC)
val onPrimaryDarkMediumContrast = Color(0xFF012D04)
val primaryContainerDarkMediumContrast = Color(0xFF6F9C66)
val onPrimaryContainerDarkMediumContrast = Color(0xFF000000)
val secondaryDarkMediumContrast = Color(0xFFD0E2C8)
val onSecondaryDarkMediumContrast = Color(0xFF1B2918)
val secondaryContainerDarkMediumContrast = Color(0xFF85957E)
val onSecondaryContainerDarkMediumContrast = Color(0xFF000000)
val tertiaryDarkMediumContrast = Color(0xFFB6E5E9)
val onTertiaryDarkMediumContrast = Color(0xFF002B2E)
val tertiaryContainerDarkMediumContrast = Color(0xFF6B989D)
val onTertiaryContainerDarkMediumContrast = Color(0xFF000000)
val errorDarkMediumContrast = Color(0xFFFFD2CC)
val onErrorDarkMediumContrast = Color(0xFF540003)
val errorContainerDarkMediumContrast = Color(0xFFFF5449)
val onErrorContainerDarkMediumContrast = Color(0xFF000000)
val backgroundDarkMediumContrast = Color(0xFF11140F)
val onBackgroundDarkMediumContrast = Color(0xFFE0E4DA)
val surfaceDarkMediumContrast = Color(0xFF11140F)
val onSurfaceDarkMediumContrast = Color(0xFFFFFFFF)
val surfaceVariantDarkMediumContrast = Color(0xFF42493F)
val onSurfaceVariantDarkMediumContrast = Color(0xFFD8DED2)
val outlineDarkMediumContrast = Color(0xFFAEB4A8)
val outlineVariantDarkMediumContrast = Color(0xFF8C9287)
val scrimDarkMediumContrast = Color(0xFF000000)
val inverseSurfaceDarkMediumContrast = Color(0xFFE0E4DA)
val inverseOnSurfaceDarkMediumContrast = Color(0xFF272B25)
val inversePrimaryDarkMediumContrast = Color(0xFF275123)
val surfaceDimDarkMediumContrast = Color(0xFF11140F)
val surfaceBrightDarkMediumContrast = Color(0xFF42463F)
val surfaceContainerLowestDarkMediumContrast = Color(0xFF050805)
val surfaceContainerLowDarkMediumContrast = Color(0xFF1B1F19)
val surfaceContainerDarkMediumContrast = Color(0xFF252923)
val surfaceContainerHighDarkMediumContrast = Color(0xFF30342D)
val surfaceContainerHighestDarkMediumContrast = Color(0xFF3B3F38)
/**
 * Dark high-contrast set. Its main on-roles (primary, secondary, tertiary, error) are 0xFF000000,
 * while onSurface and onSurfaceVariant are 0xFFFFFFFF.
 */
val primaryDarkHighContrast = Color(0xFFCBFDBF)
val onPrimaryDarkHighContrast = Color(0xFF000000)
val primaryContainerDarkHighContrast = Color(0xFF9FCF94)
val onPrimaryContainerDarkHighContrast = Color(0xFF000F01)
val secondaryDarkHighContrast = Color(0xFFE4F5DB)
val onSecondaryDarkHighContrast = Color(0xFF000000)
val secondaryContainerDarkHighContrast = Color(0xFFB6C8AF)
val onSecondaryContainerDarkHighContrast = Color(0xFF030E03)
val tertiaryDarkHighContrast = Color(0xFFC9F9FD)
val onTertiaryDarkHighContrast = Color(0xFF000000)
val tertiaryContainerDarkHighContrast = Color(0xFF9CCBCF)
val onTertiaryContainerDarkHighContrast = Color(0xFF000E0F)
val errorDarkHighContrast = Color(0xFFFFECE9)
val onErrorDarkHighContrast = Color(0xFF000000)
val errorContainerDarkHighContrast = Color(0xFFFFAEA4)
val onErrorContainerDarkHighContrast = Color(0xFF220001)
val backgroundDarkHighContrast = Color(0xFF11140F)
val onBackgroundDarkHighContrast = Color(0xFFE0E4DA)
val surfaceDarkHighContrast = Color(0xFF11140F)
val onSurfaceDarkHighContrast = Color(0xFFFFFFFF)
val surfaceVariantDarkHighContrast = Color(0xFF42493F)
val onSurfaceVariantDarkHighContrast = Color(0xFFFFFFFF)
val outlineDarkHighContrast = Color(0xFFECF2E5)
val outlineVariantDarkHighContrast = Color(0xFFBEC5B9)
val scrimDarkHighContrast = Color(0xFF000000)
val inverseSurfaceDarkHighContrast = Color(0xFFE0E4DA)
val inverseOnSurfaceDarkHighContrast = Color(0xFF000000)
val inversePrimaryDarkHighContrast = Color(0xFF275123)
val surfaceDimDarkHighContrast = Color(0xFF11140F)
val surfaceBrightDarkHighContrast = Color(0xFF4D514A)
/**
 * surfaceContainerLowest reaches 0xFF000000 here, the bottom of the dark ladder at the highest
 * contrast.
 */
val surfaceContainerLowestDarkHighContrast = Color(0xFF000000)
val surfaceContainerLowDarkHighContrast = Color(0xFF1D211B)
val surfaceContainerDarkHighContrast = Color(0xFF2D322B)
val surfaceContainerHighDarkHighContrast = Color(0xFF383D36)
val surfaceContainerHighestDarkHighContrast = Color(0xFF444841)

/**
 * Each accessor is an expression-bodied composable. isSystemInDarkTheme() chooses the Dark
 * constant when true and the Light constant otherwise, so primary() returns 0xFFA3D398 in dark
 * mode and 0xFF3D6838 in light mode.
 */
@Composable
fun primary() = if (isSystemInDarkTheme()) primaryDark else primaryLight

/**
 * In dark mode this returns secondaryDark (0xFFBACCB2), otherwise secondaryLight (0xFF53634E).
 */
@Composable
fun secondary() = if (isSystemInDarkTheme()) secondaryDark else secondaryLight

/**
 * Maps to the error role: errorDark 0xFFFFB4AB in dark mode, errorLight 0xFFBA1A1A otherwise.
 */
@Composable
fun danger() = if (isSystemInDarkTheme()) errorDark else errorLight

/**
 * Pair with primary() so the content colour comes from the same mode as the background it sits on.
 */
@Composable
fun onPrimary() = if (isSystemInDarkTheme()) onPrimaryDark else onPrimaryLight
/**
 * Pair with secondary(). Both read the same isSystemInDarkTheme() value within one composition.
 */
@Composable
fun onSecondary() = if (isSystemInDarkTheme()) onSecondaryDark else onSecondaryLight

/**
 * Container form of danger(), backed by the errorContainer constants: 0xFF93000A in dark mode,
 * 0xFFFFDAD6 in light mode.
 */
@Composable
fun dangerContainer() = if (isSystemInDarkTheme()) errorContainerDark else errorContainerLight

/**
 * Content colour for dangerContainer(). Its two values are the container's values swapped:
 * 0xFFFFDAD6 in dark mode and 0xFF93000A in light mode.
 */
@Composable
fun onDangerContainer() = if (isSystemInDarkTheme()) onErrorContainerDark else onErrorContainerLight

/**
 * Returns 0xFFC2C8BC in dark mode and 0xFF42493F in light mode. These are the same two values used
 * for outlineVariantLight and surfaceVariantDark.
 */
@Composable
fun onSurfaceVariant() = if (isSystemInDarkTheme()) onSurfaceVariantDark else onSurfaceVariantLight
