/*
 * Composes the Today tab as a vertically scrollable column. Once a user id is known, the column
 * stacks cards drawn by TodayFragment, separated by u0_2.a calls sized from Dimensions.spacing. On
 * each run it reads the premium value and the user id from the BillingManager and AccountManager
 * flows, the current challenge and the view model's last run, and these pick which cards appear.
 * The order is fixed: challenge card if shown, Up Next, the paywall only for non-premium users,
 * Just Run, the last run if there is one, then Training Plan. TodayFragment supplies the card
 * drawing and the view model; this class only decides order and presence.
 */
package com.teltanor.nonetorun.ui.tabs.today

import account.AccountManager

import android.content.Context

import androidx.compose.ui.platform.n3_2
import androidx.compose.ui.platform.r0_2

import billing.BillingManager

import c0.x0_2

import challenge.ChallengeManager

import config.FeatureFlags

import h0.e_2
import h0.h_2
import h0.j2_2
import h0.k_2
import h0.m_2
import h0.p1_2

import java.util.ArrayList

import k2.d_2

import kotlin.jvm.internal.Lambda

import l1.v_2

import challenges.Challenge

import app.data.LogbookWorkout as Run

import s.o0_2

import t0.b_2
import t0.g_2

import theme.Dimensions

import v.c_2
import v.f0_2
import v.o_2
import v.u0_2

/**
 * Two-argument function object; the arity given to Lambda matches the (k_2, Int) parameters of
 * invoke.
 */
