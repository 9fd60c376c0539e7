// Stands in for the views of layout activity_redesign_depth_chart that the Kotlin Android
// Extensions compiler plugin (which no Maven build has) gives an activity: each is a findViewById
// of its id.
package kotlinx.android.synthetic.main.activity_redesign_depth_chart

import android.app.Activity
import android.widget.LinearLayout
import com.belravel.nba.mobileapp.R
import com.google.android.material.tabs.TabLayout

val Activity.redesignDepthChartTabLayout: TabLayout get() = findViewById(R.id.redesignDepthChartTabLayout)

val Activity.redesignDepthChart: LinearLayout get() = findViewById(R.id.redesignDepthChart)
