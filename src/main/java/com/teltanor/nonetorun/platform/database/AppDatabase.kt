/*
 * Declares the Room database over the logbook workout and achievement entities and hands out one
 * shared instance, built lazily. Callers reach the workout and achievement DAOs through that
 * instance.
 */
package com.teltanor.nonetorun.platform.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.Achievement
import app.data.AchievementDao
import app.data.LogbookWorkout
import app.data.RunDao

/**
 * The app's Room database, version 9, with the tables logbook_workout and achievement.
 * AppDatabase_Impl holds the schema and creates the DAOs.
 */
@Database(entities = [LogbookWorkout::class, Achievement::class], version = 9, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun logbookWorkoutDao(): RunDao

    abstract fun achievementDao(): AchievementDao

    companion object {
        /**
         * Volatile, so a thread that reads instance outside the lock sees a fully built database.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The one instance for the process, built on first use.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // Checked again inside the lock, so two threads that both saw null build only one
                // database. Using the application context keeps the database from holding on to an
                // activity.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "nonetorun_database"
                ).build().also { instance = it }
            }
    }
}
