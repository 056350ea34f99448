/*
 * Shows a profile editing screen: a scrollable list of rows with the avatar, nickname, phone,
 * gender and email read from the view model's state flow. Every row except email sets a boolean
 * that opens a matching sheet or dialog. PersonalCenterScreenContent owns those four flags and
 * hands them, with setter lambdas, to UpdateInfoDialogs, which hosts the sheets, the input
 * dialogs, the camera capture and the permission overlay. Each edit ends in model.updateUserInfo
 * with one named argument, and the screen then re-reads state, showing a loading dialog while
 * state.isLoading is true.
 */
package com.prirolin.peats.peats.ui.screen

import android.Manifest
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Female
import androidx.compose.material.icons.filled.Male
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.norvenex.camposer.CameraPreview
import com.norvenex.camposer.state.CamSelector
import com.norvenex.camposer.state.ImageCaptureResult
import com.norvenex.camposer.state.rememberCamSelector
import com.norvenex.camposer.state.rememberCameraState
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.enums.GenderEnum
import com.prirolin.peats.peats.mvi.PersonalCenterScreenState
import com.prirolin.peats.peats.ui.compostion.AvatarImage
import com.prirolin.peats.peats.ui.compostion.BottomSheetDialog
import com.prirolin.peats.peats.ui.compostion.CircleButton
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.InputDialog
import com.prirolin.peats.peats.ui.compostion.LoadingDialog
import com.prirolin.peats.peats.ui.compostion.MenuItemView
import com.prirolin.peats.peats.ui.compostion.MenuText
import com.prirolin.peats.peats.ui.viewModel.PersonalCenterViewModel
import java.io.File
import timber.log.Timber

/**
 * Entry point that only forwards to the content, so the view model comes from the hiltViewModel()
 * default there.
 */
@Composable
fun PersonalCenterScreen(modifier: Modifier = Modifier, pop: () -> Unit = {}) {
    PersonalCenterScreenContent(modifier, pop = pop)
}

