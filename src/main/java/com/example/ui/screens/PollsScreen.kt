/*
 * Renders a scrolling list of two-option polls: a fixed header and section title, then one card
 * per PollEntity. PollsScreen hands each poll to PollCardItem, which turns its vote counts into
 * animated shares and passes each option to PollOptionButton. A tap travels back up as an option
 * index, 0 or 1, to the caller's onVote along with the poll. Nothing here changes a poll, so
 * results appear only when the caller supplies an updated polls list. A userVotedOption of -1
 * marks an unvoted poll and keeps the options tappable, while any other value switches them to
 * showing results.
 */
package com.example.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.PollEntity
import com.example.ui.theme.LoeKepoPrimary
import com.example.ui.theme.LoeKepoSecondary

/**
 * Stateless screen that shows polls in the order given and forwards each vote to onVote unchanged,
 * leaving storage and recounting to the caller.
 */
@Composable
fun PollsScreen(
    polls: List<PollEntity>,
    onVote: (PollEntity, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp)
            .testTag("polls_screen_column"),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Full-width header card shown as a list item.
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                )
            ) {
                // Content of the header card: icon next to title and subtitle.
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "🗳️", fontSize = 36.sp)
                    Column {
                        Text(
                            text = "Lounge Kepo & Polling Netizen",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(
                            text = "Suarakan pendapatmu! Ikuti voting cepat dan lihat apa kata sebagian besar netizen!",
                            color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.8f),
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }

        item {
            Text(
                text = "POLLING KOMENTAR MINGGU INI",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 1.sp
            )
        }
        
        // Each item is keyed by poll id, so a card keeps its animation state when the list is
        // refreshed or reordered. Ids must be unique, because LazyColumn rejects duplicate keys.
        items(polls, key = { it.id }) { poll ->
            PollCardItem(
                poll = poll,
                onVoteOption = { optionIndex ->
                    onVote(poll, optionIndex)
                }
            )
        }
    }
}

/**
 * Builds one poll card with a badge, a total, the question and two option rows. It maps option A
 * to index 0 and option B to index 1, both for the vote callback and for comparison with
 * userVotedOption.
 */
@Composable
fun PollCardItem(
    poll: PollEntity,
    onVoteOption: (Int) -> Unit
) {
    // With no votes, both shares fall back to 0.5, so a poll at 0 and 0 splits its bars evenly,
    // 50% each, instead of dividing by zero.
    val totalVotes = poll.votesA + poll.votesB
    val percentageA = if (totalVotes > 0) poll.votesA.toFloat() / totalVotes else 0.5f
    val percentageB = if (totalVotes > 0) poll.votesB.toFloat() / totalVotes else 0.5f

    // Animating the 0..1 share lets the bar width and the percent label move together over 600 ms
    // whenever new counts arrive. On first composition the value starts at its target, with
    // nothing to animate.
    val animPercentageA by animateFloatAsState(targetValue = percentageA, animationSpec = tween(durationMillis = 600))
    val animPercentageB by animateFloatAsState(targetValue = percentageB, animationSpec = tween(durationMillis = 600))

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("poll_card_${poll.id}"),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        Column(modifier = Modifier.padding(18.dp)) {
            // Category tag and total votes stats row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ArticleBadge(poll.category.uppercase(), LoeKepoSecondary.copy(alpha = 0.15f), LoeKepoSecondary)
                Text(
                    text = "$totalVotes Suara Netizen",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    fontSize = 11.sp
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Question text of the poll
            Text(
                text = poll.question,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 22.sp
            )

            // The percent passed to each button is the animated share times 100, truncated by
            // toInt, so the two labels need not add up to 100. For example, 1 vote against 2 gives
            // 0.333 and 0.667, shown as 33% and 66%.
            Spacer(modifier = Modifier.height(16.dp))

            // Poll option bars/buttons
            PollOptionButton(
                text = poll.optionA,
                votesCount = poll.votesA,
                percentage = (animPercentageA * 100).toInt(),
                isSelected = poll.userVotedOption == 0,
                hasVoted = poll.userVotedOption != -1,
                onClick = { onVoteOption(0) },
                accentColor = LoeKepoPrimary
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Uses the same hasVoted test as option A, so once either option is chosen, both rows
            // lock and show results together.
            PollOptionButton(
                text = poll.optionB,
                votesCount = poll.votesB,
                percentage = (animPercentageB * 100).toInt(),
                isSelected = poll.userVotedOption == 1,
                hasVoted = poll.userVotedOption != -1,
                onClick = { onVoteOption(1) },
                accentColor = LoeKepoSecondary
            )
        }
    }
}

/**
 * Shows one option as a card that can be tapped until hasVoted becomes true. After that it ignores
 * clicks, draws a fill proportional to percentage and adds a percent label. isSelected only
 * affects colours and font weight.
 */
@Composable
fun PollOptionButton(
    text: String,
    votesCount: Int,
    percentage: Int,
    isSelected: Boolean,
    hasVoted: Boolean,
    onClick: () -> Unit,
    accentColor: Color
) {
    // The chosen option gets a light tint of its accent colour, and every other row gets the muted
    // surface variant.
    val backgroundColor = if (isSelected) {
        accentColor.copy(alpha = 0.15f)
    } else {
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)
    }

    // clickable is turned off after any vote on this poll, so a user cannot vote twice or switch
    // sides from this screen.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(enabled = !hasVoted, onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = backgroundColor)
    ) {
        // The Row's own height bounds the Box, so the fill below has a height to fill.
        Box(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
            // Filling progress background behind the text if voted
            if (hasVoted) {
                // fillMaxWidth takes a 0..1 fraction, so a percentage of 66 gives a bar 0.66 of
                // the row's width. The chosen option's fill is stronger, at alpha 0.35 against
                // 0.15.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(fraction = percentage / 100f)
                        .testTag("poll_option_fill")
                        .background(accentColor.copy(alpha = if (isSelected) 0.35f else 0.15f))
                )
            }

            // Placed after the fill inside the Box, so it draws over the bar and the text stays
            // readable.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the option text all the width left over, so long text wraps and
                // still leaves room for the percent label.
                Text(
                    text = text,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Bold
                )
                
                // The percent appears only after voting, so a user sees no results before
                // choosing.
                if (hasVoted) {
                    Text(
                        text = "$percentage%",
                        color = accentColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}
