/*
 * Lists saved articles and then liked facts in one lazy column. Each group sits under a section
 * title, with a placeholder line when that group is empty. Article cards pass clicks, save toggles
 * and reactions to the caller with the article attached, while fact cards get no callbacks here.
 * SectionTitle is public and also heads the quiz list.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.ArticleEntity
import com.example.data.local.SavedFactEntity

/**
 * The saved articles, with the feed's card, then the liked facts.
 */
@Composable
fun SavedScreen(
    savedArticles: List<ArticleEntity>,
    likedFacts: List<SavedFactEntity>,
    onSelectArticle: (ArticleEntity) -> Unit,
    onToggleSave: (ArticleEntity) -> Unit,
    onReactArticle: (ArticleEntity, String) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .testTag("saved_screen"),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item { SectionTitle("ARTIKEL TERSIMPAN") }
        // The placeholder is a separate item; the items call below still runs on the empty list
        // and adds nothing.
        if (savedArticles.isEmpty()) {
            item { EmptyLine("Belum ada artikel yang kamu simpan.") }
        }
        // The article_ and fact_ prefixes keep an article and a fact with the same id from
        // clashing as keys in the same list.
        items(savedArticles, key = { "article_${it.id}" }) { article ->
            ArticleCard(
                article = article,
                onClick = { onSelectArticle(article) },
                onToggleSave = { onToggleSave(article) },
                onReact = { reaction -> onReactArticle(article, reaction) }
            )
        }
        item { SectionTitle("FAKTA YANG KAMU SUKA") }
        if (likedFacts.isEmpty()) {
            item { EmptyLine("Belum ada fakta yang kamu sukai.") }
        }
        // Each fact card gets a test tag built from its id, which the tests look up.
        items(likedFacts, key = { "fact_${it.id}" }) { fact ->
            FactCard(fact = fact, tag = "saved_fact_${fact.id}")
        }
    }
}

/**
 * Heading style shared by list sections on several screens.
 */
@Composable
fun SectionTitle(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 16.sp,
        fontWeight = FontWeight.ExtraBold,
        letterSpacing = 1.sp
    )
}

/**
 * Placeholder text, dimmed to 70% of the background's content colour.
 */
@Composable
private fun EmptyLine(text: String) {
    Text(text = text, color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f), fontSize = 13.sp)
}