@Composable
fun PersonalCenterScreenContent(
    modifier: Modifier,
    model: PersonalCenterViewModel = hiltViewModel(),
    pop: () -> Unit,
) {
    // The initial value lets the first frame render from PersonalCenterScreenState.initial()
    // before the flow emits, and collection follows the lifecycle so it pauses in the background.
    val state by model.state.collectAsStateWithLifecycle(initialValue = PersonalCenterScreenState.initial())

    // These flags use plain remember, so an open dialog is closed again after a configuration
    // change.
    var showAvatarSheet by remember { mutableStateOf(false) }
    var showNickName by remember { mutableStateOf(false) }
    var showPhone by remember { mutableStateOf(false) }
    var showGender by remember { mutableStateOf(false) }

    // The Box stacks the dialogs and the loading overlay over the menu column, and later children
    // draw on top.
    Box {
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            CommonTitleView(
                title = stringResource(R.string.string_personal_center),
                onBackClick = { pop() }
            )

            MenuItemView(onClick = {
                showAvatarSheet = true
            }) {
                MenuText(text = stringResource(R.string.string_avatar))
                AvatarImage(url = state.avatarUri)
            }

            MenuItemView(onClick = {
                showNickName = true
            }) {
                MenuText(text = stringResource(R.string.string_nick_name))
                MenuText(text = state.nickName)
            }

            MenuItemView(onClick = {
                showPhone = true
            }) {
                MenuText(text = stringResource(R.string.string_phone_number))
                MenuText(text = state.phoneNumber)
            }

            MenuItemView(onClick = {
                showGender = true
            }) {
                MenuText(text = stringResource(R.string.string_gender))
                // gender.displayName is used as a string resource id, not as text.
                MenuText(text = stringResource(id = state.gender.displayName))
            }

            // The email row has an empty click handler, so it only displays state.email.
            MenuItemView(onClick = {}) {
                MenuText(text = stringResource(R.string.string_email))
                MenuText(text = state.email)
            }
        }

        // Positional and named arguments are mixed here, which compiles only while each named
        // argument sits in its own parameter position, so reordering UpdateInfoDialogs' parameters
        // breaks this call.
        UpdateInfoDialogs(
            model,
            showAvatarSheet,
            onAvatarSheetChange = { showAvatarSheet = it },
            showNickName,
            state,
            onNickNameChange = { showNickName = it },
            showPhone,
            onPhoneChange = { showPhone = it },
            showGender,
            onGenderChange = { showGender = it },
        )

        // This is composed last, so the loading dialog covers everything else while a request
        // runs.
        if (state.isLoading) {
            LoadingDialog()
        }
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun UpdateInfoDialogs(
    model: PersonalCenterViewModel,
    showAvatarSheet: Boolean,
    onAvatarSheetChange: (Boolean) -> Unit,
    showNickName: Boolean,
    state: PersonalCenterScreenState,
    onNickNameChange: (Boolean) -> Unit,
    showPhone: Boolean,
    onPhoneChange: (Boolean) -> Unit,
    showGender: Boolean,
    onGenderChange: (Boolean) -> Unit,
) {
    // The camera flag is local to this composable, unlike the sheet flags owned by the caller.
    var showCameraCapture by remember { mutableStateOf(false) }

    var showPermissionsTips by remember {
        mutableStateOf(false)
    }
    // The picker returns null when the user backs out, and that null Uri is still passed to
    // updateUserInfo.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        model.updateUserInfo(avatarUri = uri)
    }

    // Permission state is observed, so granting or denying triggers recomposition and re-runs the
    // status checks below.
    val cameraPermissionState: PermissionState =
        rememberPermissionState(
            Manifest.permission.CAMERA
        )

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        if (showAvatarSheet) {
            BottomSheetDialog(
                iconItems = listOf(
                    stringResource(R.string.string_camera) to Icons.Filled.CameraAlt,
                    stringResource(R.string.string_photo) to Icons.Filled.Photo,
                ),
                onDismiss = {
                    onAvatarSheetChange.invoke(false)
                }, onItemClick = { index ->
                    when (index) {
                        // Index 0 matches the first pair in iconItems (camera) and index 1 the
                        // second (photo), so the list order and these branches must change
                        // together.
                        0 -> {
                            // Without camera permission, show the tips overlay and ask for it instead
                            if (cameraPermissionState.status != PermissionStatus.Granted) {
                                showPermissionsTips = true
                                cameraPermissionState.launchPermissionRequest()
                            } else {
                                // With permission granted, setting this composes
                                // TakePhotoGetAvatar further down as a full-screen preview.
                                showCameraCapture = true
                            }
                        }

                        1 -> {
                            // ImageOnly limits the system picker to images, and the chosen Uri
                            // arrives in the launcher callback above.
                            launcher.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        }
                    }
                })
        }

        // Unlike the sheets, InputDialog is always composed and gets showNickName as showDialog,
        // with initialText taken from the current nickname.
        InputDialog(
            title = stringResource(R.string.string_change_nick_name),
            showDialog = showNickName,
            hint = stringResource(R.string.string_enter_new_nickname),
            initialText = state.nickName,
            inputLength = 20,
            onDismiss = { onNickNameChange.invoke(false) },
        ) { result ->
            model.updateUserInfo(nickName = result)
            // The dialog is closed right after the update is requested, without waiting for the
            // result.
            onNickNameChange.invoke(false)
        }

        // The phone dialog works like the nickname one but with a phone keyboard and inputLength
        // 11 instead of 20.
        InputDialog(
            title = stringResource(R.string.modify_mobile_number),
            showDialog = showPhone,
            hint = stringResource(R.string.string_enter_new_phone_number),
            initialText = state.phoneNumber,
            keyboardType = KeyboardType.Phone,
            inputLength = 11,
            onDismiss = { onPhoneChange.invoke(false) },
        ) { result ->
            model.updateUserInfo(phoneNumber = result)
            onPhoneChange.invoke(false)
        }

        // Indices 0, 1 and 2 map to MALE, FEMALE and UNKNOWN in the order of iconItems, and the
        // third item has no icon.
        if (showGender) {
            BottomSheetDialog(
                iconItems = listOf(
                    stringResource(R.string.string_male) to Icons.Filled.Male,
                    stringResource(R.string.string_female) to Icons.Filled.Female,
                    stringResource(R.string.string_secret) to null,
                ),
                onDismiss = {
                    onGenderChange.invoke(false)
                }, onItemClick = { index ->
                    when (index) {
                        0 -> {
                            model.updateUserInfo(sexCode = GenderEnum.MALE.code)
                        }

                        1 -> {
                            model.updateUserInfo(sexCode = GenderEnum.FEMALE.code)
                        }

                        2 -> {
                            model.updateUserInfo(sexCode = GenderEnum.UNKNOWN.code)
                        }
                    }
                })
        }

        // Composed after the sheets and dialogs, so the camera preview draws over them.
        if (showCameraCapture) {
            TakePhotoGetAvatar {
                // The flag is cleared before the update, so the preview leaves composition on the
                // next recomposition.
                showCameraCapture = false
                Timber.d("PersonalCenterScreen: %s", it?.path)
                model.updateUserInfo(avatarUri = it)
            }
        }

        // This runs on every recomposition, so once the user grants the permission the tips
        // overlay disappears without a tap. The camera is not opened here, and the user must pick
        // the camera item again.
        if (cameraPermissionState.status == PermissionStatus.Granted) {
            showPermissionsTips = false
        }

        // Only the exit is customised, fading and shrinking the overlay out, while the entry uses
        // the default animation.
        AnimatedVisibility(
            visible = showPermissionsTips, exit = fadeOut() + shrinkVertically()
        ) {
            // The gray backdrop fills the screen, and tapping anywhere on it dismisses the tips.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Gray)
                    .clickable {
                        showPermissionsTips = false
                    },
                contentAlignment = Alignment.TopCenter
            ) {
                // The card sits below the status bar with 16dp margins, and clip comes before
                // background so the rounded corners show.
                Box(
                    Modifier
                        .statusBarsPadding()
                        .padding(16.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surface),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        stringResource(R.string.string_camera_permission_tips),
                        modifier = Modifier.padding(
                            horizontal = 12.dp,
                            vertical = 12.dp,
                        ),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontFamily = FontFamily.SansSerif,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }
        }
    }
}

