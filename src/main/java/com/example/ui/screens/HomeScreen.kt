/*
 * Builds the news feed: a sync card, a row of category chips and the article cards, plus the
 * shared article pieces (cover, badge, meta line, save toggle and reaction row) that the detail
 * sheet and saved tab also use. None of these composables keeps state of its own; the caller
 * filters articles, tracks sync progress and messages, and receives each user action through a
 * callback carrying the article it concerns. Only names listed in FeedCategories can be picked
 * from the chip row.
 */
package com.example.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.ArticleEntity
import com.example.ui.theme.LoeKepoPrimary
import com.example.ui.theme.LoeKepoSecondary
import com.example.ui.theme.LoeKepoTertiary

/**
 * The app's categories: those of the seeded articles, then "Live Web" of synced ones. "Semua"
 * shows every article.
 */
val FeedCategories = listOf("Semua", "Viral", "Misteri", "Quiz", "Fakta Unik", "Live Web")

/**
 * articles is drawn exactly as given; selectedCategory only decides which chip shows selected, so
 * filtering is the caller's job.
 */
@Composable
fun HomeScreen(
    articles: List<ArticleEntity>,
    selectedCategory: String,
    isSyncingWeb: Boolean,
    syncMessage: String?,
    onSelectCategory: (String) -> Unit,
    onSelectArticle: (ArticleEntity) -> Unit,
    onToggleSave: (ArticleEntity) -> Unit,
    onReactArticle: (ArticleEntity, String) -> Unit,
    onSyncWeb: () -> Unit,
    onDismissSyncMessage: () -> Unit,
    modifier: Modifier = Modifier
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .testTag("home_feed"),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The sync card is the first list item, so it scrolls away with the feed.
        item {
            SyncWebCard(isSyncingWeb, syncMessage, onSyncWeb, onDismissSyncMessage)
        }
        item {
            // Each chip tag carries the category text as is, spaces included, for example
            // category_chip_Live Web.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(FeedCategories) { category ->
                    FilterChip(
                        selected = category == selectedCategory,
                        onClick = { onSelectCategory(category) },
                        label = { Text(category) },
                        modifier = Modifier.testTag("category_chip_$category")
                    )
                }
            }
        }
        // An empty list adds a notice but keeps the sync card and chips, so the user can still
        // switch category or sync.
        if (articles.isEmpty()) {
            item {
                Text(
                    text = "Belum ada berita di sini.",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
                )
            }
        }
        // Keyed by article id; LazyColumn throws if two articles share an id.
        items(articles, key = { it.id }) { article ->
            ArticleCard(
                article = article,
                onClick = { onSelectArticle(article) },
                onToggleSave = { onToggleSave(article) },
                onReact = { reaction -> onReactArticle(article, reaction) }
            )
        }
    }
}

/**
 * Shows the sync button and, below it, the caller's last sync message.
 */
@Composable
private fun SyncWebCard(
    isSyncingWeb: Boolean,
    syncMessage: String?,
    onSyncWeb: () -> Unit,
    onDismissSyncMessage: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Berita Live dari Web",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold
                )
                // Disabled while a sync runs, so this button cannot start a second one until
                // isSyncingWeb turns false.
                Button(
                    onClick = onSyncWeb,
                    enabled = !isSyncingWeb,
                    modifier = Modifier.testTag("sync_web_button")
                ) {
                    // The button content swaps between a small spinner with a progress label and
                    // the sync icon with its label.
                    if (isSyncingWeb) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Menyinkronkan...")
                    } else {
                        Icon(Icons.Filled.Sync, contentDescription = null, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Sinkron Web")
                    }
                }
            }
            // The message row exists only while syncMessage is non-null; the close button just
            // calls back, and the row stays until the caller sets it to null.
            syncMessage?.let { message ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = message,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("sync_message"),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                        fontSize = 12.sp
                    )
                    IconButton(
                        onClick = onDismissSyncMessage,
                        modifier = Modifier.testTag("sync_message_dismiss")
                    ) {
                        Icon(Icons.Filled.Close, contentDescription = "Tutup Pesan")
                    }
                }
            }
        }
    }
}

/**
 * The feed's article card, also used by the saved tab.
 */
