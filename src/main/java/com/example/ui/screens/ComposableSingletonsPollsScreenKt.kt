package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.text.font.FontWeight

// Shared composable lambdas for the polls screen header card.
object `ComposableSingletons$PollsScreenKt` {

    // Content of the header card: icon next to title and subtitle.
    internal val `lambda$_208581055`: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Sized in sp, this icon scales with the user's font-size setting.
            Text(text = "\ud83d\uddf3\ufe0f", fontSize = 36.sp)
            // The Row's CenterVertically centres the icon against the combined height of title and
            // subtitle.
            Column {
                // onSecondaryContainer pairs with the card's secondaryContainer background, so
                // change both together to keep contrast.
                Text(
                    text = "Lounge Kepo & Polling Netizen",
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                // Alpha 0.8 dims the subtitle below the title but keeps the theme's
                // onSecondaryContainer hue, so it still reads on the secondaryContainer card.
                Text(
                    text = "Suarakan pendapatmu! Ikuti voting cepat dan lihat apa kata sebagian besar netizen!",
                    color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.8f),
                    fontSize = 12.sp
                )
            }
        }
    }

    // Full-width header card shown as a list item.
    internal val `lambda$836564687`: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.secondaryContainer
            ),
            content = `lambda$_208581055`
        )
    }
}
