/*
 * Factory that builds only IntroViewModel, through its no-argument constructor, and rejects every
 * other class.
 */
package onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class IntroViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(IntroViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return IntroViewModel() as T
        }
        // Reached for any class that IntroViewModel cannot be assigned to.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
