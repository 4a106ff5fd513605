/*
 * Lets Room store an Environment as its enum constant name and read it back with valueOf, which
 * throws on an unknown name.
 */
package se.obnetor.frt.linkpulse.register

import androidx.room.TypeConverter

import se.obnetor.frt.linkpulse.Environment

class Converters {
    @TypeConverter
    fun fromEnvironment(environment: Environment) : String {
        return environment.name
    }

    @TypeConverter
    fun toEnvironment(name: String) : Environment {
        return Environment.valueOf(name)
    }
}
