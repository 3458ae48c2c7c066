package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets SQLite assign the next one on insert.
 */
@Entity(tableName = "comments")
data class CommentEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val articleId: String,
    val userName: String,
    val userAvatar: String,
    val commentText: String,
    val timestamp: Long = System.currentTimeMillis(),
    val likesCount: Int = 0
)
