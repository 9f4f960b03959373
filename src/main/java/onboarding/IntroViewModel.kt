package onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.support.StringResource
import com.teltanor.nonetorun.R

/**
 * The intro screen's texts: title, description, and the forward button's spoken label.
 */
class IntroViewModel : ViewModel() {
    val title: LiveData<StringResource> = MutableLiveData(StringResource(R.string.intro_title))
    val description: LiveData<StringResource> = MutableLiveData(StringResource(R.string.intro_description))
    val message: LiveData<StringResource> = MutableLiveData(StringResource(R.string.intro_message))
}
