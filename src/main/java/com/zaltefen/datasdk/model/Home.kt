/*
 * Combines an Int type with nullable music, game-over, question, barrage and PK parts.
 */
package com.zaltefen.datasdk.model

class Home(var type: Int,
           var music: Music?,
           var game_over: GameOver?,
           var txt_question: TxtQuestion?,
           var barrage_list: List<BarrageInfo>?,
           var pk: PK?) : Base()
