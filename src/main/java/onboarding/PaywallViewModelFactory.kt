package onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PaywallViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PaywallViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PaywallViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
