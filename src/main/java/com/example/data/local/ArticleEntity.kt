package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Field order is the column order of the generated DAO, which builds this class by position.
 * userReaction holds the user's one reaction (HOT, MINDBLOWN, FUNNY or SPOOKY), or null for none.
 */
@Entity(tableName = "articles")
data class ArticleEntity(
    @PrimaryKey val id: String,
    val title: String,
    val category: String,
    val summary: String,
    val content: String,
    val imageResName: String,
    val authorName: String,
    val publishTime: String,
    val readTimeMinutes: Int,
    val viewCount: Int,
    val hotCount: Int,
    val mindblownCount: Int,
    val funnyCount: Int,
    val spookyCount: Int,
    val isFeatured: Boolean = false,
    val isTrending: Boolean = false,
    val isSaved: Boolean = false,
    val userReaction: String? = null
)
