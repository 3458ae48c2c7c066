package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The generated LoeKepoDatabase_Impl holds the schema; Room.databaseBuilder finds it by name.
 */
@Database(
    entities = [ArticleEntity::class, QuizEntity::class, PollEntity::class, SavedFactEntity::class, CommentEntity::class],
    version = 1,
    exportSchema = false
)
abstract class LoeKepoDatabase : RoomDatabase() {
    abstract fun dao(): LoeKepoDao

    companion object {
        @Volatile
        private var INSTANCE: LoeKepoDatabase? = null

        /**
         * One database for the whole process, opened on the first call.
         */
        fun getDatabase(context: Context): LoeKepoDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    LoeKepoDatabase::class.java,
                    "loekepo_database"
                ).build().also { INSTANCE = it }
            }
    }
}
