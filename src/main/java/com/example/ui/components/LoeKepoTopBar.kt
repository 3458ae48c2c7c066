/*
 * Draws the app's top bar, which switches between two layouts: a brand header with search and
 * theme buttons, or a full-width search field. Which layout shows is decided by one local flag
 * that the search button sets and the field's close button clears. The search text and the
 * dark-theme flag both live with the caller and reach the bar as parameters, and every edit goes
 * back out through the callbacks. The wordmark is built by a second composable that draws each
 * letter as its own colored Text.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LoeKepoTertiary

/**
 * The caller must feed each onSearchQueryChange value back in as searchQuery, or the field will
 * not show what was typed. The same applies to isDarkTheme after onToggleDarkTheme fires.
 */
@Composable
fun LoeKepoTopBar(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    isDarkTheme: Boolean,
    onToggleDarkTheme: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The flag is held with remember, so only this composable can open or close search. It starts
    // collapsed whenever the bar enters composition.
    var isSearchExpanded by remember { mutableStateOf(false) }

    // In Material3 the 4.dp tonalElevation tints the surface color, which sets the bar apart from
    // the content below it.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 4.dp
    ) {
        // statusBarsPadding keeps the content below the status bar. SpaceBetween pushes the logo
        // to the left and the actions to the right when collapsed. When expanded, the field's
        // weight(1f) makes it take the whole row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Only one branch is composed at a time, so the logo and buttons are gone while
            // searching. The close button clears the query before it collapses the bar, so the
            // caller's results reset together with the layout.
            if (isSearchExpanded) {
                // Expanded Search bar view
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = onSearchQueryChange,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("top_bar_search_input"),
                    placeholder = { Text("Cari tutorial, tips teknologi...") },
                    trailingIcon = {
                        IconButton(onClick = {
                            onSearchQueryChange("")
                            isSearchExpanded = false
                        }) {
                            // The close button sits in the field's trailing slot, so search can
                            // only be dismissed from inside the field itself.
                            Icon(Icons.Filled.Close, contentDescription = "Tutup Pencarian")
                        }
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(24.dp)
                )
            } else {
                // Logo Part
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.testTag("brand_header_logo")
                ) {
                    // Logo Icon Box with "l" on a four-color gradient
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFF00C9FF),
                                    Color(0xFF8BC34A),
                                    Color(0xFFFFC107),
                                    Color(0xFFFF5722)
                                )
                            )),
                        contentAlignment = Alignment.Center
                    ) {
                        // On the surrounding Box, clip comes before background, so the gradient is
                        // cut to the 10dp rounded corners. Swapping the two would paint a square.
                        // contentAlignment centers this single letter in the 38dp tile.
                        Text(
                            text = "l",
                            color = Color.White,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Black
                        )
                    }

                    // Typography Wordmark Part
                    Column {
                        // This inner Row keeps the wordmark and the badge on one line, and the
                        // outer Column stacks the tagline under them.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // "loekepo" with one color per letter
                            LoeKepoWordmarkLogo(
                                fontSize = 24.sp
                            )
                            // The spacer gives a fixed 6dp gap, because the Row's
                            // Arrangement.Start adds no space of its own.
                            Spacer(modifier = Modifier.width(6.dp))
                            // LIVE badge
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(LoeKepoTertiary)
                                    .padding(horizontal = 6.dp, vertical = 2.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // On the badge Box, padding comes after background and clip, so
                                // the padding is inside the colored, rounded area around this
                                // text.
                                Text(
                                    text = "LIVE",
                                    color = Color.Black,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Black
                                )
                            }
                        }
                        // Small tagline
                        Text(
                            text = "Karena Rasa Ingin Tahu Membawa Kamu Lebih Jauh",
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Medium,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                // Interactive Actions Part
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Search trigger button
                    IconButton(
                        onClick = { isSearchExpanded = true },
                        modifier = Modifier.testTag("top_bar_search_button")
                    ) {
                        // Tapping this button sets the flag to true, which swaps the whole
                        // collapsed layout for the search field on the next recomposition.
                        Icon(
                            imageVector = Icons.Filled.Search,
                            contentDescription = "Cari Materi",
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }

                    // Dark theme toggle button
                    IconButton(
                        onClick = onToggleDarkTheme,
                        modifier = Modifier.testTag("top_bar_theme_toggle")
                    ) {
                        // The icon shows the mode a tap would switch to. With isDarkTheme true it
                        // shows LightMode tinted with LoeKepoTertiary, and with it false it shows
                        // DarkMode tinted with the primary color. The click only calls
                        // onToggleDarkTheme, so the icon changes only after the caller passes a
                        // new isDarkTheme.
                        Icon(
                            imageVector = if (isDarkTheme) Icons.Filled.LightMode else Icons.Filled.DarkMode,
                            contentDescription = "Toggle Tema",
                            tint = if (isDarkTheme) LoeKepoTertiary else MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }
        }
    }
}

/**
 * Brand wordmark "loekepo", drawn one letter at a time with its own color per letter.
 */
@Composable
fun LoeKepoWordmarkLogo(
    fontSize: TextUnit = 24.sp,
    modifier: Modifier = Modifier
) {
    // Any modifier passed in is applied to this Row, so callers can size or tag the whole
    // wordmark.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // This is a list of pairs, not a map, because 'o' and 'e' each appear twice with different
        // colors. A map keyed by letter would keep just one entry for each, drawing "lekp" instead
        // of seven letters. The list order is the spelling order.
        val logoChars = listOf(
            'l' to Color(0xFF2196F3),
            'o' to Color(0xFF1E88E5),
            'e' to Color(0xFF8BC34A),
            'k' to Color(0xFFFFC107),
            'e' to Color(0xFFFF9800),
            'p' to Color(0xFFFF5722),
            'o' to Color(0xFFE53935)
        )
        
        // Each letter is its own Text with the shared fontSize, and the Row adds no gap between
        // them. The layout therefore depends on the seven Texts sitting back to back in list
        // order.
        logoChars.forEach { (char, color) ->
            Text(
                text = char.toString(),
                color = color,
                fontSize = fontSize,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp
            )
        }
    }
}
