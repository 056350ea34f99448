/*
 * Shows a privacy policy on a full screen, with a header row that holds a back button and a title
 * above a scrolling body. The caller supplies the text and a dismiss callback, which the back
 * button calls. The body uses one of two layouts. If the text contains the literal two characters
 * backslash and n, each piece is shown as its own paragraph. Otherwise the text is shown as one
 * block with e-mail-like substrings underlined in blue.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.screen.LocalPaddingValues
import java.util.regex.Pattern

@Composable
fun PrivacyPolicyDetailsScreen(privacyPolicyText: String, dismiss: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize().background(MaterialTheme.colorScheme.surface)
            .padding(LocalPaddingValues.current),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header has a fixed height of 70dp, and its top and end padding take space inside
        // that height.
        Row(
            modifier = Modifier
                .height(70.dp)
                .padding(top = 20.dp, end = 30.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The button's onClick and the icon's own clickable both call dismiss.
            IconButton(onClick = { dismiss() }) {
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clickable { dismiss() },
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }


            Text(
                stringResource(id = R.string.string_privacy_agreement),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )

        }

        Column(
            Modifier.background(MaterialTheme.colorScheme.surface).verticalScroll(rememberScrollState()).fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Kotlin literal "\\n" is the two characters backslash and 'n', matched literally
            // rather than as a line break. Text holding only real newlines is shown by the styled block below.
            val lines = privacyPolicyText.split("\\n")
            // Paragraph mode needs at least two pieces. For example, a, backslash-n, b splits into
            // two pieces, each shown with 8dp vertical padding. Text without the sequence gives
            // one piece and is rendered by the block at the end instead.
            if (lines.size > 1) for (line in lines) {
                Text(
                    text = line,
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }
            Spacer(Modifier.weight(1f))
            // Underline e-mail addresses found in the text
            val emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+"
            val regex = Pattern.compile(emailPattern)
            val matcher = regex.matcher(privacyPolicyText)
            // Each pair holds the start (inclusive) and end (exclusive) offsets of one match. A
            // 13-character address at offset 10 gives 10 to 23. The domain accepts only lowercase
            // letters, so an uppercase domain is not matched.
            val markdownPieces = mutableListOf<Pair<Int, Int>>()
            while (matcher.find()) {
                markdownPieces.add(matcher.start() to matcher.end())
            }
            val linkStyle = SpanStyle(
                color = Color.Blue,
                textDecoration = TextDecoration.Underline
            )
            // The whole text is appended once, so the match offsets index it directly. Each range
            // gets the blue underline style and a string annotation tagged URL.
            val annotatedString = buildAnnotatedString {
                append(privacyPolicyText)
                markdownPieces.forEach {
                    addStyle(linkStyle, it.first, it.second)
                    addStringAnnotation("URL", privacyPolicyText, it.first, it.second)
                }
            }
            // This block runs only when the paragraph loop above was skipped, so only one of the
            // two layouts appears. E-mail styling therefore applies only to text with no literal
            // backslash-n.
            if (lines.size <= 1) Text(
                text = annotatedString,
                modifier = Modifier.padding(vertical = 16.dp)
            )
        }
    }
}
