/*
 * Room row for the polls table: a two-option question with vote counts, and userVotedOption
 * defaulting to -1.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "polls")
data class PollEntity(
    @PrimaryKey val id: String,
    val question: String,
    val optionA: String,
    val optionB: String,
    val votesA: Int,
    val votesB: Int,
    val category: String,
    val userVotedOption: Int = -1
)
