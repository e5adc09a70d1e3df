// Stand-in for the cards library's card header (not served), under the names the app's files
// use: A is the title, a(View) fills the inflated header layout.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public String A;
    final int layout;

    public i(Context context, int layout) {
        this.layout = layout;
    }

    public void a(View view) {
    }
}
