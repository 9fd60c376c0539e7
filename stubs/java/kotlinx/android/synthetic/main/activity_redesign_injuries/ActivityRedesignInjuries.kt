// Stands in for the views of layout activity_redesign_injuries that the Kotlin Android Extensions
// compiler plugin (which no Maven build has) gives an activity: each is a findViewById of its id.
package kotlinx.android.synthetic.main.activity_redesign_injuries

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.nba.mobileapp.R

val Activity.parentLayout: LinearLayout get() = findViewById(R.id.parentLayout)

val Activity.weekFilter: LinearLayout get() = findViewById(R.id.weekFilter)

val Activity.prevWeekSelector: TextView get() = findViewById(R.id.prevWeekSelector)

val Activity.selectedWeekFilterContainer: LinearLayout get() = findViewById(R.id.selectedWeekFilterContainer)

val Activity.selectedWeekFilter: TextView get() = findViewById(R.id.selectedWeekFilter)

val Activity.nextWeekSelector: TextView get() = findViewById(R.id.nextWeekSelector)

val Activity.weekFilterDropdownContainer: LinearLayout get() = findViewById(R.id.weekFilterDropdownContainer)

val Activity.redesignInjuryTable: LinearLayout get() = findViewById(R.id.redesignInjuryTable)

val Activity.seeMoreButton: TextView get() = findViewById(R.id.seeMoreButton)

val Activity.adContainer: FrameLayout get() = findViewById(R.id.adContainer)

val Activity.adImage: ImageView get() = findViewById(R.id.adImage)

val Activity.adViewContainer: FrameLayout get() = findViewById(R.id.adViewContainer)
