/*
 * Shows onboarding full screen: hides the action bar, places the intro fragment in the content
 * view, and ignores back presses.
 */
package com.teltanor.nonetorun.ui.activities.onboarding;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.teltanor.nonetorun.ui.activities.NoneToRunActivity;

import onboarding.IntroFragment;

public final class OnboardingActivity extends NoneToRunActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        try {
            replaceFragment(android.R.id.content, new IntroFragment(), "IntroFragment");
        } catch (Throwable t) {
            finish();
        }
    }

    /**
     * An empty body that never calls super, so back never leaves onboarding.
     */
    @Override
    public void onBackPressed() {
    }
}
