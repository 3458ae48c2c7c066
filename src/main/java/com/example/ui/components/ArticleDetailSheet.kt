/*
 * Shows one article full screen with font size buttons, read-aloud, saving, reactions and a
 * comment form. Every change goes out through the caller's callbacks and comes back only as new
 * parameter values, so the sheet holds no article state itself. A TextToSpeech engine lives while
 * the sheet is in composition; its readiness flag and isPlayingAudio together decide, in a keyed
 * effect, whether the text is spoken or stopped. CommentSection keeps its own unsent name and
 * text, and only the send button reaches the caller.
 */
package com.example.ui.components

import android.speech.tts.TextToSpeech
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.ArticleEntity
import com.example.data.local.CommentEntity
import com.example.ui.screens.ArticleBadge
import com.example.ui.screens.ArticleCover
import com.example.ui.screens.ArticleMeta
import com.example.ui.screens.ReactionRow
import com.example.ui.screens.SaveToggle
import com.example.ui.theme.LoeKepoPrimary
import java.util.Locale

/**
 * The whole article over the body, with its reading tools and comments. While isPlayingAudio is
 * true, Android's TextToSpeech reads the article aloud; it stops when the flag turns false or
 * the sheet closes.
 */
@Composable
fun ArticleDetailSheet(
    article: ArticleEntity,
    fontSizeSp: Int,
    isPlayingAudio: Boolean,
    comments: List<CommentEntity>,
    onClose: () -> Unit,
    onToggleSave: () -> Unit,
    onReact: (String) -> Unit,
    onFontSizeAdjust: (Int) -> Unit,
    onToggleAudio: () -> Unit,
    onAddComment: (String, String) -> Unit
) {
    // TextToSpeech needs a Context, so the composition's one is captured here for the engine
    // below.
    val context = LocalContext.current
    // speechReady is set from the engine's init callback, which arrives after construction;
    // speaking has to wait for it.
    var speech by remember { mutableStateOf<TextToSpeech?>(null) }
    var speechReady by remember { mutableStateOf(false) }
    // Keyed on Unit, the engine is built once per entry into composition, not per recomposition or
    // per article; on leaving, stop ends speech and shutdown releases the engine so reading does
    // not go on after the sheet closes.
    DisposableEffect(Unit) {
        // Only SUCCESS sets ready; any other status leaves it false, so the effect below only ever
        // stops and never speaks.
        val engine = TextToSpeech(context) { status -> speechReady = status == TextToSpeech.SUCCESS }
        speech = engine
        onDispose {
            engine.stop()
            engine.shutdown()
        }
    }
    // Runs again whenever playback, readiness or the article changes. Example: play tapped before
    // init ends gives isPlayingAudio true and speechReady false, so it stops; when the callback
    // sets speechReady true this effect reruns and speaks.
    LaunchedEffect(isPlayingAudio, speechReady, article.id) {
        // Returns while no engine is stored yet; a later change of any key runs the effect again.
        val engine = speech ?: return@LaunchedEffect
        if (isPlayingAudio && speechReady) {
            // The Indonesian locale is applied right before each speak call.
            engine.language = Locale("id", "ID")
            // QUEUE_FLUSH drops anything still queued, so a restart or a new article begins again
            // at the title instead of appending; the article id serves as the utterance id.
            engine.speak("${article.title}. ${article.content}", TextToSpeech.QUEUE_FLUSH, null, article.id)
        } else {
            // Covers both a paused flag and an engine that is not ready, so any speech in progress
            // ends.
            engine.stop()
        }
    }

    Surface(
        modifier = Modifier
            .fillMaxSize()
            .testTag("article_detail_sheet"),
        color = MaterialTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onClose, modifier = Modifier.testTag("detail_close")) {
                    Icon(Icons.Filled.Close, contentDescription = "Tutup Artikel")
                }
                // The weighted spacer pushes the font, audio and save controls to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                // Asks the caller for a change of minus 2 or plus 2; any bounds are the caller's,
                // and this sheet shows whatever fontSizeSp comes back.
                TextButton(onClick = { onFontSizeAdjust(-2) }, modifier = Modifier.testTag("font_decrease")) {
                    Text("A-", fontWeight = FontWeight.Bold)
                }
                Text("${fontSizeSp}sp", fontSize = 12.sp, modifier = Modifier.testTag("font_size_label"))
                TextButton(onClick = { onFontSizeAdjust(2) }, modifier = Modifier.testTag("font_increase")) {
                    Text("A+", fontWeight = FontWeight.Bold)
                }
                // Only flips the caller's flag; speaking or stopping follows through the
                // LaunchedEffect above once isPlayingAudio changes.
                IconButton(onClick = onToggleAudio, modifier = Modifier.testTag("audio_toggle")) {
                    Icon(
                        imageVector = if (isPlayingAudio) Icons.Filled.Stop else Icons.AutoMirrored.Filled.VolumeUp,
                        contentDescription = if (isPlayingAudio) "Hentikan Audio" else "Bacakan Artikel",
                        tint = if (isPlayingAudio) LoeKepoPrimary else MaterialTheme.colorScheme.onSurface
                    )
                }
                SaveToggle(article, onToggleSave, Modifier.testTag("detail_save"))
            }
            ArticleCover(article.imageResName, article.title)
            Column(modifier = Modifier.padding(16.dp)) {
                ArticleBadge(article.category.uppercase(), LoeKepoPrimary, MaterialTheme.colorScheme.onPrimary)
                Spacer(modifier = Modifier.height(8.dp))
                // The title scales with the body size: at fontSizeSp 16 it is 22sp with a 28sp
                // line height.
                Text(
                    text = article.title,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = (fontSizeSp + 6).sp,
                    lineHeight = (fontSizeSp + 12).sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Spacer(modifier = Modifier.height(6.dp))
                ArticleMeta(article)
                Spacer(modifier = Modifier.height(12.dp))
                // Line height is 1.5 times the size in integer math: 16 gives 24sp, 15 gives 22sp
                // because 45 / 2 truncates.
                Text(
                    text = article.content,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = fontSizeSp.sp,
                    lineHeight = (fontSizeSp * 3 / 2).sp,
                    modifier = Modifier.testTag("detail_content")
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The detail prefix keeps these reaction tags apart from the feed card's react
                // tags for the same article.
                ReactionRow(article, onReact, "detail")
                Spacer(modifier = Modifier.height(20.dp))
                CommentSection(comments, onAddComment)
            }
        }
    }
}

