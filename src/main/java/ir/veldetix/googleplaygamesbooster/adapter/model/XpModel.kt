/*
 * Holds an XP amount and a changeable flag for whether its row was touched.
 */
package ir.veldetix.googleplaygamesbooster.adapter.model

class XpModel(val xp: Int, var touched: Boolean)
