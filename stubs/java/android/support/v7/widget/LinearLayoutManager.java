// Stand-in for the Android support library's LinearLayoutManager (not served here): a vertical list of rows.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /**
     * Ignores the context and sets nothing; the library constructor sets vertical orientation.
     */
    public LinearLayoutManager(Context context) {
    }
}
