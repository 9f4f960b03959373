package ui.helpsupport

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ListItem
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.Fragment
import app.support.StringResource
import app.support.SupportUtils
import app.ui.components.NoneToRunListItem
import theme.AppTheme as NoneToRunTheme
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.activities.NoneToRunActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HelpSupportFragment() : Fragment() {

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_help_support, container, false).apply {
            findViewById<ComposeView>(R.id.compose_view).setContent {
                NoneToRunTheme {
                    val context = LocalContext.current
                    // The sheet starts hidden, and only the email item opens it.
                    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
                    val coroutineScope = rememberCoroutineScope()
                    // getColor gives an ARGB int, which Color wraps directly as the scrim.
                    ModalBottomSheetLayout(
                        scrimColor = Color(context.getColor(R.color.background_50_alpha)),
                        sheetState = sheetState,
                        sheetContent = {
                            BottomSheetModal(
                                context = context,
                                scope = coroutineScope,
                                sheetState = sheetState
                            )
                        }) {
                        // Scrolling keeps every item reachable when the screen is shorter than the
                        // list.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                        ) {
                            NoneToRunListItem(
                                context,
                                StringResource(res = R.string.knowledge_base_faq),
                                null,
                                null,
                                onClick = {
                                    SupportUtils.helper.openUrl(context, "https://www.helpcenter.example/knowledge-base-and-faq")
                                }
                            )

                            NoneToRunListItem(
                                context,
                                StringResource(res = R.string.email_us),
                                StringResource(res = R.string.email_us_subtitle),
                                null,
                                onClick = {
                                    coroutineScope.launch {
                                        // show() is a suspend call, so it runs in the
                                        // composition's remembered scope. That scope is cancelled
                                        // if the composition leaves.
                                        sheetState.show()
                                    }
                                }
                            )

                            NoneToRunListItem(
                                context,
                                StringResource(res = R.string.privacy_policy),
                                null,
                                null,
                                onClick = {
                                    SupportUtils.helper.openUrl(context, "https://www.helpcenter.example/privacy-policy")
                                }
                            )

                            NoneToRunListItem(
                                context,
                                StringResource(res = R.string.terms_of_service),
                                null,
                                null,
                                onClick = {
                                    SupportUtils.helper.openUrl(context, "https://www.helpcenter.example/terms-and-conditions-app")
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    @ExperimentalMaterialApi
    @Composable
    private fun BottomSheetModal(context: Context, scope: CoroutineScope, sheetState: ModalBottomSheetState) {
        // Both labels are resolved once here. Each string serves as the visible text and as the
        // icon's content description.
        val reportBugString = StringResource(res = R.string.report_bug).resolve(context)
        val somethingElseString = StringResource(res = R.string.something_else).resolve(context)
        Column {
            Item(
                context = context,
                scope = scope,
                sheetState = sheetState,
                stringResource = reportBugString,
                icon = j0.b_2.a(Icons.Default),
                finishActivity = true
            )

            // The bare false fills the finishActivity parameter.
            Item(
                context = context,
                scope = scope,
                sheetState = sheetState,
                stringResource = somethingElseString,
                icon = j0.d_2.a(Icons.Default),
                false
            )

        }
    }

    @ExperimentalMaterialApi
    @Composable
    private fun Item(context: Context, scope: CoroutineScope, sheetState: ModalBottomSheetState, stringResource: String, icon: ImageVector, finishActivity: Boolean) {
        ListItem(
            modifier = Modifier.clickable {
                // hide() suspends until the sheet is closed, so navigation and the email call only
                // start once it is gone.
                scope.launch {
                    // Close the sheet before handing over to the e-mail flow
                    sheetState.hide()

                    // Read after hide() returns, because the fragment may have been detached while
                    // the sheet was animating. In that case activity is null and the check below
                    // is skipped.
                    val activity = this@HelpSupportFragment.activity

                    // Only NoneToRunActivity can pop its back stack to the root. For any other
                    // host, or none, the email is still sent without navigating.
                    if (activity is NoneToRunActivity) {
                        activity.popFragmentBackStackToRoot(true)
                    }

                    // finishActivity is passed on unchanged: true for the bug report item, false
                    // for the other item.
                    SupportUtils.helper.sendSupportEmail(context, finishActivity)
                }
            },
            icon = {
                Icon(icon, contentDescription = stringResource)
            }
        ) {
            Text(
                text = stringResource
            )
        }
    }

    companion object
}
