/*
 * Lists facts with one highlighted fact of the moment on top. The caller owns both the list and
 * randomFactIndex and advances the index through onNextFact; this screen only reads them. Every
 * like tap hands the whole SavedFactEntity back through onToggleLikeFact so the caller can write
 * the changed row. FactCard draws both the highlighted fact and the list rows, taking its test
 * tag, color and optional like handler from the caller.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.SavedFactEntity
import com.example.ui.theme.LoeKepoSecondary
import com.example.ui.theme.LoeKepoTertiary

/**
 * The fact at randomFactIndex, with a button for the next one, then every fact.
 */
@Composable
fun FactsScreen(
    facts: List<SavedFactEntity>,
    randomFactIndex: Int,
    onNextFact: () -> Unit,
    onToggleLikeFact: (SavedFactEntity) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .testTag("facts_screen"),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // getOrNull gives null for an empty list or an index out of range instead of throwing:
        // index 5 with 3 facts gives null.
        val current = facts.getOrNull(randomFactIndex)
        if (current == null) {
            item {
                Text(
                    text = "Fakta-fakta unik sedang dalam perjalanan...",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
                )
            }
            // Leaving the builder here shows only the placeholder; the full list below is skipped
            // as well, even when facts is non-empty but the index is out of range.
            return@LazyColumn
        }
        item { SectionTitle("FAKTA KEPO HARI INI") }
        // This fact also appears in the list below under fact_card_<id>, so it has two cards with
        // two like buttons that both call back with the same row.
        item {
            FactCard(
                fact = current,
                tag = "fact_of_the_moment",
                onToggleLike = { onToggleLikeFact(current) },
                highlighted = true
            )
        }
        item {
            Button(onClick = onNextFact, modifier = Modifier.testTag("next_fact_button")) {
                Text("Fakta Berikutnya")
            }
        }
        item { SectionTitle("SEMUA FAKTA") }
        // Keyed by id, so ids must be unique in the list; LazyColumn throws on a duplicate key.
        items(facts, key = { it.id }) { fact ->
            FactCard(fact = fact, tag = "fact_card_${fact.id}", onToggleLike = { onToggleLikeFact(fact) })
        }
    }
}

/**
 * A fact with its myth and fact lines where present. The like toggle shows only with onToggleLike.
 */
@Composable
fun FactCard(
    fact: SavedFactEntity,
    tag: String,
    onToggleLike: (() -> Unit)? = null,
    highlighted: Boolean = false
) {
    // highlighted only changes the container color, from surface to secondaryContainer.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(tag),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (highlighted) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The category shows uppercased on the tertiary color with black text.
                ArticleBadge(fact.category.uppercase(), LoeKepoTertiary, Color.Black)
                Spacer(modifier = Modifier.weight(1f))
                // Without a handler the card is read-only and shows no heart, which leaves the
                // badge alone on the row.
                if (onToggleLike != null) {
                    // The like tag extends the card tag, for example fact_of_the_moment_like.
                    IconButton(onClick = onToggleLike, modifier = Modifier.testTag("${tag}_like")) {
                        Icon(
                            imageVector = if (fact.isLiked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                            contentDescription = if (fact.isLiked) "Batal Suka" else "Suka",
                            tint = if (fact.isLiked) LoeKepoSecondary else MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }
            Text(
                text = fact.title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(text = fact.factDetail, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
            // A null myth adds neither the spacer nor the line; a present one is prefixed with a
            // cross.
            fact.mythStatement?.let {
                Spacer(modifier = Modifier.height(6.dp))
                Text(text = "❌ $it", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
            }
            // Same rule for the explanation, prefixed with a check mark and a smaller gap.
            fact.factExplanation?.let {
                Spacer(modifier = Modifier.height(4.dp))
                Text(text = "✅ $it", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
            }
        }
    }
}