@Composable
fun ArticleCard(
    article: ArticleEntity,
    onClick: () -> Unit,
    onToggleSave: () -> Unit,
    onReact: (String) -> Unit
) {
    // Clipping before clickable keeps the press ripple inside the rounded corners; the same shape
    // is also passed to the Card for its outline.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .testTag("article_card_${article.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        ArticleCover(article.imageResName, article.title)
        Column(modifier = Modifier.padding(14.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                ArticleBadge(article.category.uppercase(), LoeKepoPrimary, Color.White)
                // Featured and trending badges are independent, so a card can show both, one or
                // neither beside the category.
                if (article.isFeatured) ArticleBadge("UNGGULAN", LoeKepoTertiary, Color.Black)
                if (article.isTrending) ArticleBadge("TRENDING", LoeKepoSecondary, Color.White)
                Spacer(modifier = Modifier.weight(1f))
                // The toggle's own click handler takes the tap, so saving does not also open the
                // article through the card's clickable.
                SaveToggle(article, onToggleSave, Modifier.testTag("save_button_${article.id}"))
            }
            Text(
                text = article.title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 22.sp
            )
            Spacer(modifier = Modifier.height(6.dp))
            // The summary is cut at three lines with an ellipsis; the full content shows only in
            // the detail sheet.
            Text(
                text = article.summary,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                fontSize = 13.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(8.dp))
            ArticleMeta(article)
            Spacer(modifier = Modifier.height(8.dp))
            // The react prefix gives feed reaction tags like react_HOT_<id>.
            ReactionRow(article, onReact, "react")
        }
    }
}

/**
 * The cover named by imageResName, when a drawable of that name exists.
 */
@Composable
fun ArticleCover(imageResName: String, description: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // getIdentifier looks the drawable up by name and returns 0 when none matches; remembering per
    // imageResName runs the lookup once per name instead of on every recomposition.
    val coverId = remember(imageResName) {
        context.resources.getIdentifier(imageResName, "drawable", context.packageName)
    }
    // With id 0 nothing is drawn and no height is reserved, so the card starts directly with its
    // badges.
    if (coverId != 0) {
        Image(
            painter = painterResource(coverId),
            contentDescription = description,
            contentScale = ContentScale.Crop,
            modifier = modifier
                .fillMaxWidth()
                .height(150.dp)
        )
    }
}

/**
 * A small rounded label; callers pick the background and text colors for contrast, as the cards do
 * with white or black.
 */
@Composable
fun ArticleBadge(text: String, background: Color, content: Color) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(background)
            .padding(horizontal = 8.dp, vertical = 3.dp)
    ) {
        Text(text = text, color = content, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun ArticleMeta(article: ArticleEntity) {
    // Joins author, publishTime as stored, read time in minutes and view count with bullets on one
    // line.
    Text(
        text = "${article.authorName} • ${article.publishTime} • ${article.readTimeMinutes} mnt baca • ${article.viewCount} dilihat",
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        fontSize = 11.sp
    )
}

@Composable
fun SaveToggle(article: ArticleEntity, onToggleSave: () -> Unit, modifier: Modifier = Modifier) {
    // Icon, description and tint follow isSaved; the flip itself happens in the caller and shows
    // only when a changed article comes back.
    IconButton(onClick = onToggleSave, modifier = modifier) {
        Icon(
            imageVector = if (article.isSaved) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
            contentDescription = if (article.isSaved) "Hapus dari Simpanan" else "Simpan Artikel",
            tint = if (article.isSaved) LoeKepoSecondary else MaterialTheme.colorScheme.onSurface
        )
    }
}

/**
 * The four reactions with their counts; the user's own reaction shows selected. Tags are
 * "<tagPrefix>_<REACTION>_<article id>".
 */
@Composable
fun ReactionRow(article: ArticleEntity, onReact: (String) -> Unit, tagPrefix: String) {
    // The first value of each triple is the key sent to onReact and compared with userReaction;
    // the order here fixes the chip order from HOT to SPOOKY.
    val reactions = listOf(
        Triple("HOT", "🔥", article.hotCount),
        Triple("MINDBLOWN", "🤯", article.mindblownCount),
        Triple("FUNNY", "😂", article.funnyCount),
        Triple("SPOOKY", "👻", article.spookyCount)
    )
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        reactions.forEach { (reaction, emoji, count) ->
            FilterChip(
                selected = article.userReaction == reaction,
                onClick = { onReact(reaction) },
                label = { Text("$emoji $count", fontSize = 12.sp) },
                modifier = Modifier.testTag("${tagPrefix}_${reaction}_${article.id}")
            )
        }
    }
}
