/*
 * Draws the bottom navigation bar, giving each AppTab an icon and Indonesian label from
 * tabIconAndLabel. Highlighting reads only currentTab and a tap only reports the tab through
 * onTabSelect, so a new tab shows selected only after the caller passes it back as currentTab.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.HowToVote
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.sp
import com.example.ui.AppTab

/**
 * One item per tab, in AppTab's declaration order. The caller owns the current tab.
 */
@Composable
fun LoeKepoBottomNav(
    currentTab: AppTab,
    onTabSelect: (AppTab) -> Unit,
    modifier: Modifier = Modifier
) {
    NavigationBar(modifier = modifier.testTag("bottom_nav")) {
        AppTab.entries.forEach { tab ->
            val (icon, label) = tabIconAndLabel(tab)
            // Tags come from the lowercase tab name, for example SAVED gives nav_saved, so
            // renaming an enum entry changes its tag.
            NavigationBarItem(
                selected = tab == currentTab,
                onClick = { onTabSelect(tab) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label, fontSize = 10.sp, maxLines = 1) },
                modifier = Modifier.testTag("nav_${tab.name.lowercase()}")
            )
        }
    }
}

/**
 * The when covers every AppTab entry as an expression, so adding a tab fails to compile until it
 * gets an icon and label here.
 */
private fun tabIconAndLabel(tab: AppTab): Pair<ImageVector, String> = when (tab) {
    AppTab.WEB -> Icons.Filled.Language to "Web"
    AppTab.FORUM -> Icons.Filled.Forum to "Forum"
    AppTab.FEED -> Icons.Filled.Newspaper to "Berita"
    AppTab.QUIZ -> Icons.Filled.Quiz to "Kuis"
    AppTab.FACTS -> Icons.Filled.Lightbulb to "Fakta"
    AppTab.POLLS -> Icons.Filled.HowToVote to "Polling"
    AppTab.SAVED -> Icons.Filled.Bookmark to "Simpan"
}