/**
 * Opens the back camera in a full-screen preview with a shutter button at the bottom and a camera
 * switch at the top end. On a successful capture it passes the saved Uri to onResult. On an error
 * it only logs the throwable and does not call onResult, so the caller's showCameraCapture stays
 * true and the preview stays open for another try.
 */
@Composable
fun TakePhotoGetAvatar(onResult: (Uri?) -> Unit) {
    val cameraState = rememberCameraState()
    // The selector is delegated state, so assigning it in the toggle below recomposes
    // CameraPreview with the other lens.
    var camSelector by rememberCamSelector(camSelector = CamSelector.Back)

    CameraPreview(
        modifier = Modifier.fillMaxSize(),
        cameraState = cameraState,
        camSelector = camSelector,
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .padding(20.dp), contentAlignment = Alignment.BottomCenter
        ) {
            val context = LocalContext.current
            Row(modifier = Modifier.align(Alignment.BottomCenter), verticalAlignment = Alignment.Top) {
                CircleButton(modifier = Modifier.size(72.dp)) {
                    // Every capture writes to the same path, filesDir/avatar.jpg, so a new photo
                    // overwrites the previous one and yields the same location each time.
                    cameraState.takePicture(
                        File(
                            context.filesDir.path + File.separator + "avatar.jpg"
                        )
                    ) {
                        // The when builds a log string for both outcomes, and only the Success
                        // branch calls back with it.savedUri.
                        val result = when (it) {
                            is ImageCaptureResult.Error -> it.throwable.toString()
                            is ImageCaptureResult.Success -> {
                                onResult.invoke(it.savedUri)
                                it.savedUri.toString()
                            }
                        }
                        Timber.tag("@@@@").d("takePhotoGetAvatar: %s", result)
                    }
                }
            }

            Row(modifier = Modifier.align(Alignment.TopEnd), verticalAlignment = Alignment.Top) {
                // The switch icon has a null contentDescription, so accessibility services do not
                // announce it.
                Icon(
                    Icons.Default.Autorenew,
                    contentDescription = null,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .clickable {
                            // Tapping flips the lens between Back and Front, for example Back
                            // becomes Front and a second tap brings back Back.
                            camSelector = if (camSelector == CamSelector.Back) {
                                CamSelector.Front
                            } else {
                                CamSelector.Back
                            }
                        }
                        .padding(8.dp)
                )
            }
        }
    }
}
