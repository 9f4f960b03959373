/*
 * Builds a screen that previews a shareable image of one logbook workout and lets the user pick a
 * share style, text and card colors, and a background photo. The Compose content reads the view
 * model's LiveData, and Preview asks the view model to render the bitmap each time it composes;
 * the share menu item renders it again and hands it to the view model to share. Color choices go
 * out through SimpleColorDialog and come back to onResult by dialog tag. Photos come from the
 * camera, which writes to a temp file whose URI is kept in pendingImageUri, or from the media
 * picker; both paths pass the decoded bitmap to sendImageResult. workout must be set before the
 * view composes or the menu is used.
 */
package share

import analytics.Analytics
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import run.settings.ui.BaseFragment
import com.teltanor.nonetorun.R
import com.teltanor.nonetorun.ui.NoneToRunApplication
import app.config.AppConfig
import app.data.LogbookWorkout
import eltos.simpledialogfragment.SimpleDialog
import eltos.simpledialogfragment.color.SimpleColorDialog
import com.teltanor.nonetorun.core.events.Event as AppEvent
import com.teltanor.nonetorun.core.events.AppEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.support.StringResource
import theme.AppTheme
import theme.spacing
import java.io.File

class ShareWorkoutFragment : BaseFragment(), SimpleDialog.OnDialogResultListener {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException; both Preview
     * and onMenuItemSelected read it.
     */
    lateinit var workout : LogbookWorkout

    /**
     * Scoped to this fragment and built by the factory, so it and its LiveData outlive
     * configuration changes of the view.
     */
    private val viewModel: ShareWorkoutViewModel by viewModels { ShareWorkoutViewModelFactory() }
    /**
     * Set just before the camera is launched and read again in the camera result callback, since
     * TakePicture reports only success and not where it saved.
     */
    private var pendingImageUri: Uri? = null