class TodayFragmentContent(
    private val fragment: TodayFragment
) : Lambda<Unit>(2),
    (k_2, Int) -> Unit {
    /**
     * Forwards both arguments unchanged, so content can also be called directly.
     */
    override fun invoke(composer: k_2, changed: Int) {
        content(
            composer,
            changed
        )
    }

    /**
     * Emits the whole tab in one pass; changed carries the caller's bits and is only used in the
     * test below.
     */
    fun content(
        composer: k_2,
        changed: Int
    ) {
        // The body runs unless the masked bits equal 2 and composer.D() is true; otherwise only
        // composer.g() is called. For example changed = 2 gives 2 and 0xB = 2, so the result
        // depends on D(); changed = 3 gives 3, so the body runs.
        if ((changed and 0xB) != 0x2 || !composer.D()) {
            // m_2.X here and m_2.W at the end are both guarded by m_2.M().
            if (m_2.M()) {
                m_2.X(
                    -1777383058,
                    changed,
                    -1,
                    "com.teltanor.nonetorun.ui.tabs.today.TodayFragment.onCreateView.<anonymous>.<anonymous> (TodayFragment.kt:106)"
                )
            }
            // The bare base is kept separately; every u0_2.a item below starts from it, not from
            // the scrollable modifier2.
            val modifier = g_2.r_3
            // Vertically scrollable column
            val modifier2 = o0_2.d(
                modifier,
                o0_2.a(
                    0,
                    composer,
                    0,
                    1
                ),
                false,
                null,
                false,
                14,
                null
            )
            val top = c_2.a.b()
            val start = b_2.a.g()

            composer.h(-483455358)
            val measurePolicy = v.m_2.a(
                top,
                start,
                composer,
                0x00000006
            )
            composer.h(-1323940314)
            // Each value from composer.d is cast to the type it is used as; a different type
            // throws ClassCastException here.
            val density = composer.d(r0_2.d()) as d_2
            val layoutDirection = composer.d(r0_2.h()) as k2.q_2
            val viewConfiguration = composer.d(r0_2.j()) as n3_2
            val nodeCompanion = n1.g_2.m
            val constructor = nodeCompanion.a()
            val materialized = v_2.a(modifier2)
            if (composer.M() !is e_2) {
                h_2.c()
            }
            composer.C()
            if (composer.t()) {
                composer.i(constructor)
            } else {
                composer.w()
            }
            composer.K()

            val updater = j2_2.a(composer)
            j2_2.b(updater, measurePolicy, nodeCompanion.d())
            j2_2.b(updater, density, nodeCompanion.b())
            j2_2.b(updater, layoutDirection, nodeCompanion.c())
            j2_2.b(updater, viewConfiguration, nodeCompanion.f())
            composer.l()
            materialized.invoke(p1_2.a(p1_2.b(composer)), composer, 0)
            composer.h(2058660585)

            val columnScope = o_2.a
            // Read once and passed to every card call below.
            val context =
                composer.d(
                    androidx.compose.ui.platform.d0_2.g()
                ) as Context
            p0.a_2.b(
                fragment.fragmentViewModel().runsFlow(),
                ArrayList<Any>(),
                composer,
                72
            ).value
            p0.a_2.a(
                AccountManager.getInstance().userPreferences().settingsFlow(),
                composer,
                8
            ).value
            // Cast to Boolean; it decides whether the paywall block runs and is passed to Up Next
            // and Just Run.
            val isPremium = p0.a_2.b(
                BillingManager.getInstance().isPremiumFlow(),
                false,
                composer,
                56
            ).value as Boolean
            // A null id skips every card and every u0_2.a item, leaving only the empty scrollable
            // column; the non-null id goes to the last run and Training Plan cards.
            val userId = p0.a_2.a(
                AccountManager.getInstance().userPreferences().userIdFlow(),
                composer,
                8
            ).value as String?
            if (userId != null) {
                val zero = 0f
                val noPadding = k2.g_2.e(zero)
                val theme = x0_2.a
                val themeChanged = x0_2.b
                // First item of the user block: of the four values after modifier only the second
                // is non-zero, set to screenPadding.
                u0_2.a(
                    f0_2.m(
                        modifier,
                        noPadding,
                        Dimensions
                            .spacing(
                                theme,
                                composer, themeChanged
                            ).screenPadding(),
                        k2.g_2.e(zero),
                        k2.g_2.e(zero)
                    ),
                    composer,
                    0x00000000
                )
                // Taken fresh from ChallengeManager each time content runs; its isActive,
                // isAvailable and id feed the card test below.
                val challenge =
                    ChallengeManager.getInstance()
                        .currentChallenge()

                p0.a_2.b(
                    AccountManager.getInstance().userPreferences().joinedChallengesFlow(),
                    ArrayList<Any>(),
                    composer,
                    72
                ).value

                // The composer.h before and composer.I after this if bracket it, so both calls run
                // whatever the test gives; the paywall and last run blocks follow the same
                // pattern.
                composer.h(1051745571)
                // The card shows only when the flag is on, and then when the challenge is active,
                // or when it is available and not joined.
                if (FeatureFlags.challengesEnabled() &&
                    (challenge.isActive() ||
                    (challenge.isAvailable() &&
                            !AccountManager.getInstance().userPreferences()
                                .isChallengeJoined(challenge.id())))
                ) {
                    fragment.invokeChallengeCard(
                        context,
                        challenge,
                        composer,
                        (Challenge.`$stable` shl 3) or 0x208
                    )
                    // This item sits inside the if, so no itemSpacing gap is left when the
                    // challenge card is hidden.
                    u0_2.a(
                        v.r0_2.m(
                            modifier,
                            Dimensions
                                .spacing(
                                    theme,
                                    composer, themeChanged
                                ).itemSpacing()
                        ),
                        composer,
                        0x00000000
                    )
                }
                composer.I()
                // Up Next always runs for a known user, with isPremium passed through.
                fragment.invokeUpNextCard(
                    context,
                    isPremium,
                    composer,
                    520
                )
                composer.h(1051746160)
                // Non-premium users get an extra itemSpacing gap and the paywall card; premium
                // users go straight from Up Next to the gap before Just Run.
                if (!isPremium) {
                    u0_2.a(
                        v.r0_2.m(
                            modifier,
                            Dimensions
                                .spacing(
                                    theme,
                                    composer, themeChanged
                                ).itemSpacing()
                        ),
                        composer,
                        0x00000000
                    )
                    fragment.invokePaywallCard(
                        context,
                        composer,
                        72
                    )
                }
                composer.I()
                u0_2.a(
                    v.r0_2.m(
                        modifier,
                        Dimensions
                            .spacing(
                                theme,
                                composer, themeChanged
                            ).itemSpacing()
                    ),
                    composer,
                    0x00000000
                )
                fragment.invokeJustRunCard(
                    context,
                    isPremium,
                    composer,
                    520
                )
                u0_2.a(
                    v.r0_2.m(
                        modifier,
                        Dimensions
                            .spacing(
                                theme,
                                composer, themeChanged
                            ).itemSpacing()
                    ),
                    composer,
                    0x00000000
                )
                // When this is null the card is skipped, but the itemSpacing items on both sides
                // remain, so Just Run and Training Plan are then two item spacings apart.
                val lastRun = fragment.fragmentViewModel().lastRun()
                composer.h(1051746666)
                if (lastRun != null) {
                    fragment.invokeLastRunCard(
                        context,
                        lastRun,
                        userId,
                        composer,
                        (Run.`$stable` shl 3) or 0x1008
                    )
                }
                composer.I()
                u0_2.a(
                    v.r0_2.m(
                        modifier,
                        Dimensions
                            .spacing(
                                theme,
                                composer, themeChanged
                            ).itemSpacing()
                    ),
                    composer,
                    0x00000000
                )
                fragment.invokeTrainingPlanCard(
                    context,
                    userId,
                    composer,
                    520
                )
                // Last item mirrors the first, but screenPadding is the fourth value here instead
                // of the second.
                u0_2.a(
                    f0_2.m(
                        modifier,
                        k2.g_2.e(zero),
                        k2.g_2.e(zero),
                        k2.g_2.e(zero),
                        Dimensions.spacing(
                            theme,
                            composer, themeChanged
                        ).screenPadding()
                    ),
                    composer,
                    0x00000000
                )
            }
            composer.I()
            composer.J()
            composer.I()
            composer.I()
            if (m_2.M()) {
                m_2.W()
            }
        } else {
            // Nothing in the body runs on this path, so no flow, challenge or card is read or
            // drawn.
            composer.g()
        }
    }
}
