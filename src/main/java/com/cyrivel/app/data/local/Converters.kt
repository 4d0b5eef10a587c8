/*
 * Stores each domain enum as its constant name in a text column and reads it back; null maps to
 * null in both directions.
 */
package com.cyrivel.app.data.local

import androidx.room.TypeConverter
import com.cyrivel.app.domain.model.CategorieDossier
import com.cyrivel.app.domain.model.PrioriteDossier
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.domain.model.TypeHistorique
import com.cyrivel.app.domain.model.TypePieceJointe

class Converters {
  /**
   * valueOf throws IllegalArgumentException for a name that no constant has, so renaming a
   * constant breaks reading rows saved under the old name; the status strings in the DossierDao
   * queries rely on these names too.
   */
  @TypeConverter fun toCategorie(value: String?) = value?.let { CategorieDossier.valueOf(it) }
  @TypeConverter fun fromCategorie(value: CategorieDossier?) = value?.name

  @TypeConverter fun toStatut(value: String?) = value?.let { StatutDossier.valueOf(it) }
  @TypeConverter fun fromStatut(value: StatutDossier?) = value?.name

  @TypeConverter fun toPriorite(value: String?) = value?.let { PrioriteDossier.valueOf(it) }
  @TypeConverter fun fromPriorite(value: PrioriteDossier?) = value?.name

  @TypeConverter fun toTypePiece(value: String?) = value?.let { TypePieceJointe.valueOf(it) }
  @TypeConverter fun fromTypePiece(value: TypePieceJointe?) = value?.name

  @TypeConverter fun toTypeHistorique(value: String?) = value?.let { TypeHistorique.valueOf(it) }
  @TypeConverter fun fromTypeHistorique(value: TypeHistorique?) = value?.name
}