    /**
     * Activity result launchers must be registered while the fragment is being created, which a
     * property initializer guarantees; a null uri means the picker was closed without a choice.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri == null) {
            return@registerForActivityResult
        }
        try {
            // The stream is opened and decoded at full size on an IO thread, unlike the camera
            // path, which decodes where its callback runs.
            CoroutineScope(Dispatchers.IO).launch {
                context?.contentResolver?.openInputStream(uri)?.use { stream ->
                    // A file that is no image decodes to null and is ignored.
                    val bitmap = BitmapFactory.decodeStream(stream) ?: return@launch
                    // The result is handed to the view model from the main thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        viewModel.sendImageResult(bitmap)
                    }
                }
            }
        } catch (ex: Throwable) {
            // a failed image load is ignored
        }
    }


    /**
     * saved is true only when the camera app reports that it wrote the photo to the URI passed at
     * launch.
     */
    private val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved) {
            pendingImageUri?.let { uri ->
                val context = context ?: return@let
                try {
                    // Decoding happens in the callback itself, with 1179 by 1179 passed to
                    // ImageUtils as the requested size; a null result sends nothing to the view
                    // model.
                    ImageUtils.decodeSampledBitmap(context, uri, 1179, 1179)?.let { bitmap ->
                        CoroutineScope(Dispatchers.Main).launch {
                            viewModel.sendImageResult(bitmap)
                        }
                    }

                } catch (ex: Throwable) {
                    // a failed image load is ignored
                }
            }
        }
    }

    /**
     * Inflates the XML layout and fills its ComposeView, so the whole screen UI lives in Compose.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_share_workout, container, false)
        view.findViewById<ComposeView>(R.id.compose_view).apply {
            setContent {
                AppTheme {
                    Column(modifier = Modifier.fillMaxSize().padding(horizontal = MaterialTheme.spacing.screenPadding), horizontalAlignment  = Alignment.CenterHorizontally) {
                        val context = LocalContext.current
                        // observeAsState needs a starting value, so Stats shows as selected until
                        // the LiveData emits. Reading these four values here subscribes the screen
                        // to them, so a new type, image or color makes it compose again.
                        val shareType = viewModel.shareTypeFlow.observeAsState(ShareOption.Stats).value
                        val selectedImage = viewModel.backgroundImageFlow.observeAsState(null).value
                        val textColor = viewModel.textColorFlow.observeAsState(null).value
                        val backgroundColor = viewModel.cardColorFlow.observeAsState(null).value

                        Spacer(modifier = Modifier.height(MaterialTheme.spacing.topSpacing))
                        Preview(context = context)
                        Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemSpacing))
                        // The choice goes to the view model and returns through shareTypeFlow; the
                        // radio buttons change only when that value comes back.
                        TypeSelection(context = context, options = viewModel.shareOptions, selected = shareType, onTypeSelected = { viewModel.setShareType(it)})

                    }
                }
            }
        }
        return view
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_share_workout, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {

        // Sharing renders the image afresh instead of reusing the preview; it returns false
        // without logging or sharing if there is no activity or the render gives null.
        if (menuItem.itemId == R.id.share_workout) {

            val activity = activity ?: return false
            // Rendered with the application instance, not the fragment's context.
            val bitmap =  viewModel.renderShareImage(NoneToRunApplication.instance, workout) ?: return false

            Analytics.getInstance().logEvent("Share_Workout")
            AppConfig.getInstance().post(AppEvent(AppEventType.WorkoutShared))
            viewModel.shareImage(activity, bitmap)
            return true
        }

        return false
    }

    // ================================================================================================================
    //   Preview
    // ================================================================================================================

    @Composable
    fun Preview(context: Context) {
        // Rendered anew each time Preview composes; when the render gives null, nothing is drawn
        // and no space is reserved.
        val bitmap = viewModel.renderShareImage(context, workout)
        val image = bitmap?.asImageBitmap()
      if (image != null) {
          // The preview gets at most half of the available height, centred across the full width.
          Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.5F), contentAlignment = Alignment.Center) {
              Image(
                  bitmap = image,
                  contentDescription = null
              )
          }
      }
    }

    @Composable
    fun TypeSelection(context: Context, options: List<ShareOption>, selected: ShareOption, onTypeSelected: (ShareOption) -> Unit) {
        Column(modifier = Modifier.fillMaxSize().verticalScroll(state = rememberScrollState())) {
            // Each option is one row, and both the row and its radio button call onTypeSelected,
            // so tapping the label selects it too.
            options.forEach { option ->
                Row(modifier = Modifier.fillMaxWidth().selectable(selected = option == selected, onClick = { onTypeSelected.invoke(option) }).padding(horizontal = MaterialTheme.spacing.itemSpacing), verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(
                        selected = option == selected,
                        onClick = { onTypeSelected.invoke(option) }
                    )
                    Text(text = viewModel.optionText(context, option), color = MaterialTheme.colors.onPrimary, style = MaterialTheme.typography.body1)
                }
            }
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemSpacing))
            // The customization controls sit under the options inside the same scrolling column.
            Customization(context = context, selected = selected)
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemSpacing))
        }
    }

    @Composable
    fun  Customization(context: Context, selected:ShareOption) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment  = Alignment.CenterHorizontally) {
            // White is assumed until a text color has been chosen; it is preselected in the
            // dialog.
            val textColor = viewModel.textColorFlow.observeAsState(context.getColor(R.color.white)).value
            // The tag passed to show must match the one onResult checks, or the chosen color is
            // dropped.
            TextButton(onClick = {
                SimpleColorDialog.build()
                    .title(R.string.customize_text_color)
                    .allowCustom(true)
                    .colorPreset(textColor) // preselect the current choice
                    .neg(R.string.cancel)
                    .show(this@ShareWorkoutFragment, "TextColorDialog")
            }) {
                Text(text = StringResource(R.string.customize_text_color).resolve(context))
            }
            // The card color can only be changed for the Stats option.
            if (selected == ShareOption.Stats) {
                val cardColor = viewModel.cardColorFlow.observeAsState(context.getColor(R.color.dark_blue)).value
                TextButton(onClick = {
                    SimpleColorDialog.build()
                        .title(R.string.customize_background_color)
                        .allowCustom(true)
                        .colorPreset(cardColor) // preselect the current choice
                        .neg(R.string.cancel)
                        .show(this@ShareWorkoutFragment, "CardColorDialog")
                }) {
                    Text(text = StringResource(R.string.customize_background_color).resolve(context))
                }
            }
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemSpacing))
        }

        // Camera and library buttons appear only when the Image option is selected.
        if (selected == ShareOption.Image) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = MaterialTheme.spacing.itemSpacing, vertical = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {

                ActionButton(icon = Icons.Rounded.CameraAlt, label = StringResource(R.string.camera).resolve(context), onClick = {
                    lifecycleScope.launch {
                        val uri = createTempImageUri()
                        pendingImageUri = uri
                        takePictureLauncher.launch(uri)
                    }
                })
                Spacer(modifier = Modifier.width(MaterialTheme.spacing.itemSpacing))
                ActionButton(icon = Icons.Rounded.Image, label = StringResource(R.string.library).resolve(context), onClick = {
                    pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                })

            }
        }
    }

    @Composable
    private fun ActionButton(icon: ImageVector, label: String, onClick: () -> Unit) {
        // Button and icon share one size, and CircleShape makes the button round.
        Button(onClick = { onClick() }, modifier = Modifier.size(MaterialTheme.spacing.actionSize), shape = CircleShape) {
            Icon(imageVector = icon, contentDescription = label, modifier = Modifier.size(MaterialTheme.spacing.actionSize))
        }
    }

    // ================================================================================================================
    //   Callbacks
    // ================================================================================================================

    override fun onResult(dialogTag: String, which: Int, extras: Bundle): Boolean {
        // Dialogs are told apart by the tag used in show. Only the positive button applies a
        // color; cancelling still returns true, so the event is treated as handled with no change.
        if (dialogTag == "TextColorDialog") {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // getInt returns 0 if the key is absent.
                val color: Int = extras.getInt("SimpleColorDialog.color")
                viewModel.updateTextColor(color)
            }
            return true
        }
        else if (dialogTag == "CardColorDialog") {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val color: Int = extras.getInt("SimpleColorDialog.color")
                viewModel.updateCardColor(color)
            }
            return true
        }
        else {
            // don't know what to do with this callback
            return false
        }
    }

    // ================================================================================================================
    //  Utility
    // ================================================================================================================

    fun createTempImageUri(): Uri {
        // createTempFile gives a unique name in the app cache directory with a .png suffix.
        val tmpFile = File.createTempFile("tmp_image_file", ".png", NoneToRunApplication.instance.cacheDir).apply {
            createNewFile()
            deleteOnExit()
        }
        // The authority must match a FileProvider declared in the manifest whose paths include the
        // cache directory, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(NoneToRunApplication.instance, "com.teltanor.nonetorun.provider", tmpFile)
    }

    companion object
}
