package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.teltanor.nonetorun.R
import app.support.StringResource
import app.support.SupportUtils
import theme.AppTheme
import theme.spacing

class IntroFragment : Fragment() {
    /**
     * Scoped to this fragment; the factory is consulted only when no IntroViewModel is stored yet,
     * so the instance survives configuration changes.
     */
    private val viewModel: IntroViewModel by viewModels {
        IntroViewModelFactory()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val fragmentView = inflater.inflate(R.layout.fragment_intro, container, false)

        // setContent renders Compose UI inside the XML layout; the view model is first read during
        // composition.
        fragmentView.findViewById<ComposeView>(R.id.compose_view).setContent {
            AppTheme {
                    val context = LocalContext.current
                    // A non-null initial value lets the first frame render with empty strings
                    // before the LiveData emits, and keeps the resolved values non-null.
                    val title =  viewModel.title.observeAsState(initial = StringResource("")).value
                    val description = viewModel.description.observeAsState(initial = StringResource("")).value
                    val message =  viewModel.message.observeAsState(initial = StringResource("")).value

                    // verticalScroll keeps the image and text reachable when they are taller than
                    // the screen.
                    Column(
                            modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                                painter = painterResource(R.drawable.intro_hero),
                                contentDescription = "Intro"
                        )
                        Spacer(
                                modifier = Modifier.height(MaterialTheme.spacing.large)
                        )
                        Column(
                                modifier = Modifier.padding(
                                        horizontal = MaterialTheme.spacing.large,
                                        vertical = 0.dp
                                )
                        ) {
                            // Resolved on each recomposition using the current context.
                            Text(
                                    title.resolve(context),
                                    color = MaterialTheme.colors.onBackground,
                                    style = MaterialTheme.typography.h5
                            )
                            Spacer(
                                    modifier = Modifier.height(MaterialTheme.spacing.small)
                            )
                            Text(
                                    description.resolve(context),
                                    color = MaterialTheme.colors.onBackground,
                                    style = MaterialTheme.typography.body1
                            )
                        }
                    }

                    // Forward button pinned to the bottom end; opens the paywall
                    Column(
                            modifier = Modifier
                                    .fillMaxSize()
                                    .padding(
                                            horizontal = MaterialTheme.spacing.large,
                                            vertical = 0.dp
                                    ),
                            verticalArrangement = Arrangement.Bottom,
                            horizontalAlignment = Alignment.End
                    ) {
                        IconButton(onClick = { showPaywall() }) {
                            // Screen readers announce the message as the button label; it stays
                            // empty until message emits.
                            Icon(
                                    imageVector = Icons.Default.ArrowForward,
                                    contentDescription = message.resolve(context),
                                    tint = MaterialTheme.colors.primary
                            )
                        }
                    }

            }
        }

        return fragmentView
    }

    /**
     * Each tap builds a fresh PaywallFragment and passes it to show again; nothing here blocks
     * repeat taps.
     */
    private fun showPaywall() {
        val paywall = PaywallFragment(true)

        // requireActivity throws if the fragment is no longer attached when the click arrives.
        SupportUtils.showFragment(
            paywall,
            parentFragmentManager,
            requireActivity(),
            "PaywallFragment"
        )
    }

    companion object

}
