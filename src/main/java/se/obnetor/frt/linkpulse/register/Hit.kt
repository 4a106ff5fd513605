/*
 * Room row for one stored hit: query parameters, a random UUID key, creation time in epoch
 * milliseconds, an environment and a flag, all but queryParams defaulted.
 */
package se.obnetor.frt.linkpulse.register

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.UUID

import se.obnetor.frt.linkpulse.Environment

@Entity
data class Hit(val queryParams: String,
               @PrimaryKey val id: String = UUID.randomUUID().toString(),
               @ColumnInfo(name = "query_time") val queryTime: Long = System.currentTimeMillis(),
               val environment: Environment = Environment.DEFAULT,
               val mbl: Boolean = false)
