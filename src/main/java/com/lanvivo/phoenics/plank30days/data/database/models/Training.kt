/*
 * Room entity for one row of the training table; id stays null until Room autogenerates it on
 * insert.
 */
package com.lanvivo.phoenics.plank30days.data.database.models

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "training")
data class Training(@PrimaryKey(autoGenerate = true) var id: Long? = null,
                    var currentDay: Long? = null,
                    var finished: Boolean = false,
                    var executionTime: Long = 0,
                    var canPerformTraining: Boolean = false,
                    var isRestDay: Boolean =  false)
