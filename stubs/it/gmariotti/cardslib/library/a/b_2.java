// Stand-in for the cards library's card (not served), under the names the app's files use: v is
// the context, w() builds the card, a(boolean) says whether it casts a shadow.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class b_2 {
    protected Context v;
    protected i header;
    private boolean shadow = true;

    public b_2(Context context) {
        this.v = context;
    }

    public void a(boolean shadow) {
        this.shadow = shadow;
    }

    public void w() {
    }

    /**
     * Inflates the card's views into the card view.
     */
    public void fill(ViewGroup cardView) {
        cardView.setElevation(shadow ? 4 : 0);
        if (header != null) {
            android.view.View headerView = LayoutInflater.from(v).inflate(header.layout, cardView, false);
            header.a(headerView);
            cardView.addView(headerView);
        }
    }
}
