/*
 * Room access to Hit rows: read all, insert, delete by primary key, and count them; inserting a
 * duplicate id fails by default.
 */
package se.obnetor.frt.linkpulse.register

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface HitDao {
    @Query("SELECT * FROM hit")
    fun all() : List<Hit>

    @Insert
    fun insert(hit: Hit)

    @Delete
    fun delete(hit: Hit)

    @Query("SELECT COUNT(id) FROM hit")
    fun numberOfHits(): Int

}