/**
 * Emits its text, fields, button and rows straight into the caller's Column; the typed name and
 * text are remembered across recompositions but start empty each time the sheet opens.
 */
@Composable
private fun CommentSection(comments: List<CommentEntity>, onAddComment: (String, String) -> Unit) {
    var name by remember { mutableStateOf("") }
    var text by remember { mutableStateOf("") }
    Text(
        text = "Komentar (${comments.size})",
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 16.sp,
        fontWeight = FontWeight.ExtraBold
    )
    Spacer(modifier = Modifier.height(8.dp))
    OutlinedTextField(
        value = name,
        onValueChange = { name = it },
        label = { Text("Nama (boleh kosong)") },
        singleLine = true,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("comment_name_input")
    )
    OutlinedTextField(
        value = text,
        onValueChange = { text = it },
        label = { Text("Tulis komentar...") },
        modifier = Modifier
            .fillMaxWidth()
            .testTag("comment_text_input")
    )
    Spacer(modifier = Modifier.height(8.dp))
    // Sends name and text exactly as typed, blank included, since nothing here checks them; only
    // the text is cleared, so the name stays for the next comment.
    Button(
        onClick = {
            onAddComment(name, text)
            text = ""
        },
        modifier = Modifier.testTag("comment_send")
    ) {
        Text("Kirim")
    }
    Spacer(modifier = Modifier.height(12.dp))
    // Every comment is composed at once inside the scrolling Column rather than lazily, each
    // tagged with its row id.
    comments.forEach { comment ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp)
                .testTag("comment_${comment.id}"),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.secondaryContainer),
                contentAlignment = Alignment.Center
            ) {
                // userAvatar is drawn as text in the circle, not loaded as an image.
                Text(comment.userAvatar, fontSize = 18.sp)
            }
            Column {
                Text(
                    text = comment.userName,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp
                )
                Text(text = comment.commentText, color = MaterialTheme.colorScheme.onBackground, fontSize = 13.sp)
                Text(
                    text = "❤ ${comment.likesCount}",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                    fontSize = 11.sp
                )
            }
        }
    }
}
