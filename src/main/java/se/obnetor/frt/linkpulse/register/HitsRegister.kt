/*
 * One Room database holding Hit rows, with Environment columns converted through Converters;
 * callers share a single instance from getInstance and reach the table through hitDao.
 */
package se.obnetor.frt.linkpulse.register

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@TypeConverters(value = [Converters::class])
@Database(entities = [Hit::class], version = 1, exportSchema = false)
abstract class HitsRegister : RoomDatabase() {

    companion object {

        @Volatile
        private var INSTANCE: HitsRegister? = null

        fun getInstance(context: Context): HitsRegister {
            // The volatile read skips locking once built; the second check inside synchronized
            // stops two threads from each building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context) : HitsRegister {
            // The application context is used so the cached instance never holds a shorter-lived
            // context.
            return Room.databaseBuilder(context.applicationContext,
                    HitsRegister::class.java, "LinkPulseHitsRegister.db")
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }

    abstract fun hitDao(): HitDao

}
